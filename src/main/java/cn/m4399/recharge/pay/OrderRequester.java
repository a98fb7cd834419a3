/*
 * Posts an order request built by a RequestBuilder and reports the outcome through OrderCallback.
 * doRequest sends the builder's URL and params. Its JSON handler shows and dismisses a progress
 * dialog unless the quiet flag is set, and passes the reply to handleResponse or notifyResult.
 * When the server answers "request_unusual" and the no-id-code flag is not set, a captcha dialog
 * opens. Fetching and checking the captcha share one cookie store, and a passed check runs
 * doRequest again with the same builder. Failures go through notifyResult, which informs the
 * builder before the callback, while success calls the callback directly with parsed data.
 */
package cn.m4399.recharge.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.m4399.recharge.control.request.RequestBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnIDCodeDialog;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单请求器，异步请求充值接口并回调结果。
 */
public class OrderRequester<Type> {

    /**
     * 不弹出进度提示。
     */
    public static int FLAG_QUIET = 2;

    /**
     * When this bit is set in mode, a "request_unusual" reply is reported as error 3009 instead of
     * opening the captcha dialog. The flags are bits tested by masking, so they combine: mode 6
     * carries both this flag and FLAG_QUIET.
     */
    public static int FLAG_NO_ID_CODE = 4;

    /**
     * Code passed to the callback on success.
     */
    public static int STATUS_OK = 0;

    public static int STATUS_FAILED = 1;

    private RequestBuilder<Type> requestBuilder;
    private Context mContext;
    private String progressMessage;
    private FtnnProgressDialog progressDialog;
    private FtnnIDCodeDialog idCodeDialog;
    /**
     * Shared by fetchCaptcha and checkCaptcha, so the check request carries the same cookies the
     * server set when it sent the image. PersistentCookieStore keeps cookies in the app's storage.
     */
    private PersistentCookieStore cookieStore;
    private OrderCallback<Type> callback;
    /**
     * Stays 0, meaning no flags, until request sets it. requestWithMessage keeps whatever mode the
     * last request call set.
     */
    private int mode;

    public OrderRequester(Context context, RequestBuilder<Type> builder,
                          OrderCallback<Type> orderResponse) {
        mContext = context;
        requestBuilder = builder;
        callback = orderResponse;
        cookieStore = new PersistentCookieStore(mContext);
    }

    /**
     * 开始访问充值接口。
     */
    public void requestWithMessage(String message) {
        // Does not change mode.
        progressMessage = message;
        doRequest();
    }

    public void request(int mode, String message) {
        this.progressMessage = message;
        this.mode = mode;
        doRequest();
    }

