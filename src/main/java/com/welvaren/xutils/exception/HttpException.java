package com.welvaren.xutils.exception;

/**
 * 请求失败：网络错误或服务器返回的错误状态
 */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
