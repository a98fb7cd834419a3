/*
 * Creates a new page fragment for a numeric page id, handing the caller's arguments only to the
 * ID-binding page; ids 0 to 4 each map to one fragment type and any other id yields null.
 */
package cn.m4399.operate.state;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.m4399.operate.ui.fragment.ActivationFragment;
import cn.m4399.operate.ui.fragment.IDBindFragment;
import cn.m4399.operate.ui.fragment.PerfectInfoFragment;
import cn.m4399.operate.ui.fragment.PhoneBindFragment;
import cn.m4399.operate.ui.fragment.VipFragment;

public class FragmentFactory {
  /**
   * 根据 fragment 编号
   *
   * @param id fragment 编号
   * @param args 参数, 仅用于身份证绑定页
   * @return Fragment, 编号未知时为 null
   */
  public static Fragment create(int id, Bundle args) {
    Fragment fragment = null;

    // These are separate ifs, but each compares against a different id, so at most one of them
    // runs.
    if (id == 0) {
      fragment = new PhoneBindFragment();
    }
    if (id == 1) {
      fragment = new IDBindFragment();
      fragment.setArguments(args);
    }
    if (id == 2) {
      fragment = new ActivationFragment();
    }

    if (id == 3) {
      fragment = new VipFragment();
    }

    if (id == 4) {
      fragment = new PerfectInfoFragment();
    }

    return fragment;
  }
}
