// Stand-in for RxHttp's global settings: the response cache (a folder of bodies keyed by request).
package rxhttp;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okio.ByteString;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {
    private static File cacheDir;
    private static long cacheMaxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static Set<String> excludeCacheKeys = Collections.emptySet();

    public static void setCache(File directory, long maxSize, CacheMode mode) {
        cacheDir = directory;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Parameters left out of the cache key (e.g. a time stamp). */
    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = new HashSet<>(Arrays.asList(keys));
    }

    public static CacheMode getCacheMode() {
        return cacheMode;
    }

    public static boolean isExcludedCacheKey(String key) {
        return excludeCacheKeys.contains(key);
    }

    /** The body stored under this key, or null. */
    public static synchronized String readCache(String key) {
        File file = cacheFile(key);
        try {
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            file.setLastModified(System.currentTimeMillis());
            return body;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a body, then drops the least recently used entries while the folder is over its size. */
    public static synchronized void writeCache(String key, String body) {
        try {
            cacheDir.mkdirs();
            Files.write(cacheFile(key).toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("RxHttp", "cache write failed", e);
            return;
        }
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; size > cacheMaxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private static File cacheFile(String key) {
        return new File(cacheDir, ByteString.encodeUtf8(key).md5().hex());
    }
}
