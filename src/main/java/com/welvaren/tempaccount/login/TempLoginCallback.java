/*
 * Handles the temp-login response and reports it to a LoginListener. Network failures give -5 with
 * a message looked up from the error code in the failure text, or 网络错误 if there is none, and an
 * empty body gives -6. A JSON error_code gives -31, except that code 104 with a bind_account
 * counts as success for that bound account. A suid gives success, and any other body or parse
 * error gives -99.
 */
package com.welvaren.tempaccount.login;

import android.util.Log;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.login.callback.LoginListener;
import com.welvaren.tempaccount.login.callback.TrackedRequest;
import com.welvaren.tempaccount.util.Logger;
import com.welvaren.xutils.ErrorUtils;
import com.welvaren.xutils.StringUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class TempLoginCallback extends TrackedRequest {
    TempLoginCallback(TempAccountManagerImpl manager, LoginListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug("startTempLogin = " + getUrl());
    }

    @Override
    public void onFailure(HttpException error, String message) {
        super.onFailure(error, message);
        // Logging happens before the cancelled check, so cancelled requests still log.
        logError("temp", error, message);

        if (isCancelled()) return;

        String errorMsg = "网络错误";
        // ErrorUtils extracts a code from the failure message; only a positive code replaces the
        // default text.
        int errorCode = ErrorUtils.getErrorCode(message);
        if (errorCode > 0) {
            errorMsg = ErrorUtils.getErrorMessage(manager.context, errorCode);
        }

        if (null != callback) {
            callback.onLoginFailed(-5, errorMsg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        // onResponse is called for every successful response, cancelled ones included.
        onResponse("temp", responseInfo);
        if (isCancelled()) {
            return;
        }

        String result = (String) responseInfo.body;
        Logger.debug("startTempLogin succeed = " + result);
        if (StringUtils.isEmpty(result)) {
            if (null != callback) {
                int errorCode = ErrorUtils.getErrorCode(result);
                String errMsg = "";
                if (errorCode > 0) {
                    errMsg = ErrorUtils.getErrorMessage(manager.context, errorCode);
                }
                callback.onLoginFailed(-6, errMsg);
            }
        } else {
            if (StringUtils.isNotEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("error_code")) {
                        // getInt throws if error_code is not numeric, which ends in -99.
                        int errorCode = json.getInt("error_code");
                        String bindAccount;

                        // Code 104 without bind_account falls through to -31 with the 设备ID已经绑定
                        // message.
                        if (errorCode == 104) { // 游客账号已经有绑定的账号，直接使用绑定账号进行登录
                            if (json.has("bind_account")) {
                                bindAccount = json.getString("bind_account");
                                if (null != callback) {
                                    // The bound account goes in as TempUser's third argument, with
                                    // the first two left empty.
                                    callback.onLoginSucceeded(new TempUser("", "", bindAccount));
                                }
                                return;
                            }
                        }

                        if (null != callback) {
                            callback.onLoginFailed(-31, "" + manager.getErrorMessage(errorCode));
                        }
                        return;
                    }

                    if (json.has("suid")) {
                        String suid = json.getString("suid");
                        String username = "";

                        // username is optional and stays empty when missing.
                        if(json.has("username")){
                            username = json.getString("username");
                        }

                        if (StringUtils.isNotEmpty(suid)) {
                            if (null != callback) {
                                callback.onLoginSucceeded(new TempUser(suid, username, ""));
                            }
                        } else {
                            // An empty suid still counts as success but passes null, so listeners
                            // must handle a null user.
                            Log.i("", "temp suid is empty");
                            if (null != callback) {
                                callback.onLoginSucceeded(null);
                            }
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached when the JSON has neither error_code nor suid, or when parsing threw.
            if (null != callback) {
                callback.onLoginFailed(-99, "");
            }
        }
    }

    final TempAccountManagerImpl manager;
    final LoginListener callback;
}
