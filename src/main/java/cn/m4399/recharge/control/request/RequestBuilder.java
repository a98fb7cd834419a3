package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.m4399.recharge.utils.device.Logger;

/**
 * A request to the pay server: its url, its parameters and how to read a successful response.
 *
 * @param <T> The result read from a response whose stat is "success".
 */
public abstract class RequestBuilder<T> {
    private final String url;
    private final RequestParams params;

    public RequestBuilder(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public abstract T parseResult(JSONObject response);

    /**
     * Called when the request failed, with its result code.
     */
    public void onRequestResult(boolean success, int code) {
        Logger.verbose("Request %s finished: %s, %d", url, success, code);
    }
}
