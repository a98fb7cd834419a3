/*
 * Pays by sending one SMS from the device to the number in the order reply, and treats a confirmed
 * send as the start of payment. startPayment registers a broadcast receiver for the send result,
 * shows a progress dialog and starts a one-second polling timer. Whichever comes first, the send
 * broadcast or about eleven seconds of polling, calls finishSending. finishSending removes the
 * receiver, the dialog and the timer, then either starts the SMS countdown or reports a failure.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;

import org.json.JSONObject;

/**
 * 发短信直接支付的实现。
 */
public class SmsSendPayImpl extends SmsBasePayImpl {
    // 发送短信广播
    private BroadcastReceiver sentReceiver;
    /**
     * The system fires this PendingIntent with the send result, and sentReceiver picks it up.
     */
    private PendingIntent sentIntent;

    private FtnnProgressDialog progressDialog;

    private int retryCount = 0;
    /**
     * Set by the receiver once a result arrives, which stops further polling; also set by the
     * timeout.
     */
    private boolean timedOut = false;

    /**
     * Created without a Looper, so it runs on the thread that built this object. what 1 carries
     * the send result code in arg1; what 3 is the timeout tick.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishSending(msg.arg1);
                    break;
                case 3:
                    // Each tick reschedules itself until retryCount reaches 10. Ticks at 1 s
                    // through 10 s raise it from 0 to 10, and the tick at about 11 s times out
                    // with status 5. If a result has already arrived, the loop simply stops.
                    if (retryCount < 10) {
                        if (!timedOut) {
                            retryCount++;
                            mHandler.sendEmptyMessageDelayed(3, 1000);
                        }
                    } else {
                        timedOut = true;
                        finishSending(5);
                    }
                    break;
            }
            return false;
        }
    });

    private void finishSending(int status) {
        unregisterSentReceiver();
        progressDialog.dismiss();
        // Removing pending ticks stops the timeout from finishing a second time after the
        // broadcast result.
        mHandler.removeMessages(3);
        if (status == Activity.RESULT_OK) {
            onSmsSent();
        } else {
            // Status 5 comes from the timeout. Any other status, a failing result code or 6 from
            // an exception, gets the generic send error, and the status itself becomes the
            // PayResult code.
            String error = status == 5 ?
                    getStringRes("m4399_rec_result_send_sms_timeout") :
                    getStringRes("m4399_rec_sms_send_error");
            handlePayResult(new PayResult(payId, status, error, orderId, null));
        }
    }

    protected void onSmsSent() {
        showSmsTimer();
    }

    public SmsSendPayImpl(FragmentActivity activity, int payId) {
        super(activity, payId);
    }

    @Override
    protected void startPayment(JSONObject data) {
        // 注册广播
        registerSentReceiver();

        SmsManager smsManager = SmsManager.getDefault();
        progressDialog = FtnnProgressDialog.createAndShow(activity,
                getStringRes("m4399_rec_on_recharging"));
        try {
            // 启动发送超时计时
            mHandler.sendEmptyMessageDelayed(3, 1000);
            smsManager.sendTextMessage(
                    data.optString("phone_num"), // 目标号码
                    null, // 服务中心号码，使用默认
                    data.optString("order_msg"), // 短信内容
                    sentIntent,// 发送广播，等待短信发送结果
                    null);// 不监听送达状态
        } catch (Exception e) {
            // A thrown send finishes at once with status 6; finishSending also unregisters the
            // receiver that was just registered.
            finishSending(6);
            Logger.wtf("An error occured when send sms, maybe system intercept it: " +
                    e.getMessage());
        }
    }

    /**
     * 注册用于短信发送回执监听的广播，并绑定发送事件。
     */
    protected void registerSentReceiver() {
        String sentAction = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(sentAction);
        this.sentIntent = PendingIntent.getBroadcast(activity, 0, sentIntent, 0);

        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        code = Activity.RESULT_OK;
                        break;
                    default:
                        code = getResultCode();
                        break;
                }
                // Marks the send as answered, so the polling loop stops at its next tick.
                timedOut = true;

                // Posting through mHandler makes finishSending run in the handler's message loop
                // rather than inside onReceive.
                mHandler.obtainMessage(1, code, 0).sendToTarget();
            }
        };
        IntentFilter iFilter = new IntentFilter(sentAction);
        activity.registerReceiver(sentReceiver, iFilter);
    }

    /**
     * 注销注册的广播
     */
    protected void unregisterSentReceiver() {
        if (sentReceiver != null) {
            activity.unregisterReceiver(sentReceiver);
        }
    }

    public static class SmsSendPayFactory implements Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new SmsSendPayImpl(activity, payId);
        }
    }
}
