package com.syderex.alll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Graffiti layer over the edited picture: finger strokes are drawn into a transparent bitmap of
 * the picture's on-screen size, with the pen colour and width, or cleared again with the eraser.
 */
public class GraffitiView extends View {

    /** The width seek bar shows width - 5 (its progress 0 draws 5 wide). */
    private static final int WIDTH_OFFSET = 5;

    /**
     * Pen and eraser share one paint; every touch event sets its mode, colour and width again
     * before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private int color = Color.WHITE;
    private boolean eraser;
    /**
     * The defaults map to seek bar progress 5 for the pen and 25 for the eraser.
     */
    private float graffitiWidth = 10;
    private float eraserWidth = 30;
    private float lastX;
    private float lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Sizes the layer (and its bitmap) to the picture as shown. */
    public void setGraffitiSize(int width, int height) {
        // Before the view has layout params, only the bitmap is resized.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        // A bitmap needs at least one pixel each way, even before the picture is laid out.
        paintBit = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // A new bitmap drops every stroke drawn before.
        paintCanvas = new Canvas(paintBit);
        invalidate();
    }

    /** Each time the layer is shown it starts clean, so strokes of a cancelled session are dropped. */
    @Override
    public void setVisibility(int visibility) {
        // Resets only on a change from hidden to visible; setting VISIBLE again keeps the strokes.
        if (visibility == VISIBLE && getVisibility() != VISIBLE) {
            reset();
        }
        super.setVisibility(visibility);
    }

    /** Clears all strokes. */
    public void reset() {
        if (paintBit != null) {
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean isEraser() {
        return eraser;
    }

    /** The eraser width as the seek bar's progress. */
    public int getEraserWidth() {
        // The width is truncated before the offset, e.g. 12.7 gives progress 7. The setters take
        // the real width, so callers add WIDTH_OFFSET back.
        return (int) eraserWidth - WIDTH_OFFSET;
    }

    /** The pen width as the seek bar's progress. */
    public int getGraffitiWidth() {
        return (int) graffitiWidth - WIDTH_OFFSET;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    /** The strokes drawn so far, transparent elsewhere. */
    public Bitmap getPaintBit() {
        return paintBit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no bitmap until setGraffitiSize runs; returning false lets the touch go to
        // other views.
        if (paintCanvas == null) {
            return false;
        }
        if (eraser) {
            // CLEAR makes the touched pixels transparent, so the picture below shows again.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth);
        } else {
            paint.setXfermode(null);
            paint.setColor(color);
            paint.setStrokeWidth(graffitiWidth);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap alone leaves a dot, which the round cap draws as a circle of the stroke
                // width.
                paintCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each move joins the previous point, so fast finger moves still give a continuous
                // line.
                paintCanvas.drawLine(lastX, lastY, x, y, paint);
                break;
            default:
                // Other actions, such as cancel, draw nothing and leave the last point unchanged.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            // Drawn 1:1 at the top left, since setGraffitiSize makes the bitmap the size of the
            // view.
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }
}
