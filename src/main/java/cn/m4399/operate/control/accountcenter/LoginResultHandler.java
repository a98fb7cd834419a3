package cn.m4399.operate.control.accountcenter;

import android.app.Activity;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.state.AccountStore;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.VipDotManager;
import cn.m4399.operate.ui.widget.DialogGreeting;
import cn.m4399.operate.ui.widget.suspensionglobe.SuspensionGlobe;

/**
 * 把登录结果交给游戏登录时传入的 {@link OperateCenter.OnLoginFinishedListener}。
 */
public class LoginResultHandler {

	public static void handleResult(boolean success, int code, UserInfo ui, Activity activity) {
		if (success && ui != null) {
			AccountStore.getInstance().init(activity.getApplicationContext()).addAccount(ui.getName());
			Activity gameActivity = SdkContext.getInstance().getCurrentActivity();
			if (gameActivity != null) {
				new DialogGreeting(gameActivity).showMessage(ui.getHello());
			}
			VipDotManager.getInstance().refresh();
			if (SdkContext.getInstance().getGameInfo().isAssistantEnabled()) {
				SuspensionGlobe.getInstance().show();
			}
		}

		OperateCenter.OnLoginFinishedListener listener = OperateCenter.getInstance().getOnLoginFinishedListener();
		if (listener != null) {
			listener.onLoginFinished(success, code, ui != null ? ui.toUser() : null);
		}
	}
}
