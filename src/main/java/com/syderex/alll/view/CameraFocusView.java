package com.syderex.alll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws the focus frame where the camera preview was touched, until the focus is done.
 */
public class CameraFocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfSize;
    private RectF focusRect;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The frame is 72dp square, 36dp on each side of the touch point, scaled by screen
        // density.
        halfSize = 36 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    /** Shows the focus frame centred on the touched point. */
    public void setTouchFoucusRect(float x, float y) {
        // Near the view's border the frame can extend past it; the canvas clips what lies outside.
        focusRect = new RectF(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        invalidate();
    }

    /** Removes the focus frame. */
    public void disDrawTouchFocusRect() {
        // With no rectangle, the next onDraw draws nothing.
        focusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
