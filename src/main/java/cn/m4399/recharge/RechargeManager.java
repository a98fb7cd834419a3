/*
 * Drives a recharge flow: startRecharge submits an order, then either opens the recharge screen or
 * first loads the pay configuration from the server. The static payCallback set by startRecharge
 * receives the failures. configReady records whether the pay-channel types and icons parsed,
 * whether they came through applyConfig or from the server load. openRecharge starts a quiet Youbi
 * balance query and opens RechargeActivity without waiting for it, passing a pay id that
 * deducePayId derives from the stored history.
 */
package cn.m4399.recharge;

import android.content.Context;
import android.content.Intent;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.recharge.control.request.FetchRequest;
import cn.m4399.recharge.control.payimpl.YoubiPay;
import cn.m4399.recharge.model.CouponHelper;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.OrderRequester;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.pay.PayIconStore;
import cn.m4399.recharge.pay.PayTypeLoader;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 充值主要逻辑.
 */
public class RechargeManager {
    private PayTypeLoader payTypeLoader;
    private PayIconStore payIconStore;
    private PayConfig configManager;

    /**
     * Static, so each startRecharge call replaces it for every instance; init's callbacks report
     * through it, so it must be set before init runs.
     */
    public static PayCallback payCallback;

    /**
     * True only when the last parsed pay_channels object loaded both the pay types and the icons.
     */
    private boolean configReady = false;

    public RechargeManager(Context context) {
        AppEnv.getInstance().init(context);
        payTypeLoader = new PayTypeLoader();
        payIconStore = new PayIconStore();
        configManager = PayConfig.getInstance();
    }

    /**
     * 从外部设置 config.
     */
    public void applyConfig(JSONObject object) {
        Logger.debug("Get rec config from outside...");
        // A null object is ignored and leaves configReady unchanged.
        if (object != null) {
            configManager.applyConfig(object);
            parsePayChannels(object.optJSONObject("pay_channels"));
        }
    }

