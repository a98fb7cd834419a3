// Stand-in for the HPay SMS pay SDK (com.arcsoft.hpay100), an outside SDK not served by any registry.
// Only the members HPayImpl uses. It never pays: every payment answers unpaid.
package com.arcsoft.hpay100;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HPaySdkAPI {
    private static boolean logDebug;
    private static String merId;
    private static String appId;

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    public static void initHPaySdk(Context context, String merchantId, String applicationId,
                                   String cpName, String channelId, String kfPhone) {
        merId = merchantId;
        appId = applicationId;
        log("init: " + merchantId + ", " + applicationId + ", " + cpName + ", " + channelId);
    }

    public static void setUserInfo(String uid, String phone, String level) {
        log("user: " + uid);
    }

    /**
     * Starts a payment; the stand-in sends no SMS and answers unpaid (status 2, not queried).
     */
    public static void startHPaySdk(Activity activity, int codeType, String orderId, String payId,
                                    int priceFen, String subject, final HPaySdkCallback callback) {
        log("pay: " + merId + ", " + appId + ", " + orderId + ", " + payId + ", " + priceFen);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.payResult(new HPaySdkResult(2, false, "HPay stand-in: not paid"));
            }
        });
    }

    private static void log(String message) {
        if (logDebug) {
            Log.d("HPaySdkAPI", message);
        }
    }
}
