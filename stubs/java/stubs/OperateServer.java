/*
 * Stand-in for the 4399 operate servers (test code, not the real ones), served by StandInServer: the online config
 * (api.example game-conf.html) and the sign-in service on sdk.example (login page, oauth-callback.html,
 * oauth-getInfoByRefresh.html). It keeps the accounts it knows, the states it has issued at sign-in and the refresh
 * tokens it has issued (as the game-centre app holds them). Games are the ones GuestAccountServer knows.
 * Also: the message-centre notices (complaintNew-newInformation.html) and the self-update check and download
 * (upgrade-check.html); the config's assist items and auto-update switch. Tests set these; the defaults are none/off.
 */
package stubs;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandInServer.Request;
import stubs.StandInServer.Response;

public final class OperateServer {

    private static final SecureRandom random = new SecureRandom();
    /** username -> {password, uid, nick} */
    private static final Map<String, String[]> accounts = new HashMap<>();
    /** refresh token -> username */
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /** state issued at sign-in -> uid */
    private static final Map<String, String> states = new HashMap<>();
    /** username -> fields the forms or a test set on the user (vip_state, bindedphone, ...) */
    private static final Map<String, JSONObject> fields = new HashMap<>();
    private static final java.util.Set<String> activationCodes = new java.util.HashSet<>();
    private static int lastUid = 3000000;
    /** The schemes of the config's assist items; none: the floating ball is off. */
    private static volatile String[] assistSchemes = {};
    private static volatile boolean autoUpdate;
    /** uid -> {time or null, data}: the user's newest notice */
    private static final Map<String, String[]> messages = new HashMap<>();
    /** The version upgrade-check.html offers (null: up to date), its package, and the check's error (null: none) */
    private static String offeredVersion, checkError;
    private static int offeredCode;
    private static byte[] offeredApk;
    private static boolean gameConfOff;
    private static int primarySms = -1;
    /** The device parameter of the last oauth-getInfoByRefresh.html request */
    private static String refreshDevice;
    private static int orderLifetime = 48;

    private OperateServer() {
    }

    static void install() {
        StandInServer.register("/openapi/oauth-getInfoByState.html", OperateServer::infoByState);
        StandInServer.register("/openapi/activation-activate.html", OperateServer::activate);
        StandInServer.register("/openapi/activation-info.html", OperateServer::activationInfo);
        StandInServer.register("/openapi/gamestore.html", r -> page("<a href=\"#\">Game store: " + r.param("game") + "</a>"));
        StandInServer.register("/openapi/game-conf.html", OperateServer::gameConf);
        StandInServer.register("/openapi/oauth.html", OperateServer::loginPage);
        StandInServer.register("/openapi/oauth-callback.html", OperateServer::loginCallback);
        StandInServer.register("/openapi/oauth-getInfoByRefresh.html", OperateServer::infoByRefresh);
        StandInServer.register("/openapi/complaintNew-newInformation.html", OperateServer::newInformation);
        StandInServer.register("/openapi/upgrade-check.html", OperateServer::upgradeCheck);
        StandInServer.register("/openapi/upgrade-download.html", request -> new Response(200,
                "application/vnd.android.package-archive", offeredApk));
    }

    /** Adds an account that can sign in; returns its uid. For tests. */
    public static synchronized String addAccount(String username, String password, String nick) {
        String uid = String.valueOf(++lastUid);
        accounts.put(username, new String[]{password, uid, nick});
        return uid;
    }

    /** Makes an SMS channel (79, 80, 86, 116, ...) the online config's primary_sms, or none with -1. For tests. */
    public static synchronized void setPrimarySms(int channel) {
        primarySms = channel;
    }

    /** Sets the online config's pay_order_lifetime (hours orders are kept; 48 by default). For tests. */
    public static synchronized void setOrderLifetime(int hours) {
        orderLifetime = hours;
    }

    /** A refresh token for the account, as the game-centre app holds it after its own sign-in. For tests. */
    public static synchronized String issueRefreshToken(String username) {
        String token = new BigInteger(96, random).toString(16);
        refreshTokens.put(token, username);
        return token;
    }

