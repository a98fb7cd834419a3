package cn.m4399.recharge.control.strategy.pay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * Paying by a prepaid card needs the network and the card's serial and password.
 */
public class CardPayStrategy extends WebPayStrategy {

    @Override
    public boolean canPay(FragmentActivity activity, PayOrder order, int payId) {
        if (!super.canPay(activity, order, payId)) {
            return false;
        }
        if (ChannelCodes.cardCodes.contains(payId)
                && (StringUtils.isEmpty(order.getSerial()) || StringUtils.isEmpty(order.getPassword()))) {
            ToastHelper.show(activity, ResourceHelper.getString("m4399_rec_empty_serial_passwd"), 2000);
            return false;
        }
        return true;
    }
}
