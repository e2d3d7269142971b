// Stand-in for the app's HTTP API server: a test double written from the app's own calls (each
// new BaseTask in src). It is not the real server.
// JDK only, state in memory. Run: java stubs/api/com/drarolin/wyh/stub/ApiServer.java [port]
package com.drarolin.wyh.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory API server on 127.0.0.1. Every answer is {"status","msg","data"} (status 0 = success).
 * Paths are {@code /api/<name>?appid=..&token=..&sign=md5(name)}; also serves {@code /upload/<n>.jpg}
 * (uploaded avatars) and {@code /download/wyh.apk} (the update file).
 */
public class ApiServer {
    public static final int PAGE_SIZE = 10;
    static final String[] SENSITIVE = {"傻瓜", "笨蛋", "违禁词"};
    static final String MOBILE_RE = "^1[3-9]\\d{9}$";

    /** Channels: {id, pid, name}; top-level ids are "1".."4" in tab order. */
    static final String[][] CHANNELS = {
        {"1", "0", "小说"}, {"2", "0", "诗歌"}, {"3", "0", "散文"}, {"4", "0", "杂谈"},
        {"11", "1", "长篇"}, {"12", "1", "短篇"}, {"13", "1", "微小说"},
        {"21", "2", "现代诗"}, {"22", "2", "古体诗"},
        {"31", "3", "抒情散文"}, {"32", "3", "游记"}, {"33", "3", "随笔"},
        {"41", "4", "评论"}, {"42", "4", "杂文"},
    };
    static final String[] AUTHORS = {"欧阳长风不语先生", "林间鹿", "墨染", "青衫客", "南山有雪", "小舟"};
    /** Articles, id = row + 1: {cid, title, author index, hit, discuss, comment}. */
    static final Object[][] ARTICLES = {
        {"11", "春天的故事", 0, 980, 150, 120}, {"11", "长河落日", 1, 45, 3, 1},
        {"11", "远方的灯火", 2, 310, 12, 5}, {"11", "旧城往事", 3, 76, 0, 0},
        {"11", "雪落无声", 4, 520, 33, 8}, {"11", "山那边的人", 5, 12, 1, 0},
        {"11", "归途", 1, 233, 9, 4}, {"11", "风吹麦浪", 2, 64, 2, 2},
        {"11", "夜航船", 3, 150, 20, 11}, {"11", "故乡的河", 4, 89, 5, 3},
        {"11", "青石巷", 5, 401, 18, 6}, {"11", "最后一封信", 0, 27, 0, 1},
        {"12", "一杯茶的时间", 1, 188, 7, 2}, {"12", "窗外", 2, 95, 4, 0},
        {"12", "雨夜", 3, 260, 14, 9}, {"13", "三分钟", 4, 33, 1, 1},
        {"13", "镜子", 5, 140, 6, 3}, {"21", "春夜", 0, 570, 40, 15},
        {"21", "致远方", 1, 205, 11, 7}, {"22", "秋思", 2, 360, 25, 13},
        {"31", "母亲的背影", 3, 720, 60, 30}, {"31", "春日的午后", 4, 115, 8, 4},
        {"32", "江南游记", 5, 430, 22, 10}, {"33", "读书随笔", 1, 58, 3, 2},
        {"41", "谈谈写作", 2, 640, 55, 99},
    };

    static final class User {
        String mobile, password, username = "", img = "", sex = "0", level = "0";
        String diss = "1", comm = "1", pra = "1", content = "";

        User(String mobile, String password, String username) {
            this.mobile = mobile; this.password = password; this.username = username;
        }

        Map<String, Object> json() {
            return obj("username", username, "img", img, "sex", sex, "mobile", mobile, "level", level,
                    "diss", diss, "comm", comm, "pra", pra, "content", content);
        }
    }

    static final class Article {
        int id, hit, discuss, comment, shares;
        String cid, title, img, headImg, author, createdAt;
        final Set<String> praised = new HashSet<>(), collected = new HashSet<>(); // user mobiles
        final List<String[]> posts = new ArrayList<>(); // {key, mobile, text}

