package cn.m4399.operate.control.accountcenter;

import cn.m4399.operate.state.SdkContext;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 实名认证：提交真实姓名与身份证号。
 */
public class IdBindController {

	public interface IdBindCallback {

		void onBindResult(boolean ok, String message);
	}

	public void bindId(String realName, String id, final IdBindCallback callback) {
		RequestParams params = new RequestParams();
		params.put("realname", realName);
		params.put("idcard", id);
		SdkApiRequest.post("https://m.sdkapi.example/openapi/idcard-bind.html", params,
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						if (ok) {
							SdkContext.getInstance().getUserInfo().setIdChecked(true);
						}
						callback.onBindResult(ok, message);
					}
				});
	}
}
