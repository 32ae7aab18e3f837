/*
 * Drives MainActivity's scan tab under Robolectric. setUp seeds one picture and one downloaded
 * text file with fixed modification days, then launches the activity. The tests tap refresh, the
 * list rows and the long-press dialog entries. The static helpers at the bottom prepare the host,
 * poll the main looper with until, follow started activities with next and find dialog entries by
 * their text; PickerMediaTest uses them as well. host runs before the activity is built, so the
 * launch already finds the ad SDK initialised and all-files access at its default mode.
 */
package com.syderex.alll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The 作业扫描 tab (Tab2Fragment, first page of MainActivity) lists the media store's
 * pictures and the download folder's files, newest first; rows open, share and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanListTest {

    /**
     * Kept so tearDown can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Rows are read through this view's attached children, so child indexes follow the on-screen
     * order.
     */
    private RecyclerView list;
    /**
     * Kept so the delete test can check both files on disk after the dialog is answered.
     */
    private File picture;
    private File text;

    @Before
    public void setUp() throws Exception {
        host();
        // Day 7 makes the picture the older entry, so it sorts to row 1, below the text file dated
        // day 8.
        picture = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "page.png", 7, png());
        // Goes to the app's own download path; the text viewer in the first test shows this
        // content back unchanged.
        text = file(new File(App.getContext().getDownloadPath()), "notes.txt", 8, "第一题 答案 42".getBytes("UTF-8"));
        // setup runs create, start and resume, so the tab's views exist when the list is looked
        // up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.recycler_tab2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its fragments leave EventBus
    }

    @Test
    public void refreshAsksForStorageThenListsNewestFirstAndOpensRows() throws Exception {
        // No permission has been granted yet, so this refresh takes the request path instead of
        // listing.
        main.findViewById(R.id.qtv_refresh).performClick();
        // A short run lets the toast and the settings intent be posted before they are read.
        Hosts.run(Duration.ofMillis(300));
        assertEquals("需要存储权限：显示本地文件", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(main.getApplication()).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        // The list fills even though the result is RESULT_CANCELED, so the page checks the
        // permission itself after returning rather than relying on the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        until(() -> list.getChildCount() == 2);
        assertRow(0, "notes.txt", "创建时间 03.08.2024");
        assertRow(1, "page.png", "创建时间 03.07.2024");

        // Row 1 is the picture; it opens a viewer titled with the file name.
        list.getChildAt(1).performClick();
        Activity pic = next();
        assertEquals("page.png", title(pic));
        // Polled with until because the drawable is not set at once.
        until(() -> ((ImageView) pic.findViewById(R.id.photo_view)).getDrawable() != null);

        list.getChildAt(0).performClick();
        Activity txt = next();
        assertEquals("notes.txt", title(txt));
        assertEquals("第一题 答案 42", ((TextView) txt.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void longPressSharesAndDeletesAfterAsking() throws Exception {
        // Granted up front, so the refresh lists at once without going through the settings
        // screen.
        shadowOf(main.getApplication()).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        main.findViewById(R.id.qtv_refresh).performClick();
        until(() -> list.getChildCount() == 2);

        list.getChildAt(1).performLongClick();
        click("分享");
        // The chooser is started through the application, so the application's shadow is watched
        // here, not the activity's.
        until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content URI for the public Pictures path, not a file URI.
        assertEquals("content://com.syderex.alll.fileprovider/external/Pictures/page.png", uri.toString());

        // The row is long pressed again each time because answering the dialog closed it.
        list.getChildAt(1).performLongClick();
        click("删除");
        click("取消");
        assertTrue(picture.exists());
        list.getChildAt(1).performLongClick();
        click("删除");
        click("确定");
        // Only the picture's row goes; the text file stays on disk.
        until(() -> list.getChildCount() == 1);
        assertFalse(picture.exists());
        assertTrue(text.exists());
        // The media store is checked as well, because the list draws pictures from it as well as
        // from the folder.
        assertEquals(0, main.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    /**
     * Works only for rows that are laid out, since it reads attached children.
     */
    private void assertRow(int index, String name, String time) {
        View row = list.getChildAt(index);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_item1)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_item2)).getText().toString());
    }

    // ---- shared with PickerMediaTest ----

    /**
     * The host after the launch started the ad SDK, with a video ad watched within the
     * hour (so the ad gate lets actions run at once), and all-files access off as on a
     * device (Robolectric's app ops allow every op unless told otherwise).
     */
    static void host() throws Exception {
        Hosts.start();
        App app = App.getContext();
        // Set for the app's own uid and package, the pair under which the all-files access check
        // looks up the op.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The callbacks are empty; only the init matters, as the launch would have done it.
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
            public void success() {
            }

            public void fail(int code, String msg) {
            }
        });
        // Records the video ad time in the adsp preferences, where the ad gate looks for it.
        new SharedPreferencesUtils(app, "adsp").setvideoad();
    }

    /** Runs the main looper until done holds (at most 15 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 150 rounds of 100 ms make the 15 s cap; the condition is tested before each round, so a
        // condition that already holds costs no time.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Hosts.run(Duration.ofMillis(100));
        }
        // Tested once more after the loop so a condition that became true in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity the app asked for once it has asked. */
    static Activity next() throws Exception {
        // The application's shadow is watched because the start may come through the application
        // context rather than an activity.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Hosts.next();
    }

    static String title(Activity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTitleView().getText().toString();
    }

    /** The shown TextView with exactly this text in the dialog on top, or null. */
    static TextView text(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it shows, so a label in a dialog that
        // has closed is not found.
        return dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
    }

    /**
     * Depth-first search in child order; the first shown TextView with exactly this text wins, so
     * hidden views carrying the same label are skipped. The loop tests for ViewGroup before
     * casting, so a leaf returns null without looping.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the dialog entry showing this label, once it is there. */
    static void click(String label) throws InterruptedException {
        // The label is looked up a second time because until reports only whether the condition
        // held.
        until(() -> text(label) != null);
        View view = text(label);
        // Climbs from the label to its first clickable ancestor, since the entry's listener may
        // sit on the row around the text; the walk expects some ancestor to be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A file in dir, last modified on the given day of March 2024. */
    static File file(File dir, String name, int day, byte[] bytes) throws Exception {
        // mkdirs so the public folders exist in the test file system before writing.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        Calendar time = Calendar.getInstance();
        // Sets 10:00 local time on that day with seconds at zero; set leaves the milliseconds from
        // getInstance unchanged, so only the day matters to the labels.
        time.set(2024, Calendar.MARCH, day, 10, 0, 0);
        // setLastModified returns false when the time was not applied, which would upset both the
        // ordering and the date labels.
        assertTrue(file.setLastModified(time.getTimeInMillis()));
        return file;
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 RGB image, all black because a new BufferedImage is zero-filled, encoded as
        // PNG so the viewer has a real image to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
