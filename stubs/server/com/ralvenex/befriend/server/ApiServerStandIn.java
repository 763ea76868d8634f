// Stand-in for the app's own HTTP server: answers every path the app calls, whatever the host, from in-memory data seeded from /server-data.json;
// serves each uploaded picture at the URL it gave, and the seeded picture URLs as /placeholder.png.
package com.ralvenex.befriend.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServerStandIn implements HttpHandler {

    private static final List<String> NOT_EDITABLE = Arrays.asList("esId", "memberLevel", "goldCoin", "members");
    private final HttpServer server;
    private final JsonObject db;
    private final List<String> requests = new ArrayList<>();
    private final List<String> payments = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    private ApiServerStandIn() throws IOException {
        db = new JsonParser().parse(new InputStreamReader(ApiServerStandIn.class.getResourceAsStream("/server-data.json"), "UTF-8")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on a free loopback port and makes it the JVM's HTTP proxy for every host. */
    public static ApiServerStandIn start() {
        ApiServerStandIn s;
        try {
            s = new ApiServerStandIn();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Java applies http.proxyHost only to http: URLs, so a request made over https does not
        // reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + s.server.getAddress().getPort());
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /** Every request received, as "METHOD path?param=value&...". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The live table, e.g. "users", "follows", "topics", "warnings". */
    public JsonArray data(String table) {
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        return db.getAsJsonArray(table);
    }

    /** Records a payment the billing service took: (esId, "orderType", level) for mmPayNotify, (esId, "amount", yuan) for payMoney, ("", "tradeId", id) for tradeResult. */
    public synchronized void recordPayment(String esId, String param, Object value) {
        payments.add(esId + ":" + param + "=" + value);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> p = new LinkedHashMap<>();
        params(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = buf.toString("ISO-8859-1");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params(body, p);
        }
        StringBuilder line = new StringBuilder(ex.getRequestMethod() + " " + path);
        for (Map.Entry<String, String> e : p.entrySet()) {
            line.append(line.indexOf("?") < 0 ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        requests.add(line.toString());
        byte[] out;
        int status = 200;
        if (path.startsWith("/upload/") && (files.containsKey(path) || db.toString().contains(path))) {
            out = files.containsKey(path) ? files.get(path) : ApiServerStandIn.class.getResourceAsStream("/placeholder.png").readAllBytes();
            String kind = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
            ex.getResponseHeaders().set("Content-Type", kind != null ? kind : "image/jpeg");
        } else {
            JsonObject answer = route(path, p, body);
            out = new Gson().toJson(answer == null ? fail("没有这个接口") : answer).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            status = answer == null ? 404 : 200;
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject route(String path, Map<String, String> p, String body) {
        JsonObject u;
        JsonObject o;
        JsonArray list = new JsonArray();
        switch (path) {
            case "/ttchat/user/findUser.e":
                return user(p.get("id"));
            case "/ttchat/mmuser/findMmUser.e":
                return user(p.get("esId"));
            case "/ttchat/user/registUser.e":
                u = find("users", "esId", p.get("esId"));
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("esId", p.get("esId"));
                    u.addProperty("memberLevel", "");
                    u.addProperty("goldCoin", 0);
                    u.add("members", new JsonArray());
                    data("users").add(u);
                }
                return ok(set(u, p));
            case "/ttchat/user/updatePresonalData.e":
                u = find("users", "esId", p.get("esId"));
                return u == null ? fail("用户不存在") : ok(set(u, p));
            case "/ttchat/user/uploadImg.e":
            case "/ttchat/circle/uploadImg.e":
                Matcher m = Pattern.compile("name=\"imgfile\"; filename=\"[^\"]*?(\\.\\w+)?\"").matcher(body);
                String end = "\r\n" + body.substring(0, Math.max(0, body.indexOf("\r\n")));
                while (m.find()) {
                    String name = "/upload/" + nextId++ + (m.group(1) == null ? ".jpg" : m.group(1));
                    o = new JsonObject();
                    o.addProperty("esId", p.get("esId"));
                    // The .example top-level domain is reserved and does not resolve in public
                    // DNS, so these URLs load only while this server is the JVM's HTTP proxy.
                    o.addProperty("url", "http://api.example" + name);
                    data("uploads").add(o);
                    list.add(o.get("url"));
                    int from = body.indexOf("\r\n\r\n", m.end()) + 4;
                    files.put(name, body.substring(from, body.indexOf(end, from)).getBytes(StandardCharsets.ISO_8859_1));
                }
                return list(list, list.size());
            case "/ttchat/user/sendRecommendMsg.e":
                for (JsonElement e : data("users")) {
                    if (!e.getAsJsonObject().get("esId").getAsString().equals(p.get("esId"))) {
                        list.add(e);
                    }
                }
                return page(list, p);
            case "/ttchat/user/queryQuestionMsg.e":
                u = find("users", "esId", p.get("esId"));
                if (u != null && u.has("ttquestionbank")) {
                    list.add(u.get("ttquestionbank"));
                }
                for (JsonElement e : data("questions")) {
                    if (list.size() < num(p.get("number"), 1) && !list.contains(e)) {
                        list.add(e);
                    }
                }
                return list(list, list.size());
            case "/ttchat/user/answerSubmit.e":
                return find("questions", "id", p.get("id")) == null ? fail("问题不存在") : ok(keep("answers", p));
            case "/ttchat/relationship/selectFriendsByUserId.e":
                for (JsonElement e : data("relationships")) {
                    String a = e.getAsJsonObject().get("userId").getAsString();
                    String b = e.getAsJsonObject().get("friendId").getAsString();
                    u = find("users", "esId", a.equals(p.get("userId")) ? b : b.equals(p.get("userId")) ? a : null);
                    if (u != null) {
                        list.add(u);
                    }
                }
                return list(list, list.size());
            case "/ttchat/relationship/add.e":
                if (friends(p.get("userId"), p.get("friendId"), false)) {
                    return fail("你们已经是好友了");
                }
                return ok(keep("relationships", p));
            case "/ttchat/relationship/delete.e":
                return friends(p.get("userId"), p.get("friendId"), true) ? ok(null) : fail("你们不是好友");
            case "/ttchat/warn/sendWarn.e":
                return ok(keep("warnings", p));
            case "/ttchat/circle/getTTCircleList.e":
                for (JsonElement e : data("circles")) {
                    String t = p.get("circleType");
                    if (t == null || t.equals(e.getAsJsonObject().get("circleType").getAsString())) {
                        list.add(e);
                    }
                }
                if (p.get("circleType") == null) {
                    List<JsonElement> hot = new ArrayList<>();
                    for (JsonElement e : list) {
                        int i = 0;
                        while (i < hot.size() && followers(hot.get(i)) >= followers(e)) {
                            i++;
                        }
                        hot.add(i, e);
                    }
                    list = new Gson().toJsonTree(hot).getAsJsonArray();
                }
                return page(list, p);
            case "/ttchat/circle/myTTCircleFocus.e":
                for (JsonElement e : data("follows")) {
                    if (e.getAsJsonObject().get("uId").getAsString().equals(p.get("esId"))) {
                        list.add(find("circles", "id", e.getAsJsonObject().get("circleId").getAsString()));
                    }
                }
                return list(list, list.size());
            case "/ttchat/circle/ttCircleFocus.e":
                if (find("circles", "id", p.get("circleId")) == null) {
                    return fail("圈子不存在");
                }
                for (JsonElement e : data("follows")) {
                    if (e.getAsJsonObject().get("uId").getAsString().equals(p.get("uId"))
                            && e.getAsJsonObject().get("circleId").getAsString().equals(p.get("circleId"))) {
                        return fail("您已经关注过该圈子了");
                    }
                }
                return ok(keep("follows", p));
            case "/ttchat/circle/createMMCircle.e":
                return find("circles", "circleName", p.get("circleName")) != null ? fail("圈子名称已存在") : ok(keep("circles", p));
            case "/ttchat/subject/selectSubjectBy.e":
                return all("topics", "circleId", p.get("circleId"));
            case "/ttchat/subject/addMMSubject.e":
                return find("circles", "id", p.get("circleId")) == null ? fail("圈子不存在") : ok(keep("topics", p));
            case "/ttchat/message/selectMessageBySubject.e":
                return all("replies", "subjectId", p.get("subjectId"));
            case "/ttchat/message/add.e":
                return find("topics", "id", p.get("subjectId")) == null ? fail("话题不存在") : ok(keep("replies", p));
            case "/ttchat/task/selectFriendsByUserId.e":
                for (JsonElement e : data("tasks")) {
                    list.add(task(p.get("userId"), e.getAsJsonObject().get("taskId").getAsString(), 0));
                }
                return list(list, list.size());
            case "/ttchat/task/doneTask.e":
                o = task(p.get("userId"), p.get("taskId"), 1);
                return o == null ? fail("任务不存在") : ok(o);
            case "/ttchat/task/mmAcceptPrize.e":
                o = task(p.get("userId"), p.get("taskId"), 0);
                u = find("users", "esId", p.get("userId"));
                if (o == null || u == null || o.get("status").getAsInt() != 1) {
                    return fail(o != null && o.get("status").getAsInt() == 2 ? "奖励已经领取过了" : "任务还没有完成");
                }
                task(p.get("userId"), p.get("taskId"), 2);
                coins(u, o.get("goldCoin").getAsInt() * (u.getAsJsonArray("members").size() > 0 ? 2 : 1));
                return ok(task(p.get("userId"), p.get("taskId"), 0));
            case "/ttchat/mmuser/addMmPoint.e":
                // A lottery spin: it costs 100 points and adds the prize won.
                u = find("users", "esId", p.get("esId"));
                if (u == null || u.get("goldCoin").getAsInt() < 100) {
                    return fail(u == null ? "用户不存在" : "积分不足");
                }
                return ok(coins(u, num(p.get("amount"), 0) - 100));
            case "/ttchat/mmuser/mmGetGiftBag.e":
                u = find("users", "esId", p.get("esId"));
                if (u == null || find("gifts", "esId", p.get("esId")) != null) {
                    return fail(u == null ? "用户不存在" : "您已经领取过新手礼包了");
                }
                keep("gifts", p);
                return ok(coins(u, u.get("memberLevel").getAsString().isEmpty() ? 50 : 200));
            case "/ttchat/mmuser/mmPayNotify.e":
                u = find("users", "esId", p.get("esId"));
                int level = num(p.get("orderType"), 0);
                if (u == null) {
                    return fail("用户不存在");
                }
                for (JsonElement e : u.getAsJsonArray("members")) {
                    if (e.getAsJsonObject().get("memberLevel").getAsInt() == level) {
                        return fail("您已经订购过该会员了");
                    }
                }
                if (!payments.remove(p.get("esId") + ":orderType=" + level)) {
                    return fail("没有查询到支付记录");
                }
                o = new JsonObject();
                o.addProperty("id", nextId++);
                o.addProperty("esId", p.get("esId"));
                o.addProperty("memberLevel", level);
                o.addProperty("memberName", "VIP" + level);
                o.addProperty("createTime", System.currentTimeMillis());
                o.addProperty("cartoonVaidTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                u.getAsJsonArray("members").add(o);
                String vip = u.get("memberLevel").getAsString();
                if (level <= 3 && level > (vip.isEmpty() ? 0 : num(vip.substring(3), 0))) {
                    u.addProperty("memberLevel", "VIP" + level);
                }
                return ok(u);
            case "/ttchat/user/payMoney.e":
                u = find("users", "esId", p.get("id"));
                if (u == null || !payments.remove(p.get("id") + ":amount=" + p.get("amount"))) {
                    return fail("没有查询到支付记录");
                }
                return ok(coins(u, num(p.get("amount"), 0) * 100));
            case "/ttchat/user/bindBank.e":
                return ok(keep("banks", p));
            case "/ttchat/user/queryBankMsg.e":
                return all("banks", "esId", p.get("esId"));
            case "/ttsecret/conn/add.e":
                return ok(keep("conns", p));
            case "/ttsecret/conn/update.e":
                o = find("conns", "id", p.get("id"));
                return o == null ? fail("人脉不存在") : ok(set(o, p));
            case "/ttsecret/conn/selectUserConnByUserId.e":
                return all("conns", "userId", p.get("esId"));
            case "/ttchat/appoint/add.e":
            case "/ttchat/appoint/update.e":
                o = find("appoints", "userId", p.get("userId"));
                return ok(o == null ? keep("appoints", p) : set(o, p));
            case "/ttchat/appoint/selectByUserId.e":
                o = find("appoints", "userId", p.get("userId"));
                return o == null ? fail("还没有约会信息") : ok(o);
            case "/ttchat/advert/selectAdvert.e":
                return list(data("ads"), data("ads").size());
            case "/ttchat/appLoadLog/add.e":
                keep("appLoadLogs", p);
                return ok(null);
            case "/basePay/tradeResult.e":
                o = new JsonObject();
                o.addProperty("title", payments.remove(":tradeId=" + p.get("tradeId")) ? "1" : "0");
                return o;
        }
        return null;
    }

    private JsonObject user(String esId) {
        JsonObject u = find("users", "esId", esId);
        return u == null ? fail("用户不存在") : ok(u);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject all(String table, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                list.add(e);
            }
        }
        return list(list, list.size());
    }

    /** Stores what was sent as a new row with its own id and time. */
    private JsonObject keep(String table, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("createDateTime", System.currentTimeMillis());
        data(table).add(o);
        return o;
    }

    /** Updates the fields sent with a value; membership, coins and ids are not the client's to set. */
    private JsonObject set(JsonObject o, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getValue().isEmpty() && !NOT_EDITABLE.contains(e.getKey()) && !e.getKey().equals("id")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private JsonObject coins(JsonObject u, int add) {
        u.addProperty("goldCoin", u.get("goldCoin").getAsInt() + add);
        return u;
    }

    /** Adds or deletes the friendship of a and b (either way round); says whether it existed. */
    private boolean friends(String a, String b, boolean delete) {
        JsonArray rels = data("relationships");
        boolean found = false;
        for (int i = rels.size() - 1; i >= 0; i--) {
            String x = rels.get(i).getAsJsonObject().get("userId").getAsString();
            String y = rels.get(i).getAsJsonObject().get("friendId").getAsString();
            if (x.equals(a) && y.equals(b) || x.equals(b) && y.equals(a)) {
                found = true;
                if (delete) {
                    rels.remove(i);
                }
            }
        }
        return found;
    }

    private int followers(JsonElement circle) {
        return all("follows", "circleId", circle.getAsJsonObject().get("id").getAsString()).get("total").getAsInt();
    }

    /** The task as this user sees it; a status above 0 raises the user's status to it (never lowers it). */
    private JsonObject task(String userId, String taskId, int status) {
        JsonObject t = find("tasks", "taskId", taskId);
        if (t == null) {
            return null;
        }
        JsonObject s = null;
        for (JsonElement e : data("taskStatus")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId) && e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                s = e.getAsJsonObject();
            }
        }
        if (s == null) {
            s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("taskId", taskId);
            s.addProperty("status", 0);
            data("taskStatus").add(s);
        }
        if (status > s.get("status").getAsInt()) {
            s.addProperty("status", status);
        }
        t = t.deepCopy();
        t.add("status", s.get("status"));
        return t;
    }

    private JsonObject page(JsonArray all, Map<String, String> p) {
        int rows = num(p.get("rows"), 10);
        JsonArray list = new JsonArray();
        for (int i = (num(p.get("page"), 1) - 1) * rows; i >= 0 && i < all.size() && list.size() < rows; i++) {
            list.add(all.get(i));
        }
        return list(list, all.size());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 1);
        r.addProperty("resultInfo", "成功");
        r.add("data", data);
        return r;
    }

    private static JsonObject list(JsonArray rows, int total) {
        JsonObject r = ok(rows);
        r.add("rows", rows);
        r.addProperty("total", total);
        return r;
    }

    private static JsonObject fail(String info) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 0);
        r.addProperty("resultInfo", info);
        return r;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void params(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}
