package cn.m4399.recharge.model.callback;

public interface PayCallback2 {

  void onCancel();

  void onFailed(String errMsg);

  void onResult(int statusCode, String msg);
}
