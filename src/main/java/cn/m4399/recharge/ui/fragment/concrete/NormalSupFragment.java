/*
 * Amount picker for channels where the user may also type an amount: a grid of preset amounts from
 * the channel's amountList, plus one trailing cell holding an editable field. Tapping a preset
 * clears the field and applies that amount. Typing is checked by a TextWatcher that strips a
 * leading zero, caps the text at five characters, highlights a matching preset and enables the pay
 * button only for values inside the allowed range. Both paths set the order amount through
 * applyAmount.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.widget.TimedEnabledButton;
import cn.m4399.recharge.utils.device.StringUtils;

public class NormalSupFragment extends TypeFragment {

    protected GridView amountGrid;
    protected EditText amountInput;
    /**
     * Layout of the custom-amount cell, inflated anew on each initViews and handed to the grid as
     * its last view.
     */
    protected LinearLayout inputItem;
    protected String[] amounts;

    // ////////////////////////////引导界面生命周期///////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_sup_normal"), container, false);
        initViews();
        return contentView;
    }

    // ////////////////////////////持续管理 Views///////////////////////////

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up here because the amount watcher enables and disables this button.
        payButton = (TimedEnabledButton) findViewByName("goto_pay");

        inputItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                getLayoutId("m4399_rec_item_rmd_editable"), null);
        amountInput = (EditText) inputItem.findViewById(getViewId("edt_input_money"));
        if (amountInput != null) {
            // The listeners go on the freshly inflated field; a new field is created each time
            // initViews runs.
            amountInput.addTextChangedListener(amountWatcher);
            amountInput.setOnFocusChangeListener(focusListener);
        }

        setupAmountGrid();
    }

    private void setupAmountGrid() {
        // Re-read from payChannel on every call, so the presets follow the current channel.
        amounts = payChannel.info.amountList.split(",");
        if (amountGrid != null) {
            amountGrid.removeAllViewsInLayout();
        }
        amountGrid = (GridView) findViewByName("rmd_gridview");
        amountGrid.setAdapter(new AmountAdapter());
    }

    // ////////////////////////////////消息处理//////////////////////////

    private void highlightAmount(String expect) {
        // Walks the grid's current child views, strips unit from each button's text and selects
        // the one equal to the typed value while deselecting any other selected button; cells
        // without a rmd_item button are skipped.
        for (int i = 0; i < amountGrid.getChildCount(); i++) {
            Button b = (Button) amountGrid.getChildAt(i).findViewById(
                    getViewId("rmd_item"));
            if (b == null) {
                continue;
            }

            if (expect.equals(b.getText().toString().replace(unit, ""))) {
                b.setSelected(true);
            } else if (b.isSelected()) {
                b.setSelected(false);
            }
        }
    }

    /**
     * Hides the hint while the field has focus and restores the other-sum hint when focus leaves.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 输入框焦点管理
            if (hasFocus) {
                amountInput.setHint("");
            } else {
                amountInput.setHint(getStringByName("m4399_rec_other_sum"));
            }
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 验证金额合法性
            String amount = amountInput.getText().toString();

            // Cases in order: empty text disables pay. A leading 0 is deleted, which runs this
            // watcher again with the rest, so "05" becomes "5"; a lone "0" also shows the range
            // error and the re-run on empty text disables pay. Over five characters drops the last
            // one, shows the range and re-runs on five. Anything else is range-checked.
            if (amount.length() == 0) {
                payButton.setEnabledWithoutTimer(false);
            } else if (amount.startsWith("0")) {
                s.delete(0, 1);
                if ("0".equals(amount)) {
                    showAmountError();
                }
            } else if (s.length() > 5) {
                s.delete(s.length() - 1, s.length());
                Toast.makeText(
                        getActivity(),
                        getActivity().getApplicationContext().getString(
                                getStringId("m4399_rec_amount_error_formatter"),
                                minAmount(), maxAmount()), Toast.LENGTH_SHORT).show();
            } else {
                highlightAmount(amount);

                // Non-numeric text parses to -1 and fails the check. For a fixed-money order of
                // 100 with a coupon of 10, min and max are both 90, so only 90 enables pay.
                int nAmount = StringUtils.parseInt(amount, -1);
                if (nAmount < minAmount() || nAmount > maxAmount()) {
                    showAmountError();
                } else {
                    // applyAmount is skipped when the text already equals the order money.
                    if (!amount.equals(order.getMoney())) {
                        applyAmount(amount);
                    }

                    payButton.setEnabledWithoutTimer(true);
                }
            }
        }

        private void showAmountError() {
            payButton.setEnabledWithoutTimer(false);
            Toast.makeText(
                    getActivity(),
                    getActivity().getApplicationContext().getString(
                            getStringId("m4399_rec_amount_error_formatter"),
                            minAmount(), maxAmount()), Toast.LENGTH_SHORT).show();
        }

        // For a fixed-money order both bounds are raw money less the coupon; otherwise the
        // processor's available amount is the lower bound and its default amount the upper.
        private int minAmount() {
            return order.isFixedMoney() ? order.getRawMoney() - order.getCoupon().getAmount() : payProcessor.getAvailableAmount();
        }

        private int maxAmount() {
            return order.isFixedMoney() ? order.getRawMoney() - order.getCoupon().getAmount() : payProcessor.getDefaultAmount();
        }
    };

    public void onAmountSelected(int index) {
        // The watcher is detached while the field is cleared, so the empty text does not run
        // afterTextChanged and disable pay; it is attached again before the preset is applied.
        amountInput.removeTextChangedListener(amountWatcher);
        amountInput.setText("");
        amountInput.clearFocus();
        amountInput.addTextChangedListener(amountWatcher);

        applyAmount(amounts[index]);
    }

    // ///////////////////////////////金额提醒区数据适配器///////////////////////////////
    private class AmountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra position at the end for the editable input cell.
            return amounts.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < amounts.length ? amounts[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the input cell and the preset buttons from being recycled into
            // each other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == amounts.length ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            int type = getItemViewType(position);

            if (convertView == null) {
                if (type == 1) {
                    // The input cell uses the inputItem built in initViews instead of inflating a
                    // new layout.
                    convertView = inputItem;
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            getLayoutId("m4399_rec_item_rmd"), null);
                }
            }

            if (type == 0) {
                final Button rItem = (Button) convertView.findViewById(getViewId("rmd_item"));
                rItem.setText(amounts[position] + getStringByName("m4399_rec_unit_yuan"));

                if (isBelowOrderMoney(amounts[position])) {
                    rItem.setEnabled(false);
                    rItem.setTextColor(0xffaaaaaa);
                }
                // Preselected when it equals the order money and no coupon is applied.
                if (order.getMoney().equals(amounts[position]) && !isCouponApplied()) {
                    rItem.setSelected(true);
                }

                rItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the selection on every current child, from the last down, before
                        // selecting this one; cells without a rmd_item button are skipped through
                        // the null check.
                        for (int i = parent.getChildCount(); i > 0; i--) {
                            Button b = (Button) parent.getChildAt(i - 1).findViewById(
                                    getViewId("rmd_item"));
                            if (b != null) {
                                b.setSelected(false);
                            }
                        }

                        rItem.setSelected(true);
                        onAmountSelected(position);
                    }
                });
            }

            return convertView;
        }

        /**
         * Entries below the order's raw money are disabled; text that fails to parse becomes -1
         * and is disabled too whenever raw money is 0 or more.
         */
        private boolean isBelowOrderMoney(String amount) {
            return StringUtils.parseInt(amount, -1) < order.getRawMoney();
        }
    }
}
