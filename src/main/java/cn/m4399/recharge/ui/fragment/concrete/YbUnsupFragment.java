package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.payimpl.YoubiPay;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.widget.InquiryBar;

/**
 * Youbi page for the order's amount, with the player's Youbi balance.
 */
public class YbUnsupFragment extends TypeFragment {

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_unsup_youbi"), container, false);
        initViews();
        return contentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inquireBalance(contentView, order);
    }

    /**
     * Shows the Youbi balance in the page's inquiry bar; YoubiPay checks the amount against it.
     */
    static void inquireBalance(View contentView, PayOrder order) {
        InquiryBar inquiryBar = (InquiryBar) contentView.findViewById(getViewId("inquiry_bar"));
        if (inquiryBar == null) {
            return;
        }
        inquiryBar.setInquiryPrefix(getStringByName("m4399_rec_youbi_prefix"));
        inquiryBar.setInquirySuffix(getStringByName("m4399_rec_unit_youbi"));
        inquiryBar.fetchBalance(order.getUid(), order.getToken(),
                RechargeSettings.getInstance().getGameUnion(), new InquiryBar.InquiryCallback() {
                    @Override
                    public void onResult(boolean success, String msg, String data) {
                        if (success) {
                            YoubiPay.setBalance(data);
                        }
                    }
                });
    }
}
