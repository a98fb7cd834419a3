package com.welvaren.xutils.http;

/**
 * 请求的应答
 */
public class ResponseInfo {
    /** 应答内容 */
    public final Object body;

    public ResponseInfo(Object body) {
        this.body = body;
    }
}
