/*
 * Pays from an account balance kept in a static field that setBalance updates and resetBalance
 * restores. Before any order is placed, canPayLocally adds a balance check to the strategy check
 * by comparing the order amount with that balance. doPay posts the shared order form to an
 * exchange endpoint, and the reply becomes the final result at once. The result is 9000 when
 * order_stat is 1 and stat is success, 7002 with the server message for any other reply, and 7003
 * when the data is null.
 */
package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.strategy.pay.WebPayStrategy;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.json.JSONObject;

public class YoubiPay extends BasePayHandler {

    public static class Factory implements BasePayHandler.Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new YoubiPay(activity, payId);
        }
    }

    /**
     * Shared by every YoubiPay instance, and it starts as this marker string. resetBalance puts
     * the same marker back.
     */
    protected static String balance = "UninquiryYoubi";

    public YoubiPay(FragmentActivity activity, int payId) {
        super(activity, payId);

        payStrategy = new WebPayStrategy();
    }

    /**
     * 检查游币余额是否足够
     */
    @Override
    protected boolean canPayLocally() {
        // The balance is checked only after the strategy accepts the order.
        if (super.canPayLocally()) {
            return checkYoubiSufficient(payInfo.getMoney());
        }
        return false;
    }

    private boolean checkYoubiSufficient(String money) {
        boolean sufficient = true;
        // Both strings are parsed with a 0.0 fallback. For example, a balance of "12.5" passes
        // money "10", but money "20" shows the not-sufficient toast and stops the pay.
        double available = StringUtils.parseDouble(getBalance(), 0.0);
        double price = StringUtils.parseDouble(money, 0.0);
        if (price > available) {
            ToastHelper.showResource(activity,
                    ResourceHelper.getStringId("m4399_rec_youbi_not_sufficient"), 2000);
            sufficient = false;
        }

        return sufficient;
    }

    @Override
    public boolean doPay() {
        if (!super.doPay()) {
            // The form is the same one the other channels send; only the endpoint and the progress
            // message differ.
            RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
            OrderRequester<JSONObject> orderRequester = new OrderRequester<>(activity,
                    new OrderRequest("https://pay.example/pay/sdk_pay_notify.php?ac=exchange",
                            params),
                    new OrderRequester.OrderCallback<JSONObject>() {
                        @Override
                        public void onResult(boolean success, int code, String msg,
                                             JSONObject data) {
                            Logger.verbose(success + ": " + code + ": " + data);
                            if (success) {
                                // The order number is read from ordernum here, not from order as
                                // in the other channels.
                                orderId = data.optString("ordernum", "");
                                recordOrder();
                                handleExchangeResult(data);
                            } else {
                                if (code == 4002) {
                                    // Code 4002 becomes MARK_REPEAT; other failures show the
                                    // server's msg.
                                    handlePayResult(PayResult.MARK_REPEAT);
                                } else {
                                    showOrderError(msg);
                                }
                            }
                        }
                    }
            );
            orderRequester.requestWithMessage(getStringRes("m4399_rec_exchanging_youbi"));
        }

        return true;
    }

    private void handleExchangeResult(JSONObject data) {
        /*
         * handle pay-session
         */
        int resultCode;
        String resultMsg;

        // Null data gives 7003 and clears orderId.
        if (data == null) {
            resultCode = 7003;
            resultMsg = null;
            orderId = "";
        } else if (data.optString("order_stat").equals("1")
                && data.optString("stat").equals("success")) {
            resultCode = 9000;
            orderId = data.optString("ordernum");
            resultMsg = null;
        } else {
            // Any other reply gives 7002, takes orderId from the order key, and uses the server
            // msg. A missing msg is an empty string rather than null, so it is not replaced by the
            // default text.
            resultCode = 7002;
            orderId = data.optString("order");
            resultMsg = data.optString("msg");
        }

        // Only the branches that left the message null take the default text from
        // PayResult.messageOf.
        if (resultMsg == null) {
            resultMsg = getResultMessage(resultCode);
        }

        handlePayResult(new PayResult(payId, resultCode, resultMsg, orderId, null));
    }

    /**
     * Static accessors, so the balance can be read and set without a handler instance.
     */
    public static String getBalance() {
        return balance;
    }

    public static void setBalance(final String balance) {
        YoubiPay.balance = balance;
    }

    public static void resetBalance() {
        balance = "UninquiryYoubi";
    }

}
