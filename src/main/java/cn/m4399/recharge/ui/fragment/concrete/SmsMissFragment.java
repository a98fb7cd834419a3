package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import cn.m4399.recharge.utils.device.StringUtils;

/**
 * Page of an SMS channel for an amount it does not support: the player picks one of the
 * channel's amounts, the one closest to the order's first.
 */
public class SmsMissFragment extends SmsHitFragment {

    private String[] amounts;

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_sup_sms_miss"), container, false);
        initViews();
        return contentView;
    }

    // ////////////////////////////持续管理 Views///////////////////////////

    @Override
    protected void initViews() {
        super.initViews();

        GridView amountGrid = (GridView) findViewByName("rmd_gridview");
        if (amountGrid == null) {
            return;
        }
        amounts = payChannel.info.amountList.split(",");
        applyAmount(amounts[StringUtils.indexOfClosest(order.getMoney(), amounts)]);
        amountGrid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, amounts) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            getLayoutId("m4399_rec_item_rmd"), null);
                }
                Button item = (Button) convertView.findViewById(getViewId("rmd_item"));
                item.setText(amounts[position] + unit);
                item.setSelected(amounts[position].equals(order.getMoney()));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyAmount(amounts[position]);
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        });
    }
}
