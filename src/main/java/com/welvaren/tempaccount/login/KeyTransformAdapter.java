/*
 * Bridges the store's key-transform result into the manager. Received client credentials go
 * straight into handleKeys on the calling thread, while failures are logged and posted to the
 * handler as a FailureRunnable.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.util.Logger;
import com.welvaren.tempaccount.login.callback.KeyTransformListener;

/**
 * 把gameKey转化为clientId和clientKey 回调接口实现类
 */
 class KeyTransformAdapter implements KeyTransformListener {

    final TempLoginManager manager;

     KeyTransformAdapter(TempLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeysReceived(String clientId, String clientKey) {
        this.manager.handleKeys(clientId, clientKey);
    }

    @Override
    public void onKeysFailed(int errorCode, String msg) {
        Logger.info("key transform failed : " + msg);

        this.manager.postFailed(errorCode, msg);
    }

}
