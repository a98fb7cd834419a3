package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.ui.activity.CommonActivity;

/**
 * 打开 CommonActivity 中的账户页面（fragment_type 见 state/FragmentFactory）。
 */
public class AccountCenterNavigator {

	public static void openActivation(Activity activity) {
		open(activity, 2);
	}

	public static void openVerification(Activity activity) {
		open(activity, 3);
	}

	public static void openPerfectInfo(Activity activity) {
		open(activity, 4);
	}

	private static void open(Activity activity, int fragmentType) {
		Intent intent = new Intent(activity, CommonActivity.class);
		intent.putExtra("fragment_type", fragmentType);
		activity.startActivity(intent);
	}
}
