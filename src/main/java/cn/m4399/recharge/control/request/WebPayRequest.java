package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order paid on a web page; the result is the page url, which holds "order=&lt;porder&gt;&amp;".
 */
public class WebPayRequest extends RequestBuilder<String> {
    static final String ORDER_URL = "https://pay.example/pay/sdk_pay_notify.php?ac=order";

    public WebPayRequest(RequestParams params) {
        super(ORDER_URL, params);
    }

    @Override
    public String parseResult(JSONObject response) {
        return response.optString("url", "");
    }
}
