/*
 * Pays through the HPay SMS SDK once the base flow has created an order. startPayment reads the
 * SDK parameters from the order reply, initialises the SDK, sets the user and starts a charge with
 * this object as the callback. payResult then maps the SDK status to a PayResult and either
 * cancels the order, starts the SMS timer or reports the result.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.utils.device.Logger;

import com.arcsoft.hpay100.HPaySdkAPI;
import com.arcsoft.hpay100.HPaySdkCallback;
import com.arcsoft.hpay100.HPaySdkResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HPay 短信支付接入。
 */
public class HPayImpl extends SmsBasePayImpl implements HPaySdkCallback {

    public HPayImpl(FragmentActivity activity, int payId) {
        super(activity, payId);

        // 开启 HPay SDK 的 Log
        HPaySdkAPI.setLogDebug(true);
    }

    /**
     * jo is the order reply from SmsBasePayImpl.doPay; missing keys become empty strings, and a
     * missing codeType becomes 0.
     */
    @Override
    protected void startPayment(JSONObject jo) {
        // 商户ID
        String merId = jo.optString("merid", "");
        // 应用ID
        String appId = jo.optString("appid", "");
        // 渠道 ID
        String channelId = getChannelId();
        // 应用名称
        String cpName = RechargeSettings.getInstance().getGameName();
        // 客服电话
        String kfPhone = PayTypeLoader.getPayType(payId).info.servicePhone;
        // 初始化 SDK
        Logger.verbose("Hpay init args: [merid=%s, appid=%s, channelid=%s, cpname=%s, kfphone=%s]",
                merId, appId, channelId, cpName, kfPhone);
        HPaySdkAPI.initHPaySdk(activity.getApplicationContext(), merId, appId, cpName, channelId,
                kfPhone);
        // 设置当前交易的用户信息
        HPaySdkAPI.setUserInfo(payInfo.getUid(), AppEnv.getPhone(), "");
        // 传入支付点ID，商品名称, 价格(单位:分), 和当前交易的商户订单号，开始支付
        String hpayId = jo.optString("payid", "");
        // 这里的 Price 单位用 分
        int price = Integer.parseInt(payInfo.getMoney()) * 100;
        String subject = payInfo.getSubject();
        int codeType = Integer.valueOf(jo.optString("codeType", "0"));
        Logger.verbose("Hpay pay args: [payid=%s, orderId=%s, price=%d, payname=%s, " +
                "codeType=%d]", hpayId, orderId, price, subject, codeType);
        // orderId is the one doPay stored from the order reply, so the SDK transaction and the
        // server order use the same id.
        HPaySdkAPI.startHPaySdk(activity, codeType, orderId, hpayId, price, subject, this);
    }

    @Override
    public void payResult(HPaySdkResult data) {
        Logger.verbose(data);

        PayResult r;
        // The hint is built for every status, though only the failed and unknown results carry it.
        String smsHint = getStringRes("m4399_rec_sms_hint_prefix") +
                PayTypeLoader.getPayType(payId).info.hint;
        switch (data.getPayStatus()) {
            // 支付成功
            case 1:
                r = new PayResult(payId, 9000, PayResult.messageOf(9000), orderId, null);
                break;
            // 支付失败
            case 2:
                // 判断是否是查询完成
                if (data.getQuery()) {// 查询完成
                    r = new PayResult(payId, 9001, PayResult.messageOf(9001), orderId, smsHint);
                } else {// 没有查询，则为失败
                    r = new PayResult(payId, 6002, data.getFailedMsg(), orderId,
                            smsHint);
                }
                break;
            // 取消支付
            case 3:
                r = PayResult.USER_CANCELED;
                break;
            default:
                r = new PayResult(payId, 7020, PayResult.messageOf(7020), orderId, smsHint);
                break;
        }

        // 用户取消
        if (r.getCode() == 6001) {
            cancelOrder();
            handlePayResult(PayResult.USER_CANCELED);
        } else if (r.isSuccess()) {
            showSmsTimer();
        } else {
            handlePayResult(r);
        }
    }

    /**
     * Uses the udid from the device info JSON as the SDK channel id; the fixed fallback is
     * returned when the key is missing or the info is not valid JSON.
     */
    private String getChannelId() {
        String result = "8800";
        try {
            JSONObject json = new JSONObject(AppEnv.getInstance().getDeviceInfo());
            if (json != null) {
                result = json.optString("udid", "8800");
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public static class HPayImplFactory implements BasePayHandler.Factory {

        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return newInstance(activity, payId);
        }

        /**
         * Gives callers that need HPayImpl itself the concrete type; create just delegates here.
         */
        public HPayImpl newInstance(FragmentActivity activity, int payId) {
            return new HPayImpl(activity, payId);
        }
    }
}
