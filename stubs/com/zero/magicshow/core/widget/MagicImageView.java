// Stand-in for the MagicShow library's GL image view: filters and adjustments are computed on the
// CPU (ColorMatrix per pixel, a 3x3 convolution for sharpen) and shown in a plain ImageView.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends AppCompatImageView {
    private Bitmap base;   // committed picture
    private Bitmap shown;  // base with the current filter
    private MagicFilterType filterType = MagicFilterType.NONE;
    // Adjust values on their filter scales, neutral by default.
    private float brightness, contrast = 1f, exposure, hue, saturation = 1f, sharpen;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No surface here; kept for the callers. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        base = bm;
        filterType = MagicFilterType.NONE;
        resetAdjust();
        shown = bm;
        super.setImageBitmap(bm);
    }

    public void refreshDisplay() {
        render();
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        resetAdjust();
        render();
    }

    /** Sets one part of the adjust filter on its own scale (contrast 1 and saturation 1 neutral). */
    public void adjustFilter(float value, MagicFilterType type) {
        switch (type) {
            case BRIGHTNESS: brightness = value; break;
            case CONTRAST: contrast = value; break;
            case EXPOSURE: exposure = value; break;
            case HUE: hue = value; break;
            case SATURATION: saturation = value; break;
            case SHARPEN: sharpen = value; break;
            default: return;
        }
        if (filterType == MagicFilterType.IMAGE_ADJUST) render();
    }

    /** The filtered picture becomes the new base. */
    public void commit() {
        base = shown;
        filterType = MagicFilterType.NONE;
        resetAdjust();
    }

    /** Drops the filter and shows the base again. */
    public void restore() {
        setFilter(MagicFilterType.NONE);
    }

    public Bitmap getBitmap() {
        return shown;
    }

    private void resetAdjust() {
        brightness = exposure = hue = sharpen = 0f;
        contrast = saturation = 1f;
    }

    private void render() {
        if (base == null) return;
        shown = filterType == MagicFilterType.NONE ? base : apply(base);
        super.setImageBitmap(shown);
    }

    private Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        if (filterType == MagicFilterType.IMAGE_ADJUST && sharpen != 0f) {
            px = sharpen(px, w, h, sharpen > 0 ? sharpen / 4f : sharpen / 16f);
        }
        float[] m = matrix().getArray();
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            px[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private ColorMatrix matrix() {
        ColorMatrix cm = new ColorMatrix();
        switch (filterType) {
            case WARM:
                cm.set(new float[]{1.1f, 0, 0, 0, 10, 0, 1.02f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case COOL:
                cm.set(new float[]{0.88f, 0, 0, 0, 0, 0, 1f, 0, 0, 3, 0, 0, 1.1f, 0, 12, 0, 0, 0, 1, 0});
                break;
            case GRAY:
                cm.setSaturation(0f);
                break;
            case SEPIA:
                cm.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case VIVID:
                cm.setSaturation(1.5f);
                cm.postConcat(contrastMatrix(1.1f));
                break;
            case IMAGE_ADJUST:
                float k = (float) Math.pow(2, exposure);
                cm.setScale(k, k, k, 1f);
                cm.postConcat(contrastMatrix(contrast));
                float t = brightness * 255f;
                cm.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, t, 0, 1, 0, 0, t, 0, 0, 1, 0, t, 0, 0, 0, 1, 0}));
                ColorMatrix sat = new ColorMatrix();
                sat.setSaturation(saturation);
                cm.postConcat(sat);
                cm.postConcat(hueMatrix(hue));
                break;
            default:
                break;
        }
        return cm;
    }

    private static ColorMatrix contrastMatrix(float c) {
        float t = 128f * (1f - c);
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    /** Hue rotation by {@code degrees} around the luminance axis. */
    private static ColorMatrix hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** 3x3 kernel: centre 1 + 4a, the four neighbours -a (a < 0 softens). */
    private static int[] sharpen(int[] px, int w, int h, float a) {
        int[] out = new int[px.length];
        float center = 1 + 4 * a;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int up = px[Math.max(y - 1, 0) * w + x], down = px[Math.min(y + 1, h - 1) * w + x];
                int left = px[y * w + Math.max(x - 1, 0)], right = px[y * w + Math.min(x + 1, w - 1)];
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int sum = ((up >> shift) & 0xFF) + ((down >> shift) & 0xFF)
                            + ((left >> shift) & 0xFF) + ((right >> shift) & 0xFF);
                    rgb |= clamp(center * ((c >> shift) & 0xFF) - a * sum) << shift;
                }
                out[y * w + x] = (c & 0xFF000000) | rgb;
            }
        }
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
