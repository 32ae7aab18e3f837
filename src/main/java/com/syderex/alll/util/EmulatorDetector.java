/*
 * Judges whether the device is an emulator. Callers set options through the chained setters, then
 * call detect, which runs the checks on a new thread and hands the answer to the listener there.
 * The build-field test runs first, and the file test runs only when that test finds nothing and
 * the QEMU check is left on.
 */
package com.syderex.alll.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * Tells whether the app runs on an emulator, from the device's build fields and (optionally) the
 * files the QEMU emulator puts on the device. The check runs on a worker thread.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    private boolean debug;
    /**
     * The QEMU file test is on unless turned off with setCheckQumeProps(false).
     */
    private boolean checkQemuProps = true;

    private EmulatorDetector() {
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EmulatorDetector setCheckQumeProps(boolean checkQemuProps) {
        this.checkQemuProps = checkQemuProps;
        return this;
    }

    /**
     * Each call starts its own thread; the listener runs on that thread, not the main one, so
     * screen changes made from it need posting to the UI thread.
     */
    public void detect(OnEmulatorDetectorListener listener) {
        new Thread(() -> {
            // The || short-circuits, so the file test is skipped once the build fields already
            // match.
            boolean emulator = checkBuild() || (checkQemuProps && checkQemuFiles());
            if (debug) {
                // With debug on, the verdict and every build field are logged together, which
                // shows which field matched.
                Log.d(TAG, "emulator: " + emulator + "\n" + getDeviceInfo());
            }
            listener.onResult(emulator);
        }).start();
    }

    private static boolean checkBuild() {
        // One matching field is enough; only the last test needs two fields together, BRAND and
        // DEVICE both starting with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("sdk_gphone")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MODEL.startsWith("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    private static boolean checkQemuFiles() {
        for (String path : QEMU_FILES) {
            // The first path that exists ends the search with true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so the build fields can be read without an instance.
     */
    public static String getDeviceInfo() {
        return "Build.PRODUCT: " + Build.PRODUCT + "\n"
                + "Build.MANUFACTURER: " + Build.MANUFACTURER + "\n"
                + "Build.BRAND: " + Build.BRAND + "\n"
                + "Build.DEVICE: " + Build.DEVICE + "\n"
                + "Build.MODEL: " + Build.MODEL + "\n"
                + "Build.HARDWARE: " + Build.HARDWARE + "\n"
                + "Build.FINGERPRINT: " + Build.FINGERPRINT;
    }
}
