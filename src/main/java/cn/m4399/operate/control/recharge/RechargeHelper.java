/*
 * Drives one in-app payment. It validates the amount and mark, makes sure the pay config is
 * applied (loading the online config first if needed), and requests a pay token from the server
 * with a signed form. It then hands the token to RechargeManager to carry out the payment, and
 * every outcome ends in the listener's onRechargeFinished. recharge stores amount, mark and
 * subject in fields that requestPay, buildSign and payWithToken read later, so a second call
 * before the first completes overwrites them. Codes 66, 67, 68 and -2 are produced here; all other
 * codes come from the server or RechargeManager.
 */
package cn.m4399.operate.control.recharge;

import android.content.Context;
import android.util.Base64;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.state.OnlineConfigLoader;
import cn.m4399.operate.state.ResultMessages;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.RechargeManager;
import cn.m4399.recharge.RechargeSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

    public class RechargeHelper {
        private RechargeManager payHelper;
        /**
         * A no-op default, so validation can always call the listener even when the caller
         * supplies none.
         */
        private OperateCenter.OnRechargeFinishedListener rechargeListener = new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean isSuccess, int result, String message) {

            }
        };
        private final SdkContext session = SdkContext.getInstance();
        /**
         * Set only when initWithConfig receives a non-null result; it decides whether recharge
         * must load the online config first.
         */
        private boolean configured;
        private int amount;
        private String mark;
        private String subject;
        private boolean supportExcess;

        public RechargeHelper(Context context) {
            payHelper = new RechargeManager(context);
        }

        public void setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
        }

        /**
         * Settings come from the SDK config, the game info and the user's server. pay_config is
         * applied to payHelper, and configured is set, only for a non-null initResult, so a null
         * result leaves the next recharge to load the config again.
         */
        public void initWithConfig(JSONObject initResult) {
            final SdkContext session = SdkContext.getInstance();
            String serverId = session.getUserInfo().getServer();
            OperateCenterConfig config = OperateCenter.getInstance().getConfig();

            new RechargeSettings.RechargeSettingsBuilder()
                    .setEnabled(config.isDebugEnabled())
                    .setGameName(session.getGameInfo().getGameName())
                    .setGameUnion(session.getGameInfo().getGameUnion())
                    .setOrientation(config.getOrientation())
                    .setSupportExcess(supportExcess)
                    .setServerId(serverId).create();

            if (initResult != null) {
                payHelper.applyConfig(initResult.optJSONObject("pay_config"));
                configured = true;
            }
        }

        /**
         * A null listener keeps the previous one, which is either an earlier caller's listener or
         * the no-op default. Validation failures are reported synchronously before any network
         * work.
         */
        public void recharge(final Context context, int amount, String mark, String subject,
                OperateCenter.OnRechargeFinishedListener listener) {
            this.amount = amount;
            this.mark = mark;
            this.subject = subject;
            if (listener != null) {
                this.rechargeListener = listener;
            }

            if (!checkAmount() || !checkMark()) {
                return;
            }

            if (configured) {
                requestPay(context);
            } else {
                loadConfigAndPay(context);
            }
        }

        private boolean checkAmount() {
            // The valid range is 1 to 50000 inclusive; for example, 0 or 50001 reports code 67.
            if (amount < 1 || amount > 50000) {
                rechargeListener.onRechargeFinished(false, 67,
                        ResourceHelper.getString("m4399_ope_pay_failed_je_error"));
                return false;
            }

            return true;
        }

        /**
         * Allows at most 32 characters drawn from ASCII letters, digits, underscore, pipe and
         * hyphen, and an empty mark passes. For example, "order-1|a_b" passes, while "order#1"
         * fails at '#' with code 68 and the offending character appended in quotes.
         */
        private boolean checkMark() {
            int MaxMarkLength = 32;
            String CharWhiteList = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM_|-";
            int length = mark.length();
            if (length > MaxMarkLength) {
                rechargeListener.onRechargeFinished(false, 68,
                        ResourceHelper.getString("m4399_ope_pay_failed_mark_length_error"));
                return false;
            }
            for (int i = 0; i < length; ++i) {
                if (CharWhiteList.indexOf(mark.charAt(i)) == -1) {
                    rechargeListener.onRechargeFinished(false, 68,
                            ResourceHelper.getString("m4399_ope_pay_failed_mark_char_error") + "'" + mark.charAt(i) + "'");
                    return false;
                }
            }
            return true;
        }

        /**
         * On load, the result is applied and the payment proceeds even if the result was null;
         * when no config is available, the listener gets code 66.
         */
        private void loadConfigAndPay(final Context context) {
            OnlineConfigLoader.OnlineConfigCallback callback = new OnlineConfigLoader.OnlineConfigCallback() {
                @Override
                public void onConfigLoaded(JSONObject result) {
                    initWithConfig(result);
                    requestPay(context);
                }

                @Override
                public void onNoConfig() {
                    rechargeListener.onRechargeFinished(false, 66, getErrorMessage(66));
                }
            };
            new OnlineConfigLoader(context.getApplicationContext()).load(false, callback);
        }

        /**
         * Copies supportExcess into payHelper, then posts the signed form asynchronously; the
         * progress dialog covers the request from onStart to onFinish.
         */
        private void requestPay(final Context context) {
            payHelper.setSupportExcess(supportExcess);
            AsyncHttpClient mClient = new AsyncHttpClient();
            RequestParams rp = new RequestParams();
            rp.put("device", session.buildParamsWithUser());
            rp.put("state", session.getUserInfo().getState());
            rp.put("mark", mark);
            rp.put("pay_type", "77");
            rp.put("token", session.getUserInfo().getAccessToken());
            rp.put("subject", subject);
            rp.put("pay_money", String.valueOf(amount));
            // Here jelock follows supportExcess as "1" or "0".
            rp.put("jelock", supportExcess ? "1" : "0");
            // The sign is built from the current amount and mark fields, so they must already be
            // stored, as recharge does.
            rp.put("sdk_sign", buildSign());
            // suid is sent only when this game-info check is true; payWithToken applies the same
            // rule.
            if (session.getGameInfo().hasGuangzhouClient()) {
                rp.put("suid", session.getUserInfo().getValidSuid());
            }
            rp.put("rtnType", "info");
            Logger.verbose("rechargeImp," + ":" + "{https://m.gameapi.example/openapi/pay.html}");

            final FtnnProgressDialog progressDialog = new FtnnProgressDialog(context,
                    ResourceHelper.getString("m4399_ope_requesting_recharge"));

            JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.verbose("onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                    // A null body reports -2, and code 100 passes result.token on to payWithToken.
                    // Code 58 is reported as a success with the server's message, and any other
                    // code as a failure with the server's code and message. For example,
                    // {"code":58,"message":"m"} gives onRechargeFinished(true, 58, "m").
                    if (response == null) {
                        onRequestFailed();
                    } else if (response.optInt("code") == 100) {
                        String token = response.optJSONObject("result").optString("token");
                        payWithToken(context, token);
                    } else if (response.optInt("code") == 58) {
                        rechargeListener.onRechargeFinished(true,
                                response.optInt("code"), response.optString("message"));
                    } else {
                        rechargeListener.onRechargeFinished(false,
                                response.optInt("code"), response.optString("message"));
                    }
                }

                // This overload and the next one receive JSON and plain-text error bodies
                // respectively; both report code -2.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.verbose("onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                    onRequestFailed();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Logger.verbose("onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                    onRequestFailed();
                }

                private void onRequestFailed() {
                    rechargeListener.onRechargeFinished(false,
                            -2, getErrorMessage(-2));
                }
            };

            mClient.post("https://m.gameapi.example/openapi/pay.html", rp, responseHandler);
        }

        /**
         * The amount travels as je and jelock is fixed at "1". RechargeManager's result is
         * forwarded to the listener unchanged.
         */
        private void payWithToken(final Context context, String token) {
            HashMap<String, String> payInfo = new HashMap<String, String>();
            payInfo.put("token", token);
            payInfo.put("uid", session.getUserInfo().getUid());
            payInfo.put("uname", session.getUserInfo().getName());
            payInfo.put("server", session.getUserInfo().getServer());
            payInfo.put("mark", mark);
            payInfo.put("subject", subject);
            payInfo.put("je", String.valueOf(amount));
            payInfo.put("jelock", "1");
            if (session.getGameInfo().hasGuangzhouClient()) {
                payInfo.put("suid", session.getUserInfo().getValidSuid());
            }
            payInfo.put("device_info", SdkContext.getInstance().buildParamsWithUser());
            Logger.verbose("RechargeHelper, pay params: " + payInfo);
            payHelper.startRecharge(context, payInfo, new RechargeManager.PayCallback() {
                @Override
                public void onResult(boolean isSuccess, int result, String message) {
                    rechargeListener.onRechargeFinished(isSuccess, result, message);
                }
            });
        }

        /**
         * Falls back to the unknown-error string when the message table has no entry for the code.
         */
        private String getErrorMessage(int code) {
            String defaultMsg = ResourceHelper.getString("m4399_ope_pay_failed_unknown_error");
            return ResultMessages.messages.get(code, defaultMsg);
        }

        /**
         * Concatenates game union, "77" (the same value as pay_type), amount, mark, uid, the
         * URL-encoded name and the access token. For example, amount 100 and mark "a1" give
         * union+"77"+"100"+"a1"+uid+name+token. That string is Base64-encoded with flags 10 and
         * hashed, and characters 8 to 23 of the digest string form the 16-character sign.
         */
        private String buildSign() {
            SdkContext session = SdkContext.getInstance();
            String name = session.getUserInfo().getName();
            try {
                name = URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, the name would stay unencoded.
                Logger.wtf("URLEncode error: %s", e.getMessage());
            }
    
            StringBuffer sbToSign = new StringBuffer();
            sbToSign.append(session.getGameInfo().getGameUnion())
                    .append("77")
                    .append(String.valueOf(amount))
                    .append(mark)
                    .append(session.getUserInfo().getUid())
                    .append(name)
                    .append(session.getUserInfo().getAccessToken());
            String sign = StringUtils.md5(
                    Base64.encodeToString(sbToSign.toString().getBytes(), 10)).substring(8, 24);
    
            return sign;
        }
    
}
