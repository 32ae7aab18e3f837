/*
 * Tests drive the media picker screen under Robolectric, using shared helpers from ScanListTest to
 * set up the app, write files and wait on the main looper. The picker is launched either by
 * MainActivity's picture-edit button or by an intent from PickerMediaContract. Each result is read
 * back from the shadow activity's result code and intent. setUp seeds three PNGs, and the tests
 * count on the grid listing them newest first. Each test waits for the grid to reach a known child
 * count before clicking, so that child indexes match files.
 */
package com.syderex.alll;

import static com.syderex.alll.ScanListTest.file;
import static com.syderex.alll.ScanListTest.find;
import static com.syderex.alll.ScanListTest.host;
import static com.syderex.alll.ScanListTest.png;
import static com.syderex.alll.ScanListTest.text;
import static com.syderex.alll.ScanListTest.title;
import static com.syderex.alll.ScanListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.syderex.alll.activity.PicEditActivity;
import com.syderex.alll.activity.PickerMediaActivity;
import com.syderex.alll.entity.PickerMediaParameter;
import com.syderex.alll.entity.PickerMediaResult;
import com.syderex.alll.view.PickerMediaContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * PickerMediaActivity, launched through PickerMediaContract, lists the media store and
 * returns the checked items under its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {

    /**
     * Builds the launch intents and turns the picker's result code and intent back into a
     * PickerMediaResult.
     */
    private final PickerMediaContract contract = new PickerMediaContract();
    /**
     * Kept so that result paths can be checked against the files the grid lists first and second.
     */
    private File newer;
    private File middle;

    @Before
    public void setUp() throws Exception {
        host();
        // With this granted up front, the picker can read the media store without asking for
        // permission.
        shadowOf(App.getContext()).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The third argument orders the listing: b.png (8) comes before c.png (7), which comes
        // before a.png (6), matching the newest-first order the tests assume.
        file(pictures, "a.png", 6, png());
        middle = file(pictures, "c.png", 7, png());
        // This file sits in DCIM rather than Pictures, so the expected results show that the
        // picker lists across folders.
        newer = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "b.png", 8, png());
    }

    @Test
    public void pictureEditPicksOnePictureAndOpensTheEditor() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.qib_pic_edit).performClick();
        // The picker's start is waited for rather than expected right after the click.
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent launch = shadowOf(main).getNextStartedActivityForResult().intent;

        // The picker is built from the intent MainActivity sent, so its title and limits come from
        // the main screen's parameters.
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, launch).setup().get();
        assertEquals("选择图片", title(picker));
        RecyclerView grid = grid(picker, 3);
        // Newest first: b, c, a. Max 1: the second pick replaces the first.
        grid.getChildAt(2).performClick();
        // Index 0 is b.png, so this is the pick that should end up in the result.
        grid.getChildAt(0).performClick();
        // Waits until the first pick is unchecked and the newest item is checked.
        until(() -> checked(grid, 0) && !checked(grid, 2));
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1000, shadowOf(picker).getResultCode());

        // Handing the result back makes MainActivity start the editor with the chosen path.
        shadowOf(main).receiveResult(launch, 1000, shadowOf(picker).getResultIntent());
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        // The single pick reaches the editor as the "PicturePath" extra.
        assertEquals(newer.getAbsolutePath(), edit.getStringExtra("PicturePath"));
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyMinAndMaxPromptsThenResultWithRequestCodeAndCancel() throws Exception {
        // min and max are both 2, so confirming with zero picks and with one pick should each show
        // a different prompt.
        Intent launch = contract.createIntent(App.getContext(), new PickerMediaParameter().picture().requestCode(1).max(2).min(2));
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, launch).setup().get();
        RecyclerView grid = grid(picker, 3);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertNotNull(text("请选择图片"));
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertNotNull(text("最少2张图片"));
        grid.getChildAt(1).performClick();
        // This third pick goes past max, so it shows the max prompt and leaves index 2 unchecked.
        grid.getChildAt(2).performClick();
        assertNotNull(text("最多2张图片"));
        until(() -> checked(grid, 0) && checked(grid, 1) && !checked(grid, 2));
        picker.findViewById(R.id.top_bar_right_text).performClick();

        PickerMediaResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, result.getRequestCode());
        assertEquals(2, result.getResultData().size());
        // Results come back in grid order: newest (b.png), then c.png.
        assertEquals(newer.getAbsolutePath(), result.getResultData().get(0).getPath());
        assertEquals(middle.getAbsolutePath(), result.getResultData().get(1).getPath());

        // The same intent is launched again to check that backing out returns no pick even after
        // an item was checked.
        PickerMediaActivity cancelled = Robolectric.buildActivity(PickerMediaActivity.class, launch).setup().get();
        grid(cancelled, 3).getChildAt(0).performClick();
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertFalse(contract.parseResult(shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent()).isPicker());
    }

    @Test
    public void videosShowTheEmptyViewAndAudioListsWithItsLength() throws Exception {
        // The 64 bytes are never decoded, because the duration comes from the shadowed retriever.
        File song = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3", 9, new byte[64]);
        // The metadata is keyed on the song's path: 83000 ms is 83 s, which is 1 min 23 s, so the
        // item should read "1:23".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        // No video files were seeded, so this screen should end on its empty view.
        Activity videos = Robolectric.buildActivity(PickerMediaActivity.class,
                contract.createIntent(App.getContext(), new PickerMediaParameter().video())).setup().get();
        QMUIEmptyView empty = videos.findViewById(R.id.empty_picker_media);
        until(() -> !empty.isLoading());
        assertNotNull(find(empty, "暂无视频"));

        Activity audio = Robolectric.buildActivity(PickerMediaActivity.class,
                contract.createIntent(App.getContext(), new PickerMediaParameter().audio())).setup().get();
        // Exactly one item is expected, the mp3, so the seeded PNGs are left out of audio.
        RecyclerView grid = grid(audio, 1);
        assertFalse(((QMUIEmptyView) audio.findViewById(R.id.empty_picker_media)).isShowing());
        assertEquals("1:23", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
    }

    /**
     * Waits until the grid has laid out exactly the given number of children, so that getChildAt
     * indexes are stable.
     */
    private static RecyclerView grid(Activity picker, int items) throws InterruptedException {
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        until(() -> grid.getChildCount() == items);
        return grid;
    }

    private static boolean checked(RecyclerView grid, int index) {
        return ((CheckBox) grid.getChildAt(index).findViewById(R.id.cb_item)).isChecked();
    }
}
