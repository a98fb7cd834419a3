/*
 * Makes a button that re-enables itself three seconds after being disabled, unless it is disabled
 * with setEnabledWithoutTimer.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 一段时间后启用的按钮
 */
public class TimedEnabledButton extends Button {

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				TimedEnabledButton.this.setEnabled(true);
			}
			return false;
		}
	});

	public TimedEnabledButton(Context context) {
		super(context);
	}

	public TimedEnabledButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Removing any pending message restarts the timer. Disabling at 0s and again at 2s
		// re-enables at 5s. Enabling cancels the timer.
		mHandler.removeMessages(0);
		super.setEnabled(enabled);
		if (!enabled) {
			mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
		}
	}

	/**
	 * 设置状态不自动启用
	 */
	public void setEnabledWithoutTimer(boolean enabled) {
		mHandler.removeMessages(0);
		super.setEnabled(enabled);
	}

}
