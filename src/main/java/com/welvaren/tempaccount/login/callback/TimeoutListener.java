package com.welvaren.tempaccount.login.callback;

/**
 * 定时回调
 */
public interface TimeoutListener {
    /**
     * 时间到
     */
    void onTimeout();
}
