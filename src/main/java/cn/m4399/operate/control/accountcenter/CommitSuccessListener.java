package cn.m4399.operate.control.accountcenter;

/**
 * 投诉网页提交成功的回调。
 */
public interface CommitSuccessListener {

	void onCommitSuccess();
}
