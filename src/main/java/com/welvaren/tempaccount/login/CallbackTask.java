/*
 * Runnable that TempAccountManagerImpl posts on a Handler with a delay; when it runs it calls the
 * TimeoutListener's onTimeout unless cancel() was called first or the listener is null.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.login.callback.TimeoutListener;

class CallbackTask implements Runnable {
    public CallbackTask(TempAccountManagerImpl manager, TimeoutListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            if (null != callback) {
                callback.onTimeout();
            }
        }
    }

    final TempAccountManagerImpl manager;

    private TimeoutListener callback;
    private boolean cancelled;
}
