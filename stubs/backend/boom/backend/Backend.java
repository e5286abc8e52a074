// Stand-in for the app's backend (Urls.BETA_BASE_URL, reached through ApiClient/ApiService) and for the
// fir.im latest-version service: an in-memory HTTP server on 127.0.0.1, seeded from stubs/backend/data.json.
package boom.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {
    /** Order.DATE_PATTERN */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Order fields updateOrder takes from the entity: the state, the times and the photos. */
    private static final String[] ORDER_UPDATE_FIELDS = {"state", "arrived_store_at", "pick_up_at", "delivered_at", "order_photo", "store_photo"};
    /** Rider fields updateDeliver takes from the entity; id, mobile, password and balance stay the server's. */
    private static final String[] DELIVER_UPDATE_FIELDS = {"state", "real_name", "id_card", "profession", "id_front_photo", "id_hand_photo", "avatar", "lat", "lot"};

    private final HttpServer server;
    private final File dataFile;
    private JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private int uploadCount;

    private Backend(int port) throws IOException {
        dataFile = new File(System.getProperty("boom.backend.data", "stubs/backend/data.json"));
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reloads the seed: every change, upload and token is dropped. */
    public synchronized void reset() {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile.getAbsolutePath(), e);
        }
        uploads.clear();
        tokens.clear();
        refused.clear();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests (copies) ----

    /** The rider with that mobile (password included), or null. */
    public synchronized JsonObject rider(String mobile) {
        JsonObject r = find("riders", "mobile", mobile);
        return r == null ? null : dup(r);
    }

    public synchronized JsonObject order(int id) {
        JsonObject o = find("orders", "ID", String.valueOf(id));
        return o == null ? null : dup(o);
    }

    /** A whole table: riders, orders, rejects, comments, accounts, logs, withdrawals, troubles or ads. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            list.add(dup(e.getAsJsonObject()));
        }
        return list;
    }

    /** For tests: while on, that API path answers FALSE 服务器繁忙 (as the server does when it refuses). */
    public synchronized void refuse(String path, boolean on) {
        if (on) {
            refused.add(path);
        } else {
            refused.remove(path);
        }
    }

    /** For tests: adds a copy of a row to a table, e.g. more orders for a rider. */
    public synchronized void insert(String table, JsonObject row) {
        db.getAsJsonArray(table).add(dup(row));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                JsonObject answer;
                synchronized (this) {
                    answer = refused.contains(path) ? fail("服务器繁忙") : api(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes("UTF-8"));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes("UTF-8"));
                }
            } else if (path.equals("/fir/latest")) {
                JsonObject v;
                synchronized (this) {
                    v = dup(db.getAsJsonObject("version"));
                }
                v.remove("apk");
                v.addProperty("installUrl", url() + "/fir/app.apk");
                send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(v).getBytes("UTF-8"));
            } else {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path);
                    if (path.equals("/fir/app.apk")) {
                        path = "/" + str(db.getAsJsonObject("version"), "apk");
                    }
                }
                File f = new File(dataFile.getAbsoluteFile().getParentFile(), path.substring(1));
                if (file == null && path.startsWith("/files/") && !path.contains("..") && f.isFile()) {
                    file = Files.readAllBytes(f.toPath());
                }
                if (file == null) {
                    send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
                } else {
                    send(ex, 200, contentType(path), file);
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JsonObject api(String path, String contentType, byte[] body) throws IOException {
        if (path.equals("/api/Login/UploadPic")) {
            return upload(contentType, body);
        }
        Map<String, String> f = form(new String(body, "UTF-8"));
        JsonObject entity = f.containsKey("entity") ? new JsonParser().parse(f.get("entity")).getAsJsonObject() : null;
        switch (path) {
            case "/api/Login/AppGetSMSCode":
                return empty(f.get("mobile")) ? fail("请输入手机号") : ok("验证码已发送", null, 0);
            case "/api/Login/DeliverCheckLogin": {
                JsonObject r = find("riders", "mobile", f.get("mobile"));
                if (r == null || !str(r, "password").equals(f.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok("登录成功", publicRider(r), 0);
            }
            case "/api/Login/DeliverRegistStore": {
                if (empty(f.get("mobile")) || empty(f.get("password"))) {
                    return fail("请输入手机号和密码");
                }
                if (find("riders", "mobile", f.get("mobile")) != null) {
                    return fail("该手机号已注册");
                }
                if (empty(f.get("code"))) {
                    return fail("请输入验证码");
                }
                JsonObject r = new JsonObject();
                r.addProperty("ID", nextId("riders"));
                r.addProperty("mobile", f.get("mobile"));
                r.addProperty("password", f.get("password"));
                r.addProperty("salt", 0);
                r.addProperty("state", 0);
                r.addProperty("balance_amount", 0);
                r.addProperty("rank", 0);
                r.addProperty("created_at", now());
                r.addProperty("updated_at", now());
                db.getAsJsonArray("riders").add(r);
                return ok("注册成功", token(f.get("device_id")), 0);
            }
            case "/api/Login/DeliverChangePassword": {
                JsonObject r = find("riders", "mobile", f.get("mobile"));
                if (r == null) {
                    return fail("该手机号未注册");
                }
                if (empty(f.get("code")) || empty(f.get("password"))) {
                    return fail("请输入验证码和新密码");
                }
                r.addProperty("password", f.get("password"));
                r.addProperty("updated_at", now());
                return ok("修改成功", null, 0);
            }
            case "/api/Login/UpdateToken":
                return empty(f.get("device_id")) ? fail("设备号为空") : ok("", token(f.get("device_id")), 0);
            case "/api/Deliver/UpdateDeliver": {
                JsonObject r = find("riders", "ID", str(entity, "ID"));
                if (r == null) {
                    return fail("配送员不存在");
                }
                copy(entity, r, DELIVER_UPDATE_FIELDS);
                r.addProperty("updated_at", now());
                return ok("提交成功", null, 0);
            }
            case "/api/Deliver/GetDeliverByMobile": {
                JsonObject r = find("riders", "mobile", f.get("mobile"));
                return r == null ? fail("该手机号未注册") : ok("", publicRider(r), 0);
            }
            case "/api/Order/GetOrderByDeliverID": {
                List<JsonObject> list = where("orders", "Fk_deliver_id", f.get("deliver_id"));
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!str(list.get(i), "state").equals(f.get("state"))) {
                        list.remove(i);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int c = str(b, "created_at").compareTo(str(a, "created_at"));
                        return c != 0 ? c : b.get("ID").getAsInt() - a.get("ID").getAsInt();
                    }
                });
                return page(list, f);
            }
            case "/api/Order/UpdateOrder": {
                JsonObject o = find("orders", "ID", str(entity, "ID"));
                if (o == null) {
                    return fail("订单不存在");
                }
                copy(entity, o, ORDER_UPDATE_FIELDS);
                o.addProperty("updated_at", now());
                return ok("更新成功", null, 0);
            }
            case "/api/Order/CompleteOrder": {
                JsonObject o = find("orders", "ID", str(entity, "ID"));
                if (o == null) {
                    return fail("订单不存在");
                }
                if (o.get("state").getAsInt() == 2) {
                    return fail("订单已完成");
                }
                o.addProperty("state", 2);
                o.addProperty("delivered_at", empty(str(entity, "delivered_at")) ? now() : str(entity, "delivered_at"));
                o.addProperty("updated_at", now());
                JsonObject r = find("riders", "ID", str(o, "Fk_deliver_id"));
                if (r != null) {
                    changeBalance(r, o.get("delivery_fee").getAsDouble() + o.get("tip").getAsDouble(), "配送收入 " + str(o, "order_number"));
                }
                return ok("订单已完成", null, 0);
            }
            case "/api/Order/SaveOrderReject": {
                entity.addProperty("ID", nextId("rejects"));
                entity.addProperty("updated_at", now());
                db.getAsJsonArray("rejects").add(entity);
                JsonObject o = find("orders", "ID", str(entity, "Fk_order_id"));
                if (o != null) {
                    o.addProperty("state", 5);
                    o.addProperty("updated_at", now());
                }
                return ok("已拒绝", null, 0);
            }
            case "/api/Order/GetRejectOrderList":
                return page(newestFirst(where("rejects", "Fk_deliver_id", f.get("deliver_id"))), f);
            case "/api/Order/ReturnOrder": {
                JsonObject o = find("orders", "ID", str(entity, "ID"));
                if (o == null) {
                    return fail("订单不存在");
                }
                o.addProperty("state", 4);
                copy(entity, o, new String[]{"return_type", "return_description"});
                o.addProperty("updated_at", now());
                return ok("退货成功", null, 0);
            }
            case "/api/Deliver/GetDeliverComment":
                for (JsonObject c : where("comments", "Fk_order_id", f.get("order_id"))) {
                    if (str(c, "Fk_deliver_id").equals(f.get("deliver_id"))) {
                        return ok("", c, 0);
                    }
                }
                return fail("暂无评价");
            case "/api/Deliver/GetDeliverWithdrawLog":
                return page(newestFirst(where("logs", "Fk_deliver_id", f.get("deliver_id"))), f);
            case "/api/Deliver/GetDeliverWithdrawAccountList": {
                List<JsonObject> list = newestFirst(where("accounts", "Fk_deliver_id", f.get("deliver_id")));
                return ok("", new Gson().toJsonTree(list), list.size());
            }
            case "/api/Deliver/SaveDeliverWithdrawAccount": {
                entity.addProperty("ID", nextId("accounts"));
                db.getAsJsonArray("accounts").add(entity);
                if (str(entity, "is_default").equals("1")) {
                    setDefault(entity);
                }
                return ok("添加成功", entity, 0);
            }
            case "/api/Deliver/UpdateDeliverWithdrawAccount": {
                JsonObject a = find("accounts", "ID", str(entity, "ID"));
                if (a == null) {
                    return fail("账号不存在");
                }
                copy(entity, a, new String[]{"account_name", "alipay_account", "deliver_name", "is_default"});
                if (str(a, "is_default").equals("1")) {
                    setDefault(a);
                }
                return ok("修改成功", a, 0);
            }
            case "/api/Deliver/SetDefaultWithdrawAccount": {
                JsonObject a = find("accounts", "ID", str(entity, "ID"));
                if (a == null) {
                    return fail("账号不存在");
                }
                setDefault(a);
                return ok("设置成功", null, 0);
            }
            case "/api/Deliver/DeleteWithdrawAccount": {
                JsonObject a = find("accounts", "ID", f.get("account_id"));
                if (a == null) {
                    return fail("账号不存在");
                }
                db.getAsJsonArray("accounts").remove(a);
                List<JsonObject> list = newestFirst(where("accounts", "Fk_deliver_id", str(a, "Fk_deliver_id")));
                return ok("删除成功", new Gson().toJsonTree(list), list.size());
            }
            case "/api/Deliver/SaveWithdraw": {
                JsonObject r = find("riders", "ID", str(entity, "Fk_deliver_id"));
                if (r == null) {
                    return fail("配送员不存在");
                }
                double amount = entity.get("withdraw_amount").getAsDouble();
                if (amount <= 0 || amount > r.get("balance_amount").getAsDouble()) {
                    return fail("余额不足");
                }
                int id = nextId("withdrawals");
                entity.addProperty("ID", id);
                entity.addProperty("order_no", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", id));
                if (empty(str(entity, "created_at"))) {
                    entity.addProperty("created_at", now());
                }
                db.getAsJsonArray("withdrawals").add(entity);
                changeBalance(r, -amount, "提现");
                return ok("取现成功", publicRider(r), 0);
            }
            case "/api/Deliver/SaveMachineTrouble": {
                entity.addProperty("ID", nextId("troubles"));
                if (empty(str(entity, "created_at"))) {
                    entity.addProperty("created_at", now());
                }
                db.getAsJsonArray("troubles").add(entity);
                return ok("提交成功", null, 0);
            }
            case "/api/Advertisement/GetAdList":
                return ok("", dup(db.getAsJsonArray("ads")), db.getAsJsonArray("ads").size());
            default:
                return null;
        }
    }

    /** Takes the multipart part "file" as Retrofit's @Part sends it, keeps it under /upload/ and answers that path. */
    private JsonObject upload(String contentType, byte[] body) throws IOException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fail("没有上传文件");
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes("ISO-8859-1");
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            if (head.contains("name=\"file\"")) {
                String name = "file";
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) {
                    name = head.substring(fn + 10, head.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
                }
                byte[] data = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String path = "/upload/" + (++uploadCount) + "_" + name;
                uploads.put(path, data);
                return ok("上传成功", path, 0);
            }
            start = next;
        }
        return fail("没有上传文件");
    }

    // ---- helpers ----

    private void changeBalance(JsonObject rider, double change, String memo) {
        double old = rider.get("balance_amount").getAsDouble();
        double now = Math.round((old + change) * 100) / 100.0;
        rider.addProperty("balance_amount", now);
        rider.addProperty("updated_at", now());
        JsonObject log = new JsonObject();
        log.addProperty("ID", nextId("logs"));
        log.addProperty("Fk_deliver_id", rider.get("ID").getAsInt());
        log.addProperty("deliver_name", str(rider, "real_name"));
        log.addProperty("old_balance", old);
        log.addProperty("changed_balance", Math.round(change * 100) / 100.0);
        log.addProperty("new_balance", now);
        log.addProperty("changed_memo", memo);
        log.addProperty("created_at", now());
        log.addProperty("updated_at", now());
        db.getAsJsonArray("logs").add(log);
    }

    private void setDefault(JsonObject account) {
        for (JsonObject a : where("accounts", "Fk_deliver_id", str(account, "Fk_deliver_id"))) {
            a.addProperty("is_default", a == account ? 1 : 0);
        }
    }

    private String token(String deviceId) {
        String key = deviceId == null ? "" : deviceId;
        if (!tokens.containsKey(key)) {
            tokens.put(key, UUID.randomUUID().toString().replace("-", ""));
        }
        return tokens.get(key);
    }

    private static JsonObject publicRider(JsonObject rider) {
        JsonObject r = dup(rider);
        r.remove("password");
        return r;
    }

    /** The page asked for by the "page" (from 1) and "limit" fields, with count the total. */
    private static JsonObject page(List<JsonObject> list, Map<String, String> f) {
        int limit = Integer.parseInt(f.get("limit"));
        int from = Math.min(list.size(), Math.max(0, (Integer.parseInt(f.get("page")) - 1) * limit));
        List<JsonObject> page = list.subList(from, Math.min(list.size(), from + limit));
        return ok("", new Gson().toJsonTree(page), list.size());
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("ID").getAsInt() - a.get("ID").getAsInt();
            }
        });
        return list;
    }

    private JsonObject find(String table, String field, String value) {
        List<JsonObject> list = where(table, field, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The live rows whose field, as text, equals value. */
    private List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) {
            max = Math.max(max, e.getAsJsonObject().get("ID").getAsInt());
        }
        return max + 1;
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T dup(T e) {
        return (T) new JsonParser().parse(e.toString());
    }

    private static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field));
            }
        }
    }

    /** The field as text ("" when missing or null); whole numbers lose a trailing ".0", so 1001.0 reads "1001". */
    private static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        String s = o.get(field).getAsString();
        return s.matches("-?\\d+\\.0") ? s.substring(0, s.length() - 2) : s;
    }

    private static JsonObject ok(String message, Object data, int count) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "TRUE");
        r.addProperty("message", message);
        if (data instanceof JsonElement) {
            r.add("data", (JsonElement) data);
        } else if (data != null) {
            r.addProperty("data", data.toString());
        }
        r.addProperty("count", count);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "FALSE");
        r.addProperty("message", message);
        r.addProperty("count", 0);
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
