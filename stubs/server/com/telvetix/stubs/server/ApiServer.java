package com.telvetix.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's API server (the RPC address ".../apppinteracerpc/appmainuc.app" that
 * GameCatApi posts to), which cannot be had. It also stands in for the SMS and mail services (it
 * prints the verification codes and keeps the last one per phone/email), the image and download
 * hosts, and the web pages the app opens in a browser.
 * <p>
 * Each POST carries a form parameter {@code method} (the GameCatApi method name) and the call's
 * arguments; the answer is the ApiBean envelope {"code":"000","message":...,"data":...}. State is
 * kept in memory, seeded from stubserver/seed.json; the session is the cookie "sid".
 */
public class ApiServer {
    public static final String RPC_PATH = "/apppinteracerpc/appmainuc.app";
    static final String OK = "000", ERROR = "001", NO_LOGIN = "002";

    /** 帐号（手机号） -> 用户 */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> games = new LinkedHashMap<>(), news = new LinkedHashMap<>(),
            gifts = new LinkedHashMap<>(), services = new LinkedHashMap<>(), banners = new LinkedHashMap<>(),
            activities = new LinkedHashMap<>(), videos = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
            circles = new LinkedHashMap<>(), moods = new LinkedHashMap<>(), tasks = new LinkedHashMap<>(),
            goods = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /** 已上传的图片：名称 -> 内容 */
    public final Map<String, byte[]> images = new HashMap<>();
    /** session cookie -> 帐号 */
    public final Map<String, String> sessions = new HashMap<>();
    /** 手机号/邮箱 -> 尚未用掉的验证码；sent 保留最后发出的一个 */
    final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private JSONArray skillTemplate;
    private int seq = 1000;
    private final Random random = new Random();
    private final byte[] placeholder;
    private HttpServer http;

    /** 一个帐号 */
    public static class User {
        public String userId, account, password, userName = "", platAcc = "", safeMobile = "", safeEmail = "",
                userHead = "", userAge = "", token = "";
        public int userSex, exp, coins;
        public Set<String> subscribed = new LinkedHashSet<>();
        /** 完成的事件次数：事件名，以及 事件名@日期 */
        public Map<String, Integer> done = new HashMap<>();
        /** 已领奖励的任务：一次性任务为任务 id，每日任务为 id@日期 */
        public Set<String> received = new HashSet<>();
        /** 猫币明细，先发生的在前 */
        public List<JSONObject> coinLog = new ArrayList<>();
        public List<JSONObject> prizes = new ArrayList<>();
        public JSONObject address = new JSONObject();
    }

    private static class Err extends RuntimeException {
        final String code;

