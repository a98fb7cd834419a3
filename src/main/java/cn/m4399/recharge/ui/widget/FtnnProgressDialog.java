/*
 * Shows a styled progress dialog with a message and an optional cancel area. The message is kept
 * in a field because the dialog's views are only found in onCreate, which runs when the dialog is
 * first shown. Text set earlier is stored and applied there. createAndShow builds, configures and
 * shows one in one call.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class FtnnProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView messageView;
	private LinearLayout cancelLayout;

	/**
	 * Holds the latest text so it survives until messageView exists.
	 */
	private CharSequence message;

	public FtnnProgressDialog(Context context) {
		super(context, ResourceHelper.getStyleId("m4399RecProgressDialogStyle"));
	}

	public FtnnProgressDialog(Context context, CharSequence message) {
		super(context, ResourceHelper.getStyleId("m4399RecProgressDialogStyle"));
		this.message = message;
		// Here messageView is still null, so this call only stores the text.
		setMessage(message);
	}

	public static FtnnProgressDialog createAndShow(Context context, CharSequence message) {
		FtnnProgressDialog progressDialog = new FtnnProgressDialog(context);
		progressDialog.setMessage(message);
		// Non-cancelable, so the back key does not close the dialog. The caller must dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId("m4399_progress_dialog"));
		progressBar = (ProgressBar) findViewById(ResourceHelper.getIdId("pgd_progress"));
		messageView = (TextView) findViewById(ResourceHelper.getIdId("pgd_message"));
		cancelLayout = (LinearLayout) findViewById(ResourceHelper.getIdId("pgd_cancel"));
		// Applies text stored by setMessage or the constructor before the views were created.
		if (this.message != null) {
			setMessage(message);
		}
	}

	public void setMessage(CharSequence message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		this.message = message;
	}

	public void showWithMessage(CharSequence message) {
		setMessage(message);
		show();
	}

	/**
	 * cancelLayout is only assigned in onCreate, so this must come after the dialog has been shown
	 * at least once, otherwise it throws a NullPointerException.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		cancelLayout.setVisibility(View.VISIBLE);
		cancelLayout.setOnClickListener(listener);
	}
}
