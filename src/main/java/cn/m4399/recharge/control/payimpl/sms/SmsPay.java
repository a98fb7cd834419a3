/*
 * Runs a payment that is confirmed by a text message. The order text and number come back from the
 * server in startPayment; the code sends that text, waits up to 45 seconds for the send to be
 * confirmed, then polls a server endpoint every 3 seconds for the captcha status until the same
 * deadline. All timing and state changes go through one main-looper handler, which is fed by a
 * broadcast receiver for the SMS send result and by FutureTasks run on a cached pool for the
 * polls. Progress and outcomes go to the CaptchaCallback given to setConfirmView, which must be
 * set before startPayment runs. After the user enters the code, validateCaptcha posts it and maps
 * the reply to result codes 4 to 7, and handleResult turns code 7 into a failed PayResult with
 * code 6002.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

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
import cn.m4399.recharge.utils.device.http.HttpRequester;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 通过短信支付的实现类
 */
public class SmsPay extends SmsBasePayImpl {
    // 倒计时限定45s
    private final long smsTimeoutMillis = 45000;
    /**
     * Absolute deadline on the elapsedRealtime clock, set once per payment in startPayment. Both
     * the send countdown and the later captcha polling test against it, so polling only gets
     * whatever is left of the 45 seconds.
     */
    private long mStopTime;
    /**
     * The same action string is used for the PendingIntent handed to SmsManager and for the
     * receiver's IntentFilter, which is how the send result reaches this class.
     */
    private final String sendSmsAction = "cn.m4399.recharge.concurrent.Action.Send_SMS";
    /**
     * Values of msg.what for the handler below. Each one is dispatched to its own private method.
     */
    private final int MSG_COUNTDOWN = 1;
    protected final int MSG_SEND_RESULT = 2;
    // 轮训验证码状态
    private final int MSG_POLL_CAPTCHA = 3;
    /**
     * 发送验证码结果
     */
    // 发送成功，RESULT_OK 是个常量 -1
    private final int RESULT_OK = -1;
    // 验证码获取失败
    private final int CAPTCHA_ERROR = -2;
    // 验证码获取失败
    private final int CAPTCHA_NETWORK_ERROR = -3;

    /**
     * 验证码校验结果
     */
    // 成功
    private final int CODE_VERIFIED = 4;
    // 彻底失败
    private final int RESULT_PAY_FAILED = 7;

    /**
     * Rebuilt on every registerSmsReceiver call and passed as the sent intent of sendTextMessage.
     */
    private PendingIntent sentIntent;
    /**
     * Non-null only between registerSmsReceiver and unregisterSmsReceiver. The null check in
     * unregisterSmsReceiver relies on this.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Every handler step and the validateCaptcha callbacks use this without a null check, so
     * setConfirmView has to be called before a payment starts.
     */
    private CaptchaCallback confirmView;

    public void setConfirmView(CaptchaCallback validCaptchaView) {
        this.confirmView = validCaptchaView;
    }

    // 短信支付执行状态
    private final int STATE_IDLE = 1;
    private final int STATE_SENDING = 2;
    private final int STATE_CAPTCHA_WAIT = 3;

    // 轮训验证码状态的线程，空闲一分钟后结束
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Replaced by a new task on each poll, because a FutureTask runs only once. Only the most
     * recent task is checked by onCaptchaPoll.
     */
    private FutureTask<Integer> captchaTask;
    /**
     * Used synchronously from the executor thread inside requestCaptcha, never on the main thread.
     */
    private final HttpRequester httpClient = HttpRequester.create();

