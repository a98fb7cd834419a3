package cn.m4399.recharge.control.strategy.product;

import cn.m4399.recharge.model.PayCurrency;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * Names the goods bought for an amount of money.
 */
public class PayControllers {

    public interface ProductFactory {
        String getSubject(String money);
    }

    /**
     * The goods are the game currency (amount * currency_rate, currency_name) when the pay
     * config names one, else the order's subject.
     */
    public static ProductFactory getProductFactory() {
        return new ProductFactory() {
            @Override
            public String getSubject(String money) {
                PayCurrency currency = PayConfig.getInstance().getCurrency();
                int amount = StringUtils.parseInt(money, -1);
                if (currency == null || currency.getRate() <= 0
                        || StringUtils.isEmpty(currency.getName()) || amount < 0) {
                    return PayOrder.getInstance().getSubject();
                }
                return amount * currency.getRate() + currency.getName();
            }
        };
    }
}
