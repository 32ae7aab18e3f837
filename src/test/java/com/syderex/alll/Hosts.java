package com.syderex.alll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import host.MediaStoreProvider;
import server.AppServer;
import server.OcrServer;

/**
 * What the host provides around the app in tests and the start: the stand-in servers of
 * stubs/server on this machine (the app's settings point at them), the media store stand-in, and
 * a way to let the app run until it settles.
 */
public class Hosts {

    /**
     * Starts the servers once per JVM and points app.server / app.ocr at them; puts the public
     * folders under the external storage root and registers the media store stand-in with the
     * application of this test.
     */
    public static void start() throws Exception {
        // The property marks the servers as started, so only the first test in a JVM starts them.
        // Port 0 takes a free port.
        if (System.getProperty("app.server") == null) {
            int app = AppServer.start(0, Paths.get("../stubs/server/app-server.json")).getAddress().getPort();
            int ocr = OcrServer.start(0).getAddress().getPort();
            System.setProperty("app.server", "http://127.0.0.1:" + app + "/");
            System.setProperty("app.ocr", "http://127.0.0.1:" + ocr + "/");
        }
        // As on a device, the public folders lie under the external storage root (Robolectric
        // keeps them apart), so the media store and FileProvider's external-path see them.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // "media" is the authority that MediaStore URIs use, so the app's media queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // One JVM runs every test, and screens of earlier tests stay registered with the default
        // bus: each test starts with a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, EventBus.getDefault() builds a new bus on its next call.
        bus.set(null, null);
    }

    /**
     * Runs the main looper for the given time, letting worker threads and the network answer.
     */
    public static void run(Duration time) throws InterruptedException {
        // Uses wall-clock time because worker threads and sockets need real time. Each pass moves
        // the main looper 100 ms and sleeps 20 ms, so one second allows at most 50 passes.
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Starts the activity the app asked for last, as the host would, or returns null.
     */
    public static Activity next() throws ClassNotFoundException {
        // This takes the intent off the queue, so each started screen is built only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent has no component; it gives null, the same as an empty queue.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
