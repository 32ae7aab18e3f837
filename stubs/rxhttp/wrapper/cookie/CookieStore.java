// Stand-in for RxHttp's cookie store: an OkHttp CookieJar that keeps cookies in memory and the
// persistent ones in a folder (one file per host, one Set-Cookie line per cookie).
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File directory;
    private final Map<String, List<Cookie>> memory = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = load(url.host());
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            stored.removeIf(c -> c.name().equals(cookie.name()) && c.domain().equals(cookie.domain())
                    && c.path().equals(cookie.path()));
            // An already expired cookie is the server deleting it.
            if (cookie.expiresAt() > now) {
                stored.add(cookie);
            }
        }
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : stored) {
            if (cookie.persistent()) {
                lines.append(cookie).append('\n');
            }
        }
        try {
            directory.mkdirs();
            Files.write(new File(directory, url.host()).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url.host())) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /** The cookies of a host, read from its file the first time. */
    private List<Cookie> load(String host) {
        List<Cookie> cookies = memory.get(host);
        if (cookies == null) {
            cookies = new ArrayList<>();
            File file = new File(directory, host);
            if (file.exists()) {
                HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        Cookie cookie = Cookie.parse(url, line);
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            memory.put(host, cookies);
        }
        return cookies;
    }
}
