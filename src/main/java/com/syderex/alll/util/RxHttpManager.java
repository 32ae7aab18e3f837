/*
 * Builds the shared HTTP setup that RxHttp requests use. init installs a cookie-persisting client
 * with 10-second timeouts and turns on debug logging. It also sets a disk cache that is read only
 * when the network request fails. A separate plain client is kept alongside it.
 */
package com.syderex.alll.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {

    /**
     * Built with OkHttp defaults, so it has no cookie jar or timeouts of its own and is
     * independent of the client that init hands to RxHttp.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();

    public static void init(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                //设置超时
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Requests made through RxHttp, such as those in OcrUtils, use this client, so init has to
        // run before the first request.
        RxHttp.init(client);
        RxHttp.setDebug(true, true);
        // The cache directory sits beside the cookie directory under the external cache dir and is
        // capped at 100000 in the library's size unit.
        RxHttpPlugins.setCache(
                new File(application.getExternalCacheDir(), "RxHttpCache"),
                100000L,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        );
        //计算缓存key时忽略time参数
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
