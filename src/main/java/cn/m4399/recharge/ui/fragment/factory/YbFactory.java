/*
 * Chooses the Yb page: YbSupFragment only for a registered order when excess payment is allowed,
 * YbUnsupFragment otherwise; the amount flag is ignored and it never throws.
 */
package cn.m4399.recharge.ui.fragment.factory;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.ui.fragment.concrete.YbSupFragment;
import cn.m4399.recharge.ui.fragment.concrete.YbUnsupFragment;

// 0
public class YbFactory implements TypeFragmentCreator {
    @Override
    public TypeFragment create(boolean isPayExceed, boolean isCardsMatched,
                               boolean unregistered) {
        return !unregistered && isPayExceed ? new YbSupFragment() : new YbUnsupFragment();
    }
}
