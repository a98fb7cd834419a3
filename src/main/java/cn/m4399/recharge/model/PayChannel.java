package cn.m4399.recharge.model;

import cn.m4399.recharge.utils.device.StringUtils;

/**
 * A pay channel: its id, its information and whether it is available for the current amount.
 */
public class PayChannel {
    public final String id;
    public final PayTypeInfo info;
    public boolean enabled = true;

    public PayChannel(String id, PayTypeInfo info) {
        this.id = id;
        this.info = info;
    }

    public void setAvailable(boolean available) {
        enabled = available;
    }

    /**
     * Whether the channel allows to pay exactly the given amount.
     */
    public boolean isAmountSupported(String money) {
        return StringUtils.matchesRange(money, info.amountList);
    }

    public boolean isAmountMatched(int money) {
        return isAmountSupported(String.valueOf(money));
    }

    /**
     * Whether the channel can pay the given amount when paying more than it is allowed.
     */
    public boolean isExcessAmountSupported(String money) {
        int value = StringUtils.parseInt(money, -1);
        return value > 0 && !StringUtils.isEmpty(info.amountList)
                && value <= new Money(info.amountList).getMax();
    }

    /**
     * Whether a coupon may be used on this channel for the amount: not on SMS channels.
     */
    public boolean supportsCoupon(String money) {
        return info.payType != 3 && isExcessAmountSupported(money);
    }

    /**
     * Whether the channel is in maintenance, with an instruction to show.
     */
    public boolean hasInstruction() {
        return !StringUtils.isEmpty(info.instruction);
    }

    public boolean isDisabled() {
        return !enabled || hasInstruction();
    }

    @Override
    public String toString() {
        return "PayChannel: [" + id + ", " + enabled + ", " + info + "]";
    }
}
