/*
 * Tests the screens that turn a picture into text and recognise objects in a picture, under
 * Robolectric. Each runs against a local HTTP server that replaces the app's OCR base URL for one
 * screen load. Screens are reached the way users reach them: through MainActivity or HomeFragment,
 * the picker and the camera screen. Each start is captured with the started helper, and results
 * are fed back with receiveResult. setUp changes static ad settings that later steps depend on,
 * and tearDown restores the ad app id. Waiting is done by until, which advances the main looper
 * while real threads and the server answer.
 */
package com.syderex.alll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sun.net.httpserver.HttpServer;
import com.syderex.alll.activity.*;
import com.syderex.alll.ad.AdConfig;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.entity.MediaModel;
import com.syderex.alll.entity.Tab2Model;
import com.syderex.alll.fragment.HomeFragment;
import com.syderex.alll.fragment.Tab2Fragment;
import com.syderex.alll.util.Url;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Picture to text, and the object recognition screens, against the OCR stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest {

    /**
     * Saved before setUp overwrites the static ad app id, so tearDown can put it back for other
     * tests.
     */
    private final String appId = AdConfig.getAdAppId();
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        // Ads stay enabled, so the video-ad gate that started waits past is part of every tap.
        AdConfig.adDisable = false;
        // RecognitionActivity asks the service only with this ad app id (or ads off).
        AdConfig.setAdAppId("1");
        // As LauncherActivity leaves it: the ad SDK (stand-in, "no fill") started.
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
            public void success() {}

            public void fail(int code, String msg) {}
        });
        // Camera and storage are granted here, and the camera test later denies and re-grants
        // camera access for itself.
        shadowOf(App.getContext()).grantPermissions("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // A bare AppCompatActivity hosts HomeFragment and is the caller for screens started
        // directly.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdConfig.setAdAppId(appId);
    }

    @Test
    public void pictureToTextCopyShareSave() throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "words.png");
        // A white 900x240 canvas with 96px text at baseline y=150 keeps "HELLO WORLD" fully inside
        // the image for the recogniser.
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(96);
        new Canvas(bitmap).drawText("HELLO WORLD", 40, 150, paint);
        save(bitmap, picture);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tab2Fragment tab = (Tab2Fragment) main.getSupportFragmentManager().getFragments().get(0);
        // The refresh makes the tab list its files, and the count is waited to one here so that
        // saving the text later brings it to two.
        main.findViewById(R.id.qtv_refresh).performClick();
        until(() -> tab.getAdapter().getItemCount() == 1);

        Intent pick = started(main, main.findViewById(R.id.qib_to_text));
        Activity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        // Position 0 is the only picture in the store, the one just saved.
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        // Returning the picker's result makes MainActivity start DistinguishActivity with the
        // chosen path.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(picture.getPath(), open.getStringExtra("PicturePath"));
        Activity page = Robolectric.buildActivity(DistinguishActivity.class, open).setup().get();
        // Read right after setup, while the loading tip is still up.
        assertEquals("正在提取...", tip());
        EditText text = page.findViewById(R.id.et_distinguish);
        // Both the text and the preview image load, so the test waits for both before reading the
        // words.
        until(() -> text.length() > 0 && ((ImageView) page.findViewById(R.id.iv_distinguish)).getDrawable() != null);
        String words = text.getText().toString();
        // contains rather than equals, so extra characters around the recognised words don't fail
        // the test.
        assertTrue(words, words.contains("HELLO WORLD"));

        page.findViewById(R.id.qib_distinguish_copy).performClick();
        assertEquals(words, page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功~", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.qib_distinguish_share).performClick();
        // Sharing starts a chooser, and the text intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(words, share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.top_bar_right_image).performClick();
        until(page::isFinishing);
        // The saved file's path comes back as the "SaveData" Tab2Model in the result intent.
        File file = new File(shadowOf(page).getResultIntent().<Tab2Model>getParcelableExtra("SaveData").getPath());
        assertEquals(App.getContext().getDownloadPath(), file.getParent());
        assertTrue(file.getName().endsWith(".txt"));
        assertEquals(words, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Feeding the save result to MainActivity adds the new file at the head of the tab's list.
        shadowOf(main).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(2, tab.getAdapter().getItemCount());
        assertEquals(file.getName(), tab.getAdapter().getItem(0).getName());
    }

    @Test
    public void distinguishErrors() throws Exception {
        // The path points to no file, so loading fails, and copy, share and save each have nothing
        // to act on.
        Activity page = Robolectric.buildActivity(DistinguishActivity.class,
                new Intent(host, DistinguishActivity.class).putExtra("PicturePath", "/no/such.png")).setup().get();
        until(() -> "文件错误".equals(tip()));
        page.findViewById(R.id.qib_distinguish_copy).performClick();
        assertEquals("无内容可复制", tip());
        page.findViewById(R.id.qib_distinguish_share).performClick();
        assertEquals("无内容可分享", tip());
        page.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("无内容可保存", tip());

        // A zero-byte image is enough, since the local server answers without looking at the
        // upload.
        String picture = empty();
        String token = "{\"access_token\":\"24.t\"}";
        // The token reply has no access_token, so the screen stops before recognition.
        answer(DistinguishActivity.class, picture, "{\"error\":\"invalid_client\"}", 200, "");
        assertEquals("accessToken is null", tip());
        // The token is good, but the recognition request gets status 500.
        answer(DistinguishActivity.class, picture, token, 500, "server error");
        assertEquals("请求错误", tip());
        answer(DistinguishActivity.class, picture, token, 200, "{\"error_code\":110}");
        assertEquals("未识别到内容", tip());
    }

    @Test
    public void homeOpensPickerCameraAndArticles() throws Exception {
        // commitNow makes the fragment's views exist before they are looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        RecyclerView tiles = host.findViewById(R.id.recycler_home1);
        RecyclerView articles = host.findViewById(R.id.recycler_home2);
        until(() -> tiles.getChildCount() == 8 && articles.getChildCount() > 0);
        // The bundled home.json gives the expected article count and the first article's content.
        JSONArray home = new JSONArray(new String(host.getAssets().open("home.json").readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(home.length(), articles.getAdapter().getItemCount());

        assertEquals("水果识别", recognitionTitle(tiles.getChildAt(3)));
        assertEquals("图片识别", recognitionTitle(host.findViewById(R.id.qib_fun1)));
        opens(RecognitionPhotographActivity.class, started(host, host.findViewById(R.id.qib_fun2)));
        Intent article = started(host, articles.getChildAt(0));
        opens(BaikeActivity.class, article);
        assertEquals(home.getJSONObject(0).getString("content"), article.getStringExtra("Content"));
    }

    /** Taps the view, picks in the picker it opens; the recognition title. */
    private String recognitionTitle(View tap) throws Exception {
        Intent pick = started(host, tap);
        opens(PickerMediaActivity.class, pick);
        // The picker is not run: a one-item MediaModel list under "PickerMediaOptions", with
        // result code 1000, is returned directly.
        ArrayList<MediaModel> picked = new ArrayList<>(List.of(new MediaModel("/sdcard/a.png", 0, "")));
        shadowOf(host).receiveResult(pick, 1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", picked));
        Intent open = shadowOf(host).getNextStartedActivity();
        opens(RecognitionActivity.class, open);
        assertEquals("/sdcard/a.png", open.getStringExtra("PicturePath"));
        return open.getStringExtra("Title");
    }

    @Test
    public void recognitionListsKeywordsAndOpensBaike() throws Exception {
        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picture = new File(App.getContext().getCachePath(), "red.png");
        save(red, picture);
        // Hosts.next then yields the activity that this show call started.
        RecognitionActivity.Companion.show(host, "花卉识别", picture.getPath());
        Activity page = Hosts.next();
        RecyclerView list = page.findViewById(R.id.recycler_recognition);
        // A 120x120 solid red square is expected to give two rows: a colour keyword and a shape
        // keyword.
        until(() -> list.getChildCount() == 2);
        View colour = list.getChildAt(0);
        View shape = list.getChildAt(1);
        assertEquals("红色", text(colour.findViewById(R.id.tv_item1)));
        assertEquals("颜色", text(colour.findViewById(R.id.tv_item2)));
        assertEquals("方形图片", text(shape.findViewById(R.id.tv_item1)));
        // Only the colour row opens the encyclopedia page; tapping the shape row starts nothing.
        shape.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        colour.performClick();
        Intent baike = shadowOf(page).getNextStartedActivity();
        opens(BaikeActivity.class, baike);
        assertTrue(baike.getStringExtra("Content").contains("红色"));
    }

    @Test
    public void recognitionEmptyOrMalformedAnswerAndAdGate() throws Exception {
        String picture = empty();
        String token = "{\"access_token\":\"24.t\"}";
        // An empty JSON object counts as no result.
        answer(RecognitionActivity.class, picture, token, 200, "{}");
        assertEquals("未识别到相关结果", tip());
        // Truncated JSON shows no tip and leaves the list empty.
        Activity page = answer(RecognitionActivity.class, picture, token, 200, "{\"result\":[{\"keyword\":");
        assertNull(tip());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_recognition)).getAdapter().getItemCount());
        // After switching the ad app id, even a well-formed keyword answer ends in the no-result
        // tip.
        AdConfig.setAdAppId("5001121");
        answer(RecognitionActivity.class, picture, token, 200, "{\"result\":[{\"keyword\":\"猫\"}]}");
        assertEquals("未识别到相关结果", tip());
    }

    @Test
    public void photographCameraShutterImportAndStrip() throws Exception {
        // A tap before the camera is there (no camera access yet) leaves the shutter on.
        shadowOf(App.getContext()).denyPermissions("android.permission.CAMERA");
        // With camera access denied, tapping the shutter does nothing and it stays clickable.
        View early = Robolectric.buildActivity(RecognitionPhotographActivity.class).setup().get().findViewById(R.id.qib_photograph);
        early.performClick();
        assertTrue(early.isClickable());
        shadowOf(App.getContext()).grantPermissions("android.permission.CAMERA");

        Activity page = Robolectric.buildActivity(RecognitionPhotographActivity.class).setup().get();
        FrameLayout camera = page.findViewById(R.id.fl_camera);
        // The preview is ready once the frame holds one child that has been laid out with a
        // height.
        until(() -> camera.getChildCount() == 1 && camera.getChildAt(0).getHeight() > 0);
        ImageView flash = page.findViewById(R.id.qib_flash);
        // Turning flash on selects it and swaps its icon, and switching cameras turns it off
        // again.
        flash.performClick();
        assertTrue(flash.isSelected() && icon(flash, R.mipmap.ic_photograph_flash));
        page.findViewById(R.id.qib_switch).performClick();
        assertTrue(!flash.isSelected() && icon(flash, R.mipmap.ic_photograph_flash_f));

        View focus = page.findViewById(R.id.camera_focus_view);
        // A touch at (100,100) draws the focus ring at once, and the ring clears on its own later.
        camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(drawn(focus));
        until(() -> !drawn(focus));

        Intent open = started(page, page.findViewById(R.id.qib_photograph));
        opens(RecognitionActivity.class, open);
        assertEquals("拍照识别", open.getStringExtra("Title"));
        // The shot is a JPEG (it starts with the FF D8 marker) sized exactly like the preview
        // view.
        byte[] jpg = Files.readAllBytes(new File(open.getStringExtra("PicturePath")).toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertTrue(jpg[0] == (byte) 0xFF && jpg[1] == (byte) 0xD8);
        assertEquals(camera.getChildAt(0).getWidth() + "x" + camera.getChildAt(0).getHeight(), shot.getWidth() + "x" + shot.getHeight());

        opens(PickerMediaActivity.class, started(page, page.findViewById(R.id.qtv_import)));

        RecyclerView strip = page.findViewById(R.id.recycler_photograph);
        // Tapping position 4 scrolls the strip until position 2 is first visible, and gives the
        // tapped label the highlight colour.
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        until(() -> ((LinearLayoutManager) strip.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        assertEquals(0xFF0A69FF, ((TextView) strip.findViewHolderForAdapterPosition(4).itemView).getCurrentTextColor());
    }

    @Test
    public void baikeShowsTextOrCloses() throws Exception {
        BaikeActivity.Companion.show(host, "番茄学习法");
        Activity page = Hosts.next();
        assertEquals("番茄学习法", text(page.findViewById(R.id.tv_content)));
        assertFalse(page.isFinishing());
        // The top bar's back arrow (the app theme's, on every screen) stands out from the bar.
        View bar = page.findViewById(R.id.topBar), back = page.findViewById(R.id.qmui_topbar_item_left_back);
        // The bar is drawn to a bitmap. Pixels inside the back arrow's bounds are counted when
        // their green channel is more than 100 below the bar's pixel at (1,1). Over 20 such pixels
        // means a visible arrow.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int ground = drawn.getPixel(1, 1), arrow = 0;
        for (int x = 0; x < back.getWidth(); x++)
            for (int y = 0; y < back.getHeight(); y++)
                if (Color.green(ground) - Color.green(drawn.getPixel(back.getLeft() + x, back.getTop() + y)) > 100) arrow++;
        assertTrue("back arrow drawn: " + arrow, arrow > 20);
        // With null content the page finishes straight away.
        BaikeActivity.Companion.show(host, null);
        assertTrue(Hosts.next().isFinishing());
    }

    /** The screen once loaded, when the app's OCR base answers the token and the recognition as given. */
    private Activity answer(Class<? extends Activity> screen, String picture, String token, int status, String body) throws Exception {
        // Port 0 picks a free loopback port. One handler answers the token path with status 200
        // and the given token, and every other path with the given status and body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean isToken = exchange.getRequestURI().getPath().equals("/oauth/2.0/token");
            byte[] bytes = (isToken ? token : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(isToken ? 200 : status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = Url.ocrUrl;
        // Url.ocrUrl is static, so it is restored in finally, and the server stopped, even when a
        // wait fails.
        Url.ocrUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Intent intent = new Intent(host, screen).putExtra("Title", "花卉识别").putExtra("PicturePath", picture);
            Activity page = Robolectric.buildActivity(screen, intent).setup().get();
            // Waits until the loading tip is gone; String.valueOf turns a missing tip into "null",
            // which also ends the wait.
            until(() -> !String.valueOf(tip()).startsWith("正在"));
            return page;
        } finally {
            Url.ocrUrl = base;
            server.stop(0);
        }
    }

    /** Taps the view; the start it leads to (after the video-ad gate). */
    private static Intent started(Activity from, View tap) throws Exception {
        // Clearing first keeps an earlier start from being taken as this tap's result.
        shadowOf(from).clearNextStartedActivities();
        tap.performClick();
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the tip (or loading) on screen. */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown or the latest one is hidden.
        return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView());
    }

    /**
     * Joins the text of every TextView under the view, depth-first.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Runs the main looper until the condition holds, while threads and servers answer. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 s. Each round advances looper time by 100 ms, then sleeps 20 ms of
        // real time so that background threads and the server can run.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static boolean icon(ImageView view, int id) {
        // Compares pixels, since the view's drawable and a freshly loaded one are different
        // objects.
        Bitmap expected = ((BitmapDrawable) view.getContext().getDrawable(id)).getBitmap();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    private static boolean drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A view counts as drawn when its rendering differs from a blank transparent bitmap of the
        // same size.
        return !bitmap.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        // The Pictures folder may not exist yet in a fresh test sandbox.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String empty() throws IOException {
        File file = new File(App.getContext().getCachePath(), "empty.png");
        // Leaves a zero-byte file whose path stands in for a picture.
        new FileOutputStream(file).close();
        return file.getPath();
    }
}
