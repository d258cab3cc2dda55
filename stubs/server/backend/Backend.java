package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Working replacement of the app's backend (the real one can't be had), for tests and the start runner:
 * a local HTTP server that the JVM's http proxy setting points the app's fixed hosts at, and the same
 * over TLS behind a CONNECT tunnel that the https proxy setting points at (its certificate, made by
 * keytool for the app's API hosts, becomes the JVM's trust store). It answers user_access.ashx (form
 * field "codes" picks the action) and getver.ashx over TLS only, and the pictures under /img/ over both,
 * from state held in memory and seeded from stubs/server/backend/seed.json.
 */
public class Backend {
    static final int PAGE = 10;
    static final String IMG = "http://img.app.example/img/";
    static final String EXPIRED = "登录已过期，请重新登录";
    static final List<String> USER_ACTIONS = Arrays.asList(("updatepwd changenick uploadheadurl usermy userindex articlecategory"
            + " articlelist article shoutu_index lijishoutu Shoutu_st InviteLink barcodes usermsg sr sz tixian tixianappr"
            + " settingzhifubao tixianlog signed_query signed paihang_index paihang_st").split(" "));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final String API_HOSTS = "api.example,api.app.example,api.appserver.example,api.service.example,server.example,service.example,testapi.app.example";
    static final String KEYSTORE = "target/backend-tls.p12", PASS = "backend";

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final Seed seed;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsLog = new HashMap<>(), smsLive = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long now;