    /**
     * 从接口获取 config.
     */
    private void init(final Context context) {
        Logger.verbose("Retry to get rec config from web...");
        // On success the channels are parsed, and configReady decides between opening the screen
        // and reporting error 3008; a null object produces no callback at all.
        configManager.load(context, false, new PayConfig.ConfigCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    parsePayChannels(object.optJSONObject("pay_channels"));
                    if (configReady) {
                        openRecharge(context);
                    } else {
                        payCallback.onResult(false,
                                3008,
                                ResourceHelper.getString("m4399_rec_result_access_rec_config_error"));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failure is relayed with the server's code and message, and the history is
                // marked as having sent a result.
                payCallback.onResult(false, code, message);
                HistoryStore.setResultSent(true);
            }
        });
    }

    private void parsePayChannels(JSONObject payChannels) {
        if (payChannels != null) {
            int primarySms = PayConfig.getInstance().getPrimarySms();
            // A positive primary SMS code that is not a trade code but has a non-null entry in
            // pay_channels is recorded as the unlisted SMS code.
            if (primarySms > 0
                    && !ChannelCodes.tradeCodes.contains(primarySms)
                    && !payChannels.isNull(String.valueOf(primarySms))) {
                ChannelCodes.unlistedSmsCode = primarySms;
            }
            // Both loads run before their results are combined, so icons load even when the pay
            // types fail.
            boolean result1 = payTypeLoader.loadAll(payChannels);
            boolean result2 = payIconStore.load(payChannels);
            configReady = result1 && result2;
        }
    }

    /**
     * 开始充值
     */
    public void startRecharge(final Context context, final HashMap<String, String> params, PayCallback callback) {
        // Stored statically before the order request so the asynchronous callbacks below can reach
        // it.
        RechargeManager.payCallback = callback;
        AppEnv.getInstance().setDeviceInfo(params.get("device_info"));

        // 创建充值订单
        PayOrder.getInstance().setParams(params).create().submit(new ResponseCallback() {
            @Override
            public void onResult(AsyncResult result) {
                // On success the result-sent flag is reset for the new order, and the config is
                // fetched only when no usable one has been parsed yet.
                if (result.getResult()) {
                    HistoryStore.setResultSent(false);
                    if (configReady) {
                        openRecharge(context);
                    } else {
                        init(context);
                    }
                } else {
                    HistoryStore.setResultSent(true);
                    payCallback.onResult(false,
                            3008,
                            ResourceHelper.getString("m4399_rec_result_access_rec_config_error"));
                }
            }
        }, new CouponHelper.CouponChecker() {
            @Override
            public boolean check(int minAmount, int amount) {
                // A coupon applies when je, parsed as an int with -1 if missing or invalid, is at
                // least minAmount. je "10" with minAmount 5 passes, while a missing je fails for
                // any positive minimum.
                return StringUtils.parseInt(params.get("je"), -1) >= minAmount;
            }
        });
    }

    /**
     * 打开充值页面
     */
    public void openRecharge(Context context) {
        // Clears the cached balance first, so a value from an earlier order does not remain if
        // this query fails; it is set again only on success.
        YoubiPay.resetBalance();
        PayOrder order = PayOrder.getInstance();
        String uid = order.getUid();
        String token = order.getToken();
        String gameUnion = RechargeSettings.getInstance().getGameUnion();
        // The query runs asynchronously and the activity is started right after it, so the balance
        // may arrive after the screen is already open.
        inquiryYoubi(context, uid, token, gameUnion,
                OrderRequester.FLAG_QUIET | OrderRequester.FLAG_NO_ID_CODE,
                new InquiryCallback() {
                    @Override
                    public void onInquired(boolean success, int code, String message, String balance) {
                        Logger.verbose("Pre-inquiry youbi: " + success + ", " + code + ", " + balance);
                        if (success) {
                            YoubiPay.setBalance(balance);
                        }
                    }
                });
        // 直接打开充值
        startRechargeActivity(context);
    }

    /**
     * Writes through to the RechargeSettings singleton, which deducePayId reads.
     */
    public void setSupportExcess(boolean isSupportExcess) {
        RechargeSettings.getInstance().setSupportExcess(isSupportExcess);
    }

    public interface PayCallback {
        void onResult(boolean result, int statusCode, String msg);
    }

    /**
     * 查询精确的介质余额.
     *
     * @param callback Callback when the Youbi available to exchange is inquired.
     */
    private static void inquiryYoubi(Context context, String uid, String token,
                                     String gameUnion, int flags, final InquiryCallback callback) {
        // Sends uid, token and game_union as request parameters, passes the flags and loading text
        // to OrderRequester.request, and forwards the result unchanged to the callback via relay.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("game_union", gameUnion);

        Logger.verbose("inquiryYoubiImpl uid: " + uid + ", game_union: " + gameUnion);
        new OrderRequester<String>(context, new FetchRequest(params),
                new OrderRequester.OrderCallback<String>() {
                    @Override
                    public void onResult(boolean successful, int resultCode,
                                         String resultMsg, String entity) {
                        relay(successful, resultCode, resultMsg, entity);
                    }

                    public void relay(boolean successful, int resultCode,
                                      String resultMsg, String balance) {
                        callback.onInquired(successful, resultCode, resultMsg, balance);
                    }
                }).request(flags, ResourceHelper.getString("m4399_rec_fetching_youbi_balance"));
    }

    public void startRechargeActivity(Context context) {
        // 67 is the default pay id; the history is consulted only when HistoryStore reports a
        // non-zero count.
        int payId = 67;
        if (HistoryStore.getTimes() != 0) {
            payId = deducePayId();
        }

        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("dId", payId);
        context.startActivity(intent);
    }

    /**
     * 检验历史支付方式的合法性, 合法时返回该方式, 否则返回默认方式.
     */
    public int deducePayId() {
        // do-while(false) works as a breakable block: each failed check breaks out and leaves the
        // default 67, and only a history type passing every check is returned. A stored 68, a
        // trade code, or an unknown or disabled channel each yields 67.
        int historyType = HistoryStore.getType();
        int payId = 67;
        do {
            // A. 集合充值 id
            if (historyType == 68) {
                break;
            }
            // 1. 以下是交易Id
            if (ChannelCodes.tradeCodes.contains(historyType)) {
                break;
            }
            PayChannel targetPay = PayTypeLoader.getPayType(historyType);
            if (targetPay == null) {
                break;
            }
            // 2. 不可用的充值方式
            if (targetPay.isDisabled()) {
                break;
            }
            boolean isSelectedExcess = RechargeSettings.getInstance().isSupportExcess();
            // The order's money string is the key for the amount checks; the excess setting
            // decides which of the two checks applies.
            String payKey = PayOrder.getInstance().getMoney();
            // 3. 支持超信但不支持超信支付
            if (isSelectedExcess && !targetPay.isExcessAmountSupported(payKey)) {
                break;
            }
            // 4. 不支持超信且不支持普通支付
            if (!isSelectedExcess && !targetPay.isAmountSupported(payKey)) {
                break;
            }
            payId = historyType;
        } while (false);

        Logger.verbose("deducePayId: " + payId);
        return payId;
    }

    public interface InquiryCallback {
        /**
         * 查询结果.
         */
        void onInquired(boolean success, int code, String description, String balance);
    }
}
