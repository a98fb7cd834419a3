package com.welvaren.tempaccount.login.callback;

/**
 * Implemented by NetKeyCallback, which turns either method into a posted outcome or a login.
 */
public interface KeyCallback {
    /***
     * 获取Key成功.
     *
     * @param tempKey 获取到的Key.
     */
    void onKeyReceived(String tempKey);

    /***
     * 获取失败.
     *
     * @param errorCode 错误码.
     * @param msg       错误的描述信息.
     */
    void onKeyFailed(int errorCode, String msg);
}
