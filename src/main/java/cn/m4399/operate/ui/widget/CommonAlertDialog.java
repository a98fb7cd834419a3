package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
* Dialog with one or two buttons and a loading progressbar that can be shown or hidden.
*
*/
public class CommonAlertDialog extends AlertDialog {

  protected BuildParams params;

  private TextView titleText;
  private TextView sureText;
  private TextView cancelText;
  private LinearLayout sureButton;

  private ProgressBar loadingBar;
  private View centerLine;

  public CommonAlertDialog(Context context, BuildParams params) {
    super(context);
    this.params = params;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are looked up by resource name at runtime, so the layout must define every id below or
    // that field is null.
    setContentView(ResourceHelper.getLayoutId("m4399_ope_common_alert_dialog"));

    titleText = (TextView) findViewById(ResourceHelper.getIdId("alert_title"));
    sureText = (TextView) findViewById(ResourceHelper.getIdId("alert_sure_tv"));
    cancelText = (TextView) findViewById(ResourceHelper.getIdId("alert_cancel"));
    sureButton = (LinearLayout) findViewById(ResourceHelper.getIdId("alert_sure"));
    loadingBar = (ProgressBar) findViewById(ResourceHelper.getIdId("alert_loading"));
    centerLine = findViewById(ResourceHelper.getIdId("center_line"));

    bindData();
  }

  private void bindData() {
    // set title from param
    if(!TextUtils.isEmpty(params.title)) {
      titleText.setText(params.title);
    }

    // set left button from param
    if(!TextUtils.isEmpty(params.cancelText)) {
      cancelText.setText(params.cancelText);
      if (params.cancelListener != null) {
        // Clicking does not dismiss the dialog; the listener must call dismiss itself if it wants
        // it closed.
        cancelText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The cancel button reports which 0 and the sure button reports 1. These are not the
            // DialogInterface.BUTTON_* constants, so listeners must test for 0 and 1.
            params.cancelListener.onClick(CommonAlertDialog.this, 0);
          }
        });
      }
    } else {
      // With no cancel text the divider and left button go away and the sure button takes the
      // single-button background. If both texts are empty, both buttons end up hidden.
      centerLine.setVisibility(View.GONE);
      cancelText.setVisibility(View.GONE);
      sureButton.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_dialog_button_bg_single"));
    }
    // set ringht(positive) button from param
    if(!TextUtils.isEmpty(params.sureText)) {
      sureText.setText(params.sureText);
      if (params.sureListener != null) {
        sureButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            params.sureListener.onClick(CommonAlertDialog.this, 1);
          }
        });
      }
    } else {
      centerLine.setVisibility(View.GONE);
      sureButton.setVisibility(View.GONE);
      cancelText.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_dialog_button_bg_single"));
    }
    // Both checks use the same flag, which defaults to false, so back presses and outside touches
    // do nothing unless setCancelable(true) was called.
    this.setCanceledOnTouchOutside(params.cancelable);
    this.setCancelable(params.cancelable);
  }

  /**
   * Disable left button and show progressbar.
   */
  public void showLoading() {
    // Only the left button is disabled; the sure button stays clickable. This must be called after
    // onCreate, because the views are null before that.
    cancelText.setEnabled(false);
    loadingBar.setVisibility(View.VISIBLE);
  }

  /**
   * Hide progressbar and enable left button.
   */
  public void hideLoading() {
    cancelText.setEnabled(true);
    loadingBar.setVisibility(View.GONE);
  }

  /**
   * Parameters of the dialog.
   */
  private static class BuildParams {
    public CharSequence sureText;
    public DialogInterface.OnClickListener sureListener;
    public CharSequence cancelText;
    public DialogInterface.OnClickListener cancelListener;
    public CharSequence title;
    public Context context;
    public boolean cancelable = false;

    public BuildParams(Context context) {
      this.context = context;
    }
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("BuildParams ]");
      return builder.toString();
    }
  }
  /**
   * The AlertDialog builder.
   */
  public static class Builder {
    public BuildParams params;

    public Builder(Context context) {
      // Dialog windows need an activity window token, so other contexts are rejected here rather
      // than failing later when the dialog is shown.
      if (!(context instanceof Activity)) {
        throw new IllegalArgumentException(
            "Only Activit context can be used to create CommonAlertDialog");
      }
      params = new BuildParams(context);
    }

    /**
     * Set the right button and listener.
     *
     * @param sure     button text.
     * @param listener listener for the button.
     */
    public Builder setPositiveButton(CharSequence sure, DialogInterface.OnClickListener listener) {
      params.sureText = sure;
      params.sureListener = listener;
      return this;
    }

    /**
     * Set the left button and listener.
     *
     * @param cancel   button text.
     * @param listener listener for the button.
     */
    public Builder setNegativeButton(CharSequence cancel, DialogInterface.OnClickListener listener) {
      params.cancelText = cancel;
      params.cancelListener = listener;
      return this;
    }

    /**
     * Set the title.
     *
     * @param title title text.
     */
    public Builder setTitle(CharSequence title) {
      params.title = title;
      return this;
    }

    /**
     * Whether back press or a touch outside the dialog cancels it.
     *
     * @param flag true to allow cancelling.
     */
    public Builder setCancelable(boolean flag) {
      params.cancelable = flag;
      return this;
    }

    /**
     * Create the dialog.
     *
     * @return the dialog built from the parameters.
     */
    public CommonAlertDialog create() {
      // The builder's params object is passed by reference and only read in onCreate, so setter
      // calls made before the first show still take effect.
      return new CommonAlertDialog(params.context, params);
    }
  }
}