    /** The device parameter (with the client's UID) of the last oauth-getInfoByRefresh.html request. For tests. */
    public static synchronized String lastRefreshDevice() {
        return refreshDevice;
    }

    /** Turns the config's assist items (and the floating ball) on with these schemes; none turns them off. For tests. */
    public static void setAssistItems(String... schemes) {
        assistSchemes = schemes;
    }

    /** Turns the config's switch_auto_update on or off. For tests. */
    public static void setAutoUpdate(boolean on) {
        autoUpdate = on;
    }

    /** A notice for the user: time null answers 100 (data), else 61 (time, data). For tests. */
    public static synchronized void addMessage(String uid, String time, String data) {
        messages.put(uid, new String[]{time, data});
    }

    /** Offers this version and package at upgrade-check.html (version null: up to date). For tests. */
    public static synchronized void offerUpdate(String version, int versionCode, byte[] apk) {
        offeredVersion = version;
        offeredCode = versionCode;
        offeredApk = apk;
    }

    /** Makes upgrade-check.html answer error 86 with this reason (null: no error). For tests. */
    public static synchronized void failUpdateCheck(String reason) {
        checkError = reason;
    }

    /** Makes game-conf.html answer that it has no config (off) or serve it again. For tests. */
    public static synchronized void setGameConfOff(boolean off) {
        gameConfOff = off;
    }

    /** The uid of a state it issued at sign-in, or null. */
    static synchronized String uidOfState(String state) {
        return states.get(state);
    }

    // device (JSON with GAME_KEY) -> {"code":"100","result":{operate_config, popwindow_config, pay_config, ...}}
    private static synchronized Response gameConf(Request request) throws JSONException {
        String gameKey = new JSONObject(request.param("device")).optString("GAME_KEY");
        String[] client = GuestAccountServer.findGame(gameKey);
        if (client == null || gameConfOff) {
            return Response.json("{\"code\":\"1004\",\"message\":\"游戏不存在\"}");
        }
        JSONObject operate = new JSONObject()
                .put("game_mt_state", 0)
                .put("game_union", client[0])
                .put("game_client_id", client[0])
                .put("game_name", "Game " + gameKey)
                .put("guangzhou_client_id", client[0])
                .put("guangzhou_client_key", client[1])
                .put("switch_auto_update", autoUpdate ? 1 : 0)
                .put("switch_gamebox_auth_login", 1);
        JSONObject pop = new JSONObject()
                .put("game_forums_id", "0")
                .put("gamestore_download_url", "http://sdk.example/openapi/gamestore.html?game=" + client[0])
                .put("game_box_id", client[0])
                .put("game_assist_items", assistItems())
                .put("game_assist_enabled", assistSchemes.length > 0 ? 1 : 0);
        JSONObject channels = new JSONObject()
                .put("0", channel("游币", 1, 0, "1-50000"))
                .put("54", channel("微信支付", 2, 0, "1-3000"))
                .put("76", channel("网银充值", 3, 0, "1-50000"))
                .put("126", channel("支付宝", 4, 0, "1-50000"));
        channels.put("39", channel("QQ钱包", 5, 0, "1-3000"))
                .put("89", channel("微信", 6, 0, "1-3000"))
                .put("72", channel("骏网一卡通", 7, 1, "5,10,15,30,50,100"))
                .put("73", channel("神州行", 8, 1, "10,20,30,50,100"))
                .put("74", channel("联通卡", 8, 1, "20,30,50,100"))
                .put("75", channel("电信卡", 8, 1, "10,20,30,50,100"))
                .put("79", channel("短信", 9, 3, "1,2,5,10,20,30"))
                .put("80", channel("联通短信", 10, 3, "1,2,5,10,20,30"))
                .put("86", channel("验证码支付", 11, 3, "1,2,5,10,20,30"))
                .put("116", channel("话费支付", 12, 3, "1,2,5,10,20,30"));
        JSONObject pay = new JSONObject()
                .put("version", "1")
                .put("currency_name", "金币")
                .put("currency_rate", 10)
                .put("pay_order_lifetime", orderLifetime)
                .put("primary_sms", primarySms)
                .put("iab_available_version", 3)
                .put("iab_download_url", "http://pay.example/download/m4399SecurityIab.apk")
                .put("pay_channels", channels);
        JSONObject result = new JSONObject()
                .put("operate_config", operate)
                .put("popwindow_config", pop)
                .put("pay_config", pay)
                .put("heartbeat_time_interval", 20)
                .put("gamewatcher_time_interval", 5);
        return Response.json(new JSONObject().put("code", "100").put("result", result).toString());
    }

