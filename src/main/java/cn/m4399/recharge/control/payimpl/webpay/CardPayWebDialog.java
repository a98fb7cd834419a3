/*
 * Shows a full-screen dialog whose hidden WebView loads the URL passed to newInstance, and ends
 * the web payment according to which pages the WebView starts to load. A URL containing
 * "pay_info_display.php" reports code 4000, and a URL containing "ac=display" is handed to
 * onCaptureDisplayUrl; any other page shows a progress dialog. SSL errors and load errors report
 * 7001. Each of these endings goes through closePage, which sets the finished flag so that
 * onCancel reports onLeave only for a flow that never ended. setPayCallback must be called before
 * the page loads, since every branch uses the callback without a null check.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.WebPayCallback;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * 网页充值的充值流程
 */
public class CardPayWebDialog extends DialogFragment {
    private View rootView;
    private FtnnProgressDialog progressDialog;

    /**
     * Set only by closePage. After that, any page that starts loading just closes again, and
     * onCancel stays silent.
     */
    private boolean finished = false;

    private WebPayCallback payCallback;

    /**
     * The URL is kept in the fragment arguments, and initWebView reads it from there.
     */
    public static CardPayWebDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        CardPayWebDialog dialog = new CardPayWebDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Back presses and outside touches do not cancel the dialog, so the flow normally ends
        // through closePage.
        setCancelable(false);
        // Recreated by the system: the pay flow that set the callback went with the old activity
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceHelper.getLayoutId("m4399_rec_page_pay_web"),
                container, false);
        progressDialog = new FtnnProgressDialog(getActivity());
        initWebView();
        return rootView;
    }

    // 取消当前web页面
    @Override
    public void onCancel(DialogInterface dialog) {
        // onLeave is sent only when no result has been reported yet.
        if (!finished) {
            payCallback.onLeave();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // May already be null if closePage ran before the view was destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setPayCallback(WebPayCallback callback) {
        payCallback = callback;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = (WebView) rootView.findViewById(ResourceHelper
                .getIdId("pay_webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebClient());
        // Nothing in this class makes the WebView visible again, so the user sees the progress
        // dialog rather than the pages.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(getArguments().getString("url"));
    }

    /**
     * Plain substring test. For example, any URL containing "ac=display" anywhere matches the
     * second case.
     */
    private boolean matchesUrl(String url, String callback) {
        return StringUtils.contains(url, callback);
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.verbose("onPageStarted: " + url);
            // 流程已结束则直接关闭页面
            if (finished) {
                closePage(view);
            } else if (matchesUrl(url, "pay_info_display.php")) {
                payCallback.onPayResult(4000,
                        PayResult.messageOf(4000));
                closePage(view);
            } else if (matchesUrl(url, "ac=display")) {
                payCallback.onCaptureDisplayUrl(url);
                closePage(view);
            } else {
                String msg = ResourceHelper.getString("m4399_rec_on_recharging");
                // The dialog created in onCreateView is not shown, so the first ordinary page
                // replaces it with a shown one. After closePage sets it to null, no new dialog is
                // created.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog = FtnnProgressDialog.createAndShow(
                            getActivity(), msg);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling refuses the certificate and stops the load. The flow then ends with 7001.
            handler.cancel();
            payCallback.onPayResult(7001,
                    ResourceHelper.getString("m4399_rec_result_error_load_wap"));
            closePage(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            payCallback
                    .onPayResult(7001, ResourceHelper
                            .getString("m4399_rec_result_failed_pay_online"));
            closePage(view);
        }

        /**
         * Stops loading, removes the progress dialog, dismisses the fragment, and marks the flow
         * finished. Every result path ends here.
         */
        private void closePage(WebView view) {
            view.stopLoading();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            CardPayWebDialog.this.dismiss();
            finished = true;
        }
    }
}
