// Stand-in for the MagicShow library's two-line seek bar: a grey track over the whole range and a
// coloured line from the default value to the current one, with a thumb dragged by touch.
package com.zero.magicshow.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = -100, max = 100;
    private float defaultValue, value, step = 1f;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Back to the default value. */
    public void reset() {
        value = defaultValue;
        invalidate();
    }

    public void setSeekLength(int min, int max, int defaultValue, float step) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.step = step;
        value = defaultValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return 8 * density;
    }

    private float xOf(float v) {
        float r = radius();
        return r + (v - min) / (max - min) * (getWidth() - 2 * r);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(xOf(min), cy, xOf(max), cy, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(xOf(defaultValue), cy, xOf(value), cy, paint);
        canvas.drawCircle(xOf(defaultValue), cy, 3 * density, paint);
        canvas.drawCircle(xOf(value), cy, radius(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float r = radius();
                float v = min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min);
                setValue(min + Math.round((v - min) / step) * step);
                if (listener != null) listener.onSeekChanged(value, step);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onSeekStopped(value, step);
                return true;
        }
        return false;
    }
}
