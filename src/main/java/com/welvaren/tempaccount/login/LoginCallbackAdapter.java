/*
 * Relays the outcome of store.tempLogin to the manager, which posts it to its handler. A success
 * carries the TempUser through unchanged, and a failure keeps its raw code until FailureRunnable
 * maps it.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.util.Logger;
import com.welvaren.tempaccount.login.callback.LoginListener;

/**
 * 临时登录回调
 */
class LoginCallbackAdapter implements LoginListener {

    final TempLoginManager manager;

    LoginCallbackAdapter(TempLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginSucceeded(TempUser user) {
        Logger.info("temp login success");

        manager.postSuccess(user);
    }

    @Override
    public void onLoginFailed(int errorCode, String msg) {
        Logger.info("temp login failed : " + errorCode);

        manager.postFailed(errorCode, msg);
    }
}
