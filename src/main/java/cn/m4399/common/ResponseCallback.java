package cn.m4399.common;

/**
 * Receives the result of an asynchronous operation.
 */
public interface ResponseCallback {
    void onResult(AsyncResult result);
}
