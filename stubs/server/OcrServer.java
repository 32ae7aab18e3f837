// Stands in for the outside OCR / image recognition service (token, text recognition through
// Debian's tesseract, and a plain image description computed from the picture it is sent).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers HTTP on the loopback address for one token path and two recognition paths. The token
 * issuer and the recognition handlers share one in-memory token set, so a caller must first get a
 * token from this same server before either recognition path will answer. Text comes from running
 * a local tesseract process. The classification answer is built only from sampled pixel colours
 * and the picture's aspect ratio, not from recognising what the picture shows.
 */
public class OcrServer {

    private static final String[] COLOURS = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "灰色", "黑色"};

    /**
     * Starts on the given port (0 = any free port); the paths are those under the service base.
     */
    public static HttpServer start(int port) throws IOException {
        Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange, tokens);
            } catch (Exception e) {
                e.printStackTrace();
                AppServer.send(exchange, 500, "text/plain", "server error");
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Set<String> tokens) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = AppServer.params(exchange);
        if (path.equals("/oauth/2.0/token")) {
            // Only grant_type is checked here: client_id and client_secret are never read, so any
            // caller gets a token. An OAuth client-credentials endpoint normally authenticates the
            // client and rejects unknown ones.
            if (!"client_credentials".equals(params.get("grant_type"))) {
                AppServer.sendJson(exchange, "{\"error\":\"unsupported_grant_type\",\"error_description\":\"The authorization grant type is not supported\"}");
                return;
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 2592000);
            AppServer.sendJson(exchange, answer.toString());
            return;
        }
        boolean ocr = path.equals("/rest/2.0/ocr/v1/accurate_basic");
        if (!ocr && !path.equals("/rest/2.0/image-classify/v2/advanced_general")) {
            AppServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        // Issued tokens stay valid until the process stops. The advertised expires_in is never
        // enforced.
        if (!tokens.contains(params.get("access_token"))) {
            AppServer.sendJson(exchange, error(110, "Access token invalid or no longer valid"));
            return;
        }
        byte[] image = Base64.getMimeDecoder().decode(params.get("image"));
        AppServer.sendJson(exchange, ocr ? accurateBasic(image) : advancedGeneral(image));
    }

    /**
     * Runs tesseract on the picture and answers its non-empty lines.
     */
    private static String accurateBasic(byte[] image) throws Exception {
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, image);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                return error(216201, "image format error");
            }
            JsonArray words = new JsonArray();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("words", line.trim());
                    words.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("words_result", words);
            answer.addProperty("words_result_num", words.size());
            return answer.toString();
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /**
     * Describes the picture by what can be measured: its dominant colour, brightness and shape.
     */
    private static String advancedGeneral(byte[] image) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return error(216201, "image format error");
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int step = Math.max(1, Math.max(w, h) / 200);
        int[] counts = new int[COLOURS.length];
        double luma = 0;
        int samples = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int rgb = picture.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                counts[colour(r, g, b)]++;
                luma += (0.299 * r + 0.587 * g + 0.114 * b) / 255;
                samples++;
            }
        }
        int dominant = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[dominant]) {
                dominant = i;
            }
        }
        double share = (double) counts[dominant] / samples;
        int brightness = (int) Math.round(luma / samples * 100);

        JsonObject baike = new JsonObject();
        baike.addProperty("description", String.format("这张图片宽%d像素、高%d像素，平均亮度为%d%%，主要颜色是%s，约占画面的%d%%。",
                w, h, brightness, COLOURS[dominant], Math.round(share * 100)));
        JsonObject colour = new JsonObject();
        colour.addProperty("keyword", COLOURS[dominant]);
        colour.addProperty("root", "颜色");
        colour.addProperty("score", round(share));
        colour.add("baike_info", baike);

        double ratio = (double) Math.min(w, h) / Math.max(w, h);
        JsonObject shape = new JsonObject();
        shape.addProperty("keyword", ratio >= 0.95 ? "方形图片" : w > h ? "横向图片" : "纵向图片");
        shape.addProperty("root", "形状");
        shape.addProperty("score", round(ratio >= 0.95 ? ratio : 1 - ratio));

        JsonArray result = new JsonArray();
        result.add(colour);
        result.add(shape);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("result_num", result.size());
        return answer.toString();
    }

    /**
     * Index into COLOURS: black, white and grey first, then the hue band.
     */
    private static int colour(int r, int g, int b) {
        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        if (hsb[2] < 0.2f) {
            return 9;
        }
        if (hsb[1] < 0.15f) {
            return hsb[2] > 0.85f ? 7 : 8;
        }
        float hue = hsb[0] * 360;
        if (hue < 15 || hue >= 345) return 0;
        if (hue < 45) return 1;
        if (hue < 70) return 2;
        if (hue < 165) return 3;
        if (hue < 195) return 4;
        if (hue < 255) return 5;
        return 6;
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static String error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_msg", msg);
        return answer.toString();
    }

    /**
     * Usage: OcrServer [port]; prints the port it listens on.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OcrServer port " + server.getAddress().getPort());
    }
}
