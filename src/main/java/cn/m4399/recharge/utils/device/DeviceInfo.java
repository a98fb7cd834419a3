package cn.m4399.recharge.utils.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 充值模块用到的设备信息，与 DeviceUtils 重叠的部分交给 DeviceUtils。
 */
public class DeviceInfo {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = DeviceUtils.getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getImsi(Context context) {
        return DeviceUtils.getImsi(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    public static String getPhoneNumber(Context context) {
        return DeviceUtils.getPhoneNumber(context);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return DeviceUtils.getDisplayMetrics(context);
    }
}
