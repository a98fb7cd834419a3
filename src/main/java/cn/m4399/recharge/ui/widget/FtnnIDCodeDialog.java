/*
 * Shows a non-dismiss-on-outside-touch dialog where the user types the code from an image. Callers
 * supply the OK and refresh actions, pass in the code bitmap and read back the typed text. Cancel
 * has a built-in action that closes the dialog.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 验证码对话框
 */
public class FtnnIDCodeDialog extends Dialog {

	/**
	 * Looked up once in the constructor. getCode and clearCode use it directly without a null
	 * check.
	 */
	private EditText codeEditText;

	public FtnnIDCodeDialog(Context context) {
		super(context, ResourceHelper.getStyleId("m4399DialogStyle"));
		// The content is set in the constructor, so every setter below can find its views as soon
		// as the dialog exists, before show.
		setContentView(ResourceHelper.getLayoutId("m4399_rec_dialog_id_verifiy"));
		setCanceledOnTouchOutside(false);
		initCancelButton();
		codeEditText = (EditText) findViewById(ResourceHelper.getIdId("id_edittext"));
	}

	/**
	 * The OK button has no default action, so the dialog stays open unless the given listener
	 * closes it. A missing button is ignored.
	 */
	public void setOkListener(android.view.View.OnClickListener onClickListener) {
		Button btnOk = (Button) findViewById(ResourceHelper.getIdId("id_ok"));
		if (btnOk != null) {
			btnOk.setOnClickListener(onClickListener);
		}
	}

	/** 取消按钮，默认为关闭对话框 */
	private void initCancelButton() {
		Button btnCancel = (Button) findViewById(ResourceHelper.getIdId("id_cancel"));
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FtnnIDCodeDialog.this.dismiss();
				}
			});
		}
	}

	public void setRefreshListener(View.OnClickListener onClickListener) {
		Button btnRefresh = (Button) findViewById(ResourceHelper.getIdId("id_refresh"));
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(onClickListener);
		}
	}

	/**
	 * A null bitmap leaves the image that is already shown.
	 */
	public void setCodeImage(Bitmap bitmap) {
		ImageView mImageView = (ImageView) findViewById(ResourceHelper.getIdId("id_code"));
		if (bitmap != null && mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	public String getCode() {
		// Returns the text exactly as typed, untrimmed, and an empty string when nothing was
		// entered.
		return codeEditText.getText().toString();
	}

	public void clearCode() {
		codeEditText.setText("");
	}

	/**
	 * Takes one of the View visibility constants for the message text.
	 */
	public void setMessageVisibility(int visibility) {
		TextView messageTextView = (TextView) findViewById(ResourceHelper.getIdId("id_message"));
		if (messageTextView != null) {
			messageTextView.setVisibility(visibility);
		}
	}
}
