/*
 * Reads a text asset in full and decodes it as UTF-8.
 */
package com.syderex.alll.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {

    /** The whole asset as UTF-8 text; empty when it cannot be read. */
    public static String getText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copying 8 KB chunks until read returns -1 gathers the whole asset, whatever its
            // length.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset and an empty asset both give an empty string, so callers cannot tell
            // them apart.
            return "";
        }
    }
}
