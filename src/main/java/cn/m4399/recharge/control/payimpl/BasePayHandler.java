/*
 * Runs one pay channel's flow for an Android screen; a subclass sets a PayStrategy and overrides
 * doPay to place the server order, and this class supplies the shared steps. validateIdcard posts
 * an identity check, and only an ok answer leads to prepareAndPay. prepareAndPay stores the order
 * and host callback, runs checkCanPay, locks a coupon when one applies, and then calls doPay.
 * Subclasses report the outcome through handlePayResult, which updates the saved order, shows a
 * result page or closes the activity, calls release, unlocks the coupon and posts the result to
 * RechargeManager.payCallback on the main thread. payInfo, fragmentHost and orderId are shared
 * state that must be set before handlePayResult, recordOrder or showSmsTimer run.
 */
package cn.m4399.recharge.control.payimpl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.operate.ui.widget.CommonAlertDialog;
import cn.m4399.recharge.RechargeManager;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.pay.PayStrategy;
import cn.m4399.recharge.model.CouponHelper;
import cn.m4399.recharge.model.HistoryOrder;
import cn.m4399.recharge.model.Money;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.listener.PayResultListener;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.pay.order.OrderManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.fragment.other.PayResultFragment;
import cn.m4399.recharge.ui.fragment.other.SmsTimerFragment;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BasePayHandler {
    /**
     * Creates a pay handler for the given pay id.
     */
    public interface Factory {
        /**
         * Each shown subclass has a nested Factory whose create just calls that subclass's
         * constructor with the same two arguments.
         */
        BasePayHandler create(FragmentActivity activity, int payId);
    }

    /**
     * Serves as the Context for dialogs, toasts, layout inflation and intents, and is the activity
     * closed when the result code is 6001.
     */
    protected FragmentActivity activity;
    /**
     * Set by prepareAndPay. It receives the result fragment through onFinish and the SMS timer
     * fragment through onNext, so it must be set before either page is shown.
     */
    protected PayCallback fragmentHost;

    /**
     * Looked up once by payId when the handler is built. It supplies the instruction text, coupon
     * support and the amount list that the amount getters read.
     */
    protected PayChannel payConfig;
    /**
     * The order being paid, assigned in prepareAndPay. buildPayParams callers, recordOrder and the
     * coupon unlock in handlePayResult all read it.
     */
    protected PayOrder payInfo;

    protected int payId;
    /**
     * The server's order number, which subclasses copy from the order response before calling
     * recordOrder. It keys the saved order for later state updates and removal.
     */
    protected String orderId;

    /**
     * Left unset here; each subclass constructor assigns it, and canPayLocally needs it.
     */
    protected PayStrategy payStrategy;

    /*
     * Dialog
     */
    private FtnnProgressDialog progressDialog;

    public BasePayHandler(FragmentActivity activity, int payId) {
        this.activity = activity;
        this.payId = payId;

        payConfig = PayTypeLoader.getPayType(payId);
    }

    /**
     * The base version does nothing and returns false. Every shown subclass calls it first, does
     * its work only when it returns false, and then returns true itself.
     */
    protected boolean doPay() {
        return false;
    }

    protected boolean canPayLocally() {
        // The local pre-check is delegated to the channel's strategy with the stored order, so
        // payInfo must already be assigned.
        return payStrategy.canPay(activity, payInfo, payId);
    }

    /**
     * Returns true if the pay flow stops here.
     */
    protected boolean checkCanPay() {
        // A channel with instruction text never proceeds: the dialog is shown and true is
        // returned. Otherwise the flow goes on only when canPayLocally passes.
        if (payConfig.hasInstruction()) {
            showInstructionDialog(payConfig.info.instruction);
        } else {
            if (canPayLocally()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the shared order form; the shown subclasses pass their payId as the channel string.
     * sdk_sign is computed by payInfo.encode on that same channel, so the channel sent and the
     * channel signed stay the same.
     */
    protected RequestParams buildPayParams(String channel, PayOrder payInfo) {
        RequestParams params = new RequestParams();
        params.put("pay_type", channel);
        params.put("uid", payInfo.getUid());
        params.put("uname", payInfo.getUserName());
        params.put("token", payInfo.getToken());
        params.put("server", payInfo.getServer());
        params.put("game_union", RechargeSettings.getInstance().getGameUnion());
        params.put("game_name", RechargeSettings.getInstance().getGameName());
        params.put("mark", payInfo.getPayMark());
        params.put("pay_money", payInfo.getMoney());
        params.put("jelock", "1");
        // Spaces are stripped from the subject before it is sent.
        params.put("subject", payInfo.getSubject().replace(" ", "").replace(" ", ""));
        params.put("sdk_sign", payInfo.encode(channel));
        params.put("phone", AppEnv.getPhone());
        params.put("device", AppEnv.getInstance().getDeviceInfo());
        return params;
    }

    /**
     * Only statusOk and idcardNone are compared in handleValidateResponse. Any other stat value,
     * including the remaining constants declared here, falls to the plain message dialog.
     */
    private final String statusOk = "ok";
    private final String idcardLess8 = "idcard_less_8";
    private final String idcardLess8Money = "idcard_less_8_money";
    private final String idcardLess18 = "idcard_less_18";
    private final String idcardLess18Money = "idcard_less_18_money";
    private final String idcardMore18 = "idcard_more_18";
    private final String idcardMore18Money = "idcard_more_18_money";
    private final String idcardNone = "idcard_none"; // No idcard

    /**
     * These are the coupon-unlock states that mapResultCode derives from a result code.
     */
    protected final int payStatePaid = 0;
    protected final int payStateFailed = 1;
    protected final int payStateCanceled = 2;
    protected final int payStatePending = 3;

    /**
     * Save order to order history.
     */
    protected void recordOrder() {
        // orderId must already hold the server order number; the pay id is stored as a string next
        // to it.
        HistoryOrder porder = payInfo.toHistoryOrder(String.valueOf(payId), orderId);
        OrderManager.getInstance().save(porder);
    }

    protected void cancelOrder() {
        // Removes the saved order keyed by orderId. WeChatPay does this when the user cancels.
        OrderManager.getInstance().remove(orderId);
    }

    /**
     * Validate idcard for the pay amount, paying on success.
     *
     * @param orderOrigin The order to pay.
     * @param callback    The pay result callback, it's {@link PayCallback}
     */
    public void validateIdcard(final PayOrder orderOrigin, final PayCallback callback) {
        // Request validating idcard
        RequestParams params = new RequestParams();
        // Only the identity and amount fields go to the check; the full signed order form is built
        // later by the subclass's doPay.
        params.put("uid", orderOrigin.getUid());
        params.put("uname", orderOrigin.getUserName());
        params.put("token", orderOrigin.getToken());
        params.put("game_union", RechargeSettings.getInstance().getGameUnion());
        params.put("pay_money", orderOrigin.getMoney());

        // The request is asynchronous, and the callbacks below run later. Only an ok stat
        // continues the pay, with the same order and callback.
        new AsyncHttpClient().post("https://pay.example/pay/sdk_pay_notify.php?ac=check_idcard", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is kept in a field so that onFinish, which runs after both
                        // success and failure, can dismiss it.
                        progressDialog = FtnnProgressDialog.createAndShow(activity,
                                ResourceHelper.getString("m4399_rec_on_processing"));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.verbose("validateUrl, onSuccess: [ statusCode="
                                + statusCode + ", response=" + response + "]");
                        // A success with no parsed body gets a different message from a transport
                        // failure.
                        if (response != null) {
                            handleValidateResponse(response);

                        } else {
                            ToastUtils.show(activity,
                                    getStringRes("m4399_rec_validate_failure_neterror"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.verbose("validateUrl, onFailure: [ statusCode="
                                + statusCode + ", errorResponse=" + errorResponse + "]");

                        showNetError();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Logger.verbose("validateUrl, onFailure: [ statusCode="
                                + statusCode + ", responseString=" + responseString + "]");

                        showNetError();
                    }

                    private void showNetError() {
                        ToastUtils.show(activity,
                                getStringRes("m4399_rec_validate_failure_check_net"));
                    }

                    private void handleValidateResponse(JSONObject response) {
                        // optString gives an empty string for a missing key, so a reply without
                        // stat or msg goes to the last branch, with an empty title.
                        final String stat = response.optString("stat");
                        final String msg = response.optString("msg");
                        if (statusOk.equals(stat)) {
                            prepareAndPay(orderOrigin, callback);
                        } else if (idcardNone.equals(stat)) {
                            // The positive button opens CommonActivity with fragment_type 1,
                            // is_ban_close true and show_cancel true. Nothing here resumes the pay
                            // afterwards, so the user must start it again.
                            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                            builder.setTitle(msg)
                                    .setNegativeButton(getStringRes("m4399_rec_cancel"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setPositiveButton(
                                            ResourceHelper.getString("m4399_ope_bind_sure"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(activity, CommonActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("fragment_type", 1);
                                                    bundle.putBoolean("is_ban_close", true);
                                                    bundle.putBoolean("show_cancel", true);
                                                    intent.putExtras(bundle);
                                                    activity.startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.create().show();
                        } else {
                            // Any other stat shows the server's msg in a cancelable dialog with
                            // only a close button, and the pay stops there.
                            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                            builder.setTitle(msg).setNegativeButton(getStringRes("m4399_rec_ins_close"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(true);
                            builder.create().show();
                        }
                    }
                });
    }

    protected void prepareAndPay(final PayOrder payInfo, final PayCallback fragmentHost) {
        // The arguments overwrite the handler's fields before any check, so all later result
        // handling uses this order and this host.
        this.payInfo = payInfo;
        this.fragmentHost = fragmentHost;

        // True means an instruction dialog or a strategy refusal has already ended this attempt.
        if (checkCanPay()) {
            return;
        }

        // Lock coupon and pay then.
        CouponHelper coupons = this.payInfo.getCouponHelper();
        Logger.verbose("lockCoupon ?: [%s, %s]",
                coupons.isUsingAvailable(), coupons.getUsingIndex());
        // A coupon is locked only when the order uses one and the channel config accepts coupons
        // for this amount. Otherwise doPay runs at once.
        boolean couponLockable = payConfig != null && this.payInfo.isCouponUsed()
                && payConfig.supportsCoupon(this.payInfo.getMoney());
        if (couponLockable) {
            Logger.verbose("Will use coupon ?: [%s, %s]",
                    coupons.getUsingIndex(), coupons.getUsingCoupon());
            final FtnnProgressDialog consumingDialog = FtnnProgressDialog.createAndShow(
                    activity, ResourceHelper.getString(
                            "m4399_rec_coupon_consuming_message")
            );
            // All pay session after locking coupon
            coupons.lockCoupon(this.payInfo, new ResponseCallback() {
                @Override
                public void onResult(AsyncResult asyncResult) {
                    // doPay runs only after the lock is confirmed. A failed lock shows its message
                    // and stops, and the consuming dialog is dismissed in both cases.
                    if (asyncResult.getResult()) {
                        doPay();
                    } else {
                        Toast.makeText(activity, asyncResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    consumingDialog.dismiss();
                }
            });

            // Returning here keeps doPay from also running straight away; the lock callback owns
            // the next step.
            return;
        }

        doPay();
    }

    protected void showInstructionDialog(String instruction) {
        final String title = String.format(getStringRes("m4399_rec_mt_title"),
                getStringRes("m4399_rec_mt_channel"));

        // Append instruction content into view
        ViewGroup v = (ViewGroup) LayoutInflater.from(activity)
                .inflate(ResourceHelper.getLayoutId("m4399_rec_dialog_instruction"), null);
        // The view is checked before use, and the text passes through StringUtils.toHalfWidth
        // before display.
        TextView instructionView = (TextView) v.findViewById(getViewId("instruction"));
        if (instructionView != null) {
            instructionView.setText(StringUtils.toHalfWidth(instruction));
        }

        // Show the instruction dialog
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        // Only a cancel button is offered, so showing instructions always ends this pay attempt.
        builder.setMessageView(v).setTitle(title).setNegativeButton(
                getStringRes("m4399_rec_call_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {   // 取消
                        dialog.dismiss();
                    }
                }
        );
        builder.create().show();
    }

    /**
     * Return available amount <br />
     * Return -1 if this payInfo channel not able to pay based on this availableRefer.<br />
     */

    public final int getAvailableAmount() {
        // Reads the PayOrder singleton rather than payInfo, so it can be called before
        // prepareAndPay. With excess support, a ranged list gives the larger of its minimum and
        // the request, and a fixed list gives ceilValue of the request. Without excess support,
        // the request is returned only if allowed, otherwise -1. For example, a ranged list with
        // minimum 10 turns a request of 6 into 10 and leaves 15 as 15.
        boolean force = RechargeSettings.getInstance().isSupportExcess();
        boolean hasSubject = !TextUtils.isEmpty(PayOrder.getInstance().getSubject());
        int refer = PayOrder.getInstance().getRawMoney();
        Logger.verbose("hasCommodity: %s, refer: %s", hasSubject, refer);

        Money money = new Money(payConfig.info.amountList);
        int available = money.getMin();
        if (force) {
            if (money.hasRange()) {
                available = available > refer ? available : refer;
            } else {
                available = money.ceilValue(refer);
            }

        } else {
            available = !money.isAllowed(refer) ? -1 : refer;
        }

        return available;
    }

    /**
     * Return default amount <br />
     * Return -1 if this payInfo channel not able to pay based on this availableRefer.<br />
     */
    public final int getDefaultAmount() {
        // With excess support, a ranged list always gives its maximum and a fixed list gives
        // nextValue of the request. Without it, the request stands if allowed, otherwise -1. For
        // example, a ranged list with maximum 500 and a request of 30 gives 500.
        boolean force = RechargeSettings.getInstance().isSupportExcess();
        int refer = PayOrder.getInstance().getRawMoney();

        Money money = new Money(payConfig.info.amountList);
        int max = money.getMax();
        int available = refer;

        if (force) {
            if (money.hasRange()) {
                available = max;
            } else {
                available = money.nextValue(refer);
            }
        } else if (!money.isAllowed(refer)) {
            available = -1;
        }

        return available;
    }

    public void saveResult(PayResult result) {
        // Only a successful result touches HistoryStore: it records the result id as the type and
        // counts the pay.
        if (result.isSuccess()) {
            HistoryStore.setType(result.getId());
            HistoryStore.countTimes();
        }
    }

    /**
     * 处理支付结果：更新订单状态，显示支付结果并通知回调
     */
    public void handlePayResult(PayResult result) {
        HistoryStore.setResultSent(true);
        saveResult(result);

        int code = result.getCode();
        // 更新本地订单状态
        if (code == 9000) {
            OrderManager.getInstance().updateState(orderId, 1);
        } else if (code != 9001 && code != 9002) {
            OrderManager.getInstance().updateState(orderId, 2);
        }

        // Code 6001 closes the activity with no result page; every other code goes to the result
        // page through fragmentHost.
        if (code == 6001) {
            activity.finish();
        } else {
            showResultPage(result);
        }

        // release runs before the coupon unlock and the callback. WeChatPay unbinds its billing
        // service here, while the base version does nothing.
        release();

        int couponPayResult = mapResultCode(code);
        // payInfo must still be set here, because the coupon is unlocked with the state mapped
        // from the code.
        payInfo.getCouponHelper().unlockCoupon(payInfo, couponPayResult);

        notifyResult(result);
    }

    private void notifyResult(final PayResult result) {
        // The result is posted to the main looper, so the app callback runs on the UI thread even
        // when this is reached from a network or service callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = result.isSuccess();
                RechargeManager.payCallback.onResult(success, result.getCode(), result.getMessage());
            }
        });
    }

    private int mapResultCode(int code) {
        // For example, 9000 gives payStatePaid (0), 9002 gives payStatePending (3), 6001 gives
        // payStateCanceled (2), and 6002 gives payStateFailed (1).
        return 9000 == code ? payStatePaid :
                (9001 == code || 9002 == code) ?
                        payStatePending : (6001 == code ? payStateCanceled : payStateFailed);
    }

    /**
     * Redirect to result page with the specified result.
     */
    private void showResultPage(PayResult result) {
        Bundle bundleData = new Bundle();
        // The result travels as a Parcelable under pay_result, and the host shows the fragment
        // through onFinish with the pay id.
        bundleData.putParcelable("pay_result", result);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundleData);

        fragmentHost.onFinish(fragment, payId);
    }

    public String getResultMessage(int resultCode) {
        return PayResult.messageOf(resultCode);
    }

    public void showOrderError(String error) {
        // A non-empty error is appended in full-width brackets, so an error of "timeout" gives the
        // base text followed by （timeout）. The format call leaves the error text unchanged, and
        // 2000 is passed as the duration argument.
        String msg = getStringRes("m4399_rec_result_order_error");
        if (!StringUtils.isEmpty(error)) {
            msg += "（" + String.format("%1$s", error) + "）";
        }

        ToastHelper.show(activity, msg, 2000);
    }

    /**
     * Show short msg timer-dialog, then redirecting to result page with the specified code.
     */
    public void showSmsTimer() {
        // The timer page gets orderId under porder and feeds its later PayResult back into
        // handlePayResult, so the usual result steps still run. It is pushed through onNext, not
        // onFinish.
        Bundle bundle = new Bundle();
        bundle.putString("porder", orderId);
        final SmsTimerFragment fragment = new SmsTimerFragment();
        fragment.setArguments(bundle);

        fragment.setResultListener(new PayResultListener() {
            @Override
            public void onResult(PayResult result) {
                handlePayResult(result);
            }
        });

        fragmentHost.onNext(fragment, payId);
    }

    /**
     * This is a hook for subclasses, and handlePayResult calls it each time a result is handled.
     */
    public void release() {

    }

    /**
     * These helpers are static, so anonymous callbacks and other classes can look up resources by
     * name; getViewId looks in the id type.
     */
    public static int getResourceId(String name, String resType) {
        return ResourceHelper.getResourceId(name, resType);
    }

    public static String getStringRes(String resName) {
        return ResourceHelper.getString(resName);
    }

    public static int getViewId(String resName) {
        return getResourceId(resName, "id");
    }

}
