/*
 * A button that asks the controller to send an SMS code and then runs a 60-second resend
 * countdown. On success, a Timer posts a message with what set to 1 every second to handler, which
 * shows the remaining seconds. When the count reaches zero, the handler stops the timer, restores
 * the label and colour, re-enables the button and calls the listener. On failure, the button is
 * re-enabled, the message is toasted and the listener is called at once. Each request replaces the
 * stored listener.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import cn.m4399.operate.control.accountcenter.AccountCenterController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class SendSmsButton extends Button {
    private TimerTask mTask;
    private Timer mTimer;
    private final int maxSeconds = 60;
    /**
     * Reset to maxSeconds each time a send succeeds, so a new countdown always starts from 60.
     */
    private int remainingSeconds = maxSeconds;
    private Context mContext;
    private CountdownListener listener;

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void requestSmsCode(AccountCenterController controller, String currentPhone, String code, CountdownListener listener) {
        setEnabled(false);
        this.listener = listener;
        controller.sendSmsCode(currentPhone, code, new AccountCenterController.SmsCallback() {
            @Override
            public void onSmsResult(boolean isSuc, String msg) {
                if (mContext != null) {
                    if (isSuc) {
                        mTimer = new Timer();
                        mTask = new TimerTask() {

                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's background thread, so each tick
                                // goes through handler to touch the button on the handler's
                                // thread.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        remainingSeconds = maxSeconds;
                        // A zero delay makes the first tick show 60 at once. Ticks then show 60
                        // down to 1, and the 61st tick, about 60 seconds later, ends the
                        // countdown.
                        mTimer.schedule(mTask, 0, 1000);
                    } else {
                        stopTimer();
                        setEnabled(true);
                        ToastUtils.show(mContext, msg);
                        SendSmsButton.this.listener.onCountdownFinished();
                    }
                }
            }
        });
    }

    /**
     * Both checks make this a no-op when no countdown has been scheduled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTimer = null;
        }
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs this button, and the
     * view updates below run there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (remainingSeconds > 0) {
                        setEnabled(false);
                        setText(String.format("重新获取(%s)", remainingSeconds));
                        setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_bind_hint")));
                        remainingSeconds--;
                    } else {
                        // The timer is stopped before the listener is called, so no further tick
                        // reaches the handler after the countdown is reported finished.
                        stopTimer();
                        listener.onCountdownFinished();
                        setEnabled(true);
                        setText("发送短信");
                        setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_bind_label_gray")));
                    }
                    break;
            }
        }
    };

    public interface CountdownListener {
        void onCountdownFinished();
    }
}
