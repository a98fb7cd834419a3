/*
 * Base for the fragments of the recharge flow, tying their lifecycle to a host activity that must
 * implement FragChangedListener. The listener is taken in onAttach, before onCreate calls the
 * subclass hook initFields, so setup can already ask the host for the fragment type. Clicks are
 * bound in onActivityCreated and the page is resized in onResume, both through contentView, which
 * subclasses provide. Subclasses share contentView, order and productFactory, and get dialogs for
 * the hotline and for instructions, coupon display helpers, a coupon page launch with request code
 * 1024, a pay-click throttle and static lookups of resources by name.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.product.PayControllers;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * Base Fragment for "recharge"
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root view of the page. findViewByName, refreshRawSum and refreshCoupon dereference it, so it
     * must be set before onActivityCreated; adjustLayoutSize just returns while it is null.
     */
    protected View contentView;
    /**
     * Order shared with subclasses; TypeFragment sets it to the PayOrder singleton in initFields.
     */
    protected PayOrder order;
    protected PayControllers.ProductFactory productFactory;
    /**
     * Time in milliseconds of the last accepted pay click, with 0 meaning none yet; it is reset on
     * every attach.
     */
    private long lastPayClickTime = 0;
    /**
     * No-op placeholder that reports fragment type 0, so calls made before onAttach do not
     * dereference null; onAttach replaces it with the host activity.
     */
    protected FragChangedListener listener = new FragChangedListener() {
        @Override
        public void onStepStart(int type) {

        }

        @Override
        public void onStepEnd(int nextFid) {

        }

        @Override
        public void onFragmentReplaced(BaseFragment fragment, int nextFid, int flags) {

        }

        @Override
        public void onFragmentAdded(BaseFragment fragment, int startType) {

        }

        @Override
        public void onFragmentFinished(BaseFragment fragment, int nextFid) {

        }

        @Override
        public int getFragType() {
            return 0;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so initFields in a subclass can already query the host activity
        // through listener, for example by calling getFragType.
        initFields();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement FragChangedListener fails at once, with a
        // message naming the activity.
        try {
            listener = (FragChangedListener) activity;
            lastPayClickTime = 0;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragChangedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Clicks are bound only here, once the view hierarchy exists, because bindClicks looks
        // views up through contentView.
        super.onActivityCreated(savedInstanceState);
        // Bind click events
        bindClicks();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adjust `contentView` size to the page dimensions for the current orientation
        adjustLayoutSize();
    }

    /**
     * Sizes contentView from two dimension resources, giving the longer side to the height in
     * portrait and to the width otherwise. Example: dimensions 600 and 400 give w 600 and h 400; a
     * portrait orientation setting then yields 400 wide by 600 high, any other setting 600 by 400.
     */
    protected void adjustLayoutSize() {
        // Nothing is sized before the view exists or before it has layout params.
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int width = AppEnv.getAppContext().getResources().getDimensionPixelSize(ResourceHelper.getResourceId("m4399_rec_page_width", "dimen"));
        int height = AppEnv.getAppContext().getResources().getDimensionPixelSize(ResourceHelper.getResourceId("m4399_rec_page_height", "dimen"));
        // w and h are the larger and smaller dimension, so the result does not depend on which
        // resource holds the longer side.
        int w = width >= height ? width : height;
        int h = width <= height ? width : height;
        Logger.verbose("[W, H] = [%s, %s]", width, height);
        int orientation = RechargeSettings.getInstance().getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            layoutParams.width = h;
            layoutParams.height = w;
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
        Logger.verbose("[width, height] = [%s, %s]", layoutParams.width, layoutParams.height);
        // Setting the params again is what makes the view apply the new width and height.
        contentView.setLayoutParams(layoutParams);
    }

    protected void bindClicks() {
        // Both views are optional; one missing from the layout simply gets no handler.
        LinearLayout cancel = (LinearLayout) findViewByName("sdk_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
        TextView telephone = (TextView) findViewByName("sdk_telephone");
        if (telephone != null) {
            telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number dialed is whatever text the view shows at click time;
                    // TypeFragment.showHotline sets it from a string resource.
                    String phone = ((TextView) v).getText().toString();
                    showAskPhoneDialog(phone);
                }
            });
        }
    }

    /**
     * Always delegates to the listener, so it returns the host activity's type, or 0 before
     * attach.
     */
    public final int getFragType() {
        return listener.getFragType();
    }

    /**
     * Confirmation dialog: the negative button only dismisses it, while the positive one calls
     * dialPhone with the given number and then dismisses.
     */
    protected void showAskPhoneDialog(String phone) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(ResourceHelper.getLayoutId("m4399_rec_dialog_ask_phone"), null);
        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setMessageView(contentView)
                .setNegativeButton(
                        getStringByName("m4399_rec_call_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        getStringByName("m4399_rec_call_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialPhone(phone);
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Shows the raw amount struck through while the order uses a coupon and hides the view
     * otherwise; TypeFragment adds a channel check to this.
     */
    protected void refreshRawSum() {
        TextView sum = (TextView) contentView.findViewById(getViewId("tv_raw_sum"));
        if (sum == null) {
            return;
        }
        if (order.isCouponUsed()) {
            sum.setVisibility(View.VISIBLE);
            sum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            sum.setText(String.format(getStringByName("m4399_rec_coupou_off_formatter"),
                    order.getRawMoney()));
        } else {
            sum.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the coupon label from the helper's using index: -3, -1 and -2 each map to a fixed
     * message, and any other index shows the amount of the selected coupon. With no coupon for the
     * current game, the coupon bar, the container and the alert are hidden.
     */
    protected void refreshCoupon() {
        final LinearLayout couponLayout = (LinearLayout) contentView.findViewById(getViewId("ll_coupon_container"));
        final TextView couponUrl = (TextView) contentView.findViewById(getViewId("tv_coupon_url"));
        // Read once here, so the click handler passes the state as it was at the time of this
        // refresh.
        final int couponState = order.getCouponHelper().getUsingIndex();
        if (order.getCouponHelper().hasCurrentGameCoupon()) {
            if (couponUrl != null) {
                if (couponState == -3) {
                    couponUrl.setText(getStringByName("m4399_rec_coupon_to_select"));
                } else if (couponState == -1) {
                    couponUrl.setText(getStringByName("m4399_rec_coupon_no_available"));
                } else if (couponState == -2) {
                    couponUrl.setText(getStringByName("m4399_rec_coupon_donot_use"));
                } else {
                    couponUrl.setText(String.format(getStringByName("m4399_rec_coupon_info_formatter"),
                            order.getCoupon().getAmount()));
                }
            }
            if (couponLayout != null) {
                couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCouponSelect(couponState);
                    }
                });
            }
        } else {
            LinearLayout couponBar = (LinearLayout) contentView.findViewById(getViewId("ll_coupon_bar"));
            if (couponBar != null) {
                couponBar.setVisibility(View.GONE);
            }
            if (couponLayout != null) {
                couponLayout.setVisibility(View.GONE);
            }
            TextView couponAlert = (TextView) contentView.findViewById(getViewId("tv_coupon_alert"));
            if (couponAlert != null) {
                couponAlert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook for clicks on the coupon container; the base only logs the state, and TypeFragment
     * opens the coupon page.
     */
    protected void onCouponSelect(int couponState) {
        Logger.verbose("%s", couponState);
    }

    /**
     * Starts UserCenterActivity to choose a coupon. It passes the raw money, the channel type as a
     * string, the current using index and, when a coupon is in use, its serial.
     * TypeFragment.onActivityResult waits for request code 1024.
     */
    protected void openCouponPage(int fragType) {
        Logger.verbose("Before change coupon: %s", order.getCouponHelper().getUsingIndex());
        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("raw_input_money", PayOrder.getInstance().getRawMoney());
        bundle.putString("current_channel_id", String.valueOf(fragType));
        bundle.putInt("using_coupon_state", order.getCouponHelper().getUsingIndex());
        if (order.isCouponUsed()) {
            intent.putExtra("using_coupon_id", order.getCoupon().getSerial());
        }
        intent.putExtra("FRG_TYPE", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1024);
    }

    /**
     * Builds a tel: URI from the number and starts a call intent for it.
     */
    private void dialPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setData(uri);
        startActivity(intent);
    }

    protected void showInstructionDialog(String title, String message) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                ResourceHelper.getLayoutId("m4399_rec_dialog_instruction"), null);
        TextView msgView = (TextView) contentView.findViewById(getViewId("instruction"));
        if (msgView != null) {
            // The message is passed through StringUtils.toHalfWidth before it is shown; the title
            // is used as given.
            msgView.setText(StringUtils.toHalfWidth(message));
        }
        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setMessageView(contentView)
                .setTitle(title)
                .setNegativeButton(
                        getStringByName("m4399_rec_ins_close"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    public void closeActivity() {
        // Used by the cancel view; it finishes the whole host activity.
        getActivity().finish();
    }

    /**
     * Called from onCreate after onAttach, to set up shared state such as order before any views
     * are bound.
     */
    protected abstract void initFields();

    protected abstract void initViews();

    /**
     * Throttle for pay clicks: it accepts the first click and any click more than 2500 ms after
     * the last accepted one, and otherwise shows a toast. Example: a click accepted at t, a click
     * at t+1000 refused without moving the timestamp, a click at t+2600 accepted since 2600 >
     * 2500.
     */
    protected boolean isPayClickAllowed() {
        boolean allowed;
        long now = System.currentTimeMillis();
        if (lastPayClickTime == 0) {
            lastPayClickTime = now;
            allowed = true;
        } else if (now - lastPayClickTime > 2500) {
            lastPayClickTime = now;
            allowed = true;
        } else {
            allowed = false;
            Toast.makeText(getActivity(), getStringByName("m4399_rec_too_frequent_pay"), Toast.LENGTH_LONG).show();
        }
        return allowed;
    }

    /**
     * Name-based lookups that delegate to ResourceHelper; the helpers below only fix the resource
     * type.
     */
    public static int getResId(String name, String type) {
        return ResourceHelper.getResourceId(name, type);
    }

    public static int getStringId(String strName) {
        return getResId(strName, "string");
    }

    public static String getStringByName(String strName) {
        return ResourceHelper.getString(strName);
    }

    public static int getLayoutId(String layoutName) {
        return getResId(layoutName, "layout");
    }

    public static int getDrawableId(String drawableName) {
        return getResId(drawableName, "drawable");
    }

    public static int getViewId(String viewName) {
        return getResId(viewName, "id");
    }

    /**
     * contentView must be set; findViewById returns null when the id is not under it.
     */
    protected View findViewByName(String name) {
        return contentView.findViewById(getViewId(name));
    }

    protected String getResultMessage(int code) {
        return PayResult.messageOf(code);
    }

    /**
     * Contract the host activity must implement: fragments report steps and navigation through it
     * and read their own type from it.
     */
    public interface FragChangedListener {
        void onStepStart(int type);

        void onStepEnd(int nextFid);

        void onFragmentReplaced(BaseFragment frag, int nextFid, int flags);

        void onFragmentAdded(BaseFragment frag, int addType);

        void onFragmentFinished(BaseFragment frag, int nextFid);

        int getFragType();
    }
}
