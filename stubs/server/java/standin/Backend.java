// Stand-in for the app's own backend (the server that lvdou.Utils.getApi addresses), which can't be had:
// a small JDK HttpServer on 127.0.0.1 that computes every answer from the request and stubs/server/data.json.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** The data the answers are computed from; a test may change it. */
    public final JsonObject data;
    /** Requests served so far, by path. */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final HttpServer server;

    private Backend(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a backend on a free port of 127.0.0.1 with the data file's contents. */
    public static Backend start() throws IOException {
        return new Backend(JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject answer;
        synchronized (data) {
            switch (path) {
                case "api/weather/getApiKey":
                    answer = weatherKey();
                    break;
                case "api/weather/getConfig":
                    answer = weatherConfig(base);
                    break;
                default:
                    send(exchange, 404, "{\"code\":0,\"msg\":\"not found\"}");
                    return;
            }
        }
        send(exchange, 200, answer.toString());
    }

    private JsonObject weatherKey() {
        String key = data.getAsJsonObject("weather").get("api_key").getAsString();
        if (key.isEmpty()) return reply(0, "和风天气API密钥未配置", null);
        JsonObject result = new JsonObject();
        result.addProperty("api_key", key);
        return reply(1, "ok", result);
    }

    private JsonObject weatherConfig(String base) {
        JsonObject result = new JsonObject();
        result.add("show_weather", data.getAsJsonObject("weather").get("show_weather"));
        result.addProperty("weather_api_now", base + "weather/now");
        result.addProperty("weather_api_3d", base + "weather/3d");
        result.addProperty("weather_api_lookup", base + "geo/city/lookup");
        return reply(1, "ok", result);
    }

    private static JsonObject reply(int code, String msg, JsonObject result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (result != null) json.add("data", result);
        return json;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
