package com.valvatro.datenote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture only inside the shape a subclass draws, then lets the subclass
 * draw a border when borderSize is above 0. Bounds are the view minus its padding.
 */
public abstract class AbsShapeImageView extends ImageView {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint();
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float borderSize = 0;
    private final RectF shaBounds = new RectF();

    public AbsShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the shape that keeps the picture; only the shape's coverage and alpha matter.
     */
    protected abstract void drawCustomShape(Canvas canvas, RectF shaBounds, Paint paint);

    /**
     * Draws the outline with borderPaint, whose stroke width is borderSize.
     */
    protected abstract void drawCustomBorder(Canvas canvas, RectF shaBounds, float borderSize, Paint borderPaint);

    @Override
    protected void onDraw(Canvas canvas) {
        shaBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The shape goes into an offscreen layer, the picture into a second one; that one is laid
        // over the shape with SRC_IN, which keeps the picture only where the shape is.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawCustomShape(canvas, shaBounds, shapePaint);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        if (borderSize > 0) {
            borderPaint.setStrokeWidth(borderSize);
            drawCustomBorder(canvas, shaBounds, borderSize, borderPaint);
        }
    }
}
