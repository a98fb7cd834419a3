package cn.m4399.operate.control.accountcenter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 投诉网页的 JS 接口 "CommitComplaintsSuccess"：页面提交成功后调用 onCommitSuccess()。
 */
public class ComplaintsJSHandler {

	private CommitSuccessListener listener;

	public void setListener(CommitSuccessListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public void onCommitSuccess() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCommitSuccess();
				}
			}
		});
	}
}
