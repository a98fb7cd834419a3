/*
 * Stand-in for the security-payment module's billing service (package cn.m4399.securepayment, service
 * cn.m4399.iab.IabService), another app on a device (test code, not the module): a test registers it with
 * Robolectric's package manager and binder. It keeps the orders it was asked to buy and answers each one unpaid, in a
 * result bundle signed by the rule the SDK checks (SdkSecurity). A test may make it refuse to register callbacks
 * (refuseCallbacks); an order launched with no callback registered is kept and not answered.
 */
package stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.iab.aidl.Im4399InAppBillingCallback;
import cn.m4399.iab.aidl.Im4399InAppBillingService;
import cn.m4399.recharge.utils.SdkSecurity;

public class SecurePaymentService extends Service {
    /** The orders launched, as received. */
    public static final List<Bundle> purchases = new ArrayList<>();
    private static boolean refusingCallbacks;

    private Im4399InAppBillingCallback callback;

    private final Im4399InAppBillingService.Stub binder = new Im4399InAppBillingService.Stub() {
        @Override
        public int isBillingSupported(String packageName, String sdkVersion, String itemType) {
            return 0;
        }

        @Override
        public void registerCallback(Im4399InAppBillingCallback cb) throws RemoteException {
            if (refusingCallbacks) {
                throw new RemoteException("callback refused");
            }
            callback = cb;
        }

        @Override
        public void unregisterCallback(Im4399InAppBillingCallback cb) {
            callback = null;
        }

        // An order signed as the SDK signs it is answered unpaid (response_code 1); any other, 13.
        @Override
        public void launchPurchase(String packageName, Bundle order) {
            purchases.add(order);
            final Bundle result = new Bundle();
            boolean signed = SdkSecurity.validateResult(order);
            result.putInt("response_code", signed ? 1 : 13);
            result.putString("response_message", signed ? "未支付" : "签名错误");
            SdkSecurity.signPurchase(result);
            final Im4399InAppBillingCallback cb = callback;
            if (cb == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        cb.onPurchaseFinished(result);
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    };

    /** Whether registerCallback fails with a RemoteException (off by default). For tests. */
    public static void refuseCallbacks(boolean refuse) {
        refusingCallbacks = refuse;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
