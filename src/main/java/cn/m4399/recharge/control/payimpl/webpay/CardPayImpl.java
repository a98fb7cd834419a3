/*
 * Card-based web payment: it adds the card serial and password to the base order parameters and
 * opens a card pay web dialog wired to the shared pay callback. It then turns the JSON fetched
 * from the result URL into a pay result code. Results with code 9001 or 7001 get an extra tip
 * string before the base handler processes them.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.strategy.pay.CardPayStrategy;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.StringUtils;

import org.json.JSONObject;

public class CardPayImpl extends WebPayImpl {

    public static class CardPayImplFactory implements Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new CardPayImpl(activity, payId);
        }
    }

    public CardPayImpl(FragmentActivity context, int payChannel) {
        super(context, payChannel);
        // Replaces the WebPayStrategy that the WebPayImpl constructor has just set.
        payStrategy = new CardPayStrategy();
    }

    @Override
    protected RequestParams buildPayParams(String cardId, PayOrder order) {
        // Keeps every base parameter and adds the card serial as kastr and its password as kapwd.
        RequestParams params = super.buildPayParams(cardId, order);
        params.put("kastr", order.getSerial());
        params.put("kapwd", order.getPassword());
        return params;
    }

    @Override
    public void showPayDialog(int channel, String url) {
        CardPayWebDialog payWebDialog = CardPayWebDialog.newInstance(url);
        payWebDialog.setPayCallback(payCallback);
        payWebDialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    protected void onResultFetched(String redirectUrl, JSONObject responseMessage) {

        int resultCode = 7001;
        String message = "";

        // A msg= in the redirect URL blocks the success branch even when the JSON reports success,
        // and it also decides between 9001 and 7001.
        boolean containsMessage = StringUtils.contains(redirectUrl, "msg=");

        // With no JSON the message stays empty, and handlePayResult then adds the card error tip.
        if (null == responseMessage) {
            resultCode = 7001;
        } else if (responseMessage.optString("stat").equals("success")
                && responseMessage.optString("order_stat").equals("1") && !containsMessage) {
            resultCode = 9000;
            message = getResultMessage(resultCode);
        } else if (containsMessage && StringUtils.contains(redirectUrl, "card-99")) {
            // Example: a redirect URL that holds both msg= and card-99 yields 9001, whatever stat
            // or order_stat say.
            resultCode = 9001;
            message = getResultMessage(resultCode);
        } else if (containsMessage) {
            resultCode = 7001;
            message = responseMessage.has("msg") && !responseMessage.isNull("msg")
                    ? responseMessage.optString("msg") : getResultMessage(resultCode);
        } else {
            // Neither success nor msg= gives code 0 with an empty message. For example, stat
            // success with order_stat 0 lands here.
            resultCode = 0;
        }

        PayResult result = new PayResult(payId, resultCode, message, orderId, null);
        handlePayResult(result);
    }

    @Override
    public void handlePayResult(PayResult result) {

        // Tips are set on 9001 and 7001 results from any source, dialog callbacks included, before
        // the base handler runs.
        if (result.getCode() == 9001) {
            result.setExtra(BasePayHandler.getStringRes("m4399_rec_card_delay_tips"));

        } else if (result.getCode() == 7001) {
            result.setExtra(BasePayHandler.getStringRes("m4399_rec_card_error_tips"));
        }

        super.handlePayResult(result);
    }
}