    private static org.json.JSONArray assistItems() throws JSONException {
        org.json.JSONArray items = new org.json.JSONArray();
        for (String scheme : assistSchemes) {
            items.put(new JSONObject().put("name", "助手" + items.length()).put("icon", "").put("scheme", scheme));
        }
        return items;
    }

    // state -> the newest notice of the state's user (uid|...): 100 or 61 with it, 60 when there is none
    private static synchronized Response newInformation(Request request) throws JSONException {
        String[] message = messages.get(uidOfState(request.param("state")));
        if (message == null) {
            return Response.json("{\"code\":\"60\",\"message\":\"没有新消息\"}");
        }
        JSONObject result = new JSONObject().put("data", message[1]).putOpt("time", message[0]);
        return Response.json(new JSONObject().put("code", message[0] == null ? "100" : "61").put("result", result)
                .toString());
    }

    // device -> 86 with the error set, 101 (up to date), or 100 with the offered version for the device's package
    private static synchronized Response upgradeCheck(Request request) throws Exception {
        if (checkError != null) {
            return Response.json(new JSONObject().put("code", "86").put("message", "检查更新失败")
                    .put("result", new JSONObject().put("message", checkError)).toString());
        }
        if (offeredVersion == null) {
            return Response.json("{\"code\":\"101\",\"message\":\"已是最新版本\"}");
        }
        String md5 = String.format("%032x", new BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(offeredApk)));
        JSONObject result = new JSONObject().put("id", "1")
                .put("packag", new JSONObject(request.param("device")).optString("BID"))
                .put("version", offeredVersion).put("versioncode", offeredCode)
                .put("dateline", System.currentTimeMillis() / 1000).put("is_compel", 0)
                .put("update_info", "新版本 " + offeredVersion).put("md5_file", md5)
                .put("size", String.format(java.util.Locale.US, "%.2f", offeredApk.length / 1048576f))
                .put("size_byte", offeredApk.length).put("patch", "")
                .put("downurl", "https://sdk.example/openapi/upgrade-download.html");
        return Response.json(new JSONObject().put("code", "100").put("message", "有新版本").put("result", result)
                .toString());
    }

    private static JSONObject channel(String name, int rank, int payType, String allowMoney) throws JSONException {
        return new JSONObject().put("name", name).put("ico_url", "").put("sdk_rank", rank)
                .put("sdk_pay_type", payType).put("sdk_allow_money", allowMoney).put("shutdown", "");
    }

    // The login page: a form that signs in at oauth-callback.html.
    private static Response loginPage(Request request) {
        return page("<form method=\"post\" action=\"https://sdk.example/openapi/oauth-callback.html\">"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + request.param("client_id") + "\"/>"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\"/></form>");
    }

    // username, password -> the page whose body (JSON) the login page hands to LoginNativeInterface
    private static synchronized Response loginCallback(Request request) throws JSONException {
        String username = request.param("username");
        String[] account = accounts.get(username);
        String body;
        if (account == null || !account[0].equals(request.param("password"))) {
            body = new JSONObject().put("code", "99").put("message", "用户名或密码错误").toString();
        } else {
            body = new JSONObject().put("code", "100").put("result", user(username, account)).toString();
        }
        return page(body);
    }

    // refresh_token, device, suid -> {"code":"100","result":{user}} for a token it issued
    private static synchronized Response infoByRefresh(Request request) throws JSONException {
        refreshDevice = request.param("device");
        String username = refreshTokens.get(request.param("refresh_token"));
        if (username == null) {
            return Response.json("{\"code\":\"97\",\"message\":\"refresh_token 无效\"}");
        }
        JSONObject user = user(username, accounts.get(username)).put("suid", request.param("suid"));
        return Response.json(new JSONObject().put("code", "100").put("result", user).toString());
    }

    private static JSONObject user(String username, String[] account) throws JSONException {
        String uid = account[1];
        String state = uid + "|" + new BigInteger(64, random).toString(16);
        states.put(state, uid);
        JSONObject user = new JSONObject()
                .put("uid", uid)
                .put("username", username)
                .put("nick", account[2])
                .put("state", state)
                .put("code", new BigInteger(32, random).toString(16))
                .put("access_token", new BigInteger(64, random).toString(16))
                .put("hello", account[2] + "，欢迎回来")
                .put("account_type", "4399")
                .put("activated", true)
                .put("phone_bound", 0)
                .put("id_checked", false);
        JSONObject set = fields.getOrDefault(username, new JSONObject());
        for (java.util.Iterator<String> names = set.keys(); names.hasNext(); ) {
            String name = names.next();
            user.put(name, set.get(name));
        }
        return user;
    }

    // For the user centre: oauth-getInfoByState.html (the user with what the forms changed), activation-activate.html
    // (the codes its activation-info.html page handed out), that page and the game-store page (in install()).

    /** Sets a field of the user as the server returns it (vip_state, vip_qq, activated, ...). For tests and stand-ins. */
    public static synchronized void setField(String username, String name, Object value) throws JSONException {
        fields.computeIfAbsent(username, k -> new JSONObject()).put(name, value);
    }

    static synchronized int field(String username, String name, int fallback) {
        return fields.getOrDefault(username, new JSONObject()).optInt(name, fallback);
    }

    static synchronized boolean flag(String username, String name) {
        return fields.getOrDefault(username, new JSONObject()).optBoolean(name);
    }

    /** Sets the account's new password if the old one is its password; whether it did. */
    static synchronized boolean changePassword(String username, String old, String password) {
        String[] account = accounts.get(username);
        if (!account[0].equals(old)) {
            return false;
        }
        account[0] = password;
        return true;
    }

    /** The username whose state the request carries (and whose uid its device JSON names, if sent); else null. */
    public static synchronized String userOf(Request request) throws JSONException {
        String uid = states.get(request.param("state"));
        String device = request.param("device");
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            if (account.getValue()[1].equals(uid)
                    && (device.isEmpty() || uid.equals(new JSONObject(device).optString("UID")))) {
                return account.getKey();
            }
        }
        return null;
    }

    static Response page(String body) {
        return new Response(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Response refused(String code, String message) throws JSONException {
        return Response.json(new JSONObject().put("code", code).put("message", message).toString());
    }

    // device, state -> {"code":"100","result":{user}} with the same state
    private static synchronized Response infoByState(Request request) throws JSONException {
        String username = userOf(request);
        if (username == null) {
            return refused("408", "登录已过期");
        }
        JSONObject user = user(username, accounts.get(username)).put("state", request.param("state"));
        return Response.json(new JSONObject().put("code", "100").put("result", user).toString());
    }

    // device, state, code -> activates the user with a code it knows (once)
    private static synchronized Response activate(Request request) throws JSONException {
        String username = userOf(request);
        if (username == null) {
            return refused("408", "登录已过期");
        }
        if (!activationCodes.remove(request.param("code"))) {
            return refused("81", "激活码无效");
        }
        setField(username, "activated", true);
        return Response.json("{\"code\":\"100\",\"message\":\"激活成功\"}");
    }

    // gamekey, state -> the page that hands a new activation code to native_activation_code_callback
    private static synchronized Response activationInfo(Request request) throws JSONException {
        if (userOf(request) == null) {
            return page("{\"code\":\"408\",\"message\":\"登录已过期\"}");
        }
        String code = new BigInteger(40, random).toString(16);
        activationCodes.add(code);
        return page("<span id=\"code\">" + code + "</span><script>"
                + "window.native_activation_code_callback.onRequestFinished('" + code + "');</script>");
    }
}
