/*
 * Hands the payment to the QQ wallet app through an mqqapi link. doPay first checks that some
 * installed activity handles that scheme, then posts the shared order form. On success it stores
 * the server order number, records the order and opens the returned url. The app's outcome is
 * never read back: two seconds after the link is opened, a pending result with code 9001 is
 * reported through handlePayResult.
 */
package cn.m4399.recharge.control.payimpl;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.strategy.pay.WebPayStrategy;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * QQ wallet pay
 */
public class QqWalletPay extends BasePayHandler {

    public QqWalletPay(FragmentActivity activity, int payId) {
        super(activity, payId);

        // WebPayStrategy supplies the local canPay check that checkCanPay runs.
        payStrategy = new WebPayStrategy();
    }

    @Override
    public boolean doPay() {
        // The base doPay returns false, so this branch runs, and the method returns true in every
        // case.
        if (!super.doPay()) {
            // When no app can handle the link, no order is created and only a toast is shown.
            if (isQqWalletInstalled()) {
                RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
                OrderRequester<JSONObject> requester = new OrderRequester<>(activity,
                        new OrderRequest(params),
                        new OrderRequester.OrderCallback<JSONObject>() {
                            @Override
                            public void onResult(boolean success, int code, String msg,
                                                 JSONObject data) {
                                if (success) {
                                    orderId = data.optString("order");
                                    recordOrder();
                                    openQqWalletUrl(data);

                                } else {
                                    // Code 4002 goes through the normal result path as
                                    // MARK_REPEAT. Any other failure shows a generic communication
                                    // error, not the server's msg.
                                    if (code == 4002) {
                                        handlePayResult(PayResult.MARK_REPEAT);
                                    } else {
                                        String errorMsg = getStringRes("m4399_rec_result_server_communication_error");
                                        showOrderError(errorMsg);
                                    }
                                }
                            }
                        });
                requester.requestWithMessage(getStringRes("m4399_rec_on_processing"));

            } else {
                Toast.makeText(activity, ResourceHelper.getString(
                        "m4399_rec_qq_wallet_not_support"), Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    private boolean isQqWalletInstalled() {
        // The fixed link is only resolved, to test whether any activity handles the mqqapi scheme;
        // it is never opened.
        final String testUrl = "mqqapi://forward/url?src_type=web&style=default&=1&version=1&url_prefix=aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmRleC5zaHRtbD9zY2hlbWE9bTQzOTlzZGs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHBfanVtcD0xJl93dj0xMDI3JnQ9MVYzZDY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(testUrl));
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        return !(componentName == null);
    }

    protected void openQqWalletUrl(JSONObject payInfo) {
        // The server url must start with mqqapi. A null body or any other url shows a
        // communication error, and no result is reported.
        if (payInfo != null && payInfo.optString("url", "").startsWith("mqqapi")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(payInfo.optString("url")));
            activity.startActivity(intent);

            // After 2000 the 9001 result is built with the channel hint as warm tips. Code 9001
            // leaves the saved order's state unchanged and unlocks the coupon as pending.
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String warmTips = getStringRes("m4399_rec_sms_hint_prefix")
                            + QqWalletPay.this.payConfig.info.hint;
                    String msg = getStringRes("m4399_rec_result_order_on_process");
                    PayResult result = new PayResult(payId, 9001, msg, orderId, warmTips);
                    handlePayResult(result);
                }
            }, 2000);

        } else {
            showOrderError(getStringRes("m4399_rec_result_server_communication_error"));
        }
    }

    public static class Factory implements BasePayHandler.Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new QqWalletPay(activity, payId);
        }
    }

}