    // 定时任务
    private final Handler mHandler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Runs on the main looper, so the countdown, the send result and the polls are
                    // all handled one at a time on the UI thread.
                    switch (msg.what) {
                        case MSG_COUNTDOWN:
                            onCountdownTick();
                            break;

                        case MSG_SEND_RESULT:
                            onSmsSent(msg.arg1);
                            break;

                        case MSG_POLL_CAPTCHA:
                            onCaptchaPoll();
                            break;

                        default:
                            break;

                    }
                    return false;
                }

                // 程序上倒计时，45 秒后停止检测
                private void onCountdownTick() {
                    Logger.verbose(mStopTime + ", "
                            + SystemClock.elapsedRealtime());
                    // Example: with a deadline 45000 ms after sending, ticks at 1 s, 2 s and so on
                    // refresh the UI about 44 times. The tick at 45 s finds the deadline reached
                    // and ends the send as a timeout.
                    if (mStopTime > SystemClock.elapsedRealtime()) {
                        confirmView.onCaptchaSending();
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // 发送超时了
                        onSendFinished(false,
                                getStringRes("m4399_rec_result_send_sms_timeout"));
                    }
                }

                private void onSmsSent(int resultCode) {
                    // Compared against -1, the value the platform uses for a successful send
                    // result code.
                    boolean sent = resultCode == RESULT_OK;
                    if (sent) {
                        onSendFinished(true, "");
                    } else {
                        onSendFinished(false,
                                getStringRes("m4399_rec_sms_send_error"));
                    }
                }

                private void onSendFinished(boolean sent, String tip) {
                    // Both outcomes first stop the receiver and any pending tick. This way a late
                    // broadcast or countdown message cannot start a second finish.
                    unregisterSmsReceiver();
                    mHandler.removeMessages(MSG_COUNTDOWN);
                    if (sent) {
                        Logger.verbose("Send Sms Finished and then poll the captcha");
                        captchaTask = new FutureTask<>(captchaCallable);
                        executor.execute(captchaTask);
                        // The first status check happens 3 seconds after the first request is
                        // started.
                        mHandler.sendEmptyMessageDelayed(MSG_POLL_CAPTCHA,
                                3 * 1000);
                    } else {
                        notifyResult(sent, tip);
                    }
                }

                private void onCaptchaPoll() {
                    Logger.verbose(mStopTime + ", "
                            + SystemClock.elapsedRealtime());
                    // Same deadline as the countdown. Example: if the send is confirmed 5 s in,
                    // polling continues for about 40 more seconds, roughly 13 checks.
                    if (mStopTime > SystemClock.elapsedRealtime()) {
                        // 如果任务已经结束，检查其结果
                        if (captchaTask.isDone()) {
                            int errorCode = 0;
                            try {
                                // get does not block here because isDone was true. If it throws,
                                // errorCode stays 0, which is not a final status, so polling
                                // simply continues.
                                errorCode = captchaTask.get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            // 3 表示验证码获取成功
                            if (errorCode == 3
                                    || errorCode == RESULT_OK
                                    || errorCode == CAPTCHA_ERROR
                                    || errorCode == CAPTCHA_NETWORK_ERROR) {
                                // 3, -1, -2 and -3 are the final statuses returned by the server.
                                // Here -1 is a server status that reuses the RESULT_OK value, and
                                // it counts as a failure.
                                if (errorCode == 3) {
                                    notifyResult(
                                            true,
                                            getStringRes("m4399_rec_sms_get_captcha_success"));
                                } else {
                                    notifyResult(
                                            false,
                                            getStringRes("m4399_rec_sms_get_captcha_failed"));
                                }
                                return;
                            }
                        }
                        // Reached when the task is unfinished or its status is not final. The UI
                        // is refreshed, a fresh request is started, and the next check is
                        // scheduled.
                        confirmView.onCaptchaSending();
                        // 否则就重新轮询一次
                        captchaTask = new FutureTask<>(captchaCallable);
                        executor.execute(captchaTask);
                        mHandler.sendEmptyMessageDelayed(MSG_POLL_CAPTCHA,
                                3 * 1000);
                    } else {
                        // Deadline passed without a final status, so the poll ends as a timeout
                        // failure.
                        notifyResult(
                                false,
                                getStringRes("m4399_rec_sms_get_captcha_timeout"));
                    }
                }

                // 通知结果
                private void notifyResult(boolean success, String tip) {
                    // Clears any pending poll, so no further checks run once a result has been
                    // reported.
                    mHandler.removeMessages(MSG_POLL_CAPTCHA);
                    confirmView.onCaptchaSent(success, tip);
                    // Success only informs the confirm view; the payment itself is settled later
                    // through validateCaptcha. A failure also ends the payment with code 6002 and
                    // a hint built from the pay type's info.
                    if (!success) {
                        String hint = getStringRes("m4399_rec_sms_hint_prefix")
                                + PayTypeLoader.getPayType(payId).info.hint;
                        PayResult result = new PayResult(payId,
                                6002, tip,
                                orderId, hint);
                        handlePayResult(result);
                    }
                }
            });

    /**
     * 通过接口轮询获取验证码状态，返回值： 3 获取成功，-1、-2、-3 获取失败，其他值继续轮询
     */
    private Callable<Integer> captchaCallable = new Callable<Integer>() {

        @Override
        public Integer call() throws Exception {
            return requestCaptcha();
        }

        // Runs on an executor thread and blocks on the HTTP post. It sends the same order, token,
        // uid and game_union fields that validateCaptcha sends, but without a code.
        private Integer requestCaptcha() throws Exception {
            HashMap<String, String> params = new HashMap<>();
            params.put("order", orderId);
            params.put("token", payInfo.getToken());
            params.put("uid", payInfo.getUid());
            params.put("game_union", RechargeSettings.getInstance()
                    .getGameUnion());
            JSONObject json = httpClient.postForJsonWithParams(
                    "https://m.payment.example/pay/sdk_pay_notify.php?ac=wocode",
                    params);
            Logger.verbose(
                    "Get captcha finished: https://m.payment.example/pay/sdk_pay_notify.php?ac=wocode"
                            + "\n" + params + "\n" + json);
            return parseStatus(json);
        }

        private Integer parseStatus(JSONObject json) {
            // A null reply or a missing stat gives 1, which is not a final status, so
            // onCaptchaPoll keeps polling. Example: {"stat":3} gives 3, which means success.
            return json == null ? 1 : json.optInt("stat", 1);
        }
    };

    public SmsPay(FragmentActivity activity, int payType) {
        super(activity, payType);
    }

    @Override
    protected RequestParams buildPayParams(String id, PayOrder order) {
        // Adds the device phone number from AppEnv to the parameters built by the base class.
        RequestParams params = super.buildPayParams(id, order);
        params.put("phone", AppEnv.getPhone());
        return params;
    }

    public void startPay(PayOrder order, PayCallback callback) {
        prepareAndPay(order, callback);
    }

    @Override
    protected void startPayment(JSONObject result) {
        // The deadline is set before sending so that the countdown and the later polling share one
        // 45 second window.
        mStopTime = smsTimeoutMillis + SystemClock.elapsedRealtime();

        registerSmsReceiver();

        SmsManager smsManager = SmsManager.getDefault();
        // optString returns an empty string for a missing key. If sendTextMessage throws, for
        // example on an empty destination number, the receiver and countdown are undone, failure
        // is shown and the order is cancelled.
        try {
            smsManager.sendTextMessage(result.optString("phone_num"), null,
                    result.optString("order_msg"), sentIntent, null);
            // The first countdown tick comes one second after the send call returns.
            mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            Logger.verbose("Send sms success, target: " + result.optString("phone_num")
                    + ", content: " + result.optString("order_msg"));
        } catch (Exception e) {
            unregisterSmsReceiver();
            mHandler.removeMessages(MSG_COUNTDOWN);
            confirmView.onCaptchaSent(false,
                    getStringRes("m4399_rec_sms_send_error"));
            cancelOrder();
        }
    }

    public void validateCaptcha(String captcha) {
        // The post runs asynchronously. Each branch below reports to confirmView with a result
        // code: 4 verified, 5 wrong code, 6 network problem, 7 payment failed.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("order", orderId);
        params.put("token", payInfo.getToken());
        params.put("uid", payInfo.getUid());
        params.put("game_union", RechargeSettings.getInstance().getGameUnion());
        params.put("code", captcha);
        Logger.verbose("https://m.payment.example/pay/sdk_pay_notify.php?ac=wocode"
                + "\n" + params);
        client.post("https://m.payment.example/pay/sdk_pay_notify.php?ac=wocode",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Logger.verbose("validateCaptcha, onSuccess: [ statusCode="
                                + statusCode + ", response=" + response + "]");
                        // A successful HTTP status with no JSON body is treated the same way as a
                        // network error (code 6).
                        if (response == null) {
                            confirmView.onCaptchaResult(
                                    false,
                                    6,
                                    getStringRes("m4399_rec_sms_validate_captcha_network_error"));
                            return;
                        }
                        // A missing stat becomes an empty string and falls into the failure
                        // branch. Only the exact text "success" counts as verified.
                        String status = response.optString("stat", "");
                        if (status.equals("success")) {
                            confirmView.onCaptchaResult(
                                    true,
                                    CODE_VERIFIED,
                                    getStringRes("m4399_rec_sms_validate_captcha_success"));
                        } else {
                            // Uses the server's error_msg when it is present and not null,
                            // otherwise a default failure text.
                            String errorMsg = response.isNull("error_msg") ? getStringRes("m4399_rec_sms_validate_captcha_failed")
                                    : response.optString("error_msg", "");
                            // 验证码出错了
                            if (!response.isNull("code")
                                    && response.optInt("code", 0) == 604) {
                                // Server code 604 is reported as 5 with a fixed tip, ignoring
                                // error_msg, so handleResult does not end the payment for it.
                                confirmView.onCaptchaResult(
                                        false,
                                        5,
                                        getStringRes("m4399_rec_sms_captcha_error_tip"));
                            } else {
                                // Any other failure is reported as 7, which handleResult turns
                                // into a final failed PayResult.
                                confirmView.onCaptchaResult(false,
                                        RESULT_PAY_FAILED, errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Logger.verbose("validateCaptcha, onFailure: [ statusCode="
                                + statusCode
                                + ", response="
                                + errorResponse
                                + "]");
                        // 网络出错
                        confirmView.onCaptchaResult(
                                false,
                                6,
                                getStringRes("m4399_rec_sms_validate_captcha_network_error"));

                    }

                    // Both onFailure variants, with a JSON error body or with a plain text one,
                    // report code 6.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Logger.verbose("validateCaptcha, onFailure: [ statusCode="
                                + statusCode
                                + ", response="
                                + responseString + "]");
                        confirmView.onCaptchaResult(
                                false,
                                6,
                                getStringRes("m4399_rec_sms_validate_captcha_network_error"));
                    }

                });
    }

    // 处理验证码校验结果，结果码为 7 时以失败结束支付
    public void handleResult(boolean success, int errorCode, String message) {
        // On success, showSmsTimer is called. On failure, only code 7 ends the payment; codes 5
        // and 6 produce no pay result here.
        if (success) {
            showSmsTimer();
        } else {
            if (errorCode == RESULT_PAY_FAILED) {
                String hint = getStringRes("m4399_rec_sms_hint_prefix")
                        + PayTypeLoader.getPayType(payId).info.hint;
                PayResult result = new PayResult(payId,
                        6002, message,
                        orderId, hint);
                handlePayResult(result);
            }
        }
    }

    public void registerSmsReceiver() {
        Context context = AppEnv.getAppContext();
        Intent intent = new Intent(sendSmsAction);
        // Request code 0 and flags 0 with the fixed action. The broadcast is matched by action
        // alone, not by any per-send data.
        sentIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultCode carries the send status that SmsManager sets on the broadcast. It
                // is passed as arg1 so that onSmsSent can compare it with -1.
                mHandler.obtainMessage(MSG_SEND_RESULT, getResultCode(), 0)
                        .sendToTarget();
            }
        };

        IntentFilter filter = new IntentFilter(sendSmsAction);
        // Registered on the application context, so unregisterSmsReceiver must use that same
        // context, which it does.
        context.registerReceiver(smsReceiver, filter);
    }

    public void unregisterSmsReceiver() {
        // The null guard makes repeated calls harmless. Both onSendFinished and the send-failure
        // path in startPayment call this.
        if (smsReceiver != null) {
            Context context = AppEnv.getAppContext();
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * createSmsPay returns the concrete type, which gives callers access to setConfirmView and
     * validateCaptcha without a cast.
     */
    public static class Factory implements BasePayHandler.Factory {

        @Override
        public BasePayHandler create(FragmentActivity activity, int payType) {
            return createSmsPay(activity, payType);
        }

        public SmsPay createSmsPay(FragmentActivity activity, int payType) {
            return new SmsPay(activity, payType);
        }
    }
}
