/*
 * Chooses the SMS page from two flags; the unregistered flag is ignored.
 */
package cn.m4399.recharge.ui.fragment.factory;

import cn.m4399.recharge.model.ModelErrors;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.ui.fragment.concrete.SmsHitFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsMissFragment;

// 80, 79, 86, 116, 117, 118, ChannelCodes.unlistedSmsCode
public class SmsFactory implements TypeFragmentCreator {
    @Override
    public TypeFragment create(boolean isPayExceed, boolean isCardsMatched,
                               boolean unregistered) throws ModelErrors.ModelException {
        // A match wins over excess: matched gives SmsHitFragment, otherwise excess gives
        // SmsMissFragment, and with both false it throws ModelException, which FragmentFactory
        // catches and turns into null.
        if (isCardsMatched) {
            return new SmsHitFragment();
        }
        if (isPayExceed) {
            return new SmsMissFragment();
        }
        throw new ModelErrors.ModelException("Impossible to create such fragment: [ SMS, "
                                         + isPayExceed + ", " + isCardsMatched + "]");
    }
}
