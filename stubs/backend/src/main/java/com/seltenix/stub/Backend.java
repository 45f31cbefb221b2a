// Stand-in for the platform's backend (not the product's code): the HTTP server, routing, envelope and token check.
package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the platform's backend, which can't be had here. A small HTTP server on
 * 127.0.0.1 that answers the paths the app posts to with the envelope that the app's Xutils
 * reads (success, msg, code, tag, data, otherData). Records live in memory (see {@link Store}),
 * seeded from seed.json; each area of the app registers its endpoints in a class of its own.
 * Start it with {@code java com.seltenix.stub.Backend PORT}.
 */
public class Backend {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /** A request's path, its form fields (query and body) and its uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Upload field name to the stored file's path on the server (several under one name: comma-separated). */
        public final Map<String, String> files = new LinkedHashMap<>();
        /** The logged-in user, where the request carries a valid token. */
        public JSONObject user;

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** The envelope the app reads. */
    public static class Reply {
        boolean success;
        String msg = "";
        int code;
        String tag = "";
        Object data;
        Object otherData;
        /** A whole page (HTML) instead of the envelope. */
        String html;

        public static Reply ok(Object data) {
            Reply r = new Reply();
            r.success = true;
            r.data = data;
            return r;
        }

        public static Reply ok(Object data, Object otherData) {
            Reply r = ok(data);
            r.otherData = otherData;
            return r;
        }

        public static Reply done(String msg) {
            Reply r = ok(null);
            r.msg = msg;
            return r;
        }

        public static Reply fail(String msg) {
            return fail(1, msg);
        }

        public static Reply fail(int code, String msg) {
            Reply r = new Reply();
            r.code = code;
            r.msg = msg;
            return r;
        }

        public static Reply page(String html) {
            Reply r = new Reply();
            r.html = html;
            return r;
        }

        public Reply msg(String msg) {
            this.msg = msg;
            return this;
        }
    }

    public static final int TOKEN_EXPIRED = 10105;
    public static final int USER_GONE = 10106;

    public final Store store = Store.seeded();
    /** The SMS gateway's outbox: phone number to the last code sent and its session key. */
    public final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Paths of web pages: they show to guests and stale sessions too, their scripts renew the session. */
    private final Set<String> pages = new HashSet<>();
    /** Where uploads are kept; served back under /Upload/. */
    public final File uploads;
    private HttpServer server;

    public Backend() {
        try {
            uploads = Files.createTempDirectory("seltenix-uploads").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Accounts.register(this);
        Market.register(this);
        Orders.register(this);
        Bidding.register(this);
        Tender.register(this);
        Home.register(this);
        Company.register(this);
        Logistics.register(this);
        Service.register(this);
        Finance.register(this);
        Credit.register(this);
    }

    /** Registers a path, such as "/APPUser/Login_submit". */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers a web page; a token it carries that fails the check just leaves req.user null. */
    public void page(String path, Handler handler) {
        routes.put(path, handler);
        pages.add(path);
    }

    /** Starts on 127.0.0.1 and the given port (0: any free one); answers the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code most recently texted to a number, as a person would read it off the phone. */
    public String lastCode(String number) {
        String[] sent = sms.get(number);
        return sent == null ? null : sent[0];
    }

    /** Makes a code and a session key for a number and "texts" it (prints it). */
    public String[] sendCode(String number) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        String[] sent = {code, UUID.randomUUID().toString()};
        sms.put(number, sent);
        System.out.println("SMS to " + number + ": " + code);
        return sent;
    }

    /** Whether a code and session key are the ones last sent to the number. */
    public boolean codeMatches(String number, String code, String sessionKey) {
        String[] sent = sms.get(number);
        return sent != null && sent[0].equals(code) && sent[1].equals(sessionKey);
    }

    /** Pages a list by the request's page and pagesize (1-based; no pagesize: all). */
    public static List<JSONObject> page(Request req, List<JSONObject> all) {
        int size = req.getInt("pagesize", 0);
        if (size <= 0) {
            return all;
        }
        int from = Math.max(0, (req.getInt("page", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The usual total that list screens read from otherData. */
    public static JSONObject sumCount(int total) {
        JSONObject o = new JSONObject();
        o.put("SumCount", total);
        return o;
    }

    /** A record's field as text: "" where the record or the field is missing. */
    static String text(JSONObject r, String field) {
        String v = r == null ? null : r.getString(field);
        return v == null ? "" : v;
    }

    /** A copy of a kind's records, taken under the store's lock. */
    static List<JSONObject> rows(Backend b, String kind) {
        synchronized (b.store) {
            return new ArrayList<>(b.store.table(kind));
        }
    }

    /** The company name of the user with the id, or "". */
    static String companyName(Backend b, String userId) {
        JSONObject user = b.store.find("user", "i_ui_identifier", userId);
        return user == null ? "" : text(user, "nvc_company_name");
    }

    /** A one-record data list. */
    static JSONArray list(JSONObject row) {
        JSONArray a = new JSONArray();
        a.add(row);
        return a;
    }

    /** Newest first by a time field (text of the form yyyy-MM-dd HH:mm:ss). */
    static Comparator<JSONObject> newest(final String field) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject c) {
                return text(c, field).compareTo(text(a, field));
            }
        };
    }

    /** The number if it is one and above zero, else null. */
    static BigDecimal positive(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Date day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Request req = new Request(path);
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        File upload = new File(uploads, path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/Upload/") && upload.isFile()) {
            byte[] bytes = Files.readAllBytes(upload.toPath());
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        Reply reply;
        Handler h = routes.get(path);
        if (h == null) {
            reply = Reply.fail(404, "no such path: " + path);
        } else {
            reply = checkToken(req);
            if (reply != null && pages.contains(path)) {
                reply = null;
            }
            if (reply == null) {
                try {
                    reply = h.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.fail(500, String.valueOf(e));
                }
            }
        }
        byte[] out;
        if (reply.html != null) {
            out = reply.html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            JSONObject env = new JSONObject(true);
            env.put("success", reply.success);
            env.put("msg", reply.msg);
            env.put("code", reply.code);
            env.put("tag", reply.tag);
            env.put("data", reply.data);
            env.put("otherData", reply.otherData);
            out = JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(h == null && reply.html == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request that carries a token must carry the current one of an existing user (a logged-out app sends ""). */
    private Reply checkToken(Request req) {
        if (req.get("token").isEmpty()) {
            return null;
        }
        String id = req.params.containsKey("userid") ? req.get("userid")
                : req.params.containsKey("i_ui_identifier") ? req.get("i_ui_identifier") : req.get("i_user_id");
        JSONObject user = store.find("user", "i_ui_identifier", id);
        if (user == null) {
            return Reply.fail(USER_GONE, "账号不存在");
        }
        if (!req.get("token").equals(user.getString("token"))) {
            return Reply.fail(TOKEN_EXPIRED, "登录已过期");
        }
        req.user = user;
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String boundary, Request req) throws IOException {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                File saved = new File(uploads, UUID.randomUUID() + "-" + new File(file.group(1)).getName());
                Files.write(saved.toPath(), bytes);
                req.files.merge(name.group(1), "/Upload/" + saved.getName(), (a, c) -> a + "," + c);
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }
}
