/*
 * Collects device, app and channel values once per process into a lazily built singleton, and
 * addParams writes them URL-encoded into a request's parameters. Client credentials and the game
 * key are static and shared by all callers. getInstance re-reads network name and carrier when
 * more than six seconds have passed since the last read; the other instance fields are fixed after
 * init.
 */
package com.welvaren.tempaccount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

/**
 * 通用请求参数
 */
public class CommonParams {

    /**
     * Becomes the first segment of the ic parameter built in addParams.
     */
    public static String sdkIdentifier = "0";

    public static int STATE_NONE = 0;
    public static int STATE_PENDING = 1;
    public static int STATE_DONE = 2;

    /**
     * Empty until TempLoginManager.handleKeys assigns them, so requests built before then send an
     * empty client_id.
     */
    public static String clientId = "";
    public static String clientKey = "";
    public static String gameKey = "";

    private static CommonParams instance = null;

    /**
     * Stamped by init, so the getInstance call that builds the instance does not refresh straight
     * away.
     */
    private static long lastRefreshTime = 0L;

    /**
     * 游戏版本号
     */
    public String versionName = "";

    /**
     * 网络标识
     */
    public String networkName = "";

    /**
     * 运营商
     */
    public String carrierName = "";

    /**
     * 屏幕尺寸
     */
    public String screenSize = "";// 800*500

    /**
     * 设备ID
     */
    public String deviceId = "";

    /**
     * Holds the same value as deviceId; addParams sends it as device_id beside did.
     */
    public String deviceIdCopy = "";

    public String packageType = "";

    /**
     * 包名
     */
    public String packageName = "";

    public String channelId = "";
    public String channelName = "";
    /**
     * 区服ID
     */
    public String serverId = "0";

    public String areaId = "0";

    /**
     * 操作系统
     */
    public String osName = "android";

    public String deviceType = "android";

    public String comeFrom = "0";

    public String display = "mobile";

    public String responseType = "token";

    public String bkCode = "0";

    public String cd = "0";

    public String extraInfo = "";

    /**
     * 系统版本
     */
    public String osVersion = "";

    /**
     * 运行设备
     */
    public String deviceModel = "";// samsung GT-I9300

    /**
     * 客户端应用名称
     */
    public String appName = "";

    public int screenWidth = 0;
    public int screenHeight = 0;

    private CommonParams(Context context) {
        init(context);
    }

    private static String getAppLabel(Context context) {

        PackageManager pm = context.getPackageManager();

        String appLabel = "";

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            CharSequence cs = pm.getApplicationLabel(pi.applicationInfo);

            appLabel = cs.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appLabel;
    }

    public static boolean isGameKeySet() {
        return !TextUtils.isEmpty(gameKey);
    }

    /**
     * The first call needs a non-null context because init dereferences it. Later calls may pass
     * null, which skips the network refresh.
     */
    public static CommonParams getInstance(Context context) {

        if (instance == null) {
            synchronized (CommonParams.class) {
                if (instance == null) {
                    instance = new CommonParams(context);
                }
            }
        }

        // For example, a call 7000 ms after the last refresh re-reads network and carrier, while a
        // call at 5000 ms returns the cached values.
        if (context != null && (System.currentTimeMillis() - lastRefreshTime) > 6 * 1000) {
            instance.refreshNetwork(context);
        }

        return instance;
    }

    private void refreshNetwork(Context context) {
        this.networkName = NetworkHelper.getNetworkName(context);
        this.carrierName = SystemHelper.getCarrierName(context); // 运营商
        lastRefreshTime = System.currentTimeMillis();
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        PackageManager pm = context.getPackageManager();
        try {
            // 版本号
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            this.versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.networkName = NetworkHelper.getNetworkName(context); // 网络标识
        this.carrierName = SystemHelper.getCarrierName(context); // 运营商

        // For example, a 1080 by 1920 display gives "1080*1920".
        this.screenSize = screenWidth + "*" + screenHeight;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        // getDeviceId can throw SecurityException; that case and a null result both fall back to
        // the fixed placeholder id below.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // 新系统不允许普通应用读取设备ID
        }
        if (deviceId == null) {
            deviceId = "0000000000000";
        }
        this.deviceId = deviceId;
        this.deviceIdCopy = deviceId;

        // The hard-coded value loses its prefix, so both channelId and channelName become "219".
        String channelId = "channel_219";

        // 去除channel_前缀
        int index = channelId.indexOf("channel_");
        if (index != -1) {
            channelId = channelId.replace("channel_", "");
        }
        this.channelId = channelId;
        this.channelName = channelId;

        String packageType = "packageType_1";

        this.packageType = packageType;

        // Build fields can be null, so they are replaced with empty strings, since
        // URLEncoder.encode in addParams would throw on null.
        this.deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        this.appName = getAppLabel(context);
        lastRefreshTime = System.currentTimeMillis();
        this.packageName = context.getPackageName();
        this.bkCode = SystemHelper.getBkCode();
    }

    /**
     * Each value goes through the single-argument URLEncoder.encode, which uses the platform
     * default charset. client_id reads the static clientId at call time.
     */
    public void addParams(com.welvaren.xutils.http.RequestParams params) {
        params.put("client_id", URLEncoder.encode(clientId));// 客户端
        params.put("channel_id", URLEncoder.encode(channelId));// 渠道
        params.put("serverId", URLEncoder.encode(serverId));// 服务器Id
        params.put("packageType", URLEncoder.encode(packageType));
        params.put("sdkVersion", URLEncoder.encode("2.2.0"));// sdk版本号

        params.put("did", URLEncoder.encode(deviceId));// 设备Id
        params.put("device_id", URLEncoder.encode(deviceIdCopy));// 设备Id的副本

        params.put("appVersion", URLEncoder.encode(versionName));// 游戏版本号
        params.put("osVersion", URLEncoder.encode(osVersion));// 操作系统版本
        params.put("nm", URLEncoder.encode(networkName));// 网络标识
        params.put("areaId", URLEncoder.encode(areaId));
        params.put("screen", URLEncoder.encode(screenSize));// 屏幕尺寸
        params.put("os", URLEncoder.encode(osName));// 操作系统
        params.put("comeFrom", URLEncoder.encode(comeFrom));
        params.put("display", URLEncoder.encode(display));
        params.put("response_type", URLEncoder.encode(responseType));

        params.put("mno", URLEncoder.encode(carrierName));// 运营商

        params.put("deviceType", URLEncoder.encode(deviceType));// 设备类型

        params.put("device", URLEncoder.encode(deviceModel));

        // With default fields the plain text is "0|bk:<bkCode>|cd:0". Its default-charset bytes go
        // through SystemHelper.encode, and the result is sent with an "M" prefix.
        String tmparams = String.format("%s|bk:%s|cd:%s", sdkIdentifier, this.bkCode, this.cd);
        byte[] tmparamSrc = tmparams.getBytes();
        String tmparamDst = new String(SystemHelper.encode(tmparamSrc));
        params.put("ic", URLEncoder.encode("M" + tmparamDst));

    }

}
