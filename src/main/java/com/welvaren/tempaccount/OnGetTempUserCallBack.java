package com.welvaren.tempaccount;

/**
 * 获取游客账号的回调
 */
public interface OnGetTempUserCallBack {
    /**
     * 获取成功
     *
     * @param tempUser 游客账号，没有可用账号时为null
     */
    void onSucceed(TempUser tempUser);

    /**
     * 获取失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述信息
     */
    void onFailed(int errorCode, String errorMsg);

    /**
     * 获取被取消
     */
    void onCancel();
}
