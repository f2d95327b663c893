// Stand-in for the game SDK's server (api.gamesdk.example, api.sdk.example, api.sdkvendor.example, the statistics hosts
// tg.gamesdk.example and ocean.cps.adpartner.example, the download hosts): one in-process HTTP server on a free port of
// 127.0.0.1, reached through the JVM's http.proxyHost/http.proxyPort, so the SDK keeps its absolute URLs.
// https:// URLs come through https.proxyHost/https.proxyPort: a second port takes the tunnel (CONNECT), speaks TLS with
// a certificate of its own (made once by the JDK's keytool, for the hosts above and api.paysdk.example; start()
// has HttpsURLConnection trust it) and hands the requests inside on to the same server. Written from the SDK's callers
// (api2/*, datasource/*, analytics/*, auth/*, account/*): it keeps what the SDK sends in memory and answers from it.
// Accounts, SMS codes and real-name records: SdkAccounts.
package com.lanrenia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SdkServer {

    /** 一个接口: 由请求参数算出 {ret, msg, data} 应答, 出错抛 Fail */
    interface Handler {
        JSONObject handle(Map<String, String> p) throws Exception;
    }

    /** 业务错误: ret != 0, msg 为提示语 */
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** 服务端订单 */
    public static class Order {
        public String orderId, outOrderId, uid, goodsName, param, payType, payWay;
        public double amount;
        public int coin;
        public boolean paid;
    }

    static class Giftbag {
        String id, name, content, typeName;
        List<String> codes = new ArrayList<>();
        Map<String, String> given = new HashMap<>();
    }

    static final String HOST = "http://api.gamesdk.example";
    /** app/init 的 data 用此密钥 AES 加密 (SwitchRepository 解密用的同一密钥) */
    static final String INIT_KEY = "YOUR_16_BYTE_KEY";
    static final String UPDATE_PATH = "/apk_download/game/yx7477_1.1.apk";
    /** 在线客服页 (app/appInfo 的 kf_url) */
    static final String KEFU_PATH = "/v1/page/kefu";
    /** 客户端已 url 编码过一次的参数, 读时再解一次 */
    private static final Set<String> ENCODED = Set.of("goods_name", "goodsname", "param", "role");

    /** 开关 (app/init 解密后的内容), 状态 (getSdkstatus), 更新 (index/update): 测试可改 */
    public final JSONObject switches = new JSONObject();
    public final JSONObject status = new JSONObject();
    public final JSONObject update = new JSONObject();
    /** 应用信息 (v1/app/appInfo): 测试可改 */
    public final JSONObject appInfo = new JSONObject();
    /** 测试可设: 该路径的请求得到这段原样的应答体 (如服务前的网关答的页面), 不经接口 */
    public final Map<String, String> rawAnswers = new ConcurrentHashMap<>();
    /** TLS 的证书与信任 (每个 JVM 一次) */
    private static SSLContext tls;

    private final HttpServer http;
    private final ServerSocket tunnel;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final List<Giftbag> giftbags = new ArrayList<>();
    private final List<JSONObject> alerts = new ArrayList<>();
    private final Set<String> installs = new HashSet<>();
    private final Random random = new Random();
    final SdkAccounts accounts = new SdkAccounts(random);
    private int orderSeq;

    /** 起一个新的服务 (新数据), 并把 JVM 的 http 和 https 代理指向它, https 信任它的证书 */
    public static SdkServer start() {
        try {
            SdkServer server = new SdkServer();
            int port = server.http.getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            String noProxy = System.getProperty("http.nonProxyHosts");
            if (noProxy != null && noProxy.contains("example")) {
                System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            }
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SdkServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        tls();
        seed();
        accounts.register(routes);
        registerRoutes();
        http.start();
        executor.execute(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket s = tunnel.accept();
                    executor.execute(() -> tunnel(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** 自签证书: JDK 的 keytool 生成, 对 SDK 的 https 主机名 (subjectAltName) 有效; 服务端用它, 客户端信任它 */
    private static synchronized void tls() throws Exception {
        if (tls != null) {
            return;
        }
        File store = new File(Files.createTempDirectory("sdkserver").toFile(), "tls.p12");
        char[] pass = "sdk7477".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-alias", "sdk", "-dname", "CN=api.gamesdk.example",
                "-ext", "SAN=dns:api.gamesdk.example,dns:api.paysdk.example,dns:api.sdk.example,dns:api.sdkvendor.example,"
                        + "dns:tg.gamesdk.example,dns:ocean.cps.adpartner.example,dns:downloads.example,"
                        + "dns:m.static.gamebox.example", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + keytool.exitValue());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        store.delete();
        store.getParentFile().delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(ks, pass);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        tls = c;
    }

    /** 一条 https 隧道: 读掉 CONNECT 请求, 应答 200, 以服务端身份做 TLS, 把里面的请求转给 http 服务 */
    private void tunnel(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            for (int n = 0, c; n < 4 && (c = in.read()) >= 0; ) {
                n = c == '\r' || c == '\n' ? n + 1 : 0; // 请求头到空行为止
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), port());
            executor.execute(() -> relay(plain, secure));
            relay(secure, plain);
        } catch (IOException ignored) {
            // 客户端已断开
        }
    }

    /** 把 from 读到的转写给 to, 一端断开就关掉两端 */
    private static void relay(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // 一端已断开
        }
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // 已关闭
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- 测试 (或启动宿主) 用 ----

    /** 最近一次"发送"到该手机号的短信验证码, 没有则 null */
    public String smsCode(String phone) {
        synchronized (this) {
            return accounts.codes.get(phone);
        }
    }

    /** 服务端订单, 按 order_id 或 CP 订单号找 */
    public Order order(String id) {
        synchronized (this) {
            for (Order o : orders.values()) {
                if (o.orderId.equals(id) || id.equals(o.outOrderId)) {
                    return o;
                }
            }
            return null;
        }
    }

    /** 账号, 按 uid、用户名或绑定手机找 */
    public SdkAccounts.User user(String account) {
        synchronized (this) {
            SdkAccounts.User u = accounts.byUid(account);
            return u != null ? u : accounts.find(account);
        }
    }

    /** 用户在礼包页领取礼包 (页面在 WebView 里, SDK 不发这个请求): 返回发给他的礼包码, 领完了返回 null */
    public String receiveGiftbag(String uid, String cardTypeId) {
        synchronized (this) {
            for (Giftbag g : giftbags) {
                if (g.id.equals(cardTypeId)) {
                    if (!g.given.containsKey(uid) && g.given.size() < g.codes.size()) {
                        g.given.put(uid, g.codes.get(g.given.size()));
                    }
                    return g.given.get(uid);
                }
            }
            return null;
        }
    }

    /** 收到的对该路径 (如 "/members/trial", "/mtj/index.php/user/roleinfo_v1") 的每个请求的参数 */
    public List<Map<String, String>> received(String path) {
        synchronized (received) {
            List<Map<String, String>> list = received.get(path.startsWith("/") ? path : "/" + path);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    // ---- 应答 ----

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "成功").put("data", data);
    }

    /** 空数据的成功应答 (data.default 为说明文字) */
    static JSONObject done(String info) throws Exception {
        return ok(new JSONObject().put("default", info));
    }

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(1, "缺少参数: " + key);
        }
        return v.trim();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void seed() throws Exception {
        switches.put("login_fcm", "off").put("regster_fcm", "off").put("pay_fcm", "off").put("active_fcm", "off")
                .put("default_idcard_fcm", "off").put("coin_status", "on").put("pay_type", "on")
                .put("get_card_way", "on");
        status.put("id", "1").put("appname", "7477游戏").put("default_status", 1).put("trial_status", 1)
                .put("phone_status", 1).put("account_status", 1).put("status", 1);
        appInfo.put("content", "7477游戏, 懒人游戏出品").put("logo", HOST + "/static/app_logo.png")
                .put("tg_url", HOST + "/tg/index.html").put("kf_url", HOST + KEFU_PATH)
                .put("policy_url", "http://m.sdkportal.example/xieyi/")
                .put("qq_url", "http://qm.qq.com/cgi-bin/qm/qr?from=app&uin=700007477&k=Yx7477QunKey0001");

        byte[] apk = new byte[307200];
        new Random(7477).nextBytes(apk);
        files.put(UPDATE_PATH, apk);
        byte[] box = new byte[102400];
        new Random(7).nextBytes(box);
        files.put("/apk_download/gamebox/gamebox.apk", box);
        files.put("/apk_download/box/box.apk", box);
        update.put("appname", "7477游戏").put("pack", "com.quamerix.yx7477").put("channel", "7477官方")
                .put("download_path", "http://m.static.gamebox.example" + UPDATE_PATH)
                .put("company_name", "懒人游戏").put("file_size", String.valueOf(apk.length)).put("force_update", 0)
                .put("status", 1).put("update_time", "2026-12-01").put("update_content", "1. 修复已知问题\n2. 优化登录体验")
                .put("version", 2).put("version_name", "1.1");

        String[][] msgs = {
                {"欢迎来到7477游戏", "感谢您的支持, 祝您游戏愉快!"},
                {"账号安全提醒", "请尽快绑定手机并完成实名认证, 保护您的账号安全。"},
                {"充值优惠活动", "活动期间首充双倍, 详情请关注游戏公告。"}};
        for (int i = 0; i < msgs.length; i++) {
            messages.add(new JSONObject().put("id", String.valueOf(i + 1)).put("title", msgs[i][0])
                    .put("content", msgs[i][1]).put("sender", "7477官方").put("sendtime", now() - 86400L * (3 - i)));
        }
        String[][] bags = {
                {"101", "新手礼包", "金币x1000, 体力药水x5", "新手卡", "20"},
                {"102", "每日礼包", "钻石x50, 经验卡x1", "日常卡", "20"},
                {"103", "VIP礼包", "稀有坐骑x1", "VIP卡", "2"}};
        for (String[] b : bags) {
            Giftbag g = new Giftbag();
            g.id = b[0];
            g.name = b[1];
            g.content = b[2];
            g.typeName = b[3];
            for (int i = 0; i < Integer.parseInt(b[4]); i++) {
                g.codes.add(Long.toHexString(random.nextLong() | Long.MIN_VALUE).toUpperCase().substring(0, 12));
            }
            giftbags.add(g);
        }
        // type 49: 账号选择页的跑马灯 (文字); 48: 登录后的公告 (content 是公告图片的地址)
        alerts.add(new JSONObject().put("id", "1").put("type", "49").put("title", "公告")
                .put("content", "新服火爆开启, 登录即送新手礼包!").put("description", "新服开启"));
        alerts.add(new JSONObject().put("id", "2").put("type", "48").put("title", "游戏公告")
                .put("content", HOST + "/static/alert_2.png").put("description", "停服维护"));
        for (JSONObject a : alerts) {
            a.put("addtime", (int) (now() - 86400)).put("end_time", (int) (now() + 30 * 86400)).put("status", 1)
                    .put("image", HOST + "/static/alert_" + a.getString("id") + ".png").put("url", "")
                    .put("webconfig_id", "110");
        }
    }

    private void registerRoutes() {
        routes.put("/v1/operation/alertAct", p -> {
            String type = need(p, "type");
            for (JSONObject a : alerts) {
                if (a.getString("type").equals(type)) {
                    return ok(new JSONObject(a.toString()).put("aid", need(p, "appid")));
                }
            }
            throw new Fail(1, "暂无活动");
        });
        routes.put("/members/get_libao", p -> {
            String uid = need(p, "uid");
            accounts.byUidOrFail(uid);
            JSONArray list = new JSONArray();
            for (Giftbag g : giftbags) {
                JSONObject o = new JSONObject().put("name", g.name).put("card_content", g.content)
                        .put("logo", HOST + "/static/giftbag_" + g.id + ".png").put("card_type_id", g.id)
                        .put("card_type_name", g.typeName).put("aid", need(p, "appid")).put("appname", "7477游戏")
                        .put("sid", p.getOrDefault("sid", "")).put("remain", g.codes.size() - g.given.size())
                        .put("has_get", g.given.containsKey(uid) ? 1 : 0);
                if (g.given.containsKey(uid)) {
                    o.put("card_num", g.given.get(uid));
                }
                list.put(o);
            }
            return ok(list);
        });
        routes.put("/sdk/kefu", p -> ok(new JSONObject().put("qrcode", HOST + "/static/kefu_qrcode.png")
                .put("hotline", "400-000-7477").put("qq", "800007477").put("qq_qun", "700007477")
                .put("weixin", "yx7477kefu")));
        routes.put("/members/getMessageList", p -> {
            Set<String> read = readMessages.getOrDefault(accounts.byUidOrFail(need(p, "uid")).uid, new HashSet<>());
            JSONArray list = new JSONArray();
            for (JSONObject m : messages) {
                list.put(new JSONObject().put("id", m.get("id")).put("title", m.get("title"))
                        .put("content", m.get("content")).put("sendtime", m.get("sendtime"))
                        .put("has_read", read.contains(m.getString("id")) ? 1 : 0));
            }
            return ok(new JSONObject().put("new_count", messages.size() - read.size()).put("list", list));
        });
        routes.put("/members/getMessageDetail", p -> {
            String uid = accounts.byUidOrFail(need(p, "uid")).uid;
            String id = need(p, "id");
            for (JSONObject m : messages) {
                if (m.getString("id").equals(id)) {
                    readMessages.computeIfAbsent(uid, k -> new HashSet<>()).add(id);
                    return ok(new JSONObject(m.toString()).put("has_read", 1));
                }
            }
            throw new Fail(1, "消息不存在");
        });
        routes.put("/sdk/nav", p -> {
            String[][] items = {{"个人中心", "user", "userinfo"}, {"礼包", "giftbag", "cardlist"},
                    {"客服", "help", "service"}, {"活动", "activity", HOST + "/v1/page/activity"}};
            JSONArray list = new JSONArray();
            for (String[] i : items) {
                list.put(new JSONObject().put("name", i[0]).put("icon_l", HOST + "/static/nav_" + i[1] + ".png")
                        .put("icon_l_on", HOST + "/static/nav_" + i[1] + "_on.png").put("url", i[2]));
            }
            return ok(list);
        });
        routes.put("/game/getSdkstatus", p -> ok(new JSONObject(status.toString()).put("appid", need(p, "appid"))));
        routes.put("/v1/app/appInfo", p -> ok(new JSONObject(appInfo.toString()).put("appid", need(p, "appid"))));
        routes.put("/v1/app/init", p -> {
            need(p, "appid");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(INIT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = c.doFinal(switches.toString().getBytes(StandardCharsets.UTF_8));
            return ok(Base64.getEncoder().encodeToString(data));
        });
        routes.put("/index/update", p -> {
            int versionCode;
            try {
                versionCode = Integer.parseInt(need(p, "versionCode"));
            } catch (NumberFormatException e) {
                throw new Fail(1, "版本号错误");
            }
            if (update.getInt("status") != 1) {
                throw new Fail(35, "暂无更新");
            }
            if (versionCode >= update.getInt("version")) {
                throw new Fail(26, "当前已是最新版本");
            }
            return ok(new JSONObject(update.toString()).put("appid", need(p, "appid"))
                    .put("e_name", p.getOrDefault("channel", "")));
        });
        routes.put("/pay/wapSwitch", p -> ok(new JSONObject().put("status", 1)));
        routes.put("/pay/getPayTag", p -> ok(new JSONObject().put("weixin", "nowpaywx").put("alipay", "alipay")
                .put("bankcard", "onekeypaywap")));
        routes.put("/pay/sdkpay", p -> {
            Order o = newOrder(need(p, "uid"), need(p, "pay_amount"), p.get("goods_name"), need(p, "out_orderid"),
                    p.get("param"), need(p, "pay_type"), p.getOrDefault("pay_way_num", "0"));
            String money = String.format(java.util.Locale.ROOT, "%.2f", o.amount);
            JSONObject d = new JSONObject().put("order_id", o.orderId).put("pay_money", money)
                    .put("get_coin", String.valueOf(o.coin));
            String info = "order_id=" + o.orderId + "&money=" + money + "&goods_name=" + o.goodsName;
            switch (o.payType) {
                case "alipay": d.put("alipayOrderInfo", info); break;
                case "nowpaywx": d.put("nowpayOrderInfo", info); break;
                case "ecopay": d.put("orderinfo", info); break;
                case "onekeypaywap": d.put("url", HOST + "/pay/onekeywap_pay?order_id=" + o.orderId); break;
                case "cftwxpay":
                    d.put("token_id", o.orderId).put("services", "pay.weixin.app").put("status", "0")
                            .put("message", "下单成功");
                    break;
                default: throw new Fail(1, "不支持的支付方式");
            }
            return ok(d);
        });
        routes.put("/pay/onekeywap_begin_pay", p -> {
            Order o = newOrder(need(p, "uid"), need(p, "paymoney"), p.get("goodsname"), need(p, "out_orderid"),
                    p.get("param"), need(p, "paytag"), "0");
            return ok(new JSONObject().put("url", HOST + "/pay/onekeywap_pay?order_id=" + o.orderId));
        });
        routes.put("/payv1/coinPayInfo", p -> {
            JSONArray list = new JSONArray();
            for (int money : new int[]{6, 30, 98, 328}) {
                list.put(new JSONObject().put("name", money * 10 + "平台币").put("money", String.valueOf(money))
                        .put("coin", String.valueOf(money * 10)));
            }
            return ok(new JSONObject().put("moneylist", list));
        });
        // 平台币支付: 1 元 = 10 平台币, 从用户余额里扣
        routes.put("/payv1/begin_pay_bycoin", p -> {
            SdkAccounts.User u = accounts.byUidOrFail(need(p, "member_uid"));
            Order o = newOrder(u.uid, need(p, "pay_amount"), p.get("goods_name"), null, p.get("param"), "coin", "0");
            int cost = (int) (o.amount * 10);
            if (u.money < cost) {
                orders.remove(o.orderId);
                throw new Fail(8, "平台币余额不足");
            }
            u.money -= cost;
            o.paid = true;
            return done("支付成功, 消耗" + cost + "平台币");
        });
    }

    private Order newOrder(String uid, String amount, String goods, String outOrderId, String param, String payType,
                           String payWay) {
        accounts.byUidOrFail(uid);
        Order o = new Order();
        try {
            o.amount = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            o.amount = 0;
        }
        if (o.amount <= 0) {
            throw new Fail(1, "支付金额错误");
        }
        o.orderId = String.format("SDK%tY%<tm%<td%05d", new java.util.Date(), ++orderSeq);
        o.uid = uid;
        o.goodsName = goods == null ? "" : goods;
        o.outOrderId = outOrderId;
        o.param = param;
        o.payType = payType;
        o.payWay = payWay;
        o.coin = "1".equals(payWay) ? (int) (o.amount * 10) : 0;
        orders.put(o.orderId, o);
        return o;
    }

    /** 统计上报 (tg.gamesdk.example 的 mtj/h5tj/mcv_third, ocean.cps.adpartner.example): code == 200 为成功 */
    private JSONObject analytics(String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/user/install") && !installs.add(path + "|" + p.get("gid") + "|" + p.get("device"))) {
            return new JSONObject().put("code", -103).put("msg", "该设备已激活");
        }
        return new JSONObject().put("code", 200).put("msg", "success");
    }

    /** /static/ 下的图 (真图不在仓库里): 每种一块单色, 大小合其用处; 导航图标的两种状态颜色不同 */
    private static byte[] placeholder(String path) throws IOException {
        if (path.contains("qrcode")) {
            return png(200, 200, 0x212121);
        } else if (path.startsWith("/static/alert_")) {
            return png(300, 150, 0x00ACC1);
        } else if (path.startsWith("/static/nav_")) {
            return png(32, 32, path.endsWith("_on.png") ? 0x5E35B1 : 0x90A4AE);
        }
        return png(48, 48, 0xE53935);
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean isAnalytics(String host, String path) {
        return (host != null && host.startsWith("ocean.")) || path.startsWith("/mtj/index.php/")
                || path.startsWith("/h5tj/index.php/") || path.startsWith("/mcv_third/index.php/");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (files.containsKey(path)) {
                sendFile(ex, files.get(path));
                return;
            }
            if (path.startsWith("/static/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            if (path.equals(KEFU_PATH)) {
                send(ex, 200, "text/html;charset=utf-8", "<html><body><h3>7477游戏在线客服</h3></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = params(ex);
            synchronized (received) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            }
            if (rawAnswers.containsKey(path)) {
                send(ex, 200, "text/html;charset=utf-8", rawAnswers.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = isAnalytics(host, path) ? q -> analytics(path, q) : routes.get(path);
            JSONObject answer;
            if (h == null) {
                answer = new JSONObject().put("ret", 404).put("msg", "接口不存在: " + path);
                send(ex, 404, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                try {
                    answer = h.handle(p);
                } catch (Fail f) {
                    answer = new JSONObject().put("ret", f.ret).put("msg", f.getMessage()).put("data", new JSONObject());
                }
            }
            send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** 查询串和表单 (或 JSON) 请求体里的参数 */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject jo = new JSONObject(body);
            for (java.util.Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, jo.optString(k));
            }
        } else {
            parse(body, p);
        }
        for (String k : ENCODED) {
            if (p.containsKey(k) && p.get(k).contains("%")) {
                p.put(k, URLDecoder.decode(p.get(k), "UTF-8"));
            }
        }
        return p;
    }

    private static void parse(String query, Map<String, String> p) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** 下载文件, 支持 Range 续传 */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-')).trim()), file.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : file.length - from);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, from, file.length - from);
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
