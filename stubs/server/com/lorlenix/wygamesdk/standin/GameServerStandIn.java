// Stand-in for the game's sign-in and billing server (runs and tests only): see the class comment below.
package com.lorlenix.wygamesdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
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
 * MQTT broker that start() runs on 127.0.0.1 (user name and password: the user's id and token).
 * It also serves the images and pages its answers name, and APK files for download links (GET).
 * <p>
 * start() also points this JVM at it, with no change to the SDK's URLs: the server is a CONNECT
 * tunnel on 127.0.0.1 (https.proxyHost/https.proxyPort) to the hosts it stands in for, and its
 * certificate for those hosts is put in a PKCS12 trust store named by javax.net.ssl.trustStore*.
 * It must run before the SDK's first request.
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
    public static final String SESSION_ERROR = "登录已失效，请重新登录";

    private static final String[] API_KEYS = {"register", "login", "login_guest", "login_token", "login_mobile",
            "login_weixin", "login_one_click", "sms_code", "mobile", "order", "order_check", "role", "real_name",
            "password_reset", "password_change", "weixin_auth", "subscribe", "adview", "order_extra", "coin_order",
            "coin_order_check", "coin_order_extra"};
    /** Init's actions: reports and their URLs (report/TYPE). */
    private static final String[] REPORTS = {"app_list", "open_close", "boost"};
    private static final String[][] LOGIN_ENTRIES = {{"guest", "游客登录"}, {"register", "账号登录"},
            {"mobile", "手机登录"}, {"weixin", "微信登录"}, {"one_click", "一键登录"}};
    private static final String CERT_PROPERTY = "wygamesdk.standin.certificate";
    private static final String STORE_PASSWORD = "standin";
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static GameServerStandIn sInstance;

    /** An app the stand-in knows: its key and what init tells it. Tests may change the fields. */
    public static class App {
        public final String id;
        public final String key;
        /**
         * Login entries switched on, of guest, register, mobile, weixin, one_click. one_click (and
         * its carrier secret) is off by default: the carrier stand-in offers no one-click login.
         */
        public List<String> loginEntries = new ArrayList<>(Arrays.asList("guest", "register", "mobile", "weixin"));
        public String runEnv = "prod";
        /** null: not asked after login; "0" asked; "1" required (for accounts without phone / real name). */
        public String askMobile;
        public String askRealName;
        /** The game's WeChat app id, which init hands on with the weixin login entry. */
        public final String wxAppId;

        App(String id, String key) {
            this.id = id;
            this.key = key;
            this.wxAppId = "wx" + md5(id).substring(0, 16);
        }
    }

    /** An account; pwd is the password as the SDK sends it, plainPwd the one the stand-in made, if any. */
    public static class Account {
        public String uid, name, pwd, plainPwd = "", token = "", mobile = "", realName = "", realId = "", wxOpenId = "";
        public final List<JsonObject> roles = new ArrayList<>();
        String appId, identity;
        boolean created;
    }

    /** An order; paid only through markPaid. */
    public static class Order {
        public String id, uid, amount, item, cpOrderId, payType = "";
        public boolean coin, paid;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> nextAnswers = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private MockWebServer server;
    private File trustStore;
    private Server broker;
    private int brokerPort;
    /** The broker's subscriptions: topic filters by "user client-id". */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private int seq = 100000;

    /**
     * Starts the stand-in (and its broker) once, and points this JVM's https at it, on every call:
     * Robolectric may load this class again in another sandbox, whose stand-in then shares the
     * certificate (kept in the system properties) so that clients built earlier still trust it.
     */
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
        System.setProperty("javax.net.ssl.trustStore", sInstance.trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sInstance.server.getPort()));
        return sInstance;
    }

    private void startServers() throws Exception {
        Object[] held = (Object[]) System.getProperties().get(CERT_PROPERTY);
        if (held == null) {
            HeldCertificate made = new HeldCertificate.Builder().commonName(API_HOST)
                    .addSubjectAlternativeName(INIT_HOST).addSubjectAlternativeName(API_HOST).build();
            held = new Object[]{made.keyPair(), made.certificate()};
            System.getProperties().put(CERT_PROPERTY, held);
        }
        HeldCertificate cert = new HeldCertificate((KeyPair) held[0], (X509Certificate) held[1]);
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, STORE_PASSWORD.toCharArray());
        trust.setCertificateEntry("standin", cert.certificate());
        trustStore = File.createTempFile("standin-trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }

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
        broker.startServer(new MemoryConfig(props), Arrays.asList(new SubscriptionWatch()), null, (clientId, username, pwd) -> {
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

    /** Answers the next request to this path (e.g. "login_token") with this JSON, once. */
    public synchronized void answerNext(String path, String json) {
        nextAnswers.put(path, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The SMS code last sent to this mobile for this purpose and not used yet, or null. */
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
        return account != null ? account : find(a -> a.name, uidOrName);
    }

    /** Reports received of a kind: role, adview, app_list, open_close, boost. */
    public synchronized List<JsonObject> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, new ArrayList<JsonObject>()));
    }

    /** Publishes a message (JSON text) on an MQTT topic through the broker. */
    public void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "standin");
    }

    /** The topic filters the user's MQTT clients are subscribed to now, as the broker has them. */
    public synchronized Set<String> subscriptions(String uid) {
        Set<String> topics = new TreeSet<>();
        for (Map.Entry<String, Set<String>> client : subscriptions.entrySet()) {
            if (client.getKey().startsWith(uid + " ")) {
                topics.addAll(client.getValue());
            }
        }
        return topics;
    }

    /** Keeps the subscriptions' view up to date from the broker's events. */
    private class SubscriptionWatch extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "standin-subscriptions";
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            synchronized (GameServerStandIn.this) {
                subscriptions.computeIfAbsent(msg.getUsername() + " " + msg.getClientID(), k -> new TreeSet<>()).add(msg.getTopicFilter());
            }
        }

        @Override
        public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
            synchronized (GameServerStandIn.this) {
                subscriptions.getOrDefault(msg.getUsername() + " " + msg.getClientID(), new TreeSet<String>()).remove(msg.getTopicFilter());
            }
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            synchronized (GameServerStandIn.this) {
                subscriptions.remove(msg.getUsername() + " " + msg.getClientID());
            }
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            synchronized (GameServerStandIn.this) {
                subscriptions.remove(msg.getUsername() + " " + msg.getClientID());
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }

    /** The topics of a user's subscription: the user's own and the app's (dropped in background). */
    public static String userTopic(String appId, String uid) {
        return "wy/" + appId + "/user/" + uid;
    }

    public static String appTopic(String appId) {
        return "wy/" + appId + "/all";
    }

    public static String image(String name) {
        return API + "img/" + name + ".png";
    }

    /** An APK file the stand-in serves (GET), for download links. */
    public static String apkUrl(String name) {
        return API + "apk/" + name + ".apk";
    }

    /** The colour of image(name): solid, opaque, its own per name. */
    public static int imageColor(String name) {
        return 0xFF303030 | (("img/" + name + ".png").hashCode() & 0x7F7F7F);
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
            String host = request.getRequestLine().split(" ")[1].replaceFirst(":\\d+$", "");
            return INIT_HOST.equals(host) || API_HOST.equals(host) ? peek() : new MockResponse().setResponseCode(403);
        }
        String path = request.getRequestUrl().encodedPath().substring(1);
        try {
            if ("GET".equals(request.getMethod())) {
                return get(path, request);
            }
            byte[] bytes = request.getBody().readByteArray();
            byte[] plain = GzipUtils.gzipDecompress(GzipUtils.fixGzipHeader(bytes.clone()));
            JsonObject body = plain == null ? null : JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer;
            synchronized (this) {
                answer = body == null ? fail("请求格式错误") : answer(path, body, bytes, request.getHeader(RequestService.SIGN_HEADER));
            }
            log("POST /" + path + " " + cut(body) + "\n    -> " + cut(answer));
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
        App app = apps.get(appId.isEmpty() && user != null ? user.appId : appId);
        if (app == null) {
            return fail(appId.isEmpty() ? SESSION_ERROR : "应用不存在：" + appId);
        }
        if (sign == null || !sign.equals(md5(md5(bytes) + app.key))) {
            return fail(SIGN_ERROR);
        }
        if (nextAnswers.containsKey(path)) {
            return nextAnswers.remove(path);
        }
        if (path.equals(RequestService.INIT_PATH)) {
            return init(app, body);
        } else if (path.startsWith("login")) {
            return login(app, body);
        } else if (path.equals("register")) {
            return register(app, body);
        } else if (path.equals("sms_code")) {
            return smsCode(body);
        } else if (path.equals("password_reset")) {
            return resetPassword(body);
        } else if (path.startsWith("report/")) {
            return report(path.substring(7), body);
        } else if (user == null) {
            return fail(SESSION_ERROR);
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
            case "adview":
                return report("adview", body);
            case "subscribe":
                return subscribe(app, user);
            case "order":
            case "coin_order":
                return createOrder(user, body, path.startsWith("coin"));
            case "order_extra":
            case "coin_order_extra":
                return orderExtra(user, body);
            case "order_check":
            case "coin_order_check":
                return checkOrder(user, body);
            default:
                return fail("接口不存在：" + path);
        }
    }

    /** An image (a solid square whose colour follows its name) or a plain page naming what it is. */
    private MockResponse get(String path, RecordedRequest request) throws IOException {
        if (path.startsWith("img/")) {
            int[] pixels = new int[96 * 96];
            Arrays.fill(pixels, imageColor(path.substring(4, path.length() - 4)));
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, 96, 96, pixels, 0, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        }
        if (path.startsWith("apk/")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody("stand-in package " + path);
        }
        String query = request.getRequestUrl().query();
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path
                        + "</h3><p>" + (query == null ? "" : query) + "</p></body></html>");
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
        JsonObject login = new JsonObject();
        for (String[] entry : LOGIN_ENTRIES) {
            login.add(entry[0], obj("status", app.loginEntries.contains(entry[0]) ? "1" : "0",
                    "label", obj("text", entry[1], "color", "#333333"), "image", image("login_" + entry[0]), "only_login", "0"));
        }
        login.getAsJsonObject("weixin").addProperty("app_id", app.wxAppId);
        JsonObject skin = obj("logo", image("logo"), "login", login, "theme", obj("color", "#FF7A00",
                "font", obj("color", "#333333"), "background", obj("color", "#FFFFFF")));
        JsonObject config = obj("auto_login", "0",
                "docker", obj("status", "1", "bangs", "0", "image", image("ball"), "left_image", image("ball_left"),
                        "right_image", image("ball_right"),
                        "red_dot", obj("image", image("red_dot"), "offset", obj("x", "0", "y", "0"))),
                "adaption", obj("type", "0", "bangs", "0", "iPhoneX", "0", "skin", skin,
                        "orientation", "1".equals(str(body, "device.extend.landscape")) ? "landscape" : "portrait"),
                "service", obj("phone", "400-000-0000", "qq", "800000000", "url", page("service")),
                "user_center", obj("url", page("user_center"), "width", "420"));
        JsonObject extend = app.loginEntries.contains("one_click")
                ? obj("aliyun", obj("one_click_secret", md5("one_click" + app.key))) : new JsonObject();
        return obj("status", "ok", "device", obj("id", str(body, "device.id")),
                "server", obj("version", "1.0", "run_env", app.runEnv,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "product_id", app.id),
                "api_list", apiList, "actions", actions, "config", config, "extend", extend);
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject register(App app, JsonObject body) {
        String name = str(body, "username");
        if (name.isEmpty() || str(body, "password").isEmpty()) {
            return fail("账号或密码不能为空");
        }
        if (find(a -> a.name, name) != null) {
            return fail("该账号已存在");
        }
        Account account = newAccount(app, "register:" + name);
        account.name = name;
        account.pwd = str(body, "password");
        return loginAnswer(app, account);
    }

    /** Login by login_type: "0" guest (or channel user), "1" account, "3" SMS, "4" token, "5" WeChat, "6" one-click. */
    private JsonObject login(App app, JsonObject body) {
        String type = str(body, "login_type");
        Account account;
        switch (type) {
            case "0":
                String openId = str(body, "oauth.user.open_id");
                return loginAnswer(app, openId.isEmpty() ? known(app, "device:" + str(body, "device.id"), "wy")
                        : known(app, "oauth:" + str(body, "oauth.app.main_channel") + ":" + openId, "ch"));
            case "1":
                account = byNameOrMobile(str(body, "username"));
                if (account == null) {
                    return fail("账号不存在");
                }
                return account.pwd.equals(str(body, "password")) ? loginAnswer(app, account) : fail("密码错误");
            case "3":
                String mobile = str(body, "mobile");
                if (!useCode(mobile, PURPOSE_LOGIN, str(body, "sms_code"))) {
                    return fail("验证码错误");
                }
                account = find(a -> a.mobile, mobile);
                if (account == null) {
                    account = known(app, "mobile:" + mobile, "m");
                    account.mobile = mobile;
                }
                return loginAnswer(app, account);
            case "4":
                account = find(a -> a.token, str(body, "user.token"));
                String uid = str(body, "user.user_id");
                if (account == null || !(uid.isEmpty() || uid.equals(account.uid))) {
                    account = byNameOrMobile(str(body, "username"));
                    if (account == null || !account.pwd.equals(str(body, "password"))) {
                        return obj("status", "relogin", "errmsg", SESSION_ERROR);
                    }
                }
                return loginAnswer(app, account);
            case "5":
                // Any non-empty code is accepted, with no exchange at WeChat. wxOpenId hashes the
                // code, so the same code always names the same user and the same account, whereas
                // a real WeChat auth code can be exchanged only once.
                String code = str(body, "weixin.code");
                if (code.isEmpty()) {
                    return fail("微信授权失败");
                }
                account = find(a -> a.wxOpenId, wxOpenId(code));
                if (account == null) {
                    account = known(app, "weixin:" + wxOpenId(code), "wx");
                    account.wxOpenId = wxOpenId(code);
                }
                return loginAnswer(app, account);
            case "6":
                String token = str(body, "one_click_token");
                // Any non-empty token logs in without asking the carrier service for the number
                // behind it. Each distinct token gets its own account (identity "one_click:" plus
                // the token), and that account's mobile stays empty, so loginAnswer asks for a
                // phone whenever askMobile is set.
                return token.isEmpty() ? fail("一键登录失败") : loginAnswer(app, known(app, "one_click:" + token, "m"));
            default:
                return fail("不支持的登录方式：" + type);
        }
    }

    /** The account known by this identity, or a new one with a name and password of its own. */
    private Account known(App app, String identity, String prefix) {
        Account account = find(a -> a.identity, identity);
        if (account == null) {
            account = newAccount(app, identity);
            account.name = prefix + account.uid;
            account.plainPwd = md5(account.uid + random.nextLong()).substring(0, 8);
            account.pwd = md5(account.plainPwd);
        }
        return account;
    }

    private Account newAccount(App app, String identity) {
        Account account = new Account();
        account.uid = String.valueOf(++seq);
        account.identity = identity;
        account.appId = app.id;
        account.created = true;
        accounts.put(account.uid, account);
        return account;
    }

    /** A new session token, the user, and the steps asked for after login. */
    private JsonObject loginAnswer(App app, Account account) {
        account.token = md5(account.uid + System.nanoTime() + random.nextLong());
        account.appId = app.id;
        JsonArray actions = new JsonArray();
        actions.add(obj("type", "subscribe", "force", "0"));
        if (app.askMobile != null && account.mobile.isEmpty()) {
            actions.add(obj("type", "mobile", "force", app.askMobile));
        }
        if (app.askRealName != null && account.realId.isEmpty()) {
            actions.add(obj("type", "real_name", "force", app.askRealName));
        }
        JsonObject answer = obj("status", "ok", "user", obj("id", account.uid, "name", account.name,
                "password", account.plainPwd, "token", account.token, "created", account.created ? "1" : "0"),
                "actions", actions);
        account.created = false;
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

    /** Whether the code is the one sent for this mobile and purpose; a matching code is used up. */
    private boolean useCode(String mobile, String purpose, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile + "|" + purpose))
                && smsCodes.remove(mobile + "|" + purpose) != null;
    }

    private JsonObject bindPhone(Account user, JsonObject body) {
        String mobile = str(body, "mobile");
        Account other = find(a -> a.mobile, mobile);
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
        Account account = find(a -> a.mobile, mobile);
        if (account == null) {
            return fail("该手机号未绑定账号");
        }
        if (str(body, "new_password").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!useCode(mobile, PURPOSE_RESET, str(body, "sms_code"))) {
            return fail("验证码错误");
        }
        account.pwd = str(body, "new_password");
        account.plainPwd = "";
        return obj("status", "ok", "user", obj("name", account.name));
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
        Account other = find(a -> a.wxOpenId, wxOpenId(code));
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
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            return fail("订单金额错误");
        }
        if (str(body, "order.cp_order_id").isEmpty()) {
            return fail("游戏订单号不能为空");
        }
        Order order = new Order();
        order.id = "WY" + System.currentTimeMillis() + (++seq);
        order.uid = user.uid;
        order.amount = amount;
        order.item = str(body, "order.item");
        order.cpOrderId = str(body, "order.cp_order_id");
        order.coin = coin;
        orders.put(order.id, order);
        JsonArray methods = new JsonArray();
        // name, type, popup ("1": the page opens in the browser)
        String[][] kinds = coin ? new String[][]{{"平台币", "coin_h5", "0"}}
                : new String[][]{{"微信支付", "weixin_h5", "0"}, {"支付宝", "alipay_h5", "0"}, {"网银支付", "bank_h5", "1"}};
        for (String[] kind : kinds) {
            methods.add(obj("name", kind[0], "logo", image("pay_" + kind[1]), "type", kind[1], "popup", kind[2],
                    "order_url", API + "page/pay?order=" + order.id + "&type=" + kind[1], "note", "应付<b>" + amount + "</b>元"));
        }
        return obj("status", "ok", "order", obj("id", order.id, "pay_method", methods));
    }

    /** The user's order that the request names, or null. */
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
        if (Double.parseDouble(order.amount) < NOTICE_AMOUNT) {
            return ok();
        }
        return obj("status", "ok", "popup", obj("is_alpha", "0", "shade_close", "1", "close_button", "1",
                "url", encode(API + "page/pay_notice?order=" + order.id),
                "style", obj("landscape", "0", "width", "300", "height", "200")));
    }

    private JsonObject checkOrder(Account user, JsonObject body) {
        Order order = order(user, body);
        if (order == null) {
            return fail("订单不存在");
        }
        return obj("status", "ok", "order", obj("id", order.id, "pay_status", order.paid ? "1" : "0",
                "trade_status", order.paid ? "SUCCESS" : "NOTPAY"));
    }

    // ------------------------------------------------------------------ push and reports

    private JsonObject subscribe(App app, Account user) {
        JsonArray topics = new JsonArray();
        topics.add(obj("topic", userTopic(app.id, user.uid), "qos", "1", "unsubscribe", ""));
        topics.add(obj("topic", appTopic(app.id), "qos", "1", "unsubscribe", "exit"));
        return obj("status", "ok", "payload", obj("type", "mqtt", "ip", "127.0.0.1", "port", String.valueOf(brokerPort),
                "username", user.uid, "password", user.token, "keep_alive", "60",
                "client_id", "wy_" + user.uid + "_" + (++seq), "topics", topics));
    }

    private JsonObject report(String kind, JsonObject body) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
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
        Account account = find(a -> a.name, name);
        return account != null ? account : find(a -> a.mobile, name);
    }

    private Account find(Function<Account, String> field, String value) {
        for (Account account : accounts.values()) {
            if (!value.isEmpty() && value.equals(field.apply(account))) {
                return account;
            }
        }
        return null;
    }

    /** The string at a dotted path of the body, "" when absent or null. */
    static String str(JsonObject body, String path) {
        JsonElement e = body;
        for (String key : path.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        }
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A JSON object of keys and values, each value a String or a JsonElement. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1]
                    : new JsonPrimitive((String) kv[i + 1]));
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

    private static String cut(Object json) {
        String text = String.valueOf(json);
        return text.length() > 600 ? text.substring(0, 600) + "…" : text;
    }

    private static void log(String msg) {
        System.out.println("[stand-in] " + msg);
    }
}
