/*
 * Stand-in for the 4399 billing service (test code, not the real one), served by StandInServer: pay.html (the pay
 * token), coupon-info/-use/-unlock.html, and /pay/sdk_pay_notify.php on every pay host, dispatched by its "ac".
 * It keeps the pay tokens it has issued, the orders it has created (order number -> what the order carried, paid or
 * not), the coupons, balances and captcha codes. As a billing service it answers unpaid, empty and off: only a test's
 * own call marks an order paid, sets a balance, issues a coupon, asks for request_unusual or a bound ID, or makes
 * pay.html refuse.
 * More "ac" values: ac("name", endpoint); more channels for ac=order: channel("id", answer).
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandInServer.Endpoint;
import stubs.StandInServer.Request;
import stubs.StandInServer.Response;

public final class PayServer {

    /** What ac=order answers for one channel (pay_type), besides stat "success": fills in the answer. */
    public interface Channel {
        void answer(Order order, JSONObject answer) throws JSONException;
    }

    /** An order: its number, what the order request carried and whether a test marked it paid. */
    public static final class Order {
        public final String porder;
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String porder, Map<String, String> params) {
            this.porder = porder;
            this.params = params;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Endpoint> acs = new ConcurrentHashMap<>();
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    /** pay token -> uid */
    private static final Map<String, String> tokens = new HashMap<>();
    /** order number -> order, in creation order */
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    /** uid -> message pay.html refuses with */
    private static final Map<String, String> refusals = new HashMap<>();
    private static final Map<String, String> balances = new HashMap<>();
    /** uid -> coupons issued (coupon-info.html's coupon_list entries) */
    private static final Map<String, List<JSONObject>> coupons = new HashMap<>();
    /** uid -> what each coupon-use.html / coupon-unlock.html carried */
    private static final Map<String, List<Map<String, String>>> couponUses = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> couponUnlocks = new HashMap<>();
    /** uids asked to pass a captcha before their next order */
    private static final Set<String> unusual = new HashSet<>();
    /** uids asked to have an ID bound (idcard-bind.html) before they pay */
    private static final Set<String> idRequired = new HashSet<>();
    private static String captcha;
    private static long lastOrder;
    /** order number -> the SMS captcha sent to the order's phone (80, 86) */
    private static final Map<String, String> smsCaptchas = new HashMap<>();

    static {
        ac("order", PayServer::order);
        ac("page", PayServer::page);
        ac("display", PayServer::display);
        ac("balance", PayServer::balance);
        ac("check_idcard", PayServer::checkIdCard);
        ac("captcha", PayServer::captcha);
        ac("checkcap", PayServer::checkCaptcha);
        channel("76", PayServer::webPay);
        channel("126", PayServer::webPay);
        ac("exchange", PayServer::exchange);
        ac("card", PayServer::page);
        ac("wxpage", PayServer::weChatPage);
        ac("wocode", PayServer::woCode);
        ac("umcode", PayServer::umCode);
        channel("0", (order, answer) -> { });
        for (String card : new String[]{"72", "73", "74", "75", "222"}) {
            channel(card, PayServer::cardPay);
        }
        channel("54", PayServer::weChatH5);
        channel("39", PayServer::qqWallet);
        channel("89", PayServer::weChatModule);
        for (String sms : new String[]{"79", "80", "119"}) {
            channel(sms, PayServer::sms);
        }
        channel("86", PayServer::captchaSms);
        for (String hpay : new String[]{"116", "117", "118"}) {
            channel(hpay, PayServer::hpay);
        }
    }

    private PayServer() {
    }

    static void install() {
        StandInServer.register("/openapi/pay.html", PayServer::payToken);
        StandInServer.register("/openapi/coupon-info.html", PayServer::couponInfo);
        StandInServer.register("/openapi/coupon-use.html", request -> couponCall(request, couponUses, true));
        StandInServer.register("/openapi/coupon-unlock.html", request -> couponCall(request, couponUnlocks, false));
        StandInServer.register("/pay/sdk_pay_notify.php", request -> {
            Endpoint endpoint = acs.get(request.param("ac"));
            return endpoint == null ? Response.json("{\"stat\":\"error\",\"msg\":\"unknown ac\"}")
                    : endpoint.handle(request);
        });
        StandInServer.register("/download/m4399SecurityIab.apk", PayServer::securityModule);
    }

    /** Adds an "ac" of /pay/sdk_pay_notify.php. */
    public static void ac(String ac, Endpoint endpoint) {
        acs.put(ac, endpoint);
    }

    /** Adds what ac=order answers for a channel (pay_type). */
    public static void channel(String payType, Channel channel) {
        channels.put(payType, channel);
    }

    /** Marks the order paid. For tests. */
    public static synchronized void markPaid(String porder) {
        orders.get(porder).paid = true;
    }

    /** The last order the user created, or null. For tests. */
    public static synchronized Order lastOrder(String uid) {
        Order last = null;
        for (Order order : orders.values()) {
            last = uid.equals(order.params.get("uid")) ? order : last;
        }
        return last;
    }

    /** The order, or null. */
    public static synchronized Order findOrder(String porder) {
        return orders.get(porder);
    }

    /** pay.html refuses the user with the message. For tests. */
    public static synchronized void refusePay(String uid, String message) {
        refusals.put(uid, message);
    }

    /** The user's next order asks for a captcha first (request_unusual). For tests. */
    public static synchronized void requestUnusual(String uid) {
        unusual.add(uid);
    }

    /** The user must have an ID bound through idcard-bind.html before paying (check_idcard). For tests. */
    public static synchronized void requireIdCard(String uid) {
        idRequired.add(uid);
    }

    /** The code of the last captcha image served. For tests. */
    public static synchronized String captchaCode() {
        return captcha;
    }

    /** Sets the user's Youbi balance. For tests. */
    public static synchronized void setBalance(String uid, int balance) {
        balances.put(uid, String.valueOf(balance));
    }

    /** Issues the user a coupon of the game for amount (yuan), usable from limit; returns its id. For tests. */
    public static synchronized String issueCoupon(String uid, String gameKey, int amount, int limit) {
        String id = String.valueOf(100000 + random.nextInt(900000));
        long now = System.currentTimeMillis() / 1000;
        try {
            coupons.computeIfAbsent(uid, k -> new ArrayList<>()).add(new JSONObject().put("game_key", gameKey)
                    .put("game_name", "Game " + gameKey).put("coupon_id", id).put("coupon_amount", amount)
                    .put("coupon_took", now).put("coupon_expired", now + 7 * 86400).put("coupon_limit", limit)
                    .put("coupon_locked", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** What each coupon-use.html call carried for the user. For tests. */
    public static synchronized List<Map<String, String>> couponUses(String uid) {
        return new ArrayList<>(couponUses.getOrDefault(uid, new ArrayList<>()));
    }

    /** What each coupon-unlock.html call carried for the user. For tests. */
    public static synchronized List<Map<String, String>> couponUnlocks(String uid) {
        return new ArrayList<>(couponUnlocks.getOrDefault(uid, new ArrayList<>()));
    }

    // state (of a signed-in user), mark, pay_money, ... -> {"code":100,"result":{"token"}}, or the refusal
    private static synchronized Response payToken(Request request) throws JSONException {
        String uid = OperateServer.uidOfState(request.param("state"));
        if (uid == null) {
            return Response.json("{\"code\":97,\"message\":\"用户未登录\"}");
        }
        if (refusals.containsKey(uid)) {
            return Response.json(new JSONObject().put("code", 99).put("message", refusals.get(uid)).toString());
        }
        String token = new BigInteger(64, random).toString(16);
        tokens.put(token, uid);
        return Response.json(new JSONObject().put("code", 100).put("result", new JSONObject().put("token", token))
                .toString());
    }

    // uid, token (from pay.html), pay_type, pay_money, mark, ... -> {"stat":"success", + the channel's fields}
    private static synchronized Response order(Request request) throws JSONException {
        String uid = request.param("uid");
        Channel channel = channels.get(request.param("pay_type"));
        JSONObject answer = new JSONObject();
        if (!isPayToken(uid, request.param("token"))) {
            answer.put("stat", "error").put("msg", "token 无效");
        } else if (unusual.contains(uid)) {
            answer.put("stat", "request_unusual").put("msg", "请输入验证码");
        } else if (channel == null) {
            answer.put("stat", "error").put("msg", "不支持的支付方式");
        } else {
            Order order = createOrder(request.params);
            channel.answer(order, answer.put("stat", "success").put("order", order.porder));
        }
        return Response.json(answer.toString());
    }

    /** Stores a new unpaid order (an 18-digit number) with what its request carried. */
    static synchronized Order createOrder(Map<String, String> params) {
        lastOrder = Math.max(System.currentTimeMillis() * 100000, lastOrder + 1);
        Order order = new Order(String.valueOf(lastOrder), new HashMap<>(params));
        orders.put(order.porder, order);
        return order;
    }

    /** Whether pay.html issued the token to the user. */
    static synchronized boolean isPayToken(String uid, String token) {
        return uid.equals(tokens.get(token));
    }

    // Web pay (76, 126): the pay page's url, which holds "order=<porder>&".
    private static void webPay(Order order, JSONObject answer) throws JSONException {
        answer.put("url", "https://pay.example/pay/sdk_pay_notify.php?ac=page&order=" + order.porder
                + "&pay_type=" + order.params.get("pay_type"));
    }

    // order -> the pay page (ac=page) or the card page (ac=card): a link to the ac=display url, where it goes when the
    // user is done; the card page adds a msg unless the card paid
    private static synchronized Response page(Request request) {
        Order order = orders.get(request.param("order"));
        String msg = order == null || order.paid || !request.param("ac").equals("card") ? ""
                : "&msg=%E5%8D%A1%E5%8F%B7%E6%88%96%E5%AF%86%E7%A0%81%E9%94%99%E8%AF%AF";
        return OperateServer.page(order == null ? "订单不存在"
                : "<a href=\"" + displayUrl(order.porder) + msg + "\">完成支付</a>");
    }

    /** The ac=display url a pay page reaches when the user is done with it. */
    public static String displayUrl(String porder) {
        return "https://pay.example/pay/sdk_pay_notify.php?ac=display&porder=" + porder;
    }

    // porder -> {"stat":"success","order_stat":"1"|"0","upstat":1|0}
    public static synchronized Response display(Request request) throws JSONException {
        Order order = orders.get(request.param("porder"));
        if (order == null) {
            return Response.json("{\"stat\":\"error\",\"msg\":\"订单不存在\"}");
        }
        return Response.json(new JSONObject().put("stat", "success").put("order_stat", order.paid ? "1" : "0")
                .put("upstat", order.paid ? 1 : 0).put("porder", order.porder).toString());
    }

    // uid, game_union (a game's client id) -> {"stat":"success","balance"}
    private static synchronized Response balance(Request request) throws JSONException {
        if (!GuestAccountServer.isClient(request.param("game_union"))) {
            return Response.json("{\"stat\":\"error\",\"msg\":\"游戏不存在\"}");
        }
        return Response.json(new JSONObject().put("stat", "success")
                .put("balance", balances.getOrDefault(request.param("uid"), "0")).toString());
    }

    // uid, uname, ... -> {"stat":"ok"}, or {"stat":"idcard_none","msg"} while a user asked to bind an ID has none
    private static synchronized Response checkIdCard(Request request) throws JSONException {
        if (idRequired.contains(request.param("uid")) && !OperateServer.flag(request.param("uname"), "id_checked")) {
            return Response.json(new JSONObject().put("stat", "idcard_none").put("msg", "根据国家规定，充值前请先完成实名认证")
                    .toString());
        }
        return Response.json("{\"stat\":\"ok\"}");
    }

    // -> a PNG of four digits (seven-segment), remembered as the code to check
    private static synchronized Response captcha(Request request) throws Exception {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{1, 0, 6, 1}, {6, 1, 1, 6}, {6, 7, 1, 6}, {1, 13, 6, 1}, {0, 7, 1, 6}, {0, 1, 1, 6}, {1, 6, 6, 1}};
        BufferedImage image = new BufferedImage(48, 20, BufferedImage.TYPE_INT_RGB);
        StringBuilder code = new StringBuilder();
        for (int d = 0; d < 4; d++) {
            int digit = random.nextInt(10);
            code.append(digit);
            for (int s = 0; s < 7; s++) {
                for (int x = 0; (segments[digit] >> s & 1) == 1 && x < bars[s][2]; x++) {
                    for (int y = 0; y < bars[s][3]; y++) {
                        image.setRGB(4 + d * 11 + bars[s][0] + x, 3 + bars[s][1] + y, 0xFFFFFF);
                    }
                }
            }
        }
        captcha = code.toString();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Response(200, "image/png", png.toByteArray());
    }

    // captcha, uid, ... -> {"stat":"success"} for the last code served (the user's next order goes on), else error
    private static synchronized Response checkCaptcha(Request request) {
        if (captcha == null || !captcha.equals(request.param("captcha"))) {
            return Response.json("{\"stat\":\"error\",\"msg\":\"验证码错误\"}");
        }
        captcha = null;
        unusual.remove(request.param("uid"));
        return Response.json("{\"stat\":\"success\"}");
    }

    // state -> {"code":100,"message","result":{"coupon_url","coupon_list":[the user's coupons]}}
    private static synchronized Response couponInfo(Request request) throws JSONException {
        String uid = OperateServer.uidOfState(request.param("state"));
        if (uid == null) {
            return Response.json("{\"code\":97,\"message\":\"用户未登录\",\"result\":{}}");
        }
        JSONObject result = new JSONObject().put("coupon_url", "http://api.example/coupon/")
                .put("coupon_list", new JSONArray(coupons.getOrDefault(uid, new ArrayList<>())));
        return Response.json(new JSONObject().put("code", 100).put("message", "").put("result", result).toString());
    }

    // state, coupon_id, ... -> {"code":100}; locks (use) or unlocks the coupon and keeps what the call carried;
    // an unlock with pay_state 0 (the order paid) spends the coupon: it leaves the user's list
    private static synchronized Response couponCall(Request request, Map<String, List<Map<String, String>>> calls,
                                                    boolean lock) throws JSONException {
        String uid = OperateServer.uidOfState(request.param("state"));
        if (uid == null) {
            return Response.json("{\"code\":97,\"message\":\"用户未登录\"}");
        }
        calls.computeIfAbsent(uid, k -> new ArrayList<>()).add(new HashMap<>(request.params));
        List<JSONObject> held = coupons.getOrDefault(uid, new ArrayList<>());
        for (JSONObject coupon : new ArrayList<>(held)) {
            if (coupon.getString("coupon_id").equals(request.param("coupon_id"))) {
                coupon.put("coupon_locked", lock);
                if (!lock && "0".equals(request.param("pay_state"))) {
                    held.remove(coupon);
                }
            }
        }
        return Response.json("{\"code\":100,\"message\":\"\"}");
    }
    // The pay channels' answers (issue 12): Youbi exchange, cards and their page, WeChat H5 and its page, QQ wallet,
    // WeChat through the security-payment module, SMS (and its captchas), HPay; the module's download.

    /** The SMS captcha last sent to the phone, as the player reads it there, or null. For tests. */
    public static synchronized String captchaSentTo(String phone) {
        String sent = null;
        for (Order order : orders.values()) {
            sent = phone.equals(order.params.get("phone")) && smsCaptchas.containsKey(order.porder)
                    ? smsCaptchas.get(order.porder) : sent;
        }
        return sent;
    }

    // Youbi (0): uid, pay_money, ... -> the order, paid from the user's balance when that covers the amount:
    // {"stat":"success","order","ordernum","order_stat":"1"|"0","msg"}
    private static synchronized Response exchange(Request request) throws JSONException {
        JSONObject answer = new JSONObject(new String(order(request).body, StandardCharsets.UTF_8));
        Order order = orders.get(answer.optString("order"));
        if (order == null) {
            return Response.json(answer.toString());
        }
        String uid = order.params.get("uid");
        int balance = Integer.parseInt(balances.getOrDefault(uid, "0"));
        int money = Integer.parseInt(order.params.get("pay_money"));
        order.paid = balance >= money;
        if (order.paid) {
            balances.put(uid, String.valueOf(balance - money));
        }
        return Response.json(answer.put("ordernum", order.porder).put("order_stat", order.paid ? "1" : "0")
                .put("msg", order.paid ? "" : "游币余额不足").toString());
    }

    // Cards (72-75, 222; the order keeps kastr/kapwd): the card page's url, which holds "order=<porder>&".
    private static void cardPay(Order order, JSONObject answer) throws JSONException {
        answer.put("url", "https://pay.example/pay/sdk_pay_notify.php?ac=card&order=" + order.porder
                + "&pay_type=" + order.params.get("pay_type"));
    }

    // WeChat H5 (54): the WeChat pay page's url.
    private static void weChatH5(Order order, JSONObject answer) throws JSONException {
        answer.put("url", "http://pay.payment.example/pay/sdk_pay_notify.php?ac=wxpage&order=" + order.porder);
    }

    // order -> the WeChat H5 page: it sends the browser on to WeChat (weixin://) with the order's prepay id
    private static synchronized Response weChatPage(Request request) {
        Order order = orders.get(request.param("order"));
        return OperateServer.page(order == null ? "订单不存在"
                : "<script>location.href=\"weixin://wap/pay?prepayid%3Dwx" + order.porder + "&noncestr="
                + new BigInteger(64, random).toString(16) + "\";</script>");
    }

    // QQ wallet (39): the url QQ opens for the order.
    private static void qqWallet(Order order, JSONObject answer) throws JSONException {
        answer.put("url", "mqqapi://forward/url?src_type=web&version=1&order=" + order.porder);
    }

    // WeChat through the security-payment module (89): what the module hands WeChat.
    private static void weChatModule(Order order, JSONObject answer) throws JSONException {
        answer.put("appid", "wx4399sdk").put("partnerid", "1900004399").put("prepayid", "wx" + order.porder)
                .put("package", "Sign=WXPay").put("noncestr", new BigInteger(64, random).toString(16))
                .put("timestamp", System.currentTimeMillis() / 1000)
                .put("sign", new BigInteger(128, random).toString(16));
    }

    // SMS (79, 80, 119): the number to text and the text, which carries the order.
    private static void sms(Order order, JSONObject answer) throws JSONException {
        String type = order.params.get("pay_type");
        answer.put("phone_num", "1066" + type).put("order_msg", "4399" + type + "#" + order.porder);
    }

    // Captcha (86): the order sends a captcha to its phone.
    private static void captchaSms(Order order, JSONObject answer) {
        smsCaptchas.put(order.porder, String.format("%06d", random.nextInt(1000000)));
    }

    // HPay (116-118): what the HPay SDK is started with.
    private static void hpay(Order order, JSONObject answer) throws JSONException {
        answer.put("merid", "4399").put("appid", "hpay" + order.params.get("pay_type"))
                .put("payid", "p" + order.params.get("pay_money")).put("codeType", "1");
    }

    // SMS with captcha (80): order -> {"stat":3} once the order's captcha went to its phone ({"stat":-1}: no such
    // order); with code -> {"stat":"success"} for that captcha only, else code 604
    private static synchronized Response woCode(Request request) throws JSONException {
        Order order = orders.get(request.param("order"));
        if (order == null) {
            return Response.json("{\"stat\":-1}");
        }
        if (request.param("code").isEmpty()) {
            smsCaptchas.putIfAbsent(order.porder, String.format("%06d", random.nextInt(1000000)));
            return Response.json("{\"stat\":3}");
        }
        return request.param("code").equals(smsCaptchas.get(order.porder)) ? Response.json("{\"stat\":\"success\"}")
                : Response.json(new JSONObject().put("stat", "error").put("code", 604).put("error_msg", "验证码错误")
                .toString());
    }

    // Captcha (86): order, code -> {"stat":"success"} for the captcha the order sent, else code "86811323"
    private static synchronized Response umCode(Request request) throws JSONException {
        String sent = smsCaptchas.get(request.param("order"));
        return sent != null && sent.equals(request.param("code")) ? Response.json("{\"stat\":\"success\"}")
                : Response.json(new JSONObject().put("stat", "error").put("code", "86811323").put("msg", "验证码错误")
                .toString());
    }

    // The security-payment module's package, as the online config's iab_download_url names it (a stand-in's bytes).
    private static Response securityModule(Request request) {
        return new Response(200, "application/vnd.android.package-archive",
                "m4399SecurityIab stand-in package".getBytes(StandardCharsets.UTF_8));
    }
}
