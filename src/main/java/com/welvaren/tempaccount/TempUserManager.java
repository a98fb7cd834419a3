package com.welvaren.tempaccount;

import android.content.Context;

import com.welvaren.tempaccount.login.TempLoginManager;
import com.welvaren.tempaccount.login.TempUserProvider;
import com.welvaren.tempaccount.util.CommonParams;
import com.welvaren.tempaccount.util.Logger;

/**
 * 游客账号入口
 */
public class TempUserManager {
    /**
     * 初始化，传入游戏的gameKey
     */
    public static void init(String gameKey) {
        CommonParams.gameKey = gameKey;
    }

    /**
     * 游客配置项：是否打印调试日志
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.setDebugEnabled(debugEnabled);
    }

    /**
     * 获取游客账号
     *
     * @param context  上下文
     * @param timeout  超时时间(毫秒)
     * @param callback 回调，在主线程执行
     */
    public static void getTempUser(Context context, long timeout, OnGetTempUserCallBack callback) {
        TempUserProvider provider = new TempLoginManager(context);
        provider.getTempUser(timeout, callback);
    }
}
