/*
 * Callbacks for a web payment: leaving the page, a captured display URL, and a status-coded
 * result.
 */
package cn.m4399.recharge.model.callback;

public interface WebPayCallback {

  void onLeave();

  void onCaptureDisplayUrl(String url);

  void onPayResult(int statusCode, String msg);
}
