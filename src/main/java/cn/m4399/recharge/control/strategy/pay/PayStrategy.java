package cn.m4399.recharge.control.strategy.pay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.PayOrder;

/**
 * Checks on the device whether an order can be paid through a channel.
 */
public interface PayStrategy {
    boolean canPay(FragmentActivity activity, PayOrder order, int payId);
}
