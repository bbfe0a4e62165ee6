package android.support.v7.b.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

public class c extends Drawable
{
	/**
	 * 45 degrees in radians. This is the angle the arrow-head bars reach at full progress.
	 */
	private static final float b = (float)Math.toRadians(45.0D);
	private float f;
	private final int i;
	private boolean g;
	private float k_2;
	private float l;
	private float d;
	private float c;
	private float e;
	private final Paint a_3 = new Paint();
	private final Path h = new Path();
	private boolean j_2 = false;
	private int m = 2;
	
	public c(Context context) {
		this.a_3.setStyle(Paint.Style.STROKE);
		this.a_3.setStrokeJoin(Paint.Join.MITER);
		this.a_3.setStrokeCap(Paint.Cap.BUTT);
		this.a_3.setAntiAlias(true);
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
		a(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
		b(ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
		a(ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
		c(Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
		this.i = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
		this.d = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
		this.c = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
		this.e = ta.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
		ta.recycle();
	}
	
	/**
	 * Linear interpolation: t = 0 gives a and t = 1 gives b. For example, a(10, 20, 0.25) = 12.5.
	 */
	private static float a(float a, float b, float t) {
		return a + t * (b - a);
	}
	
	public void a(int color) {
		if (color != this.a_3.getColor()) {
			this.a_3.setColor(color);
			invalidateSelf();
		}
	}
	
	public void a(boolean spinBars) {
		if (this.g != spinBars) {
			this.g = spinBars;
			invalidateSelf();
		}
	}
	
	public void b(float thickness) {
		if (this.a_3.getStrokeWidth() != thickness) {
			this.a_3.setStrokeWidth(thickness);
			// Half the stroke width projected at 45 degrees. For thickness 2 this is about 0.707.
			// It trims the shaft ends and pulls the head bars inward at full progress.
			this.l = ((float)(thickness / 2.0F * Math.cos(b)));
			invalidateSelf();
		}
	}
	
	public void b(boolean reversed) {
		if (this.j_2 != reversed) {
			this.j_2 = reversed;
			invalidateSelf();
		}
	}
	
	public void c(float gap) {
		if (gap != this.f) {
			this.f = gap;
			invalidateSelf();
		}
	}
	
	public void d(float progress) {
		if (this.k_2 != progress) {
			this.k_2 = progress;
			invalidateSelf();
		}
	}
	
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		
		boolean rotated;
		// The mode decides whether the drawing is flipped. Case 3 uses the inverse of the test in
		// case 2. Any unknown value behaves like case 2.
		switch (this.m) {
			case 0: 
				rotated = false;
				break;
			case 1: 
				rotated = true;
				break;
			case 3:
				rotated = DrawableCompat.getLayoutDirection(this) == 0;
				break;
			case 2: 
			default: 
				rotated = DrawableCompat.getLayoutDirection(this) == 1;
		}
		
		// Diagonal of a square with side c, so the head bars keep the configured length along each
		// axis. For c = 10 this is about 14.14.
		float arrowHeadBarLength = (float)Math.sqrt(this.c * this.c * 2.0F);
		
		float barL = a(this.d, arrowHeadBarLength, this.k_2);
		float barT = a(this.d, this.e, this.k_2);
		float arrowShaftInvisible = Math.round(a(0.0F, this.l, this.k_2));
		float arrowAngle = a(0.0F, b, this.k_2);
		// As progress goes from 0 to 1, the rotation sweeps -180 to 0 when not flipped, and 0 to
		// 180 when flipped.
		float canvasRotate = a(rotated ? 0.0F : -180.0F, rotated ? 180.0F : 0.0F, this.k_2);
		
		float arrowHeadLeft = Math.round(barL * Math.cos(arrowAngle));
		float arrowHeadTop = Math.round(barL * Math.sin(arrowAngle));
		
		this.h.rewind();
		// At progress 0 the outer bars sit gap plus stroke away from the middle. At progress 1
		// they cross to -l so the head bars meet at the shaft tip.
		float topBottomArrowSize = a(this.f + this.a_3.getStrokeWidth(), -this.l, this.k_2);
		float arrowShaftLeft = -barT / 2.0F;
		
		this.h.moveTo(arrowShaftLeft + arrowShaftInvisible, 0.0F);
		this.h.rLineTo(barT - arrowShaftInvisible * 2.0F, 0.0F);
		
		this.h.moveTo(arrowShaftLeft, topBottomArrowSize);
		this.h.rLineTo(arrowHeadLeft, arrowHeadTop);
		
		this.h.moveTo(arrowShaftLeft, -topBottomArrowSize);
		this.h.rLineTo(arrowHeadLeft, -arrowHeadTop);
		this.h.close();
		canvas.save();
		float bottomBarY = this.a_3.getStrokeWidth();
		
		// Integer space left over after three strokes and two gaps. The later /4*2 uses integer
		// division, which rounds down to an even offset. Example: height 24, stroke 2, gap 3 gives
		// 12, then 6 + 3 + 3 = 12.
		int offsetAlign = (int)(bounds.height() - 3.0F * bottomBarY - this.f * 2.0F);
		float leftMiddleTop = (float)((float)(offsetAlign / 4 * 2) + (1.5D * bottomBarY + this.f));
		
		canvas.translate(bounds.centerX(), leftMiddleTop);
		
		if (this.g) {
			// Reversing flips the spin direction, and so does the flipped orientation. XOR applies
			// both.
			int n = rotated ^ this.j_2 ? -1 : 1;
			canvas.rotate(n * canvasRotate);
		} else if (rotated) {
			canvas.rotate(180.0F);
		}
		canvas.drawPath(this.h, this.a_3);
		canvas.restore();
	}
	
	public void setAlpha(int alpha)
	{
		if (alpha != this.a_3.getAlpha()) {
			this.a_3.setAlpha(alpha);
			invalidateSelf();
		}
	}
	
	public void setColorFilter(ColorFilter colorFilter)
	{
		this.a_3.setColorFilter(colorFilter);
		invalidateSelf();
	}
	
	public int getOpacity()
	{
		// -3 is PixelFormat.TRANSLUCENT.
		return -3;
	}
	
	public int getIntrinsicWidth()
	{
		return this.i;
	}
	
	public int getIntrinsicHeight()
	{
		return this.i;
	}
}