    protected void doRequest() {
        // Each call uses a new client. The order request does not use cookieStore.
        AsyncHttpClient http = new AsyncHttpClient();
        Logger.verbose("requestImpl params: { %s; %s }", requestBuilder.getUrl(),
                requestBuilder.getParams().toString());
        http.post(requestBuilder.getUrl(),
                requestBuilder.getParams(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // mode is read when the callback fires, not when the request is posted.
                        if (!hasQuietFlag(mode))
                            progressDialog = FtnnProgressDialog.createAndShow(mContext, progressMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog exists only if onStart created it, which is why it is checked
                        // for null.
                        if (!hasQuietFlag(mode) && progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.verbose("requestImp, onSuccess: [ statusCode=" + statusCode +
                                ", response=" + response + "]");

                        // A success with no JSON body is reported as 3002 with an empty message.
                        if (response != null) handleResponse(response);
                        else notifyResult(false, 3002, "");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        Logger.verbose("requestImp, onFailure: [ statusCode=" + statusCode + ", " +
                                "errorResponse=" + errorResponse + "]");

                        // Both failure overloads report 3002 with the no-network text, whatever
                        // the status code.
                        notifyResult(false, 3002, ResourceHelper.getString("m4399_rec_result_no_network"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable e) {
                        super.onFailure(statusCode, headers, responseString, e);
                        Logger.verbose("requestImp, onFailure: [ statusCode=" + statusCode + ", " +
                                "responseString=" + responseString + "]");

                        notifyResult(false, 3002, ResourceHelper.getString("m4399_rec_result_no_network"));
                    }
                });
    }

    /**
     * 解析充值接口的响应并回调结果。
     *
     * @param response 计费服务返回的json数据
     */
    private void handleResponse(JSONObject response) {
        // optString returns "" when "stat" is missing, and that case falls into the
        // undefined-error branch, which reports 3009.
        String stat = response.optString("stat");
        if ("success".equals(stat)) {
            callback.onResult(true, STATUS_OK, null, requestBuilder.parseResult(response));
        } else {
            // 拼接服务器返回的错误信息
            String text = new StringBuilder()
                    .append(response.isNull("msg") ? "" : response.optString("msg", ""))
                    .append(response.isNull("error_msg") ? "" : response.optString("error_msg", ""))
                    .toString();
            Logger.debug("onRequestSuccess, but order error: " + text);

            // "error" and any unknown stat give 3009. "request_unusual" gives the captcha dialog
            // or 3009. "mark_repeat" gives 4002.
            if ("error".equals(stat)) {
                /* 计费异常。 */
                notifyResult(false, 3009, text);
            } else if ("request_unusual".equals(stat)) {
                /* 检测到可疑账号，要求验证码。 */
                if (hasNoIdCodeFlag(mode)) {
                    notifyResult(false, 3009, text);
                } else {
                    // No callback happens here. The outcome arrives only after the captcha passes
                    // and doRequest runs again.
                    showIdCodeDialog();
                }
            } else if ("mark_repeat".equals(stat)) {
                // 判断重复订单
                notifyResult(false, 4002, text);
            } else {
                // 未定义的错误。
                notifyResult(false, 3009, text);
            }
        }
    }

    private void notifyResult(boolean success, int result, String message) {
        // The builder hears of every failure before the caller does. The success path in
        // handleResponse does not go through here, so onRequestResult is not called for success.
        requestBuilder.onRequestResult(success, result);
        callback.onResult(success, result, message, null);
    }

    /**
     * 显示验证码输入对话框。
     */
    private void showIdCodeDialog() {
        // The dialog is created once and reused on later "request_unusual" replies.
        if (idCodeDialog == null)
            idCodeDialog = new FtnnIDCodeDialog(mContext);

        idCodeDialog.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新验证码仅请求服务器验证码
                idCodeDialog.clearCode();
                fetchCaptcha();
            }
        });

        idCodeDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取得用户输入的验证码判断验证码
                checkCaptcha(idCodeDialog.getCode());

            }
        });

        idCodeDialog.show();
        // The image is fetched after show, so it fills in the dialog that is already open.
        fetchCaptcha();
    }

    /**
     * 向服务器请求验证码。
     */
    private void fetchCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(cookieStore);
        // Only PNG and JPEG replies are accepted. The library's binary handler sends any other
        // content type to onFailure.
        String[] allowedContentTypes = new String[]{"image/png", "image/jpeg"};
        client.post("http://pay.example/pay/sdk_pay_notify.php?ac=captcha",
                new BinaryHttpResponseHandler(allowedContentTypes) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        Bitmap bitmap = null;
                        if (binaryData != null) {
                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, and that null bitmap is then passed to setCodeImage.
                            bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        }

                        if (idCodeDialog != null) {
                            idCodeDialog.setCodeImage(bitmap);
                            // A fresh image hides any earlier wrong-code message.
                            idCodeDialog.setMessageVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] binaryData, Throwable error) {
                        showToast(localize("m4399_rec_id_refresh_no_network"));
                    }

                });
    }

    /**
     * 校验验证码，正确后重新发起订单请求。
     */
    private void checkCaptcha(String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = requestBuilder.getParams();

        // The typed code is added to the order's own params and posted to the captcha-check
        // endpoint, using the shared cookies.
        params.put("captcha", code);
        Logger.verbose("checkIdCode params: " + params);
        client.setCookieStore(cookieStore);

        client.post("http://pay.example/pay/sdk_pay_notify.php?ac=checkcap",
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.verbose("checkIdCode, onSuccess: [ statusCode=" + statusCode + ", " +
                                "errorResponse=" + response + "]");

                        if (response != null) {
                            // Any stat other than "success" counts as a wrong code, and the dialog
                            // stays open for another try.
                            if (response.optString("stat").equals("success")) {
                                onCaptchaPassed();
                            } else {
                                onCaptchaWrong();
                            }
                        } else {
                            // A success with no JSON body is shown as the same network-failure
                            // toast.
                            showToast(localize("m4399_rec_id_fail_no_network"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);

                        showToast(localize("m4399_rec_id_fail_no_network"));
                        Logger.verbose("checkIdCode, onFailure: [ statusCode=" + statusCode + ", " +
                                "errorResponse=" + errorResponse + "]");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable e) {
                        super.onFailure(statusCode, headers, responseString, e);

                        showToast(localize("m4399_rec_id_fail_no_network"));
                        Logger.verbose("checkIdCode, onFailure: [ statusCode=" + statusCode + ", " +
                                "responseString=" + responseString + "]");
                    }
                });
    }

    private void onCaptchaPassed() {
        // Closes the dialog and sends the original order again with the same builder and mode.
        idCodeDialog.dismiss();
        doRequest();
    }

    private void onCaptchaWrong() {
        // Shows the wrong-code message. The user can refresh the image or type the code again.
        idCodeDialog.setMessageVisibility(View.VISIBLE);
    }

    private void showToast(String message) {
        // The toast stays up for 2000 ms.
        ToastHelper.show(mContext, message, 2000);
    }

    private boolean hasQuietFlag(int mode) {
        // Mask test. For example, mode 6 & 2 == 2, so mode 6 counts as quiet.
        return (FLAG_QUIET & mode) == FLAG_QUIET;
    }

    private boolean hasNoIdCodeFlag(int mode) {
        return (FLAG_NO_ID_CODE & mode) == FLAG_NO_ID_CODE;
    }

    private String localize(String key) {
        return ResourceHelper.getString(key);
    }

    /**
     * data is the builder's parsed result on success and null on every failure path.
     */
    public interface OrderCallback<Type> {
        /**
         * 充值请求后的回调，可根据结果或错误码进行相应处理，如再次发起充值请求。
         * <p/>
         *
         * @param code    充值错误码，成功时为0
         * @param message 相应描述，成功时为null
         */
        void onResult(boolean success, int code, String message, Type data);
    }

}
