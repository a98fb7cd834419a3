/*
 * Base for SMS pay handlers: it asks for the SEND_SMS permission before the normal validation,
 * then requests an order from the server and hands the reply to the subclass's startPayment.
 * Subclasses supply only startPayment, while duplicate-order and other order failures are handled
 * here.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.common.permission.PermissionCallback;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.control.strategy.pay.CardPayStrategy;
import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * 短信支付的基础实现，支付前需要用户授予发送短信权限。
 */
public abstract class SmsBasePayImpl extends BasePayHandler {

    public SmsBasePayImpl(FragmentActivity activity, int payId) {
        super(activity, payId);

        // Every SMS handler pays with a CardPayStrategy.
        payStrategy = new CardPayStrategy();
    }

    @Override
    public void validateIdcard(final PayOrder order, final PayCallback payCallback) {
        // 查询短信发送权限
        SdkContext.getInstance().getPermissionManager().requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Only a granted permission continues into the base validation; both denial paths
                // show a toast and leave payCallback uncalled.
                SmsBasePayImpl.super.validateIdcard(order, payCallback);
            }

            @Override
            public void onDenied() {
                Toast.makeText(activity, ResourceHelper.getString("m4399_rationale_sms_pay"), Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onPermanentlyDenied() {
                Toast.makeText(activity, ResourceHelper.getString("m4399_rationale_sms_pay"), Toast
                        .LENGTH_SHORT).show();
            }
        }, ResourceHelper.getString("m4399_rationale_sms_permission"), "android.permission.SEND_SMS");
    }

    @Override
    protected boolean doPay() {
        // When super.doPay returns true, no order is requested here; either way doPay returns
        // true.
        if (!super.doPay()) {
            // The pay id, as a string, is the channel parameter of the order request.
            RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
            new OrderRequester<>(activity,
                    new OrderRequest(params),
                    new OrderRequester.OrderCallback<JSONObject>() {
                        @Override
                        public void onResult(boolean success, int code, String error,
                                             JSONObject data) {
                            if (success) {
                                // orderId is set before recordOrder and startPayment, because
                                // subclasses use it for their SDK calls and later requests.
                                orderId = data.optString("order");
                                recordOrder();
                                startPayment(data);
                            } else if (code == 4002) {// 订单重复
                                // Code 4002 ends with the shared MARK_REPEAT result rather than
                                // the server's error text.
                                handlePayResult(PayResult.MARK_REPEAT);
                            } else {
                                showOrderError(error);
                            }
                        }
                    }).requestWithMessage(getStringRes("m4399_rec_on_processing"));
        }
        return true;
    }

    @Override
    protected boolean canPayLocally() {
        return true;
    }

    protected abstract void startPayment(JSONObject jo);
}
