/*
 * Shows the orders still pending verification. initViews asks the shared OrderManager to recover
 * them, with this fragment as the listener. onRecoverStart shows a progress dialog. onRecoverDone
 * dismisses it and either lists the pending orders or shows the no-record text and hides the list
 * container. Per-order verification callbacks do nothing here; only the final pending list is
 * shown.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.recharge.model.HistoryOrder;
import cn.m4399.recharge.pay.order.OrderManager;
import cn.m4399.recharge.pay.order.RecoverListener;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.ui.widget.OrderRecordRow;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Fragment for showing the history order records to be verify.
 */
public class HistoryRecordFragment extends BaseFragment implements RecoverListener {
    private OrderManager recordLoader;
    private HistoryOrder[] orders;
    private FtnnProgressDialog progressDialog;
    private ListView orderListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId("m4399_rec_page_history_record"), container, false);
        initViews();
        return contentView;
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();

        LinearLayout backLayout = (LinearLayout) findViewByName("ll_record_back");
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    protected void initFields() {
        // recordLoader must be set before initViews runs, because recover is called on it there.
        recordLoader = OrderManager.getInstance();
    }

    @Override
    protected void initViews() {
        recordLoader.recover(this);
    }

    @Override
    public void onRecoverStart() {
        progressDialog = FtnnProgressDialog.createAndShow(getActivity(),
                                                          ResourceHelper.getString("m4399_rec_on_updating_order")
        );
    }

    @Override
    public void onOrderVerified(HistoryOrder order) {
    }

    @Override
    public void onRecoverDone(int count) {
        // The null check covers a completion that arrives without onRecoverStart having created
        // the dialog.
        if (progressDialog != null) progressDialog.dismiss();

        // The adapter reads this field directly, so it must be replaced before the new adapter is
        // attached.
        orders = recordLoader.getPendingOrders();
        if (orders != null && orders.length > 0) {
            Logger.verbose("After refresh, %d record found.", orders.length);
            orderListView = (ListView) findViewByName("lv_order_list");
            if (orderListView != null) {
                // Old rows are cleared and a fresh adapter is set on every recovery rather than
                // notifying the existing one.
                orderListView.removeAllViewsInLayout();
                orderListView = (ListView) findViewByName("lv_order_list");
                orderListView.setAdapter(new OrderRecordAdapter());
            }
        } else {
            // Reached both when the manager returns null and when it returns an empty array.
            TextView orderLayout = (TextView) findViewByName("tv_no_record");
            orderLayout.setVisibility(View.VISIBLE);

            // Hide the container
            LinearLayout containerLayout = (LinearLayout) findViewByName("ll_record_container");
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for showing order row.
     */
    private class OrderRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the current orders array, so it reflects the latest recovery.
            return orders.length;
        }

        @Override
        public Object getItem(int position) {
            return orders[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built for every call; convertView is never reused.
            return new OrderRecordRow(getActivity(), orders[position]);
        }
    }
}
