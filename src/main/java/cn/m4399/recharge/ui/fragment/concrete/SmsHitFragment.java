package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.recharge.control.payimpl.sms.CaptchaPayImpl;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.concrete.confirm.CaptchaCallback;
import cn.m4399.recharge.ui.fragment.concrete.confirm.WoCfmFragment;

/**
 * Page of an SMS channel for an amount it supports. Channel 80 confirms the phone number and
 * the captcha in {@link WoCfmFragment}; channel 86 takes them on this page.
 */
public class SmsHitFragment extends TypeFragment implements PayCallback, CaptchaCallback {
    private static final int CHANNEL_WO = 80;
    private static final int CHANNEL_CAPTCHA = 86;

    private EditText phoneInput;
    private EditText captchaInput;
    private Button getCaptchaButton;
    private TextView statusText;

    // ////////////////////////////引导界面生命周期///////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_confirm_sms"), container, false);
        initViews();
        return contentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initCaptchaViews();
    }

    private void initCaptchaViews() {
        phoneInput = (EditText) findViewByName("edt_tel");
        captchaInput = (EditText) findViewByName("edt_captcha");
        getCaptchaButton = (Button) findViewByName("btn_get_captcha");
        statusText = (TextView) findViewByName("tv_ope_result");
        if (phoneInput == null || captchaInput == null || getCaptchaButton == null) {
            return;
        }

        int visibility = mId == CHANNEL_CAPTCHA ? View.VISIBLE : View.GONE;
        phoneInput.setVisibility(visibility);
        captchaInput.setVisibility(visibility);
        getCaptchaButton.setVisibility(visibility);
        if (mId != CHANNEL_CAPTCHA) {
            return;
        }

        phoneInput.setText(HistoryStore.getPhone());
        getCaptchaButton.setEnabled(true);
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order sends the captcha to this phone
                AppEnv.getInstance().setPhone(phoneInput.getText().toString());
                order.setSubject(subjectName);
                CaptchaPayImpl captchaPay = (CaptchaPayImpl) payProcessor;
                captchaPay.setConfirmView(SmsHitFragment.this);
                onCaptchaSending();
                captchaPay.onCaptchaRequested(order, SmsHitFragment.this);
            }
        });
    }

    // ////////////////////////////构造跳转////////////////////////////

    @Override
    protected void doPay() {
        if (mId == CHANNEL_WO) {
            Bundle args = new Bundle();
            args.putString("money", order.getMoney());
            args.putInt("coupon_index", order.getCouponHelper().getUsingIndex());

            BaseFragment f = new WoCfmFragment();
            f.setArguments(args);
            listener.onFragmentAdded(f, mId);
        } else if (mId == CHANNEL_CAPTCHA) {
            String captcha = captchaInput.getText().toString();
            if (!TextUtils.isEmpty(captcha)) {
                ((CaptchaPayImpl) payProcessor).validateCaptcha(captcha);
            }
        } else {
            super.doPay();
        }
    }

    @Override
    public void onCaptchaSending() {
        showStatus(getStringByName("m4399_rec_sms_on_get_captcha"));
    }

    @Override
    public void onCaptchaSent(boolean success, String msg) {
        showStatus(msg);
        getCaptchaButton.setEnabled(!success);
    }

    @Override
    public void onCaptchaResult(boolean success, int code, String msg) {
        showStatus(msg);
        if (code == 5) {
            // Wrong captcha
            captchaInput.setText("");
        } else if (code == 6) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            ((CaptchaPayImpl) payProcessor).onCaptchaResult(success, code, msg);
        }

        if (success) {
            HistoryStore.setPhone(phoneInput.getText().toString());
        }
    }

    @Override
    public void onFinish(BaseFragment result, int payId) {
        listener.onFragmentFinished(result, payId);
    }

    @Override
    public void onNext(BaseFragment next, int payId) {
        listener.onFragmentAdded(next, payId);
    }

    private void showStatus(String msg) {
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(msg);
        }
    }
}
