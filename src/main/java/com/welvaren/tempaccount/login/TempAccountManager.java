/*
 * Declares the guest-account operations: reading cached keys and device ids, fetching keys and
 * logging in through the server, scheduling a timeout, and stopping or cancelling work.
 */
package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.login.callback.KeyCallback;
import com.welvaren.tempaccount.login.callback.KeyTransformListener;
import com.welvaren.tempaccount.login.callback.LoginListener;
import com.welvaren.tempaccount.login.callback.TimeoutListener;

public interface TempAccountManager {
    /**
     * 返回已经获取到的游戏通行证
     */
    String getTempKey();

    /**
     * 返回保存在手机中的账号信息
     */
    String getLocalDid(String tempKey);

    /**
     * 安排一个定时回调
     * @param delayMs 延迟时间
     * @param callback 回调
     */
    void scheduleCallback(long delayMs, TimeoutListener callback);

    /**
     * 从服务器获取游戏通行证
     */
    void fetchTempKey(KeyCallback callback);

    /**
     * 游客登录，返回游客账户信息
     */
    void tempLogin(String key, LoginListener callback);

    /**
     * Sends the game key to the server and reports the returned client id and key, or a failure,
     * through the listener.
     */
    void fetchShouyouGame(String gameKey, KeyTransformListener callback);

    /**
     * 停止manager
     */
    void stop();

    /**
     * TempAccountManagerImpl answers this from whether CommonParams has a game key set.
     */
    boolean isInitialized();

    /**
     * 取消正在运行中的请求
     */
    void cancelPending();
    
    /**
     * 清除缓存数据
     */
    void clearCache();
    

    String getBindAccount();
    
    String getGameKey();
    
    /**
     * 是否运行中
     * @return 运行true,没有运行false
     */
    boolean isRunning();
}
