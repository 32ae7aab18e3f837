package com.syderex.alll.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.syderex.alll.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Saves the bitmap as a JPG in the app's picture folder, registers it with the media store so
     * the picture lists show it, and returns its path.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        // The file is named after the save time in milliseconds, e.g. <millis>.jpg, so each save
        // normally gets its own file.
        File file = new File(App.getContext().getImgPath(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, but JPEG is still lossy and drops any
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the media store entry is still inserted and the path
            // is still returned.
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * The first bitmap with the second drawn over it, stretched to the first one's size (the
     * graffiti layer is drawn at screen size over a picture of its own size).
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // The result always takes the background's size, whatever the foreground's size.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Filtering smooths the foreground when it is scaled to a different size.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);
        // A null source draws the whole foreground stretched to the result, e.g. a 1080x1920 layer
        // over a 3000x4000 picture is scaled by about 2.78 x 2.08.
        canvas.drawBitmap(foreground, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
