package com.welvaren.tempaccount.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络帮助类
 */
public class NetworkHelper {
    /**
     * 返回网络标识：wifi、移动网络的类型名(如LTE，没有时为mobile)，没有网络时为none
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String subtype = info.getSubtypeName();
        return TextUtils.isEmpty(subtype) ? "mobile" : subtype;
    }
}
