// Stand-in for the MagicShow library's crop view: shows the bitmap fitted to the view with a crop
// frame on top; dragging inside moves the frame, dragging a corner resizes it (keeping the ratio
// when it is fixed). The frame is kept in bitmap pixels.
package com.zero.magicshow.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final RectF crop = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int ratioX = 1, ratioY = 1;
    private int dragMode = -1; // -1 none, 0 move, 1 left-top, 2 right-top, 3 right-bottom, 4 left-bottom
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetCrop();
    }

    /** The part of the bitmap inside the frame. */
    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        int w = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left));
        int h = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    /** Whole picture, or the largest centred frame of the fixed ratio. */
    private void resetCrop() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float cw = w, ch = h;
        if (fixedAspectRatio) {
            float r = ratioX / (float) ratioY;
            ch = cw / r;
            if (ch > h) {
                ch = h;
                cw = ch * r;
            }
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        float s = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        canvas.drawRect(0, 0, bw, crop.top, shadePaint);
        canvas.drawRect(0, crop.bottom, bw, bh, shadePaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, bw, crop.bottom, shadePaint);
        framePaint.setStrokeWidth(2 * density / s);
        canvas.drawRect(crop, framePaint);
        float c = 6 * density / s;
        framePaint.setStrokeWidth(c / 2);
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cornerX(i), cornerY(i), c, framePaint);
        }
        canvas.restore();
    }

    private float cornerX(int corner) {
        return corner == 1 || corner == 4 ? crop.left : crop.right;
    }

    private float cornerY(int corner) {
        return corner <= 2 ? crop.top : crop.bottom;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float s = scale();
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float x = (event.getX() - (getWidth() - bw * s) / 2) / s;
        float y = (event.getY() - (getHeight() - bh * s) / 2) / s;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density / s;
                dragMode = crop.contains(x, y) ? 0 : -1;
                for (int i = 1; i <= 4; i++) {
                    if (Math.abs(x - cornerX(i)) < reach && Math.abs(y - cornerY(i)) < reach) dragMode = i;
                }
                lastX = x;
                lastY = y;
                return dragMode >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bw - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bh - crop.bottom));
                    crop.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                } else if (dragMode > 0) {
                    resizeTo(Math.max(0, Math.min(x, bw)), Math.max(0, Math.min(y, bh)), 48 * density / s);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = -1;
                return true;
        }
        return false;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays. */
    private void resizeTo(float x, float y, float min) {
        int opposite = (dragMode + 1) % 4 + 1;
        float ax = cornerX(opposite), ay = cornerY(opposite);
        int sx = dragMode == 1 || dragMode == 4 ? -1 : 1;
        int sy = dragMode <= 2 ? -1 : 1;
        float w = sx * (x - ax), h = sy * (y - ay);
        if (fixedAspectRatio) {
            float r = ratioX / (float) ratioY;
            if (w / h > r) w = h * r; else h = w / r;
        }
        if (w < min || h < min) return;
        crop.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
    }
}
