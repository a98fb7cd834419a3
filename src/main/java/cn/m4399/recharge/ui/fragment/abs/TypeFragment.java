/*
 * Base for the page of one pay channel. initFields, run from onCreate, takes the fragment type
 * from the host activity and uses it to load the PayChannel, create a pay handler, take the
 * PayOrder singleton and settle which coupon the order uses. initViews then fills the title,
 * amount, subject, coupon, unit, role, hotline and instruction views from the channel and the
 * order. The pay button leads to doPay, which hands the order to the pay handler and forwards its
 * callbacks to the host listener. A coupon choice comes back through onActivityResult, which
 * replaces this page with a newly built one that carries the chosen coupon index as an argument.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.product.PayControllers;
import cn.m4399.recharge.control.payimpl.BasePayHandler;
import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.ui.fragment.factory.FragmentFactory;
import cn.m4399.recharge.ui.fragment.other.MainFragment;
import cn.m4399.recharge.ui.widget.TimedEnabledButton;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * Fragment for a pay channel: pay action, instruction, coupon, and so on.
 */
public abstract class TypeFragment extends BaseFragment {
    /**
     * May be null, in which case doPay does nothing.
     */
    protected BasePayHandler payProcessor;
    /**
     * Channel id, equal to the fragment type that the host activity reports.
     */
    protected int mId;
    protected PayChannel payChannel;
    protected String unit;
    /**
     * Set in bindClicks; it stays null when the layout has no goto_pay view.
     */
    protected TimedEnabledButton payButton;
    /**
     * Set by showSubject and copied into the order by doPay, so showSubject must run before
     * paying.
     */
    protected String subjectName;

