// Stands in for Android's media store provider (authority "media") on the Robolectric host, where
// no media scanner runs: it answers from the files on the emulated external storage itself.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lists the files under Environment.getExternalStorageDirectory() and the public folders
 * (Pictures, DCIM, Download, Movies, Music, ...; not Android/ and not hidden folders) for the
 * external Images, Video, Audio and Files content URIs, newest first. A row's _id is derived from
 * its path, so it stays the same between queries. query and delete honour an id URI and a
 * selection of "_data = ?"; delete removes the file; insert of an existing file's _data answers
 * its content URI.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION
    };

    private static final String[] PUBLIC_FOLDERS = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_DOCUMENTS};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"webm", "video/webm"},
                {"avi", "video/avi"}, {"mov", "video/quicktime"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
                {"ogg", "audio/ogg"}, {"flac", "audio/flac"}, {"amr", "audio/amr"},
                {"txt", "text/plain"}, {"pdf", "application/pdf"}
        };
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : matching(uri, selection, selectionArgs)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(file, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : matching(uri, selection, selectionArgs)) {
            if (file.delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id(new File(path)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        List<File> files = matching(uri, null, null);
        return files.size() == 1 ? mimeType(files.get(0)) : null;
    }

    /** The files the URI (kind and optional id) and a "_data = ?" selection name, newest first. */
    private List<File> matching(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        String last = uri.getLastPathSegment();
        long id = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
        String data = selection != null && selection.contains(MediaStore.MediaColumns.DATA)
                && selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;

        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root.listFiles();
        // The public folders lie under the root on a device, but elsewhere on Robolectric.
        Set<File> tops = new LinkedHashSet<>(top == null ? new ArrayList<>() : Arrays.asList(top));
        for (String type : PUBLIC_FOLDERS) {
            tops.add(Environment.getExternalStoragePublicDirectory(type));
        }
        for (File file : tops) {
            if (!file.getName().equals("Android") && file.exists()) {
                collect(file, kind, files);
            }
        }
        List<File> result = new ArrayList<>();
        for (File file : files) {
            if ((id == -1 || id(file) == id) && (data == null || file.getAbsolutePath().equals(data))) {
                result.add(file);
            }
        }
        result.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return result;
    }

    private static void collect(File file, String kind, List<File> out) {
        if (file.getName().startsWith(".")) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, kind, out);
                }
            }
            return;
        }
        String mime = mimeType(file);
        boolean match;
        switch (kind) {
            case "images":
                match = mime != null && mime.startsWith("image/");
                break;
            case "video":
                match = mime != null && mime.startsWith("video/");
                break;
            case "audio":
                match = mime != null && mime.startsWith("audio/");
                break;
            default:
                match = true;
        }
        if (match) {
            out.add(file);
        }
    }

    private static long id(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static Object value(File file, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id(file);
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.DATE_ADDED:
            case MediaStore.MediaColumns.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.MediaColumns.SIZE:
                return file.length();
            case MediaStore.MediaColumns.MIME_TYPE:
                return mimeType(file);
            case MediaStore.MediaColumns.WIDTH:
            case MediaStore.MediaColumns.HEIGHT:
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                return column.equals(MediaStore.MediaColumns.WIDTH) ? options.outWidth : options.outHeight;
            case MediaStore.MediaColumns.DURATION:
                return duration(file);
            default:
                return null;
        }
    }

    /** Play time in ms, 0 when it cannot be read. */
    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
