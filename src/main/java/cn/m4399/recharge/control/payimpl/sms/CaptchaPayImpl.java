/*
 * Runs a captcha-confirmed SMS payment in two rounds: first an order request, then a separate POST
 * that checks the code the user typed. The first round goes through the base pay flow started by
 * onCaptchaRequested; its startPayment and showOrderError report whether the captcha was sent to
 * the CaptchaCallback. validateCaptcha then reports a boolean and a status to that same callback,
 * and onCaptchaResult turns them into the SMS timer or a failed pay result. setConfirmView must be
 * called first, since each of these steps dereferences confirmView.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.PayTypeLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.fragment.concrete.confirm.CaptchaCallback;
import cn.m4399.recharge.utils.device.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

public class CaptchaPayImpl extends SmsBasePayImpl {

    /**
     * Statuses passed to the callback are 4 on success and 7 on a server-side rejection; 5 and 6
     * are written inline for one specific error code and for network or empty replies.
     */
    private final int successStatus = 4;
    private final int failureStatus = 7;

    private CaptchaCallback confirmView;

    public CaptchaPayImpl(FragmentActivity activity, int payId) {
        super(activity, payId);
    }

    public void setConfirmView(CaptchaCallback confirmView) {
        this.confirmView = confirmView;
    }

    @Override
    protected RequestParams buildPayParams(String channel, PayOrder order) {
        // Same order parameters as the other SMS channels, plus the device phone from AppEnv.
        RequestParams params = super.buildPayParams(channel, order);
        params.put("phone", AppEnv.getPhone());
        return params;
    }

    public void onCaptchaRequested(PayOrder payOrder, PayCallback payCallback) {
        // 获取验证码
        prepareAndPay(payOrder, payCallback);
    }

    @Override
    protected void startPayment(JSONObject jo) {
        // Here a successful order only means the captcha was sent, so no payment starts yet and
        // the reply JSON is not used.
        confirmView.onCaptchaSent(true, getStringRes("m4399_rec_sms_get_captcha_success"));
    }

    @Override
    public void showOrderError(String error) {
        // Runs the base error handling, then also reports a failed send to the captcha view with a
        // fixed tip rather than the server's error text.
        super.showOrderError(error);

        String tip = getStringRes("m4399_rec_sms_liandong_get_captcha_failed");
        confirmView.onCaptchaSent(false, tip);
    }

    public void validateCaptcha(String userInput) {
        AsyncHttpClient client = new AsyncHttpClient();
        String requestUrl = "https://pay.example/pay/sdk_pay_notify.php?ac=umcode";

        RequestParams params = new RequestParams();
        // orderId and payInfo are filled by the earlier order request, so this must follow a
        // successful onCaptchaRequested round.
        params.put("order", orderId);
        params.put("token", payInfo.getToken());
        params.put("uid", payInfo.getUid());
        params.put("game_union", RechargeSettings.getInstance().getGameUnion());
        params.put("code", userInput);

        // 参数含 token，不写入日志
        Logger.verbose(requestUrl);

        client.post(requestUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.verbose("validateCaptcha, onSuccess: [ statusCode=" + statusCode +
                        ", response=" + response + "]");
                // An empty body is treated the same as a network failure, with status 6.
                if (response == null) {
                    confirmView.onCaptchaResult(false, 6, getStringRes("m4399_rec_sms_validate_captcha_network_error"));
                } else if (response.optString("stat", "").equals("success")) {
                    confirmView.onCaptchaResult(true, successStatus, getStringRes("m4399_rec_sms_validate_captcha_success"));
                } else {
                    String message;
                    // isNull is true both when msg is missing and when it is JSON null; either way
                    // the generic failure text is used.
                    if (response.isNull("msg")) {
                        message = getStringRes("m4399_rec_sms_validate_captcha_failed");
                    } else {
                        message = response.optString("msg", "");
                    }

                    // This one error code string is singled out as status 5 with the captcha error
                    // tip; every other failure carries status 7 and the server's message.
                    if (response.optString("code", "").equals("86811323")) {
                        confirmView.onCaptchaResult(false, 5, getStringRes("m4399_rec_sms_captcha_error_tip"));
                    } else {
                        confirmView.onCaptchaResult(false, failureStatus, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Logger.verbose("validateCaptcha, onFailure: [ statusCode=" + statusCode +
                        ", response=" + errorResponse + "]");
                confirmView.onCaptchaResult(false, 6, getStringRes("m4399_rec_sms_validate_captcha_network_error"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.verbose("validateCaptcha, onFailure: [ statusCode=" + statusCode +
                        ", response=" + responseString + "]");
                confirmView.onCaptchaResult(false, 6, getStringRes("m4399_rec_sms_validate_captcha_network_error"));
            }
        });
    }

    /**
     * True starts the SMS countdown. On false, only status 7 ends the payment, with code 6002 and
     * the channel's SMS hint; statuses 5 and 6 produce no pay result here.
     */
    public void onCaptchaResult(boolean result, int status, String msg) {
        if (result) {
            showSmsTimer();
        } else {
            if (status == failureStatus) {
                // 失败则显示手机号计费提示
                String smsHint = getStringRes("m4399_rec_sms_hint_prefix") +
                        PayTypeLoader.getPayType(payId).info.hint;
                handlePayResult(new PayResult(payId, 6002, msg, orderId, smsHint));
            }
        }
    }

    /**
     * create returns the BasePayHandler type, while newInstance returns the concrete type, which
     * exposes setConfirmView and validateCaptcha.
     */
    public static class CaptchaPayFactory implements Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return newInstance(activity, payId);
        }

        public CaptchaPayImpl newInstance(FragmentActivity activity, int payId) {
            return new CaptchaPayImpl(activity, payId);
        }
    }

}
