/*
 * Waits for an SMS-type payment to be confirmed while counting down on screen. The timer starts in
 * onStart from the remaining time and is cancelled in onStop. Each one-second tick sends a status
 * query for the porder and lowers the remaining time. A confirming server reply sends a success
 * result. A failure result is sent when the countdown ends, or when a query fails or returns
 * nothing after the time has run out. resultSent makes the listener receive at most one result,
 * and setResultListener must be called before the timer runs.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.listener.PayResultListener;
import cn.m4399.recharge.pay.PayTypeLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The fragment counting down while waiting for the sms payment result.
 */
public class SmsTimerFragment extends BaseFragment {
    /**
     * The pay type taken from the fragment type. It selects the channel and the variant of the
     * final result.
     */
    private int mId;
    private PayChannel payChannel;
    /**
     * The order id sent in each status query and put into every result.
     */
    private String porderId;

    private SmsCountdownTimer countdownTimer;
    /**
     * Time still to count, lowered by one second per tick. A restart after onStop continues from
     * this value, not from the total.
     */
    private long remainingMillis;
    /**
     * The whole timeout in ms, which is never zero after initFields.
     */
    private long totalMillis;

    private PayResultListener resultListener;
    /**
     * Set once any query gets a JSON reply. For pay type 39 it decides the message of the final
     * result.
     */
    private boolean hasResponse;
    /**
     * Set after the first result reaches the listener, so later replies, failed queries and the
     * timer's finish send nothing more.
     */
    private boolean resultSent;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId("m4399_rec_page_duanxin_timer"),
                container, false);
        initViews();

        return contentView;
    }

    /////////////////////////////////////////////////////////////////////
    //
    //                        Inflate UI
    //
    /////////////////////////////////////////////////////////////////////

    @Override
    protected void initFields() {
        mId = getFragType();
        payChannel = PayTypeLoader.getPayType(mId);
        porderId = getArguments().getString("porder");

        // MS.
        totalMillis = payChannel.info.timeout * 1000;
        if (0 == totalMillis) {
            totalMillis = 15000L;
        }
        remainingMillis = totalMillis;
    }

    @Override
    protected void initViews() {
        // Title.
        showTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new timer is built on each start from remainingMillis, so time already counted before
        // a stop is not counted again.
        countdownTimer =
                new SmsCountdownTimer(remainingMillis, 1000L);
        countdownTimer.start();
    }

    @Override
    public void onStop() {
        // Cancelling stops ticks and onFinish while the page is stopped, so no query or final
        // result is sent until onStart builds a new timer.
        countdownTimer.cancel();
        super.onStop();
    }

    /**
     * Must be set before the timer runs, because every result path calls the listener without a
     * null check.
     */
    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void showTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (null != title) {
            title.setText(payChannel.info.title);
        }
    }

    /**
     * Shows the remaining whole seconds highlighted within the timer string. For example, 12000 ms
     * left shows 12.
     */
    private void updateLeftTime() {
        TextView leftTime = (TextView) findViewByName("left_time_text");
        if (null != leftTime && hasTimeLeft()) {
            leftTime.setVisibility(View.VISIBLE);

            String leftSeconds = String.valueOf(remainingMillis / 1000);
            CharacterStyle[] attrs = {new ForegroundColorSpan(0xFFFF7F17)};
            String timerText = getStringByName("m4399_rec_duanxin_timer");

            leftTime.setText(StringUtils.highlight(leftSeconds,
                    timerText, attrs));
        }
    }

    private boolean hasTimeLeft() {
        return totalMillis > 1;
    }

    /**
     * Send request to server to ensure result.
     */
    private void inquirePayResult() {
        // One query is sent per tick. Replies arrive asynchronously and can come back after later
        // ticks.
        AsyncHttpClient querier = new AsyncHttpClient();
        String statusUrl = "https://pay.example/pay/sdk_pay_notify.php?ac=display&porder=" + porderId;
        Logger.verbose("inquiryPayResult, url: " + statusUrl);
        querier.get(statusUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.verbose(
                        "inquiryPayResult, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // A null JSON body is handled the same way as a failed query.
                if (null == response) {
                    onTimeout();
                } else {
                    handleInquiry(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.verbose(
                        "inquiryPayResult, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                onTimeout();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.verbose(
                        "inquiryPayResult, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                onTimeout();
            }
        });
    }

    private void handleInquiry(JSONObject jsonObject) {
        // The server has responded.
        hasResponse = true;

        // Success needs all three fields: upstat 1, order_stat "1" and stat "success". Any other
        // reply only records that the server answered and lets the countdown continue.
        if (jsonObject.optInt("upstat") == 1
                && jsonObject.optString("order_stat").equals("1")
                && jsonObject.optString("stat").equals("success")) {
            // The timer is cancelled so that onFinish does not also send a failure.
            countdownTimer.cancel();

            // success
            PayResult result = new PayResult(mId,
                    9000,
                    getResultMessage(9000),
                    porderId,
                    "");

            if (!resultSent) {
                resultListener.onResult(result);
                resultSent = true;
            }
        }
    }

    private void onTimeout() {
        // Failed queries are not reported while time remains. Only once remainingMillis has
        // reached zero does a failed query send result 7003 with the SMS hint.
        if (remainingMillis <= 0 && !resultSent) {
            // failed
            PayResult result = new PayResult(mId,
                    7003,
                    getResultMessage(7003),
                    porderId,
                    getHintMessage());

            resultListener.onResult(result);
            resultSent = true;
        }
    }

    private String getHintMessage() {
        // The hint is the prefix string followed by the channel's own hint text.
        String prefix = getStringByName("m4399_rec_sms_hint_prefix");
        return prefix + payChannel.info.hint;
    }

    /**
     * Chooses the result sent when the countdown ends. For pay type 39 it is 6002 if the server
     * answered without confirming, or 3002 with a no-response hint if it never answered. Any other
     * type gets 9002 with the channel hint.
     */
    private PayResult buildFinalResult() {
        PayResult result;
        if (mId == 39) {
            if (hasResponse) {
                String msg = getStringByName("m4399_rec_result_qq_failed");
                result = new PayResult(mId, 6002, msg,
                        porderId,
                        getHintMessage());
            } else {
                String prefix = getStringByName("m4399_rec_sms_hint_prefix");
                String suffix = getStringByName("m4399_rec_result_no_response_result");
                String msg = prefix + suffix;
                result = new PayResult(mId, 3002,
                        getResultMessage(3002),
                        porderId,
                        msg);
            }
        } else {
            // Failed.
            result = new PayResult(mId, 9002,
                    getResultMessage(9002),
                    porderId,
                    getHintMessage());
        }

        return result;
    }

    private class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The guard skips the final result if a success or a failed query was already
            // reported.
            if (!resultSent) {
                resultListener.onResult(buildFinalResult());
                resultSent = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses its own remainingMillis, lowered by 1000 per tick, instead of
            // millisUntilFinished. Once it reaches 0, further ticks do nothing, and a failed query
            // can then report the timeout through onTimeout.
            if (remainingMillis > 0) {
                // Ask the server for the result on each tick.
                inquirePayResult();

                remainingMillis -= 1000L;
                updateLeftTime();
            }
        }
    }
}
