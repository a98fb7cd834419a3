package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order on the pay server; the result is the whole response.
 */
public class OrderRequest extends RequestBuilder<JSONObject> {

    public OrderRequest(RequestParams params) {
        this(WebPayRequest.ORDER_URL, params);
    }

    public OrderRequest(String url, RequestParams params) {
        super(url, params);
    }

    @Override
    public JSONObject parseResult(JSONObject response) {
        return response;
    }
}
