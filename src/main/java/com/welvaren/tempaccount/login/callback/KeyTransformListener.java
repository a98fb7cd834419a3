package com.welvaren.tempaccount.login.callback;

/**
 * GameKey 转换clientId和clientKey 的回调
 */
public interface KeyTransformListener {
    /**
     * 转换成功
     *
     * @param clientId  .
     * @param clientKey .
     */
    void onKeysReceived(String clientId, String clientKey);

    /**
     * 转换失败
     *
     * @param errorCode .
     * @param msg       .
     */
    void onKeysFailed(int errorCode, String msg);
}
