package com.syderex.alll.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.syderex.alll.R;

import java.util.Random;

/**
 * The pictures of the slider check. The app ships no photo for it, so getimage() names one of its
 * own pictures and createImage() paints one when that cannot be decoded into a bitmap.
 */
public class ImageviewUtil {

    /**
     * The eight pictures getimage() picks from, each equally likely.
     */
    private static final int[] IMAGES = {
            R.mipmap.ic_tab1_fun01, R.mipmap.ic_tab1_fun02, R.mipmap.ic_tab1_fun03, R.mipmap.ic_tab1_fun04,
            R.mipmap.ic_tab1_fun05, R.mipmap.ic_tab1_fun06, R.mipmap.ic_tab1_fun07, R.mipmap.ic_tab1_fun08
    };

    private static final Random random = new Random();

    /** A random picture resource for the puzzle. */
    public static int getimage() {
        // nextInt(length) returns 0..length-1, so the index is always in range.
        return IMAGES[random.nextInt(IMAGES.length)];
    }

    /**
     * A w x h landscape-like picture: a random two-colour gradient with a few circles, so the
     * puzzle piece and its gap are easy to tell apart.
     */
    public static Bitmap createImage(int w, int h) {
        // w and h must be positive, because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float hue = random.nextInt(360);
        int top = Color.HSVToColor(new float[]{hue, 0.6f, 0.95f});
        // The bottom colour is 60 degrees further round the hue circle, wrapped, e.g. hue 330
        // gives 30.
        int bottom = Color.HSVToColor(new float[]{(hue + 60) % 360, 0.8f, 0.6f});
        paint.setShader(new LinearGradient(0, 0, w, h, top, bottom, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        for (int i = 0; i < 6; i++) {
            // Alpha 120 of 255 makes the circles translucent, so the gradient shows through.
            paint.setColor(Color.HSVToColor(120, new float[]{random.nextInt(360), 0.5f, 1f}));
            // The radius runs from h/8 to h/8 + h/4, e.g. h = 200 gives 25 to 75. The +1 keeps
            // nextInt's bound positive when h is below 4.
            canvas.drawCircle(random.nextInt(w), random.nextInt(h), h / 8f + random.nextInt(h / 4 + 1), paint);
        }
        return bitmap;
    }
}
