package cn.m4399.recharge.ui.fragment.concrete.confirm;

/**
 * Callback for UI to do the captcha things.
 */
public interface CaptchaCallback {
    void onCaptchaSending();

    /**
     * Sent once per captcha request; success says whether the captcha went out.
     */
    void onCaptchaSent(boolean success, String msg);

    /**
     * WoCfmFragment handles codes 5 and 6 itself and hands every other code to the pay controller.
     */
    void onCaptchaResult(boolean success, int code, String msg);
}
