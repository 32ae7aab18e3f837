// Stand-in for RxHttp's request builder (the class the library generates for the app), on OkHttp
// and RxJava 3: GET with query parameters or POST with a form body, answered on Schedulers.io().
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;
import com.syderex.alll.util.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttp {
    private static final String TAG = "RxHttp";
    private static final Gson gson = new Gson();
    private static OkHttpClient client = new OkHttpClient();
    private static boolean debug;

    private final boolean post;
    private final String url;
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    private RxHttp(boolean post, String url) {
        this.post = post;
        // A relative URL is joined to the default domain, as the generated class does.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            this.url = url;
        } else {
            String base = Url.baseUrl.endsWith("/") ? Url.baseUrl : Url.baseUrl + "/";
            this.url = base + (url.startsWith("/") ? url.substring(1) : url);
        }
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Logs each request and its answer; the second flag (long logs in segments) is not needed. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttp get(String url) {
        return new RxHttp(false, url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(true, url);
    }

    /** A query parameter (GET) or form field (POST). */
    public RxHttp add(String key, Object value) {
        keys.add(key);
        values.add(String.valueOf(value));
        return this;
    }

    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    /** The answer parsed from JSON with Gson. */
    public <T> Observable<T> asClass(Class<T> type) {
        return asString().map(body -> gson.fromJson(body, type));
    }

    private String execute() throws IOException {
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < keys.size(); i++) {
                form.add(keys.get(i), values.get(i));
            }
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (int i = 0; i < keys.size(); i++) {
                query.addQueryParameter(keys.get(i), values.get(i));
            }
            request.url(query.build());
        }
        boolean cache = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        String cacheKey = cacheKey();
        int code;
        String body;
        try (Response response = client.newCall(request.build()).execute()) {
            code = response.code();
            body = response.body().string();
        } catch (IOException e) {
            // Network failure: answer from the cache when it holds this request.
            String cached = cache ? RxHttpPlugins.readCache(cacheKey) : null;
            if (cached == null) {
                throw e;
            }
            log("cache for " + url + " after " + e);
            return cached;
        }
        log((post ? "POST " : "GET ") + url + " -> " + code + " " + body);
        if (code < 200 || code > 299) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        if (cache) {
            RxHttpPlugins.writeCache(cacheKey, body);
        }
        return body;
    }

    /** The URL and its parameters, without those the cache is told to leave out. */
    private String cacheKey() {
        StringBuilder key = new StringBuilder(url);
        for (int i = 0; i < keys.size(); i++) {
            if (!RxHttpPlugins.isExcludedCacheKey(keys.get(i))) {
                key.append(key.indexOf("?") < 0 ? '?' : '&').append(keys.get(i)).append('=').append(values.get(i));
            }
        }
        return key.toString();
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
