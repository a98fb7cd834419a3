package cn.m4399.operate.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AssistItem {
    private final String schemeSdk = "sdk://";
    private final String schemeGamebox = "gamebox://";
    private final String schemeHttp = "http://";
    private final String schemeHttps = "https://";
    /**
     * Package that game-box intents are pinned to, both in isAvailable and in buildGameBoxIntent.
     */
    private final String gameCenterPackage = "com.m4399.gamecenter";

    private String name;
    private String icon;
    private String scheme;

    public AssistItem() {
    }

    /**
     * Returns null for a null json or when the parsed scheme fails isSchemeValid, so callers such
     * as GameInfo.parseAssistItems must null-check the result. Missing keys default to empty
     * strings, and an empty scheme is always rejected.
     */
    public static AssistItem fromJson(JSONObject json) {
        AssistItem assist = null;
        if (null != json) {
            assist = new AssistItem();
            assist.name = json.optString("name", "");
            assist.icon = json.optString("icon", "");
            assist.scheme = json.optString("scheme", "");
            if (!assist.isSchemeValid()) {
                assist = null;
            }
        }
        return assist;
    }

    private boolean isSchemeValid() {
        if (!TextUtils.isEmpty(this.scheme)) {
            if (this.scheme.startsWith(schemeHttp)
                    || this.scheme.startsWith(schemeHttps)) {
                return true;
            }

            if (this.scheme.startsWith(schemeGamebox)
                    || this.scheme.startsWith(schemeSdk)) {
                return this.scheme.contains("action");
            }
        }
        return false;
    }

    /**
     * 当前助手条目是否可以跳转到指定的页面
     *
     * @return true表示可跳转，false表示不可跳转
     */
    public boolean isAvailable() {
        boolean isAvailable = isSchemeValid();
        if (isAvailable) {
            if (this.scheme.startsWith(schemeHttp)
                    || this.scheme.startsWith(schemeHttps)) {
                // 总是能跳转到网页
                isAvailable = true;
            } else {
                OperateCenter center = OperateCenter.getInstance();
                Context context = center.getConfig().getAppContext();
                // 检查是否有页面能处理该action（游戏社区或者账户中心）
                Intent intent = new Intent(getAction());
                if (isGameBoxScheme()) {
                    intent.setPackage(gameCenterPackage);
                }
                List<ResolveInfo> nLst = context.getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.GET_INTENT_FILTERS);

                // An empty query result means no installed activity handles the action, so the
                // item is reported unavailable.
                if (nLst.size() <= 0) {
                    isAvailable = false;
                }
            }
        }

        return isAvailable;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getAction() {
        String action = "";
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);
            action = uri.getQueryParameter("action");
        }
        return action;
    }

    /**
     * Returns null when the scheme is invalid; otherwise the prefix is tested in the order sdk,
     * gamebox, web. Whether the resulting Intent resolves to an activity is not checked here;
     * isAvailable does that.
     */
    public Intent buildIntent() {
        if (!isSchemeValid()) {
            return null;
        }

        Intent intent = null;
        if (scheme.startsWith(schemeSdk)) {
            intent = buildUserCenterIntent();
        } else if (scheme.startsWith(schemeGamebox)) {
            intent = buildGameBoxIntent();
        } else if (scheme.startsWith(schemeHttp)
                || scheme.startsWith(schemeHttps)) {
            intent = buildWebIntent();
        }
        return intent;
    }

    public boolean isGameBoxScheme() {
        return null != scheme && scheme.startsWith(schemeGamebox);
    }

    /**
     * scheme中是否包含账户中心的action
     */
    public boolean isAccountCenterAction() {
        // The action text is a string resource looked up by name; if that lookup gives null the
        // method returns false, otherwise any scheme containing the text matches.
        String center = ResourceHelper.getString("m4399_ope_pop_account_center_action");
        return null != scheme && null != center && scheme.contains(center);
    }


    /**
     * Opens CustomWebActivity on the scheme URL with deviceid, gamekey, uid, state and orientation
     * appended as query parameters, and uses name as the page title. FLAG_ACTIVITY_NEW_TASK is
     * required when the Intent is started from a non-activity context such as the app context used
     * here.
     */
    private Intent buildWebIntent() {
        Intent intent = new Intent();
        intent.setClass(OperateCenter.getInstance().getConfig()
                .getAppContext(), CustomWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext context = SdkContext.getInstance();
        String uri = Uri.parse(scheme).buildUpon()
                .appendQueryParameter("deviceid",
                        context.getDeviceInfo().getId())
                .appendQueryParameter("gamekey",
                        context.getGameInfo().getGameKey())
                .appendQueryParameter("uid", context.getUserInfo().getUid())
                .appendQueryParameter("state",
                        context.getUserInfo().getState())
                .appendQueryParameter(
                        "orientation",
                        String.valueOf(OperateCenter.getInstance().getConfig()
                                .getOrientation()))
                .build().toString();
        intent.putExtra("custom.web.url", uri);
        intent.putExtra("custom.web.title", name);
        Logger.verbose(intent.toString());
        return intent;
    }

    /**
     * Sends the action to gameCenterPackage with the game ids, uid, access token and device id as
     * extras. Forum and game-box ids are passed as ints through StringUtils.parseInt with 0 as its
     * default argument.
     */
    private Intent buildGameBoxIntent() {
        Intent intent = new Intent(getAction());
        intent.setPackage(gameCenterPackage);
        SdkContext context = SdkContext.getInstance();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("forums_id", StringUtils.parseInt(context
                .getGameInfo().getForumsId(), 0));
        intent.putExtra("game_id", StringUtils.parseInt(context.getGameInfo()
                .getGameBoxId(), 0));
        intent.putExtra("client_id", context.getGameInfo().getClientId());
        intent.putExtra("uid", context.getUserInfo().getUid());
        intent.putExtra("access_token", context.getUserInfo().getAccessToken());
        intent.putExtra("device_id", SdkContext.getInstance()
                .getDeviceInfo().getId());
        Logger.verbose(intent.toString());
        return intent;
    }

    /**
     * Only the user-center activity class and CLEAR_TOP are set; the scheme's action is not put
     * into this Intent.
     */
    private Intent buildUserCenterIntent() {
        Intent intent = new Intent();
        intent.setClass(OperateCenter.getInstance().getConfig()
                .getAppContext(), UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.verbose(intent.toString());
        return intent;
    }

    @Override
    public String toString() {
        return "AssistItem{" +
                "name='" + name + '\'' +
                ", ico='" + icon + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }

}
