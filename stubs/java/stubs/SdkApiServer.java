/*
 * Stand-in for the 4399 account-centre server m.sdkapi.example (test code, not the real one), served by
 * StandInServer: game-getUrl.html and the pages it names (bind phone, complaint, complaint list, and change password,
 * which changes the account's password at OperateServer), the phone-binding steps (phone-captcha, phone-sendSms,
 * phone-bind), idcard-bind, and the VIP calls (vipUser-setStopPop, vipUser-getPersonalInfo,
 * vipUser-setPersonalInfo), on m.sdkapi.example only. Each call must carry the state (and device) of a user signed in
 * at OperateServer; what the forms change goes onto that user there. It keeps the captchas it drew, the SMS codes it
 * "sent", the complaints and the personal info it was given, per user.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.StandInServer.Request;
import stubs.StandInServer.Response;

public final class SdkApiServer {
    private static final String HOST = "m.sdkapi.example";
    private static final SecureRandom random = new SecureRandom();
    /** captcha id -> code; "username phone" -> SMS code; username -> complaints, personal info */
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, List<String>> complaints = new HashMap<>();
    private static final Map<String, JSONObject> personalInfo = new HashMap<>();
    private static String lastCaptcha = "";

    private SdkApiServer() {
    }

    interface UserEndpoint {
        Response handle(Request request, String username) throws Exception;
    }

    static void install() {
        api("game-getUrl", SdkApiServer::getUrl);
        api("phone-captcha", SdkApiServer::captcha);
        api("phone-sendSms", SdkApiServer::sendSms);
        api("phone-bind", SdkApiServer::bindPhone);
        api("idcard-bind", SdkApiServer::bindIdCard);
        api("vipUser-setStopPop", SdkApiServer::stopPop);
        api("vipUser-getPersonalInfo", (request, username) -> OperateServer.field(username, "vip_state", 0) == 0
                ? OperateServer.refused("89", "您还不是VIP用户") : ok(personalInfo(username)));
        api("vipUser-setPersonalInfo", SdkApiServer::setPersonalInfo);
        page("bindPhone", SdkApiServer::bindPhonePage);
        page("complaintAdd", SdkApiServer::complaintPage);
        page("complaintList", (request, username) -> OperateServer.page("<ul><li>"
                + String.join("</li><li>", complaints.getOrDefault(username, new ArrayList<>())) + "</li></ul>"));
        page("changePassword", SdkApiServer::changePasswordPage);
    }

    /** The code drawn on the last captcha image, as the user reads it. For tests. */
    public static synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The SMS code last sent to the phone, as the user reads it. For tests. */
    public static synchronized String sentSms(String username, String phone) {
        return smsCodes.get(username + " " + phone);
    }

    // An endpoint that answers a signed-in user only: {code, message, result}
    private static void api(String name, UserEndpoint endpoint) {
        StandInServer.register(HOST + "/openapi/" + name + ".html", request -> {
            synchronized (SdkApiServer.class) {
                String username = OperateServer.userOf(request);
                return username == null ? OperateServer.refused("408", "登录已过期，请重新登录")
                        : endpoint.handle(request, username);
            }
        });
    }

    // A page of game-getUrl: its body is the server's JSON refusal when the state is not a signed-in user's
    private static void page(String type, UserEndpoint endpoint) {
        StandInServer.register(HOST + "/page/" + type + ".html", request -> {
            synchronized (SdkApiServer.class) {
                String username = OperateServer.userOf(request);
                return username == null ? OperateServer.page("{\"code\":\"408\",\"message\":\"登录已过期，请重新登录\"}")
                        : endpoint.handle(request, username);
            }
        });
    }

    private static Response ok(Object result) throws JSONException {
        return Response.json(new JSONObject().put("code", "100").put("message", "").put("result", result).toString());
    }

    // type -> {code:"100", result: the page's URL (with the state), backup: ""}
    private static Response getUrl(Request request, String username) throws Exception {
        String type = request.param("type");
        if (!type.matches("bindPhone|complaintAdd|changePassword|complaintList")) {
            return OperateServer.refused("1", "未知的页面类型");
        }
        return Response.json(new JSONObject().put("code", "100").put("backup", "")
                .put("result", "https://" + HOST + "/page/" + type + ".html?state="
                        + URLEncoder.encode(request.param("state"), StandardCharsets.UTF_8)).toString());
    }

    // GET: the form; POST phone: binds it and goes on to ?result=success
    private static Response bindPhonePage(Request request, String username) throws Exception {
        if (request.method.equals("POST")) {
            if (!request.param("phone").matches("1\\d{10}")) {
                return OperateServer.page("手机号码格式错误");
            }
            bind(username, request.param("phone"));
            return goOnToSuccess("bindPhone", request);
        }
        return OperateServer.page(request.param("result").equals("success") ? "绑定成功"
                : "<form method=\"post\"><input name=\"phone\"/><input type=\"submit\"/></form>");
    }

    // GET: the form; POST old_password, new_password: changes the account's password and goes on to ?result=success;
    // a wrong old password answers the form again with its message
    private static Response changePasswordPage(Request request, String username) {
        String message = "";
        if (request.method.equals("POST")) {
            if (OperateServer.changePassword(username, request.param("old_password"), request.param("new_password"))) {
                return goOnToSuccess("changePassword", request);
            }
            message = "原密码错误";
        }
        return OperateServer.page(request.param("result").equals("success") ? "修改成功" : message
                + "<form method=\"post\"><input name=\"old_password\" type=\"password\"/>"
                + "<input name=\"new_password\" type=\"password\"/><input type=\"submit\"/></form>");
    }

    // The page a form's page answers once it is done: it goes on to the same page with result=success
    private static Response goOnToSuccess(String type, Request request) {
        return OperateServer.page("<script>window.location.href='https://" + HOST + "/page/" + type
                + ".html?result=success&state=" + URLEncoder.encode(request.param("state"), StandardCharsets.UTF_8)
                + "';</script>");
    }

    // GET: the form; POST content: keeps the complaint and tells the app it was committed
    private static Response complaintPage(Request request, String username) {
        if (request.method.equals("POST") && !request.param("content").isEmpty()) {
            complaints.computeIfAbsent(username, k -> new ArrayList<>()).add(request.param("content"));
            return OperateServer.page("<script>window.CommitComplaintsSuccess.onCommitSuccess();</script>");
        }
        return OperateServer.page("<form method=\"post\"><textarea name=\"content\"></textarea>"
                + "<input type=\"submit\"/></form>");
    }

    // -> result {captcha_id, image: base64 PNG of a code it remembers}
    private static Response captcha(Request request, String username) throws Exception {
        String id = new BigInteger(64, random).toString(16);
        lastCaptcha = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(id, lastCaptcha);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 4; i++) {
            image.setRGB(10 + 15 * i, 15, 0x111111 * (lastCaptcha.charAt(i) - '0'));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return ok(new JSONObject().put("captcha_id", id).put("image", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    // phone, captcha, captcha_id -> "sends" an SMS code for the right captcha only
    private static Response sendSms(Request request, String username) throws JSONException {
        String captcha = captchas.get(request.param("captcha_id"));
        if (captcha == null || !captcha.equals(request.param("captcha"))) {
            return OperateServer.refused("84", "图形验证码错误");
        }
        if (!request.param("phone").matches("1\\d{10}")) {
            return OperateServer.refused("85", "手机号码格式错误");
        }
        captchas.remove(request.param("captcha_id"));
        smsCodes.put(username + " " + request.param("phone"), String.valueOf(100000 + random.nextInt(900000)));
        return Response.json("{\"code\":\"100\",\"message\":\"短信已发送\"}");
    }

    // phone, sms_code -> binds the phone with the SMS code sent to it
    private static Response bindPhone(Request request, String username) throws JSONException {
        String phone = request.param("phone");
        String sent = smsCodes.get(username + " " + phone);
        if (sent == null || !sent.equals(request.param("sms_code"))) {
            return OperateServer.refused("86", "短信验证码错误");
        }
        smsCodes.remove(username + " " + phone);
        bind(username, phone);
        return Response.json("{\"code\":\"100\",\"message\":\"绑定成功\"}");
    }

    private static void bind(String username, String phone) throws JSONException {
        OperateServer.setField(username, "bindedphone", phone.substring(0, 3) + "****" + phone.substring(7));
        OperateServer.setField(username, "phone_bound", 1);
    }

    // realname, idcard (18 characters: 17 digits and a digit or X) -> the user's ID is checked
    private static Response bindIdCard(Request request, String username) throws JSONException {
        if (request.param("realname").isEmpty()) {
            return OperateServer.refused("87", "请填写真实姓名");
        }
        if (!request.param("idcard").matches("\\d{17}[\\dX]")) {
            return OperateServer.refused("88", "身份证号码格式错误");
        }
        OperateServer.setField(username, "id_checked", true);
        return Response.json("{\"code\":\"100\",\"message\":\"认证成功\"}");
    }

    // -> a VIP user is no longer prompted (vip_state 1)
    private static Response stopPop(Request request, String username) throws JSONException {
        if (OperateServer.field(username, "vip_state", 0) == 0) {
            return OperateServer.refused("89", "您还不是VIP用户");
        }
        OperateServer.setField(username, "vip_state", 1);
        return Response.json("{\"code\":\"100\",\"message\":\"\"}");
    }

    // personal_realname, personal_birthday, personal_qq, personal_phone -> kept for a VIP user
    private static Response setPersonalInfo(Request request, String username) throws JSONException {
        if (OperateServer.field(username, "vip_state", 0) == 0) {
            return OperateServer.refused("89", "您还不是VIP用户");
        }
        JSONObject info = new JSONObject();
        for (String name : new String[]{"personal_realname", "personal_birthday", "personal_qq", "personal_phone"}) {
            info.put(name, request.param(name));
        }
        personalInfo.put(username, info);
        return Response.json("{\"code\":\"100\",\"message\":\"保存成功\"}");
    }

    /** The personal info kept for the user (empty when none). For tests. */
    public static synchronized JSONObject personalInfo(String username) {
        return personalInfo.getOrDefault(username, new JSONObject());
    }
}
