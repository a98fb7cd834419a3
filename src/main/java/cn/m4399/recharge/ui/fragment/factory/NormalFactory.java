/*
 * Chooses the normal page from three flags and never throws.
 */
package cn.m4399.recharge.ui.fragment.factory;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.ui.fragment.concrete.NormalSupFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalUnsupFragment;
import cn.m4399.recharge.utils.device.Logger;

// 39,54,77,89,76,126
public class NormalFactory implements TypeFragmentCreator {
    @Override
    public TypeFragment create(boolean isPayExceed, boolean isCardsMatched,
                               boolean unregistered) {
        Logger.verbose("xxxxxxxx: %s, %s", isCardsMatched, unregistered);
        // Unregistered orders depend on the amount flag (matched gives Unsup, otherwise Sup);
        // registered orders depend on excess (allowed gives Sup, otherwise Unsup). Example:
        // registered with excess false gives NormalUnsupFragment.
        return unregistered ? isCardsMatched ? new NormalUnsupFragment()
            : new NormalSupFragment()
            : !isPayExceed ? new NormalUnsupFragment() : new NormalSupFragment();
    }
}
