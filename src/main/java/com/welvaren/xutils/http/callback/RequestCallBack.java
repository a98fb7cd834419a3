package com.welvaren.xutils.http.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

/**
 * 请求回调，各方法在主线程执行
 */
public abstract class RequestCallBack {
    private String url;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo response);

    /**
     * @param error   异常
     * @param message 错误描述，服务器返回错误状态时以状态码开头，如 "404 Not Found"
     */
    public abstract void onFailure(HttpException error, String message);

    /**
     * 返回请求的完整地址
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
