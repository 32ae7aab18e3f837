/*
 * Robolectric tests that drive the homework calendar fragment, the homework entry screen it opens
 * and the wrong-question fragment through their views, then check what each screen shows after
 * saving. Each test starts the host through Hosts.start and writes two small JPEGs into the public
 * Pictures folder for the picture picker to list. The shared helpers pick pictures and hand the
 * picker's result back to the screen, draw frames so the calendar's scroll can move, tap a day
 * cell and read the year and month labels. The tests reuse the view helpers of FocusTimerTest and
 * close through it after each test.
 */
package com.syderex.alll;

import static com.syderex.alll.FocusTimerTest.click;
import static com.syderex.alll.FocusTimerTest.dialog;
import static com.syderex.alll.FocusTimerTest.host;
import static com.syderex.alll.FocusTimerTest.idle;
import static com.syderex.alll.FocusTimerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syderex.alll.activity.AddctActivity;
import com.syderex.alll.activity.LogActivity;
import com.syderex.alll.activity.PickerMediaActivity;
import com.syderex.alll.entity.RjModel;
import com.syderex.alll.fragment.RecordFragment;
import com.syderex.alll.fragment.ctbFrament;
import com.syderex.alll.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** The homework calendar, its entries (LogActivity) and the wrong-question book. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkRecordsTest {

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        // The app reads the pictures from shared storage, so the permission is granted before any
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // These two 8x8 JPEGs are what the picker lists. pick waits until its grid holds at least
        // two items.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * The text is set directly on the EditText, with no key events. The id must belong to an
     * EditText, or the cast throws.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @After
    public void tearDown() {
        // Shared with FocusTimerTest, whose static helpers this class imports.
        FocusTimerTest.close();
    }

    /** Checks the first n pictures in the picker the screen opened and hands them back. */
    static void pick(Activity screen, int n) throws Exception {
        // Reading the request here removes it from the screen's queue. If the screen started
        // nothing for a result, this is null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the very intent the screen sent, so the extras the screen put
        // on the request reach it.
        Activity picker = Robolectric.buildActivity(PickerMediaActivity.class, asked.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        // The media list loads in the background. This polls in 100 ms runs of the looper, up to
        // 100 times (about 10 s), until two items are present. If the wait runs out, it goes on
        // anyway.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 2; i++) Hosts.run(Duration.ofMillis(100));
        // Lets the RecyclerView lay out its holders, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        idle(100);
        for (int i = 0; i < n; i++) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The text on the right of the top bar confirms the choice and sets the picker's result.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        // The original request intent is passed back, so the screen gets the result for its own
        // request, with the picker's code and data.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
    }

    /** Draws frames for half a second, as a device would: the pager's scroll moves on draw. */
    static void frames(View pager) {
        // The parent of the calendar is drawn, so the canvas takes the parent's size.
        View screen = (View) pager.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 rounds of 17 ms each come to about half a second at roughly 60 frames a second. Each
        // round idles the looper and then draws once.
        for (int i = 0; i < 30; i++) {
            idle(17);
            screen.draw(canvas);
        }
    }

    static void tapDay(View pager, LocalDate date) {
        // The cell index counts from the first column of a 7-wide grid. getValue gives Monday=1
        // through Sunday=7, so % 7 puts Sunday in column 0. For example, in a month whose 1st is a
        // Wednesday (3), day 9 is cell 3+9-1=11: row 1, column 4, the Thursday of the second week.
        int cell = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + date.getDayOfMonth() - 1;
        // The tap lands at the centre of the cell. The pager's width is split into 7 columns and
        // its height into 6 rows, in the pager's own coordinates.
        float x = (cell % 7 + 0.5f) * pager.getWidth() / 7, y = (cell / 7 + 0.5f) * pager.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag or a long
        // press.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    static void assertShows(FragmentActivity tab, YearMonth month) {
        // The labels hold plain numbers, so March must read "3" and not "03".
        assertEquals(month.getYear() + "", ((TextView) tab.findViewById(R.id.tv_record_year)).getText().toString());
        assertEquals(month.getMonthValue() + "", ((TextView) tab.findViewById(R.id.tv_record_month)).getText().toString());
    }

    @Test
    public void calendarMovesByMonthAndYearAndAddsOnTheTappedDay() throws Exception {
        FragmentActivity tab = host(new RecordFragment()).get();
        View screen = tab.findViewById(R.id.calendar_view);
        YearMonth now = YearMonth.now();
        assertShows(tab, now);
        for (int i = 1; i <= 12; i++) {   // passes a year end whatever today is
            // Each tap on the next-month button is followed by half a second of frames before the
            // labels are read.
            tab.findViewById(R.id.tv_record_month_next).performClick();
            frames(screen);
            assertShows(tab, now.plusMonths(i));
        }
        // Two taps come before a single run of frames. From now+12, a year back gives now, and a
        // month back gives now-1.
        tab.findViewById(R.id.tv_record_year_pre).performClick();
        tab.findViewById(R.id.tv_record_month_pre).performClick();
        frames(screen);
        assertShows(tab, now.minusMonths(1));
        // A year forward from now-1 is now+11.
        tab.findViewById(R.id.tv_record_year_next).performClick();
        frames(screen);
        assertShows(tab, now.plusMonths(11));
        tab.findViewById(R.id.tv_record_month_pre).performClick();   // onto the page the last move reused
        frames(screen);
        // One month back from now+11 is now+10.
        YearMonth shown = now.plusMonths(10);
        assertShows(tab, shown);

        int day = LocalDate.now().getDayOfMonth() == 9 ? 10 : 9;   // not the day already selected
        // Tapping a day in that month that has no entries shows the empty text in the day's list.
        tapDay(screen, shown.atDay(day));
        View list = tab.findViewById(R.id.rv);
        assertNotNull(text(list, "这一天还没有作业记录"));
        click(list, "添加作业");
        // The add button in the empty list opens LogActivity. Its "time" extra carries the tapped
        // day with a zero-padded month and day, e.g. month 3, day 9 ends in "03月09日".
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(String.format("%d年%02d月%02d日", shown.getYear(), shown.getMonthValue(), day), add.getStringExtra("time"));
    }

    @Test
    public void entryIsSavedUnderItsDayAndEdited() throws Exception {
        ActivityController<FragmentActivity> host = host(new RecordFragment());
        RecyclerView list = host.get().findViewById(R.id.rv);
        View pager = host.get().findViewById(R.id.calendar_view);
        LocalDate today = LocalDate.now();
        // No day has been tapped, so the new entry goes under today.
        click(list, "添加作业");
        // Hosts.next builds the screen from the intent the fragment started.
        LogActivity log = (LogActivity) Hosts.next();
        View screen = log.getWindow().getDecorView();
        type(log, R.id.title, "数学");
        // The save button checks title and content first and shows a dialog if either is missing.
        click(screen, "保存");
        assertNotNull(text(dialog(), "请输入内容和标题"));
        type(log, R.id.content, "练习册第3页");
        // With text present, the next thing it requires is at least one picture.
        click(screen, "保存");
        assertNotNull(text(dialog(), "请选择图片"));
        log.findViewById(R.id.add).performClick();
        // Two pictures are chosen, and the saved row is expected to hold both.
        pick(log, 2);
        click(screen, "保存");
        assertTrue(log.isFinishing());

        // Pausing and resuming the host is how the test gets the fragment to show the saved entry.
        host.pause().resume();
        idle(100);
        assertNotNull(text(list, "数学"));
        // Each row holds its own nested list of pictures, with one item for each picked file.
        assertEquals(2, ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv)).getAdapter().getItemCount());
        // Another day of the same month: the 1st, or the 2nd when today is the 1st. The entry must
        // not show under it.
        tapDay(pager, today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1));
        assertNull(text(list, "数学"));
        tapDay(pager, today);
        RjModel entry = (RjModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        // The entry stores its day as text in the same pattern as the "time" extra.
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), entry.getTime());

        // Tapping a saved row opens LogActivity again, filled from that entry.
        list.getChildAt(0).performClick();
        LogActivity edit = (LogActivity) Hosts.next();
        assertEquals("练习册第3页", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        type(edit, R.id.title, "语文");
        click(edit.getWindow().getDecorView(), "保存");
        host.pause().resume();
        idle(100);
        // Saving an opened entry must replace it: the day still has one entry, now under the new
        // title.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(text(list, "语文"));
        View addOnDay = host.get().findViewById(R.id.qibaddrj);   // shown once the day has entries
        assertTrue(addOnDay.isShown());
        addOnDay.performClick();
        idle(100);
        // The add button of a day that has entries passes the same day string as the saved entry.
        assertEquals(entry.getTime(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("time"));
    }

    @Test
    public void wrongQuestionIsAddedAndUpdated() throws Exception {
        // The host of the wrong-question fragment is kept, so the test can pause and resume it
        // after each save.
        ActivityController<FragmentActivity> host = host(new ctbFrament());
        host.get().findViewById(R.id.qib1).performClick();
        idle(100);
        AddctActivity add = (AddctActivity) Hosts.next();
        // getLongExtra falls back to 0, so reading -1 shows that a new question is passed an
        // explicit -1 id.
        assertEquals(-1, add.getIntent().getLongExtra("mid", 0));
        add.findViewById(R.id.add).performClick();
        // The add button checks, in order, title and content, then a picture, then a score, and
        // shows a dialog for the first one missing.
        assertNotNull(text(dialog(), "请输入内容和标题"));
        type(add, R.id.title, "分数加法");
        type(add, R.id.content, "1/2+1/3");
        add.findViewById(R.id.add).performClick();
        assertNotNull(text(dialog(), "请选择图片"));
        // The picture list comes from another module's R class.
        RecyclerView pictures = add.findViewById(com.dwabsxp.aavkgvptd.xpmh.R.id.rv);
        // Tapping the first cell of the picture list starts the picker, and one picture is chosen.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick(add, 1);
        add.findViewById(R.id.add).performClick();
        assertNotNull(text(dialog(), "输入分数"));
        type(add, R.id.fs, "80");
        add.findViewById(R.id.add).performClick();
        assertTrue(add.isFinishing());

        host.pause().resume();
        idle(100);
        // The fragment's grid is found through yet another R class.
        RecyclerView grid = host.get().findViewById(com.host.app.res.R.id.rv);
        assertNotNull(text(grid, "分数加法"));
        // Opening a saved question fills content and score from it.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        AddctActivity open = (AddctActivity) Hosts.next();
        assertEquals("1/2+1/3", ((EditText) open.findViewById(R.id.content)).getText().toString());
        assertEquals("80", ((EditText) open.findViewById(R.id.fs)).getText().toString());
        type(open, R.id.fs, "95");
        open.findViewById(R.id.add).performClick();
        host.pause().resume();
        idle(100);
        // Saving the opened question updates it in place: still one item, now showing the new
        // score 95.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNotNull(text(grid, "95"));
    }

    @Test
    public void picturePathsJoinAndSplit() {
        // The asserts pin the joining rules: commas between items, at most three items joined (the
        // fourth, "d", is dropped), and empty items kept, so ["", "b"] gives ",b".
        assertEquals("a,b,c", Util.getstr(Arrays.asList("a", "b", "c", "d")));
        assertEquals(",b", Util.getstr(Arrays.asList("", "b")));
        // Splitting drops trailing empty pieces, as String.split does, yet an empty string still
        // gives one empty item.
        assertEquals(Arrays.asList("a", "b"), Util.getlist("a,b,,"));
        assertEquals(Arrays.asList(""), Util.getlist(""));
    }
}
