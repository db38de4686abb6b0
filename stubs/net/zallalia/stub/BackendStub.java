// Backend stand-in: a small working replacement for the app's own JSON server, which cannot be had;
// used by the tests and the start command. It answers <domain><root>/api/NAME.php on 127.0.0.1 and
// does the real work on its own in-memory data, loaded from stubs/seed.json at start and on reset().
package net.zallalia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

    private static final String SEED = "stubs/seed.json";
    private static final Pattern PATH = Pattern.compile("/(?:[^/]+/)*api/(\\w+)\\.php");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final String[] TABLES = {"users", "senders", "receivers", "orders", "media"};
    // box sizes, in the order of the packing counts
    private static final String[] SIZES = {"S", "M", "L", "XL", "1", "2", "3", "4", "bag"};
    private static final String[] SENDER_KEYS = {"id", "name", "address", "hkid", "phone", "email", "region", "district"};
    private static final String[] RECEIVER_KEYS = {"id", "name", "phone", "region", "road", "street", "rt", "rw",
            "village", "city", "county", "province", "island"};
    private static final String[] ORDER_KEYS = {"id", "order_no", "create_user", "sender_id", "receiver_id",
            "update_user", "pickup_id", "stock", "stock_other", "remark", "collect_date", "create_date", "packing",
            "weight", "shipping_charge", "hkid_media_id", "need_feedback", "pay_method", "photo_media_id",
            "bankin_media_id", "bankin_amount", "status", "update_date", "less_promo", "parking_fee", "other_charge",
            "additional_charge", "waterproof", "qr_code_id", "deposit_code", "preprint_form_code", "gift_id",
            "gift_qty", "gift2_id", "gift2_qty", "inventory", "county", "province", "island", "newaddressString"};
    // order fields kept as numbers (a blank one is 0); all the others are kept as text
    private static final String[] NUMBER_KEYS = {"weight", "shipping_charge", "additional_charge", "less_promo",
            "parking_fee", "other_charge", "bankin_amount"};
    // text fields confirm_shipping.php stores as sent
    private static final String[] SHIPPING_TEXT_KEYS = {"county", "province", "island", "inventory", "waterproof",
            "preprint_form_code", "deposit_code", "gift_id", "gift_qty", "gift2_id", "gift2_qty", "newaddressString"};
    // endpoints that need only a token
    private static final Set<String> TOKEN_APIS = Set.of("get_option", "login", "register", "forgot_password",
            "get_shipping_charge");
    // endpoints that act for the user logged in on the token
    private static final Set<String> USER_APIS = Set.of("set_user", "get_sender", "set_sender", "get_receiver",
            "set_receiver", "set_order", "get_order", "get_order_by_date", "confirm_going", "confirm_payment",
            "confirm_shipping", "set_payment_photo");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool;

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();  // issued token -> logged-in user id, "" for none
    private final Map<String, byte[]> files = new HashMap<>();   // media id -> the uploaded bytes
    private final List<String> mails = new ArrayList<>();
    private JsonArray options;
    private JsonArray rates;

    private BackendStub(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads stubs/seed.json and starts serving. */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String domain() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Drops all state (records, tokens, uploads, mails) and reloads the seed. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Copies of the records now held in a table: users, senders, receivers, orders or media. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) throw new IllegalArgumentException("no table " + name);
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : rows) copy.add(name.equals("users") ? userJson(row) : row.deepCopy());
        return copy;
    }

    /** The mails forgot_password.php would have sent. */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    private void load() throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Path.of(SEED), UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        tables.clear();
        tokens.clear();
        files.clear();
        mails.clear();
        options = seed.getAsJsonArray("options");
        rates = seed.getAsJsonArray("shipping_rates");
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
            }
            tables.put(name, rows);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getRawPath());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                answer = m.matches() ? route(m.group(1), q, contentType, body) : null;
            }
            if (answer == null) {
                code = 404;
                answer = error("NOT_FOUND");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = error("SERVER_ERROR");
        }
        byte[] out = gson.toJson(answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // "?&token=..&packing=[1,0,2]": pieces split on '&', empty ones skipped, each split on its first '='
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String piece : raw.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            q.put(decode(eq < 0 ? piece : piece.substring(0, eq)), eq < 0 ? "" : decode(piece.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) { // a bare '%' sent unencoded
            return s;
        }
    }

    private JsonObject route(String api, Map<String, String> q, String contentType, byte[] body) {
        if (api.equals("auth")) {
            String token = randomText(32, "0123456789abcdef");
            tokens.put(token, "");
            return ok("token", token);
        }
        String token = p(q, "token");
        if (!TOKEN_APIS.contains(api) && !USER_APIS.contains(api)) return null;
        if (!tokens.containsKey(token)) return error("INVALID_TOKEN");
        switch (api) {
            case "get_option": return getOption(q);
            case "login": return login(q, token);
            case "register": return register(q);
            case "forgot_password": return forgotPassword(q);
            case "get_shipping_charge": return shippingCharge(q);
        }
        JsonObject user = find("users", tokens.get(token));
        if (user == null) return error("USER_NOT_FOUND");
        switch (api) {
            case "set_user": return setUser(q, user);
            case "get_sender": return ok("user_sender", ownRows("senders", user, SENDER_KEYS));
            case "set_sender": return setAddress(q, user, "senders", SENDER_KEYS, "user_sender_id");
            case "get_receiver": return ok("user_receiver", ownRows("receivers", user, RECEIVER_KEYS));
            case "set_receiver": return setAddress(q, user, "receivers", RECEIVER_KEYS, "user_receiver_id");
            case "set_order": return setOrder(q, user);
            case "get_order": return getOrder(q, user);
            case "get_order_by_date": return ordersByDate(user);
            case "confirm_going": return confirmGoing(q, user);
            case "confirm_payment": return confirmPayment(q, user);
            case "confirm_shipping": return confirmShipping(q, user);
            default: return uploadPhoto(q, user, contentType, body);
        }
    }

    // ---- options and users ----

    private JsonObject getOption(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "type").equals(p(q, "type"))) list.add(o.deepCopy());
        }
        return ok("option", list);
    }

    private JsonObject login(Map<String, String> q, String token) {
        JsonObject u = findBy("users", "login", p(q, "login"));
        if (u == null || p(q, "login").isEmpty() || !s(u, "password").equals(p(q, "password"))
                || u.get("enabled").getAsInt() != 1) {
            return error("USER_NOT_FOUND");
        }
        u.addProperty("last_login_date", now());
        if (q.containsKey("device_type")) u.addProperty("device_type", p(q, "device_type"));
        tokens.put(token, s(u, "id"));
        return ok("user", userJson(u));
    }

    private JsonObject register(Map<String, String> q) {
        if (findBy("users", "login", p(q, "login")) != null) return error("USER_DUPLICATED_LOGIN");
        JsonObject u = insert("users");
        long now = now();
        u.addProperty("level", 2);
        for (String k : new String[] {"login", "password", "hkid", "device_type", "email"}) u.addProperty(k, p(q, k));
        u.addProperty("device_token", "");
        for (String k : new String[] {"name", "phone", "address"}) u.addProperty(k, p(q, k));
        u.addProperty("enabled", 1);
        u.addProperty("last_login_date", 0);
        u.addProperty("create_user", s(u, "id"));
        u.addProperty("create_date", now);
        u.addProperty("update_user", s(u, "id"));
        u.addProperty("update_date", now);
        u.addProperty("remark", "");
        return ok("user", userJson(u));
    }

    private JsonObject forgotPassword(Map<String, String> q) {
        JsonObject u = findBy("users", "login", p(q, "login"));
        if (u == null || p(q, "login").isEmpty()) return error("USER_NOT_FOUND");
        String password = randomText(8, "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        u.addProperty("password", password);
        u.addProperty("update_date", now());
        String mail = "To: " + s(u, "email") + "\nSubject: Your new password\n\nDear " + s(u, "name")
                + ",\nthe password for login " + s(u, "login") + " is now: " + password + "\n";
        mails.add(mail);
        System.out.println("[BackendStub] mail sent:\n" + mail);
        return ok();
    }

    private JsonObject setUser(Map<String, String> q, JsonObject u) {
        String login = p(q, "login");
        if (!login.isEmpty() && !login.equals(s(u, "login"))) {
            if (findBy("users", "login", login) != null) return error("USER_DUPLICATED_LOGIN");
            u.addProperty("login", login);
        }
        if (!p(q, "password").isEmpty()) u.addProperty("password", p(q, "password"));
        for (String k : new String[] {"device_type", "name", "address", "hkid", "email", "phone"}) {
            if (q.containsKey(k)) u.addProperty(k, p(q, k));
        }
        u.addProperty("update_user", s(u, "id"));
        u.addProperty("update_date", now());
        return ok("user", userJson(u));
    }

    // the user as login/register/set_user answer it, with checkpayment worked out now
    private JsonObject userJson(JsonObject u) {
        boolean owes = false;
        for (JsonObject o : tables.get("orders")) {
            owes |= s(o, "create_user").equals(s(u, "id")) && s(o, "status").equals("2")
                    && !s(o, "pay_method").equals("0");
        }
        JsonObject r = u.deepCopy();
        r.addProperty("checkpayment", owes ? 1 : 0);
        return r;
    }

    // ---- senders and receivers: each user sees and edits only their own ----

    private JsonArray ownRows(String table, JsonObject user, String[] keys) {
        JsonArray list = new JsonArray();
        for (JsonObject row : tables.get(table)) {
            if (s(row, "user_id").equals(s(user, "id"))) list.add(pick(row, keys));
        }
        return list;
    }

    // set_sender.php / set_receiver.php: a new record, or an edit when idParam names one of the user's own
    private JsonObject setAddress(Map<String, String> q, JsonObject user, String table, String[] keys, String idParam) {
        JsonObject row;
        if (!p(q, idParam).isEmpty()) {
            row = own(table, p(q, idParam), user);
            if (row == null) return error("USER_NOT_FOUND");
        } else {
            row = insert(table);
            row.addProperty("user_id", s(user, "id"));
        }
        // the forms send every field (Newotheruser leaves email out when its box is empty)
        for (String k : keys) {
            if (!k.equals("id")) row.addProperty(k, p(q, k));
        }
        return ok(idParam, s(row, "id"));
    }

    private JsonObject own(String table, String id, JsonObject user) {
        JsonObject row = find(table, id);
        return row != null && s(row, "user_id").equals(s(user, "id")) ? row : null;
    }

    // ---- orders ----

    private JsonObject setOrder(Map<String, String> q, JsonObject user) {
        JsonObject sender = own("senders", p(q, "sender_id"), user);
        boolean items = !p(q, "receiver_id").isEmpty();
        if (sender == null || items && own("receivers", p(q, "receiver_id"), user) == null) {
            return error("USER_NOT_FOUND");
        }
        JsonObject o = insert("orders");
        String id = s(o, "id");
        long now = now();
        for (String k : ORDER_KEYS) {
            if (!k.equals("id")) o.addProperty(k, "");
        }
        for (String k : NUMBER_KEYS) o.addProperty(k, BigDecimal.ZERO);
        o.addProperty("order_no", "M" + (1000 + Long.parseLong(id)));
        o.addProperty("create_user", s(user, "id"));
        o.addProperty("update_user", s(user, "id"));
        o.addProperty("sender_id", s(sender, "id"));
        o.addProperty("remark", p(q, "remark"));
        o.addProperty("need_feedback", p(q, "need_feedback").matches("1|Y|y|true") ? "1" : "0");
        o.addProperty("collect_date", number(p(q, "collect_date"), now));
        o.addProperty("create_date", now);
        o.addProperty("update_date", now);
        o.addProperty("status", "0");
        if (items) {
            o.addProperty("receiver_id", p(q, "receiver_id"));
            o.addProperty("stock", countsText(p(q, "stock"), 14));
            o.addProperty("stock_other", p(q, "stock_other"));
        } else {
            o.addProperty("stock", "[]");
            o.addProperty("packing", countsText(p(q, "packing"), 9));
        }
        return ok("order_id", id, "order_no", s(o, "order_no"));
    }

    // a driver (level 1) works on every order, a customer only on their own
    private boolean visible(JsonObject o, JsonObject user) {
        return user.get("level").getAsInt() == 1 || s(o, "create_user").equals(s(user, "id"));
    }

    private JsonObject getOrder(Map<String, String> q, JsonObject user) {
        JsonArray list = new JsonArray();
        String when = p(q, "collect_date");
        LocalDate day = when.isEmpty() ? null : localDay(number(when, 0));
        for (JsonObject o : tables.get("orders")) {
            boolean wanted = day == null ? s(o, "create_user").equals(s(user, "id"))
                    : visible(o, user) && day.equals(localDay(o.get("collect_date").getAsLong()));
            if (wanted) list.add(orderJson(o));
        }
        return ok("order", list);
    }

    private JsonObject ordersByDate(JsonObject user) {
        TreeMap<Long, Integer> days = new TreeMap<>();
        for (JsonObject o : tables.get("orders")) {
            if (!visible(o, user)) continue;
            long midnight = localDay(o.get("collect_date").getAsLong()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            days.merge(midnight, 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> d : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("collect_date", d.getKey());
            day.addProperty("count", String.valueOf(d.getValue()));
            list.add(day);
        }
        return ok("order", list);
    }

    private JsonObject confirmGoing(Map<String, String> q, JsonObject user) {
        JsonObject o = find("orders", p(q, "order_id"));
        if (o == null || !visible(o, user)) return error("ORDER_NOT_FOUND");
        advance(o, 1, user);
        return ok();
    }

    private JsonObject confirmPayment(Map<String, String> q, JsonObject user) {
        JsonObject o = find("orders", p(q, "order_id"));
        if (o == null || !visible(o, user)) return error("ORDER_NOT_FOUND");
        for (String k : new String[] {"pay_method", "photo_media_id", "hkid_media_id"}) {
            if (q.containsKey(k)) o.addProperty(k, p(q, k));
        }
        advance(o, 0, user);
        return ok();
    }

    // stores every value sent; a parameter not sent leaves its field as it was
    private JsonObject confirmShipping(Map<String, String> q, JsonObject user) {
        JsonObject o = find("orders", p(q, "order_id"));
        if (o == null || !visible(o, user)) return error("ORDER_NOT_FOUND");
        if (q.containsKey("packing")) o.addProperty("packing", countsText(p(q, "packing"), 9));
        for (String k : NUMBER_KEYS) {
            if (q.containsKey(k) && !k.equals("bankin_amount")) o.addProperty(k, decimal(p(q, k)));
        }
        for (String k : SHIPPING_TEXT_KEYS) {
            if (q.containsKey(k)) o.addProperty(k, p(q, k));
        }
        advance(o, 2, user);
        return ok();
    }

    // the status only moves forward: 0 new, 1 driver going, 2 collected, 3 bank-in receipt uploaded
    private void advance(JsonObject o, int status, JsonObject user) {
        if (status > Integer.parseInt(s(o, "status"))) o.addProperty("status", String.valueOf(status));
        o.addProperty("update_user", s(user, "id"));
        o.addProperty("update_date", now());
    }

    // an order as the app reads it: every field as text, plus the sender and (item orders) receiver objects
    private JsonObject orderJson(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) r.addProperty(e.getKey(), e.getValue().getAsString());
        r.add("user_sender", pick(find("senders", s(o, "sender_id")), SENDER_KEYS));
        if (!s(o, "receiver_id").isEmpty()) {
            r.add("user_receiver", pick(find("receivers", s(o, "receiver_id")), RECEIVER_KEYS));
        }
        return r;
    }

    // ---- shipping charge ----

    // (island_id, province_id, county_id, packing, weight, waterproof) or (order_id, packing, weight, waterproof)
    private JsonObject shippingCharge(Map<String, String> q) {
        String island = p(q, "island_id");
        if (island.isEmpty() && q.containsKey("order_id")) {
            JsonObject o = find("orders", p(q, "order_id"));
            if (o == null) return error("ORDER_NOT_FOUND");
            JsonObject receiver = find("receivers", s(o, "receiver_id"));
            island = receiver != null ? s(receiver, "island") : s(o, "island");
        }
        JsonObject rate = null;
        for (JsonElement e : rates) {
            if (s(e.getAsJsonObject(), "island_id").equals(island)) rate = e.getAsJsonObject();
        }
        if (rate == null) return error("PICKUP_NOT_FOUND");
        JsonObject price = rate.getAsJsonObject("price");
        long[] counts = counts(p(q, "packing"), SIZES.length);
        long charge = 0, boxes = 0;
        for (int i = 0; i < SIZES.length; i++) {
            if (counts[i] == 0) continue;
            if (!price.has(SIZES[i])) return error("PICKUP_NOT_FOUND"); // no such box at this destination
            charge += counts[i] * price.get(SIZES[i]).getAsLong();
            boxes += counts[i];
        }
        long extra = p(q, "waterproof").equalsIgnoreCase("Y") ? boxes * rate.get("waterproof_fee").getAsLong() : 0;
        return ok("shipping_charge", String.valueOf(charge), "additional_charge", String.valueOf(extra));
    }

    // "[1,0,2]" (brackets optional, blanks and non-numbers 0, negatives 0) as exactly n counts
    private static long[] counts(String text, int n) {
        long[] counts = new long[n];
        String[] parts = text.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < n && i < parts.length; i++) {
            counts[i] = Math.max(0, number(parts[i], 0));
        }
        return counts;
    }

    private static String countsText(String text, int n) {
        long[] c = counts(text, n);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) sb.append(i > 0 ? "," : "").append(c[i]);
        return sb.append("]").toString();
    }

    // ---- uploads ----

    // set_payment_photo.php: multipart POST; the file is the one part with a filename
    private JsonObject uploadPhoto(Map<String, String> q, JsonObject user, String contentType, byte[] body) {
        byte[] file = filePart(contentType, body);
        if (file == null || file.length == 0) return error("NO_FILE_UPLOADED");
        if (!isImage(file)) return error("INVALID_FILE_FORMAT");
        String type = p(q, "type");
        JsonObject order = null;
        if (type.equals("bankin")) {
            order = find("orders", p(q, "order_id"));
            if (order == null || !s(order, "create_user").equals(s(user, "id"))) return error("ORDER_NOT_FOUND");
        }
        JsonObject m = insert("media");
        m.addProperty("type", type);
        m.addProperty("order_id", order == null ? "" : s(order, "id"));
        m.addProperty("size", file.length);
        m.addProperty("create_user", s(user, "id"));
        m.addProperty("create_date", now());
        files.put(s(m, "id"), file);
        if (order != null) {
            order.addProperty("bankin_media_id", s(m, "id"));
            order.addProperty("bankin_amount", decimal(p(q, "amount")));
            advance(order, 3, user);
        }
        return ok("media_id", s(m, "id"));
    }

    private static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return null;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        byte[] delimiter = ("--" + m.group(1)).getBytes(ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, ISO_8859_1).toLowerCase();
                if (head.contains("filename=")) {
                    return Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // minus CRLF
                }
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // JPEG FF D8, PNG 89 50 4E 47, GIF "GIF8"
    private static boolean isImage(byte[] b) {
        return startsWith(b, 0xFF, 0xD8) || startsWith(b, 0x89, 0x50, 0x4E, 0x47) || startsWith(b, 'G', 'I', 'F', '8');
    }

    private static boolean startsWith(byte[] b, int... head) {
        if (b.length < head.length) return false;
        for (int i = 0; i < head.length; i++) {
            if ((b[i] & 0xFF) != head[i]) return false;
        }
        return true;
    }

    // ---- small helpers ----

    private JsonObject find(String table, String id) {
        return findBy(table, "id", id);
    }

    private JsonObject findBy(String table, String key, String value) {
        for (JsonObject row : tables.get(table)) {
            if (s(row, key).equals(value)) return row;
        }
        return null;
    }

    // a new record with the next free id ("1", "2", ...)
    private JsonObject insert(String table) {
        long max = 0;
        for (JsonObject row : tables.get(table)) max = Math.max(max, number(s(row, "id"), 0));
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(max + 1));
        tables.get(table).add(row);
        return row;
    }

    // only the given keys, as text ("" when unset or when there is no record)
    private static JsonObject pick(JsonObject row, String[] keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, row == null ? "" : s(row, k));
        return r;
    }

    // {"status":"Y"} plus key/value pairs (String or JsonElement values)
    private static JsonObject ok(Object... pairs) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "Y");
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement) r.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            else r.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return r;
    }

    private static JsonObject error(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "E");
        r.addProperty("msg", msg);
        return r;
    }

    // a parameter, "" when not sent
    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    // a field as text, "" when absent
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // a fee or weight as a plain number: "12.50" -> 12.5, "120.0" -> 120, blank or not a number -> 0
    private static BigDecimal decimal(String text) {
        try {
            BigDecimal d = new BigDecimal(text.trim()).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0) : d;
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static LocalDate localDay(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }
}
