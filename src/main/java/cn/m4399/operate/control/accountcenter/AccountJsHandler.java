package cn.m4399.operate.control.accountcenter;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.webkit.JavascriptInterface;

import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户中心网页的 JS 接口 "TimeoutCheck"：页面加载完后检查页面内容。
 * 服务端拒绝请求时页面内容为 JSON {code, message}：code 为 "408" 表示登录态超时，其它非 "100" 的 code 表示失败。
 */
public class AccountJsHandler {
	private static final String CODE_TIMEOUT = "408";

	private AccountJsListener listener;

	public void setListener(AccountJsListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public void checkResponse(String html) {
		final JSONObject response;
		try {
			response = new JSONObject(Html.fromHtml(html).toString().trim());
		} catch (JSONException e) {
			// 普通网页
			return;
		}
		Logger.verbose("checkResponse: %s", response);

		final String code = response.optString("code");
		if ("100".equals(code) || listener == null) {
			return;
		}
		final String message = response.optString("message",
				ResourceHelper.getString("m4399_ope_error_known"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (CODE_TIMEOUT.equals(code)) {
					listener.onTimeout(message);
				} else {
					listener.onFailed(message);
				}
			}
		});
	}
}
