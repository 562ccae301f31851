/*
 * Stand-in for the SDK's own server (the host behind remote/ApiUrls: sign-in, SMS codes, real name,
 * billing and union cards, share, remote config, TopOn ad config, more games, reports).
 * A small in-memory HTTP server on a free loopback port (JDK com.sun.net.httpserver). start() sets
 * the system property joy.sdk.server, which points ApiUrls' default host at it.
 * Requests arrive as ApiClient sends them: POST /Api/<path> with form fields data (URL-encoded
 * TripleDesCipher text of the JSON parameters) and uid. Answers: {"Code":1,"Message":"ok","Data":...}
 * or {"Code":0,"Message":<reason>}. Orders stay unpaid (Pay/CheckOrder refuses) until a test calls
 * markPaid(orderId). A game asks its players for their real name only after a test calls
 * requireRealName(gid, true), and checks their device (no emulator) only after checkAccounts(gid, true).
 */
package com.DraleVik.remote.server;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.crypto.TripleDesCipher;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class SdkServer {

    /** A signing fingerprint that is not this build's: the licence check stays in force. */
    public static final String FOREIGN_SHA1 = "5A:0F:3C:21:9E:77:D4:08:B1:6A:C2:93:4E:E0:1D:58:7B:A6:F9:32";

    private static HttpServer server;
    private static String base;

    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger serial = new AtomicInteger(100000);
    private static final Map<String, Account> accounts = new HashMap<>();          // by userName
    private static final Map<String, Account> guests = new HashMap<>();            // udid -> guest account
    private static final Map<String, Set<Account>> devices = new HashMap<>();      // udid -> accounts logged in there
    private static final Map<String, String> codes = new HashMap<>();              // mobile -> latest code
    private static final Map<String, Set<String>> usedCodes = new HashMap<>();     // mobile -> codes logged in with
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, Object>>> cards = new HashMap<>(); // userCode -> cards
    private static final Map<String, List<String>> received = new HashMap<>();     // path -> decoded requests
    private static final Set<String> adUnits = new HashSet<>();                    // ad unit ids an ad config named
    private static final Set<String> realNameGames = new HashSet<>();              // gids that require real name
    private static final Set<String> accountCheckGames = new HashSet<>();          // gids whose init turns the account check on

    private static class Account {
        String userName, pwdHash, mobile, userCode, userId, realName, idCard, lastTime;
        boolean guest;
        int registerType;
    }

    private static class Order {
        String orderId, userCode, goodsCode, time;
        int amount, payType;
        boolean paid;
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** Starts once on a free loopback port, points joy.sdk.server at it and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/Api/", SdkServer::api);
            server.createContext("/files/", SdkServer::file);
            server.createContext("/pay/", SdkServer::payPage);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "SdkServer");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.out.println("[SdkServer] listening on " + base);
        }
        System.setProperty("joy.sdk.server", base);
        return base;
    }

    /** The latest SMS code sent to a mobile number, or null. */
    public static synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Marks an order paid, as the payment channel would. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** Whether the game gid requires its players to verify their real name (the login's realNameRequiredFlag). */
    public static synchronized void requireRealName(String gid, boolean required) {
        if (required) {
            realNameGames.add(gid);
        } else {
            realNameGames.remove(gid);
        }
    }

    /** Whether the game gid's init config turns the account check on (accountCheck code "1"; "0" skips it). */
    public static synchronized void checkAccounts(String gid, boolean on) {
        if (on) {
            accountCheckGames.add(gid);
        } else {
            accountCheckGames.remove(gid);
        }
    }

    /** The decoded JSON parameters of every request received on a path such as "Basic/CrashLog". */
    public static synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.<String>emptyList()));
    }

    /** Whether an ad config this server answered named the ad unit: TopOn knows only those (com.anythink stand-ins). */
    public static synchronized boolean namesAdUnit(String unitId) {
        return adUnits.contains(unitId);
    }

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/Api/".length());
        if (path.startsWith("Pay/UnionPayNative")) {
            payPage(ex);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            JsonObject req;
            try {
                req = JsonParser.parseString(TripleDesCipher.decrypt(form.get("data"), keyFor(path))).getAsJsonObject();
            } catch (Exception e) {
                throw new Refused("参数解密失败");
            }
            Object data;
            synchronized (SdkServer.class) {
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(req.toString());
                data = answer(path, req);
            }
            answer.put("Code", 1);
            answer.put("Message", "ok");
            answer.put("Data", data);
        } catch (RuntimeException e) {
            answer.clear();
            answer.put("Code", 0);
            answer.put("Message", e instanceof Refused ? e.getMessage() : "服务器错误：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The key each caller encrypts with. */
    private static String keyFor(String path) {
        if (path.equals("Basic/AgentParam")) {
            return AppConfig.sdkIdPrefix + AppConfig.gameKey;
        }
        if (path.equals("Basic/AgentAdv")) {
            return AppConfig.baseUrl + AppConfig.adConfigPath;
        }
        return AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX;
    }

    private static Object answer(String path, JsonObject req) {
        String gid = str(req, "gid");
        switch (path) {
            case "Basic/Init":
                need(gid, "游戏ID不能为空");
                return map("accountCheck", map("code", accountCheckGames.contains(gid) ? "1" : "0"), "verify", map("status", 1, "verifyCode", ""), "onlineSaveMode", 5,
                        "privacyUrl", base + "/files/privacy-" + gid + ".html", "userAgreementUrl", base + "/files/agreement-" + gid + ".html",
                        "servicePhone", "400800" + gid, "serviceQq", "80" + gid, "serviceQqGroup", "90" + gid,
                        "serviceWebsite", base + "/files/service-" + gid + ".html", "qqChatUrl", "mqqwpa://im/chat?chat_type=wpa&uin=80" + gid);
            case "Basic/AccountRegister": {
                String name = need(str(req, "userName"), "账号不能为空");
                need(str(req, "password"), "密码不能为空");
                if (accounts.containsKey(name)) {
                    throw new Refused("账号已存在");
                }
                Account a = newAccount(name, str(req, "password"), "1".equals(str(req, "oneKey")) ? 3 : 2);
                return login(a, req, 0);
            }
            case "Basic/Login": {
                Account a = accounts.get(str(req, "userName"));
                if (a == null || a.pwdHash == null || !a.pwdHash.equals(str(req, "password"))) {
                    throw new Refused("账号或密码错误");
                }
                return login(a, req, 0);
            }
            case "Basic/FastLogin": {
                String udid = str(req, "udid");
                Account a = guests.get(udid);
                if (a == null) {
                    a = newAccount("joy" + serial.incrementAndGet(), null, 5);
                    a.guest = true;
                    guests.put(udid, a);
                }
                return login(a, req, a.mobile != null ? 1 : a.guest ? 0 : 2);
            }
            case "Basic/CodeLogin": {
                String mobile = str(req, "mobile");
                String code = str(req, "code");
                Set<String> used = usedCodes.computeIfAbsent(mobile, m -> new HashSet<>());
                if ("1".equals(str(req, "codeType")) ? !used.contains(code) : !checkCode(mobile, code)) {
                    throw new Refused("验证码错误");
                }
                used.add(code);
                Account a = byMobile(mobile);
                if (a == null) {
                    a = newAccount(mobile, null, 4);
                    a.mobile = mobile;
                }
                return login(a, req, 0);
            }
            case "General/MobileCode": {
                String mobile = str(req, "mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    throw new Refused("手机号格式错误");
                }
                if (("3".equals(str(req, "type")) || "4".equals(str(req, "type"))) && byMobile(mobile) == null) {
                    throw new Refused("该手机号未绑定账号");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(mobile, code);
                System.out.println("[SdkServer] SMS code for " + mobile + ": " + code);
                String text = "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7);
                return map("data", text, "message", text);
            }
            case "General/MobilePassword": {
                String mobile = str(req, "mobile");
                if (!checkCode(mobile, str(req, "code"))) {
                    throw new Refused("验证码错误");
                }
                Account a = byMobile(mobile);
                if (a == null) {
                    throw new Refused("该手机号未绑定账号");
                }
                a.pwdHash = need(str(req, "password"), "密码不能为空");
                return message("密码重置成功");
            }
            case "General/FindAccount": {
                List<Object> list = new ArrayList<>();
                for (Account a : devices.getOrDefault(str(req, "udid"), Collections.<Account>emptySet())) {
                    list.add(map("name", a.userName, "phone", a.mobile, "game", gid, "lastTime", a.lastTime, "userId", a.userId));
                }
                return map("accounts", list);
            }
            case "General/BindMobile": {
                Account a = user(req);
                String mobile = str(req, "mobile");
                if (!checkCode(mobile, str(req, "code"))) {
                    throw new Refused("验证码错误");
                }
                if (byMobile(mobile) != null) {
                    throw new Refused("该手机号已绑定其他账号");
                }
                a.mobile = mobile;
                return message("绑定成功");
            }
            case "General/UnbindMobile": {
                Account a = user(req);
                String mobile = str(req, "mobile");
                if (a.mobile == null || !a.mobile.equals(mobile)) {
                    throw new Refused("手机号与绑定的不一致");
                }
                if (!checkCode(mobile, str(req, "code"))) {
                    throw new Refused("验证码错误");
                }
                a.mobile = null;
                return map("bindPhoneState", 1, "realNameState", a.idCard != null ? 0 : 1, "userInfo", a.userName, "token", UUID.randomUUID().toString());
            }
            case "General/BindUser": {
                Account a = user(req);
                String name = need(str(req, "userName"), "账号不能为空");
                if (accounts.containsKey(name)) {
                    throw new Refused("账号已存在");
                }
                accounts.remove(a.userName);
                a.userName = name;
                a.pwdHash = need(str(req, "password"), "密码不能为空");
                a.guest = false;
                accounts.put(name, a);
                return message("绑定成功");
            }
            case "General/AccountPassword": {
                Account a = user(req);
                if (a.pwdHash == null || !a.pwdHash.equals(str(req, "passwordOld"))) {
                    throw new Refused("原密码错误");
                }
                a.pwdHash = need(str(req, "passwordNew"), "新密码不能为空");
                return message("密码修改成功");
            }
            case "General/RealName": {
                Account a = user(req);
                need(str(req, "realName"), "姓名不能为空");
                String idCard = str(req, "IDCard");
                if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                    throw new Refused("身份证号格式错误");
                }
                a.realName = str(req, "realName");
                a.idCard = idCard;
                return map("message", "实名认证成功", "realNameStatus", 0, "realNameCode", adult(a) ? 0 : 1);
            }
            case "General/UserReal": {
                Account a = user(req);
                return map("realNameStatus", a.idCard != null ? 0 : 1, "realName", a.realName, "IDCard", a.idCard);
            }
            case "Pay/Order": {
                Account a = user(req);
                String goods = need(str(req, "goodsCode"), "商品ID不能为空");
                Order o = new Order();
                o.orderId = "JOY" + System.currentTimeMillis() + serial.incrementAndGet();
                o.userCode = a.userCode;
                o.goodsCode = goods;
                String digits = goods.replaceAll(".*?(\\d*)$", "$1");
                o.amount = digits.isEmpty() ? 1 : Integer.parseInt(digits);
                o.time = now();
                orders.put(o.orderId, o);
                return map("orderId", o.orderId, "amount", String.valueOf(o.amount), "productName", goods, "channels", new Object[]{
                        map("payType", 1, "status", 1, "name", "支付宝"), map("payType", 2, "status", 1, "name", "微信"),
                        map("payType", 4, "status", 1, "name", "银联"), map("payType", 3, "status", 1, "name", "存款")});
            }
            case "Pay/AlipayNative":
                return payUrl(req, 1, "alipay");
            case "Pay/WeixinPayNative":
                return payUrl(req, 2, "wechat");
            case "Pay/PayNative":
                return payUrl(req, 4, "unionpay");
            case "Pay/CheckOrder": {
                Order o = order(req);
                if (!o.paid) {
                    throw new Refused("订单未支付");
                }
                return map("orderId", o.orderId, "status", o.paid ? 1 : 0, "payType", o.payType, "amount", o.amount, "purchaseAmount", o.amount);
            }
            case "Pay/Log": {
                String userCode = user(req).userCode;
                int length = Integer.parseInt(str(req, "length"));
                List<Object> list = new ArrayList<>();
                List<Order> all = new ArrayList<>(orders.values());
                Collections.reverse(all);
                for (Order o : all) {
                    if (o.userCode.equals(userCode) && list.size() < length) {
                        list.add(map("orderNumber", o.orderId, "amount", o.amount, "productName", o.goodsCode, "payTime", o.time, "status", o.paid ? "已支付" : "待支付"));
                    }
                }
                return map("channelInfos", list);
            }
            case "Pay/AddUnionPayCard": {
                String userCode = user(req).userCode;
                String card = str(req, "card");
                if (card == null || !card.matches("\\d{12,19}")) {
                    throw new Refused("银行卡号格式错误");
                }
                if (str(req, "mobile") == null || !str(req, "mobile").matches("1\\d{10}")) {
                    throw new Refused("手机号格式错误");
                }
                List<Map<String, Object>> list = cards.computeIfAbsent(userCode, u -> new ArrayList<>());
                for (Map<String, Object> c : list) {
                    if (card.equals(c.get("card"))) {
                        throw new Refused("该银行卡已添加");
                    }
                }
                list.add(map("cardId", "C" + serial.incrementAndGet(), "card", card, "type", req.get("type").getAsInt(),
                        "mobile", str(req, "mobile"), "name", need(str(req, "name"), "持卡人不能为空"), "idCard", str(req, "IDCard"),
                        "expDate", str(req, "expDate")));
                return message("添加成功");
            }
            case "Pay/CheckUnionPayCard":
                return map("cardList", cards.getOrDefault(user(req).userCode, Collections.<Map<String, Object>>emptyList()));
            case "Pay/DeleteUnionPayCard": {
                String cardId = str(req, "card");
                if (!cards.getOrDefault(user(req).userCode, new ArrayList<>()).removeIf(c -> c.get("cardId").equals(cardId))) {
                    throw new Refused("银行卡不存在");
                }
                return message("删除成功");
            }
            case "Basic/GetShare":
                return map("shareId", "share-" + gid, "shareContent", base + "/files/share-" + gid + ".html", "shareImageUrl", base + "/files/share-" + gid + ".png");
            case "Basic/GetPublicAccountCode":
                return map("publicPic", base + "/files/public-" + gid + ".png");
            case "Basic/showInfo": {
                List<Object> items = new ArrayList<>();
                for (int id = 1; id <= 2; id++) {
                    String name = "game" + gid + "-" + id;
                    items.add(map("id", id, "title", "游戏 " + id, "description", "更多游戏 " + id, "closeState", 0,
                            "iconUrl", base + "/files/" + name + "-icon.png", "downloadUrl", base + "/files/" + name + ".apk",
                            "type", id == 1 ? "PICTURE_TYPE" : "VIDEO_TYPE",
                            "resourceUrl", base + "/files/" + name + (id == 1 ? ".png" : ".mp4")));
                }
                return map("items", items);
            }
            case "Basic/AgentParam": {
                Map<String, Object> all = map("TapTapAppId", "taptap-" + gid, "TapTapLocal", "zh_CN", "TapTapSite", "cn",
                        "TapTapUpdateVersionCode", "0", "TapTapUpdateWebsite", base + "/files/update.html", "TopOnDebug", "1",
                        "IndeConfig", new Gson().toJson(map("DeathVersionCode", "0", "Sha1", FOREIGN_SHA1, "Sha1Slat", "joy")));
                Map<String, Object> asked = new LinkedHashMap<>();
                for (JsonElement name : JsonParser.parseString(str(req, "param")).getAsJsonArray()) {
                    if (all.containsKey(name.getAsString())) {
                        asked.put(name.getAsString(), all.get(name.getAsString()));
                    }
                }
                return new Gson().toJson(asked);
            }
            case "Basic/AgentAdv": {
                need(gid, "游戏ID不能为空");
                Object[] ads = {
                        map("adUnitId", "reward-unit-" + gid, "placementId", "reward-" + gid, "adType", 1, "enabled", 1),
                        map("adUnitId", "insert-unit-" + gid, "placementId", "insert-" + gid, "adType", 2, "enabled", 1),
                        map("adUnitId", "banner-unit-" + gid, "placementId", "banner-" + gid, "adType", 3, "enabled", 1)};
                for (Object ad : ads) {
                    adUnits.add((String) ((Map<?, ?>) ad).get("adUnitId"));
                }
                return map("code", 1, "appId", "a" + gid, "appKey", "k" + gid, "adInfoList", ads);
            }
            case "Basic/Role":
            case "Ajax/onlineReport":
            case "Ajax/getReportLog":
            case "Basic/CrashLog":
            case "Basic/ShareLog":
            case "Record/adVideo":
                return message("ok");
            default:
                throw new Refused("接口不存在：" + path);
        }
    }

    private static Map<String, Object> login(Account a, JsonObject req, int state) {
        a.lastTime = now();
        devices.computeIfAbsent(str(req, "udid"), d -> new HashSet<>()).add(a);
        return map("state", state, "account", a.userName, "mobile", a.mobile, "userName", a.userName,
                "bindStatus", a.mobile != null ? 0 : 1, "playTime", 0, "realNameStatus", a.idCard != null ? 0 : 1,
                "accountFlag", a.guest ? 0 : 1, "loginCodeFlag", 1, "loginCode", "", "nickName", "",
                "userId", a.userId, "userCode", a.userCode, "loginToken", UUID.randomUUID().toString(),
                "sessionToken", UUID.randomUUID().toString(), "realNameRequiredFlag", realNameGames.contains(str(req, "gid")) ? 0 : 1,
                "pollingInterval", a.idCard != null && adult(a) ? 0 : 1, "visitorFlag", "1", "registerType", a.registerType);
    }

    private static Account newAccount(String name, String pwdHash, int registerType) {
        Account a = new Account();
        a.userName = name;
        a.pwdHash = pwdHash;
        a.registerType = registerType;
        a.userId = String.valueOf(serial.incrementAndGet());
        a.userCode = "U" + a.userId;
        accounts.put(name, a);
        return a;
    }

    private static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static Account user(JsonObject req) {
        for (Account a : accounts.values()) {
            if (a.userCode.equals(str(req, "userCode"))) {
                return a;
            }
        }
        throw new Refused("用户不存在");
    }

    private static Order order(JsonObject req) {
        Order o = orders.get(str(req, "orderId"));
        if (o == null || !o.userCode.equals(str(req, "userCode"))) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private static Map<String, Object> payUrl(JsonObject req, int payType, String channel) {
        Order o = order(req);
        if (o.paid) {
            throw new Refused("订单已支付");
        }
        o.payType = payType;
        return map("url", base + "/pay/" + o.orderId + "?channel=" + channel, "orderId", o.orderId);
    }

    private static boolean checkCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    /** 18 or older by the birth date in the ID number. */
    private static boolean adult(Account a) {
        String birth = a.idCard.substring(6, 14);
        return new SimpleDateFormat("yyyyMMdd").format(new Date()).compareTo(String.valueOf(Integer.parseInt(birth) + 180000)) >= 0;
    }

    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(String value, String refusal) {
        if (value == null || value.isEmpty()) {
            throw new Refused(refusal);
        }
        return value;
    }

    private static Map<String, Object> message(String text) {
        return map("data", text, "message", text); // CodeResult: the login screens read data, the user centre reads message
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Files named by the answers: pictures are generated PNGs, anything else a few bytes of its name. */
    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, new Color(name.hashCode() | 0x404040).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
        } else {
            bytes = ("stand-in file " + name).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", bytes);
    }

    /** The payment page a pay URL opens: shows the order and whether it is paid. */
    private static void payPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String orderId = path.substring(path.lastIndexOf('/') + 1);
        Order o;
        synchronized (SdkServer.class) {
            o = orders.get(orderId);
        }
        String html = o == null ? "<html><body>订单不存在</body></html>"
                : "<html><body>订单 " + o.orderId + "，金额 " + o.amount + " 元，" + (o.paid ? "已支付" : "待支付") + "</body></html>";
        send(ex, o == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
