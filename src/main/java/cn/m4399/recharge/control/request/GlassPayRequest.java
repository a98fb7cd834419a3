package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order on the pay server; the result is the whole response.
 */
public class GlassPayRequest extends RequestBuilder<JSONObject> {

    public GlassPayRequest(RequestParams params) {
        this(CardPayRequest.ORDER_URL, params);
    }

    public GlassPayRequest(String url, RequestParams params) {
        super(url, params);
    }

    @Override
    public JSONObject parseResult(JSONObject response) {
        return response;
    }
}
