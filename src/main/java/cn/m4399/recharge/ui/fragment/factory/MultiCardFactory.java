/*
 * Chooses the multi-card page from two flags; the unregistered flag is ignored.
 */
package cn.m4399.recharge.ui.fragment.factory;

import cn.m4399.recharge.model.ModelErrors;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardUnsupFragment;

// 73,74,75
public class MultiCardFactory implements TypeFragmentCreator {
    @Override
    public TypeFragment create(boolean isPayExceed, boolean isCardsMatched,
                               boolean unregistered) throws ModelErrors.ModelException {
        // Matched cards take priority over excess: matched gives MultiCardUnsupFragment, otherwise
        // excess gives MultiCardMissFragment, and with both false it throws ModelException, which
        // FragmentFactory catches and turns into null.
        if (isCardsMatched) {
            return new MultiCardUnsupFragment();
        }

        if (isPayExceed) {
            return new MultiCardMissFragment();
        }

        throw new ModelErrors.ModelException("Impossible to create such fragment: [ MulitCard, "
                                         + isPayExceed + ", " + isCardsMatched + "]");
    }
}
