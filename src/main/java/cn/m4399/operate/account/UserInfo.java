/*
 * Holds the current account's profile and keeps it mirrored in SdkContext properties. The
 * constructor restores fields from those properties. Each parse, update or clear call overwrites
 * the fields from a JSON response or from defaults, then saves toMap() back, so the keys written
 * there are the keys read on the next start. init must run before parseFromServer or getValidSuid,
 * since only init creates the SuidStore; after storage permission is granted it may fetch a
 * temporary-user suid in the background. The to-User methods hand callers User snapshots built
 * from the fields.
 */
package cn.m4399.operate.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.common.permission.PermissionCallback;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.SuidStore;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import com.welvaren.tempaccount.OnGetTempUserCallBack;
import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.TempUserManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The relative information for current user.
 */
public class UserInfo {
    private String state;
    private String code;
    private String name;
    private String nick;
    private String uid;
    private String bindedPhone;
    private String server;
    private String avatar;
    private String hello;
    private String accessToken;
    // 4399, qq, weibo or unknow
    private String accountType;
    /**
     * Filled from the "suid" key; the constructor defaults it to "-1" but the server and update
     * parses default it to "". toMap stores it under "suid".
     */
    private String gzUid;

    private boolean activated;
    /**
     * -1 when unknown, both on restore and in the JSON parses.
     */
    private int phoneBound;
    private boolean idChecked;

    private String vipQq;
    private String vipQqName;
    private int vipState;

    /**
     * Only assigned in init; null until then.
     */
    private SuidStore suidStore;

    public UserInfo() {
        final SdkContext context = SdkContext.getInstance();

        state = context.get("state", "");
        code = context.get("code", "");
        name = context.get("USER_NAME", "");
        nick = context.get("NICK", "");
        uid = context.get("UID", "");
        bindedPhone = context.get("bindedphone", "");
        server = context.get("SERVER_SERIAL", "");
        // avatar, hello and the vip fields are not restored here, since toMap never saves them.
        this.avatar = "";
        accessToken = context.get("access_token", "");
        // Goes through setAccountType, so the stored value is normalized and written back to the
        // properties.
        setAccountType(context.get("account_type", ""));
        gzUid = context.get("suid", "-1");
        hello = "";
        idChecked = Boolean.parseBoolean(context.get("id_checked", "false"));
        activated = Boolean.parseBoolean(context.get("activated", "false"));
        // The stored string must parse as an int; toMap always writes one, and "-1" is used when
        // the key is absent.
        phoneBound = Integer.parseInt(context.get("phone_bound", "-1"));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the User from toUserFull, which also carries the bound phone.
        return this.toUserFull();
    }

    /**
     * Requires init to have run, since suidStore is read below.
     */
    public UserInfo parseFromServer(JSONObject json) {
        state = json.optString("state", "");
        code = json.optString("code", "");
        name = json.optString("username", "");
        nick = json.optString("nick", "");
        uid = json.optString("uid", "");
        bindedPhone = json.optString("bindedphone", "");
        avatar = json.optString("avatar_middle", "");
        hello = json.optString("hello", "");
        accessToken = json.optString("access_token", "");
        // Unlike setAccountType, the value is taken as sent without normalizing; when absent it
        // falls back to the same value parseFromLogin always uses.
        accountType = (json.optString("account_type", "4399"));
        // The server serial is reset to "0" on every server parse.
        server = "0";
        activated = json.optBoolean("activated", false);
        phoneBound = (json.optInt("phone_bound", -1));
        idChecked = json.optBoolean("id_checked", false);
        vipState = (json.optInt("vip_state", 0));
        vipQq = (json.optString("vip_qq", ""));
        vipQqName = (json.optString("vip_qq_name", ""));
        // 服务端返回的 suid 与本地一致时，标记为已登录的 suid
        String localSuid = suidStore.getSuid();
        gzUid = json.optString("suid", "");
        // When the returned suid equals the locally stored one it is marked as logged in;
        // otherwise the flag is left as it was.
        if (TextUtils.equals(gzUid, localSuid)) {
            suidStore.setLoginedSuid(true);
        }
        // Only toMap's keys are persisted, so the vip fields, avatar and hello live in memory
        // only.
        SdkContext.getInstance().saveProperties(toMap());

        return this;
    }

