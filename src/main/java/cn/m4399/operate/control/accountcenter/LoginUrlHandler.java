package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.text.Html;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页的 JS 接口 "LoginNativeInterface"：解析 oauth-callback.html 页面的内容（JSON）得到登录用户。
 */
public class LoginUrlHandler {
	private LoginUrlListener listener;
	private Activity activity;

	public void setListener(LoginUrlListener listener, Activity activity) {
		this.listener = listener;
		this.activity = activity;
	}

	@JavascriptInterface
	public void parseLoginResponse(final String html) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parse(html);
			}
		});
	}

	private void parse(String html) {
		Logger.verbose("parseLoginResponse: %s", html);
		String message = ResourceHelper.getString("m4399_ope_login_failed_error_known");
		try {
			JSONObject response = new JSONObject(Html.fromHtml(html).toString().trim());
			if ("100".equals(response.optString("code"))) {
				UserInfo ui = SdkContext.getInstance().getUserInfo()
						.parseFromLogin(response.optJSONObject("result"));
				LoginResultHandler.handleResult(true, 16, ui, activity);
				return;
			}
			message = response.optString("message", message);
		} catch (JSONException e) {
			Logger.error("parseLoginResponse: " + e.getMessage());
		}
		listener.onError(message);
		LoginResultHandler.handleResult(false, 25, null, activity);
	}
}
