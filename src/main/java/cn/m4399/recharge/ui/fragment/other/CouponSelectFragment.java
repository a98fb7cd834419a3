/*
 * Lets the user pick a coupon for the current payment and returns the choice to the calling
 * activity through the result intent. A choice returns result code 0 with "using_coupon_state" set
 * to the list position, or to -2 for no coupon. Backing out or cancelling returns code 1 with an
 * empty intent. The arguments supply the channel id, the typed amount, the current coupon serial
 * and the coupon state. Coupons come from the shared PayOrder coupon helper, which is queried with
 * a checker that decides, for this channel and amount, whether each coupon is usable.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.ui.fragment.CouponBaseFragment;
import cn.m4399.operate.ui.widget.SelectableCouponAdapter;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.CouponHelper.CouponChecker;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class CouponSelectFragment extends CouponBaseFragment {
    private LinearLayout noUseLayout;

    private String usedCouponId;
    private String currentChannelId;
    /**
     * Stays -1 until readArguments runs; getInt then yields 0 if the argument is absent.
     */
    private int rawInputMoney = -1;
    /**
     * When true, item clicks are ignored, and the adapter also receives the flag.
     */
    private boolean couponDisabled;
    private int usingCouponState;

    private SelectableCouponAdapter couponAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        noUseLayout = (LinearLayout)view.findViewById(ResourceHelper.getIdId("coupon_no_use_la"));

        // Order matters: initData relies on the values read here and creates the adapter before
        // the listeners are bound.
        readArguments();
        initData();
        initListeners();
        return view;
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    protected void initListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the refresh as user-initiated, so the success toast appears only for a
                // refresh the user asked for.
                manualRefresh = true;
                refreshCoupons();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        });

        noUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("using_coupon_state", -2);// -2 不使用优惠券
                getActivity().setResult(0, intent);
                getActivity().finish();
            }
        });
        introIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIntro();
            }
        });
        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIntro();
            }
        });
        bindItemClick();
    }

    @Override
    protected void bindItemClick() {
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only coupons reporting isAvailable can be chosen, and only when selection is not
                // disabled; the list position itself is returned.
                if (!couponDisabled && coupons.get(position).isAvailable()) {
                    Intent intent = new Intent();
                    intent.putExtra("using_coupon_state", position);
                    getActivity().setResult(0, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // For channel "67" couponDisabled keeps its default of false whatever the state. Other
        // channels disable selection when the state is -2 or -1. Example: state 0 on any other
        // channel leaves selection enabled.
        if (!"67".equals(currentChannelId)) {
            if (usingCouponState == -2 || usingCouponState == -1) {
                couponDisabled = true;
            } else {
                couponDisabled = false;
            }
        }

        // 显示一个不使用优惠券
        couponAdapter = new SelectableCouponAdapter(getActivity(), coupons, couponDisabled, rawInputMoney);

        // The no-use row appears only when a coupon is already in use, so there is something to
        // drop, and that coupon is marked as selected.
        if (!TextUtils.isEmpty(usedCouponId)) {
            noUseLayout.setVisibility(View.VISIBLE);
            couponAdapter.setSelectedSerial(usedCouponId);
        }

        couponListView.setAdapter(couponAdapter);

        // Must be assigned before refreshCoupons, which calls queryCoupons on it when the list is
        // empty.
        couponManager = PayOrder.getInstance().getCouponHelper();
        // 如果用户刚进来，列表没有任何优惠券，就自动获取优惠券
        if (coupons.size() > 0) {
            showCoupons();
        } else {
            refreshCoupons();
        }
    }

    @Override
    protected void refreshAdapter() {
        couponAdapter.setCoupons(coupons);
    }

    @Override
    protected void refreshCoupons() {
        // The icon keeps spinning until the query callback clears it, whether the query succeeds
        // or fails.
        rotateAnimation.setFillAfter(true);
        refreshIcon.startAnimation(rotateAnimation);
        couponManager.queryCoupons(new ResponseCallback() {

            @Override
            public void onResult(AsyncResult result) {
                // 停止旋转
                refreshIcon.clearAnimation();
                if (result.getResult()) {
                    // 获取新的优惠券
                    coupons = couponManager.getCouponList();
                    // 获取刚刚选中的优惠券新的位置
                    for (int i = 0; i < coupons.size(); i++) {
                        // Finds the selected serial in the fresh list and records its new index.
                        // If the serial is gone, the using index is left as it was.
                        if (TextUtils.equals(usedCouponId, coupons.get(i).getSerial())) {
                            couponManager.setUsingIndex(i);
                            break;
                        }
                    }
                    showCoupons();
                    if (manualRefresh) {
                        ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_coupon_upd_suc"));
                    }
                } else {
                    ToastUtils.show(getActivity(), result.getMessage());
                    showLoadFailed();
                }
            }
        }, new CouponChecker() {
            @Override
            public boolean check(int minConsume, int couponCoin) {
                boolean isAvaiable = true;
                // Channel "67" only needs the raw amount to reach minConsume. Other channels also
                // need the amount left after the coupon to pass the channel's amount rule.
                // Example: raw 50, minimum 30, coupon 10 checks isAmountMatched(40); a raw 20
                // fails at once.
                if ("67".equals(currentChannelId)) {
                    if (rawInputMoney < minConsume) {
                        isAvaiable = false;
                    }
                } else { // 是否充够最小额度
                    int realMoney = rawInputMoney - couponCoin;
                    if (rawInputMoney < minConsume || !PayTypeLoader.findPayType(currentChannelId).isAmountMatched(realMoney)) {
                        isAvaiable = false;
                    }
                }
                return isAvaiable;
            }
        });
    }

    protected void readArguments() {
        currentChannelId = getArguments().getString("current_channel_id");
        rawInputMoney = getArguments().getInt("raw_input_money");

        usedCouponId = getArguments().getString("using_coupon_id");
        usingCouponState = getArguments().getInt("using_coupon_state");
    }
}
