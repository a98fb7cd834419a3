package cn.m4399.recharge.model.callback;

public interface PayCallback2 {

  void onLeave();

  void onCaptureDisplayUrl(String url);

  void onPayResult(int statusCode, String msg);
}
