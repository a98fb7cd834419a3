package cn.m4399.recharge.ui.fragment.abs;

import cn.m4399.recharge.model.ModelErrors;

/**
 * Concrete fragment creator with specified channel
 */
public interface TypeFragmentCreator {
    /**
     * Builds one channel's fragment from these flags, or throws ModelException.
     */
    TypeFragment create(boolean isPayExceed, boolean isCardsMatched, boolean unregistered) throws ModelErrors.ModelException;
}
