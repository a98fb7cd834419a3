package com.welvaren.tempaccount.login;

import com.welvaren.tempaccount.OnGetTempUserCallBack;

/**
 * 游客账号的提供者
 */
public interface TempUserProvider {
    /**
     * 获取游客账号，超时后回调失败
     *
     * @param timeout  超时时间(毫秒)
     * @param callback 回调
     */
    void getTempUser(long timeout, OnGetTempUserCallBack callback);
}
