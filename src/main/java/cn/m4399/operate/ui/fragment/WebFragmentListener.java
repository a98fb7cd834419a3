/*
 * A base listener with default handling for a CustomWebFragment's web view events. It lets the
 * WebView load every URL itself, logs page, resource and error events, cancels the load on any SSL
 * error, and closes the web view when asked.
 */
package cn.m4399.operate.ui.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import cn.m4399.recharge.utils.device.Logger;

public class WebFragmentListener {
  /**
   * Returning false leaves URL loading to the WebView.
   */
  public boolean shouldOverrideUrl(CustomWebFragment fragment, WebView webview, String url) {
    return false;
  }

  public void onPageStarted(CustomWebFragment fragment,
                            WebView webview,
                            String url,
                            Bitmap facivon) {
    Logger.debug("onPageStarted:URL=" + url);
  }

  public void onPageFinished(CustomWebFragment fragment,
                             WebView view,
                             String url) {
    Logger.debug("onPageFinished:URL=" + url);
  }

  public void onResourceLoaded(CustomWebFragment fragment,
                               WebView view,
                               String url) {
    Logger.debug("onLoadResource:URL=" + url);
  }

  public void onReceivedError(CustomWebFragment fragment,
                              WebView view,
                              int errorCode,
                              String description,
                              String failingUrl) {
    Logger.debug("onReceivedError:errorCode=" + errorCode + ";description=" + description + ";failingUrl=" + failingUrl);
  }

  public void onReceivedSslError(CustomWebFragment fragment,
                                 WebView view,
                                 SslErrorHandler handler,
                                 SslError error) {
    // Cancelling stops the page from loading whenever the certificate check fails, whatever the
    // error.
    handler.cancel();
    Logger.debug("onReceivedSslError:error=" + error.toString());
  }

  public void onCloseWebView(CustomWebFragment fragment) {
    // A null fragment is tolerated: nothing is closed, but the event is still logged.
    if (fragment != null) {
      fragment.closeWebView();
    }
    Logger.info("onCloseWebView");
  }
}
