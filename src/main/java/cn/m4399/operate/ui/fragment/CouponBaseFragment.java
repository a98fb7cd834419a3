package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ui.widget.NavigationBarView;
import cn.m4399.recharge.model.CouponHelper;
import cn.m4399.recharge.model.CouponInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表页的公共部分：导航栏、刷新按钮、获取说明、列表与空/失败提示。
 * 子类决定列表的适配器、点击与加载方式。
 */
public abstract class CouponBaseFragment extends Fragment {
    protected View refreshButton;
    protected View cancelButton;
    protected ImageView introIcon;
    protected TextView introText;
    protected ListView couponListView;
    protected ImageView refreshIcon;
    protected RotateAnimation rotateAnimation;

    protected List<CouponInfo> coupons = new ArrayList<CouponInfo>();
    protected CouponHelper couponManager;
    // 由用户点击刷新时为 true，刷新成功后提示
    protected boolean manualRefresh;

    private View emptyLayout;
    private TextView emptyText;
    private boolean introExpanded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_coupon_fragment"), container, false);

        NavigationBarView navigationBar = (NavigationBarView) view.findViewById(
                ResourceHelper.getIdId("m4399_ope_coupon_navigation_bar"));
        navigationBar.setTitle(ResourceHelper.getString("m4399_ope_usercenter_coupon_center"));
        navigationBar.findViewById(ResourceHelper.getIdId("navigation_left")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
        cancelButton = navigationBar.findViewById(ResourceHelper.getIdId("back_to_game"));
        refreshButton = view.findViewById(ResourceHelper.getIdId("coupon_update"));
        refreshIcon = (ImageView) view.findViewById(ResourceHelper.getIdId("coupon_update_img"));
        introIcon = (ImageView) view.findViewById(ResourceHelper.getIdId("coupon_more"));
        introText = (TextView) view.findViewById(ResourceHelper.getIdId("coupon_no_more"));
        couponListView = (ListView) view.findViewById(ResourceHelper.getIdId("coupon_lv"));
        emptyLayout = view.findViewById(ResourceHelper.getIdId("coupon_no"));
        emptyText = (TextView) view.findViewById(ResourceHelper.getIdId("coupon_no_tv"));

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return view;
    }

    protected abstract void back();

    protected abstract void initListeners();

    protected abstract void bindItemClick();

    protected abstract void initData();

    protected abstract void refreshAdapter();

    protected abstract void refreshCoupons();

    /**
     * 展开或收起优惠券获取说明
     */
    protected void toggleIntro() {
        introExpanded = !introExpanded;
        introText.setSingleLine(!introExpanded);
        introIcon.setRotation(introExpanded ? 180 : 0);
    }

    /**
     * 显示当前的优惠券，没有优惠券时显示空提示
     */
    protected void showCoupons() {
        refreshAdapter();
        if (coupons.isEmpty()) {
            showEmpty(ResourceHelper.getString("m4399_ope_coupon_no"));
        } else {
            emptyLayout.setVisibility(View.GONE);
            couponListView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadFailed() {
        showEmpty(ResourceHelper.getString("m4399_ope_coupon_network_failure"));
    }

    private void showEmpty(String text) {
        couponListView.setVisibility(View.GONE);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
