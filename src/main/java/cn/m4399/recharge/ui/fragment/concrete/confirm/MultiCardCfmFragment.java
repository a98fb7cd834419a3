package cn.m4399.recharge.ui.fragment.concrete.confirm;

import cn.m4399.recharge.ui.fragment.concrete.SingleCardHitFragment;

/**
 * Confirm page of a card channel: the card's serial and password for the amount and the coupon
 * chosen on the card page (arguments "money" and "coupon_index").
 */
public class MultiCardCfmFragment extends SingleCardHitFragment {

    @Override
    protected void initFields() {
        super.initFields();
        if (getArguments() != null) {
            order.setMoney(getArguments().getString("money"));
            order.getCouponHelper().setUsingIndex(getArguments().getInt("coupon_index"));
        }
    }
}
