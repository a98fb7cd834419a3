/*
 * Shows the unsupported-channel page: inflates the m4399_rec_page_unsup_other layout into
 * contentView and lets TypeFragment's initViews wire it up, with no amount selection or other
 * overrides of its own.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class NormalUnsupFragment extends TypeFragment {

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_unsup_other"), container, false);
        initViews();
        return contentView;
    }
}
