/*
 * Completes a WeChat payment through a separate billing service bound by RemoteBillingClient.
 * doPay checks that WeChat is installed and meets the minimum version from PayConfig, starting an
 * upgrade when it does not, and then posts the shared order form. The returned order data becomes
 * a signed Bundle that is passed to the service's purchase flow. The service answers in
 * onPurchaseResult: 0 shows the SMS timer page, -2 cancels the saved order, and anything else
 * reports a 6002 failure. release unbinds the service, and handlePayResult calls release for each
 * result.
 */
package cn.m4399.recharge.control.payimpl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.iab.iabutil.BillingResult;
import cn.m4399.iab.iabutil.BillingCallbacks;
import cn.m4399.iab.iabutil.IabUpgrader;
import cn.m4399.iab.iabutil.RemoteBillingClient;
import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.strategy.pay.WebPayStrategy;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.OrderRequester;
import cn.m4399.recharge.pay.PayConfig;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.SdkSecurity;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Provide services for pay by WeChatPay.
 */

public class WeChatPay extends BasePayHandler
        implements BillingCallbacks.PurchaseCallback, BillingCallbacks.UpgradeCallback {

    public static class Factory implements BasePayHandler.Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new WeChatPay(activity, payId);
        }
    }

    /**
     * Bound for each purchase in startIabPurchase; release unbinds it and sets the field to null.
     */
    private RemoteBillingClient iabService;

    public WeChatPay(FragmentActivity activity, int payId) {
        super(activity, payId);

        payStrategy = new WebPayStrategy();
        iabService = new RemoteBillingClient(activity.getApplicationContext());
    }

    @Override
    public boolean doPay() {
        // When isWeChatReady fails, it has already shown a toast or started an upgrade, so nothing
        // more happens here.
        if (!super.doPay()) {
            if (isWeChatReady()) {
                RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
                OrderRequester<JSONObject> orderRequester = new OrderRequester<>(activity,
                        new OrderRequest(params),
                        new OrderRequester.OrderCallback<JSONObject>() {
                            @Override
                            public void onResult(boolean success, int code, String msg,
                                                 JSONObject data) {
                                if (success) {
                                    orderId = data.optString("order");
                                    recordOrder();
                                    startIabPurchase(data);
                                } else {
                                    // Code 4002 becomes MARK_REPEAT. Other failures show the
                                    // server's own msg, unlike the QQ wallet channel.
                                    if (code == 4002) {
                                        handlePayResult(PayResult.MARK_REPEAT);
                                    } else {
                                        showOrderError(msg);
                                    }
                                }
                            }
                        });
                orderRequester.requestWithMessage(getStringRes("m4399_rec_on_processing"));
            }
        }
        return true;
    }

    /**
     * Checking if WeChat installed on your phone, and compatible with the SDK.
     *
     * @return available if true
     */
    private boolean isWeChatReady() {
        // The minimum version and download url from PayConfig are handed to IabUpgrader, which
        // performs both checks below.
        final int vc = PayConfig.getInstance().getIabMinVersion();
        final String url = PayConfig.getInstance().getIabDownloadUrl();
        IabUpgrader upgrader = new IabUpgrader(activity, vc, url);
        boolean checked;

        // Checking if WeChat installed?
        if (!upgrader.isWechatInstalled()) {
            // When WeChat is not installed, only an install hint toast is shown and no upgrade is
            // started.
            checked = false;
            Toast.makeText(activity, ResourceHelper.getStringId("m4399_rec_wx_install_tips"),
                    Toast.LENGTH_LONG).show();

        } else if (!upgrader.isVersionCompatible()) {  // compatible?
            checked = false;
            // When WeChat is installed but too old, the upgrade starts with this handler as its
            // UpgradeCallback. The check still fails, so the pay must be started again later.
            upgrader.checkUpgrade(this);
        } else {
            checked = true;
        }

        return checked;
    }

    @Override
    public void onUpgradeResult(BillingResult result) {
        // Code 0 counts as success and is only logged; any other code also shows its message. The
        // pay is not resumed in either case.
        if (result.getCode() != 0) {
            Logger.verbose("Update iab module failed: %s", result.getMessage());
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Logger.verbose("Update iab module success: " + result.getMessage());
        }
    }

    /**
     * Start purchasing by iab services.
     */
    protected void startIabPurchase(final JSONObject orderInfo) {
        // Binding is asynchronous. Every outcome other than a launched purchase reports r, a 6002
        // failure, with a message that tells which step failed.
        iabService.bindRemoteService(new BillingCallbacks.ConnectCallback() {
            @Override
            public void onConnectResult(BillingResult result) {
                Logger.verbose(result.toString());
                PayResult r = new PayResult(payId, 6002,
                        getStringRes("m4399_rec_wx_pay_failed"), orderId, null);
                if (result.isSuccess()) {
                    Logger.verbose("Start IabService success.");
                    // Support is checked with payId as a string. Only a supported channel gets the
                    // signed bundle, and the purchase reports back to this handler as its
                    // PurchaseCallback.
                    if (iabService.checkBillingSupport(String.valueOf(payId)).isSuccess()) {
                        Logger.verbose("If Iab support this channel? YES");
                        Bundle bundle = buildIabBundle(orderInfo);
                        iabService.launchPurchaseFlow(activity, bundle, WeChatPay.this);
                        Logger.verbose("Launch purchasing flow and waiting for result...");

                    } else {
                        r.setMessage(getStringRes("m4399_rec_iab_support_error"));
                        handlePayResult(r);
                    }

                } else {
                    r.setMessage(getStringRes("m4399_rec_wx_pay_failed_start_error"));
                    handlePayResult(r);
                }
            }
        });
    }

    /**
     * Copies the server's order fields into string extras, with empty strings for missing keys and
     * "0" for a missing timestamp. It then adds the local order id, the amount and the URL-encoded
     * subject.
     */
    private Bundle buildIabBundle(JSONObject orderInfo) {
        final String channel = String.valueOf(payId);
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("sign", orderInfo.optString("sign", ""));
        bundle.putString("timestamp", String.valueOf(orderInfo.optLong("timestamp", 0L)));
        bundle.putString("partnerid", orderInfo.optString("partnerid", ""));
        bundle.putString("noncestr", orderInfo.optString("noncestr", ""));
        bundle.putString("order", orderId);
        bundle.putString("prepayid", orderInfo.optString("prepayid", ""));
        bundle.putString("package", orderInfo.optString("package", ""));
        bundle.putString("appid", orderInfo.optString("appid", ""));
        bundle.putString("money", payInfo.getMoney());

        try {
            // Java always supports UTF-8, so the catch does not run in practice.
            bundle.putString("product", URLEncoder.encode(payInfo.getSubject(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SdkSecurity.signPurchase(bundle);
        return bundle;
    }

    @Override
    public void release() {
        // The null check lets a second call do nothing.
        if (iabService != null) {
            iabService.unbindRemoteService();
            iabService = null;
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    public void onPurchaseResult(BillingResult result) {
        int code = result.getCode();
        // Code 0 does not yet mean paid: the SMS timer page follows, and its own result goes
        // through handlePayResult.
        if (code == 0) {
            // show sms timer and pay result according to sms
            showSmsTimer();
        } else if (code == -2) {
            // The saved order is removed before USER_CANCELED is reported, so the later state
            // update has no order to change.
            cancelOrder();
            handlePayResult(PayResult.USER_CANCELED);
        } else {
            // Any other code becomes a 6002 failure with the service's message, or a default text
            // when it is empty, plus warm tips. Code 6002 sets the saved order to state 2 and
            // unlocks the coupon as failed.
            String msg = result.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = ResourceHelper.getString("m4399_rec_wx_pay_failed");
            }
            String warmTips = BasePayHandler.getStringRes("m4399_rec_sms_hint_prefix")
                    + BasePayHandler.getStringRes("m4399_rec_wx_pay_failed_warmtips");
            PayResult payResult = new PayResult(payId, 6002, msg, orderId, warmTips);
            handlePayResult(payResult);
        }
    }

}
