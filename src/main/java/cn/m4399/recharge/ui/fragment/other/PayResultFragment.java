/*
 * Shows the outcome of a payment: the channel title, a success or failure icon inline with the
 * result message, an optional extra tip, and the order number hint when there is one. initFields
 * reads the pay type from the fragment type, the PayResult from the pay_result argument, and the
 * shared order, then initViews fills the page from them. The help link opens a help web dialog.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.FtnnHelpWebDialog;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * The fragment showing the payment result.
 */
public class PayResultFragment extends BaseFragment {
    /**
     * The pay type this page was created for, used to look up its channel.
     */
    protected int mId;
    protected PayChannel payChannel;
    protected PayResult payResult;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId("m4399_rec_page_pay_result"),
                container, false);
        initViews();
        return contentView;
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        // Set up the help link and its on-click listener.
        TextView helpLink = (TextView) findViewByName("sdk_help_link");
        if (null != helpLink) {
            helpLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpDialog();
                }
            });
        }
    }

    /////////////////////////////////////////////////////////////////////
    //
    //                        Inflate UI
    //
    /////////////////////////////////////////////////////////////////////

    @Override
    protected void initFields() {
        mId = getFragType();
        // The channel must exist, because showTitle reads its info without a null check.
        payChannel = PayTypeLoader.getPayType(mId);
        // The arguments must hold a pay_result parcelable, since every view method reads
        // payResult.
        payResult = getArguments().getParcelable("pay_result");

        order = PayOrder.getInstance().copy();
    }

    @Override
    protected void initViews() {
        // Title.
        showTitle();

        // Result.
        showResultIcon();

        // About the result.
        showWarmTip();

        // Order number.
        showEorder();
    }

    protected void showTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (null != title) {
            title.setText(payChannel.info.title);
        }
    }

    private void showResultIcon() {
        // The drawable is chosen by the result's success flag.
        int resultImgId = payResult.isSuccess() ? getDrawableId("m4399_rec_pay_success")
                : getDrawableId("m4399_rec_pay_failed");

        TextView resultMsg = (TextView) findViewByName("pay_result");
        if (null != resultMsg) {
            Drawable resultImage = AppEnv.getAppContext().getResources()
                    .getDrawable(resultImgId);

            // The icon is sized to the message's text height so it sits in line with the text. For
            // example, a text size of 42 px gives 42 by 42 bounds.
            int textSize = (int) resultMsg.getTextSize();
            resultImage.setBounds(0, 0, textSize, textSize);

            ImageSpan imgSpan = new ImageSpan(resultImage, ImageSpan.ALIGN_BASELINE);
            // The placeholder is replaced on screen by the image span. The span covers the first
            // seven characters, "[image]", and leaves the trailing space to separate the icon from
            // the message.
            String stateMsg = "[image] " + payResult.getMessage();
            SpannableStringBuilder builder = new SpannableStringBuilder(stateMsg);
            builder.setSpan(imgSpan, 0, "[image] ".length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            resultMsg.setText(builder);
        }
    }

    private void showWarmTip() {
        TextView warmTips = (TextView) findViewByName("warm_tip");
        String extra = payResult.getExtra();
        // The tip keeps its layout visibility unless there is a non-empty extra to show.
        if (null != warmTips && !StringUtils.isEmpty(extra)) {
            warmTips.setVisibility(View.VISIBLE);
            warmTips.setText(extra);
        }
    }

    private void showEorder() {
        TextView permit = (TextView) findViewByName("pay_eorder");

        String eorder = payResult.getHint();
        // pay_eorder is not null-checked, so it must exist. Its layout text serves as the format
        // string, so the hint appears only if that text holds a specifier such as %s.
        String defPermit = permit.getText().toString();
        if (!StringUtils.isEmpty(eorder)) {
            permit.setVisibility(View.VISIBLE);
            permit.setText(String.format(defPermit, eorder));
        } else {
            // With no hint, both the prefix and the number view are hidden.
            TextView prevPermit = (TextView) findViewByName("pay_eorder_prefix");
            if (prevPermit != null) {
                prevPermit.setVisibility(View.GONE);
            }
            // Hide it self if no permit shown.
            permit.setVisibility(View.GONE);
        }
    }

    public void showHelpDialog() {
        // Shown through the activity's support fragment manager, so the host must be a
        // FragmentActivity.
        FtnnHelpWebDialog helpDialog = FtnnHelpWebDialog.newInstance();
        helpDialog.show(getActivity().getSupportFragmentManager(), "HelpWebDialog");
    }
}
