package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * REPLACEMENT SERVER (stand-in): the app's backend (AppConstants.BASE_URL, http://backend.example/)
 * and its suggestions server (http://suggestions.example/) can't be had, so this plain Java server
 * (com.sun.net.httpserver) answers both on loopback port 80; stubs/hosts names both hosts as
 * 127.0.0.1. It works from the requests and keeps its state in memory while it runs: registered
 * devices, a referral code per email and who applied which code, redeemed coupons (from its own
 * coupon table), genuine reports; it answers the notifications newer than the date asked for and
 * the suggested apps from its own lists, and serves the apps' images as plain one-colour squares.
 * The tests and the start command run it (startOnce); alone:
 * {@code java -cp <gson jar> stubs/server/stubserver/BackendServer.java [port]}.
 */
public class BackendServer {

    /** Coupon code, what it unlocks (as CouponActivity reads the value), the message shown. */
    static final String[][] COUPONS = {
            {"NOADS2015", "adRemover", "Ads removed. Enjoy!"},
            {"HDSAVE100", "saveHdImage", "HD saving unlocked."},
            {"ALLEFFECTS", "unlockEffects", "All effects unlocked."},
    };
    /** Date, title and text of each notification the server holds. */
    static final String[][] NOTIFICATIONS = {
            {"2024-03-01 10:00:00+0000", "New shapes", "Twelve new shapes are in the shape camera."},
            {"2024-06-15 18:30:00+0000", "Summer effects", "Try the new summer effects in the editor."},
    };
    /** Package, name, description, loves, order, recommended, colour of each suggested app. */
    static final Object[][] APPS = {
            {"com.example.sketchbook", "Sketch Book", "Turn photos into pencil sketches", 12345, 1, true, 0x3366CC},
            {"com.example.collage", "Collage Maker", "Lay out photos in grids and frames", 8200, 2, false, 0xCC6633},
            {"com.example.stickers", "Sticker Studio", "Add stickers and text to photos", 500, 3, true, 0x33AA55},
    };
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static BackendServer running;

    /** Email (or device id) to its registration body. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Email to its own referral code, and back. */
    public final Map<String, String> referralCodes = new ConcurrentHashMap<>();
    private final Map<String, String> codeOwners = new ConcurrentHashMap<>();
    /** Email to the referral code it applied. */
    public final Map<String, String> appliedCodes = new ConcurrentHashMap<>();
    /** Email to the coupons it redeemed. */
    public final Map<String, Set<String>> redeemed = new ConcurrentHashMap<>();
    /** Email to its last genuine report, "YES" or "NO". */
    public final Map<String, String> genuine = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server on port 80 once per JVM and returns it. Another run holding the port (a
     * parallel build) is waited for.
     */
    public static synchronized BackendServer startOnce() throws Exception {
        for (int tries = 0; running == null; tries++) {
            try {
                running = new BackendServer(80);
            } catch (BindException e) {
                if (tries == 600) throw e;
                Thread.sleep(500);
            }
        }
        return running;
    }

    /** Stops it (connections are refused, as with no network) until startOnce starts a new one. */
    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new BackendServer(port);
        System.out.println("Replacement server on 127.0.0.1:" + port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            // BASE_URL ends in "/" and each path starts with one; the app's HTTP client sends
            // ".example//register" as "/register".
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
            if (path.startsWith("images/")) {
                reply = image(path.substring("images/".length()));
                type = "image/png";
            } else {
                JsonObject json = answer(path, query, body);
                reply = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            reply = new byte[0];
        } catch (RuntimeException | ParseException e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject answer(String path, Map<String, String> query, JsonObject body) throws ParseException {
        switch (path) {
            case "register": { // FilterPreset: version = email, settings = device info
                String email = text(body, "version");
                if (email == null || email.isEmpty()) return status("400");
                devices.put(email, body);
                referralCodes.computeIfAbsent(email, this::newCode);
                return status("201");
            }
            case "getReferralDetails": {
                String email = query.get("email");
                String code = email == null ? null : referralCodes.get(email);
                if (code == null) return status("401");
                JsonObject json = status("200");
                json.addProperty("code", code);
                json.addProperty("points", appliedCodes.values().stream().filter(code::equals).count());
                json.addProperty("appliedCode", appliedCodes.get(email));
                return json;
            }
            case "applyReferralCode": {
                String email = query.get("email"), owner = codeOwners.get(String.valueOf(query.get("code")));
                if (email == null || owner == null || owner.equals(email)) return status("204");
                if (appliedCodes.putIfAbsent(email, query.get("code")) != null) return status("205");
                return status("200");
            }
            case "applyCoupon": { // StoreItem: description = coupon, iconUrl = email
                String coupon = text(body, "description"), email = text(body, "iconUrl");
                for (String[] row : COUPONS) {
                    if (row[0].equals(coupon)) {
                        if (!redeemed.computeIfAbsent(String.valueOf(email), e -> ConcurrentHashMap.newKeySet()).add(coupon)) {
                            return status("300");
                        }
                        JsonObject json = status("302");
                        json.addProperty("value", row[1]);
                        json.addProperty("key", row[2]);
                        return json;
                    }
                }
                return status("301");
            }
            case "reportGenuine": {
                String email = query.get("email"), value = query.get("genuine");
                if (email == null || !devices.containsKey(email)) return status("401");
                if (!"YES".equals(value) && !"NO".equals(value)) return status("400");
                genuine.put(email, value);
                return status("200");
            }
            case "getNotifications": { // NotificationRequest: lastNotificationDate, buildVersion
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                String since = text(body, "lastNotificationDate");
                long after = format.parse(since).getTime();
                String newest = since;
                JsonArray list = new JsonArray();
                for (String[] row : NOTIFICATIONS) {
                    long date = format.parse(row[0]).getTime();
                    if (date > after) {
                        JsonObject item = new JsonObject();
                        item.addProperty("title", row[1]);
                        item.addProperty("message", row[2]);
                        list.add(item);
                        if (date > format.parse(newest).getTime()) newest = row[0];
                    }
                }
                JsonObject json = new JsonObject();
                json.add("notifications", list);
                json.addProperty("lastNotificationDate", newest);
                return json;
            }
            case "getSuggestedApps": { // the same body serves AppList ("apps") and Responses ("responses")
                JsonArray apps = new JsonArray(), responses = new JsonArray();
                for (Object[] row : APPS) {
                    if (row[0].equals(query.get("package"))) continue;
                    JsonObject app = new JsonObject();
                    app.addProperty("tag", (String) row[0]);
                    app.addProperty("type", (String) row[1]);
                    app.addProperty("imageUrl", (String) row[2]);
                    app.addProperty("sortOrder", (Integer) row[3]);
                    app.addProperty("count", (Integer) row[4]);
                    app.addProperty("url", "http://suggestions.example/images/" + row[0] + "-icon.png");
                    app.addProperty("label", "http://suggestions.example/images/" + row[0] + "-cover.png");
                    JsonObject resp = app.deepCopy();
                    app.addProperty("enabled", (Boolean) row[5]);
                    resp.addProperty("recommendThis", (Boolean) row[5]);
                    apps.add(app);
                    responses.add(resp);
                }
                JsonObject json = new JsonObject();
                json.add("apps", apps);
                json.add("responses", responses);
                return json;
            }
            default:
                throw new NotFound();
        }
    }

    /** An app's icon or cover: a square of the app's colour. */
    private byte[] image(String name) throws IOException {
        for (Object[] row : APPS) {
            if (name.equals(row[0] + "-icon.png") || name.equals(row[0] + "-cover.png")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, (Integer) row[6]);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        throw new NotFound();
    }

    private String newCode(String email) {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 5; i++) b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            code = b.toString();
        } while (codeOwners.putIfAbsent(code, email) != null);
        return code;
    }

    private static JsonObject status(String code) {
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", code);
        return json;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static class NotFound extends RuntimeException {
    }
}
