package cn.m4399.operate.control.accountcenter;

import android.app.Activity;

import cn.m4399.operate.account.PersonalInfo;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * VIP 用户的个人资料：读取与提交（personal_realname, personal_birthday, personal_qq, personal_phone）。
 */
public class ProfileController {

	public interface ProfileLoadCallback {

		void onProfileLoaded(boolean ok, String message, PersonalInfo profile);
	}

	public interface ProfileSubmitCallback {

		void onSubmitFinished(boolean ok, String message);
	}

	public void loadProfile(Activity activity, final ProfileLoadCallback callback) {
		final FtnnProgressDialog dialog = FtnnProgressDialog.createAndShow(activity,
				ResourceHelper.getString("m4399_ope_loading_page"));
		SdkApiRequest.post("http://m.sdkapi.example/openapi/vipUser-getPersonalInfo.html", new RequestParams(),
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ok = ok && result != null;
						callback.onProfileLoaded(ok, message, ok ? new PersonalInfo(result) : null);
					}
				});
	}

	public void submitProfile(RequestParams params, final ProfileSubmitCallback callback) {
		SdkApiRequest.post("http://m.sdkapi.example/openapi/vipUser-setPersonalInfo.html", params,
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						callback.onSubmitFinished(ok, message);
					}
				});
	}
}
