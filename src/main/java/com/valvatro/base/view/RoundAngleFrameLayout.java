/*
 * Rounds the corners of a FrameLayout by drawing its children into an offscreen layer and then
 * erasing the region outside each corner's arc. Radii come from XML, one per corner with a shared
 * fallback; with no attributes all four are zero and nothing is erased. dispatchDraw runs the four
 * corner helpers after the children, and each one builds a closed path from the corner point and
 * an arc, then fills it with the erasing paint.
 */
package com.valvatro.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valvatro.base.R;

public class RoundAngleFrameLayout extends FrameLayout {
    private Paint roundPaint;
    private Paint imagePaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundAngleFrameLayout(Context context) {
        this(context,null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        if(attrs != null){
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // Each corner uses its own attribute if set, else roundLayoutradius, else 0; a corner
            // at 0 is skipped when drawing.
            float radius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_roundLayoutradius, 0);

            topLeftRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_topLeftRadius,radius);
            topRightRadius= typedArray.getDimension(R.styleable.RoundAngleFrameLayout_topRightRadius,radius);
            bottomLeftRadius= typedArray.getDimension(R.styleable.RoundAngleFrameLayout_bottomLeftRadius,radius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_bottomRightRadius,radius);

            typedArray.recycle();
        }

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps existing pixels only where the source is transparent, so filling with this
        // opaque paint clears the child pixels under the path.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer gives the erase its own buffer holding only this view's children. restore then
        // composites that buffer, so whatever lies under the view is not cleared.
        canvas.saveLayer(new RectF(0,0,canvas.getWidth(),canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        canvas.restore();
    }

    private void drawTopLeft(Canvas canvas){
        if(topLeftRadius>0){
            Path path = new Path();
            // With radius 20, the path runs from (0,20) to the corner (0,0), then to (20,0), then
            // along an arc on the oval (0,0,40,40) from its top point counter-clockwise to its
            // left point. This encloses the area outside the quarter circle.
            path.moveTo(0,topLeftRadius);
            path.lineTo(0,0);
            path.lineTo(topLeftRadius,0);
            path.arcTo(new RectF(0,0,topLeftRadius*2,topLeftRadius*2),-90,-90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }


    private void drawTopRight(Canvas canvas) {
        if(topRightRadius>0){
            int w = getWidth();

            Path path = new Path();

            path.moveTo(w-topRightRadius, 0);
            path.lineTo(w,0);
            path.lineTo(w,topRightRadius);
            path.arcTo(new RectF(w-topRightRadius*2,0,w,topRightRadius*2),0,-90);
            path.close();

            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if(bottomLeftRadius>0){
            int h = getHeight();

            Path path = new Path();

            path.moveTo(0, h-bottomLeftRadius);
            path.lineTo(0,h);
            path.lineTo(bottomLeftRadius,h);
            path.arcTo(new RectF(0,h-bottomLeftRadius*2,bottomLeftRadius*2,h),90,90);
            path.close();

            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if(bottomRightRadius>0){
            int w = getWidth();
            int h = getHeight();

            Path path = new Path();

            path.moveTo(w-bottomRightRadius, h);
            path.lineTo(w,h);
            path.lineTo(w,h-bottomRightRadius);
            // Starts at angle 0, the oval's right point (w, h-r), and sweeps 90 degrees clockwise
            // to its bottom point (w-r, h), joining the lines above. The other corners mirror this
            // with their own start angles and sweep signs.
            path.arcTo(new RectF(w-bottomRightRadius*2,h-bottomRightRadius*2,w,h),0,90);
            path.close();

            canvas.drawPath(path, roundPaint);
        }
    }

}
