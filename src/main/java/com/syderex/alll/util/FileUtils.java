package com.syderex.alll.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syderex.alll.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Makes the folder and its parents; true when the folder exists afterwards.
     */
    public static boolean createFolder(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delFile(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).delete();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFileByBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Failure is marked by null rather than an empty array, so an empty file stays
            // distinguishable.
            return null;
        }
    }

    /**
     * The file as UTF-8 text; empty when it cannot be read.
     */
    public static String readTxtFile(String path) {
        byte[] bytes = readFileByBytes(path);
        // Here failure and an empty file both give "".
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Saves the text as a new .txt file, named by the current time, in the app's download folder.
     */
    public static File writeTxtFile(String content) {
        // Names have one-second precision, so two saves in the same second write the same file,
        // and the later overwrites it.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".txt";
        File file = new File(App.getContext().getDownloadPath(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On failure the File is still returned, even though it may be missing or partial.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Opens the system share sheet for a file, handed out through the app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only .txt files, in any case, are shared as text. Every other file is sent as an image.
        intent.setType(path.toLowerCase(Locale.ROOT).endsWith(".txt") ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void shareString(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
