/*
 * Draws the shape and border of an AbsShapeImageView as circles centered on the view. The shape
 * radius is half the shorter side of the given bounds, and setAlphaValue sets the alpha used for
 * the shape, then redraws.
 */
package com.valvatro.datenote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends AbsShapeImageView {
    private int opaque = 255;

    public CircleImageView(Context context) {
        super(context, null, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawCustomShape(Canvas canvas, RectF shaBounds, Paint paint) {
        paint.setAlpha(this.opaque);
        // The center uses integer division, so a 101px wide view centers at 50.0, not 50.5.
        canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), Math.min(shaBounds.width() / 2.0f, shaBounds.height() / 2.0f), paint);
    }

    public void setAlphaValue(int opaque) {
        this.opaque = opaque;
        invalidate();
    }

    @Override
    protected void drawCustomBorder(Canvas canvas, RectF shaBounds, float borderSize, Paint borderPaint) {
        // The border circle shrinks by half the border size: bounds of 100 by 80 with a 4px border
        // give radius (80 - 4) / 2 = 38.
        float radium = Math.min((shaBounds.width() - borderSize) / 2.0f, (shaBounds.height() - borderSize) / 2.0f);
        canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), radium, borderPaint);
    }
}