        Err(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Err err(String message) {
        return new Err(ERROR, message);
    }

    /** 一次请求：表单参数、上传的文件、会话用户 */
    private class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> f = new HashMap<>();
        User user;
        String newSid;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        User login() {
            if (user == null) throw new Err(NO_LOGIN, "请先登录");
            return user;
        }

        /** 带 token 的调用：token 还要是这个会话用户的 */
        User token() {
            if (!login().token.equals(s("token"))) throw new Err(NO_LOGIN, "登录已失效，请重新登录");
            return user;
        }
    }

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/placeholder.png")) {
            placeholder = readAll(in);
        }
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("@([+-]\\d+)").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        m.appendTail(sb);
        JSONObject seed = JSON.parseObject(sb.toString());
        for (User u : seed.getJSONArray("users").toJavaList(User.class)) users.put(u.account, u);
        load(seed, "games", games, "mId");
        load(seed, "news", news, "mId");
        load(seed, "gifts", gifts, "mId");
        load(seed, "services", services, "mId");
        load(seed, "banners", banners, "mId");
        load(seed, "activities", activities, "mId");
        load(seed, "videos", videos, "mId");
        load(seed, "messages", messages, "mId");
        load(seed, "circles", circles, "mId");
        load(seed, "moods", moods, "moodId");
        load(seed, "tasks", tasks, "mId");
        load(seed, "goods", goods, "mId");
        skillTemplate = seed.getJSONArray("skills");
        for (JSONObject g : gifts.values()) def(g, "given", new JSONObject());
        for (JSONObject c : circles.values()) {
            def(c, "applies", new JSONArray());
            def(c, "rewarded", new JSONObject());
            def(c, "skills", JSON.parseArray(skillTemplate.toJSONString()));
        }
        for (JSONObject md : moods.values()) {
            def(md, "imgs", new JSONArray());
            def(md, "comments", new JSONArray());
            def(md, "praise", new JSONArray());
        }
    }

    private static void load(JSONObject seed, String key, Map<String, JSONObject> into, String id) {
        for (Object o : seed.getJSONArray(key)) into.put(((JSONObject) o).getString(id), (JSONObject) o);
    }

    private static void def(JSONObject o, String key, Object value) {
        if (!o.containsKey(key)) o.put(key, value);
    }

    // ---- test and launcher API ----

    /** 在 127.0.0.1 上启动；port 为 0 时取空闲端口 */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** 给 AppContext.setApiURL 的接口地址 */
    public String apiUrl() {
        return base() + RPC_PATH;
    }

    /** 最后一次发给这个手机号/邮箱的验证码 */
    public synchronized String lastCode(String phoneOrEmail) {
        return sent.get(phoneOrEmail);
    }

    public synchronized User userById(String userId) {
        for (User u : users.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer: " + s.apiUrl());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(RPC_PATH) && ex.getRequestMethod().equals("POST")) {
                api(ex);
            } else if (path.startsWith("/img/")) {
                byte[] b = images.get(path.substring(5));
                send(ex, 200, "image/png", b == null ? placeholder : b);
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring(10));
            } else if (path.startsWith("/page/") || path.equals("/bbs")) {
                String html = page(path);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String h : cookies) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (r.user == null && kv[0].equals("sid") && kv.length == 2 && sessions.containsKey(kv[1]))
                        r.user = users.get(sessions.get(kv[1]));
                }
            }
        }
        String method = r.s("method");
        Object answer;
        try {
            Object data = call(method, r);
            answer = method.equals("getGameEventList1") ? data
                    : obj("code", OK, "message", "成功", "data", data == null ? "" : data);
        } catch (Err e) {
            answer = obj("code", e.code, "message", e.getMessage(), "data", "");
        }
        if (r.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.newSid + "; Path=/");
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (int pos = indexOf(b, sep, 0); pos >= 0; ) {
            int start = pos + sep.length + 2, next = indexOf(b, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(b, blank, start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher m = name.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) r.f.put(m.group(1), data);
                else r.p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** 游戏安装包：一个以包名命名的小 zip（.apk），支持 Range 续传 */
    private void download(HttpExchange ex, String file) throws IOException {
        JSONObject game = null;
        for (JSONObject g : games.values()) if ((g.getString("packageName") + ".apk").equals(file)) game = g;
        if (game == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] content = new byte[64 * 1024];
            Arrays.fill(content, (byte) game.getString("mId").charAt(0));
            // The archive holds only this one entry and no AndroidManifest.xml, so Android's
            // package installer rejects it, unlike a real game APK, which it installs.
            ZipEntry e = new ZipEntry("assets/" + game.getString("packageName") + ".bin");
            e.setMethod(ZipEntry.STORED);
            e.setTime(0); // 每次请求的字节相同，续传才能接上
            e.setSize(content.length);
            CRC32 crc = new CRC32();
            crc.update(content);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(content);
        }
        byte[] all = bytes.toByteArray();
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
        if (from > 0 && from < all.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(206, all.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(all, from, all.length - from);
            }
        } else {
            send(ex, 200, "application/vnd.android.package-archive", all);
        }
    }

    /** 浏览器打开的页面：/page/种类/id（广告、活动、视频、资讯、任务、消息）和论坛 /bbs */
    private String page(String path) {
        StringBuilder body = new StringBuilder();
        String title;
        if (path.equals("/bbs")) {
            title = "喵圈论坛";
            for (JSONObject c : circles.values()) {
                body.append("<h4>").append(esc(c.getString("name"))).append("</h4><ul>");
                for (JSONObject md : moods.values())
                    if (md.getString("catMallId").equals(c.getString("mId")))
                        body.append("<li>").append(esc(name(md.getString("userId")))).append("：")
                                .append(esc(md.getString("content"))).append("</li>");
                body.append("</ul>");
            }
        } else {
            String[] parts = path.split("/");
            Map<String, Map<String, JSONObject>> kinds = new HashMap<>();
            kinds.put("banner", banners);
            kinds.put("activity", activities);
            kinds.put("video", videos);
            kinds.put("news", news);
            kinds.put("task", tasks);
            kinds.put("message", messages);
            Map<String, JSONObject> kind = parts.length == 4 ? kinds.get(parts[2]) : null;
            JSONObject item = kind == null ? null : kind.get(parts[3]);
            if (item == null) return null;
            if (item.containsKey("views")) item.put("views", item.getIntValue("views") + 1);
            title = first(item, "title", "name", "taskName");
            body.append("<p>").append(esc(first(item, "content", "summary"))).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) if (o.getString(k) != null) return o.getString(k);
        return "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private String img(String name) {
        return name == null || name.isEmpty() ? "" : base() + "/img/" + name;
    }

    private String pageUrl(String kind, String id) {
        return base() + "/page/" + kind + "/" + id;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pageSize(Req r, int def) {
        return r.i("pageSize") > 0 ? r.i("pageSize") : def;
    }

    private static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
        return all.stream().filter(p).collect(Collectors.toList());
    }

    private static JSONObject find(Map<String, JSONObject> map, String id, String missing) {
        JSONObject o = map.get(id);
        if (o == null) throw err(missing);
        return o;
    }

    private static int grade(int exp) {
        return Math.min(10, 1 + exp / 100);
    }

    private static String ageNum(String birthday) {
        try {
            LocalDate b = LocalDate.parse(birthday);
            return String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String name(String userId) {
        User u = userById(userId);
        return u == null ? "" : u.userName;
    }

    /** 新验证码：打印出来（代替短信/邮件），并记下 */
    private void newCode(String key) {
        if (key.isEmpty()) throw err("请输入手机号或邮箱");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        sent.put(key, code);
        System.out.println("[ApiServer] 验证码 " + key + " : " + code);
    }

    private void checkCode(String key, String code, boolean use) {
        if (code.isEmpty() || !code.equals(codes.get(key))) throw err("验证码错误");
        if (use) codes.remove(key);
    }

    private static void done(User u, String event) {
        u.done.merge(event, 1, Integer::sum);
        u.done.merge(event + "@" + today(), 1, Integer::sum);
    }

    private static void coin(User u, String way, String title, int get, int consume) {
        u.coins += get - consume;
        u.coinLog.add(obj("userWayName", way, "userOpTitle", title, "gmlcoinGet", String.valueOf(get),
                "gmlcoinConsume", String.valueOf(consume), "userOpDate", now()));
    }

    private Object signIn(Req r, User u) {
        if (u.token.isEmpty()) u.token = UUID.randomUUID().toString().replace("-", "");
        r.newSid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(r.newSid, u.account);
        return obj("token", u.token, "userInfo", userInfo(u));
    }

    // ---- JSON shapes the app parses (keys follow the beans' setter names) ----

    private JSONObject userInfo(User u) {
        return obj("userId", u.userId, "account", u.account, "platAcc", u.platAcc, "userName", u.userName,
                "safeMobile", u.safeMobile, "safeEmail", u.safeEmail, "userHead", u.userHead, "userSex", u.userSex,
                "userAge", u.userAge, "userAgeNum", ageNum(u.userAge), "exTotal", String.valueOf(u.exp),
                "gmlCoinTotal", String.valueOf(u.coins), "expGrade", String.valueOf(grade(u.exp)));
    }

    private JSONObject game(JSONObject g, User u) {
        String id = g.getString("mId");
        return obj("mId", id, "name", g.getString("name"), "logoImgUrl", img(g.getString("logo")),
                "advImgUrl", img(g.getString("adv")), "packageName", g.getString("packageName"),
                "downloadUrl", base() + "/download/" + g.getString("packageName") + ".apk",
                "giftNum", String.valueOf(filter(gifts.values(), x -> x.getString("gameId").equals(id)).size()),
                "infoNum", String.valueOf(filter(news.values(), x -> x.getString("gameId").equals(id)).size()),
                "isSubscribe", u != null && u.subscribed.contains(id));
    }

    private JSONObject service(JSONObject s, User u) {
        JSONObject g = games.get(s.getString("gameId"));
        return obj("mId", s.getString("mId"), "gameId", g.getString("mId"), "name", g.getString("name"),
                "service", s.getString("service"), "startTime", s.getString("startTime"),
                "logoImgUrl", img(g.getString("logo")), "packageName", g.getString("packageName"),
                "downloadUrl", base() + "/download/" + g.getString("packageName") + ".apk",
                "subscribe", u != null && u.subscribed.contains(g.getString("mId")) ? 1 : 0);
    }

    private JSONObject gift(JSONObject g, User u) {
        JSONObject given = g.getJSONObject("given");
        int left = g.getJSONArray("codes").size() - given.size();
        String code = u == null ? null : given.getString(u.userId);
        return obj("mId", g.getString("mId"), "name", g.getString("name"),
                "logoImgUrl", img(games.get(g.getString("gameId")).getString("logo")),
                "surPlus", String.valueOf(left), "total", String.valueOf(g.getJSONArray("codes").size()),
                "mallCoin", g.getString("mallCoin"), "state", code != null ? 1 : left == 0 ? 2 : 0,
                "content", g.getString("content"), "comments", g.getString("comments"), "code", code == null ? "" : code,
                "beginTime", g.getString("beginTime"), "endTime", g.getString("endTime"));
    }

    private JSONObject activity(JSONObject a) {
        String now = now();
        int state = now.compareTo(a.getString("beginTime")) < 0 ? -1 : now.compareTo(a.getString("endTime")) > 0 ? 1 : 0;
        return obj("mId", a.getString("mId"), "name", a.getString("name"), "imgUrl", img(a.getString("img")),
                "beginTime", a.getString("beginTime"), "endTime", a.getString("endTime"), "state", state,
                "siteActivityUrl", pageUrl("activity", a.getString("mId")));
    }

    private JSONObject video(JSONObject v) {
        return obj("mId", v.getString("mId"), "title", v.getString("title"), "picUrl", img(v.getString("img")),
                "plays", String.valueOf(v.getIntValue("views")), "num", String.valueOf(v.getIntValue("num")),
                "siteVideoUrl", pageUrl("video", v.getString("mId")));
    }

    private JSONObject banner(JSONObject b) {
        return obj("mId", b.getString("mId"), "title", b.getString("title"), "tag", b.getString("tag"),
                "imgUrl", img(b.getString("img")), "jumpUrl", pageUrl("banner", b.getString("mId")));
    }

    private JSONObject newsItem(JSONObject n) {
        return obj("mId", n.getString("mId"), "title", n.getString("title"), "summary", n.getString("summary"),
                "coverImgUrl", img(games.get(n.getString("gameId")).getString("logo")),
                "total", String.valueOf(n.getIntValue("num")), "siteUrl", pageUrl("news", n.getString("mId")));
    }

    private JSONObject message(JSONObject m) {
        return obj("mId", m.getString("mId"), "title", m.getString("title"), "summary", m.getString("summary"),
                "content", m.getString("content"), "sendTime", m.getString("sendTime"),
                "isRead", m.getBooleanValue("isRead"), "infoType", m.getIntValue("infoType"),
                "foreignId", m.getString("foreignId"), "url", pageUrl("message", m.getString("mId")));
    }

    private static List<String> members(JSONObject c) {
        return c.getJSONArray("members").toJavaList(String.class);
    }

    private static boolean isOwner(JSONObject c, User u) {
        return u != null && u.userId.equals(c.getString("ownerId"));
    }

    private static boolean isMember(JSONObject c, User u) {
        return u != null && members(c).contains(u.userId);
    }

    private static JSONObject application(JSONObject c, User u) {
        for (Object o : c.getJSONArray("applies"))
            if (u != null && u.userId.equals(((JSONObject) o).getString("userId"))) return (JSONObject) o;
        return null;
    }

    private static int level(JSONObject c) {
        return grade(c.getIntValue("exp"));
    }

    private static int limit(JSONObject c) {
        return 10 + 10 * level(c);
    }

    private JSONArray skills(JSONObject c, User u) {
        JSONArray list = new JSONArray();
        for (Object o : c.getJSONArray("skills")) {
            JSONObject s = (JSONObject) o;
            list.add(obj("mId", s.getString("skillId"), "skillId", s.getString("skillId"), "skillName", s.getString("skillName"),
                    "skillLevel", s.getString("skillLevel"), "imgUrl", img(s.getString("img")), "summary", s.getString("summary"),
                    "role", !(isOwner(c, u) && c.getIntValue("skillPoint") > 0)));
        }
        return list;
    }

    private JSONObject circle(JSONObject c, User u) {
        boolean member = isMember(c, u), pending = application(c, u) != null;
        String id = c.getString("mId");
        return obj("mId", id, "name", c.getString("name"), "iconUrl", img(c.getString("icon")),
                "catLevel", String.valueOf(level(c)), "declaration", c.getString("declaration"),
                "memberCount", String.valueOf(members(c).size()), "limitCount", String.valueOf(limit(c)),
                "gameName", games.get(c.getString("gameId")).getString("name"),
                "province", c.getString("province"), "city", c.getString("city"),
                "role", isOwner(c, u) ? "2" : member ? "1" : "-1", "freeze", c.getBooleanValue("freeze"),
                "status", member ? 1 : pending ? 2 : 0,
                "currentExp", String.valueOf(c.getIntValue("exp")), "limitExp", String.valueOf(level(c) * 100),
                "skillList", skills(c, u),
                "userStatus", member ? (today().equals(c.getJSONObject("rewarded").getString(u.userId)) ? 1 : 0) : pending ? 3 : 2,
                "newDynamic", !filter(moods.values(), m -> m.getString("catMallId").equals(id)
                        && m.getString("date").startsWith(today())).isEmpty());
    }

    private List<JSONObject> circles(Predicate<JSONObject> p, User u) {
        return filter(circles.values(), p).stream().map(c -> circle(c, u)).collect(Collectors.toList());
    }

    private JSONObject member(User m, JSONObject c) {
        return obj("mId", m.userId, "userId", m.userId, "userName", m.userName, "userHeadImgPath", m.userHead,
                "expGrade", String.valueOf(grade(m.exp)), "userSex", m.userSex == 1, "userAge", m.userAge,
                "userAgeNum", ageNum(m.userAge), "catMallLevel", c == null ? "0" : isOwner(c, m) ? "2" : "1");
    }

    private JSONObject mood(JSONObject m, User u) {
        User author = userById(m.getString("userId"));
        JSONObject c = circles.get(m.getString("catMallId"));
        JSONArray imgs = new JSONArray(), comments = new JSONArray();
        for (Object n : m.getJSONArray("imgs")) imgs.add(obj("smallUrl", img((String) n), "bigUrl", img((String) n)));
        for (Object o : m.getJSONArray("comments")) {
            JSONObject cm = (JSONObject) o;
            comments.add(obj("commentId", cm.getString("commentId"), "fromUserId", cm.getString("fromUserId"),
                    "fromUserName", name(cm.getString("fromUserId")), "toUserId", cm.getString("toUserId"),
                    "toUserName", name(cm.getString("toUserId")), "comContent", cm.getString("comContent")));
        }
        List<String> praise = m.getJSONArray("praise").toJavaList(String.class);
        return obj("mId", m.getString("moodId"), "moodId", m.getString("moodId"), "catMallId", m.getString("catMallId"),
                "userId", author.userId, "userName", author.userName, "userHeadImgPath", author.userHead,
                "date", m.getString("date"), "content", m.getString("content"),
                "isDelete", u != null && (u.userId.equals(author.userId) || isOwner(c, u)),
                "imgs", imgs, "comments", comments,
                "praiseMsg", obj("support", praise.size(), "isPraise", u != null && praise.contains(u.userId),
                        "praiseUserNames", praise.stream().map(this::name).collect(Collectors.joining(","))));
    }

    private JSONObject moods(Predicate<JSONObject> p, Req r) {
        List<JSONObject> list = filter(moods.values(), p);
        Collections.reverse(list);
        return obj("moodList", page(list, r.i("page"), pageSize(r, 12)).stream().map(m -> mood(m, r.user))
                .collect(Collectors.toList()), "userInfo", "");
    }

    private int count(User u, JSONObject t) {
        Integer n = u.done.get(t.getString("event") + (t.getBooleanValue("daily") ? "@" + today() : ""));
        return n == null ? 0 : n;
    }

    private static String receivedKey(JSONObject t) {
        return t.getString("mId") + (t.getBooleanValue("daily") ? "@" + today() : "");
    }

    private JSONObject task(JSONObject t, User u) {
        int times = t.getIntValue("times");
        return obj("taskId", t.getString("mId"), "taskType", t.getBooleanValue("daily") ? "1" : "2",
                "taskCode", t.getString("taskCode"), "taskName", t.getString("taskName"),
                "taskExp", t.getString("taskExp"), "taskGmlCoin", t.getString("taskGmlCoin"),
                "taskKey", t.getString("taskKey") == null ? "" : t.getString("taskKey"),
                "taskUrl", pageUrl("task", t.getString("mId")), "taskTotalTime", String.valueOf(times),
                "taskNowTime", String.valueOf(Math.min(times, count(u, t))), "taskIsComplete", count(u, t) >= times,
                "taskIsReceive", u.received.contains(receivedKey(t)));
    }

    private List<JSONObject> tasks(User u, boolean daily) {
        return filter(tasks.values(), t -> t.getBooleanValue("daily") == daily).stream().map(t -> task(t, u))
                .collect(Collectors.toList());
    }

    private String saveImage(byte[] data, String prefix) {
        String name = prefix + id() + ".png";
        images.put(name, data);
        return name;
    }

    private JSONObject ownCircle(Req r) {
        JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
        if (!isOwner(c, r.login())) throw err("只有圈主可以操作");
        return c;
    }

    private JSONObject memberCircle(Req r) {
        JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
        if (!isMember(c, r.login())) throw err("您不是该喵圈成员");
        return c;
    }

    private User byMobile(String mobile) {
        for (User o : users.values()) if (o.safeMobile.equals(mobile)) return o;
        return null;
    }

    // ---- the calls ----

    private Object call(String m, Req r) {
        User u = r.user;
        switch (m) {
            // 帐号
            case "login": {
                User x = users.get(r.s("userName"));
                if (x == null || !x.password.equals(r.s("password"))) throw err("用户名或密码错误");
                return signIn(r, x);
            }
            case "register": {
                String acc = r.s("userName");
                if (users.containsKey(acc)) throw err("该手机号已注册");
                checkCode(acc, r.s("vcode"), true);
                User x = new User();
                x.userId = id();
                x.account = x.safeMobile = acc;
                x.password = r.s("password");
                x.userName = "喵友" + acc.substring(Math.max(0, acc.length() - 4));
                x.platAcc = "GM" + x.userId;
                users.put(acc, x);
                return signIn(r, x);
            }
            case "sendCheckCode": {
                String acc = r.s("userName");
                if (r.i("opType") == 1 && users.containsKey(acc)) throw err("该手机号已注册");
                if (r.i("opType") == 2 && !users.containsKey(acc)) throw err("该帐号未注册");
                newCode(acc);
                return "";
            }
            case "resetPwd": {
                User x = users.get(r.s("userName"));
                if (x == null) throw err("该帐号未注册");
                checkCode(x.account, r.s("vcode"), true);
                x.password = r.s("password");
                return "";
            }
            case "getCheckCode":
                newCode(r.s("mobile"));
                return "";
            case "getEmailVcode":
                newCode(r.s("email"));
                return "";
            case "checkVcode":
                checkCode(r.s("account"), r.s("vcode"), true);
                return "";
            case "updateBindMobileBefore": {
                String mobile = r.s("newMobile");
                if (mobile.equals(r.login().safeMobile)) throw err("该手机号已是您的绑定手机");
                checkCode(mobile, r.s("vcode"), false);
                User other = byMobile(mobile);
                return other == null ? "" : obj("newMobile", mobile, "platAcc", other.platAcc);
            }
            case "updateBindMobile": {
                String mobile = r.s("newMobile");
                r.login();
                checkCode(mobile, r.s("vcode"), true);
                for (User o : users.values()) if (o.safeMobile.equals(mobile)) o.safeMobile = "";
                u.safeMobile = mobile;
                return "";
            }
            case "bangding":
                r.token();
                return "";
            case "updateBindEmail":
                r.login();
                checkCode(r.s("newEmail"), r.s("vcode"), true);
                u.safeEmail = r.s("newEmail");
                done(u, "email");
                return "";
            case "updatePwd":
                if (!r.token().password.equals(r.s("oldPwd"))) throw err("原密码错误");
                u.password = r.s("newPwd");
                return "";
            case "editBaseInfo":
                if (r.p.containsKey("token")) r.token();
                r.login();
                if (r.p.containsKey("userName")) {
                    if (r.s("userName").trim().isEmpty()) throw err("昵称不能为空");
                    u.userName = r.s("userName").trim();
                }
                if (r.p.containsKey("userSex")) u.userSex = r.i("userSex");
                if (r.p.containsKey("userAge")) u.userAge = r.s("userAge");
                done(u, "profile");
                return "";
            case "modifyUseHead":
                r.token();
                if (r.f.get("head") == null) throw err("请选择头像图片");
                u.userHead = img(saveImage(r.f.get("head"), "head"));
                done(u, "head");
                return "";
            case "get_userInfo":
                r.login();
                return userInfo(u);
            case "get_getNotReceive": {
                r.login();
                int n = 0;
                for (JSONObject t : tasks.values()) if (count(u, t) >= t.getIntValue("times") && !u.received.contains(receivedKey(t))) n++;
                return String.valueOf(n);
            }

            // 游戏
            case "web_siteHome":
                return obj("adverts", banners.values().stream().map(this::banner).collect(Collectors.toList()),
                        "activitys", activities.values().stream().map(this::activity).collect(Collectors.toList()),
                        "games", filter(games.values(), g -> g.getBooleanValue("recommend")).stream().map(g -> game(g, u)).collect(Collectors.toList()),
                        "services", filter(services.values(), s -> s.getString("startTime").startsWith(today())).stream().map(s -> service(s, u)).collect(Collectors.toList()),
                        "video", videos.values().stream().map(this::video).collect(Collectors.toList()));
            case "get_web_gameList":
                return obj("gameList", page(new ArrayList<>(games.values()), r.i("page"), pageSize(r, 20)).stream().map(g -> game(g, u)).collect(Collectors.toList()),
                        "myGameList", u == null || r.i("page") > 0 ? new JSONArray()
                                : filter(games.values(), g -> u.subscribed.contains(g.getString("mId"))).stream().map(g -> game(g, u)).collect(Collectors.toList()));
            case "get_web_gameHead":
                return game(find(games, r.s("gameId"), "游戏不存在"), u);
            case "get_subscribeGame":
                find(games, r.s("gameId"), "游戏不存在");
                if (!r.login().subscribed.add(r.s("gameId"))) throw err("您已经订阅过该游戏");
                done(u, "subscribe");
                done(u, "subscribe:" + r.s("gameId"));
                return "";
            case "get_cancelSubscription":
                if (!r.login().subscribed.remove(r.s("gameId"))) throw err("您还没有订阅该游戏");
                return "";
            case "get_web_gameDetail": {
                String id = find(games, r.s("gameId"), "游戏不存在").getString("mId");
                int type = r.i("type");
                if (type == 4)
                    return obj("giftList", page(filter(gifts.values(), g -> g.getString("gameId").equals(id)), r.i("page"), 20)
                            .stream().map(g -> gift(g, u)).collect(Collectors.toList()));
                if (type == 5)
                    return obj("dataList", page(filter(services.values(), s -> s.getString("gameId").equals(id)), r.i("page"), 20)
                            .stream().map(s -> service(s, u)).collect(Collectors.toList()));
                return obj("newsList", page(filter(news.values(), n -> n.getString("gameId").equals(id) && n.getIntValue("type") == type), r.i("page"), 20)
                        .stream().map(this::newsItem).collect(Collectors.toList()));
            }
            case "get_web_servicesList":
                return obj("dataList", filter(services.values(), s -> s.getString("startTime").startsWith(r.s("date")))
                        .stream().map(s -> service(s, u)).collect(Collectors.toList()));
            case "get_web_getSysDate":
                return today();
            case "get_web_mallGameList": {
                JSONObject words = new JSONObject(true);
                for (JSONObject g : games.values()) {
                    String letter = g.getString("letter").matches("[A-Z]") ? g.getString("letter") : "#";
                    if (!words.containsKey(letter)) words.put(letter, new JSONArray());
                    words.getJSONArray(letter).add(obj("mId", g.getString("mId"), "name", g.getString("name"),
                            "logoImgUrl", img(g.getString("logo")),
                            "num", String.valueOf(filter(circles.values(), c -> c.getString("gameId").equals(g.getString("mId"))).size())));
                }
                return words;
            }
            case "taskDownload": {
                JSONObject g = find(games, r.s("gameId"), "游戏不存在");
                r.login();
                g.put("downloads", g.getIntValue("downloads") + 1);
                done(u, "download");
                done(u, "download:" + g.getString("mId"));
                return "";
            }

            // 礼包
            case "get_web_giftList": {
                List<JSONObject> withGifts = filter(games.values(), g -> gifts.values().stream().anyMatch(x -> x.getString("gameId").equals(g.getString("mId"))));
                return obj("gameList", page(withGifts, r.i("page"), 20).stream().map(g -> game(g, u)).collect(Collectors.toList()));
            }
            case "get_web_giftDetail":
                return gift(find(gifts, r.s("giftId"), "礼包不存在"), u);
            case "get_getGift": {
                JSONObject g = find(gifts, r.s("giftId"), "礼包不存在");
                JSONObject given = g.getJSONObject("given");
                if (given.containsKey(r.login().userId)) throw err("您已经领取过该礼包");
                String code = null;
                for (Object c : g.getJSONArray("codes")) if (code == null && !given.containsValue(c)) code = (String) c;
                if (code == null) throw err("礼包已领完");
                int cost = g.getIntValue("mallCoin");
                if (u.coins < cost) throw err("猫币不足");
                coin(u, "领取礼包", g.getString("name"), 0, cost);
                given.put(u.userId, code);
                done(u, "gift");
                done(u, "gift:" + g.getString("mId"));
                return code;
            }

            case "get_myGifts":
                r.login();
                return obj("giftList", page(filter(gifts.values(), g -> g.getJSONObject("given").containsKey(u.userId)), r.i("page"), 20)
                        .stream().map(g -> gift(g, u)).collect(Collectors.toList()));

            // 活动、视频、消息、反馈
            case "getGameEventList":
                return obj("activityList", page(new ArrayList<>(activities.values()), r.i("page"), 20).stream().map(this::activity).collect(Collectors.toList()));
            case "getGameVideoList":
                return obj("videoList", page(new ArrayList<>(videos.values()), r.i("page"), 20).stream().map(this::video).collect(Collectors.toList()));
            case "getGameEventList1":
                return obj("result", page(new ArrayList<>(activities.values()), r.i("page"), 20).stream()
                        .map(a -> obj("atid", a.getString("mId"), "url", img(a.getString("img")), "title", a.getString("name"),
                                "starttime", a.getString("beginTime"), "endtime", a.getString("endTime"))).collect(Collectors.toList()));
            case "getMessageList":
                return obj("messageList", page(new ArrayList<>(messages.values()), r.i("page"), 20).stream().map(this::message).collect(Collectors.toList()));
            case "getdetailMessage": {
                JSONObject msg = find(messages, r.s("mesId"), "消息不存在");
                msg.put("isRead", true);
                return message(msg);
            }
            case "deleteMessage":
                find(messages, r.s("mesId"), "消息不存在");
                messages.remove(r.s("mesId"));
                return "";
            case "get_web_addFeedback":
                if (r.s("content").trim().isEmpty()) throw err("请填写反馈内容");
                feedback.add(obj("userId", u == null ? "" : u.userId, "contactType", r.i("contactType"), "contact", r.s("contact"),
                        "type", r.i("type"), "content", r.s("content"), "time", now()));
                return "";

            // 喵圈
            case "get_web_catMallHome": {
                List<JSONObject> hot = filter(circles.values(), c -> !c.getBooleanValue("freeze"));
                hot.sort((a, b) -> members(b).size() * 1000 + b.getIntValue("exp") - members(a).size() * 1000 - a.getIntValue("exp"));
                return obj("catMallList", page(hot, 0, 6).stream().map(c -> circle(c, u)).collect(Collectors.toList()),
                        "myCatMall", circles(c -> isMember(c, u), u));
            }
            case "get_MallList": {
                String game = r.s("gameId"), key = r.s("keyword"), city = r.s("city");
                return obj("catMallList", page(circles(c -> (game.isEmpty() || c.getString("gameId").equals(game))
                        && c.getString("name").contains(key) && (city.isEmpty() || city.contains(c.getString("city"))
                        || c.getString("city").contains(city)), u), r.i("page"), 20));
            }
            case "get_AuditCatMallByCmallId": {
                JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
                if (isMember(c, r.login())) throw err("您已经是该喵圈成员");
                if (application(c, u) != null) throw err("已提交申请，请等待圈主审核");
                if (c.getBooleanValue("freeze")) throw err("该喵圈已冻结");
                if (members(c).size() >= limit(c)) throw err("喵圈成员已满");
                c.getJSONArray("applies").add(obj("auditId", id(), "userId", u.userId));
                return "";
            }
            case "get_web_detailCatMall":
                return circle(find(circles, r.s("catMallId"), "喵圈不存在"), u);
            case "get_creatCatMall": {
                r.login();
                String name = r.s("name").trim();
                find(games, r.s("gameId"), "游戏不存在");
                if (name.isEmpty()) throw err("请输入喵圈名称");
                if (circles.values().stream().anyMatch(c -> c.getString("name").equals(name))) throw err("该喵圈名称已存在");
                String id = id();
                circles.put(id, obj("mId", id, "gameId", r.s("gameId"), "name", name, "declaration", r.s("declaration"),
                        "icon", r.f.get("icon") == null ? "" : saveImage(r.f.get("icon"), "circle"),
                        "province", r.s("province"), "city", r.s("city"), "ownerId", u.userId,
                        "members", new JSONArray(Collections.singletonList(u.userId)), "applies", new JSONArray(),
                        "rewarded", new JSONObject(), "exp", 0, "skillPoint", 1, "freeze", false,
                        "skills", JSON.parseArray(skillTemplate.toJSONString())));
                return id;
            }
            case "get_updateCatMall": {
                JSONObject c = ownCircle(r);
                String name = r.s("name").trim();
                if (name.isEmpty()) throw err("请输入喵圈名称");
                if (circles.values().stream().anyMatch(x -> x != c && x.getString("name").equals(name))) throw err("该喵圈名称已存在");
                c.put("name", name);
                c.put("declaration", r.s("declaration"));
                if (r.f.get("icon") != null) c.put("icon", saveImage(r.f.get("icon"), "circle"));
                return c.getString("mId");
            }
            case "get_CatMallApplyTotal":
                return String.valueOf(ownCircle(r).getJSONArray("applies").size());
            case "get_CatMallApplyList": {
                JSONObject c = ownCircle(r);
                List<JSONObject> list = new ArrayList<>();
                for (Object o : c.getJSONArray("applies")) {
                    JSONObject item = member(userById(((JSONObject) o).getString("userId")), null);
                    item.put("auditId", ((JSONObject) o).getString("auditId"));
                    list.add(item);
                }
                return obj("userInfo", page(list, r.i("page"), 20));
            }
            case "get_CatMallApplyisAgree": {
                JSONObject c = ownCircle(r), audit = null;
                for (Object o : c.getJSONArray("applies"))
                    if (((JSONObject) o).getString("auditId").equals(r.s("auditId"))) audit = (JSONObject) o;
                if (audit == null) throw err("申请不存在");
                boolean agree = Boolean.parseBoolean(r.s("isAgree"));
                if (agree && members(c).size() >= limit(c)) throw err("喵圈成员已满");
                c.getJSONArray("applies").remove(audit);
                if (agree) c.getJSONArray("members").add(audit.getString("userId"));
                return "";
            }
            case "get_CatMallPraiseUsers": {
                List<String> praise = find(moods, r.s("moodId"), "动态不存在").getJSONArray("praise").toJavaList(String.class);
                return obj("praiseUsers", page(praise, r.i("page"), 20).stream().map(id -> member(userById(id), null)).collect(Collectors.toList()),
                        "nums", String.valueOf(praise.size()), "exps", String.valueOf(praise.size()));
            }
            case "get_toQueryCatMember":
            case "get_toQueryCatMemberByUserName": {
                JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
                List<String> ids = members(c);
                ids.remove(c.getString("ownerId"));
                ids.add(0, c.getString("ownerId"));
                List<JSONObject> list = ids.stream().map(this::userById).filter(x -> x.userName.contains(r.s("userName")))
                        .map(x -> member(x, c)).collect(Collectors.toList());
                return obj("userInfo", m.equals("get_toQueryCatMember") ? page(list, r.i("page"), 20) : list);
            }
            case "get_toChangeCatMemberStatus": {
                JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
                String target = r.p.containsKey("userId") ? r.s("userId") : r.login().userId;
                if (r.p.containsKey("userId") && !isOwner(c, r.login())) throw err("只有圈主可以踢出成员");
                if (target.equals(c.getString("ownerId"))) throw err(r.p.containsKey("userId") ? "不能踢出圈主" : "圈主不能退出喵圈");
                if (!c.getJSONArray("members").remove(target)) throw err("该用户不是喵圈成员");
                return "";
            }
            case "get_receiveCatMallReward": {
                JSONObject c = memberCircle(r);
                if (today().equals(c.getJSONObject("rewarded").getString(u.userId))) throw err("今天已经领过赏了");
                int coins = 5 * level(c) * (today().equals(c.getString("skillDay")) ? 2 : 1);
                coin(u, "喵圈领赏", c.getString("name"), coins, 0);
                c.getJSONObject("rewarded").put(u.userId, today());
                return String.valueOf(coins);
            }
            case "get_catMallSkillList": {
                JSONObject c = find(circles, r.s("catMallId"), "喵圈不存在");
                return obj("skillPoint", String.valueOf(c.getIntValue("skillPoint")), "skillState", today().equals(c.getString("skillDay")),
                        "role", isOwner(c, u), "skillList", skills(c, u));
            }
            case "get_enableCatMallSkill": {
                JSONObject c = memberCircle(r);
                if (c.getBooleanValue("freeze")) throw err("该喵圈已冻结");
                if (today().equals(c.getString("skillDay"))) throw err("喵能已经启动");
                c.put("skillDay", today());
                return "";
            }
            case "get_upgradeCatMallSkill": {
                JSONObject c = ownCircle(r), skill = null;
                for (Object o : c.getJSONArray("skills"))
                    if (((JSONObject) o).getString("skillId").equals(r.s("skillId"))) skill = (JSONObject) o;
                if (skill == null) throw err("喵能不存在");
                if (c.getIntValue("skillPoint") <= 0) throw err("技能点不足");
                c.put("skillPoint", c.getIntValue("skillPoint") - 1);
                skill.put("skillLevel", String.valueOf(skill.getIntValue("skillLevel") + 1));
                return "喵圈【" + c.getString("name") + "】的喵能【" + skill.getString("skillName") + "】升到了"
                        + skill.getString("skillLevel") + "级！";
            }
            case "get_addCatMallMood": {
                JSONObject c = memberCircle(r);
                JSONArray imgs = new JSONArray();
                for (String k : new String[]{"img1", "img2", "img3"}) if (r.f.get(k) != null) imgs.add(saveImage(r.f.get(k), "mood"));
                if (r.s("content").trim().isEmpty() && imgs.isEmpty()) throw err("请输入内容或选择图片");
                String id = id();
                moods.put(id, obj("moodId", id, "catMallId", c.getString("mId"),
                        "userId", u.userId, "date", now(), "content", r.s("content"), "imgs", imgs,
                        "comments", new JSONArray(), "praise", new JSONArray()));
                int exp = today().equals(c.getString("skillDay")) ? 10 : 5;
                c.put("exp", c.getIntValue("exp") + exp);
                u.exp += exp;
                done(u, "mood");
                return obj("exp", exp);
            }
            case "get_web_getCatMallMoods": {
                find(circles, r.s("catMallId"), "喵圈不存在");
                boolean own = r.i("catalog") == 1;
                return moods(md -> md.getString("catMallId").equals(r.s("catMallId"))
                        && (!own || u != null && md.getString("userId").equals(u.userId)), r);
            }
            case "get_addCatMallPraise": {
                JSONObject md = find(moods, r.s("moodId"), "动态不存在");
                if (md.getJSONArray("praise").contains(r.login().userId)) throw err("您已经赞过了");
                md.getJSONArray("praise").add(u.userId);
                JSONObject c = circles.get(md.getString("catMallId"));
                c.put("exp", c.getIntValue("exp") + 1);
                return "";
            }
            case "get_deleteCatMallMood": {
                JSONObject md = find(moods, r.s("moodId"), "动态不存在");
                if (!md.getString("userId").equals(r.login().userId) && !isOwner(circles.get(md.getString("catMallId")), u))
                    throw err("只能删除自己的动态");
                moods.remove(r.s("moodId"));
                return "";
            }
            case "get_addCatMallComment": {
                JSONObject md = find(moods, r.s("moodId"), "动态不存在");
                r.login();
                if (r.s("content").trim().isEmpty()) throw err("请输入评论内容");
                String to = "";
                if (!r.s("commentId").isEmpty()) {
                    for (Object o : md.getJSONArray("comments"))
                        if (((JSONObject) o).getString("commentId").equals(r.s("commentId"))) to = ((JSONObject) o).getString("fromUserId");
                    if (to.isEmpty()) throw err("评论不存在");
                }
                md.getJSONArray("comments").add(obj("commentId", id(), "fromUserId", u.userId, "toUserId", to, "comContent", r.s("content")));
                JSONObject c = circles.get(md.getString("catMallId"));
                c.put("exp", c.getIntValue("exp") + 2);
                u.exp += 2;
                return obj("exp", 2);
            }
            case "get_myCatMalls":
                r.login();
                return obj("catMallList", page(circles(c -> isMember(c, u), u), r.i("page"), 20));
            case "get_toGetCatMemberDetail": {
                User x = userById(r.s("userId"));
                if (x == null) throw err("用户不存在");
                return obj("userInfo", member(x, null), "iconList", circles(c -> isMember(c, x), u));
            }
            case "get_web_miao_userInfo":
                return moods(md -> md.getString("userId").equals(r.s("userId")), r);

            // 任务、猫币、奖品、地址
            case "get_getEveryDayTask":
                return obj("dayTaskInfo", tasks(r.login(), true));
            case "get_getOneTimeTask":
                return obj("oneTaskInfo", page(tasks(r.login(), false), r.i("page"), 99));
            case "get_receiveReward": {
                JSONObject t = find(tasks, r.s("taskId"), "任务不存在");
                if (count(r.login(), t) < t.getIntValue("times")) throw err("任务还没有完成");
                if (!u.received.add(receivedKey(t))) throw err("奖励已经领取过了");
                coin(u, "任务奖励", t.getString("taskName"), t.getIntValue("taskGmlCoin"), 0);
                u.exp += t.getIntValue("taskExp");
                return "";
            }
            case "get_uc_toSign":
                if (r.login().done.containsKey("sign@" + today())) throw err("今天已经签到过了");
                done(u, "sign");
                return "";
            case "get_uc_toGetGmlCoinDetail": {
                boolean income = !r.s("type").equals("2");
                List<JSONObject> list = filter(r.login().coinLog, e -> !e.getString(income ? "gmlcoinGet" : "gmlcoinConsume").equals("0"));
                Collections.reverse(list);
                return obj("incomeList", page(list, r.i("page"), 20));
            }
            case "get_MyPrizeGoods": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject p : r.login().prizes) {
                    JSONObject g = goods.get(p.getString("goodsId"));
                    boolean expired = p.getString("excState").equals("0") && p.getString("excEndtime").compareTo(today()) < 0;
                    list.add(obj("mId", p.getString("excId"), "excId", p.getString("excId"), "excName", g.getString("excName"),
                            "icon", img(g.getString("icon")), "excStarttime", p.getString("excStarttime"),
                            "excEndtime", p.getString("excEndtime"), "excState", expired ? "4" : p.getString("excState")));
                }
                return obj("excLists", page(list, r.i("page"), 20));
            }
            case "get_MyAddress": {
                JSONObject a = obj();
                for (String k : new String[]{"userRealName", "mobile", "zipCode", "province", "city", "area", "detailAddr"})
                    a.put(k, r.login().address.getString(k) == null ? "" : u.address.getString(k));
                return a;
            }
            case "get_excPrizeGood": {
                JSONObject prize = null;
                for (JSONObject p : r.login().prizes) if (p.getString("excId").equals(r.s("excId"))) prize = p;
                if (prize == null) throw err("奖品不存在");
                if (!prize.getString("excState").equals("0") || prize.getString("excEndtime").compareTo(today()) < 0)
                    throw err("该奖品不能兑换");
                if (first(u.address, "detailAddr").isEmpty()) throw err("请先填写收货地址");
                prize.put("excState", "1");
                return "";
            }
            case "get_toAddOrUpdateUserAddr":
                for (String k : new String[]{"userRealName", "mobile", "zipCode", "province", "city", "area", "detailAddr"})
                    r.login().address.put(k, r.s(k));
                return "";
            default:
                throw err("未知的接口：" + m);
        }
    }
}
