package com.welvaren.tempaccount.login.callback;

import com.welvaren.tempaccount.TempUser;

/**
 * 使用临时Key登录的回调
 */
public interface LoginListener {
    /***
     * 获取用户信息成功.
     *
     * @param tempUser 用户信息.
     */
    void onLoginSucceeded(TempUser tempUser);

    /***
     * 获取用户信息失败.
     *
     * @param errorCode 错误码.
     * @param msg       错误描述信息.
     */
    void onLoginFailed(int errorCode, String msg);
}
