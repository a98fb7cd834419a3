/*
 * A non-cancellable error dialog that shows a result code and message. Its left button quits the
 * process and its right button starts a new update check.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.m4399.operate.control.update.UpdateManager;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 检查出错时的提示框，可退出游戏或重新检查
 */
public class DialogErrorMsg extends DialogCommon {

	// 点击 退出游戏按钮 后的退出操作
	private static final int QUIT_GAME = 1;
	private static final int REFRESH_DATA = 2;

	/**
	 * Both actions go through this handler on the constructing thread's looper, so they run after
	 * the dismiss call has returned.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == QUIT_GAME) {
				System.exit(0);
			} else if(msg.what == REFRESH_DATA) {
				UpdateManager.getInstance().checkUpdate();
			}
			return false;
		}
	});

	public DialogErrorMsg(Context context, final int code, final String message) {
		super(context);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// Params are built and bound in the constructor, so the dialog is ready as soon as it is
		// shown.
		DialogParams params = buildParams(code, message);
		showWithListeners(params, new OnRightButtonListener() {
			@Override
			public void onRightClick() {
				DialogErrorMsg.this.dismiss();
				mHandler.sendEmptyMessage(REFRESH_DATA);
			}
		}, new OnLeftButtonListener() {
			@Override
			public void onLeftClick() {
				DialogErrorMsg.this.dismiss();
				// Quitting waits 100 ms after dismissing, then System.exit(0) ends the process.
				mHandler.sendEmptyMessageDelayed(QUIT_GAME, 100);
			}
		});
	}

	/**
	 * 创建dialog参数
	 */
	private DialogParams buildParams(final int code, final String message) {
		DialogParams params = new DialogParams();
		params.title = getString("m4399_ope_check_error");
		params.buttons = new String[]{getString("m4399_ope_update_quit_game"),
				getString("m4399_ope_update_retry_check")};
		params.iconRes = ResourceHelper.getDrawableId("m4399_ope_account_type_sina_weibo");
		// Code and message fill two format strings joined by a newline, one on each line of the
		// message view.
		params.message = String.format(getString("m4399_ope_result_code"), code) + "\n" +
				String.format(getString("m4399_ope_result_msg"), message);
		return params;
	}

	private String getString(String name) {
		return ResourceHelper.getString(name);
	}

	/**
	 * 禁用系统back键
	 */
	@Override
	public void onBackPressed() {
	}
}
