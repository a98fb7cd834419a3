/*
 * Shows a captcha image with a loading spinner in its place. refreshCode switches to the loading
 * state, asks the AccountCenterController for a captcha, and in the callback either shows the
 * returned bitmap or toasts the failure message. After a failure the image stays hidden, because
 * showLoading set it to GONE and only setCodeBitmap shows it again.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.m4399.operate.control.accountcenter.AccountCenterController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class PicCodeView extends RelativeLayout {
    private ImageView codeImage;
    private ProgressBar mProgressBar;

    public PicCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated into this RelativeLayout, so the spinner and the image are its
        // children.
        int layout = ResourceHelper.getLayoutId("m4399_ope_pic_code_loading");
        View mView = LayoutInflater.from(context).inflate(layout, this);
        mProgressBar = (ProgressBar) mView.findViewById(ResourceHelper.getIdId("phone_bind_loading"));
        codeImage = (ImageView) mView.findViewById(ResourceHelper.getIdId("phone_bind_pic_code_img"));
    }

    /**
     * Disables the view while a captcha loads; hideLoading and setCodeBitmap enable it again.
     */
    public void showLoading() {
        setEnabled(false);
        mProgressBar.setVisibility(VISIBLE);
        codeImage.setVisibility(GONE);
    }

    /**
     * Leaves the image's visibility as it is; setCodeBitmap is what makes the image visible.
     */
    public void hideLoading() {
        setEnabled(true);
        mProgressBar.setVisibility(GONE);
    }

    public void setCodeBitmap(Bitmap codeBitmap) {
        setEnabled(true);
        codeImage.setImageBitmap(codeBitmap);
        codeImage.setVisibility(VISIBLE);
    }

    public void refreshCode(AccountCenterController controller) {
        showLoading();
        controller.requestCaptcha(new AccountCenterController.CaptchaCallback() {
            @Override
            public void onCaptchaResult(boolean isSuc, Bitmap bitmap, String message) {
                // Updates the views only while the view still reports a context.
                if (getContext() != null) {
                    if (isSuc) {
                        hideLoading();
                        setCodeBitmap(bitmap);
                    } else {
                        // On failure only the spinner is removed, so the panel shows neither
                        // spinner nor image until the next refresh.
                        hideLoading();
                        ToastUtils.show(getContext(), message);
                    }
                }
            }
        });
    }
}
