package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.webpay.NormalPayImpl;

/**
 * Pay implementations of the extra channels (77), paid on a web page.
 */
public class ExtraPayImpls {

    public static class Factory implements BasePayHandler.Factory {
        @Override
        public BasePayHandler create(FragmentActivity activity, int payId) {
            return new NormalPayImpl(activity, payId);
        }
    }
}
