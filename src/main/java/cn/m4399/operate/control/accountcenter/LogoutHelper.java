package cn.m4399.operate.control.accountcenter;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.state.SdkContext;

/**
 * 注销当前用户并通知游戏（OnInitGloabListener.onUserAccountLogout）。
 */
public class LogoutHelper {

	/**
	 * @param fromUserCenter 是否由用户中心发起
	 * @param silent         为 true 时不通知游戏
	 */
	public static void logout(boolean fromUserCenter, boolean silent) {
		int code;
		if (OperateCenter.getInstance().isLogin()) {
			SdkContext.getInstance().clearUserInfo();
			code = 32;
		} else {
			// 未登录时调用登出
			code = 2;
		}

		OperateCenter.OnInitGloabListener listener = OperateCenter.getInstance().getOnInitGloabListener();
		if (!silent && listener != null) {
			listener.onUserAccountLogout(fromUserCenter, code);
		}
	}
}
