/*
 * Handles a temp key fetched from the network: it decodes a device id from the key through the
 * store, then either finishes, reports failure or starts tempLogin with that id.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.util.Logger;
import com.welvaren.tempaccount.login.callback.KeyCallback;

/**
 * 获取Key操作的回调
 */

class NetKeyCallback implements KeyCallback {

    final TempLoginManager manager;

    NetKeyCallback(TempLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeyReceived(String tempKey) {
        // A null id ends the request as a success with a null user. An empty or literal "null" id
        // is a decode failure, -20, which reaches the callback as -3.
        String id = this.manager.store.getLocalDid(tempKey);

        if (id == null) {
            this.manager.postSuccess(null);
            return;
        }

        if ((id.length() == 0) || (id.equalsIgnoreCase("null"))) {
            this.manager.postFailed(-20, "use net key decode failed");
            return;
        }

        this.manager.store.tempLogin(id, this.manager.loginListener);
    }

    @Override
    public void onKeyFailed(int errorCode, String msg) {
        Logger.info("get key failed : " + msg);

        manager.postFailed(errorCode, msg);
    }


}
