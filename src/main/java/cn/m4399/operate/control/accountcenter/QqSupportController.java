/*
 * Opens a QQ chat with the user's VIP contact number after a two-second loading dialog that can be
 * cancelled, and tells the server to stop showing the VIP pop-up. contactQq stores the context and
 * number, shows the dialog and schedules mRunnable on mHandler. Cancelling removes the pending
 * run, and mRunnable acts only while the dialog is still showing. closeAlert posts the user's
 * device parameters and state, and reports the outcome through CloseAlertCallback, setting the
 * cached VIP state to 1 on success.
 */
package cn.m4399.operate.control.accountcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class QqSupportController {
	private Context mContext;
	private String qqNumber;
	/**
	 * Shared by contactQq, the cancel listener and mRunnable. mRunnable sets it to null after
	 * dismissing, so the next contactQq call creates a new dialog.
	 */
	private FtnnProgressDialog openingDialog;
	/**
	 * The no-argument constructor binds the Handler to the looper of the thread that builds the
	 * controller, so that thread must have one.
	 */
	private Handler mHandler = new Handler();

	public void contactQq(Context context) {
		this.mContext = context;
		qqNumber = SdkContext.getInstance().getUserInfo().getVipQq();
		// With no VIP number the user sees only a toast, and nothing is scheduled.
		if (TextUtils.isEmpty(qqNumber)) {
			ToastUtils.show(context,
					ResourceHelper.getString("m4399_ope_no_client_qq"));
		} else {
			openingDialog = FtnnProgressDialog.createAndShow(context,
					ResourceHelper.getString("m4399_ope_opening_qq"));
			openingDialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openingDialog.dismiss();
					mHandler.removeCallbacks(mRunnable);
					// Passing null clears every pending callback and message on this handler, not
					// only mRunnable.
					mHandler.removeCallbacksAndMessages(null);
				}
			});

			// The 2000 ms delay leaves the user time to cancel before another app is opened.
			mHandler.postDelayed(mRunnable, 2000);
		}

	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The isShowing check means a cancelled dialog stops the launch even if the run was
			// already queued.
			if (openingDialog != null && openingDialog.isShowing()) {
				openingDialog.dismiss();
				openingDialog = null;

				// If the QQ client isn't installed, or starting the chat intent throws, a web page
				// is opened in the browser instead.
				if (DeviceInfo.hasQQInstalled(mContext)) {
					try {
						String url = "mqqwpa://im/chat?chat_type=wpa&uin="
								+ qqNumber;
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)));
					} catch (Exception e) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://app.qq.com/#id=detail&appid=100686848")));
					}
				} else {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://app.qq.com/#id=detail&appid=100686848")));
				}
			}

		}

	};

	/**
	 * result is true only for code "100", and message is then empty. Otherwise message is the
	 * server's message or the submit-failure string.
	 */
	public interface CloseAlertCallback {

		void onResult(boolean result, String message);
	}

	public void closeAlert(final CloseAlertCallback callback) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("device", SdkContext.getInstance().buildParamsWithUser());

		// logged before the login state is added
		Logger.verbose("closeAlert params: " + params);

		params.put("state", SdkContext.getInstance().getUserInfo().getState());

		client.post("http://m.sdkapi.example/openapi/vipUser-setStopPop.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A null response, or any code other than "100", counts as failure.
						if (response != null
								&& response.optString("code").equals("100")) {
							// 关闭弹窗
							SdkContext.getInstance().getUserInfo().setVipState(1);
							callback.onResult(true, "");
						} else {
							String message = response == null ? "" : response.optString("message");
							callback.onResult(false, message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// 关闭用户提交资料提醒失败
						callback.onResult(
								false,
								ResourceHelper
										.getString("m4399_ope_perfect_info_submit_fail"));

					}

					// The overload for a non-JSON error body reports the same failure text as the
					// JSON one above.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// 关闭用户提交资料提醒失败
						callback.onResult(
								false,
								ResourceHelper
										.getString("m4399_ope_perfect_info_submit_fail"));
					}

				});
	}

}
