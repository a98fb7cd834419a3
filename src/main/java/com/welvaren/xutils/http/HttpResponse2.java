package com.welvaren.xutils.http;

/**
 * 请求的应答
 */
public class HttpResponse2 {
    /** 应答内容 */
    public final Object body;

    public HttpResponse2(Object body) {
        this.body = body;
    }
}
