package android.support.v7.b.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;

/**
 * Draws the three-bar menu icon and morphs it into an arrow as progress goes from 0 to 1. The path
 * is built around the middle bar's centre and then translated and rotated as a whole.
 */
public class DrawerArrowDrawable extends Drawable
{
	/**
	 * 45 degrees in radians. This is the angle the arrow-head bars reach at full progress.
	 */
	private static final float ARROW_HEAD_ANGLE = (float)Math.toRadians(45.0D);
	private float barGap;
	private final int size;
	private boolean spin;
	private float progress;
	private float maxCutForBarSize;
	private float barLength;
	private float arrowHeadLength;
	private float arrowShaftLength;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	private boolean verticalMirror = false;
	private int direction = 2;
	
	public DrawerArrowDrawable(Context context) {
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.MITER);
		this.paint.setStrokeCap(Paint.Cap.BUTT);
		this.paint.setAntiAlias(true);
		
		// Values come from the theme's drawerArrowStyle, or else from the base style; every
		// attribute has a 0 or true fallback. The array must be recycled once read.
		TypedArray ta = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
		setColor(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
		// A thickness of 0 leaves stroke width and maxCutForBarSize both at their initial 0,
		// because the setter only acts on a change.
		setBarThickness(ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
		setSpinEnabled(ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
		setGapSize(Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
		// The same value serves as intrinsic width and height, so the icon is square.
		this.size = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
		// Bar and head lengths are rounded to whole pixels, but the shaft length is not.
		this.barLength = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
		this.arrowHeadLength = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
		this.arrowShaftLength = ta.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
		ta.recycle();
	}
	
	/**
	 * Linear interpolation: t = 0 gives a and t = 1 gives b. For example, lerp(10, 20, 0.25) = 12.5.
	 */
	private static float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}
	
	/**
	 * Redraws only on an actual change. The other setters follow the same rule, except
	 * setColorFilter.
	 */
	public void setColor(int color) {
		if (color != this.paint.getColor()) {
			this.paint.setColor(color);
			invalidateSelf();
		}
	}
	
	public void setSpinEnabled(boolean spinBars) {
		if (this.spin != spinBars) {
			this.spin = spinBars;
			invalidateSelf();
		}
	}
	
	public void setBarThickness(float thickness) {
		if (this.paint.getStrokeWidth() != thickness) {
			this.paint.setStrokeWidth(thickness);
			// Half the stroke width projected at 45 degrees. For thickness 2 this is about 0.707.
			// It trims the shaft ends and pulls the head bars inward at full progress.
			this.maxCutForBarSize = ((float)(thickness / 2.0F * Math.cos(ARROW_HEAD_ANGLE)));
			invalidateSelf();
		}
	}
	
	public void setVerticalMirror(boolean reversed) {
		if (this.verticalMirror != reversed) {
			this.verticalMirror = reversed;
			invalidateSelf();
		}
	}
	
	public void setGapSize(float gap) {
		if (gap != this.barGap) {
			this.barGap = gap;
			invalidateSelf();
		}
	}
	
	/**
	 * Progress is not clamped. Values outside 0 to 1 extrapolate every lerp in draw.
	 */
	public void setProgress(float progress) {
		if (this.progress != progress) {
			this.progress = progress;
			invalidateSelf();
		}
	}
	
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		
		boolean rotated;
		// The mode decides whether the drawing is flipped. Case 3 uses the inverse of the test in
		// case 2. Any unknown value behaves like case 2.
		switch (this.direction) {
			case 0: 
				rotated = false;
				break;
			case 1: 
				rotated = true;
				break;
			case 3:
				rotated = DrawableCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
				break;
			case 2: 
			default: 
				rotated = DrawableCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
		}
		
		// Diagonal of a square with side arrowHeadLength, so the head bars keep the configured
		// length along each axis. For a length of 10 this is about 14.14.
		float arrowHeadBarLength = (float)Math.sqrt(this.arrowHeadLength * this.arrowHeadLength * 2.0F);
		
		// The bars shrink or grow from barLength toward the head bar length as progress rises.
		float barL = lerp(this.barLength, arrowHeadBarLength, this.progress);
		float barT = lerp(this.barLength, this.arrowShaftLength, this.progress);
		float arrowShaftInvisible = Math.round(lerp(0.0F, this.maxCutForBarSize, this.progress));
		float arrowAngle = lerp(0.0F, ARROW_HEAD_ANGLE, this.progress);
		// As progress goes from 0 to 1, the rotation sweeps -180 to 0 when not flipped, and 0 to
		// 180 when flipped.
		float canvasRotate = lerp(rotated ? 0.0F : -180.0F, rotated ? 180.0F : 0.0F, this.progress);
		
		// Endpoint offsets of the outer bars. At progress 0 the angle is 0, so a barLength of 18
		// gives 18 and 0, a flat bar. At progress 1 with an arrowHeadLength of 10 they give 10 and
		// 10.
		float arrowHeadLeft = Math.round(barL * Math.cos(arrowAngle));
		float arrowHeadTop = Math.round(barL * Math.sin(arrowAngle));
		
		// The path is rebuilt on every draw, and rewind keeps its allocated storage.
		this.path.rewind();
		// At progress 0 the outer bars sit gap plus stroke away from the middle. At progress 1
		// they cross to -maxCutForBarSize so the head bars meet at the shaft tip.
		float topBottomArrowSize = lerp(this.barGap + this.paint.getStrokeWidth(), -this.maxCutForBarSize, this.progress);
		// The shaft is centred on the origin, so the canvas rotation turns the icon about its
		// middle.
		float arrowShaftLeft = -barT / 2.0F;
		
		this.path.moveTo(arrowShaftLeft + arrowShaftInvisible, 0.0F);
		this.path.rLineTo(barT - arrowShaftInvisible * 2.0F, 0.0F);
		
		this.path.moveTo(arrowShaftLeft, topBottomArrowSize);
		this.path.rLineTo(arrowHeadLeft, arrowHeadTop);
		
		this.path.moveTo(arrowShaftLeft, -topBottomArrowSize);
		this.path.rLineTo(arrowHeadLeft, -arrowHeadTop);
		this.path.close();
		// Save and restore keep the translate and rotate from leaking into the caller's canvas.
		canvas.save();
		float bottomBarY = this.paint.getStrokeWidth();
		
		// Integer space left over after three strokes and two gaps. The later /4*2 uses integer
		// division, which rounds down to an even offset. Example: height 24, stroke 2, gap 3 gives
		// 12, then 6 + 3 + 3 = 12.
		int offsetAlign = (int)(bounds.height() - 3.0F * bottomBarY - this.barGap * 2.0F);
		float leftMiddleTop = (float)((offsetAlign / 4 * 2) + (1.5D * bottomBarY + this.barGap));
		
		canvas.translate(bounds.centerX(), leftMiddleTop);
		
		if (this.spin) {
			// Reversing flips the spin direction, and so does the flipped orientation. XOR applies
			// both.
			int n = rotated ^ this.verticalMirror ? -1 : 1;
			canvas.rotate(n * canvasRotate);
		} else if (rotated) {
			// Without spin, a flipped orientation only turns the icon a half turn and does not
			// animate the rotation.
			canvas.rotate(180.0F);
		}
		canvas.drawPath(this.path, this.paint);
		canvas.restore();
	}
	
	public void setAlpha(int alpha)
	{
		if (alpha != this.paint.getAlpha()) {
			this.paint.setAlpha(alpha);
			invalidateSelf();
		}
	}
	
	public void setColorFilter(ColorFilter colorFilter)
	{
		// Always redraws, even when the filter has not changed.
		this.paint.setColorFilter(colorFilter);
		invalidateSelf();
	}
	
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
	
	public int getIntrinsicWidth()
	{
		return this.size;
	}
	
	public int getIntrinsicHeight()
	{
		return this.size;
	}
}
