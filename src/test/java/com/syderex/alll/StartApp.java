/*
 * Runs the launch path end to end and saves a screenshot, without assertions. The launcher
 * activity comes from the package manager's launch intent. Each activity the app starts is
 * followed in turn and given three seconds to run, and the last one reached is drawn. A dialog
 * that is showing is drawn centred over a dim layer on top of the activity.
 */
package com.syderex.alll;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): launches the manifest's launcher activity with the real App under
 * Robolectric, lets the app run without user input (following the activities it starts itself),
 * prints the activity on screen and writes a picture of it, with its dialog, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Hosts.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws at once if the manifest's launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The loop ends when Hosts.next returns null, leaving activity as the last one reached.
        for (Activity next = activity; next != null; next = Hosts.next()) {
            activity = next;
            Hosts.run(Duration.ofSeconds(3));
        }
        System.out.println("On screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fill first, because a new ARGB_8888 bitmap starts fully transparent.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + dialog.getClass().getName());
            // 0x99 alpha is about 60 percent black, dimming the activity beneath the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080 pixel wide screen and a 900 pixel wide dialog shift it 90
            // pixels right.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is resolved against the working directory, and FileOutputStream does not create
        // the target folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
