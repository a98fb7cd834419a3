package cn.m4399.recharge.control.payimpl.webpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.List;

import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.strategy.pay.WebPayStrategy;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.WebPayCallback;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

public class WeChatPayImpl extends WebPayImpl {

    private final String weChatPackage = "com.tencent.mm";

    public WeChatPayImpl(FragmentActivity context, int payChannel) {
        super(context, payChannel);
        // Sets the same WebPayStrategy that the parent constructor already sets.
        payStrategy = new WebPayStrategy();
    }

    @Override
    public boolean doPay() {
        // Every path returns true. An order is requested only when no instruction is configured,
        // canPayLocally() holds and the WeChat checks pass.
        if (handleExistingOrder()) {
            return true;
        }

        if (!isWeChatInstalled()) {
            return true;
        }

        RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
        new OrderRequester<JSONObject>(activity, new OrderRequest(params), new OrderRequester.OrderCallback<JSONObject>() {
            @Override
            public void onResult(boolean success, int code, String msg, JSONObject response) {
                // On success the JSON reply carries the order id in order and the pay page in url.
                // Code 4002 is reported as PayResult.MARK_REPEAT.
                if (success) {
                    orderId = response.optString("order");
                    recordOrder();
                    showPayDialog(payId, response.optString("url"));
                } else if (code == 4002) {
                    handlePayResult(PayResult.MARK_REPEAT);
                } else {
                    showOrderError(msg);
                }
            }
        }).requestWithMessage(BasePayHandler.getStringRes("m4399_rec_on_processing"));

        return true;
    }

    private boolean isWeChatInstalled() {
        PackageManager packageManager = activity.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(weChatPackage, 0);
            // A null package info returns false without the toast.
            if (packageInfo == null) {
                return false;
            }

            Logger.info("Wechat app installed: %s, %s, %s", packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);

            Intent intent = new Intent();
            intent.setData(Uri.parse("weixin://"));

            if (canHandleIntent(activity, intent)) {
                Logger.info("Support weixin:// protocol");

            } else {
                Toast.makeText(activity, ResourceHelper.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
                Logger.info("Do not Support weixin:// protocol");
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("The package %s inquired not exist", weChatPackage);

            Toast.makeText(activity, ResourceHelper.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    @Override
    public void showPayDialog(int channel, String url) {
        WeChatPayWebDialog payWebDialog = WeChatPayWebDialog.newInstance(url);
        payWebDialog.setPayCallback(weChatCallback);
        payWebDialog.show(activity.getSupportFragmentManager(), "WeChatPayWebDialog");
    }

    private boolean canHandleIntent(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();

        // MATCH_DEFAULT_ONLY counts only activities that accept an implicit intent with the
        // default category.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList.size() > 0;
    }

    /**
     * Returns false, which lets doPay go on, only when no instruction is configured and
     * canPayLocally() is true. With an instruction it shows it and returns true. Otherwise it
     * returns true with nothing shown.
     */
    private boolean handleExistingOrder() {
        if (payConfig.hasInstruction()) {
            showInstructionDialog(payConfig.info.instruction);
        } else if (canPayLocally()) {
            return false;
        }

        return true;
    }

    private String getSmsText() {
        // Appends the configured hint to the prefix string with no separator. The result is the
        // extra of every result from weChatCallback.
        return getStringRes("m4399_rec_sms_hint_prefix") + payConfig.info.hint;
    }

    @Override
    protected void onResultFetched(String redirectUrl, JSONObject responseMessage) {

    }

    /**
     * 微信支付对话框的结果回调。
     */
    protected WebPayCallback weChatCallback = new WebPayCallback() {
        @Override
        public void onCaptureDisplayUrl(String url) {
            // Reaching the display URL is reported as 9001 with the order-in-process text, and the
            // URL itself is not fetched.
            PayResult result = new PayResult(payId,
                    9001,
                    BasePayHandler.getStringRes("m4399_rec_result_order_on_process"),
                    orderId, getSmsText());
            handlePayResult(result);
        }

        @Override
        public void onPayResult(int code, String message) {
            PayResult result = new PayResult(payId, code, message, orderId, getSmsText());
            handlePayResult(result);
        }

        @Override
        public void onLeave() {
            // Leaving the dialog is reported as 9002 with the leave text and the same SMS hint.
            PayResult result = new PayResult(payId,
                    9002,
                    ResourceHelper.getString("m4399_rec_result_leave_wap"),
                    orderId, getSmsText());
            handlePayResult(result);
        }
    };

    public static class WeChatPayImplFactory implements Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new WeChatPayImpl(activity, payId);
        }
    }
}
