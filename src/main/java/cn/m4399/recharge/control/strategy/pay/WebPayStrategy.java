package cn.m4399.recharge.control.strategy.pay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Paying online needs the network.
 */
public class WebPayStrategy implements PayStrategy {

    @Override
    public boolean canPay(FragmentActivity activity, PayOrder order, int payId) {
        if (!DeviceInfo.isNetworkAvailable(activity)) {
            ToastHelper.show(activity, ResourceHelper.getString("m4399_rec_result_no_network"), 2000);
            return false;
        }
        return true;
    }
}
