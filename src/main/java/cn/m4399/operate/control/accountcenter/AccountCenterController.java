package cn.m4399.operate.control.accountcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.m4399.operate.state.SdkContext;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * 绑定手机：图形验证码、短信验证码与提交绑定。
 */
public class AccountCenterController {

	// 图形验证码的编号（服务端下发）与用户输入的图形验证码，绑定页关闭时清除
	private static String captchaId = "";
	private static String picCode = "";

	public interface CaptchaCallback {

		void onCaptchaResult(boolean isSuc, Bitmap bitmap, String message);
	}

	public interface SmsCallback {

		void onSmsResult(boolean isSuc, String msg);
	}

	public interface BindResultCallback {

		void onResult(boolean result, String message);
	}

	public static void clearPicCode() {
		captchaId = "";
		picCode = "";
	}

	public void setPicCode(String code) {
		picCode = code;
	}

	/**
	 * 获取图形验证码, result: {captcha_id, image(base64)}
	 */
	public void requestCaptcha(final CaptchaCallback callback) {
		SdkApiRequest.post("https://m.sdkapi.example/openapi/phone-captcha.html", new RequestParams(),
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						Bitmap bitmap = null;
						if (ok && result != null) {
							captchaId = result.optString("captcha_id");
							byte[] image = Base64.decode(result.optString("image"), Base64.DEFAULT);
							bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
						}
						if (bitmap == null) {
							callback.onCaptchaResult(false, null, ok ? ResourceHelper.getString("m4399_ope_error_known") : message);
						} else {
							callback.onCaptchaResult(true, bitmap, message);
						}
					}
				});
	}

	public void sendSmsCode(String phone, String code, final SmsCallback callback) {
		picCode = code;
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("captcha", picCode);
		params.put("captcha_id", captchaId);
		SdkApiRequest.post("https://m.sdkapi.example/openapi/phone-sendSms.html", params,
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						callback.onSmsResult(ok, message);
					}
				});
	}

	public void bindPhone(String phone, String sms, final BindResultCallback callback) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("sms_code", sms);
		params.put("captcha_id", captchaId);
		SdkApiRequest.post("https://m.sdkapi.example/openapi/phone-bind.html", params,
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						if (ok) {
							SdkContext.getInstance().getUserInfo().setPhoneBound(1);
							clearPicCode();
						}
						callback.onResult(ok, message);
					}
				});
	}
}
