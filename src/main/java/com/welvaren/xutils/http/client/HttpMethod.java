package com.welvaren.xutils.http.client;

/**
 * 请求方法
 */
public enum HttpMethod {
    GET
}
