/*
 * Drives one temp-user request as a chain of asynchronous steps. getTempUser schedules a timeout
 * and asks the store to turn the game key into client credentials. handleKeys then resolves a
 * device id from a bound account, a stored key or a network key, and tempLogin finishes the
 * request. Each listener adapter calls back into this manager, which posts outcomes to its
 * handler, while the single callback field serves whichever request is in flight.
 */
package com.welvaren.tempaccount.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welvaren.tempaccount.OnGetTempUserCallBack;
import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.util.CommonParams;
import com.welvaren.tempaccount.util.ErrorCodes;
import com.welvaren.tempaccount.util.Logger;
import com.welvaren.tempaccount.login.callback.KeyCallback;
import com.welvaren.tempaccount.login.callback.KeyTransformListener;
import com.welvaren.tempaccount.login.callback.LoginListener;
import com.welvaren.tempaccount.login.callback.TimeoutListener;

public class TempLoginManager implements TempUserProvider {

    private final KeyTransformListener keyListener = new KeyTransformAdapter(this);

    private final KeyCallback keyCallback = new NetKeyCallback(this);

    final LoginListener loginListener = new LoginCallbackAdapter(this);

    private String localDid;

    OnGetTempUserCallBack callback;

    private TimeoutListener timeoutCallback = new TimeoutAdapter(this);

    final TempAccountManager store;

    /**
     * new Handler() binds to the looper of the constructing thread, so the manager must be created
     * on a thread that has a Looper.
     */
    private final Handler handler = new Handler();

    /**
     * Starts at 0, so the first getTempUser always passes the one-second throttle.
     */
    private long lastRequestTime;

    public TempLoginManager(Context context) {
        this.store = new TempAccountManagerImpl(context);
        this.lastRequestTime = 0L;
    }

    final void postSuccess(TempUser user) {
        this.handler.post(new SuccessRunnable(this, user));
    }

    final void postFailed(int code, String msg) {
        this.handler.post(new FailureRunnable(this, code, msg));
    }

    /**
     * Does the same work as FailureRunnable.run, but runs synchronously on whatever thread fires
     * the timeout instead of on the handler.
     */
    final void callbackFailed(int code, String msg) {
        int errorCode = ErrorCodes.mapErrorCode(code);

        if (this.store.isRunning()) {
            Logger.info("callBackFailed : code = " + code + ", msg = " + msg + ", resultCode = " + errorCode);

            this.store.stop();

            if (this.callback != null) {
                Logger.info("event => callBack onFailed");
                this.callback.onFailed(errorCode, msg);
            }
        }
    }

    @Override
    public void getTempUser(long timeout, OnGetTempUserCallBack callback) {
        Logger.info("event => getTempUid, timeout = " + timeout);

        // The callback is replaced before the throttle check. A call made within a second
        // therefore starts nothing new, but it redirects the earlier request's result to this
        // callback.
        this.callback = callback;

        long now = System.currentTimeMillis();

        if (now - this.lastRequestTime < 1000L) {
            Logger.info("it is too busy " + (now - this.lastRequestTime));
            return;
        }

        this.lastRequestTime = now;

        // Clearing and cancelling happen before the init check, so even an uninitialised call
        // drops the state of an earlier request.
        this.store.clearCache();

        this.store.cancelPending();

        if (!this.store.isInitialized()) {
            Logger.info("没有进行有效初始化，请调用TempUserManager.init()方法传入gameKey");
            postFailed(-1, "should call init first");
            return;
        }

        this.store.scheduleCallback(timeout, this.timeoutCallback);

        String gameKey = this.store.getGameKey();

        this.store.fetchShouyouGame(gameKey, this.keyListener);
    }

    protected void handleKeys(String clientId, String clientKey) {
        Logger.debug("gameKey = " + CommonParams.gameKey + ", clientId = " + clientId + ", clientKey = ***");

        // These statics feed CommonParams.addParams and TempKeyStorage's file names, so later
        // requests and storage lookups use this client id.
        CommonParams.clientId = clientId;
        CommonParams.clientKey = clientKey;

        String bindTemp = this.store.getBindAccount();

        if (!TextUtils.isEmpty(bindTemp)) {
            Logger.info("find bindTemp from local");
            postSuccess(new TempUser("", "", bindTemp));
            return;
        }

        String localKey = this.store.getTempKey();

        Logger.debug("localKey = " + localKey);

        // Without a stored key, the id comes from the network via NetKeyCallback. With a key, a
        // decoded empty or "null" id also falls back to the network, whereas NetKeyCallback treats
        // the same result as a failure.
        if (TextUtils.isEmpty(localKey)) {
            this.store.fetchTempKey(this.keyCallback);
            return;
        }

        this.localDid = this.store.getLocalDid(localKey);

        Logger.debug("localDid = " + this.localDid);

        if (this.localDid == null) {
            postSuccess(null);
            return;
        }

        if ((this.localDid.length() == 0) || (this.localDid.equalsIgnoreCase("null"))) {
            this.store.fetchTempKey(this.keyCallback);
            return;
        }

        this.store.tempLogin(this.localDid, this.loginListener);
    }
}
