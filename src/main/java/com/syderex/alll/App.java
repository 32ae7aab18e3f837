/*
 * Application subclass that publishes itself through a static accessor, starts the app-wide
 * libraries once per process in onCreate, and builds the storage folders the rest of the app
 * writes into. MultiDex is installed in attachBaseContext, which runs before onCreate. The path
 * helpers start from the public media directories or the app cache and call FileUtils.createFolder
 * each time they are asked, so callers get a folder that has been created. copyText puts plain
 * text on the system clipboard and confirms it with a toast.
 */
package com.syderex.alll;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;
import com.syderex.alll.ad.AdConfig;
import com.syderex.alll.util.FileUtils;
import com.syderex.alll.util.RxHttpManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;
import com.zero.magicshow.common.utils.MagicParams;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Set only in onCreate, so getContext returns null for any code that runs before the
     * Application is created.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        XXPermissions.setScopedStorage(true);
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(this);

        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));

        MagicParams.context = this;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists when MultiDex loads the
        // secondary dex files, before any class in them is needed.
        MultiDex.install(this);
    }

    /**
     * Prefers the external cache dir and falls back to the internal cache when external storage
     * returns null or the directory does not exist.
     */
    public String getCachePath() {
        File file = getExternalCacheDir();
        if (file == null || !file.exists()) {
            file = getCacheDir();
        }
        return file.getAbsolutePath();
    }


    public String getCacheTempPath() {
        String path = getCachePath() + "/temp";
        FileUtils.createFolder(path);
        return path;
    }

    /**
     * Nested under the cache path, so it switches between external and internal storage with
     * getCachePath; the printed value is whatever FileUtils.createFolder returns.
     */
    public String getDatabasePath() {
        String path = getCachePath() + "/databases";
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    /**
     * Builds a per-app subfolder of the public Pictures directory named after the app_name string,
     * for example Pictures/<app name>; the video, audio and download helpers below follow the same
     * pattern with their own public directory.
     */
    public String getImgPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getAudioPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    public String getDownloadPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(path));
        return path;
    }

    /**
     * A photoType of 1 selects DCIM/Screenshots; any other value, including 0 or negatives,
     * selects Pictures/Screenshots.
     */
    public String getSystemScreenshotPath(int photoType) {
        String path;
        if (photoType == 1) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Screenshots";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
        }
        System.out.println("getSystemScreenshotPath: " + path);
        FileUtils.createFolder(path);
        return path;
    }


    /**
     * The clip is labelled "text", and the toast is shown even though nothing here checks that the
     * clip was accepted.
     */
    public void copyText(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData description = ClipData.newPlainText("text", text);
        manager.setPrimaryClip(description);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

}
