package cn.m4399.operate.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 带标题栏的 WebView 页面，把 WebViewClient 的事件交给 {@link WebFragmentListener}。
 * 标题、地址和 JS 接口可在页面创建前设置，创建时生效。
 */
public class CustomWebFragment extends Fragment {
    private static boolean opened = false;

    private WebView webView;
    private TextView titleView;
    private Button backButton;
    private View titleBar;

    private String title;
    private String backText;
    private String url;
    private boolean titleBarHidden;
    private Map<String, Object> jsInterfaces = new HashMap<String, Object>();
    private WebFragmentListener webFragmentListener = new WebFragmentListener();
    private PageLoadListener pageLoadListener;

    public static boolean isOpened() {
        return opened;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                ResourceHelper.getLayoutId("m4399_ope_fragment_webview"), container, false);
        titleBar = contentView.findViewById(ResourceHelper.getIdId("webview_navigation_bar"));
        titleView = (TextView) contentView.findViewById(ResourceHelper.getIdId("navigation_title"));
        backButton = (Button) contentView.findViewById(ResourceHelper.getIdId("webview_back_btn"));
        webView = (WebView) contentView.findViewById(ResourceHelper.getIdId("webview_browser"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webFragmentListener.onCloseWebView(CustomWebFragment.this);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        for (Map.Entry<String, Object> entry : jsInterfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webFragmentListener.shouldOverrideUrl(CustomWebFragment.this, view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webFragmentListener.onPageStarted(CustomWebFragment.this, view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webFragmentListener.onPageFinished(CustomWebFragment.this, view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                webFragmentListener.onResourceLoaded(CustomWebFragment.this, view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webFragmentListener.onReceivedError(CustomWebFragment.this, view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                webFragmentListener.onReceivedSslError(CustomWebFragment.this, view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageLoadListener != null) {
                    pageLoadListener.onProgressChanged(view.getUrl(), newProgress);
                }
            }
        });

        applyTitleBar();
        if (url != null) {
            webView.loadUrl(url);
        }
        opened = true;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        opened = false;
        webView = null;
    }

    private void applyTitleBar() {
        if (titleView == null) {
            return;
        }
        if (title != null) {
            titleView.setText(title);
        }
        if (backText != null) {
            backButton.setText(backText);
        }
        titleBar.setVisibility(titleBarHidden ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        this.title = title;
        applyTitleBar();
    }

    public void setBackText(String backText) {
        this.backText = backText;
        applyTitleBar();
    }

    public void hideTitleBar() {
        titleBarHidden = true;
        applyTitleBar();
    }

    /**
     * 设置页面地址，页面创建时加载。
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 加载页面；页面尚未创建时，创建后加载。
     */
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 标记页面即将打开，避免重复打开。
     */
    public void prepare() {
        opened = true;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        jsInterfaces.put(name, object);
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    public void setWebFragmentListener(WebFragmentListener listener) {
        this.webFragmentListener = listener;
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    /**
     * 返回上一页，没有上一页时关闭页面。
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            webFragmentListener.onCloseWebView(this);
        }
    }

    public void closeWebView() {
        if (webView != null) {
            webView.stopLoading();
        }
        opened = false;
    }
}