        Map<String, Object> listJson(String classify) {
            return obj("id", String.valueOf(id), "title", title, "img", img, "head_img", headImg,
                    "author", author, "created_at", createdAt, "classify", classify,
                    "hit", hit, "discuss", discuss, "comment", comment);
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom rnd = new SecureRandom();
    private final byte[] apk;
    private volatile String version = System.getProperty("wyh.stub.version", "1.0");
    private volatile String type = System.getProperty("wyh.stub.type", "0");

    // All state below is guarded by this.
    private final Map<String, String> tokens = new HashMap<>();   // appid -> token
    private final Map<String, String> pushIds = new HashMap<>();  // appid -> push id
    private final Map<String, String> bound = new HashMap<>();    // appid -> logged-in mobile
    private final Map<String, User> users = new LinkedHashMap<>(); // mobile -> user
    private final Map<String, String> codes = new HashMap<>();    // mobile -> latest code
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();  // "/upload/n.jpg" -> bytes
    private int nextAppid = 1001, nextUpload = 1;

    private ApiServer(int port) throws IOException {
        users.put("13800000000", new User("13800000000", "123456", ""));
        User writer = new User("13900000000", "123456", "文友小白");
        writer.sex = "1";
        writer.level = "1";
        users.put(writer.mobile, writer);
        for (int i = 0; i < ARTICLES.length; i++) {
            Object[] r = ARTICLES[i];
            Article a = new Article();
            a.id = i + 1;
            a.cid = (String) r[0];
            a.title = (String) r[1];
            a.author = AUTHORS[(Integer) r[2]];
            a.headImg = "/head/" + r[2] + ".jpg";
            a.hit = (Integer) r[3];
            a.discuss = (Integer) r[4];
            a.comment = (Integer) r[5];
            a.img = a.id % 4 == 0 ? "" : "/cover/" + a.id + ".jpg";
            a.createdAt = String.format("2017-06-%02d", a.id);
            articles.put(a.id, a);
        }
        // The update file served at /download/wyh.apk is 4096 bytes from a Random seeded with 42,
        // with only the first two set to the zip signature "PK". A real APK is a complete zip
        // archive, so a download of these bytes cannot be opened or installed as an Android
        // package.
        apk = new byte[4096];
        new Random(42).nextBytes(apk);
        apk[0] = 'P'; apk[1] = 'K';
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    // ---- public API -------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The latest code made by getCode for this mobile (what the SMS would deliver), or null. */
    public synchronized String codeFor(String mobile) { return codes.get(mobile); }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getType() { return type; }

    /** "0" = optional update, "1" = forced. */
    public void setType(String type) { this.type = type; }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("API stub listening on " + s.baseUrl()
                + " (accounts 13800000000/123456 without pen name, 13900000000/123456)");
        Thread.currentThread().join();
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/download/wyh.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/upload/")) {
                byte[] img;
                synchronized (this) { img = uploads.get(path); }
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", img);
            } else if (path.startsWith("/api/")) {
                String name = path.substring(5);
                Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
                Map<String, String> params = new HashMap<>();
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    params = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                Map<String, Object> answer;
                synchronized (this) {
                    answer = answer(ex, name, "POST".equalsIgnoreCase(ex.getRequestMethod()), query, params);
                }
                int code = answer == null ? 404 : 200;
                if (answer == null) answer = fail("接口不存在");
                send(ex, code, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    json(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- endpoints (called with the lock held) ----------------------------------------------

    private Map<String, Object> answer(HttpExchange ex, String name, boolean post,
                                       Map<String, String> q, Map<String, String> p) throws Exception {
        if (name.equals("token")) return token(ex, p);
        if (!md5(name).equals(q.get("sign"))) return fail("签名错误");
        String appid = q.getOrDefault("appid", "");
        boolean device = !appid.isEmpty() && tokens.containsKey(appid) && tokens.get(appid).equals(q.get("token"));
        User me = device && bound.containsKey(appid) ? users.get(bound.get(appid)) : null;
        switch (name) {
            case "getCode": return getCode(p);
            case "register": return register(p);
            case "repwd": return repwd(p);
            case "sensitive": return ok("", obj("list", Arrays.asList(SENSITIVE)));
            case "articleClassify": return classify(p.getOrDefault("pid", "0"));
            case "articleList": return articleList(p);
            case "update":
                return ok("", obj("version", version, "url", "127.0.0.1:" + port() + "/download/wyh.apk",
                        "brief", "1. 修复了一些问题\n2. 优化阅读体验", "type", type));
            default: break;
        }
        boolean deviceBound = Arrays.asList("driver", "login", "user", "logout").contains(name)
                || name.startsWith("articleList/");
        if (!deviceBound) return null;
        if (!device) return fail("设备未认证");
        switch (name) {
            case "driver":
                pushIds.put(appid, p.getOrDefault("push_id", ""));
                return ok("ok", null);
            case "login": return login(appid, p);
            case "logout":
                bound.remove(appid);
                return ok("退出成功", null);
            case "user":
                if (me == null) return fail("请先登录");
                return post ? updateUser(me, p) : ok("", me.json());
            default:
                return article(name.substring("articleList/".length()), post, me, p);
        }
    }

    private Map<String, Object> token(HttpExchange ex, Map<String, String> p) throws Exception {
        String appid = String.valueOf(nextAppid++);
        String token = randomKey(32);
        tokens.put(appid, token);
        pushIds.put(appid, p.getOrDefault("push_id", ""));
        String param = randomKey(16);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(param.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] sealed = aes.doFinal(json(obj("appid", appid, "token", token)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("param", param);
        ex.getResponseHeaders().set("data", Base64.getEncoder().encodeToString(sealed));
        return obj("status", 0, "now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private Map<String, Object> getCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches(MOBILE_RE)) return fail("手机格式不正确");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(mobile, code);
        // No text message goes to the phone here. The code is only printed to the console and
        // returned by codeFor, so a test must read it from there before it calls register or
        // repwd.
        System.out.println("getCode " + mobile + " " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", ""), username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", ""), code = p.getOrDefault("code", "");
        if (!mobile.matches(MOBILE_RE)) return fail("手机格式不正确");
        if (code.isEmpty() || !code.equals(codes.get(mobile))) return fail("验证码错误");
        if (users.containsKey(mobile)) return fail("该手机号已注册");
        if (username.isEmpty()) return fail("笔名不能为空");
        if (penNameTaken(username, null)) return fail("笔名已存在");
        if (password.length() < 6) return fail("密码不能少于6位");
        users.put(mobile, new User(mobile, password, username));
        return ok("注册成功", null);
    }

    private Map<String, Object> login(String appid, Map<String, String> p) {
        User u = users.get(p.getOrDefault("username", ""));
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(p.getOrDefault("password", ""))) return fail("密码错误");
        bound.put(appid, u.mobile);
        return ok("登录成功", u.json());
    }

    private Map<String, Object> repwd(Map<String, String> p) {
        User u = users.get(p.getOrDefault("mobile", ""));
        String code = p.getOrDefault("code", ""), password = p.getOrDefault("password", "");
        if (u == null) return fail("用户不存在");
        if (code.isEmpty() || !code.equals(codes.get(u.mobile))) return fail("验证码错误");
        if (p.containsKey("oldpwd") && !u.password.equals(p.get("oldpwd"))) return fail("原密码错误");
        if (password.length() < 6) return fail("密码不能少于6位");
        u.password = password;
        return ok("修改成功", null);
    }

    private Map<String, Object> updateUser(User me, Map<String, String> p) {
        String username = p.containsKey("username") ? p.get("username").trim() : null;
        if (username != null && username.isEmpty()) return fail("笔名不能为空");
        if (username != null && penNameTaken(username, me)) return fail("笔名已存在");
        for (String k : new String[]{"sex", "comm", "diss", "pra"}) {
            if (p.containsKey(k) && !p.get(k).matches("[01]")) return fail("参数错误");
        }
        byte[] img = null;
        if (p.containsKey("img")) {
            String b64 = p.get("img");
            if (b64.startsWith("data:") && b64.contains(",")) b64 = b64.substring(b64.indexOf(',') + 1);
            try {
                img = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                img = null;
            }
            if (img == null || img.length == 0) return fail("图片格式错误");
        }
        if (username != null) me.username = username;
        if (p.containsKey("sex")) me.sex = p.get("sex");
        if (p.containsKey("comm")) me.comm = p.get("comm");
        if (p.containsKey("diss")) me.diss = p.get("diss");
        if (p.containsKey("pra")) me.pra = p.get("pra");
        if (p.containsKey("content")) me.content = p.get("content");
        if (img != null) {
            me.img = "/upload/" + (nextUpload++) + ".jpg";
            uploads.put(me.img, img);
        }
        return ok("修改成功", me.json());
    }

    private boolean penNameTaken(String username, User except) {
        for (User u : users.values()) {
            if (u != except && u.username.equals(username)) return true;
        }
        return false;
    }

    private Map<String, Object> classify(String pid) {
        List<Object> list = new ArrayList<>();
        for (String[] c : CHANNELS) {
            if (c[1].equals(pid)) list.add(obj("id", c[0], "name", c[2]));
        }
        return ok("", list.isEmpty() ? null : list);
    }

    private static String channelName(String id) {
        for (String[] c : CHANNELS) if (c[0].equals(id)) return c[2];
        return "";
    }

    private Map<String, Object> articleList(Map<String, String> p) {
        List<Article> found = new ArrayList<>();
        String cid = p.get("cid"), order = p.get("order"), keyword = p.get("keyword");
        for (Article a : articles.values()) {
            if (cid != null && !a.cid.equals(cid)) continue;
            if (keyword != null && !a.title.contains(keyword)) continue;
            found.add(a);
        }
        Comparator<Article> newest = Comparator.comparingInt((Article a) -> a.id).reversed();
        if (cid == null && keyword == null && order != null) {
            Comparator<Article> by;
            switch (order) {
                case "hit": by = Comparator.comparingInt((Article a) -> a.hit); break;
                case "discuss": by = Comparator.comparingInt((Article a) -> a.discuss); break;
                case "comment": by = Comparator.comparingInt((Article a) -> a.comment); break;
                default: return fail("参数错误");
            }
            found.sort(by.reversed().thenComparingInt(a -> a.id));
        } else {
            found.sort(newest);
        }
        int page;
        try {
            page = Math.max(0, Integer.parseInt(p.getOrDefault("page", "0").trim()));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Object> rows = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            rows.add(found.get(i).listJson(channelName(found.get(i).cid)));
        }
        return ok("", rows.isEmpty() ? null : rows);
    }

    private Map<String, Object> article(String idText, boolean post, User me, Map<String, String> p) {
        Article a;
        try {
            a = articles.get(Integer.parseInt(idText));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) return fail("文章不存在");
        if (!post) {
            return ok("", obj("id", String.valueOf(a.id), "title", a.title, "img", a.img,
                    "link", "http://app.example/apparticle?aid=" + a.id,
                    "comment", a.comment, "discuss", a.discuss,
                    "is_praise", me != null && a.praised.contains(me.mobile) ? 1 : 0,
                    "is_collect", me != null && a.collected.contains(me.mobile) ? 1 : 0));
        }
        String key = p.getOrDefault("key", ""), value = p.getOrDefault("value", "");
        if (key.equals("share")) {
            a.shares++;
            return ok("分享成功", null);
        }
        if (me == null) return fail("请先登录");
        switch (key) {
            case "comment":
            case "discuss":
                if (value.trim().isEmpty()) return fail("内容不能为空");
                for (String w : SENSITIVE) if (value.contains(w)) return fail("包含敏感字");
                a.posts.add(new String[]{key, me.mobile, value});
                if (key.equals("comment")) a.comment++; else a.discuss++;
                return ok(key.equals("comment") ? "评文成功" : "评论成功", null);
            case "praise":
            case "collection":
                Set<String> set = key.equals("praise") ? a.praised : a.collected;
                String what = key.equals("praise") ? "点赞" : "收藏";
                if (value.equals("add")) { set.add(me.mobile); return ok(what + "成功", null); }
                if (value.equals("del")) { set.remove(me.mobile); return ok("取消" + what, null); }
                return fail("参数错误");
            default:
                return fail("参数错误");
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    static Map<String, Object> ok(String msg, Object data) { return obj("status", 0, "msg", msg, "data", data); }

    static Map<String, Object> fail(String msg) { return obj("status", 1, "msg", msg, "data", null); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String randomKey(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(rnd.nextInt(abc.length())));
        return sb.toString();
    }

    /** Minimal JSON writer for Map / Collection / String / Number / Boolean / null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object e : (Iterable<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
