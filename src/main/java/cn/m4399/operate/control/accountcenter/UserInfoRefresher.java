package cn.m4399.operate.control.accountcenter;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.User;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.state.SdkContext;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * 用当前登录态（state）向服务端重新读取用户信息，例如绑定手机之后。
 */
public class UserInfoRefresher {

	public interface UserCallback {

		void onSuccess(User user);

		void onFailure(int code, String desc, String message);
	}

	public void refreshUser(FragmentActivity activity, boolean showProgress, final UserCallback callback) {
		final FtnnProgressDialog dialog = showProgress ? FtnnProgressDialog.createAndShow(activity,
				ResourceHelper.getString("m4399_ope_loading_page")) : null;
		RequestParams params = new RequestParams();
		if (SdkContext.getInstance().getGameInfo().hasGuangzhouClient()) {
			params.put("suid", SdkContext.getInstance().getUserInfo().getValidSuid());
		}
		SdkApiRequest.post("http://sdk.example/openapi/oauth-getInfoByState.html", params,
				new SdkApiRequest.ApiCallback() {
					@Override
					public void onResult(boolean ok, String message, JSONObject result) {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (ok && result != null) {
							UserInfo userInfo = SdkContext.getInstance().getUserInfo().updateFromJson(result);
							callback.onSuccess(userInfo.toUser());
						} else {
							callback.onFailure(25, ResourceHelper.getString("m4399_ope_error_unlogin"), message);
						}
					}
				});
	}
}
