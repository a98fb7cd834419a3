/*
 * Delivers a success on the handler. Only while the store reports running does it stop the store
 * and hand the user to the callback; the user is null when no device id was found.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.util.Logger;

/**
 * 成功 - runnable
 */
class SuccessRunnable implements Runnable {
    final TempLoginManager manager;
    final TempUser user;

    SuccessRunnable(TempLoginManager manager, TempUser user) {
        this.manager = manager;
        this.user = user;
    }

    public void run() {
        if (this.manager.store.isRunning()) {
            Logger.info("callBackSucceed : " + this.user);

            this.manager.store.stop();

            if (this.manager.callback != null) {
                Logger.info("event => callBack onSucceed");
                this.manager.callback.onSucceed(this.user);
            }
        }
    }
}
