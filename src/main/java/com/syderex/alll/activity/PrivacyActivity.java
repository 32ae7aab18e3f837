/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * that showRule puts on the launch intent. init reads that extra, sets the top bar title and
 * starts a form POST to api/getPolicyInfo. RxLife delivers the reply on the main thread and ties
 * it to this activity's lifecycle. A reply with code 200 loads Url.baseUrl plus the returned page
 * path. Any other code, or a failed request, loads the matching bundled HTML asset. After each
 * page finishes loading, the WebViewClient calls two page-side JavaScript functions to insert the
 * company and app names.
 */
package com.syderex.alll.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.syderex.alll.R;
import com.syderex.alll.base.BaseActivity;
import com.syderex.alll.entity.ChannelIdConfig;
import com.syderex.alll.entity.PolicyInfoModel;
import com.syderex.alll.util.Url;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {


    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Values for the "type" extra. init tests only for ShowPolicy, so any other value, such as 1
     * or 5, shows the user agreement.
     */
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;

    /**
     * Packs type into the "type" extra that init reads back.
     */
    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void init() {
        // The default is 0, so a launch without the extra shows the privacy policy.
        int type = getIntent().getIntExtra("type", 0);

        // JavaScript has to be on for the setCompany and textModify calls in onPageFinished to run
        // inside the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including the bundled asset fallbacks. Each
                // string resource is wrapped in single quotes as the function argument, and the
                // empty callbacks discard the script results.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });

                webView.evaluateJavascript("textModify('" + getString(R.string.app_name)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        // The client is installed before either request starts, so the first page that loads
        // already gets the names injected.
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            getPolicyInfo();
        } else {
            topBar.setTitle("用户协议");
            getUserRule();
        }


        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });

    }


    /**
     * Same request as getPolicyInfo, but with a different umengid value and the
     * user_agreement.html fallback. The loading indicator shown here is hidden in onError or
     * onComplete, not in onNext.
     */
    private void getUserRule() {
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "com.dwabsxp.aavkgvptd.xpmh.UserRule")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);
                        // Only code 200 is taken to mean getObj() holds a page path. That path is
                        // appended to Url.baseUrl, so it is relative to the server base.
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl(Url.baseUrl + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        // An error ends the stream without onComplete, so the indicator must be
                        // hidden here as well.
                        hideLoading();
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });
    }


    /**
     * Loads the privacy policy. It mirrors getUserRule, differing only in the umengid value and
     * the privacy_policy.html fallback.
     */
    private void getPolicyInfo() {
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "com.dwabsxp.aavkgvptd.xpmh")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl(Url.baseUrl + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });
    }


}
