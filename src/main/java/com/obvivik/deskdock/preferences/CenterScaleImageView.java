package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its drawable scaled about the view centre.
 */
public class CenterScaleImageView extends AppCompatImageView {

    private float scale = 1;

    public CenterScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // View size may have changed, so the centring offset is recomputed.
        setScale(scale);
    }

    public void setScale(float scale) {
        Matrix matrix = new Matrix();
        // The measured size is already set in onMeasure, before the view is laid out.
        float canvasWidth = getMeasuredWidth();
        float canvasHeight = getMeasuredHeight();
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();

        // Example: a 200 px wide view and a 100 px image at scale 0.5 give dx = (200 - 50) / 2 =
        // 75.
        float dx = (canvasWidth-imageWidth*scale)/2;
        float dy = (canvasHeight-imageHeight*scale)/2;

        // Scale first, then translate, so dx and dy are in view pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        this.scale = scale;
    }
}
