/*
 * Single-card page that shows a form for a card serial and password and, on pay, copies both into
 * the order before the base doPay runs.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class SingleCardHitFragment extends TypeFragment {

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_unsup_single_card"), container, false);
        initViews();
        return contentView;
    }

    // ////////////////////////////构造跳转////////////////////////////
    @Override
    protected void doPay() {
        // Each field is optional: if the layout lacks it, the order's serial or password stays as
        // it was, and super.doPay then goes on with the order as updated.
        EditText serial = (EditText) findViewByName("serial");
        if (serial != null) {
            order.setSerial(serial.getText().toString());
        }

        EditText passwd = (EditText) findViewByName("passwd");
        if (passwd != null) {
            order.setPassword(passwd.getText().toString());
        }

        super.doPay();
    }
}
