/*
 * Checks the 我的 page and the screens it opens, under Robolectric. settings hosts a fresh
 * SettingFragment in a plain AppCompatActivity after the ad SDK is initialised. click idles the
 * main looper so that started intents and toasts are posted before they are read. The
 * personalised-ads test reads the flag back from the SDK config JSON and builds a second page to
 * see the choice kept. The policy tests let the app run until the loading tip hides, then check
 * which URL the WebView loaded: the server page, or a bundled asset when no channel is sent or the
 * server cannot be reached.
 */
package com.syderex.alll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syderex.alll.activity.AboutActivity;
import com.syderex.alll.activity.FeedbackActivity;
import com.syderex.alll.activity.PrivacyActivity;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.fragment.SettingFragment;
import com.syderex.alll.util.Url;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 我的 page (SettingFragment), feedback, the policy pages and about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The 我的 page after the launch has started the ad SDK. Hosted on its own.
     */
    private static View settings() {
        // Initialised before the fragment is created, as the launch does, so TTAdSdk.getAdConfig
        // has a config for personalAds to read.
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
            public void success() {
            }

            public void fail(int code, String msg) {
            }
        });
        // A bare AppCompatActivity is enough to host the fragment, which goes under
        // android.R.id.content.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingFragment page = new SettingFragment();
        // commitNow attaches the fragment synchronously, so requireView already has the created
        // view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.requireView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Each call removes the intent it returns, so every click is paired with exactly one read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a new page on every call, clicks the row and starts the requested activity through
     * Hosts.next.
     */
    private static Activity open(int row) throws Exception {
        click(settings(), row);
        return Hosts.next();
    }

    private static int icon(View root) {
        ImageView view = root.findViewById(R.id.qib_user_notice);
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells the
        // open icon from the close icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String personalAds() {
        // Greedy matching keeps the digit from the last "value":"d" pair in the data string; for
        // example [{"name":"personal_ads_type","value":"0"}] gives "0". Where no pair matches, the
        // whole string comes back unchanged.
        return TTAdSdk.getAdConfig().getData().replaceAll(".*\"value\":\"(\\d)\".*", "$1");
    }

    @Test
    public void rowsOpenTheirPagesAndTheFilingNumberShows() {
        View page = settings();
        click(page, R.id.feedback);
        // Because started() consumes each intent, the reads below stay aligned with their clicks.
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
        click(page, R.id.policy);
        Intent agreement = started();
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        // Type 1 is the user agreement and type 0 the privacy policy, matching the #agreement and
        // #privacy fragments in the policy test.
        assertEquals(1, agreement.getIntExtra("type", -1));
        click(page, R.id.layoutPrivacy);
        assertEquals(0, started().getIntExtra("type", -1));
        click(page, R.id.layoutAbout);
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        // Compared with the string resource rather than a literal, so the check follows the
        // resource.
        String filing = RuntimeEnvironment.getApplication().getString(R.string.beianhao1);
        assertEquals(filing, ((TextView) page.findViewById(R.id.beian_numb)).getText().toString());
    }

    @Test
    public void personalisedAdsToggleIsKeptAcrossARestartAndGivenToTheSdk() {
        View page = settings();
        // Channel tecent: the toggle is not offered.
        assertEquals(View.GONE, page.findViewById(R.id.qib_user_notice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.qtv_user_notice).getVisibility());
        // Though both views are gone, the icon still reflects the setting and performClick still
        // reaches their listeners; the default is on, given to the SDK as 1.
        assertEquals(R.mipmap.icon_set_notice_open, icon(page));
        assertEquals("1", personalAds());

        // Turning it off swaps the icon and writes 0 into the SDK config at once.
        click(page, R.id.qib_user_notice);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, icon(page));
        assertEquals("0", personalAds());

        // A new fragment in a new host plays the restart; it must show the stored choice.
        View again = settings();
        assertEquals(R.mipmap.icon_set_notice_close, icon(again));
        assertEquals("0", personalAds());
        // The text label toggles the same setting as the icon.
        click(again, R.id.qtv_user_notice);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_open, icon(again));
        assertEquals("1", personalAds());
    }

    @Test
    public void feedbackSubmitConfirmsClearsAndCloses() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) open(R.id.feedback);
        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("希望增加夜间模式");
        // Passes the decor view because click searches for the id from any root view.
        click(feedback.getWindow().getDecorView(), R.id.btnSubmit);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // texts joins the text of every TextView, so contains finds the tip wherever it sits in
        // the dialog's layout.
        assertTrue(texts(tip.getWindow().getDecorView()).contains("提交成功"));
        assertEquals("", content.getText().toString());
        // The tip is still showing while the activity is already finishing.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity about = open(R.id.layoutAbout);
        assertEquals("V1.3", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /**
     * Depth-first, one line per child; a TextView returns its own text without searching further,
     * and any other non-group view adds an empty line.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** Opens a policy row and lets the app run until its loading tip hides; returns the WebView. */
    private static WebView policy(int row) throws Exception {
        Activity page = open(row);
        // The loading tip is taken as the latest dialog right after the page starts; the loop
        // allows up to 100 runs of 100 ms, about 10 s.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            Hosts.run(Duration.ofMillis(100));
        }
        assertFalse(loading.isShowing());
        return page.findViewById(R.id.webView);
    }

    @Test
    public void policyPagesComeFromTheServerForChannel13() throws Exception {
        // These tests call Hosts.start first, as what the page shows depends on a request to
        // Url.baseUrl.
        Hosts.start();
        // The server has the pages for channelId 13 only (ChannelIdConfig: tecent -> 13).
        assertEquals(Url.baseUrl + "policy.html#agreement", shadowOf(policy(R.id.policy)).getLastLoadedUrl());
        WebView web = policy(R.id.layoutPrivacy);
        assertEquals(Url.baseUrl + "policy.html#privacy", shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called by hand on the shadow's client, since no page finishes loading
        // here; the app then evaluates textModify with the app name.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("textModify('作业帮手')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownChannelGetsNoServerPageAndTheBundledOnesLoad() throws Exception {
        Hosts.start();
        // An app built for a channel ChannelIdConfig does not list: channelId null is sent.
        Application app = RuntimeEnvironment.getApplication();
        // A Resources subclass over the same assets answers R.string.channel with a name the
        // channel table lacks and delegates every other id; it is set into the base context's
        // mResources field so the app's own getString calls see it.
        Resources real = app.getResources();
        ReflectionHelpers.setField(app.getBaseContext(), "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.channel ? "unknown" : super.getString(id);
                    }
                });
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(policy(R.id.policy)).getLastLoadedUrl());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(policy(R.id.layoutPrivacy)).getLastLoadedUrl());
        // Both bundled pages must define the script functions, so JavaScript evaluated after
        // loading has something to call.
        for (String name : new String[]{"user_agreement.html", "privacy_policy.html"}) {
            try (InputStream in = app.getAssets().open(name)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("function setCompany(") && html.contains("function textModify("));
            }
        }
    }

    @Test
    public void networkErrorLoadsTheBundledPages() throws Exception {
        String server = Url.baseUrl;
        // Port 0 gets a free local port; closing the socket at once leaves a port nothing listens
        // on, so the page request fails with a connection error.
        try (ServerSocket closed = new ServerSocket(0)) {
            Url.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            assertEquals("file:///android_asset/user_agreement.html", shadowOf(policy(R.id.policy)).getLastLoadedUrl());
            assertEquals("file:///android_asset/privacy_policy.html", shadowOf(policy(R.id.layoutPrivacy)).getLastLoadedUrl());
        } finally {
            // Restored in finally because Url.baseUrl is a static field that later tests in the
            // same JVM also read.
            Url.baseUrl = server;
        }
    }
}
