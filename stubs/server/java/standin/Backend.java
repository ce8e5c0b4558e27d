// Stand-in for the app's own backend (the server that lvdou.Utils.getApi addresses), which can't be had:
// a small JDK HttpServer on 127.0.0.1 that computes every answer from the request and stubs/server/data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class Backend {

    /** The data the answers are computed from; a test may change it. */
    public final JsonObject data;
    /** Requests served so far, by path. */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** Signed-in users by token. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Set only by a test's own call to payNextOrder. */
    private volatile boolean payNext;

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

    /** The next order is answered as paid, and its days are added to the account's VIP time; others stay unpaid. */
    public void payNextOrder() {
        payNext = true;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("uploads/") || path.startsWith("download/") || path.startsWith("media/")) {
            file(exchange, path);
            return;
        }
        if (path.equals("api/qrcode/generate")) {
            qrCode(exchange, query);
            return;
        }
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
                case "api/advertisement/getList":
                    answer = reply(1, "ok", data.getAsJsonObject("ads"));
                    break;
                case "api/advertisement/getByPosition":
                    answer = position(query.get("position"), base);
                    break;
                case "api/notice/getList":
                    JsonObject notices = new JsonObject();
                    notices.add("notice_list", data.get("notices"));
                    answer = reply(1, "ok", notices);
                    break;
                case "api/custom/getConfig":
                    answer = reply(1, "ok", data.getAsJsonObject("custom"));
                    break;
                case "api/user/login":
                    answer = login(query);
                    break;
                case "api/user/autoRegister":
                    answer = autoRegister(query.getOrDefault("device", ""));
                    break;
                case "api/user/index":
                    JsonObject user = tokens.get(query.getOrDefault("token", ""));
                    answer = user == null ? reply(0, "登录已失效", null) : userAnswer(user, query.get("token"));
                    break;
                case "api/user/logout":
                    answer = tokens.remove(query.getOrDefault("token", "")) == null ? reply(0, "未登录", null) : reply(1, "注销成功", null);
                    break;
                case "api/vip/getList":
                    answer = reply(1, "ok", data.get("vip_packages"));
                    break;
                case "api/vip/buy":
                    answer = buy(query);
                    break;
                case "api/video/getList":
                    answer = videoList();
                    break;
                case "api/video/detail":
                    answer = videoDetail(query.getOrDefault("id", ""));
                    break;
                case "api/update/check":
                    JsonObject update = data.getAsJsonObject("update").getAsJsonObject(query.getOrDefault("channel", ""));
                    answer = update == null ? reply(0, "没有该渠道的版本", null) : reply(1, "ok", update);
                    break;
                default:
                    send(exchange, 404, "{\"code\":0,\"msg\":\"not found\"}");
                    return;
            }
        }
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        send(exchange, 200, answer.toString(), accepted != null && accepted.contains("gzip"));
    }

    /** The videos as a poster grid shows them, with the posters' shape. */
    private JsonObject videoList() {
        JsonArray list = new JsonArray();
        for (JsonElement video : data.getAsJsonArray("videos")) list.add(brief(video.getAsJsonObject()));
        JsonObject result = new JsonObject();
        result.add("style", data.get("video_style"));
        result.add("list", list);
        return reply(1, "ok", result);
    }

    private static JsonObject brief(JsonObject video) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "name", "pic"}) item.add(key, video.get(key));
        return item;
    }

    /** A video whole, with the parse services, the qualities and the other videos. */
    private JsonObject videoDetail(String id) {
        JsonObject found = null;
        JsonArray quick = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("id").getAsString().equals(id)) found = video.deepCopy();
            else quick.add(brief(video));
        }
        if (found == null) return reply(0, "视频不存在", null);
        found.add("parses", data.get("parses"));
        found.add("qualities", data.get("qualities"));
        found.add("quick", quick);
        return reply(1, "ok", found);
    }

    /** A place's address and extras; a server path in it is made absolute. */
    private JsonObject position(String name, String base) {
        JsonObject position = name == null ? null : data.getAsJsonObject("positions").getAsJsonObject(name);
        if (position == null) return reply(0, "广告位不存在", null);
        JsonObject result = position.deepCopy();
        String url = result.get("url").getAsString();
        if (name.equals("download_url") && url.startsWith("/")) result.addProperty("url", base + url.substring(1));
        return reply(1, "ok", result);
    }

    private JsonObject userAnswer(JsonObject user, String token) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"nickname", "avatar", "money", "vipendtime"}) info.add(key, user.get(key));
        info.addProperty("token", token);
        JsonObject result = new JsonObject();
        result.add("userinfo", info);
        return reply(1, "ok", result);
    }

    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return userAnswer(user, token);
    }

    private JsonObject login(Map<String, String> query) {
        String account = query.getOrDefault("account", "");
        if (account.isEmpty()) return reply(0, "请输入账号", null);
        if (!"1".equals(query.get("type"))) return reply(0, "不支持的登录方式", null);
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("account").getAsString().equals(account) && user.get("password").getAsString().equals(query.get("password"))) {
                return signIn(user);
            }
        }
        return reply(0, "账号或密码错误", null);
    }

    /** The device's account, made on its first registration, without VIP time. */
    private JsonObject autoRegister(String device) {
        if (device.isEmpty()) return reply(0, "设备标识为空", null);
        String account = "tv_" + device;
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("account").getAsString().equals(account)) return signIn(element.getAsJsonObject());
        }
        JsonObject user = new JsonObject();
        user.addProperty("account", account);
        user.addProperty("password", "");
        user.addProperty("nickname", "TV用户" + device.substring(Math.max(0, device.length() - 4)));
        user.addProperty("avatar", "");
        user.addProperty("money", "0.00");
        user.addProperty("vipendtime", 0);
        data.getAsJsonArray("users").add(user);
        return signIn(user);
    }

    /** An order is made, and stays unpaid unless a test asked for the next one to be paid: no payment is taken here. */
    private JsonObject buy(Map<String, String> query) {
        JsonObject user = tokens.get(query.getOrDefault("token", ""));
        if (user == null) return reply(0, "请先登录", null);
        for (JsonElement element : data.getAsJsonArray("vip_packages")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                JsonObject order = new JsonObject();
                order.addProperty("order", "VIP" + System.currentTimeMillis());
                if (payNext) {
                    payNext = false;
                    long from = Math.max(System.currentTimeMillis() / 1000, user.get("vipendtime").getAsLong());
                    user.addProperty("vipendtime", from + element.getAsJsonObject().get("days").getAsLong() * 86400);
                    order.addProperty("status", 2);
                    return reply(1, "支付成功", order);
                }
                order.addProperty("status", 1);
                return reply(1, "订单未支付", order);
            }
        }
        return reply(0, "套餐不存在", null);
    }

    /** Images are a square in a colour of their own name; pages show their name; media is 20 seconds of silence. */
    private void file(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type;
        if (name.endsWith(".html")) {
            body = ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(0x404040 | path.hashCode() & 0xBFBFBF));
            graphics.fillRect(0, 0, 96, 96);
            body = png(image);
            type = "image/png";
        } else if (name.endsWith(".mp4")) {
            body = silence(20);
            type = "audio/wav";
        } else {
            body = ("package " + name).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The text as a QR code in the asked colours, for the styles this server draws. */
    private void qrCode(HttpExchange exchange, Map<String, String> query) throws IOException {
        boolean drawn;
        synchronized (data) {
            drawn = data.getAsJsonArray("qr_styles").contains(new JsonPrimitive(query.getOrDefault("style", "default")));
        }
        String text = query.getOrDefault("text", "");
        if (!drawn || text.isEmpty()) {
            send(exchange, drawn ? 400 : 501, "{\"code\":0,\"msg\":\"无法生成二维码\"}");
            return;
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int color = Integer.parseInt(query.getOrDefault("color", "000000"), 16);
            int background = Integer.parseInt(query.getOrDefault("bgcolor", "FFFFFF"), 16);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? color : background);
            }
            byte[] body = png(image);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (WriterException | NumberFormatException e) {
            send(exchange, 400, "{\"code\":0,\"msg\":\"参数错误\"}");
        }
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A WAV file of that many seconds of 8 kHz mono 16-bit silence. */
    private static byte[] silence(int seconds) {
        ByteBuffer wav = ByteBuffer.allocate(44 + seconds * 16000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + seconds * 16000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(seconds * 16000);
        return wav.array();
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

    private static JsonObject reply(int code, String msg, JsonElement result) {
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
