/*
 * A confirm button built from an inflated layout with a spinner and a label. showLoading swaps the
 * label for the spinner, and showText or hideLoading swap it back. setEnabled is overridden so
 * enabling or disabling also changes the label colour and the background. The constructor applies
 * the enabled style once the children exist.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class SureButtonView extends RelativeLayout {
    private View rootView;
    private ProgressBar mProgressBar;
    private TextView textView;

    public SureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        // Called after initView because the override uses textView, which is assigned only there.
        setEnabled(true);
    }

    private void initView(Context context, AttributeSet attrs) {
        int layout = ResourceHelper.getLayoutId("m4399_ope_common_sure_button");
        rootView = LayoutInflater.from(context).inflate(layout, this);
        mProgressBar = (ProgressBar) rootView.findViewById(ResourceHelper.getIdId("button_loading"));
        textView = (TextView) rootView.findViewById(ResourceHelper.getIdId("button_tv"));
    }

    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    /**
     * Sets the label and ends any loading state in one call.
     */
    public void showText(String text) {
        mProgressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the context's
     * resources.
     */
    public void setTextColor(int color) {
        textView.setTextColor(getContext().getResources().getColor(color));
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Enabled uses the white label on the active background; disabled uses the dimmed label
        // and background.
        if (enable) {
            setTextColor(ResourceHelper.getColorId("m4399_ope_bind_white"));
            setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_bind_button_now_bg"));
        } else {
            setTextColor(ResourceHelper.getColorId("m4399_ope_sure_ban_txt"));
            setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_sure_ban_bg"));
        }
    }
}
