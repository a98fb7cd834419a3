package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Inquires the user's Youbi balance (params uid, token, game_union).
 */
public class FetchRequest extends RequestBuilder<String> {

    public FetchRequest(RequestParams params) {
        super("https://pay.example/pay/sdk_pay_notify.php?ac=balance", params);
    }

    @Override
    public String parseResult(JSONObject response) {
        return response.optString("balance", "0");
    }
}
