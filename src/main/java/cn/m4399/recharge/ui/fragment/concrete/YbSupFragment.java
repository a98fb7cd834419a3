package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Youbi page with the amounts to choose from, with the player's Youbi balance.
 */
public class YbSupFragment extends NormalSupFragment {

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_sup_youbi"), container, false);
        initViews();
        return contentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        YbUnsupFragment.inquireBalance(contentView, order);
    }
}
