/*
 * Robolectric tests of the slider check screen, the launch screen's config requests and the four
 * main tabs. setUp starts the host, snapshots every non-final static field of AdConfig,
 * AdActivity, Url and App through keep, and points Url.baseUrl at the local app server. tearDown
 * puts the snapshot back, so ad flags, delays and a swapped App context set during one test do not
 * reach the next. launch builds LauncherActivity and runs the app until it asks for another
 * screen. opened then reads which screen that was, and channel swaps the context through which the
 * app reads its channel.
 */
package com.syderex.alll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.sun.net.httpserver.HttpServer;
import com.syderex.alll.activity.*;
import com.syderex.alll.ad.*;
import com.syderex.alll.adapter.FragmentAdapter;
import com.syderex.alll.fragment.*;
import com.syderex.alll.util.*;

import java.lang.reflect.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import server.AppServer;

/** The slider check, the launch against stubs/server's AppServer, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The snapshot that keep takes in setUp and restore writes back in tearDown.
     */
    private Map<Field, Object> saved;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        saved = keep();
        // Each launch asks this address unless a test overrides it for its own server.
        Url.baseUrl = System.getProperty("app.server");
    }

    @After
    public void tearDown() throws Exception {
        restore(saved);
    }

    /**
     * The real graphics mode gives actual pixels, which the gap search and the sameAs comparisons
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sliderMissResetsThePuzzleAndAHitOpensTheLaunch() throws Exception {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        View puzzle = verify.findViewById(R.id.slideimga);
        SeekBar bar = verify.findViewById(R.id.seekBar1);
        TextView result = verify.findViewById(R.id.resultText);
        Bitmap first = draw(puzzle);
        // A drag to a tenth of the track is expected to miss. The result shows the failure text,
        // the bar returns to 0 and the puzzle is redrawn with a new gap.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 0.1f);
        touch(bar, MotionEvent.ACTION_UP, 0.1f);
        // Lets any reset the screen posted to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证失败", result.getText().toString());
        assertEquals(0, bar.getProgress());
        Bitmap reset = draw(puzzle);
        assertFalse("a new gap", reset.sameAs(first));

        // Finds the gap as the eye does: with the piece on it, the picture shows in full what the
        // gap showed at a third of its brightness.
        float best = 0;
        // The finger stays down while the bar sweeps from 0.3 to 1 in steps of 0.02, about 36
        // positions. Each position is drawn and scored against the reset picture, and the position
        // with the most matching pixels wins.
        int most = 0;
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        for (float at = 0.3f; at <= 1; at += 0.02f) {
            touch(bar, MotionEvent.ACTION_MOVE, at);
            int lit = lit(draw(puzzle), reset);
            if (lit > most) {
                most = lit;
                best = at;
            }
        }
        // More than 300 matching pixels counts as the piece sitting on the gap, not a chance
        // overlap.
        assertTrue("the piece fills the gap", most > 300);
        // The finger moves back to the best position and lifts there, which must pass the check
        // and start LauncherActivity.
        touch(bar, MotionEvent.ACTION_MOVE, best);
        touch(bar, MotionEvent.ACTION_UP, best);
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("验证成功,耗时:"));
        assertEquals(LauncherActivity.class, opened());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void launchAppliesTheServersConfigStartsTheAdSdkAndOpensMain() throws Exception {
        launch();   // as shipped: asks with the app id the app was built with
        // The asserts pin what the shared server data gives for the app id the app was built with:
        // holiday mode and a 3-minute ad delay.
        assertEquals(AdConfig.VACATION_HOLIDAY, AdConfig.vacation);
        assertEquals(3 * 60 * 1000, AdActivity.AdDelay);

        // App id "1" gets its own entry in the server data, with its code ids and switches.
        AdConfig.setAdAppId("1");
        LauncherActivity launcher = launch();
        assertEquals(MainActivity.class, opened());
        assertEquals(launcher.getString(R.string.beianhao1), ((TextView) launcher.findViewById(R.id.beian_numb)).getText().toString());
        // The five code ids, in the order splash, video, dialog, banner and feed, are compared as
        // one space-joined string.
        assertEquals("887000001 947000002 947000003 947000004 947000005", AdConfig.getSplashCodeId() + " " + AdConfig.getVideoCodeId()
                + " " + AdConfig.getDialogCodeId() + " " + AdConfig.getBannerCodeId() + " " + AdConfig.getFeedCodeId());
        assertEquals(AdConfig.VACATION_HOLIDAY, AdConfig.vacation);
        assertEquals(2 * 60 * 1000, AdActivity.AdDelay);
        assertFalse(AdConfig.adDisable);
        assertTrue(AdConfig.isShowSplashAd && AdConfig.Videoshow && AdConfig.Dialogshow && AdConfig.Bannershow && AdConfig.Feedshow);
        assertTrue(adLog().contains("初始化成功"));
        // The splash counter in the "adsp" preferences rises when a splash is requested.
        assertTrue("the splash was asked for", new SharedPreferencesUtils(launcher, "adsp").getsplan() > 0);

        // A returning launch asks with the app id it keeps.
        ShadowLog.clear();
        // The log was cleared just before this launch, so adLog only sees lines from this launch.
        AdConfig.setAdAppId("5001234");
        launch();
        assertEquals(MainActivity.class, opened());
        assertTrue("status 0 on version 1.3", AdConfig.adDisable);
        assertEquals(AdConfig.VACATION_OFF_WORK_NOSPLASHAD, AdConfig.vacation);
        assertEquals(5 * 60 * 1000, AdActivity.AdDelay);
        assertTrue("zol stops the splash on huawei only", AdConfig.isShowSplashAd);
        assertEquals("887000001", AdConfig.getSplashCodeId());
        // No start-of-initialisation line appears in this launch's log.
        assertFalse(adLog().contains("开始初始化"));
    }

    @Test
    public void configBranchesOnHuaweiAndServerErrorCodes() throws Exception {
        // The JSON is written with single quotes and turned into double quotes so the literal
        // stays readable. It holds three configs keyed by app id, one channel's switches and an
        // empty set of policies.
        Path data = Files.createTempFile("app-server", ".json");
        Files.writeString(data, ("{'configs':{"
                + "'h':{'code':200,'closeAd':1,'vacation':0,'obj':{'status':'1','adMode':'7','adDelay':'soon','zol':'1'}},"
                + "'bad':{'code':500,'closeAd':0},"
                + "'ok':{'code':200,'closeAd':0,'obj':{'status':'1','adMode':'1','adDelay':'1'}}},"
                + "'switches':{'huawei':[{'sName':'2','isOpen':'0'},{'sName':'3','isOpen':'0'}]},'policies':{}}").replace('\'', '"'));
        // A second server on a free port serves only this file, for this test alone.
        HttpServer server = AppServer.start(0, data);
        try {
            Url.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            channel("huawei");
            AdConfig.setAdAppId("h");
            LauncherActivity launcher = launch();
            // On this channel, the filing label comes from R.string.beianhao, not from beianhao1
            // as in the launch test.
            assertEquals(launcher.getString(R.string.beianhao), ((TextView) launcher.findViewById(R.id.beian_numb)).getText().toString());
            assertTrue("closeAd", AdConfig.adDisable);
            assertEquals("unknown mode keeps the server's", 0, AdConfig.vacation);
            assertEquals("bad delay keeps the old", 60 * 60 * 1000, AdActivity.AdDelay);
            assertFalse("zol on huawei", AdConfig.isShowSplashAd);
            assertTrue(!AdConfig.Videoshow && !AdConfig.Dialogshow && AdConfig.Bannershow && AdConfig.Feedshow);

            AdConfig.setAdAppId("bad");
            launch();
            assertFalse("non-200 with closeAd 0 turns ads back on", AdConfig.adDisable);
            assertTrue(adLog().contains("初始化成功"));

            // "tecent" has no entry under switches in the file.
            channel("tecent");
            AdConfig.setAdAppId("ok");
            launch();
            // An adDelay of "1" becomes 60 000 ms, so the server gives the delay in minutes, in
            // line with 2, 3 and 5 minutes in the launch test.
            assertEquals(60 * 1000, AdActivity.AdDelay);
            assertTrue("no switches for the channel: ads off", AdConfig.adDisable);
            assertEquals(MainActivity.class, opened());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void serverErrorsAndAnEmulatorDoNotStopTheLaunch() throws Exception {
        // An emulator-like fingerprint, which must switch ads off without stopping the launch.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64");
        // The handler runs on the server's threads, so the list is synchronized.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Every request gets 503 with no body (-1).
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            Url.baseUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            AdConfig.setAdAppId("1");
            LauncherActivity launcher = launch();
            assertEquals(MainActivity.class, opened());
            assertTrue("ads off on an emulator", AdConfig.adDisable);
            assertEquals("no splash", 0, new SharedPreferencesUtils(launcher, "adsp").getsplan());
            // The config key is asked three times, the first request plus two retries, and then
            // the close switch once. The order is fixed.
            assertEquals("two retries", List.of("/api/queryConfigByKey", "/api/queryConfigByKey", "/api/queryConfigByKey",
                    "/api/vip/queryCloseSwitch"), asked);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void mainHasFourTabsThatSwitchTheirPages() throws Exception {
        AdConfig.setAdAppId("1");
        launch();
        // The launch left MainActivity's intent queued, and Hosts.next builds it.
        MainActivity main = (MainActivity) Hosts.next();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.pager);
        String[] names = {"作业扫描", "专注改作业", "作业日历", "我的"};
        Class<?>[] pages = {Tab2Fragment.class, ZzFrament.class, RecordFragment.class, SettingFragment.class};
        assertEquals(4, tabs.getTabCount());
        // Page 0 is visited last, so that tap has to switch back from page 3.
        for (int i : new int[]{1, 2, 3, 0}) {
            // find lists tab views in tree order, and the test takes position i to be tab i.
            tap(find(tabs, QMUITabView.class).get(i));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[i], tabs.getTab(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((FragmentAdapter) pager.getAdapter()).getItem(i);
            // The adapter's item must be the expected fragment type and be visible, resumed and
            // inflated.
            assertTrue(pages[i].isInstance(page) && page.isMenuVisible() && page.isResumed() && page.getView() != null);
        }
    }

    /** Starts the launch screen and runs the app until it asks for the next screen. */
    static LauncherActivity launch() throws InterruptedException {
        // The empty loop drains intents queued by earlier launches, so the wait below only sees
        // what this launcher starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The wait runs at most 150 rounds of 200 ms (about 30 s). peek leaves the intent queued
        // for opened or Hosts.next.
        for (int i = 0; i < 150 && shadowOf(launcher).peekNextStartedActivity() == null; i++) {
            Hosts.run(Duration.ofMillis(200));
        }
        return launcher;
    }

    private static Class<?> opened() throws ClassNotFoundException {
        // This takes the next started intent off the queue. If none is queued, it throws.
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String adLog() {
        StringBuilder text = new StringBuilder();
        // Every message logged under that tag, one per line, in log order.
        ShadowLog.getLogsForTag("广告TAG").forEach(item -> text.append(item.msg).append('\n'));
        return text.toString();
    }

    /** Makes App.getContext(), where the app reads its channel, answer the given channel. */
    static void channel(String name) throws Exception {
        App real = (App) RuntimeEnvironment.getApplication();
        Resources res = real.getResources();
        // The copy shares the real assets, metrics and configuration and overrides only
        // getString(int) for R.string.channel. Other accessors return the real value.
        Resources changed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.channel ? name : super.getString(id);
            }
        };
        // App is in the keep list, so tearDown restores the real static context.
        Field context = App.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, new App() {
            {
                // The instance initializer attaches the real application as the base context, so
                // every call except getResources goes to it.
                attachBaseContext(real);
            }

            @Override
            public Resources getResources() {
                return changed;
            }
        });
    }

    /** The app's static state that tests change, to be put back afterwards. */
    static Map<Field, Object> keep() throws IllegalAccessException {
        Map<Field, Object> saved = new HashMap<>();
        for (Class<?> type : new Class<?>[]{AdConfig.class, AdActivity.class, Url.class, App.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields that can be set again are kept: static fields that are not final.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    saved.put(field, field.get(null));
                }
            }
        }
        return saved;
    }

    static void restore(Map<Field, Object> saved) throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            // These Field objects were made accessible in keep, so private fields can be set here.
            entry.getKey().set(null, entry.getValue());
        }
    }

    static List<View> find(View root, Class<?> type) {
        // A depth-first walk that adds a parent before its children.
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0.5f);
        touch(view, MotionEvent.ACTION_UP, 0.5f);
    }

    /** A touch at the given part of the view's inner width, halfway down. */
    private static void touch(View view, int action, float at) {
        // at is a fraction of the width inside the padding. For example, width 500 with 20 padding
        // on each side and at 0.1 gives x = 20 + 0.1 × 460 = 66. Each event's down time and event
        // time are the current uptime.
        float x = view.getPaddingLeft() + at * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the view's laid-out size, so the view must have been measured first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels bright now that showed at a third of that (the gap's shade) before. */
    private static int lit(Bitmap now, Bitmap before) {
        int lit = 0;
        // Pixels are walked row by row through one flat index, and both bitmaps must share the
        // same size.
        for (int i = 0; i < now.getWidth() * now.getHeight(); i++) {
            int a = now.getPixel(i % now.getWidth(), i / now.getWidth());
            int b = before.getPixel(i % now.getWidth(), i / now.getWidth());
            boolean third = true;
            // Shifts 0, 8 and 16 pick blue, green and red. Each channel now must be within 24 of
            // three times its earlier value, and alpha is ignored.
            for (int shift = 0; shift <= 16; shift += 8) {
                third &= Math.abs((a >> shift & 0xff) - 3 * (b >> shift & 0xff)) <= 24;
            }
            // The pixel must also be bright: its three channels must add up to more than 150. For
            // example, (30,40,20) before and (90,118,62) now match within 2 and add up to 270, so
            // the pixel counts.
            lit += third && (a & 0xff) + (a >> 8 & 0xff) + (a >> 16 & 0xff) > 150 ? 1 : 0;
        }
        return lit;
    }
}
