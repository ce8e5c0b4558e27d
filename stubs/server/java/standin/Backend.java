// Stand-in for the app's own backend (the server that lvdou.Utils.getApi addresses), which can't be had:
// a small JDK HttpServer on 127.0.0.1 that computes every answer from the request and stubs/server/data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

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
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        synchronized (data) {
            switch (path) {
                case "api/weather/getApiKey":
                    answer = weatherKey();
                    break;
                case "api/weather/getConfig":
                    answer = weatherConfig(base);
                    break;
                case "geo/city/lookup":
                    answer = cityLookup(query);
                    break;
                case "weather/now":
                    answer = weatherNow(query);
                    break;
                default:
                    send(exchange, 404, "{\"code\":0,\"msg\":\"not found\"}");
                    return;
            }
        }
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        send(exchange, 200, answer.toString(), accepted != null && accepted.contains("gzip"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The weather service's own status, as a string code: 401 for a wrong key. */
    private JsonObject weatherStatus(Map<String, String> query, JsonObject city) {
        JsonObject json = new JsonObject();
        String key = data.getAsJsonObject("weather").get("api_key").getAsString();
        json.addProperty("code", key.isEmpty() || !key.equals(query.get("key")) ? "401" : city == null ? "404" : "200");
        return json;
    }

    /** Finds a city by name, with or without its 市/区/县 suffix, or by id. */
    private JsonObject city(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            String known = element.getAsJsonObject().get(field).getAsString();
            if (known.equals(value) || field.equals("name") && known.equals(value.replaceAll("[市县]$", ""))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject cityLookup(Map<String, String> query) {
        JsonObject city = city("name", query.get("location"));
        JsonObject json = weatherStatus(query, city);
        if (!json.get("code").getAsString().equals("200")) return json;
        JsonObject location = new JsonObject();
        location.addProperty("name", city.get("name").getAsString());
        location.addProperty("id", city.get("id").getAsString());
        location.addProperty("adm1", city.get("adm1").getAsString());
        location.addProperty("lat", city.get("lat").getAsString());
        JsonArray locations = new JsonArray();
        locations.add(location);
        json.add("location", locations);
        return json;
    }

    private static final String[][] CONDITIONS = {{"100", "晴"}, {"101", "多云"}, {"104", "阴"}, {"305", "小雨"}, {"400", "小雪"}};

    /**
     * Temperature from the latitude and the hour (cooler to the north and at night); the sky
     * from the city and the day, snow only where it is cold.
     */
    private JsonObject weatherNow(Map<String, String> query) {
        JsonObject city = city("id", query.get("location"));
        JsonObject json = weatherStatus(query, city);
        if (!json.get("code").getAsString().equals("200")) return json;
        LocalDateTime time = LocalDateTime.now();
        int hour = time.getHour();
        int temp = (int) Math.round(30 - (city.get("lat").getAsDouble() - 20) * 0.8) - (hour < 6 || hour >= 20 ? 5 : 0);
        String[] sky = CONDITIONS[Math.floorMod(city.get("id").getAsString().hashCode() + time.getDayOfYear(), CONDITIONS.length)];
        if (sky[0].equals("400") && temp > 2) sky = CONDITIONS[3];
        JsonObject now = new JsonObject();
        now.addProperty("obsTime", time.toString());
        now.addProperty("temp", String.valueOf(temp));
        now.addProperty("icon", sky[0]);
        now.addProperty("text", sky[1]);
        json.addProperty("updateTime", time.toString());
        json.add("now", now);
        return json;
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
        send(exchange, status, body, false);
    }

    private static void send(HttpExchange exchange, int status, String body, boolean gzip) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
                out.write(bytes);
            }
            bytes = packed.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
