/*
 * Each of the three public loaders passes load a media store content URI and a MediaModel flag.
 * load queries that URI on a new thread and posts the finished list to the main looper, so callers
 * get it on the main thread from whatever thread they called. Pictures are queried for the file
 * path only; videos and audio also get a duration shown as m:ss. deletePicture removes the image
 * rows whose path column equals the given path.
 */
package com.syderex.alll.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.syderex.alll.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the media store on a worker thread and hands the list back on the main thread, newest
 * first.
 */
public class MediaUtils {

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_PICTURE, callback);
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_VIDEO, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_AUDIO, callback);
    }

    /**
     * Removes the picture's media store entry.
     */
    public static void deletePicture(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }

    private static void load(Context context, Uri uri, int flag, LoadMediaCallback callback) {
        // Only the application context is used inside the thread, so the worker does not hold on
        // to the caller's context.
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // Column 1 exists only when the flag is not the picture flag, and the duration read
            // below relies on that.
            String[] projection = flag == MediaModel.FLAG_PICTURE
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
            try (Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                // A null cursor gives an empty list, and try-with-resources skips closing a null
                // resource.
                while (cursor != null && cursor.moveToNext()) {
                    String duration = flag == MediaModel.FLAG_PICTURE ? "" : formatDuration(cursor.getLong(1));
                    list.add(new MediaModel(cursor.getString(0), flag, duration));
                }
            }
            main.post(() -> callback.callback(list));
        }).start();
    }

    /** Milliseconds as m:ss, e.g. 83000 -> 1:23. */
    private static String formatDuration(long ms) {
        // Integer division drops the leftover milliseconds, so 83999 gives 83 s and 1:23. Minutes
        // are not capped, so 3600000 gives 60:00.
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
    }
}