    /**
     * Same as parseFromServer except that the account type is fixed, and server, gzUid and the
     * suid store are left untouched.
     */
    public UserInfo parseFromLogin(JSONObject json) {
        state = json.optString("state", "");
        code = json.optString("code", "");
        name = json.optString("username", "");
        nick = json.optString("nick", "");
        uid = json.optString("uid", "");
        bindedPhone = json.optString("bindedphone", "");
        avatar = json.optString("avatar_middle", "");
        hello = json.optString("hello", "");
        accessToken = json.optString("access_token", "");
        accountType = "4399";
        activated = json.optBoolean("activated", false);
        phoneBound = (json.optInt("phone_bound", -1));
        idChecked = json.optBoolean("id_checked", false);
        vipState = (json.optInt("vip_state", 0));
        vipQq = (json.optString("vip_qq", ""));
        vipQqName = (json.optString("vip_qq_name", ""));
        SdkContext.getInstance().saveProperties(toMap());

        return this;
    }

    public UserInfo parseWithSource(JSONObject json, String from) {
        // The from argument is ignored.
        this.parseFromServer(json);
        return this;
    }

    public UserInfo updateFromJson(JSONObject json) {
        // Only state and code keep their current values when their keys are absent; every other
        // field drops to its empty or default value.
        state = (json.optString("state", state));
        code = (json.optString("code", code));
        nick = (json.optString("nick", ""));
        // Without an explicit default, optString still yields an empty string for a missing key.
        uid = (json.optString("uid"));
        gzUid = (json.optString("suid", ""));
        bindedPhone = (json.optString("bindedphone", ""));
        name = (json.optString("username", ""));
        avatar = (json.optString("avatar_middle", ""));
        hello = (json.optString("hello", ""));
        accessToken = (json.optString("access_token", ""));
        accountType = (json.optString("account_type", "4399"));
        activated = json.optBoolean("activated", false);
        phoneBound = (json.optInt("phone_bound", -1));
        idChecked = json.optBoolean("id_checked", false);
        vipState = (json.optInt("vip_state", 0));
        vipQq = (json.optString("vip_qq", ""));
        vipQqName = (json.optString("vip_qq_name", ""));

        SdkContext.getInstance().saveProperties(toMap());
        return this;
    }

    /**
     * gzUid, vipState, vipQq and vipQqName survive a clear; accountType becomes empty, which toMap
     * saves as "unknow" through getAccountType.
     */
    public UserInfo clear() {
        state = "";
        code = "";
        name = "";
        nick = "";
        uid = "";
        bindedPhone = "";
        server = "0";
        avatar = "";
        hello = "";
        accessToken = "";
        accountType = "";
        activated = false;
        phoneBound = -1;
        idChecked = false;

        SdkContext.getInstance().saveProperties(toMap());

        return this;
    }

    @SuppressLint({"DefaultLocale"})
    private String normalizeAccountType(String accountType) {
        // Matching ignores case, so an upper-case form of a known name maps to its lowercase form
        // and any other value, such as "abc", gives "unknow"; the argument must be non-null.
        return accountType.toLowerCase().equals("4399")
                ? "4399"
                : accountType.toLowerCase().equals("qq") ? "qq"
                : accountType.toLowerCase().equals("weibo") ? "weibo" : "unknow";
    }

