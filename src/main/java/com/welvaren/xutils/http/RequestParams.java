package com.welvaren.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：作为查询串附在地址后
 */
public class RequestParams {
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        queryParams.put(name, value);
    }

    /**
     * 返回UTF-8编码的查询串，如 a=1&b=2
     */
    public String getQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
