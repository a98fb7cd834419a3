/*
 * Implements the guest-account flow on top of local key storage, device parameters and an HTTP
 * client. Each network method builds request parameters and sends a GET to a path under
 * ServerConfig.baseUrl. It hands the response to a TrackedRequest subclass, which parses it and
 * calls the listener; those callbacks read context and the error-message helpers back from this
 * object. At most one delayed CallbackTask at a time runs on the main thread for timeouts. reset
 * cancels that timer and all tracked requests and clears the running flag, which only
 * cancelPending sets back to true.
 */
package com.welvaren.tempaccount.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.tempaccount.login.callback.KeyCallback;
import com.welvaren.tempaccount.login.callback.KeyTransformListener;
import com.welvaren.tempaccount.login.callback.LoginListener;
import com.welvaren.tempaccount.login.callback.TimeoutListener;
import com.welvaren.tempaccount.login.callback.TrackedRequest;
import com.welvaren.tempaccount.util.CommonParams;
import com.welvaren.tempaccount.util.SignUtils;
import com.welvaren.tempaccount.util.TempKeyStorage;
import com.welvaren.xutils.HttpClient;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.concurrent.atomic.AtomicBoolean;

public class TempAccountManagerImpl implements TempAccountManager {
    public TempAccountManagerImpl(Context context) {
        this.context = context;
        this.accountStore = new TempKeyStorage(context);
        this.deviceManager = CommonParams.getInstance(context);
        this.running = new AtomicBoolean(false);
    }

    /** 获取普通错误信息 */
    String getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            // Maps server error codes from temp login to messages; any other code gives the
            // unknown-error text with the number appended, so 107 yields 未知错误107.
            case 102: errorMessage = "缺少游戏ID或设备ID"; break;
            case 103: errorMessage = "sign签名验证失败";break;
            case 105: errorMessage = "数据库出错，保存帐号失败";break;
            case 106: errorMessage = "sydid设备没有对应帐号";break;
            case 104: errorMessage = "设备ID已经绑定";break;
            default: errorMessage = "未知错误" + errorCode;
        }

        return errorMessage;
    }

    /** 获取通过游戏key转现有账号错误信息 */
    final String getGameErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            // Codes from the game-key lookup; TransformKeyCallback treats 2000 as success and only
            // sends other codes here.
            case 1003: errorMessage = "gamekey为空"; break;
            case 1004: errorMessage = "没有找到游戏对应关系"; break;
            case 1100: errorMessage = "请求异常,需要重新请求"; break;
            default: errorMessage = "未知错误" + errorCode;
        }

        return errorMessage;
    }

    private void putUserInfo(final Context context, String userId, String userInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_infos",Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putString(userId, userInfo).commit();
    }

    @Override
    public String getTempKey() {
        return accountStore.readInternalKey();
    }

    @Override
    public String getLocalDid(String tempKey) {
        return accountStore.loadDid(tempKey);
    }

    @Override
    public void scheduleCallback(long delayMs, TimeoutListener callback) {
        // The handler is created lazily on the main looper, so timeout callbacks always run on the
        // main thread whichever thread schedules them.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // Only one timer is kept: the previous task is flagged cancelled and removed from the
        // queue before the new one is posted.
        if (delayedTask != null) {
            delayedTask.cancel();
            mainHandler.removeCallbacks(delayedTask);
            delayedTask = null;
        }

        delayedTask = new CallbackTask(this, callback);
        mainHandler.postDelayed(delayedTask, delayMs);
    }

    @Override
    public void fetchTempKey(KeyCallback callback) {
        String url = ServerConfig.baseUrl + "service/verify/temp_key";
        RequestParams params = new RequestParams();
        params.put("client_id", CommonParams.clientId);
        params.put("did", deviceManager.deviceId);
        // The signature covers the device id followed by the client key.
        String sign = SignUtils.sign(deviceManager.deviceId + CommonParams.clientKey);
        params.put("sign", sign);

        HttpClient api = new HttpClient();
        api.setCacheTime(0L);
        api.send(HttpMethod.GET, url, params, new TempKeyCallback(this,callback));
    }

    @Override
    public void tempLogin(String key, LoginListener callback) {
        String url = ServerConfig.baseUrl + "oauth2/temp_login";
        RequestParams params = new RequestParams();
        params.put("sydid", key);
        // Login also signs the device id plus client key, not the sydid it sends, trimmed and then
        // lowercased.
        String sign = SignUtils.sign(new StringBuffer().append(deviceManager.deviceId).append(CommonParams.clientKey).toString().trim()).toLowerCase();
        params.put("sign", sign);
        // Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        params.put("_ts", "" + (System.currentTimeMillis() / 1000));
        deviceManager.addParams(params);

        HttpClient httpClient = new HttpClient();
        httpClient.setCacheTime(1L);
        httpClient.setTimeout(30 * 1000);
        httpClient.send(HttpMethod.GET, url, params, new TempLoginCallback(this,callback));
    }

    @Override
    public void fetchShouyouGame(String key, KeyTransformListener callback) {
        String url = ServerConfig.baseUrl + "service/info/get_shouyou_game";
        RequestParams params = new RequestParams();
        params.put("gamekey", key);

        HttpClient httpClient = new HttpClient();
        httpClient.setCacheTime(0L);
        httpClient.send(HttpMethod.GET, url, params, new TransformKeyCallback(this,callback));
    }

    @Override
    public String getBindAccount() {
        return accountStore.loadBindAccount();
    }

    @Override
    public boolean isInitialized() {
        return CommonParams.isGameKeySet();
    }

    @Override
    public void cancelPending() {
        // Unlike stop, this leaves isRunning() returning true after cancelling the timer and
        // requests.
        stop();
        running.set(true);
    }

    @Override
    public void stop() {
        reset();
    }

    @Override
    public String getGameKey() {
        return CommonParams.gameKey;
    }

    /** 清空状态信息，取消定时器和请求 */
    public void reset() {
        running.set(false);
        cancelTimer();
        // The callback classes in this package check isCancelled() and skip calling their
        // listeners when it is true.
        TrackedRequest.cancelAll();
    }
    
    
    public void cancelTimer(){
    	 if (delayedTask != null) {
             if (mainHandler != null) {
                 mainHandler.removeCallbacks(delayedTask);
             }

             delayedTask.cancel();
             delayedTask = null;
         }
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void clearCache() {
        // Both entries are overwritten with empty strings, not removed.
        putUserInfo(context,"temp", "");
        putUserInfo(context, "normal","");
    }

    // 定时器
    private Handler mainHandler;
    private CallbackTask delayedTask;

    // 数据存储
    private TempKeyStorage accountStore;
    private CommonParams deviceManager;
    /**
     * Package-private so the request callbacks can look up localized error messages.
     */
    Context context;

    // 运行状态
    private final AtomicBoolean running;
}
