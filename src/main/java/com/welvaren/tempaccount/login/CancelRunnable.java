/*
 * Delivers a cancellation: while the store reports a request running, it stops the store and then
 * calls onCancel on the manager's current callback, if one is set.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.util.Logger;

class CancelRunnable implements Runnable {

    TempLoginManager manager;

    @Override
    public void run() {
        if (this.manager.store.isRunning()) {
            Logger.info("event => cancel is call");

            this.manager.store.stop();
            if (this.manager.callback != null) {
                Logger.info("event => callBack onCancel");
                this.manager.callback.onCancel();
            }
        }
    }
}
