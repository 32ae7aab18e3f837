/*
 * Robolectric tests, with real graphics, of the picture editor opened on a 400x200 PNG whose left
 * and right halves have two known colours. open sets the edit and magic fields every test then
 * uses, and click and item run the main looper after each action so background work can finish.
 * The tests drive the filter, graffiti, adjust and crop panels with clicks and synthetic drags and
 * check exact pixels and labels, then check the result of saving. The picker route from the scan
 * tab, the saved file and the all-files access gate are covered too. until polls for up to about
 * 30 s and fails when its condition never holds.
 */
package com.syderex.alll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syderex.alll.activity.PicEditActivity;
import com.syderex.alll.activity.PickerMediaActivity;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.entity.Tab2Model;
import com.syderex.alll.fragment.Tab2Fragment;
import com.syderex.alll.view.GraffitiView;
import com.zero.magicshow.core.widget.CropImageView;
import com.zero.magicshow.core.widget.MagicImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picture edit, from 图片编辑 on the 作业扫描 tab, and the rules of its four tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest {
    /**
     * Opaque (48,128,192), the left half. Exact pixel checks work because PNG keeps colours as
     * drawn.
     */
    private static final int LEFT = 0xFF3080C0;
    /**
     * Opaque (224,192,32), the right half, x 200 to 399.
     */
    private static final int RIGHT = 0xFFE0C020;
    private File picture;
    /**
     * The editor built by open, which every helper acts on.
     */
    private PicEditActivity edit;
    /**
     * The view whose bitmap holds the picture as edited so far.
     */
    private MagicImageView magic;

    @Before
    public void setUp() throws Exception {
        // Hosts.start registers the media provider that the picker reads.
        Hosts.start();
        // As LauncherActivity leaves it: the ad SDK (stand-in, "no fill") started.
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
            // Whether the SDK starts is not checked here, so both callbacks do nothing.
            public void success() {
            }

            public void fail(int code, String msg) {
            }
        });
        // A 400x200 picture of two colour halves, under the storage root that the media store
        // stand-in lists (Robolectric puts the public folders elsewhere).
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LEFT);
        // The whole picture is filled first, then only the clipped right half is painted over.
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(RIGHT);
        picture = new File(Environment.getExternalStorageDirectory(), "Pictures/homework.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void editFromScanTabSavesFirstInList() throws Exception {
        // MainActivity is built directly, without a launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan tab is the first fragment the manager holds.
        Tab2Fragment tab = (Tab2Fragment) main.getSupportFragmentManager().getFragments().get(0);
        tab.requireView().findViewById(R.id.qib_pic_edit).performClick();
        // The tab asks for the picker for a result, and that request may come after background
        // work.
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick.intent).setup().get();
        // The first item of the picker must be the PNG, as the path check below confirms.
        item(picker, R.id.recycler_picker_media, 0);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picture.getAbsolutePath(), open.intent.getStringExtra("PicturePath"));
        // The editor is built from the main screen's own request intent, so its result can be
        // delivered back under that request.
        open(open.intent);

        // Fitted into fl_content with the picture's 2:1 aspect ratio.
        View content = edit.findViewById(R.id.fl_content);
        View img = edit.findViewById(R.id.fl_img);
        assertEquals(content.getWidth(), img.getWidth());
        // The 2:1 picture gives a frame half as high as it is wide, with integer division.
        assertEquals(img.getWidth() / 2, img.getHeight());

        click(R.id.qtv_filter);
        RecyclerView filters = edit.findViewById(R.id.recycler_filter);
        assertEquals(6, filters.getAdapter().getItemCount());
        item(edit, R.id.recycler_filter, 3);
        // Item 3 of six filters is the black-and-white one. Its gray output has equal red and blue
        // at (10,10).
        assertEquals("黑白", ((TextView) filters.findViewHolderForAdapterPosition(3).itemView).getText());
        int gray = magic.getBitmap().getPixel(10, 10);
        assertEquals(Color.red(gray), Color.blue(gray));
        // Applying closes the panel and keeps the filtered pixel.
        click(R.id.top_bar_right_text);
        settle();
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(gray, magic.getBitmap().getPixel(10, 10));

        // The save icon writes the file off the main thread, so the test waits for the screen to
        // finish.
        click(R.id.top_bar_right_image);
        until(edit::isFinishing);
        Tab2Model saved = shadowOf(edit).getResultIntent().getParcelableExtra("SaveData");
        assertEquals(1, saved.getType());
        File file = new File(saved.getPath());
        // The file goes in the app's image folder under a .jpg name.
        assertEquals(new File(App.getContext().getImgPath()), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded: the type and a width of 400, so saving neither crops nor
        // scales.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(400, bounds.outWidth);
        shadowOf(main).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The tab's list puts the new item at position 0.
        assertEquals(file.getName(), tab.getAdapter().getItem(0).getName());
    }

    @Test
    public void filterCancelAndBackCloseOnlyThePanel() throws Exception {
        open(picture.getAbsolutePath());
        Bitmap base = magic.getBitmap();
        click(R.id.qtv_filter);
        item(edit, R.id.recycler_filter, 4);
        Bitmap sepia = magic.getBitmap();
        // Sepia must change the left pixel.
        assertNotEquals(LEFT, sepia.getPixel(10, 10));
        // Cancel closes the panel and restores the picture as it was before the filter.
        click(R.id.top_bar_left_text);
        assertEquals(View.GONE, edit.findViewById(R.id.recycler_filter).getVisibility());
        assertTrue(base.sameAs(magic.getBitmap()));

        // 应用 makes the filtered picture the base that a later 取消 or back returns to.
        click(R.id.qtv_filter);
        item(edit, R.id.recycler_filter, 4);
        click(R.id.top_bar_right_text);
        settle();
        click(R.id.qtv_filter);
        item(edit, R.id.recycler_filter, 1);
        assertFalse(sepia.sameAs(magic.getBitmap()));
        // Back with a panel open closes only the panel and returns to the applied sepia, not to
        // the original.
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        assertEquals(View.GONE, edit.findViewById(R.id.recycler_filter).getVisibility());
        assertTrue(sepia.sameAs(magic.getBitmap()));
        // The save icon shows again once no panel is open, and the next back finishes the screen.
        assertTrue(edit.findViewById(R.id.top_bar_right_image).isShown());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void graffitiColourWidthEraserApplyCancel() throws Exception {
        open(picture.getAbsolutePath());
        GraffitiView graffiti = edit.findViewById(R.id.graffiti_view);
        TextView size = edit.findViewById(R.id.tv_graffiti_size);
        View seek = edit.findViewById(R.id.seek_bar_graffiti);
        click(R.id.qtv_graffiti);
        // Colour item 2 draws in opaque 0xFFF44336.
        item(edit, R.id.recycler_graffiti, 2);
        until(() -> seek.getWidth() > 0);
        // A drag from the middle to 50 px past the end sets the largest width, 55.
        touch(seek, seek.getWidth() / 2f, 10, seek.getWidth() + 50f, 10);
        assertEquals("粗细：55", size.getText().toString());
        touch(graffiti, 40, 80, 280, 80);
        Bitmap strokes = graffiti.getPaintBit();
        // The stroke runs along y=80 with width 55, so it reaches 27.5 px either side: 105 lies
        // inside and 110 outside.
        assertEquals(0xFFF44336, strokes.getPixel(160, 105));
        assertEquals(0, strokes.getPixel(160, 110));

        // The eraser switches the width to 30.
        click(R.id.ib_graffiti_rubber);
        assertEquals("粗细：30", size.getText().toString());
        // A vertical eraser drag at x=240 clears the red stroke where it crosses y=80.
        touch(graffiti, 240, 0, 240, 160);
        assertEquals(0, strokes.getPixel(240, 80));
        // Applying merges the strokes into the picture and empties the paint layer. Picture pixels
        // and layer pixels are measured in different coordinate spaces.
        click(R.id.top_bar_right_text);
        assertEquals(View.GONE, graffiti.getVisibility());
        assertEquals(0xFFF44336, magic.getBitmap().getPixel(125, 100));
        assertEquals(RIGHT, magic.getBitmap().getPixel(300, 100));
        assertEquals(0, graffiti.getPaintBit().getPixel(160, 80));

        Bitmap merged = magic.getBitmap();
        click(R.id.qtv_graffiti);
        click(R.id.ib_graffiti_rubber);
        // A stroke along y=20 after this second eraser tap leaves paint on the layer.
        touch(graffiti, 40, 20, 280, 20);
        assertNotEquals(0, graffiti.getPaintBit().getPixel(160, 20));
        // Cancel drops that stroke: the picture stays as it was merged, and the layer is empty
        // when reopened.
        click(R.id.top_bar_left_text);
        assertTrue(merged.sameAs(magic.getBitmap()));
        click(R.id.qtv_graffiti);
        assertEquals(0, graffiti.getPaintBit().getPixel(160, 20));
    }

    @Test
    public void adjustEachValueKeepsPerTabCommitsAndResets() throws Exception {
        open(picture.getAbsolutePath());
        TextView value = edit.findViewById(R.id.tv_adjust);
        View bar = edit.findViewById(R.id.two_line_seek_bar);
        click(R.id.qtv_adjust);
        // On opening, the default tab reads -50.0.
        assertEquals("-50.0", value.getText().toString());
        until(() -> bar.getWidth() > 0);
        float w = bar.getWidth();
        // Bar positions: past the end = max, before the start = min, the middle = centre of the range.
        int[] tabs = {R.id.rb_sharpening, R.id.rb_hue, R.id.rb_exposure, R.id.rb_contrast, R.id.rb_saturation, R.id.rb_brightness};
        // For each tab, the bar is set to its maximum (past the end), its middle or its minimum
        // (before the start). Hue's middle reads 180.0 and contrast's middle reads 0.0.
        float[] at = {w + 10, w / 2, -10, w / 2, -10, w + 10};
        String[] shown = {"100.0", "180.0", "-100.0", "0.0", "-100.0", "100.0"};
        for (int i = 0; i < tabs.length; i++) {
            Bitmap before = magic.getBitmap();
            click(tabs[i]);
            // A down, a move and an up all at one x set the bar straight to that spot.
            touch(bar, at[i], 10, at[i], 10);
            assertEquals(shown[i], value.getText().toString());
            // Every tab's change must alter the picture.
            assertFalse("tab " + i, before.sameAs(magic.getBitmap()));
            if (i == 0) {
                // Sharpen 100 -> 4.0: edges only, e.g. (48,128,192) beside (224,192,32) -> (0,64,255).
                assertEquals(LEFT, magic.getBitmap().getPixel(10, 10));
                // x=199 is the last left-half column, next to the right half at x=200, so
                // sharpening changes it.
                assertEquals(0xFF0040FF, magic.getBitmap().getPixel(199, 100));
            }
        }
        // Each tab keeps its own value while the panel stays open.
        click(R.id.rb_sharpening);
        assertEquals("100.0", value.getText().toString());
        click(R.id.rb_hue);
        assertEquals("180.0", value.getText().toString());

        Bitmap adjusted = magic.getBitmap();
        click(R.id.top_bar_right_text);
        settle();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_adjust).getVisibility());
        // Applying keeps the adjusted picture as it is.
        assertTrue(adjusted.sameAs(magic.getBitmap()));
        click(R.id.qtv_adjust);
        // Reopening the panel starts again from the defaults.
        assertEquals("-50.0", value.getText().toString());
        click(R.id.rb_brightness);
        touch(bar, w + 10, 10, w + 10, 10);
        assertFalse(adjusted.sameAs(magic.getBitmap()));
        click(R.id.top_bar_left_text);
        // Cancel returns to the picture as last applied.
        assertTrue(adjusted.sameAs(magic.getBitmap()));
        click(R.id.qtv_adjust);
        click(R.id.rb_brightness);
        // After a cancel, brightness reads 0.0 again.
        assertEquals("0.0", value.getText().toString());
    }

    @Test
    public void cropRatiosAndApplyRelayout() throws Exception {
        open(picture.getAbsolutePath());
        CropImageView crop = edit.findViewById(R.id.crop_image);
        click(R.id.qtv_crop);
        assertEquals(View.VISIBLE, crop.getVisibility());
        // Ratio item 3 gives 4:3 at the full height of 200: 200 × 4 / 3 = 266.7, rounded to 267.
        item(edit, R.id.recycker_crop, 3);
        assertEquals(200, crop.getCroppedImage().getHeight());
        assertEquals(267, crop.getCroppedImage().getWidth());
        item(edit, R.id.recycker_crop, 0);
        // Item 0 leaves the full width of 400.
        assertEquals(400, crop.getCroppedImage().getWidth());
        // Item 1 is square. Centred in 400 px, its 200 px start at x=100, so picture x=50 comes
        // from 150 (the left half) and x=150 from 250 (the right half).
        item(edit, R.id.recycker_crop, 1);
        click(R.id.top_bar_right_text);
        Hosts.run(Duration.ofMillis(200));
        assertEquals(View.GONE, crop.getVisibility());
        Bitmap shown = magic.getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(LEFT, shown.getPixel(50, 100));
        assertEquals(RIGHT, shown.getPixel(150, 100));
        View img = edit.findViewById(R.id.fl_img);
        // After cropping, the frame is laid out again to the square's shape.
        assertEquals(img.getWidth(), img.getHeight());
    }

    @Test
    public void saveWaitsForStorageAccess() throws Exception {
        // Without all-files access, saving opens the system page for that access instead of
        // finishing.
        storage(AppOpsManager.MODE_IGNORED);
        open(picture.getAbsolutePath());
        click(R.id.top_bar_right_image);
        Hosts.run(Duration.ofMillis(300));
        IntentForResult settings = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertFalse(edit.isFinishing());
        storage(AppOpsManager.MODE_ALLOWED);
        // Access is granted, but the page returns "cancelled". The screen stays open until save is
        // tapped again.
        shadowOf(edit).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(edit.isFinishing());
        click(R.id.top_bar_right_image);
        until(edit::isFinishing);
        Tab2Model saved = shadowOf(edit).getResultIntent().getParcelableExtra("SaveData");
        // The second save writes a non-empty file and finishes.
        assertTrue(new File(saved.getPath()).length() > 0);
    }

    /** All-files access as the user leaves it on its settings page. */
    private static void storage(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // The app op is set for this app's uid and package, which is what the editor's check
        // reads.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void open(String path) throws InterruptedException {
        open(new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class).putExtra("PicturePath", path));
    }

    private void open(Intent intent) throws InterruptedException {
        edit = Robolectric.buildActivity(PicEditActivity.class, intent).setup().get();
        magic = edit.findViewById(R.id.magic_image);
        // The picture loads in the background, and the view is only ready once its bitmap is set.
        until(() -> magic.getBitmap() != null);
        Hosts.run(Duration.ofMillis(200));
    }

    private void click(int id) throws InterruptedException {
        edit.findViewById(id).performClick();
        // 100 ms of the looper after each click lets posted UI work run.
        Hosts.run(Duration.ofMillis(100));
    }

    /** Waits for the worker thread of 应用 (its loading tip closes). */
    private static void settle() throws InterruptedException {
        // The loading dialog is the last one shown, and it closes when the work of 应用 ends.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void item(Activity activity, int list, int position) throws InterruptedException {
        RecyclerView view = activity.findViewById(list);
        // Rows appear only after the list is laid out, so the wait comes before the click.
        until(() -> view.findViewHolderForAdapterPosition(position) != null);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        Hosts.run(Duration.ofMillis(100));
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // Fixed times 0, 10 and 20 ms, with a single move, make the whole drag one jump.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms, about 30 s. The condition is checked once more in the
        // assert, so a timeout fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Hosts.run(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
