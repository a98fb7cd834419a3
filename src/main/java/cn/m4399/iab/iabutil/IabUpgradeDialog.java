/*
 * Shows a fixed-width, non-cancelable prompt for installing, upgrading or downloading the IAB
 * module, and then shows the download progress. It inflates one content layout and detaches its
 * title, message and progress views from it. It then moves those views into the title and content
 * containers of a base layout as each state needs them. Those views exist only after onCreate,
 * which runs inside show(), so showState shows the dialog before it fills it. IabUpgrader drives
 * the dialog through showState, onDownloadStart, updateProgress, onError and onUpgradeComplete,
 * and the button listeners call back into that upgrader.
 */
package cn.m4399.iab.iabutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.Locale;

/**
 * 实现更新框显示
 */
public class IabUpgradeDialog extends AlertDialog {
    // 标题区域
    protected FrameLayout mTitleArea;

    // 主体区域
    protected FrameLayout mContentArea;

    /**
     * Serves only as the source of the title, message and indicator views, which initView
     * detaches; the layout itself is never shown.
     */
    protected ViewGroup mContentView;

    // 提示信息和更新信息显示
    private TextView mTitleText;
    private TextView mMessageText;

    //下载进度对话框
    private ViewGroup mIndicatorView;
    private TextView mPercentageText;
    private ProgressBar mProgressBar;

    private IabUpgrader mUpgrader;

    public IabUpgradeDialog(Context context, IabUpgrader upgrader) {
        // Back presses and outside touches do not close the dialog; the button handlers and
        // onUpgradeComplete dismiss it instead.
        super(context, ResourceHelper.getStyleId("m4399WhiteDialogStyle"));
        setCancelable(false);

        this.mUpgrader = upgrader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup baseView = (ViewGroup) getLayoutInflater().inflate(
                ResourceHelper.getLayoutId("m4399_rec_iab_upgrade_dialog_base"), null, false);

        // The base layout gets a fixed width from a dimension resource, and its height wraps the
        // content.
        int width = getContext().getResources().getDimensionPixelSize(
                ResourceHelper.getDimenId("m4399_com_base_dialog_width")
        );
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(baseView, params);

        initView();
    }

