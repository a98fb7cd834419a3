/*
 * Full-screen dialog that hosts the WebView for normal web payments and reports back through a
 * WebPayCallback. Page starts drive the flow: a pay_info_display.php URL reports 4000, an
 * ac=display URL is handed to onCaptureDisplayUrl, and a load error reports 7001. Each of these
 * closes the dialog. The finished flag is shared by the back-key prompt, onCancel and the WebView
 * client, so leaving is reported once and later pages are not handled after an outcome.
 * setCallback must run before the dialog is shown, since the callback is used without a null
 * check.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.WebPayCallback;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * 普通支付的 payment，即依赖 WebView 的，非微信支付和快钱卡充。
 */
public class NormalPayWebDialog extends DialogFragment {
    private WebPayCallback callback;

    /**
     * Shown while a page loads. After each page it is hidden, not dismissed, so it can show again.
     * It is set to null once finish() dismisses it.
     */
    private FtnnProgressDialog progressDialog;
    private View rootView;

    /**
     * Set once an outcome or a leave has been reported. After that the back prompt is skipped,
     * onCancel stays silent, and any new page start just closes the dialog.
     */
    private boolean finished = false;

    public static NormalPayWebDialog newInstance(boolean complaintMode, String url) {
        Bundle args = new Bundle();
        args.putBoolean("card_type", complaintMode);
        args.putString("url", url);

        NormalPayWebDialog fragment = new NormalPayWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Recreated by the system: the pay flow that set the callback went with the old activity
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399_rec_page_pay_web"), container, false);

        progressDialog = new FtnnProgressDialog(getActivity(),
                ResourceHelper.getString("m4399_rec_on_opening_web"));

        initWebView();

        // Back is intercepted only on the key-up of a fresh press and only while not finished, so
        // the user must confirm before abandoning the payment.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0
                        && !finished) {
                    BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
                    builder.setTitle(ResourceHelper.getString("m4399_rec_pay_web_promot"))
                            .setCancelable(false)
                            .setMessage(ResourceHelper.getString("m4399_rec_pay_web_message"))
                            .setNegativeButton(ResourceHelper.getString("m4399_rec_pay_web_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(ResourceHelper.getString("m4399_rec_pay_web_ok"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface promptDialog, int which) {
                                    promptDialog.dismiss();
                                    // cancel() only queues the dialog's cancel notification, and
                                    // finished is set within this same click handler. onCancel
                                    // therefore sees finished as true and does not report onLeave
                                    // a second time.
                                    dialog.cancel();
                                    callback.onLeave();
                                    finished = true;
                                }
                            }).create().show();
                    // Consuming the event keeps the pay dialog open while the prompt waits for a
                    // choice.
                    return true;
                }

                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports leaving when the dialog is cancelled before any outcome has been reported.
        if (!finished) {
            callback.onLeave();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The progress dialog is created on the activity, so it is dismissed here to keep it from
        // outliving this view.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public void setCallback(WebPayCallback callback) {
        this.callback = callback;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = (WebView) rootView.findViewById(ResourceHelper.getIdId("pay_webview"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // setMixedContentMode exists from API 21, the first level above KITKAT_WATCH; plain-HTTP
        // content inside HTTPS pages is then blocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new PayWebViewClient());
        // Stays hidden until onPageFinished makes it visible.
        webView.setVisibility(View.INVISIBLE);

        String url = getArguments().getString("url");
        webView.loadUrl(url);
    }

    private boolean urlContains(String url, String str) {
        return StringUtils.contains(url, str);
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.verbose("onPageStarted: " + url);

            // After an outcome, any further navigation is stopped and the dialog is closed instead
            // of shown.
            if (finished) {
                finish(view);
            } else if (urlContains(url, "pay_info_display.php")) {
                // The pay_info_display.php page counts as a final result: code 4000 with its
                // standard message.
                callback.onPayResult(4000, PayResult.messageOf(4000));
                finish(view);
            } else if (urlContains(url, "ac=display")) {
                // This URL is not displayed; it is passed to the callback instead.
                callback.onCaptureDisplayUrl(url);
                finish(view);
            } else {
                // progressDialog is non-null here, because finish() nulls it only while also
                // setting finished, and the first branch catches that case.
                progressDialog.show();
            }
        }

        /**
         * Ends the dialog after a reported outcome. It stops loading, drops the progress dialog,
         * dismisses this fragment and marks it finished, so later page starts and cancels report
         * nothing.
         */
        private void finish(WebView view) {
            view.stopLoading();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            NormalPayWebDialog.this.dismiss();
            finished = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            view.setVisibility(View.VISIBLE);
            if (null != progressDialog) {
                // Uses hide() rather than dismiss(), so the next onPageStarted can show the same
                // dialog again.
                progressDialog.hide();
            }
            view.requestFocus();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // A load error reports 7001 with the load-error text and closes the dialog.
            callback.onPayResult(7001,
                    ResourceHelper.getString("m4399_rec_result_error_load_wap"));
            finish(view);
        }
    }
}
