/*
 * Drives payment confirmation by phone number and SMS captcha. initFields casts the created pay
 * processor to SmsPay and registers this fragment as its confirm view, so the controller reports
 * back through the CaptchaCallback methods. Tapping the get-captcha button stores the typed phone
 * number in AppEnv and starts the pay flow. onCaptchaSending and onCaptchaSent show and dismiss a
 * shared progress dialog and update the status line. doPay submits the typed captcha for
 * validation, and onCaptchaResult handles codes 5 and 6 on this page and hands every other code to
 * the controller's handleResult.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.recharge.control.strategy.product.PayControllers;
import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.control.payimpl.sms.SmsPay;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;

/**
 * Confirm page for paying with a phone number and an SMS captcha.
 */
public class WoCfmFragment extends TypeFragment implements PayCallback, CaptchaCallback {
    /**
     * Exact phone length that enables the get-captcha button; the watcher below trims input that
     * grows beyond it.
     */
    private final int phoneLength = 11;
    private TextView statusText;
    private EditText phoneInput;
    private EditText captchaInput;
    private Button getCaptchaButton;
    private Button confirmButton;
    private SmsPay payController;
    private FtnnProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(getLayoutId("m4399_rec_page_confirm_sms_captcha"), container, false);

        // statusText and captchaInput are looked up before initViews because
        // initPhoneAndCaptchaViews attaches a watcher to captchaInput, and that call would fail on
        // a null field.
        statusText = (TextView) findViewByName("tv_ope_result");
        captchaInput = (EditText) findViewByName("edt_captcha");
        initViews();
        return contentView;
    }

    @Override
    protected void initFields() {
        mId = getFragType();
        payChannel = PayTypeLoader.getPayType(mId);
        payProcessor = PayImplFactory.create(getActivity(), mId);

        // The factory result for this fragment type must be an SmsPay, or this cast throws
        // ClassCastException.
        payController = (SmsPay) payProcessor;
        payController.setConfirmView(this);

        unit = payChannel.info.unit;
        productFactory = PayControllers.getProductFactory();

        order = PayOrder.getInstance();

        // Any exception here, such as missing arguments, is swallowed. The subject below is then
        // derived from whatever money the shared order already holds.
        try {
            order.setMoney(getArguments().getString("money"));

            int couponIndex = getArguments().getInt("coupon_index");
            order.getCouponHelper().setUsingIndex(couponIndex);
        } catch (Exception ignored) {
        }
        subjectName = productFactory.getSubject(order.getMoney());
        order.setSubject(subjectName);
    }

    @Override
    protected void initViews() {
        initBackText();
        showTitle();
        showAmount();
        showHotline();
        showInstruction();
        initPhoneAndCaptchaViews();
    }

    private void initBackText() {
        TextView backText = (TextView) findViewByName("back_text");
        if (backText != null) {
            backText.setText(getStringByName("m4399_rec_previous_step"));
        }
    }

    @Override
    protected void showTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (title != null) {
            title.setText(getStringId("m4399_rec_sms_cfm_title"));
        }
    }

    private void initPhoneAndCaptchaViews() {
        phoneInput = (EditText) findViewByName("edt_tel");
        getCaptchaButton = (Button) findViewByName("btn_get_captcha");
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read when the button is clicked, not when it is typed, so
                // later edits are picked up.
                String phoneNum = phoneInput.getEditableText().toString();
                AppEnv.getInstance().setPhone(phoneNum);
                payController.startPay(order, WoCfmFragment.this);
            }
        });

        // The saved number is set before the watcher is attached, so afterTextChanged does not run
        // for it; the button is therefore enabled explicitly here.
        String savedPhoneNum = HistoryStore.getPhone();
        if (!TextUtils.isEmpty(savedPhoneNum)) {
            phoneInput.setText(savedPhoneNum);
            getCaptchaButton.setEnabled(true);
        }

        if (phoneInput != null) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (getCaptchaButton != null) {
                        // Example: at 11 characters the button is enabled. A 12th character
                        // deletes the character just before the cursor and shows a toast; that
                        // delete re-enters afterTextChanged at length 11, which enables the button
                        // again. Fewer than 11 disables it.
                        if (s.length() == phoneLength) {
                            getCaptchaButton.setEnabled(true);
                        } else if (s.length() > phoneLength) {
                            int selectionStart = phoneInput.getSelectionStart();
                            s.delete(selectionStart - 1, selectionStart);
                            Toast.makeText(getActivity(),
                                           BaseFragment.getStringByName("m4399_rec_sms_tel_num_over_length"),
                                           Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            getCaptchaButton.setEnabled(false);
                        }

                    }
                }
            });
        }

        confirmButton = (Button) findViewByName("goto_pay");
        // The confirm button is enabled only while the captcha field is non-empty.
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirmButton != null) {
                    if (s.length() > 0) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    protected void doPay() {
        if (payController != null) {
            // The progress dialog shown here is dismissed in onCaptchaResult when the validation
            // outcome arrives.
            String captcha = captchaInput.getEditableText().toString();
            payController.validateCaptcha(captcha);
            showValidatingDialog();
        }
    }

    @Override
    public void onCaptchaSending() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getStringByName("m4399_rec_sms_on_get_captcha"));
        // One dialog instance serves both the sending and the validating phases; later calls only
        // swap its message and show it again.
        if (progressDialog == null) {
            progressDialog = FtnnProgressDialog.createAndShow(getActivity(), getStringByName("m4399_rec_sms_on_get_captcha"));
        } else {
            progressDialog.setMessage(getStringByName("m4399_rec_sms_on_get_captcha"));
            progressDialog.show();
        }
    }

    @Override
    public void onCaptchaSent(boolean success, String message) {
        statusText.setText(message);
        // After a successful send the button stays disabled, so no repeat request can be made.
        // After a failure it is re-enabled for a retry, and the captcha field is enabled only on
        // success.
        getCaptchaButton.setEnabled(!success);
        if (success) {
            captchaInput.setEnabled(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showValidatingDialog() {
        if (progressDialog == null) {
            progressDialog = FtnnProgressDialog.createAndShow(getActivity(),
                                                              getStringByName("m4399_rec_sms_on_validate_captcha")
            );
        } else {
            progressDialog.setMessage(getStringByName("m4399_rec_sms_on_validate_captcha"));
            progressDialog.show();
        }
    }

    @Override
    public void onCaptchaResult(boolean success, int code, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        statusText.setText(message);
        // Code 5 clears the captcha field, which through its watcher disables the confirm button.
        // Code 6 re-enables confirm and shows the message as a toast. Every other code goes to the
        // controller.
        if (code == 5) {
            captchaInput.setText("");
        } else if (code == 6) {
            statusText.setText(message);
            confirmButton.setEnabled(true);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            payController.handleResult(success, code, message);
        }

        // Runs for any code, so a successful result always saves the phone number that
        // initPhoneAndCaptchaViews restores next time.
        if (success) {
            HistoryStore.setPhone(phoneInput.getEditableText().toString());
        }
    }

    @Override
    public void onFinish(BaseFragment action, int type) {
        // Both navigation callbacks pass straight through to the listener, with no handling on
        // this page.
        listener.onFragmentFinished(action, type);
    }

    @Override
    public void onNext(BaseFragment action, int type) {
        listener.onFragmentAdded(action, type);
    }
}
