package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.ui.widget.UsableCouponAdapter;
import cn.m4399.recharge.model.CouponHelper;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 用户中心的优惠券列表：查询当前用户的优惠券并展示是否可用。
 */
public class CouponListFragment extends CouponBaseFragment {
    private UsableCouponAdapter couponAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initListeners();
        return view;
    }

    @Override
    protected void back() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void initListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualRefresh = true;
                refreshCoupons();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        View.OnClickListener introListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIntro();
            }
        };
        introIcon.setOnClickListener(introListener);
        introText.setOnClickListener(introListener);
        bindItemClick();
    }

    @Override
    protected void bindItemClick() {
        // 用户中心的优惠券只作展示，不可选择
        couponListView.setOnItemClickListener(null);
    }

    @Override
    protected void initData() {
        couponAdapter = new UsableCouponAdapter(getActivity(), coupons);
        couponListView.setAdapter(couponAdapter);
        couponManager = new CouponHelper();
        refreshCoupons();
    }

    @Override
    protected void refreshAdapter() {
        couponAdapter.setCoupons(coupons);
    }

    @Override
    protected void refreshCoupons() {
        refreshIcon.startAnimation(rotateAnimation);
        couponManager.queryCoupons(new ResponseCallback() {
            @Override
            public void onResult(AsyncResult result) {
                if (getActivity() == null) {
                    return;
                }
                refreshIcon.clearAnimation();
                if (result.getResult()) {
                    coupons = couponManager.getCouponList();
                    showCoupons();
                    if (manualRefresh) {
                        ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_coupon_upd_suc"));
                    }
                } else {
                    ToastUtils.show(getActivity(), result.getMessage());
                    showLoadFailed();
                }
            }
        }, new CouponHelper.CouponChecker() {
            @Override
            public boolean check(int minAmount, int amount) {
                // 不在支付中，没有金额限制
                return true;
            }
        });
    }
}
