/*
 * Shows a confirmation dialog before an SMS point payment, with cancel and pay buttons whose
 * actions the caller supplies.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 短信点数支付悬浮窗
 */
public class FtnnSmsDialog extends Dialog {

	public FtnnSmsDialog(Context context) {
		super(context, ResourceHelper.getStyleId("m4399DialogStyle"));
		setContentView(ResourceHelper.getLayoutId("m4399_rec_dialog_duanxin_hint"));
	}

	/**
	 * Neither button has a default action. Even cancel leaves the dialog open unless its listener
	 * dismisses it, and a missing button is ignored.
	 */
	public void setCancelListener(android.view.View.OnClickListener onClickListener) {
		Button btnCancel = (Button) findViewById(ResourceHelper.getIdId("sms_hint_cancel"));
		if (btnCancel != null) {
			btnCancel.setOnClickListener(onClickListener);
		}
	}

	public void setPayListener(View.OnClickListener onClickListener) {
		Button btnPay = (Button) findViewById(ResourceHelper.getIdId("sms_hint_pay"));
		if (btnPay != null) {
			btnPay.setOnClickListener(onClickListener);
		}
	}
}
