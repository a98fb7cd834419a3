/*
 * Chooses the single-card page from two flags; the unregistered flag is ignored.
 */
package cn.m4399.recharge.ui.fragment.factory;

import cn.m4399.recharge.model.ModelErrors;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.ui.fragment.concrete.SingleCardHitFragment;
import cn.m4399.recharge.ui.fragment.concrete.SingleCardMissFragment;

// 72, 222
public class SingleCardFactory implements TypeFragmentCreator {
    @Override
    public TypeFragment create(boolean isPayExceed, boolean isCardsMatched,
                               boolean unregistered) throws ModelErrors.ModelException {
        // A match wins over excess: matched gives SingleCardHitFragment, otherwise excess gives
        // SingleCardMissFragment, and with both false it throws ModelException, which
        // FragmentFactory catches and turns into null.
        if (isCardsMatched) {
            return new SingleCardHitFragment();
        }
        if (isPayExceed) {
            return new SingleCardMissFragment();
        }
        throw new ModelErrors.ModelException("Impossible to create such fragment: [ SingleCardType , "
                                         + isPayExceed + ", " + isCardsMatched + "]");
    }
}
