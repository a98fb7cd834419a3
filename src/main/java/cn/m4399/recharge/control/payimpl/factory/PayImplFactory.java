/*
 * Maps a numeric pay channel id to the factory that builds its BasePayHandler, so callers get a
 * ready handler from one id. The table is filled once in the static initializer and afterwards
 * only read by create, which returns null for any id it has no entry for.
 */
package cn.m4399.recharge.control.payimpl.factory;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.control.payimpl.ExtraPayImpls;
import cn.m4399.recharge.control.payimpl.QqWalletPay;
import cn.m4399.recharge.control.payimpl.WeChatPay;
import cn.m4399.recharge.control.payimpl.YoubiPay;
import cn.m4399.recharge.control.payimpl.sms.CaptchaPayImpl;
import cn.m4399.recharge.control.payimpl.sms.HPayImpl;
import cn.m4399.recharge.control.payimpl.sms.SmsPay;
import cn.m4399.recharge.control.payimpl.sms.SmsSendPayImpl;
import cn.m4399.recharge.control.payimpl.webpay.CardPayImpl;
import cn.m4399.recharge.control.payimpl.webpay.NormalPayImpl;
import cn.m4399.recharge.control.payimpl.webpay.WeChatPayImpl;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.utils.device.Logger;

/**
 * 创建充值类型对应的支付实现。
 */
public class PayImplFactory {

    /**
     * Keyed by pay id. A second put with the same key replaces the first, so each id resolves to a
     * single factory.
     */
    private static SparseArray<BasePayHandler.Factory> factories = new SparseArray<>();

    static {
        factories.put(0, new YoubiPay.Factory());
        factories.put(39, new QqWalletPay.Factory());
        factories.put(54, new WeChatPayImpl.WeChatPayImplFactory());

        // Ids 72 through 75 and 222 share the card web-pay implementation; the factory also
        // receives payId, so one class can serve several channels.
        factories.put(72, new CardPayImpl.CardPayImplFactory());
        factories.put(73, new CardPayImpl.CardPayImplFactory());
        factories.put(74, new CardPayImpl.CardPayImplFactory());
        factories.put(75, new CardPayImpl.CardPayImplFactory());
        factories.put(76, new NormalPayImpl.NormalPayImplFactory());

        factories.put(77, new ExtraPayImpls.Factory());

        factories.put(89, new WeChatPay.Factory());

        factories.put(79, new SmsSendPayImpl.SmsSendPayFactory());
        // Ids 116, 117 and 118 all go to HPay; the interleaved order of puts has no effect since
        // lookup is by key.
        factories.put(117, new HPayImpl.HPayImplFactory());
        factories.put(80, new SmsPay.Factory());
        factories.put(118, new HPayImpl.HPayImplFactory());
        factories.put(86, new CaptchaPayImpl.CaptchaPayFactory());
        factories.put(116, new HPayImpl.HPayImplFactory());
        factories.put(ChannelCodes.CARD_WAWA, new SmsSendPayImpl.SmsSendPayFactory());

        factories.put(222, new CardPayImpl.CardPayImplFactory());
        factories.put(126, new NormalPayImpl.NormalPayImplFactory());
    }

    // 根据渠道类型创建支付实现
    public static BasePayHandler create(FragmentActivity activity, int payId) {
        // An unknown id gives a null factory, and create then returns null instead of throwing, so
        // callers must handle a null handler.
        BasePayHandler.Factory factory = factories.get(payId);

        BasePayHandler payImpl = null;
        if (factory == null) {
            Logger.verbose("Impossible to crate PayImpl with id: %d", payId);
        } else {
            payImpl = factory.create(activity, payId);
        }

        return payImpl;
    }
}
