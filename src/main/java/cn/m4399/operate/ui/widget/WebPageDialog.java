/*
 * Shows a web page in a BaseDialog that appears only once the page has loaded. The constructor
 * builds the container, the WebView and the dialog builder, and starts loading at once. showDialog
 * sizes and creates the dialog, and the client's onPageFinished attaches the WebView to the
 * container and shows it. showDialog must therefore run before the page finishes; otherwise the
 * dialog is still null then and nothing is shown.
 */
package cn.m4399.operate.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.OperateCenter;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class WebPageDialog {

	private Context mContext = null;
	private BaseDialog.Builder dialogBuilder = null;
	private BaseDialog dialog = null;
	private WebView webView = null;
	/*
	 * 页面加载完成后才把 webview 放入 container 中
	 */
	private LinearLayout container = null;

	public WebPageDialog(Context context, String title, String url, boolean cancelable) {

		mContext = context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		container = (LinearLayout) layoutInflater.inflate(ResourceHelper.getLayoutId("m4399_ope_dialog_contain_web_page"),null);
		
		webView = new WebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		// 优先使用广泛视图
		settings.setUseWideViewPort(true);
		// 启动概述来缩放内容，以适应屏幕的宽度
		settings.setLoadWithOverviewMode(true);
		// Uses cached content when present, even if stale, and the network otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// 加载页面，地址前加上 http://
		webView.loadUrl("http://" + url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished can run more than once, and adding a view that already has a
				// parent throws, so the WebView is added only while it has none.
				if ((container != null) && (webView != null) && (webView.getParent() == null)) {
					container.addView(webView);
				}

				if (dialog != null) {
					dialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接交给外部应用打开
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有应用能打开此链接
                }
				// Returning true keeps the WebView from following any link itself; each link goes
				// to an outside app and is dropped when no app can handle it.
				return true;
			}
		});

		dialogBuilder = new BaseDialog.Builder(context);
		dialogBuilder.setDismissableTitle(title, cancelable)
				.setCancelable(cancelable).setMessageView(container);
	}

	public void showDialog() {

		// The width comes from a dimension resource read through the SDK's app context, and the
		// height wraps the content. Each call creates a new dialog and replaces the one that
		// onPageFinished will show.
		int width = OperateCenter.getInstance().getConfig().getAppContext().getResources()
				.getDimensionPixelSize(ResourceHelper.getResourceId("m4399_rec_page_width", "dimen"));
		dialogBuilder.setSize(new Pair<Integer, Integer>(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog = dialogBuilder.create();
	}
}
