// Stands in for the app's own backend server (config, ad switches, policy pages), answering from a
// JSON data file so the app can run without the outside server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {

    /**
     * Starts on the given port (0 = any free port) with the data file named by the system property
     * "app.server.data", by default stubs/server/app-server.json.
     */
    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("app.server.data", "stubs/server/app-server.json")));
    }

    /**
     * Starts with the given data file: "configs" by key, "switches" by channel, "policies" by
     * umengid and channelId; the pages the policies name are files beside the data file.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        Path dir = data.toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root, dir);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", "server error");
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, JsonObject root, Path dir) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = params(exchange);
        switch (path) {
            case "api/queryConfigByKey": {
                JsonElement config = root.getAsJsonObject("configs").get(params.get("key"));
                sendJson(exchange, config != null ? config.toString() : notFound());
                return;
            }
            case "api/vip/queryCloseSwitch": {
                JsonElement list = root.getAsJsonObject("switches").get(params.get("channel"));
                sendJson(exchange, list != null ? ok(list) : notFound());
                return;
            }
            case "api/getPolicyInfo": {
                // A policy is published for one channel: the umengid and the channelId sent must match.
                JsonElement policy = root.getAsJsonObject("policies").get(params.get("umengid"));
                boolean found = policy != null && policy.getAsJsonObject().get("channelId").getAsString().equals(params.get("channelId"));
                sendJson(exchange, found ? ok(policy) : notFound());
                return;
            }
        }
        // Any other path is one of the pages the policies name (the part before '#' or '?').
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("policies").entrySet()) {
            String page = entry.getValue().getAsJsonObject().get("pageUrl").getAsString().split("[#?]")[0];
            if (page.equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readString(dir.resolve(page)));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found");
    }

    private static String ok(JsonElement obj) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        answer.add("obj", obj);
        return answer.toString();
    }

    private static String notFound() {
        return "{\"code\":404,\"msg\":\"not found\"}";
    }

    /**
     * The query parameters and, for a form POST, the form fields.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Usage: AppServer [port] [data file]; prints the port it listens on.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("AppServer port " + server.getAddress().getPort());
    }
}
