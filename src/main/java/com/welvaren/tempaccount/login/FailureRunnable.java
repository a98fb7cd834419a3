/*
 * Runs on the manager's handler to deliver a failure. It maps the raw code to a result code, then
 * acts only while the store still reports running: it stops the store and passes the result code
 * and message to the callback, if one is set.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.util.ErrorCodes;
import com.welvaren.tempaccount.util.Logger;

/**
 * 失败 - runnable
 */
class FailureRunnable implements Runnable {
    final TempLoginManager manager;
    final int code;
    final String message;

    FailureRunnable(TempLoginManager manager, int code, String message) {
        this.manager = manager;
        this.code = code;
        this.message = message;
    }

    public void run() {
        // The code is mapped first, e.g. raw -20 is reported as -3 and an unlisted code such as
        // -99 as -5.
        int resultCode = ErrorCodes.mapErrorCode(code);

        if (this.manager.store.isRunning()) {
            Logger.info("callBackFailed : code = " + this.code + ", msg = " + this.message + ", resultCode = " + resultCode);

            this.manager.store.stop();

            if (this.manager.callback != null) {
                Logger.info("event => callBack onFailed");
                this.manager.callback.onFailed(resultCode, this.message);
            }
        }
    }
}
