/*
 * Connects to the billing service exported by a separately installed package and forwards calls to
 * it over the AIDL interfaces. bindRemoteService has to connect first, because checkBillingSupport
 * and launchPurchaseFlow both use billingService. That field is set only in onServiceConnected and
 * cleared on disconnect or unbind. Results are BillingResult codes: 0 for success, 2 when binding
 * or support fails, and 3, 5, 6 or 13 for the IPC and validation failures of the support and
 * purchase calls.
 */
package cn.m4399.iab.iabutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.m4399.iab.aidl.Im4399InAppBillingCallback;
import cn.m4399.iab.aidl.Im4399InAppBillingService;
import cn.m4399.recharge.utils.SdkSecurity;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 提供与远程服务通信方法
 */
public class RemoteBillingClient {
    private Context mContext;

    // 与 billing remote service 进行通信的回调函数
    private cn.m4399.iab.aidl.Im4399InAppBillingCallback.Stub billingCallback;
    private Im4399InAppBillingService billingService;
    private ServiceConnection serviceConnection;
    private boolean isBound;

    private final String serviceClassName = "cn.m4399.iab.IabService";

    public RemoteBillingClient(Context context) {
        mContext = context;
    }

    public void bindRemoteService(final BillingCallbacks.ConnectCallback connectCallback) {
        // 如果已经存在，先关闭服务
        if (isBound) {
            unbindRemoteService();

            Logger.debug("Service seem to be exist already, so teminate it...");
        }

        serviceConnection = new ServiceConnection() {
            // called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            @Override
            public void
            onServiceConnected(ComponentName name, IBinder service) {
                // Turns the raw binder into the service proxy that the other methods call.
                billingService = Im4399InAppBillingService.Stub.asInterface(service);
                Logger.debug("Im4399InAppBillingService connected...");

                if (connectCallback != null) {
                    BillingResult result = new BillingResult(0,
                            "Success to connect remote service");
                    connectCallback.onConnectResult(result);
                    isBound = true;
                }
            }

            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            @Override
            public void
            onServiceDisconnected(ComponentName name) {
                billingService = null;
                isBound = false;
                Logger.debug("Im4399InAppBillingService disconnected...");
            }
        };

        // 直接指定服务的组件名
        Intent serviceIntent = new Intent();
        // The service is addressed by explicit package and class, and resolveService checks that
        // it exists before binding, so a missing package gets its own error message.
        serviceIntent.setClassName("cn.m4399.securepayment",
                serviceClassName);
        ResolveInfo serviceResolveInfo = mContext.getPackageManager().
                resolveService(serviceIntent, 0);

        // Try to bind the service
        if (serviceResolveInfo != null) {
            boolean bound = false;
            try {
                bound = mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                e.printStackTrace();
                Logger.error("%s", e.getMessage());
            }

            // A true return reports nothing yet, because success arrives later through
            // onServiceConnected; a false return or a SecurityException reports code 2.
            if (!bound) {
                connectCallback.onConnectResult(new BillingResult(
                        2,
                        getString("m4399_rec_iab_bind_service_error")));
            }
        } else {
            serviceConnection = null;
            connectCallback.onConnectResult(new BillingResult(
                    2,
                    getString("m4399_rec_iab_no_remote_service")));
        }
    }

    public void unbindRemoteService() {
        // dispose of the service connection.
        if (serviceConnection != null) {
            if (mContext != null) {
                // A connection that was never bound or was already released is skipped, so
                // unbindService is not called for it.
                mContext.unbindService(serviceConnection);
            }
            billingService = null;
            isBound = false;

            Logger.debug("Unbind the in-app billing service...");
        }

        serviceConnection = null;
    }

    public BillingResult checkBillingSupport(String itemType) {
        BillingResult result;

        int response = 0;
        try {
            response = billingService.isBillingSupported(getPackageName(),
                    getString("m4399_rec_sdk_version"), itemType);

            // Any non-zero reply is mapped to code 2 with a local message; the service's own code
            // is only logged.
            if (response != 0) {
                Logger.warn("In-app billing is not supported %s: %d", itemType,
                        response);
                result = new BillingResult(2,
                        getString("m4399_rec_iab_support_error"));
            } else {
                result = new BillingResult(0,
                        "In-app billing support " + itemType);
            }
        } catch (RemoteException e) {
            Logger.warn("Set up remote service error: %s", e.getMessage());
            result = new BillingResult(6,
                    getString("m4399_rec_iab_remote_ipc_error"));
            return result;
        }

        return result;
    }

    public void launchPurchaseFlow(Activity activity, Bundle orderExtras,
                                   final BillingCallbacks.PurchaseCallback purchaseCallback) {

        Logger.debug("Launch in-app billing flow.");

        // The remote process calls this stub when the purchase finishes, so the result reaches
        // purchaseCallback after this method has returned.
        billingCallback = new Im4399InAppBillingCallback.Stub() {
            @Override
            public void onPurchaseFinished(Bundle purchaseResult) throws RemoteException {
                Logger.verbose("Received purchasing result: %s", purchaseResult.toString());

                // 签名验证
                BillingResult result;
                // The bundle's own response code and message are used only when
                // SdkSecurity.validateResult accepts it; otherwise code 13 replaces them.
                if (SdkSecurity.validateResult(purchaseResult)) {
                    result = new BillingResult(purchaseResult.getInt("response_code"),
                            purchaseResult.getString("response_message"));
                } else {
                    result = new BillingResult(13,
                            getString("m4399_rec_iab_validate_error"));
                }

                purchaseCallback.onPurchaseResult(result);

                // 收到结果后注销回调
                if (billingService != null) {
                    // Unregistering after delivery limits each registered callback to a single
                    // purchase result.
                    billingService.unregisterCallback(billingCallback);
                }
            }
        };

        try {
            // The callback is registered before the purchase is launched so the result has a
            // receiver; if that fails, code 5 is reported and no purchase starts.
            billingService.registerCallback(billingCallback);
        } catch (RemoteException e) {
            purchaseCallback.onPurchaseResult(new BillingResult(
                    5,
                    getString("m4399_rec_iab_validate_error")));
            return;
        }

        try {
            Logger.verbose("The order parameters: %s", orderExtras);
            billingService.launchPurchase(getPackageName(), orderExtras);
        } catch (RemoteException e) {
            purchaseCallback.onPurchaseResult(new BillingResult(3,
                    getString("m4399_rec_iab_remote_ipc_error")));
        }
    }

    private String getPackageName() {
        return mContext.getPackageName();
    }

    private String getString(String name) {
        // Null or empty names return null without a resource lookup.
        return !TextUtils.isEmpty(name) ? ResourceHelper.getString(name) : null;
    }
}
