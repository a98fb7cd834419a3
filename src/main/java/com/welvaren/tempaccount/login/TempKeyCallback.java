/*
 * Handles the response to the temp-key request and turns it into at most one listener call, and
 * none once the request is cancelled. Failures and empty bodies report negative codes. A JSON
 * error_code gives -21 with the server's error_msg, and a non-empty sykey goes to onKeyReceived.
 */
package com.welvaren.tempaccount.login;

import android.text.TextUtils;

import com.welvaren.tempaccount.login.callback.KeyCallback;
import com.welvaren.tempaccount.login.callback.TrackedRequest;
import com.welvaren.tempaccount.util.Logger;
import com.welvaren.xutils.ErrorUtils;
import com.welvaren.xutils.StringUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class TempKeyCallback extends TrackedRequest {
    TempKeyCallback(TempAccountManagerImpl manager,  KeyCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug("getKeyFromNet = " + getUrl());
    }

    @Override
    public void onFailure(HttpException error, String message) {
        super.onFailure(error, message);
        
        // Errors are logged even for cancelled requests; only the listener call is skipped.
        logError("tempAccount", error, message);
        
        if (isCancelled()) {
            return;
        }
        if (null != callback) {
            callback.onKeyFailed(-5, message);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
       
        if (isCancelled()) {
            return;
        }
        String result = (String) responseInfo.body;
        Logger.debug("getKeyFromNet succeed = " + result);
        if (StringUtils.isEmpty(result)) {
            if (null != callback) {
                // The body is empty here, but an error code is still looked up from it; a positive
                // code adds its message after the network hint.
                int errorCode = ErrorUtils.getErrorCode(result);
                String errMsg = "";
                if (errorCode > 0) {
                    errMsg = ErrorUtils.getErrorMessage(manager.context, errorCode);
                }
                callback.onKeyFailed(-6, "get data failed, please check your network\n" + errMsg);
            }
        } else {
            if (StringUtils.isNotEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("error_code")) {
                        String errorMsg = "";
                        if (json.has("error_msg")) {
                            errorMsg = json.getString("error_msg");
                        }

                        if (null != callback) {
                            callback.onKeyFailed(-21, errorMsg);
                        }
                        return;
                    }

                    // getString throws when sykey is absent, so such bodies end in the catch and
                    // are reported as -99 with the raw body.
                    String sykey = json.getString("sykey");
                    if (null != callback) {
                    	// A present but empty sykey gives -22.
                    	if(TextUtils.isEmpty(sykey)){
                    		callback.onKeyFailed(-22,"the key from net is empty");
                    	}else{
                    		callback.onKeyReceived(sykey);
                    	}
                    }
                    // Returning here means the -99 below is reached only when parsing or reading a
                    // field failed.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (null != callback) {
                callback.onKeyFailed(-99, result);
            }
        }
    }

    final TempAccountManagerImpl manager;
    final KeyCallback callback;
}