    @Override
    protected void bindClicks() {
        super.bindClicks();
        // The other-type view goes back through the activity's own back handling.
        LinearLayout otherType = (LinearLayout) findViewByName("other_type");
        if (otherType != null) {
            otherType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        payButton = (TimedEnabledButton) findViewByName("goto_pay");
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button before doPay blocks repeated taps on it; doPay also
                    // applies the time throttle.
                    v.setEnabled(false);
                    doPay();
                }
            });
        }
        TextView instruction = (TextView) findViewByName("sdk_instruction");
        if (instruction != null) {
            instruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dialogMsg = payChannel.info.instructionMessage;
                    showInstructionDialog(payChannel.info.instructionTitle, dialogMsg);
                }
            });
        }
    }

    @Override
    protected void initFields() {
        // The order of steps matters: mId drives the channel lookup and the handler creation, and
        // order must be set before applyGivenCoupon uses it.
        mId = getFragType();
        payChannel = PayTypeLoader.getPayType(mId);
        payProcessor = PayImplFactory.create(getActivity(), mId);
        unit = payChannel.info.unit;
        productFactory = PayControllers.getProductFactory();
        order = PayOrder.getInstance();
        applyGivenCoupon();
    }

    /**
     * Assign a received coupon to this order
     */
    protected void applyGivenCoupon() {
        // A given_coupon_index argument, set when the page is rebuilt after a coupon choice, takes
        // priority. Otherwise only an index of -3 is looked at again: with coupon_selectable true,
        // the helper picks its best coupon for the raw money and this channel.
        if (getArguments() != null && getArguments().containsKey("given_coupon_index")) {
            int receivedCouponState = getArguments().getInt("given_coupon_index");
            order.getCouponHelper().setUsingIndex(receivedCouponState);
        } else {
            if (order.getCouponHelper().getUsingIndex() == -3) {
                if (getArguments() != null && getArguments().getBoolean("coupon_selectable")) {
                    int couponState = order.getCouponHelper().findBestCoupon(order.getRawMoney(), mId);
                    order.getCouponHelper().setUsingIndex(couponState);
                } else {
                    order.getCouponHelper().setUsingIndex(-3);
                }
            }
        }
    }

    /**
     * Each step skips a view the layout lacks; showSubject also sets the subjectName that doPay
     * needs.
     */
    @Override
    protected void initViews() {
        showTitle();
        showAmount();
        refreshRawSum();
        showSubject();
        refreshCoupon();
        showUnit();
        showRoleInfo();
        showHotline();
        showInstruction();
    }

    /**
     * A click on the coupon container opens the coupon page for this channel, whatever the state.
     */
    @Override
    protected void onCouponSelect(int couponState) {
        openCouponPage(mId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reacts only to the coupon page started by openCouponPage: request 1024, result code 0
        // and a non-null intent. A missing state extra reads as -1.
        if (requestCode == 1024 && resultCode == 0 && intent != null) {
            int selectedState = intent.getIntExtra("using_coupon_state", -1);
            // State -2 turns coupon use off. The page is rebuilt for this channel if the current
            // money fits it, using the excess check when the settings allow excess and the plain
            // amount check otherwise. If the money does not fit, the page is replaced by
            // MainFragment with id 67 and flags 5.
            if (selectedState == -2) {
                order.setCouponUsed(false);
                order.getCouponHelper().setUsingIndex(-2);
                boolean excess = RechargeSettings.getInstance().isSupportExcess();
                String amount = PayOrder.getInstance().getMoney();
                int next = mId;
                if (excess) {
                    if (!payChannel.isExcessAmountSupported(amount)) {
                        next = 67;
                    }
                } else {
                    if (!payChannel.isAmountSupported(amount)) {
                        next = 67;
                    }
                }
                if (next != 67) {
                    // The rebuilt fragment gets index -2 as an argument, so its applyGivenCoupon
                    // keeps the coupon off.
                    BaseFragment fragment = FragmentFactory.createFragmentForCard(next, PayOrder.getInstance().getRawMoney(),
                            false, getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("given_coupon_index", -2);
                    fragment.setArguments(bundle);
                    listener.onFragmentReplaced(fragment, mId, 0);
                } else {
                    listener.onFragmentReplaced(new MainFragment(),
                            67, 5);
                }
            } else {
                // Any other state selects that coupon, and the page is rebuilt for the raw money
                // minus the coupon amount; for example, raw 100 with a coupon of 10 gives 90.
                order.setCouponUsed(true);
                order.getCouponHelper().setUsingIndex(selectedState);
                int couponAmount = order.getCoupon().getAmount();
                int sum = PayOrder.getInstance().getRawMoney() - couponAmount;
                BaseFragment fragment = FragmentFactory.createFragmentForCard(mId, sum, true, getActivity());
                Bundle bundle = new Bundle();
                bundle.putInt("given_coupon_index", selectedState);
                fragment.setArguments(bundle);
                listener.onFragmentReplaced(fragment, mId, 0);
            }
        }
    }

    protected void showTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (title != null) {
            title.setText(payChannel.info.name);
        }
    }

    /**
     * Shows the discounted money only when a coupon is used and the channel supports that amount,
     * and the full money otherwise; refreshRawSum and isCouponApplied use the same test.
     */
    protected void showAmount() {
        TextView sum = (TextView) contentView.findViewById(getViewId("sum"));
        if (sum != null) {
            if (order.isCouponUsed() && payChannel.isAmountSupported(order.getDiscountedMoney())) {
                sum.setText(order.getDiscountedMoney());
            } else {
                sum.setText(order.getMoney());
            }
        }
    }

    protected void showSubject() {
        // The subject comes from the product factory for the current money, not the discounted
        // money.
        subjectName = productFactory.getSubject(order.getMoney());
        String productInfo = String.format(getStringByName("m4399_rec_good_subject"), subjectName);
        TextView subject = (TextView) contentView.findViewById(getViewId("subject"));
        if (subject != null) {
            subject.setText(productInfo);
        }
    }

    protected void showUnit() {
        unit = payChannel.info.unit;
        TextView unitView = (TextView) findViewByName("unit");
        if (unitView != null) {
            unitView.setText(unit);
        }
    }

    protected void showRoleInfo() {
        TextView roleInfo = (TextView) findViewByName("role_info");
        if (roleInfo != null) {
            roleInfo.setText(order.getRoleInfo());
        }
    }

    /**
     * Underlines the hotline view and sets its text from a string resource; BaseFragment's click
     * handler dials whatever text the view shows.
     */
    public void showHotline() {
        TextView phone = (TextView) findViewByName("sdk_telephone");
        if (phone != null && payChannel != null) {
            phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            phone.setText(getStringByName("m4399_rec_hotline_4399"));
        }
    }

    protected void showInstruction() {
        TextView txtView = (TextView) findViewByName("sdk_instruction");
        if (txtView != null) {
            txtView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            String instruction = payChannel.info.instructionTitle;
            // An empty title leaves the layout's own text in place.
            if (!StringUtils.isEmpty(instruction)) {
                txtView.setText(instruction);
            }
        }
    }

    /**
     * The money is stored first because the three refreshes below read it from the order.
     */
    protected void applyAmount(String amount) {
        order.setMoney(amount);
        showAmount();
        refreshRawSum();
        showSubject();
    }

    @Override
    protected void refreshRawSum() {
        TextView sum = (TextView) contentView.findViewById(getViewId("tv_raw_sum"));
        if (sum == null) {
            return;
        }
        if (order.isCouponUsed()) {
            if (payChannel.isAmountSupported(order.getDiscountedMoney())) {
                sum.setVisibility(View.VISIBLE);
                sum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                sum.setText(String.format(getStringByName("m4399_rec_coupou_off_formatter"),
                        order.getRawMoney()));
            } else {
                sum.setVisibility(View.GONE);
            }
        } else {
            sum.setVisibility(View.GONE);
        }
    }

    protected boolean isCouponApplied() {
        return payChannel != null && order.isCouponUsed() && payChannel.isAmountSupported(order.getDiscountedMoney());
    }

    /**
     * Copies the subject into the order first. It goes on only when there is a handler and the
     * click is accepted, then passes the order to validateIdcard, whose callbacks become
     * onFragmentFinished and onFragmentAdded on the host listener.
     */
    protected void doPay() {
        order.setSubject(subjectName);
        if (payProcessor != null && isPayClickAllowed()) {
            payProcessor.validateIdcard(order, new PayCallback() {
                @Override
                public void onFinish(BaseFragment previous, int resultCode) {
                    listener.onFragmentFinished(previous, resultCode);
                }

                @Override
                public void onNext(BaseFragment next, int type) {
                    listener.onFragmentAdded(next, type);
                }
            });
        }
    }
}
