package cn.m4399.operate.control.accountcenter;

/**
 * 登录页回调解析出错时的回调。
 */
public interface LoginUrlListener {
	void onError(String error);
}
