/*
 * On timeout, reports code -2 (mapped to -2) directly through callbackFailed rather than posting
 * it to the handler.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.login.callback.TimeoutListener;

/**
 * 获取key超时.
 */
class TimeoutAdapter implements TimeoutListener {

    final TempLoginManager manager;

    TimeoutAdapter(TempLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTimeout() {
        this.manager.callbackFailed(-2, "it is timeout");
    }
}