    private void initView() {
        mContentView = (LinearLayout) getLayoutInflater().inflate(
                ResourceHelper.getLayoutId("m4399_rec_iab_upgrade_dialog_content"), null, false);
        // 设置各区域的容器
        mTitleArea = (FrameLayout) findViewById(getResourceId("fl_title_erea"));
        mContentArea = (FrameLayout) findViewById(getResourceId("fl_main_content"));

        // 提示信息
        mTitleText = (TextView) mContentView.findViewById(getResourceId("tv_check_result_title"));
        // Each child is removed from the content layout because a view that still has a parent
        // cannot be added to another container; setTitle, setMessage and setBodyView later add
        // these detached views to the title or content area.
        if (mTitleText != null)
            mContentView.removeView(mTitleText);
        mMessageText = (TextView) mContentView.findViewById(getResourceId("tv_check_result_message"));
        if (mMessageText != null)
            mContentView.removeView(mMessageText);

        // 下载更新对话框
        mIndicatorView = (ViewGroup) mContentView.findViewById(getResourceId("ll_upgrade_indicator"));
        if (mIndicatorView != null) {
            mPercentageText = (TextView) mIndicatorView.findViewById(getResourceId("tv_upgrade_percentage"));
            // This placeholder stays until the first updateProgress call replaces it with the
            // formatted percentage.
            mPercentageText.setText("%0");
            mProgressBar = (ProgressBar) mIndicatorView.findViewById(getResourceId("pgb_upgrade_percentage"));

            mContentView.removeView(mIndicatorView);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The separator is looked up on each call and is shown or hidden together with the title
        // area.
        ImageView mTitleSeparator = (ImageView) findViewById(getResourceId("iv_separator"));
        // Before onCreate these views are null, so the call does nothing then; super.setTitle is
        // never called, so the base dialog title stays unused.
        if (null != mTitleText && null != mTitleArea) {
            // 有标题时显示标题区域
            if (title != null) {
                mTitleText.setText(title);
                mTitleArea.setVisibility(View.VISIBLE);
                if (mTitleSeparator != null)
                    mTitleSeparator.setVisibility(View.VISIBLE);

                // Clearing before adding means repeated calls leave exactly one copy of the title
                // view in the area.
                mTitleArea.removeAllViews();
                mTitleArea.addView(mTitleText);
            }

            // 无标题时隐藏标题区域
            else {
                mTitleArea.setVisibility(View.GONE);
                if (mTitleSeparator != null)
                    mTitleSeparator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (null == mMessageText || null == mContentArea)
            return;

        // A null message empties the content area, which also removes the progress indicator if it
        // was shown there.
        if (message != null) {
            mMessageText.setText(message);

            mContentArea.removeAllViews();
            mContentArea.addView(mMessageText);
        } else {
            mContentArea.removeAllViews();
        }
    }

    private void setBodyView(View view) {
        if (mContentArea == null)
            return;

        // Swaps whatever body is shown, message or indicator, for the given view; onDownloadStart
        // uses it to show the progress indicator.
        mContentArea.removeAllViews();
        mContentArea.addView(view);
    }

    @Override
    public void setButton(int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Only the two buttons of the base layout are supported; a neutral button, for example,
        // raises IllegalArgumentException.
        if (which != DialogInterface.BUTTON_NEGATIVE && which != DialogInterface.BUTTON_POSITIVE) {
            throw new IllegalArgumentException("The buttong with no " + which + " is not support.");
        }

        LinearLayout buttonToolBar = (LinearLayout) findViewById(
                getResourceId("ll_btns_container"));

        Button negativeBtn = (Button) findViewById(getResourceId("btn_negative"));
        Button possitiveBtn = (Button) findViewById(getResourceId("btn_positive"));

        Button target = null;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            target = negativeBtn;
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            target = possitiveBtn;
        }

        if (buttonToolBar != null && target != null) {
            // Null or empty text hides this button; onDownloadStart uses this to hide the positive
            // button.
            boolean isButtonVisible = !TextUtils.isEmpty(text);
            if (isButtonVisible) {
                buttonToolBar.setVisibility(View.VISIBLE);

                target.setText(text);
                target.setVisibility(View.VISIBLE);

                // Each call replaces the button's click handler; the wrapper passes this dialog
                // and the button constant to the listener, so handlers can dismiss through their
                // dialog argument.
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void
                    onClick(View v) {
                        listener.onClick(IabUpgradeDialog.this, which);
                    }
                });
            } else {
                target.setVisibility(View.GONE);
            }
        }

        // When both buttons end up hidden, the whole button bar is hidden too, so no empty bar
        // remains.
        if (negativeBtn != null && negativeBtn.getVisibility() != View.VISIBLE
                && possitiveBtn != null && possitiveBtn.getVisibility() != View.VISIBLE
                && buttonToolBar != null) {
            buttonToolBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示各种情况下应该显示的提示框
     * @param result 状态代码
     */
    public void showState(BillingResult result) {
        show();

        // 根据不同情况显示不同的对话框状态
        int error = result.getCode();
        String title = null;
        String message = null;
        String positive = null;

        DialogInterface.OnClickListener positiveListener = null;

        // The codes come from IabUpgrader.checkUpgrade. Code 7 means a valid local package exists,
        // so the positive button installs it. Code 8 means no module is installed and code 9 means
        // the installed one is too old; both make the positive button start a download. Any other
        // code is only logged, and the title, message and positive text stay null.
        switch (error) {
            case 7: {
                title = "m4399_rec_iab_install_title";
                message = "m4399_rec_iab_apk_not_installed";
                positive = "m4399_rec_iab_intall_now";
                positiveListener = installClickListener;
                break;
            }

            case 9:
                title = "m4399_rec_iab_upgrade_title";
                message = "m4399_rec_iab_apk_version_outdate";
                positive = "m4399_rec_iab_upgrade_now";
                positiveListener = downloadClickListener;
                break;

            case 8: {
                title = "m4399_rec_iab_install_title";
                message = "m4399_rec_iab_apk_not_installed";
                positive = "m4399_rec_iab_intall_now";
                positiveListener = downloadClickListener;
                break;
            }

            default:
                Logger.error("Unknown circunstance: %d", error);
                break;
        }

        setTitle(getString(title));
        setMessage(getString(message));
        setButton(DialogInterface.BUTTON_NEGATIVE, getString(
                "m4399_rec_iab_cancel_upgrade"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, getString(positive), positiveListener);
    }

    /**************************** 下载更新 ****************************************/

    DialogInterface.OnClickListener installClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Launches the system installer for the local package, then closes the prompt.
            mUpgrader.installApk();
            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener downloadClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is left open here so the download handler can switch it to the progress
            // view through onDownloadStart.
            mUpgrader.downloadApk();
        }
    };

    // 准备下载
    public void onDownloadStart() {
        // Hides the title and shows the progress indicator as the body. Null text hides the
        // positive button, and the negative button now cancels the running request before closing.
        setTitle(null);
        setBodyView(mIndicatorView);
        setButton(DialogInterface.BUTTON_NEGATIVE,
                getString("m4399_rec_iab_cancel_upgrade"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpgrader.cancel();
                        dialog.dismiss();
                    }
                });
        setButton(DialogInterface.BUTTON_POSITIVE,
                null,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    // 更新下载进度
    public void updateProgress(long completed, long total) {
        // The product is computed in long arithmetic, so large byte counts do not overflow before
        // the division; 512 of 2048 bytes gives 100 * 512 / 2048 = 25. A result above 100 is
        // clamped, so the bar and label never pass full.
        int percentage = (int) (100 * completed / total);
        Logger.verbose("%d", percentage);
        percentage = percentage > 100 ? 100 : percentage;
        updatePercentage(percentage);
        updateProgressBar(percentage);
    }

    // 下载完成
    public void onUpgradeComplete() {
        // The dialog closes before the system installer, launched by IabUpgrader in a new task,
        // takes over.
        dismiss();

        mUpgrader.installApk();
    }

    // 下载出错
    public void onError(String message) {
        // setMessage replaces the body, so the progress indicator disappears; retry calls
        // downloadApk again, which recreates the file before downloading.
        setTitle(getString("m4399_rec_iab_error_title"));
        setMessage(message);
        setButton(BUTTON_NEGATIVE, getString("m4399_rec_iab_close_dialog"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setButton(BUTTON_POSITIVE, getString("m4399_rec_iab_retry_download"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpgrader.retryDownload();
                    }
                });
    }

    private void updatePercentage(int percent) {
        if (mPercentageText != null) {
            // The resource string is a format pattern that takes the integer percentage; the fixed
            // locale keeps the digit format the same whatever the device language.
            mPercentageText.setText(String.format(Locale.CHINA, getString(
                    "m4399_rec_iab_download_percentage"), percent));
        }
    }

    private void updateProgressBar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Strings and view ids are looked up by resource name at runtime through ResourceHelper.
     */
    private String getString(String name) {
        return ResourceHelper.getString(name);
    }

    private int getResourceId(String name) {
        return ResourceHelper.getIdId(name);
    }
}