    /** A new server with fresh state from the seed file; the JVM's http proxy then points at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        backend.tls.start();
        Thread tunnel = new Thread(backend::tunnel, "backend-connect");
        tunnel.setDaemon(true);
        tunnel.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return backend;
    }

    private Backend() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/backend/seed.json")), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        long start = System.currentTimeMillis(), today = LocalDate.now().toEpochDay();
        for (User u : seed.users) {
            u.lastSign = u.sd < 0 ? Long.MIN_VALUE / 2 : today - u.sd;
        }
        for (Article a : seed.articles) a.at = start - (long) (a.h * 3600000);
        for (Msg m : seed.msgs) m.at = start - (long) (m.h * 3600000);
        for (Bill b : seed.bills) b.at = start - (long) (b.h * 3600000);
        for (int i = 0; i < seed.apprs.size(); i++) {
            seed.apprs.get(i).i = i + 1;
            seed.apprs.get(i).at = start - (long) (seed.apprs.get(i).h * 3600000);
        }
        for (Wd w : seed.wds) {
            w.at = start - (long) (w.h * 3600000);
            seed.bills.add(new Bill(w.u, -1, -1, w.m, w.at, "提现到支付宝"));
        }
        for (Bill b : seed.bills) user(b.u).balance += b.c * b.m;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** The server's TLS context, from a key pair that keytool makes once for the API hosts. */
    private static synchronized SSLContext tlsContext() throws IOException {
        try {
            if (!Files.exists(Paths.get(KEYSTORE))) {
                Files.createDirectories(Paths.get(KEYSTORE).getParent());
                String san = "SAN=dns:" + API_HOSTS.replace(",", ",dns:");
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "backend", "-keyalg", "EC", "-dname", "CN=backend", "-ext", san,
                        "-validity", "3650", "-storetype", "PKCS12", "-keystore", KEYSTORE, "-storepass", PASS)
                        .inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
                store.load(in, PASS.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASS.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Accepts CONNECT requests and joins each to the TLS server. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> join(client), "backend-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void join(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> pipe(in, s));
            up.start();
            pipe(s.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream in, Socket to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) >= 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** The last code "sent" to that phone number, or null if none. */
    public synchronized String smsCode(String tel) {
        return smsLog.get(tel);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            now = System.currentTimeMillis();
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                byte[] png = picture(path.substring(5, path.length() - 4));
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (!(ex instanceof HttpsExchange)) { // the API answers only over TLS
                send(ex, 403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) file = multipart(body, type, p);
            else form(new String(body, StandardCharsets.UTF_8), p);
            Object answer;
            if (path.equals("/api/getver.ashx")) answer = "a".equals(p.get("os"))
                    ? map("code", 1, "data", seed.version) : map("code", -1, "msg", "未知系统");
            else if (path.equals("/api/user/user_access.ashx")) answer = action(String.valueOf(p.get("codes")), p, file);
            else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object action(String c, Map<String, String> p, byte[] file) {
        switch (c) {
            case "login": return login(p);
            case "sendsms": case "findpwd_sendsms": case "updatepwd_sendsms": return sendSms(c, p.get("tel"));
            case "register": return register(p);
            case "retsetpwd": return resetPassword(null, p);
            case "keandqqqun": return tokens.containsKey(p.get("token")) ? seed.contact : expired(c);
            case "hezuo": return tokens.containsKey(p.get("token")) ? seed.business : expired(c);
        }
        if (!USER_ACTIONS.contains(c)) return error(-1, "未知请求");
        String id = p.get(c.equals("userindex") || c.equals("articlecategory") ? "userid" : "uid");
        Integer uid = tokens.get(p.get("token"));
        if (uid == null || !String.valueOf(uid).equals(id)) return expired(c);
        User u = user(uid);
        return Actions.run(this, c, u, p, file);
    }

    /** The token error in the shape of each action's answer (lists present and empty). */
    private Object expired(String c) {
        if (c.equals("articlecategory")) return new ArrayList<>();
        Map<String, Object> m = error(-2, EXPIRED);
        String list = c.equals("Shoutu_st") ? "Shoutu_stModeList" : c.equals("paihang_index") ? "paihangModeList"
                : c.equals("paihang_st") ? "paihangstModeList" : Arrays.asList("articlelist", "usermsg", "sr", "sz", "tixianlog").contains(c) ? "ilist" : null;
        if (list != null) m.put(list, new ArrayList<>());
        return m;
    }

    private Object login(Map<String, String> p) {
        User u = byTel(p.get("username"));
        if (u == null || !md5("userlogin&" + u.tel + "&" + md5(u.pwd)).equals(p.get("codekey"))) return error(-1, "用户名或密码错误");
        return ok("access_token", token(u), "userid", u.id, "username", u.tel);
    }

    private Object sendSms(String c, String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) return error(-1, "手机号格式错误");
        boolean known = byTel(tel) != null;
        if (c.equals("sendsms") && known) return error(-1, "该手机号已注册");
        if (!c.equals("sendsms") && !known) return error(-1, "该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsLog.put(tel, code);
        smsLive.put(tel, code);
        // Unlike a real service, which texts the code to the phone, this stub only prints it here
        // and keeps it for smsCode.
        System.out.println("[backend] SMS to " + tel + ": " + code);
        return ok("sms_result", 1, "sms_msg", "验证码已发送");
    }

    /** Whether code is the live code last sent to tel; a matching code is used up. */
    private boolean useCode(String tel, String code) {
        if (code == null || tel == null || !code.equals(smsLive.get(tel))) return false;
        smsLive.remove(tel);
        return true;
    }

    private Object register(Map<String, String> p) {
        String tel = p.get("mobile"), pwd = p.get("pwd");
        if (tel == null || !tel.matches("1\\d{10}")) return error(-1, "手机号格式错误");
        if (byTel(tel) != null) return error(-1, "该手机号已注册");
        if (pwd == null || pwd.isEmpty()) return error(-1, "密码不能为空");
        if (!useCode(tel, p.get("smscode"))) return error(-1, "验证码错误");
        User u = new User();
        u.id = seed.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.tel = tel;
        u.pwd = pwd;
        u.lastSign = Long.MIN_VALUE / 2;
        seed.users.add(u);
        return ok("result", 1, "msg", "注册成功", "access_token", token(u), "userid", u.id, "username", u.tel);
    }

    /** retsetpwd (me null) and updatepwd (the signed-in user, whose number tel must be). */
    Object resetPassword(User me, Map<String, String> p) {
        String tel = p.get("tel"), pwd = p.get("pwd");
        User u = byTel(tel);
        if (u == null) return error(-1, "该手机号未注册");
        if (me != null && me != u) return error(-1, "手机号与当前账号不符");
        if (pwd == null || pwd.isEmpty()) return error(-1, "密码不能为空");
        if (!useCode(tel, p.get("smscode"))) return error(-1, "验证码错误");
        u.pwd = pwd;
        return ok("result", 1, "msg", "密码修改成功");
    }

    private String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    // ---- state helpers used by Actions ----

    Seed seed() {
        return seed;
    }

    long now() {
        return now;
    }

    User user(int id) {
        return seed.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User byTel(String tel) {
        return seed.users.stream().filter(u -> u.tel.equals(tel)).findFirst().orElse(null);
    }

    String head(User u) {
        return u.head != null ? u.head : IMG + "head/" + u.id + ".png";
    }

    String upload(User u, byte[] png) {
        String key = u.id + "_" + (uploads.size() + 1);
        uploads.put(key, png);
        return IMG + "up/" + key + ".png";
    }

    /** Sum of the user's income of a type (0 = any) booked since the given time. */
    double income(User u, int stype, long since) {
        return round(seed.bills.stream().filter(b -> b.u == u.id && b.c == 1 && (stype == 0 || b.t == stype) && b.at >= since)
                .mapToDouble(b -> b.m).sum());
    }

    long todayStart() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static <T> List<T> newest(List<T> all, Predicate<T> keep, ToLongFunction<T> time) {
        return all.stream().filter(keep).sorted(Comparator.comparingLong(time).reversed()).collect(Collectors.toList());
    }

    static <T> List<T> page(List<T> all, String pageindex) {
        int from = (Math.max(1, num(pageindex, 1)) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A success answer: errcode 0 and an empty errmsg, then the given fields. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("errcode", 0, "errmsg", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> error(int code, String msg) {
        return map("errcode", code, "errmsg", msg, "msg", msg, "result", 0);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pictures ----

    private byte[] picture(String name) throws IOException, WriterException {
        if (name.startsWith("up/")) return uploads.get(name.substring(3));
        if (name.startsWith("qr/")) {
            User u = user(num(name.substring(3), -1));
            if (u == null) return null;
            BitMatrix qr = new QRCodeWriter().encode(Actions.link(this, u, 0), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < qr.getHeight(); y++) for (int x = 0; x < qr.getWidth(); x++) img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            return png(img);
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP plumbing ----

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Puts the text parts into p and returns the bytes of the file part imgsrc (null if none). */
    private static byte[] multipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
            if (!name.find()) continue;
            byte[] data = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (!part.substring(0, i).contains("filename=")) p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            else if (name.group(1).equals("imgsrc")) file = data;
        }
        return file;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no pooled connection outlives this server
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the seeded state ----

    static class Seed {
        Map<String, String> contact, business, share;
        Version version;
        List<String> links;
        Map<String, Double> rules;
        int[] prizes;
        double[] sign;
        List<User> users;
        List<Cat> cats;
        List<Article> articles;
        List<Msg> msgs;
        List<Bill> bills;
        List<Appr> apprs;
        List<Wd> wds;
    }

    static class Version {
        int version_code;
        String url, desc;
    }

    static class Cat {
        int cid;
        String cname;
    }

    static class User {
        int id, reads, streak, sd = -1;
        String tel, pwd, nick = "", alipay = "", name = "", head;
        transient double balance;
        transient long lastSign;
    }

    static class Article {
        int aid, cid, pv, tbk;
        double view0, h;
        String title, text, j1, j2, url;
        transient long at;
    }

    static class Msg {
        int u;
        double h;
        String title, text;
        transient long at;
    }

    static class Bill {
        int u, t, c = 1;
        double m, h;
        String d;
        transient long at;

        Bill() {
        }

        Bill(int u, int t, int c, double m, long at, String d) {
            this.u = u;
            this.t = t;
            this.c = c;
            this.m = m;
            this.at = at;
            this.d = d;
        }
    }

    static class Appr {
        int u, ok, i;
        double m, h;
        String tel;
        transient long at;
    }

    static class Wd {
        int u, st, t; // t: the ttype the app reads, 0 Alipay, otherwise WeChat
        double m, h;
        transient long at;
    }
}
