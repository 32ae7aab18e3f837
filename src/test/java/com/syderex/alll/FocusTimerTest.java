/*
 * Drives the focus page in a bare FragmentActivity host, and TomatoActivity, through Robolectric's
 * paused main looper, finding views by their text and clicking the nearest clickable ancestor. The
 * timer test first checks that each of the three buttons starts TomatoActivity with its own type.
 * It then runs one timer: minutes set through a dialog, a run given up after 2 s, a full 1-minute
 * run, and the per-type totals shown when the host resumes. timeFormats checks the clock and total
 * formats directly.
 */
package com.syderex.alll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syderex.alll.activity.TomatoActivity;
import com.syderex.alll.fragment.ZzFrament;
import com.syderex.alll.util.DateUtils;
import com.syderex.alll.util.TimeDownCount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The focus tab, TomatoActivity and the totals per type; the time rules. */
@RunWith(RobolectricTestRunner.class)
public class FocusTimerTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Static so the static host helper can record every activity it builds; close destroys them
     * and empties the list after each test.
     */
    static final List<ActivityController<?>> hosts = new ArrayList<>();

    /** A bare activity hosting the page, as a tab of MainActivity would. */
    static ActivityController<FragmentActivity> host(Fragment page) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle(100);
        return host;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Predicate<View> match) {
        // Pre-order depth-first: a view is tested before its children, so the first match in
        // layout order is returned, or null when nothing matches.
        if (match.test(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return (T) found;
        }
        return null;
    }

    static TextView text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static void click(View root, String text) {
        View v = text(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle(100);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Closes the pages, so the ad events of the next test don't reach them (one JVM, one EventBus). */
    @After
    public void tearDown() {
        close();
    }

    static void close() {
        hosts.forEach(host -> host.pause().stop().destroy());
        hosts.clear();
    }

    @Test
    public void timerSavesFocusedSecondsShownPerTypeOnTheTab() throws Exception {
        Hosts.start();
        ActivityController<FragmentActivity> host = host(new ZzFrament());
        int[] buttons = {R.id.qib1, R.id.qib2, R.id.qib3};
        for (int type = 0; type < 3; type++) {
            host.get().findViewById(buttons[type]).performClick();
            idle(100);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TomatoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        host.get().findViewById(R.id.qib2).performClick();
        idle(100);
        Activity tomato = Hosts.next();
        View screen = tomato.getWindow().getDecorView();
        TextView clock = tomato.findViewById(R.id.tomatoView);

        click(screen, "设置");
        EditText minutes = find(dialog(), v -> v instanceof EditText);
        assertEquals(InputType.TYPE_CLASS_NUMBER, minutes.getInputType() & InputType.TYPE_MASK_CLASS);
        // Eleven digits do not fit an int, and the dialog answers with a toast instead of setting
        // the time.
        minutes.setText("99999999999");
        click(dialog(), "确定");
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        minutes.setText("1");
        click(dialog(), "确定");
        assertEquals("1:00", clock.getText().toString());

        click(screen, "开始");
        idle(2000);
        // Two seconds after starting, a 1-minute timer shows 00:58; the running clock uses
        // two-digit minutes while the set value showed 1:00.
        assertEquals("00:58", clock.getText().toString());
        click(screen, "设置");
        assertEquals("请先停止在计时的番茄钟", ShadowToast.getTextOfLatestToast());
        click(screen, "放弃");
        click(dialog(), "结束");
        assertEquals("00:00", clock.getText().toString());

        click(screen, "开始");
        // 61 s covers the whole minute, after which a dialog must be confirmed.
        idle(61000);
        click(dialog(), "确认");
        assertEquals("00:00", clock.getText().toString());
        tomato.finish();

        host.pause().resume();
        // Type 1 totals 62 s, matching the 2 s of the given-up run plus the full 60 s; the other
        // two types stay at zero.
        assertEquals("0小时1分2秒", ((TextView) host.get().findViewById(R.id.tv2)).getText().toString());
        assertEquals("0小时0分0秒", ((TextView) host.get().findViewById(R.id.tv1)).getText().toString());
        assertEquals("0小时0分0秒", ((TextView) host.get().findViewById(R.id.tv3)).getText().toString());
    }

    @Test
    public void timeFormats() {
        // 59999 ms shows 00:59, so partial seconds are dropped, and 6015000 ms shows 100:15, so
        // minutes grow past two digits.
        assertEquals("00:59", TimeDownCount.formatTime(59999));
        assertEquals("02:05", TimeDownCount.formatTime(125999));
        assertEquals("10:09", TimeDownCount.formatTime(609000));
        assertEquals("100:15", TimeDownCount.formatTime(6015000));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("1小时2分5秒", DateUtils.getcoutday(3725));
        assertTrue(DateUtils.getDateByStrings().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
