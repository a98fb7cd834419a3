/*
 * Handles the game-key lookup response and reports a client id and key, or a failure, to a
 * KeyTransformListener. Only an error_code of 2000 counts as success, and then both values are
 * read from the nested msg object. Other codes give -41 with the message from getGameErrorMessage.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.login.callback.KeyTransformListener;
import com.welvaren.tempaccount.login.callback.TrackedRequest;
import com.welvaren.tempaccount.util.Logger;
import com.welvaren.xutils.ErrorUtils;
import com.welvaren.xutils.StringUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class TransformKeyCallback extends TrackedRequest {
    TransformKeyCallback(TempAccountManagerImpl manager, KeyTransformListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("transform key = " + getUrl());
    }

    @Override
    public void onFailure(HttpException error, String message) {
        super.onFailure(error, message);
        
        logError("temp", error, message);

        // Cancelled requests are logged, but the listener is not called.
        if (isCancelled()) {
            return;
        }
        String errorMsg = "网络错误";
        // A positive code parsed from the failure message replaces the default 网络错误 text.
        int errorCode = ErrorUtils.getErrorCode(message);
        if (errorCode > 0) {
            errorMsg = ErrorUtils.getErrorMessage(manager.context, errorCode);
        }
        if (null != callback) {
            callback.onKeysFailed(-5, errorMsg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        
        if (isCancelled()) {
            return;
        }
        String result = (String) responseInfo.body;
        Logger.debug("transform key succeed = " + result);
        if (StringUtils.isEmpty(result)) {
            if (null != callback) {
                int errorCode = ErrorUtils.getErrorCode(result);
                String errMsg = "";
                if (errorCode > 0) {
                    errMsg = ErrorUtils.getErrorMessage(manager.context, errorCode);
                }

                callback.onKeysFailed(-6, errMsg);
            }
        } else if (StringUtils.isNull(result)) {
            if (null != callback) {
                callback.onKeysFailed(-41, "");
            }
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("error_code")) {
                    int errorCode = json.getInt("error_code");
                    if (errorCode != 2000) {
                        if (null != callback) {
                            // For example, 1004 gives -41 with 没有找到游戏对应关系, and an unlisted code
                            // such as 1200 gives 未知错误1200.
                            callback.onKeysFailed(-41, manager.getGameErrorMessage(errorCode));
                        }
                    } else {
                        // A missing msg, client_id or client_key throws and is reported as -99
                        // from the catch.
                        JSONObject msg = json.getJSONObject("msg");
                        String appId = msg.getString("client_id");
                        String appKey = msg.getString("client_key");
                        if (null != callback) {
                            callback.onKeysReceived(appId, appKey);
                        }
                    }
                } else {
                    // A body without error_code is rejected even if it holds the keys at top
                    // level.
                    if (null != callback) {
                        callback.onKeysFailed(-41, "result is not expect");
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onKeysFailed(-99, "");
                }
            }
        }
    }

    final TempAccountManagerImpl manager;
    final KeyTransformListener callback;
}
