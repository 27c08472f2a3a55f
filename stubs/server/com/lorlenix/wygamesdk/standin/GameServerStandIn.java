package com.lorlenix.wygamesdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.wygamesdk.request.RequestService;
import com.lorlenix.wygamesdk.utils.GzipUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * GameServerStandIn: a plain stand-in for the game's sign-in and billing server, for runs and tests
 * only (it is not that server). It answers every request RequestService sends, in the SDK's wire
 * format both ways (scrambled gzip of JSON, GzipUtils; the "sign" header checked against the key
 * of the app id the request carries, or of the app the user's session belongs to), from the
 * request's fields and its own memory: apps (id → key, registered by a test or the example),
 * accounts, sessions, SMS codes, orders and the reports it was sent. Orders stay unpaid unless a
 * test calls markPaid; SMS codes are only logged and told to smsCode. subscribe names a Moquette
 * MQTT broker that start() runs on 127.0.0.1.
 * <p>
 * start() also points this JVM at it, with no change to the SDK's URLs: the server is a CONNECT
 * tunnel on 127.0.0.1 (https.proxyHost/https.proxyPort), and its certificate, made here for the
 * hosts it serves, is put in a PKCS12 trust store named by javax.net.ssl.trustStore*. It must run
 * before the SDK's first request.
 */
public class GameServerStandIn extends Dispatcher {
    /** The first of RetrofitUtils.BaseUrlLists (init goes there) and the host of the api_list URLs. */
    public static final String INIT_HOST = "api.alpha-play.example";
    public static final String API_HOST = "api.standin.example";
    public static final String API = "https://" + API_HOST + "/";
    /** SMS purposes, the values of the strings wy_verification_code_login/_forget_pwd/_bind_phone. */
    public static final String PURPOSE_LOGIN = "login";
    public static final String PURPOSE_RESET = "forget_pwd";
    public static final String PURPOSE_BIND = "bind_phone";
    /** Orders from this amount (yuan) up get a notice pop-up before paying (order extra). */
    public static final double NOTICE_AMOUNT = 500;
    public static final String SIGN_ERROR = "签名校验失败";

    private static final String[] API_KEYS = {"register", "login", "login_guest", "login_token", "login_mobile",
            "login_weixin", "login_one_click", "sms_code", "mobile", "order", "order_check", "role", "real_name",
            "password_reset", "password_change", "weixin_auth", "subscribe", "adview", "order_extra", "coin_order",
            "coin_order_check", "coin_order_extra"};
    private static final String[] REPORTS = {"app_list", "open_close", "boost"};
    private static GameServerStandIn sInstance;

    /** An app the stand-in knows: its key and what init tells it. Tests may change the fields. */
    public static class App {
        public final String id;
        public final String key;
        /** Login entries switched on: guest, register, mobile, weixin, one_click. */
        public List<String> loginEntries = new ArrayList<>(Arrays.asList("guest", "register", "mobile", "weixin", "one_click"));
        public String runEnv = "prod";
        /** null: not asked after login; "0" asked; "1" required (for accounts without phone / real name). */
        public String askMobile;
        public String askRealName;

        App(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    /** An account in the stand-in's memory. */
    public static class Account {
        public String uid, name, pwd, plainPwd = "", token = "", mobile = "", realName = "", realId = "", wxOpenId = "";
        String appId, identity;
        boolean created;
        public final List<JsonObject> roles = new ArrayList<>();
    }

    /** An order; paid only through markPaid. */
    public static class Order {
        public String id, uid, appId, amount, item, cpOrderId, payType = "";
        public boolean coin, paid;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private MockWebServer server;
    private Server broker;
    private int brokerPort;
    private int seq = 100000;

    /** Starts the stand-in once for this JVM (and its broker) and points https at it. */
    public static synchronized GameServerStandIn start() {
        if (sInstance == null) {
            GameServerStandIn standIn = new GameServerStandIn();
            try {
                standIn.startServers();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in did not start", e);
            }
            sInstance = standIn;
        }
        return sInstance;
    }

    private void startServers() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().commonName(API_HOST)
                .addSubjectAlternativeName(INIT_HOST).addSubjectAlternativeName(API_HOST).build();
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        char[] password = "standin".toCharArray();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, password);
        trust.setCertificateEntry("standin", cert.certificate());
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));

        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            brokerPort = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(brokerPort));
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker = new Server();
        // MQTT user name and password are the user's id and session token.
        broker.startServer(new MemoryConfig(props), null, null, (clientId, username, pwd) -> {
            synchronized (GameServerStandIn.this) {
                Account account = accounts.get(username);
                return account != null && pwd != null && account.token.equals(new String(pwd, StandardCharsets.UTF_8));
            }
        }, null);
        log("https on 127.0.0.1:" + server.getPort() + " (proxy for " + INIT_HOST + ", " + API_HOST
                + "), MQTT broker on 127.0.0.1:" + brokerPort);
    }

    // ------------------------------------------------------------------ calls for tests and the example

    public synchronized GameServerStandIn registerApp(String appId, String key) {
        apps.put(appId, new App(appId, key));
        return this;
    }

    public synchronized App app(String appId) {
        return apps.get(appId);
    }

    /** The SMS code last sent to this mobile for this purpose, or null. */
    public synchronized String smsCode(String mobile, String purpose) {
        return smsCodes.get(mobile + "|" + purpose);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
        log("order " + orderId + " marked paid");
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Account account(String uidOrName) {
        Account account = accounts.get(uidOrName);
        return account != null ? account : find("name", uidOrName);
    }

    /** Reports received of a kind: role, open_close, boost, adview, app_list. */
    public synchronized List<JsonObject> reports(String kind) {
        return reports.containsKey(kind) ? new ArrayList<>(reports.get(kind)) : new ArrayList<JsonObject>();
    }

    /** Publishes a message (JSON text) on an MQTT topic through the broker. */
    public void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "standin");
    }

    /** The topics a user's subscription names: the user's own and the app's (dropped in background). */
    public static String userTopic(String appId, String uid) {
        return "wy/" + appId + "/user/" + uid;
    }

    public static String appTopic(String appId) {
        return "wy/" + appId + "/all";
    }

    public static String image(String name) {
        return API + "img/" + name + ".png";
    }

    public static String page(String name) {
        return API + "page/" + name;
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            // A tunnel only to the hosts it stands in for.
            String host = request.getRequestLine().split(" ")[1].replaceFirst(":\\d+$", "");
            return INIT_HOST.equals(host) || API_HOST.equals(host) ? peek() : new MockResponse().setResponseCode(403);
        }
        String path = request.getRequestUrl().encodedPath().substring(1);
        try {
            if ("GET".equals(request.getMethod())) {
                return get(path, request);
            }
            byte[] bytes = request.getBody().readByteArray();
            String sign = request.getHeader(RequestService.SIGN_HEADER);
            byte[] plain = GzipUtils.gzipDecompress(GzipUtils.fixGzipHeader(bytes.clone()));
            JsonObject body = plain == null ? null : JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer;
            synchronized (this) {
                answer = body == null ? fail("请求格式错误") : answer(path, body, bytes, sign);
            }
            log("POST /" + path + " " + body + "\n    -> " + answer);
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(GzipUtils.gzipCompress(answer.toString())));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("stand-in error: " + e);
        }
    }

    private JsonObject answer(String path, JsonObject body, byte[] bytes, String sign) {
        Account user = session(body);
        String appId = str(body, "app.id");
        if (appId.isEmpty() && user != null) {
            appId = user.appId;
        }
        App app = apps.get(appId);
        if (app == null) {
            return fail(appId.isEmpty() ? "登录已失效，请重新登录" : "应用不存在：" + appId);
        }
        if (sign == null || !sign.equals(md5(md5(bytes) + app.key))) {
            return fail(SIGN_ERROR);
        }
        switch (path) {
            case RequestService.INIT_PATH:
                return init(app, body);
            case "register":
                return register(app, body);
            case "login":
            case "login_guest":
            case "login_token":
            case "login_mobile":
            case "login_weixin":
            case "login_one_click":
                return login(app, body);
            case "sms_code":
                return smsCode(body);
            case "password_reset":
                return resetPassword(body);
            default:
                break;
        }
        if (!path.startsWith("report/") && user == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (path) {
            case "mobile":
                return bindPhone(user, body);
            case "password_change":
                return changePassword(user, body);
            case "real_name":
                return realName(user, body);
            case "weixin_auth":
                return wxBind(user, body);
            case "role":
                user.roles.add(body);
                return report("role", body);
            case "order":
            case "coin_order":
                return createOrder(user, body, path.startsWith("coin"));
            case "order_extra":
            case "coin_order_extra":
                return orderExtra(user, body);
            case "order_check":
            case "coin_order_check":
                return checkOrder(user, body);
            case "subscribe":
                return subscribe(app, user);
            case "adview":
                return report("adview", body);
            default:
                if (path.startsWith("report/")) {
                    return report(path.substring(7), body);
                }
                return fail("接口不存在：" + path);
        }
    }

    private MockResponse get(String path, RecordedRequest request) throws IOException {
        if (path.startsWith("img/")) {
            // A solid square whose colour follows the image's name.
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            int rgb = 0xFF000000 | (path.hashCode() & 0x7F7F7F) | 0x303030;
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        }
        String query = request.getRequestUrl().query();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path
                + "</h3><p>" + (query == null ? "" : query) + "</p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    // ------------------------------------------------------------------ init

    private JsonObject init(App app, JsonObject body) {
        JsonObject apiList = new JsonObject();
        for (String key : API_KEYS) {
            apiList.addProperty(key, API + key);
        }
        JsonArray actions = new JsonArray();
        for (String type : REPORTS) {
            actions.add(obj("type", type, "url", API + "report/" + type));
        }
        JsonObject redDot = obj("image", image("red_dot"));
        redDot.add("offset", obj("x", "0", "y", "0"));
        JsonObject docker = obj("status", "1", "bangs", "0", "image", image("ball"),
                "left_image", image("ball_left"), "right_image", image("ball_right"));
        docker.add("red_dot", redDot);
        JsonObject login = new JsonObject();
        String[][] entries = {{"guest", "游客登录"}, {"register", "账号登录"}, {"mobile", "手机登录"},
                {"weixin", "微信登录"}, {"one_click", "一键登录"}};
        for (String[] entry : entries) {
            JsonObject item = obj("status", app.loginEntries.contains(entry[0]) ? "1" : "0",
                    "image", image("login_" + entry[0]), "only_login", "0");
            item.add("label", obj("text", entry[1], "color", "#333333"));
            login.add(entry[0], item);
        }
        JsonObject theme = obj("color", "#FF7A00");
        theme.add("font", obj("color", "#333333"));
        theme.add("background", obj("color", "#FFFFFF"));
        JsonObject skin = obj("logo", image("logo"));
        skin.add("theme", theme);
        skin.add("login", login);
        JsonObject adaption = obj("type", "0", "bangs", "0", "iPhoneX", "0",
                "orientation", "1".equals(str(body, "device.extend.landscape")) ? "landscape" : "portrait");
        adaption.add("skin", skin);
        JsonObject config = obj("auto_login", "0");
        config.add("docker", docker);
        config.add("adaption", adaption);
        config.add("service", obj("phone", "400-000-0000", "qq", "800000000", "url", page("service")));
        config.add("user_center", obj("url", page("user_center"), "width", "420"));
        JsonObject aliyun = obj("one_click_secret", md5("one_click" + app.key));
        JsonObject extend = new JsonObject();
        extend.add("aliyun", aliyun);

        JsonObject answer = ok();
        answer.add("device", obj("id", str(body, "device.id")));
        answer.add("server", obj("version", "1.0", "run_env", app.runEnv,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "product_id", app.id));
        answer.add("api_list", apiList);
        answer.add("actions", actions);
        answer.add("config", config);
        answer.add("extend", extend);
        return answer;
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject register(App app, JsonObject body) {
        String name = str(body, "username");
        if (name.isEmpty() || str(body, "password").isEmpty()) {
            return fail("账号或密码不能为空");
        }
        if (find("name", name) != null) {
            return fail("该账号已存在");
        }
        Account account = newAccount(app, name, "register:" + name);
        account.pwd = str(body, "password");
        return loginAnswer(app, account);
    }

    private JsonObject login(App app, JsonObject body) {
        String type = str(body, "login_type");
        Account account;
        String identity;
        switch (type) {
            case "0":
                String openId = str(body, "oauth.user.open_id");
                account = known(app, openId.isEmpty() ? "device:" + str(body, "device.id")
                        : "oauth:" + str(body, "oauth.app.main_channel") + ":" + openId, openId.isEmpty() ? "wy" : "ch");
                return loginAnswer(app, account);
            case "1":
                account = byNameOrMobile(str(body, "username"));
                if (account == null) {
                    return fail("账号不存在");
                }
                if (!account.pwd.equals(str(body, "password"))) {
                    return fail("密码错误");
                }
                return loginAnswer(app, account);
            case "3":
                String mobile = str(body, "mobile");
                if (!useCode(mobile, PURPOSE_LOGIN, str(body, "sms_code"))) {
                    return fail("验证码错误");
                }
                account = find("mobile", mobile);
                if (account == null) {
                    account = known(app, "mobile:" + mobile, "m");
                    account.mobile = mobile;
                }
                return loginAnswer(app, account);
            case "4":
                account = find("token", str(body, "user.token"));
                String uid = str(body, "user.user_id");
                if (account == null || (!uid.isEmpty() && !uid.equals(account.uid))) {
                    account = byNameOrMobile(str(body, "username"));
                    if (account == null || !account.pwd.equals(str(body, "password"))) {
                        JsonObject answer = fail("登录已失效，请重新登录");
                        answer.addProperty("status", "relogin");
                        return answer;
                    }
                }
                return loginAnswer(app, account);
            case "5":
                String code = str(body, "weixin.code");
                if (code.isEmpty()) {
                    return fail("微信授权失败");
                }
                account = find("wxOpenId", wxOpenId(code));
                if (account == null) {
                    account = known(app, "weixin:" + wxOpenId(code), "wx");
                    account.wxOpenId = wxOpenId(code);
                }
                return loginAnswer(app, account);
            case "6":
                String token = str(body, "one_click_token");
                return token.isEmpty() ? fail("一键登录失败") : loginAnswer(app, known(app, "one_click:" + token, "m"));
            default:
                return fail("不支持的登录方式：" + type);
        }
    }

    /** The account known by this identity, or a new one with a name and password of its own. */
    private Account known(App app, String identity, String prefix) {
        Account account = find("identity", identity);
        if (account == null) {
            account = newAccount(app, prefix + (seq + 1), identity);
            account.plainPwd = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
            account.pwd = md5(account.plainPwd);
        }
        return account;
    }

    private Account newAccount(App app, String name, String identity) {
        Account account = new Account();
        account.uid = String.valueOf(++seq);
        account.name = name;
        account.identity = identity;
        account.created = true;
        account.appId = app.id;
        accounts.put(account.uid, account);
        return account;
    }

    private JsonObject loginAnswer(App app, Account account) {
        boolean created = account.created;
        account.created = false;
        account.token = md5(account.uid + System.nanoTime() + random.nextLong());
        account.appId = app.id;
        JsonObject answer = ok();
        answer.add("user", obj("id", account.uid, "name", account.name, "password", account.plainPwd,
                "token", account.token, "created", created ? "1" : "0"));
        JsonArray actions = new JsonArray();
        actions.add(obj("type", "subscribe", "force", "0"));
        if (app.askMobile != null && account.mobile.isEmpty()) {
            actions.add(obj("type", "mobile", "force", app.askMobile));
        }
        if (app.askRealName != null && account.realId.isEmpty()) {
            actions.add(obj("type", "real_name", "force", app.askRealName));
        }
        answer.add("actions", actions);
        return answer;
    }

    private JsonObject smsCode(JsonObject body) {
        String mobile = str(body, "mobile");
        String purpose = str(body, "purpose");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式错误");
        }
        if (purpose.isEmpty()) {
            return fail("参数错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + purpose, code);
        log("SMS code for " + mobile + " (" + purpose + "): " + code);
        return ok();
    }

    private boolean useCode(String mobile, String purpose, String code) {
        return !code.isEmpty() && code.equals(smsCodes.remove(mobile + "|" + purpose));
    }

    private JsonObject bindPhone(Account user, JsonObject body) {
        String mobile = str(body, "mobile");
        Account other = find("mobile", mobile);
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式错误");
        }
        if (other != null && other != user) {
            return fail("该手机号已绑定其他账号");
        }
        if (!useCode(mobile, PURPOSE_BIND, str(body, "sms_code"))) {
            return fail("验证码错误");
        }
        user.mobile = mobile;
        return ok();
    }

    private JsonObject resetPassword(JsonObject body) {
        String mobile = str(body, "mobile");
        Account account = find("mobile", mobile);
        if (account == null) {
            return fail("该手机号未绑定账号");
        }
        if (!useCode(mobile, PURPOSE_RESET, str(body, "sms_code"))) {
            return fail("验证码错误");
        }
        if (str(body, "new_password").isEmpty()) {
            return fail("密码不能为空");
        }
        account.pwd = str(body, "new_password");
        account.plainPwd = "";
        JsonObject answer = ok();
        answer.add("user", obj("name", account.name));
        return answer;
    }

    private JsonObject changePassword(Account user, JsonObject body) {
        if (!user.pwd.equals(str(body, "old_password"))) {
            return fail("原密码错误");
        }
        if (str(body, "new_password").isEmpty()) {
            return fail("密码不能为空");
        }
        user.pwd = str(body, "new_password");
        user.plainPwd = "";
        return ok();
    }

    private JsonObject realName(Account user, JsonObject body) {
        String name = str(body, "real_name");
        String id = str(body, "real_id").toUpperCase();
        if (name.length() < 2) {
            return fail("请输入真实姓名");
        }
        if (!idCardValid(id)) {
            return fail("身份证号码有误");
        }
        user.realName = name;
        user.realId = id;
        return ok();
    }

    /** An 18-character resident id: 17 digits and the ISO 7064 mod 11-2 check character. */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private JsonObject wxBind(Account user, JsonObject body) {
        String code = str(body, "weixin.code");
        if (code.isEmpty()) {
            return fail("微信授权失败");
        }
        Account other = find("wxOpenId", wxOpenId(code));
        if (other != null && other != user) {
            return fail("该微信已绑定其他账号");
        }
        user.wxOpenId = wxOpenId(code);
        return ok();
    }

    /** The stand-in takes a WeChat auth code for the WeChat user it names. */
    private static String wxOpenId(String code) {
        return "o" + md5(code).substring(0, 16);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject createOrder(Account user, JsonObject body, boolean coin) {
        String amount = str(body, "order.amount");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            return fail("订单金额错误");
        }
        if (str(body, "order.cp_order_id").isEmpty()) {
            return fail("游戏订单号不能为空");
        }
        Order order = new Order();
        order.id = "WY" + System.currentTimeMillis() + (++seq);
        order.uid = user.uid;
        order.appId = user.appId;
        order.amount = amount;
        order.item = str(body, "order.item");
        order.cpOrderId = str(body, "order.cp_order_id");
        order.coin = coin;
        orders.put(order.id, order);
        JsonArray methods = new JsonArray();
        String[][] kinds = coin ? new String[][]{{"平台币", "coin_h5"}}
                : new String[][]{{"微信支付", "weixin_h5"}, {"支付宝", "alipay_h5"}, {"网银支付", "bank_h5"}};
        for (String[] kind : kinds) {
            methods.add(obj("name", kind[0], "logo", image("pay_" + kind[1]), "type", kind[1], "popup", "0",
                    "order_url", API + "page/pay?order=" + order.id + "&type=" + kind[1], "note", ""));
        }
        JsonObject result = obj("id", order.id);
        result.add("pay_method", methods);
        JsonObject answer = ok();
        answer.add("order", result);
        return answer;
    }

    private Order order(Account user, JsonObject body) {
        Order order = orders.get(str(body, "order_id"));
        return order != null && order.uid.equals(user.uid) ? order : null;
    }

    private JsonObject orderExtra(Account user, JsonObject body) {
        Order order = order(user, body);
        if (order == null) {
            return fail("订单不存在");
        }
        order.payType = str(body, "pay_type");
        JsonObject answer = ok();
        if (Double.parseDouble(order.amount) >= NOTICE_AMOUNT) {
            JsonObject popup = obj("is_alpha", "0", "shade_close", "1", "close_button", "1",
                    "url", encode(API + "page/pay_notice?order=" + order.id));
            popup.add("style", obj("landscape", "0", "width", "300", "height", "200"));
            answer.add("popup", popup);
        }
        return answer;
    }

    private JsonObject checkOrder(Account user, JsonObject body) {
        Order order = order(user, body);
        if (order == null) {
            return fail("订单不存在");
        }
        JsonObject answer = ok();
        answer.add("order", obj("id", order.id, "pay_status", order.paid ? "1" : "0",
                "trade_status", order.paid ? "SUCCESS" : "NOTPAY"));
        return answer;
    }

    // ------------------------------------------------------------------ push and reports

    private JsonObject subscribe(App app, Account user) {
        JsonArray topics = new JsonArray();
        topics.add(obj("topic", userTopic(app.id, user.uid), "qos", "1", "unsubscribe", ""));
        topics.add(obj("topic", appTopic(app.id), "qos", "1", "unsubscribe", "exit"));
        JsonObject payload = obj("type", "mqtt", "ip", "127.0.0.1", "port", String.valueOf(brokerPort),
                "username", user.uid, "password", user.token, "keep_alive", "60",
                "client_id", "wy_" + user.uid + "_" + (++seq));
        payload.add("topics", topics);
        JsonObject answer = ok();
        answer.add("payload", payload);
        return answer;
    }

    private JsonObject report(String kind, JsonObject body) {
        if (!reports.containsKey(kind)) {
            reports.put(kind, new ArrayList<JsonObject>());
        }
        reports.get(kind).add(body);
        return ok();
    }

    // ------------------------------------------------------------------ helpers

    /** The account whose session the request's user {user_id, token} names, or null. */
    private Account session(JsonObject body) {
        Account account = accounts.get(str(body, "user.user_id"));
        String token = str(body, "user.token");
        return account != null && !token.isEmpty() && token.equals(account.token) ? account : null;
    }

    private Account byNameOrMobile(String name) {
        Account account = find("name", name);
        return account != null || name.isEmpty() ? account : find("mobile", name);
    }

    private Account find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            String v = "name".equals(field) ? account.name : "mobile".equals(field) ? account.mobile
                    : "token".equals(field) ? account.token : "wxOpenId".equals(field) ? account.wxOpenId : account.identity;
            if (value.equals(v)) {
                return account;
            }
        }
        return null;
    }

    /** The string at a dotted path of the body, "" when absent or null. */
    static String str(JsonObject body, String path) {
        JsonElement e = body;
        for (String key : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return "";
            }
            e = e.getAsJsonObject().get(key);
        }
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject ok() {
        return obj("status", "ok");
    }

    private static JsonObject fail(String msg) {
        return obj("status", "error", "errmsg", msg);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String msg) {
        System.out.println("[stand-in] " + msg);
    }
}
