/*
 * Default web payment: it opens the normal pay web dialog with the shared pay callback and maps
 * the JSON fetched from the result URL to a pay result. It keeps the base WebPayStrategy and the
 * base order parameters unchanged.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.utils.device.StringUtils;

import org.json.JSONObject;

public class NormalPayImpl extends WebPayImpl {

    public static class NormalPayImplFactory implements Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new NormalPayImpl(activity, payId);
        }
    }

    public NormalPayImpl(FragmentActivity context, int payChannel) {
        super(context, payChannel);
    }

    @Override
    public void showPayDialog(int channel, String url) {
        NormalPayWebDialog payWebDialog = NormalPayWebDialog.newInstance(false, url);
        payWebDialog.setCallback(payCallback);
        payWebDialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    protected void onResultFetched(String redirectUrl, JSONObject responseMessage) {

        int resultCode = 7001;
        String message = "";

        boolean containsMessage = StringUtils.contains(redirectUrl, "msg=");

        if (null == responseMessage) {
            // Unlike the card flow, a missing JSON body still carries the default 7001 message.
            resultCode = 7001;
            message = getResultMessage(resultCode);
        } else if (responseMessage.optString("stat").equals("success")
                && responseMessage.optString("order_stat").equals("1") && !containsMessage) {
            // Success needs stat success, order_stat 1 and no msg= in the redirect URL. A URL with
            // msg= falls to the 7001 branch even when the JSON reports success.
            resultCode = 9000;
            message = getResultMessage(resultCode);
        } else if (containsMessage) {
            resultCode = 7001;
            // Prefers a non-null msg field from the server and otherwise uses the default 7001
            // text.
            message = responseMessage.has("msg") && !responseMessage.isNull("msg")
                    ? responseMessage.optString("msg") : getResultMessage(resultCode);
        } else {
            // Code 0 goes out with an empty message.
            resultCode = 0;
        }

        PayResult result = new PayResult(payId, resultCode, message, orderId, null);
        handlePayResult(result);
    }
}
