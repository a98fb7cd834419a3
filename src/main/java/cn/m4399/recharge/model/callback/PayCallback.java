package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 * The pay flow hands its next page to the host: the result page or the next step (SMS timer, confirm page).
 */
public interface PayCallback {
    void onFinish(BaseFragment result, int payId);

    void onNext(BaseFragment next, int payId);
}
