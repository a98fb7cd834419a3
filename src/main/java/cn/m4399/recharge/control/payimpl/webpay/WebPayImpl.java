/*
 * Shared base for the web-page payment handlers. doPay requests an order whose reply is a redirect
 * URL, takes the order id from that URL and opens the subclass's pay dialog. payCallback turns the
 * dialog's events into pay results. On an ac=display URL, captureAcDisplayUrl GETs that URL as
 * JSON and passes the reply to the subclass's onResultFetched, or reports 3003 on failure. The
 * progressDialog field belongs to that request: it is shown when the request starts and dismissed
 * when it finishes.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.request.WebPayRequest;
import cn.m4399.recharge.control.strategy.pay.WebPayStrategy;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.WebPayCallback;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class WebPayImpl extends BasePayHandler {

    /**
     * Set in onStart of the capture request and dismissed in onFinish; null until the first
     * capture.
     */
    protected FtnnProgressDialog progressDialog;

    public WebPayImpl(FragmentActivity context, int payChannel) {
        super(context, payChannel);
        payStrategy = new WebPayStrategy();
    }

    @Override
    public boolean doPay() {
        // The order request runs only when the base handler's doPay returns false, and true is
        // returned either way.
        if (!super.doPay()) {
            RequestParams params = buildPayParams(String.valueOf(payId), payInfo);
            new OrderRequester<String>(activity, new WebPayRequest(params),
                    new OrderRequester.OrderCallback<String>() {
                        @Override
                        public void onResult(boolean success, int code, String msg, String redirectUrl) {
                            handleResult(success, code, msg, redirectUrl);
                        }

                        public void handleResult(boolean success, int code, String msg, String redirectUrl) {
                            if (success) {
                                // Example: a redirect URL containing ?order=A1&sign=x gives order
                                // id A1. recordOrder() then runs before the dialog opens.
                                orderId = StringUtils.extractBetween(redirectUrl, "order=", "&");
                                recordOrder();
                                showPayDialog(payId, redirectUrl);
                            } else if (code == 4002) {
                                // Code 4002 is reported as PayResult.MARK_REPEAT; other failures
                                // show the request's message.
                                handlePayResult(PayResult.MARK_REPEAT);
                            } else {
                                WebPayImpl.this.showOrderError(msg);
                            }
                        }
                    }).requestWithMessage(ResourceHelper.getString("m4399_rec_on_processing"));
        }

        return true;
    }

    public abstract void showPayDialog(int channel, String url);

    protected abstract void onResultFetched(String redirectUrl, JSONObject responseMessage);

    /**
     * 网页支付对话框的结果回调。
     */
    protected WebPayCallback payCallback = new WebPayCallback() {
        @Override
        public void onCaptureDisplayUrl(String url) {
            // Result pages are fetched and parsed rather than shown; see captureAcDisplayUrl.
            captureAcDisplayUrl(url);
        }

        @Override
        public void onPayResult(int code, String message) {
            // Dialog results carry an empty extra string, unlike the null extra used for fetched
            // results.
            PayResult result = new PayResult(payId, code, message, orderId, "");
            handlePayResult(result);
        }

        @Override
        public void onLeave() {
            // Leaving is reported as 9002 with the leave text.
            PayResult result = new PayResult(payId, 9002,
                    ResourceHelper.getString("m4399_rec_result_leave_wap"), orderId, "");
            handlePayResult(result);
        }
    };

    /**
     * <ol>
     * <li>显示加载对话框；</li>
     * <li>拿结果；</li>
     * </ol>
     *
     * @param redirectUrl 支付跳转到的结果链接
     */
    protected void captureAcDisplayUrl(final String redirectUrl) {
        Logger.verbose("WebPayImpl, onCaptureAcDisplayUrl: " + redirectUrl);

        // A fresh client is made for each capture, and the reply is expected to be JSON.
        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.get(redirectUrl, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // The dialog stored in the shared field is the one that onFinish dismisses.
                progressDialog = FtnnProgressDialog.createAndShow(activity,
                        BasePayHandler.getStringRes("m4399_rec_on_parsing_result"));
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
                Logger.verbose("onCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");

                // The subclass maps the JSON and the redirect URL to a final code.
                onResultFetched(redirectUrl, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.verbose("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");

                // Both failure overloads, with a JSON or a plain-text error body, end in the same
                // 3003 result.
                notifyFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.verbose("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");

                notifyFailure();
            }

            private void notifyFailure() {
                // Either failure is reported as 3003 with its standard message and a null extra.
                PayResult result = new PayResult(payId, 3003, PayResult.messageOf(3003),
                        orderId, null);
                handlePayResult(result);
            }
        });
    }
}
