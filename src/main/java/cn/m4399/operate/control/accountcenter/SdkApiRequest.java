package cn.m4399.operate.control.accountcenter;

import cn.m4399.operate.state.SdkContext;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账户中心接口的公共请求：带上 device 与 state 后 POST，读取 {code, message, result}，code 为 "100" 时成功。
 */
public class SdkApiRequest {

	public interface ApiCallback {

		void onResult(boolean ok, String message, JSONObject result);
	}

	public static void post(final String url, RequestParams params, final ApiCallback callback) {
		params.put("device", SdkContext.getInstance().buildParamsWithUser());
		params.put("state", SdkContext.getInstance().getUserInfo().getState());
		Logger.verbose("post: [%s, %s]", url, params);

		new AsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.verbose("%s onSuccess: %s", url, response);
				if (response != null && "100".equals(response.optString("code"))) {
					callback.onResult(true, response.optString("message"), response.optJSONObject("result"));
				} else {
					String message = response == null ? "" : response.optString("message");
					callback.onResult(false, message.length() > 0 ? message
							: ResourceHelper.getString("m4399_ope_error_known"), null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				onFailed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				onFailed(statusCode);
			}

			private void onFailed(int statusCode) {
				Logger.verbose("%s onFailure: %d", url, statusCode);
				callback.onResult(false, ResourceHelper.getString("m4399_ope_error_known"), null);
			}
		});
	}
}