    /**
     * Initialize user information to suit different game.
     *
     * @param callback that's for all asynchronous operation status.
     */
    public void init(final ResponseCallback callback) {
        // Each call replaces the SuidStore, so parseFromServer and getValidSuid then use the new
        // one.
        suidStore = new SuidStore();
        // Requests external-storage read access; on denial the game is quit and callback is never
        // invoked.
        SdkContext.getInstance().getPermissionManager().requestPermission(SdkContext.getInstance().getAppContext(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        String suid = suidStore.getSuid();
                        // An empty suid, or the "-1" left by a failed or cancelled fetch, triggers
                        // a new fetch.
                        if (TextUtils.isEmpty(suid) || "-1".equals(suid)) {
                            fetchTempUserSuid();
                        }
                        // Success is reported at once; the fetch above completes later through its
                        // own callback, so the suid may not be set yet.
                        callback.onResult(new AsyncResult(0, true, ""));
                    }

                    @Override
                    public void onDenied() {
                        SdkContext.getInstance().quitGame();
                    }
                }, ResourceHelper.getString("m4399_rationale_storage_permission_for_config"), Manifest.permission
                        .READ_EXTERNAL_STORAGE);

    }

    private void fetchTempUserSuid() {
        // No temp user gives suid "0"; a temp user already bound to an account gives "0" and marks
        // it logged in; otherwise the temp suid is stored, first clearing the logged-in mark when
        // it differs from the stored one.
        OnGetTempUserCallBack userCallback = new OnGetTempUserCallBack() {
            @Override
            public void onSucceed(TempUser tempUser) {
                if (tempUser == null) {
                    suidStore.setSuid("0");
                } else if (!TextUtils.isEmpty(tempUser.getBindAccount())) {
                    suidStore.setSuid("0");
                    suidStore.setLoginedSuid(true);
                } else {
                    String suid = tempUser.getSuid();
                    if (suid != null && !suid.equals(suidStore.getSuid())) {
                        suidStore.setLoginedSuid(false);
                    }
                    suidStore.setSuid(tempUser.getSuid());
                }
                Logger.verbose("OnGetTempUserCallBack, onSucceed: " + tempUser);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // "-1" makes the next init retry the fetch.
                suidStore.setSuid("-1");
                Logger.verbose("OnGetTempUserCallBack, onFailed: [" + errorCode + ", " + errorMsg + "]");
            }

            @Override
            public void onCancel() {
                suidStore.setSuid("-1");
                Logger.verbose("OnGetTempUserCallBack, onCacel...");
            }
        };
        // Initialized with the game key before each request.
        TempUserManager.init(OperateCenter.getInstance().getConfig().getGameKey());

        // 游客配置项
        TempUserManager.setDebugEnabled(false);
        // 获取游客 30 秒超时
        TempUserManager.getTempUser(SdkContext.getInstance().getAppContext(), 30 * 1000L, userCallback);

    }

    /**
     * 获取与游戏匹配有效的 suid 信息
     */
    public String getValidSuid() {
        // Returns "" unless the game info reports hasGuangzhouClient. A suid not yet marked logged
        // in is returned as stored; once marked, gzUid is returned instead, and "" if that is
        // null.
        if (SdkContext.getInstance().getGameInfo().hasGuangzhouClient()) {
            String suid = suidStore.getSuid();
            boolean isLoginedSuid = suidStore.isLoginedSuid();
            if (!isLoginedSuid) {
                return suid;
            } else {
                suid = getGzUid();
                if (null != suid)
                    return suid;
            }
        }

        return "";
    }

    /**
     * Mapping {@link UserInfo} to {@link User} for external API.
     *
     * @return {@link User} instance.
     */
    public User toUser() {
        // Same fields as toUserSnapshot; neither includes the bound phone, unlike toUserFull.
        return new User(uid, gzUid, name, nick, state, activated, phoneBound, idChecked);
    }

    /**
     * Get user's state.
     *
     * @return The value of 'state'.
     */
    public String getState() {
        return state;
    }

    /**
     * Get user's status.
     *
     * @return The value of 'code' from server.
     */
    public String getCode() {
        return code;
    }

    /**
     * Get user's name.
     *
     * @return The value of 'username' from server.
     */
    public String getName() {
        return name;
    }

    /**
     * Get user's nickname.
     *
     * @return The value of 'nick' from server.
     */
    public String getNick() {
        return nick;
    }

    /**
     * Get user's uid.
     *
     * @return The value of 'uid' from server.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Get user's binded phone number.
     *
     * @return The value of 'bindedphone' from server.
     */
    public String getBindedPhone() {
        return bindedPhone;
    }

    /**
     * Get user's server serial.
     *
     * @return The server serial.
     */
    public String getServer() {
        return this.server;
    }

    /**
     * Store current user's server info.
     *
     * @param sv The server serial.
     */
    public void setServer(String sv) {
        this.server = sv;
        // Persisted so the constructor restores it from SERVER_SERIAL.
        SdkContext.getInstance().setProperty("SERVER_SERIAL", sv);
    }

    /**
     * Mapping {@link UserInfo} to {@link User} for external API.
     *
     * @return {@link User} instance.
     */
    public User toUserSnapshot() {
        return new User(this.uid, gzUid, this.name, this.nick, this.state, activated, phoneBound, idChecked);
    }

    /**
     * Get user's avatar.
     *
     * @return The icon's path from server.
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Get user hello.
     *
     * @return The value of 'hello' from server.
     */
    public String getHello() {
        return hello;
    }

    /**
     * Get user access token.
     *
     * @return The value of 'access_token' from server.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Get uid type of current user.
     *
     * @return The account type, or "unknow" when empty.
     */
    public String getAccountType() {
        // An empty accountType, as after clear, reads as "unknow".
        return StringUtils.isEmpty(accountType) ? "unknow" : accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = normalizeAccountType(accountType);
        SdkContext.getInstance().setProperty("account_type", this.accountType);
    }

    public synchronized final String getGzUid() {
        return gzUid;
    }

    /**
     * Generate a {@link HashMap} from {@link UserInfo}.
     *
     * @return A {@link HashMap} instance.
     */
    public HashMap<String, String> toMap() {
        // Keys here match those the constructor reads, so a save and restore round-trips these
        // fields; booleans become "true" or "false" and phoneBound its decimal text, for example
        // -1 becomes "-1".
        HashMap<String, String> map = new HashMap<>();
        map.put("USER_NAME", this.getName());
        map.put("NICK", this.getNick());
        map.put("UID", this.getUid());
        map.put("suid", this.getGzUid());
        map.put("state", this.getState());
        map.put("code", this.getCode());
        map.put("bindedphone", this.getBindedPhone());
        map.put("access_token", this.getAccessToken());
        map.put("account_type", getAccountType());
        map.put("SERVER_SERIAL", this.getServer());
        map.put("id_checked", this.isIdChecked() + "");
        map.put("phone_bound", this.getPhoneBound() + "");
        map.put("activated", this.isActivated() + "");

        return map;
    }

    /**
     * Dump user information to string.
     *
     * @return A {@link java.lang.String} instance hold user's basic information.
     */
    @Override
    public String toString() {
        return "UserInfo [state=" + state + ", code=" + code + ", name=" + name
                + ", nick=" + nick + ", uid=" + uid + ", bindedPhone="
                + bindedPhone + ", server=" + server
                + ", avatar=" + avatar + ", accessToken=" + accessToken
                + ", accountType=" + accountType + ", gzUid=" + gzUid
                + "]";
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isIdChecked() {
        return idChecked;
    }

    public void setPhoneBound(int phoneBound) {
        this.phoneBound = phoneBound;
        // Each of these setters writes through to the same property key toMap uses.
        SdkContext.getInstance().setProperty("phone_bound", this.phoneBound + "");
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
        SdkContext.getInstance().setProperty("activated", this.activated + "");
    }

    public void setIdChecked(boolean isIdChecked) {
        this.idChecked = isIdChecked;
        SdkContext.getInstance().setProperty("id_checked", this.idChecked + "");
    }

    public String getVipQq() {
        return vipQq;
    }

    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        // Unlike the other setters, vipState is not persisted.
        this.vipState = vipState;
    }

    public String getVipQqName() {
        return vipQqName;
    }

    public int getPhoneBound() {
        return phoneBound;
    }

    public User toUserFull() {
        return new User(this.getUid(), getGzUid(), this.getName(), this.getNick(), this.getState(),
                this.isActivated(), this.getPhoneBound(), this.isIdChecked(), this.getBindedPhone());
    }

    /**
     * Appended to the user name to form per-account property keys; for example name "abc" gives
     * "abcVIP_DOT_PERCENTER_SUFFIX".
     */
    public static String vipDotPercenterSuffix = "VIP_DOT_PERCENTER_SUFFIX";
    public static String vipDotPopSuffix = "VIP_DOT_POP_KEY_SUFFIX";

    // VIP 红点
    public void setPercenterDotShown(boolean isShown) {
        SdkContext.getInstance().setProperty(name + vipDotPercenterSuffix, isShown + "");
    }

    public boolean isPercenterDotShown() {
        // Defaults to false when never set for this name; the key follows name, so after clear it
        // becomes the bare suffix.
        return Boolean.parseBoolean(SdkContext.getInstance().get(name + vipDotPercenterSuffix, "false"));
    }

    public void setPopDotShown(boolean isShown) {
        SdkContext.getInstance().setProperty(name + vipDotPopSuffix, isShown + "");
    }

    public boolean isPopDotShown() {
        return Boolean.parseBoolean(SdkContext.getInstance().get(name + vipDotPopSuffix, "false"));
    }
}
