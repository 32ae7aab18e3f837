/*
 * Each test starts from the app's main screen with the focus tab selected. setUp saves the fields
 * LaunchTest.keep records, points Url.baseUrl at the app.server property, counts every
 * ADCloseEvent on the default EventBus, launches the app and takes item 1 of the pager adapter as
 * the focus fragment; tearDown writes the saved values back. A press clicks one of the focus
 * buttons, and step lets the app run for 300 ms, then returns the activity it asked to start, or
 * null.
 */
package com.syderex.alll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.syderex.alll.activity.TomatoActivity;
import com.syderex.alll.ad.*;
import com.syderex.alll.adapter.FragmentAdapter;
import com.syderex.alll.fragment.ZzFrament;
import com.syderex.alll.util.Url;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video-ad gate before the focus tab's buttons (AdFragment) and the timer's start (AdActivity). */
@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    public static class Closes {
        public int count;

        @Subscribe
        public void on(ADCloseEvent event) {
            count++;
        }
    }

    private final Closes closes = new Closes();
    private Map<Field, Object> saved;
    private ZzFrament focus;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        saved = LaunchTest.keep();
        Url.baseUrl = System.getProperty("app.server");
        EventBus.getDefault().register(closes);
        AdConfig.setAdAppId("1");
        LaunchTest.launch();
        MainActivity main = (MainActivity) Hosts.next();
        // Tab index 1 and pager item 1 both name the focus page, so the fragment taken is the one
        // the tap showed.
        LaunchTest.tap(LaunchTest.find(main.findViewById(R.id.tabs), QMUITabView.class).get(1));
        focus = (ZzFrament) ((FragmentAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        LaunchTest.restore(saved);
    }

    @Test
    public void theVideosEndRunsTheStepOnceAndWithinTheIntervalNoVideoShows() throws Exception {
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        assertEquals(0, press(R.id.qib1).getIntExtra("type", -1));
        assertEquals("the SDK stand-in's no fill", 1, closes.count);
        // This post raises the count to 2, so a count of 2 after the second press means that press
        // showed no video.
        EventBus.getDefault().post(new ADCloseEvent());
        assertNull("the step runs once", step());
        assertEquals(1, press(R.id.qib2).getIntExtra("type", -1));
        assertEquals(2, closes.count);
    }

    @Test
    public void adsOffOrHuaweiOutsideHolidaysRunTheStepAtOnce() throws Exception {
        // With no delay and ads disabled, the press starts the timer without any close event. The
        // returned intent then opens a real TomatoActivity to check that its start button gets the
        // clock running.
        AdActivity.AdDelay = 0;
        AdConfig.adDisable = true;
        Intent timer = press(R.id.qib1);
        assertEquals(0, closes.count);
        ActivityController<TomatoActivity> tomato = Robolectric.buildActivity(TomatoActivity.class, timer).setup();
        Button start = tomato.get().findViewById(R.id.cancel);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the clock runs", "放弃", start.getText().toString());
        tomato.pause().stop().destroy();

        AdConfig.adDisable = false;
        // Outside holidays the huawei channel skips the video, so the count stays 0. Switching to
        // the holiday setting makes the next press show it, and the count becomes 1.
        LaunchTest.channel("huawei");
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        assertEquals(1, press(R.id.qib2).getIntExtra("type", -1));
        assertEquals(0, closes.count);
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        assertEquals(2, press(R.id.qib3).getIntExtra("type", -1));
        assertEquals("on holidays huawei shows the video too", 1, closes.count);
    }

    private Intent press(int button) throws InterruptedException {
        focus.getView().findViewById(button).performClick();
        return step();
    }

    /** Lets the app run, then returns the activity it asked for, if any. */
    private static Intent step() throws InterruptedException {
        Hosts.run(Duration.ofMillis(300));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
