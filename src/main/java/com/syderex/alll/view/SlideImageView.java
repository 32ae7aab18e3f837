package com.syderex.alll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.syderex.alll.util.ImageviewUtil;

import java.util.Random;

/**
 * The slider puzzle: a picture with a square gap cut into it and the matching piece, which the
 * slider moves from the left edge (move 0) to the right edge (move 1). The gap sits at a random
 * place in that range; the check passes when the piece is left close enough to it.
 */
public class SlideImageView extends View {

    private final Random random = new Random();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint gapPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    /** Where the piece is, 0..1 of its travel. */
    private double move;
    /** Where the gap is, in the same 0..1 travel units. */
    private double gapX;
    /** The gap's top, 0..1 of the room left above and below the piece. */
    private double gapY;

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gapPaint.setColor(Color.argb(170, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        newGap();
    }

    /** The puzzle picture; without one (it could not be decoded) a painted picture is used. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Moves the piece, 0 = left edge, 1 = right edge. */
    public void setMove(double move) {
        // Out-of-range values are clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        this.move = Math.max(0, Math.min(1, move));
        invalidate();
    }

    /** true when the piece is at most tolerance (in travel units) away from the gap. */
    public boolean isTrue(double tolerance) {
        // Compared in travel units: with gapX 0.6 and tolerance 0.05, any move from 0.55 to 0.65
        // passes.
        return Math.abs(move - gapX) <= tolerance;
    }

    /** A new puzzle: a new gap and the piece back at the left edge. */
    public void setReDraw() {
        newGap();
        move = 0;
        invalidate();
    }

    /**
     * gapX lands in [0.35, 0.95) and gapY anywhere in [0, 1).
     */
    private void newGap() {
        // Kept away from the start so an untouched slider never passes.
        gapX = 0.35 + random.nextDouble() * 0.6;
        gapY = random.nextDouble();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // A bitmap narrower than 2 pixels also counts as missing. The painted one is kept in
        // bitmap at the view's current size until setImageBitmap replaces it.
        if (bitmap == null || bitmap.getWidth() < 2) {
            bitmap = ImageviewUtil.createImage(w, h);
        }
        // The picture is stretched to the view and its aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), bitmapPaint);

        // The gap's side is a quarter of the view's shorter side, e.g. an 800x400 view gives 100.
        float size = Math.min(w, h) / 4f;
        // Travel spans w - size, so the gap always stays inside the view: gapX 0.5, w 800 and size
        // 100 give left 350.
        float gapLeft = (float) (gapX * (w - size));
        float top = (float) (gapY * (h - size));
        RectF gap = new RectF(gapLeft, top, gapLeft + size, top + size);
        canvas.drawRect(gap, gapPaint);
        canvas.drawRect(gap, borderPaint);

        // The piece shows the part of the picture that belongs in the gap.
        float sx = bitmap.getWidth() / (float) w;
        // Scales the gap from view pixels to bitmap pixels, e.g. a 1600-wide bitmap in an 800-wide
        // view doubles x.
        float sy = bitmap.getHeight() / (float) h;
        Rect src = new Rect((int) (gap.left * sx), (int) (gap.top * sy), (int) (gap.right * sx), (int) (gap.bottom * sy));
        float pieceLeft = (float) (move * (w - size));
        // The piece shares the gap's top and moves only sideways.
        RectF piece = new RectF(pieceLeft, top, pieceLeft + size, top + size);
        canvas.drawBitmap(bitmap, src, piece, bitmapPaint);
        canvas.drawRect(piece, borderPaint);
    }
}
