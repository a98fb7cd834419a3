package cn.m4399.recharge.model;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 * A fragment waiting to be committed, with its page id.
 */
public class PendingFragment {
    private final BaseFragment fragment;
    private final int id;

    public PendingFragment(BaseFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public int getId() {
        return id;
    }
}
