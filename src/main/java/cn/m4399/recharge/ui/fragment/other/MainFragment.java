/*
 * Shows the main payment page, which has an order summary (sum, raw sum, subject, coupon, unit and
 * role info), a grid of payment icons, and a floating entry to the order history when order
 * records are kept. initFields and onResume pick the best coupon for the order's raw money and
 * refresh the pay types and icons for the resulting money, then initViews redraws the page from
 * the shared PayOrder. A tap on a grid cell walks the icon's pay types, runs the check for that
 * type, and hands the first usable type to listener.onStepEnd. Returning from the coupon page
 * recomputes the channels for the discounted amount and sets a flag so the next onResume skips its
 * own refresh.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.common.permission.PermissionCallback;
import cn.m4399.iab.iabutil.BillingResult;
import cn.m4399.iab.iabutil.BillingCallbacks;
import cn.m4399.iab.iabutil.IabUpgrader;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.control.strategy.product.PayControllers;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.pay.PayIconStore;
import cn.m4399.recharge.pay.PayTypeLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * The fragment of general payment.
 */
public class MainFragment extends BaseFragment implements BillingCallbacks.UpgradeCallback {
    /**
     * Payment icons for the current amount. Grid positions read it through valueAt, so the cell
     * order follows the key order of the array.
     */
    private SparseArray<PayIcon> paymentItems;
    /**
     * Supplies the product subject text for the order's money.
     */
    private PayControllers.ProductFactory goodsSubjects;
    /**
     * Floating history-record entry. showRecordEntry creates it lazily, and it is set back to null
     * whenever it is dismissed, so the next show builds a fresh one.
     */
    private PopupWindow recordEntryPopup;
    private GridView paymentGridView;
    /**
     * True when the config gives orders a positive lifetime. It gates both showing and dismissing
     * the record entry.
     */
    private boolean hasRecords;
    /**
     * When false, the next onResume skips the coupon and channel refresh once. onActivityResult
     * clears it after the coupon page returns, so the coupon chosen there is not replaced by the
     * best-coupon default.
     */
    private boolean resumeRefresh = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId("m4399_rec_page_main"),
                container, false);
        initViews();

        // Counts each creation of this view as a launch. The adapter reads
        // HistoryStore.isFirstLaunch to decide whether SMS-channel cells are hidden.
        HistoryStore.countLaunch();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the popup is deferred by posting to contentView, so it runs after the view is
        // attached and can serve as the anchor for showAtLocation.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                showRecordEntry();
            }
        });

        // A normal resume re-selects the best coupon, recomputes the channels from the order's
        // current money, and redraws the page. A resume right after the coupon page only resets
        // the flag, which keeps the coupon just picked there.
        if (resumeRefresh) {
            // Select the default coupon again.
            int bestCoupon = order.getCouponHelper().refreshAvailability(order.getRawMoney());
            order.getCouponHelper().setUsingIndex(bestCoupon);

            // Update payment types and channels
            PayTypeLoader.refreshAvailability(order.getMoney());
            // The pay types are refreshed first, then the icon store, both against the same money
            // value. The new icon array is what the grid shows when initViews rebuilds it.
            paymentItems = PayIconStore.refreshAvailability(order.getMoney());
            initViews();
        } else {
            resumeRefresh = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup lives in its own window outside the fragment's view tree, so it is dismissed
        // on pause, on view destruction and on destroy. dismissRecordEntry nulls the field, so
        // repeat calls do nothing.
        dismissRecordEntry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissRecordEntry();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissRecordEntry();
    }

    @Override
    protected void onCouponSelect(int couponId) {
        // The coupon id is not used here; the coupon page is opened the same way whichever coupon
        // was tapped.
        openCouponPage(67);
    }

    /////////////////////////////////////////////////////////////////////
    //
    //                         {@link #onActivityResult}
    //
    /////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1024 is handled. Any other request code leaves the order and the flag
        // untouched.
        if (requestCode == 1024) {
            // Result code 0 with data carries the picked coupon in using_coupon_state, which reads
            // as -1 when the extra is absent. For any other result the coupon stays as it was, but
            // resumeRefresh is still cleared below.
            if (resultCode == 0 && null != data) {
                int selectedCouponId = data.getIntExtra("using_coupon_state", -1);

                // -2 means no coupon. The order is marked coupon-free and the whole page is
                // replaced by a new MainFragment instead of being refreshed in place.
                if (selectedCouponId == -2) {
                    // No coupon.
                    order.setCouponUsed(false);
                    order.getCouponHelper().setUsingIndex(-2);

                    listener.onFragmentReplaced(new MainFragment(), 67, 1);
                } else {
                    // Any other value is taken as the coupon index to use. Channels are then
                    // recomputed for the raw money minus that coupon's amount; for example, a raw
                    // 100 with a coupon of 10 gives 90.
                    order.setCouponUsed(true);
                    order.getCouponHelper().setUsingIndex(selectedCouponId);

                    // Refresh.
                    int amount = order.getRawMoney() - order.getCoupon().getAmount();

                    // Both stores are refreshed with the locally computed amount. Only the grid
                    // and the money-related views are redrawn, not the unit or role info that
                    // initViews would also set.
                    PayTypeLoader.refreshByAmount(amount);
                    paymentItems = PayIconStore.refreshByAmount(amount);

                    // Update UI.
                    setupPaymentGrid();
                    showSum();
                    refreshRawSum();
                    showSubject();
                    refreshCoupon();
                }
            }
            // This is cleared whether a coupon was picked or not. onResume runs after
            // onActivityResult and would otherwise overwrite the chosen coupon with the best one.
            resumeRefresh = false;
        }
    }

    /**
     * Shows the history entry at the bottom right of the page, raised by the offset dimen. It does
     * nothing when no records are kept, and it skips creating the popup when the activity is gone
     * or finishing.
     */
    private void showRecordEntry() {
        if (!hasRecords) {
            return;
        }

        if (recordEntryPopup == null) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            TextView entry = (TextView) LayoutInflater.from(getActivity())
                    .inflate(getLayoutId("m4399_rec_popwin_record_entry"), null);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecordHistory();
                }
            });
            // The popup is created not focusable, so it does not take input focus from the page
            // beneath it.
            recordEntryPopup = new PopupWindow(entry,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

            // Animation style
            recordEntryPopup.setAnimationStyle(ResourceHelper.getStyleId("m4399HistoryRecordEntryAnim"));
        }

        // Skips the show when the popup is already on screen, so repeated calls do not show it
        // again.
        if (!recordEntryPopup.isShowing()) {
            Resources res = AppEnv.getAppContext().getResources();
            int offset = res.getDimensionPixelSize(
                    ResourceHelper.getResourceId(
                            "m4399_rec_record_entry_offset", "dimen"));
            // refer to the root layout to locate the window
            recordEntryPopup.showAtLocation(
                    contentView, Gravity.BOTTOM | Gravity.RIGHT, 0, offset);
        }
    }

    /**
     * Does nothing when records are off, because the popup is never created in that case.
     */
    private void dismissRecordEntry() {
        if (!hasRecords) {
            return;
        }

        if (null != recordEntryPopup) {
            recordEntryPopup.dismiss();
            recordEntryPopup = null;
        }
    }

    /**
     * Replaces this page with a new HistoryRecordFragment through the host listener.
     */
    private void openRecordHistory() {
        HistoryRecordFragment recordFragment = new HistoryRecordFragment();
        listener.onFragmentReplaced(recordFragment, 67, 6);
    }

    /////////////////////////////////////////////////////////////////////
    //
    //                        Inflate UI
    //
    /////////////////////////////////////////////////////////////////////
    @Override
    protected void initFields() {
        // The shared order state is set up before any view is drawn. This takes the singleton
        // order, picks the best coupon, refreshes the channels for the resulting money, and reads
        // whether the config keeps order records.
        order = PayOrder.getInstance();

        // Select the default coupon.
        int bestCoupon = order.getCouponHelper().refreshAvailability(order.getRawMoney());
        order.getCouponHelper().setUsingIndex(bestCoupon);

        // Update payment types
        PayTypeLoader.refreshAvailability(order.getMoney());
        paymentItems = PayIconStore.refreshAvailability(order.getMoney());

        goodsSubjects = PayControllers.getProductFactory();

        // A lifetime of zero or less means no records are kept, which turns off the history popup.
        hasRecords = PayConfig.getInstance().getOrderLifetime() > 0;
    }

    @Override
    protected void initViews() {
        // Rebuilds every part of the page from the current order. onResume calls this again so
        // that all views follow the refreshed coupon and channel data.
        setupPaymentGrid();

        // Show sum amount
        showSum();
        // Show raw sum amount
        refreshRawSum();
        // Show subject
        showSubject();

        refreshCoupon();

        // Show unit
        showUnit();

        // role info
        showRoleInfo();
    }

    private void showSum() {
        TextView sum = (TextView) findViewByName("sum");
        if (sum != null) {
            sum.setText(order.getSumText());
        }
    }

    private void showSubject() {
        // The subject text depends on the current money, so it changes with the coupon in use. It
        // is filled into the m4399_rec_good_subject format string.
        String subjectText = goodsSubjects.getSubject(order.getMoney());
        String subject = String.format(
                getStringByName("m4399_rec_good_subject"), subjectText);

        TextView subjectView = (TextView) findViewByName("subject");
        if (subjectView != null) {
            subjectView.setText(subject);
        }
    }

    private void showUnit() {
        TextView unit = (TextView) findViewByName("unit");
        if (unit != null) {
            unit.setText(getStringId("m4399_rec_unit_yuan"));
        }
    }

    private void showRoleInfo() {
        TextView roleInfo = (TextView) findViewByName("role_info");
        if (null != roleInfo) {
            roleInfo.setText(order.getRoleInfo());
        }
    }

    /**
     * Set up the payment grid view.
     */
    private void setupPaymentGrid() {
        // Unlike the text views, the grid is not null-checked, so the layout must contain
        // payment_gridview. A fresh adapter is set on each call, so every cell is redrawn from the
        // current paymentItems.
        paymentGridView = (GridView) findViewByName("payment_gridview");
        paymentGridView.setAdapter(new PaymentAdapter());

        // Set up the on-click.
        paymentGridView.setOnItemClickListener(new PaymentItemClickListener());
    }

    private void startPayment(int payType) {
        // The history popup is dismissed before this step ends so it does not stay over the next
        // page. The chosen pay type then goes to the host listener.
        if (null != recordEntryPopup) {
            recordEntryPopup.dismiss();
            recordEntryPopup = null;
        }
        listener.onStepEnd(payType);
    }

    /**
     * Returns true only when IabUpgrader finds the app installed and its version compatible with
     * the configured minimum. If the app is not installed, a tip is shown. If the version is too
     * old, an upgrade check starts with this fragment as its callback. In both of those cases
     * false is returned.
     */
    private boolean checkWxPayReady() {
        boolean ready = false;

        int minVerNum = PayConfig.getInstance().getIabMinVersion();
        String downUrl = PayConfig.getInstance().getIabDownloadUrl();
        IabUpgrader upgrader = new IabUpgrader(getActivity(), minVerNum, downUrl);

        if (!upgrader.isWechatInstalled()) {
            Toast.makeText(getActivity(),
                    ResourceHelper.getStringId("m4399_rec_wx_install_tips"),
                    Toast.LENGTH_LONG).show();
        } else if (upgrader.isVersionCompatible()) {
            ready = true;
        } else {
            // Compat upgrade
            upgrader.checkUpgrade(this);
        }

        return ready;
    }

    private void requestSmsPermissionAndPay(final int payType) {
        // payType is final so that the callback can start payment with it once SEND_SMS is
        // granted. A denial, whether temporary or permanent, shows the same short rationale toast,
        // and payment does not start.
        SdkContext.getInstance().getPermissionManager().requestPermission(getActivity(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startPayment(payType);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(getActivity(),
                                ResourceHelper.getString("m4399_rationale_sms_pay"),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        Toast.makeText(getActivity(),
                                ResourceHelper.getString("m4399_rationale_sms_pay"),
                                Toast.LENGTH_SHORT).show();
                    }
                },
                ResourceHelper.getString("m4399_rationale_sms_permission"),
                Manifest.permission.SEND_SMS);
    }

    private boolean isQqWalletAvailable() {
        // Only checks whether some installed activity can handle a view intent for this URI. The
        // intent itself is never started.
        Uri uriUrl = Uri.parse(
                "mqqapi://forward/url?src_type=web&style=default&=1&version=1" +
                        "&url_prefix=" +
                        "aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmRleC5zaHRtbD9zY2hlbWE9bTQzOTlzZ" +
                        "Gs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHBfanVtcD0xJl93dj0xMDI3JnQ9MVYzZ" +
                        "DY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=");
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        return intent.resolveActivity(this.getActivity().getPackageManager()) != null;
    }

    // Iab upgrade state listener
    @Override
    public void onUpgradeResult(BillingResult result) {
        // Only logs the upgrade outcome, with code 0 taken as success. Nothing here restarts the
        // payment.
        if (result.getCode() != 0) {
            Logger.verbose("Update iab module failed: %s", result.getMessage());
        } else {
            Logger.verbose("Update iab module success: " + result.getMessage());
        }
    }

    /**
     * Maps a tap to a payment. An icon carrying the mark shows its instruction dialog instead.
     * Otherwise the icon's pay types are tried in order, and the first enabled channel without an
     * instruction is used after its type's check. If no type qualifies, the tap does nothing.
     */
    private class PaymentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Check which payment channel the user chose.
            PayIcon option = paymentItems.valueAt(position);
            Logger.verbose(option.toString());

            if (option.hasMtMark()) {
                showInstructionDialog(option.instruction);
                return;
            }

            // Every path inside the inner if returns, so at most one type is acted on. For
            // example, with types [a, b] where a's channel is disabled, a is skipped and b goes
            // through the checks.
            for (int payType : option.payTypes) {
                PayChannel channel = PayTypeLoader.getPayType(payType);
                // Skip disabled and marked payment channels.
                if (channel != null && channel.enabled && !channel.hasInstruction()) {

                    // Wechat payment
                    if (payType == 89) {
                        // A failed readiness check ends the tap without trying the icon's
                        // remaining pay types.
                        if (!checkWxPayReady()) {
                            return;
                        }
                    }
                    // Trade payment, pre-permission require
                    else if (ChannelCodes.tradeCodes.contains(payType)) {
                        // Types in tradeCodes start payment only from the permission callback. The
                        // return keeps startPayment from running before permission is granted.
                        requestSmsPermissionAndPay(payType);
                        return;
                    }
                    // QQ wallet
                    else if (payType == 39) {
                        // If no activity can take the intent, a toast is shown and the remaining
                        // pay types are not tried.
                        if (!isQqWalletAvailable()) {
                            Toast.makeText(getActivity(),
                                    ResourceHelper.getString("m4399_rec_qq_wallet_not_support"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Normal payment
                    startPayment(payType);
                    return;
                }
            }
        }
    }

    /**
     * Builds a dialog with the instruction text converted to half-width characters, under a title
     * formed from two string resources. Its only button closes it.
     */
    private void showInstructionDialog(String instr) {
        String title = String.format(getStringByName("m4399_rec_mt_title"),
                getStringByName("m4399_rec_mt_channel"));
        ViewGroup instrView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                ResourceHelper.getLayoutId("m4399_rec_dialog_instruction"), null);
        TextView instrText = (TextView) instrView.findViewById(getViewId("instruction"));
        if (instrText != null) {
            instrText.setText(StringUtils.toHalfWidth(instr));
        }

        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setMessageView(instrView)
                .setTitle(title)
                .setNegativeButton(getStringByName("m4399_rec_call_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        BaseDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The Boolean is unboxed in the check below, so it must not be null. With the mark, the
     * subscript drawable is stacked over the icon in a LayerDrawable, and both layers fill the
     * same bounds.
     */
    private Drawable buildPaymentIcon(Boolean enableSmsMark, Bitmap bitmap) {
        Resources res = AppEnv.getAppContext().getResources();

        BitmapDrawable icon = new BitmapDrawable(res, bitmap);

        if (!enableSmsMark) {
            return icon;
        }

        // Description drawable.
        BitmapDrawable descr = (BitmapDrawable) res.getDrawable(
                getDrawableId("m4399_rec_mt_subscript"));

        // Layer the description over the icon.
        Drawable[] layers = {icon, descr};

        return new LayerDrawable(layers);
    }

    /**
     * Reads paymentItems at call time, so the grid shows whatever array the field holds when it
     * redraws.
     */
    private class PaymentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paymentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return paymentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are read by position through valueAt, in the array's key order.
            final PayIcon payIcon = paymentItems.valueAt(position);

            // Views are recycled. Because of this, visibility, tag and text are set again on every
            // call, not only when a view is inflated.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        getLayoutId("m4399_rec_item_payment"), null);
            }

            // Hide if it's sms channel payment on the first launch if sms is optimized.
            // Show immediately if it's not the first.
            boolean firstLoadSmsChannel = payIcon.smsChannel && HistoryStore.isFirstLaunch();
            if (firstLoadSmsChannel) {
                // Only hide.
                convertView.setVisibility(PayConfig.getInstance().isSmsOptimized()
                        ? View.INVISIBLE : View.VISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            final ImageView itemImage = (ImageView) convertView.findViewById(getViewId("item_image"));
            itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag ties the image view to this icon. When a load finishes, the bitmap is
            // applied only if the tag still matches, so a recycled view does not show another
            // cell's icon.
            itemImage.setTag(payIcon);
            AppEnv.getImageLoader().loadImage(
                    payIcon.iconUrl,
                    AppEnv.getDisplayOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (null != loadedImage && itemImage.getTag() == payIcon) {
                                Drawable pi = buildPaymentIcon(payIcon.hasMtMark(), loadedImage);
                                itemImage.setImageDrawable(pi);
                            }
                        }
                    });

            // text
            TextView itemText = (TextView) convertView.findViewById(getViewId("item_text"));
            itemText.setText(payIcon.name);

            return convertView;
        }
    }
}
