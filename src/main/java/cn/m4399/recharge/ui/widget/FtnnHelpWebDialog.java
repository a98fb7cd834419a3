/*
 * Shows a full-screen, title-less dialog fragment holding a JavaScript-enabled web page that
 * guides players through recharging. onCreateView inflates the layout, builds a progress dialog
 * and loads the page. The web client then shows that dialog when a page starts and hides it when
 * it finishes, and onDestroyView dismisses it.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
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

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 帮助网页，用来指引玩家进行充值
 */
public class FtnnHelpWebDialog extends DialogFragment {
	private View contentView;
	/**
	 * Created anew in each onCreateView, and shared with the web client's callbacks.
	 */
	private FtnnProgressDialog progressDialog;

	public static FtnnHelpWebDialog newInstance() {
		return new FtnnHelpWebDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent full-screen theme lets the web page cover the whole screen without a
		// title bar.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(ResourceHelper.getLayoutId("m4399_rec_page_pay_web"), container, false);
		progressDialog = new FtnnProgressDialog(getActivity());
		initWebView();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// The progress dialog is a separate window, so it is dismissed here rather than left open
		// after the fragment's view is gone.
		progressDialog.dismiss();
		super.onDestroyView();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		WebView webView = (WebView) contentView.findViewById(ResourceHelper.getIdId("pay_webview"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// hide keeps the dialog so the next onPageStarted can show it again. Each page
				// start and finish, including redirects, toggles it.
				progressDialog.hide();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.showWithMessage(ResourceHelper.getString("m4399_rec_on_opening_web"));
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that page load instead of proceeding.
				handler.cancel();
			}
		});

		// Starting this load fires onPageStarted, which brings up the progress dialog.
		webView.loadUrl("http://pay-help.example/help/article-pay");
	}
}
