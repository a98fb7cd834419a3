package cn.m4399.operate.control.accountcenter;

/**
 * 账户中心网页（修改密码、绑定手机）请求失败或登录态超时的回调。
 */
public interface AccountJsListener {

	void onFailed(String tag);

	void onTimeout(String tag);
}
