/*
 * Stand-in for the 4399 operate servers (test code, not the real ones), served by StandInServer: the online config
 * (api.example game-conf.html) and the sign-in service on sdk.example (login page, oauth-callback.html,
 * oauth-getInfoByRefresh.html). It keeps the accounts it knows, the states it has issued at sign-in and the refresh
 * tokens it has issued (as the game-centre app holds them). Games are the ones GuestAccountServer knows.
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
    private static int lastUid = 3000000;
    private static boolean gameConfOff;
    private static int primarySms = -1;

    private OperateServer() {
    }

    static void install() {
        StandInServer.register("/openapi/game-conf.html", OperateServer::gameConf);
        StandInServer.register("/openapi/oauth.html", OperateServer::loginPage);
        StandInServer.register("/openapi/oauth-callback.html", OperateServer::loginCallback);
        StandInServer.register("/openapi/oauth-getInfoByRefresh.html", OperateServer::infoByRefresh);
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

    /** A refresh token for the account, as the game-centre app holds it after its own sign-in. For tests. */
    public static synchronized String issueRefreshToken(String username) {
        String token = new BigInteger(96, random).toString(16);
        refreshTokens.put(token, username);
        return token;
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
                .put("switch_auto_update", 0)
                .put("switch_gamebox_auth_login", 1);
        JSONObject pop = new JSONObject()
                .put("game_forums_id", "0")
                .put("gamestore_download_url", "sdk.example/gamestore/" + client[0])
                .put("game_box_id", client[0])
                .put("game_assist_items", new org.json.JSONArray())
                .put("game_assist_enabled", 0);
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
                .put("pay_order_lifetime", 48)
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

    private static JSONObject channel(String name, int rank, int payType, String allowMoney) throws JSONException {
        return new JSONObject().put("name", name).put("ico_url", "").put("sdk_rank", rank)
                .put("sdk_pay_type", payType).put("sdk_allow_money", allowMoney).put("shutdown", "");
    }

    // The login page: a form that signs in at oauth-callback.html.
    private static Response loginPage(Request request) {
        String html = "<html><body><form method=\"post\" action=\"http://sdk.example/openapi/oauth-callback.html\">"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + request.param("client_id") + "\"/>"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\"/></form></body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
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
        return new Response(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // refresh_token, device, suid -> {"code":"100","result":{user}} for a token it issued
    private static synchronized Response infoByRefresh(Request request) throws JSONException {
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
        return new JSONObject()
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
    }
}
