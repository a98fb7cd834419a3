/*
 * Drives the personal center: each open or show method swaps a page into the usercenter_fragment
 * container through showFragment, which records a back-stack step so popFragment returns to the
 * previous page. Web pages are CustomWebFragment instances. The change-password and bind-phone
 * flows add a JavaScript handler and a WebFragmentListener that react to a "result=success" URL,
 * to reported failures or timeouts, and to load errors by falling back to a backup URL. requestUrl
 * fetches a page address by type, behind a progress dialog that postRequest shows and the response
 * handlers dismiss, then passes the url and backup to a UrlCallback. switchAccount and the logout
 * dialog leave the center, either through another app or by finishing the activity and logging
 * out.
 */
package cn.m4399.operate.control.accountcenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.fragment.CouponListFragment;
import cn.m4399.operate.ui.fragment.CustomWebFragment;
import cn.m4399.operate.ui.fragment.PerfectInfoFragment;
import cn.m4399.operate.ui.fragment.PersonalCenterFragment;
import cn.m4399.operate.ui.fragment.WebFragmentListener;
import cn.m4399.operate.ui.widget.DialogCommon;
import cn.m4399.operate.ui.widget.DialogHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterController {

	/**
	 * Host activity, read from the fragment at construction, and used for every transaction,
	 * dialog and toast; the fragment must already be attached when the controller is built, since
	 * getActivity() is null otherwise.
	 */
	private FragmentActivity activity;
	/**
	 * The page that built the controller. Several flows set it to null: a password-change success,
	 * handler failures and timeouts, and the user refresh after a phone binding. After that,
	 * refreshData and the bind-phone timeout no longer reach it.
	 */
	private Fragment fragment;
	/**
	 * Created lazily by showProgress and then reused, so successive requests share one dialog.
	 */
	private FtnnProgressDialog progressDialog = null;

	public PersonalCenterController(Fragment fragment) {
		this.activity = fragment.getActivity();
		this.fragment = fragment;
	}

	/**
	 * Replaces the container's content and records the step under the page's class name, so
	 * popFragment brings back the previous page. commitAllowingStateLoss lets this run after the
	 * activity has saved its state, but the step is lost if the activity is then recreated.
	 */
	private void showFragment(final Fragment fragment) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(ResourceHelper.getIdId("usercenter_fragment"), fragment);
		ft.addToBackStack(fragment.getClass().getName());
		ft.commitAllowingStateLoss();
	}

	public void openChangePassword(final String url, final String backup) {
		// While a CustomWebFragment reports itself open, the call does nothing, so a second tap
		// can't stack two web pages.
		if (CustomWebFragment.isOpened()) {
			return;
		}

		CustomWebFragment f = new CustomWebFragment();
		f.setTitle(ResourceHelper
				.getString("m4399_ope_usercenter_action_change_pwd"));
		f.setUrl(url);

		// The handler is exposed to the page as window.TimeoutCheck. On failure or timeout it pops
		// the web page, clears the stored fragment and toasts the tag text it was given.
		AccountJsHandler handler = new AccountJsHandler();
		handler.setListener(new AccountJsListener() {

			@Override
			public void onFailed(String tag) {
				popFragment();
				fragment = null;
				Toast.makeText(activity, tag, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTimeout(String tag) {
				popFragment();
				fragment = null;
				Toast.makeText(activity, tag, Toast.LENGTH_LONG).show();
			}
		});
		f.addJavascriptInterface(handler, "TimeoutCheck");

		showFragment(f);

		f.setWebFragmentListener(

		new WebFragmentListener() {
			@Override
			public void onCloseWebView(CustomWebFragment fragment) {
				super.onCloseWebView(fragment);
				popFragment();
			}

			@Override
			public void onPageFinished(final CustomWebFragment fragment,
					WebView view, String url) {
				// Every finished page hands its body HTML to TimeoutCheck.checkResponse; this is
				// how the handler learns of a failure or timeout.
				view.loadUrl("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);");

				super.onPageFinished(fragment, view, url);
				// Uses > 0 rather than >= 0, so the marker can't be at the very start of the URL.
				// For example, "…/pwd?result=success" gives a positive index and ends the flow.
				if (url.indexOf("result=success") > 0) {
					popFragment();
					PersonalCenterController.this.fragment = null;
					// A password change ends the session. The dialog has one confirm button and
					// can't be cancelled, so the only way out is exitAccountCenter.
					final DialogCommon dialog = new DialogCommon(activity);
					DialogCommon.DialogParams params = new DialogCommon.DialogParams();
					params.title = ResourceHelper.getString("m4399_ope_warnning");
					params.message = ResourceHelper
							.getString("m4399_ope_usercenter_change_pwd_warnning_msg");

					params.buttons = new String[] { ResourceHelper.getString("m4399_ope_confirm") };
					dialog.showWithListeners(params,
							new DialogCommon.OnRightButtonListener() {
								@Override
								public void onRightClick() {
									dialog.dismiss();
									exitAccountCenter();
								}
							}, null);

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
				}
			}

			@Override
			public void onReceivedError(CustomWebFragment fragment,
					WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(fragment, view, errorCode, description,
						failingUrl);
				// Retries with the backup only when the main URL itself failed and the backup is
				// non-empty and different. A failing backup then doesn't match url, so it is not
				// loaded a second time.
				if (failingUrl.equals(url) && !TextUtils.isEmpty(backup)
						&& !backup.equals(url)) {
					view.loadUrl(backup);
				}
			}
		});
	}

	/**
	 * The page reports a successful submission through window.CommitComplaintsSuccess, which pops
	 * it; a close request from the web view also pops it.
	 */
	public void openComplaints(String url) {
		if (CustomWebFragment.isOpened()) {
			return;
		}

		final CustomWebFragment f = new CustomWebFragment();
		f.setTitle(ResourceHelper
				.getString("m4399_ope_usercenter_complains_center"));
		f.setUrl(url);
		f.hideTitleBar();

		ComplaintsJSHandler handler = new ComplaintsJSHandler();
		f.addJavascriptInterface(handler, "CommitComplaintsSuccess");
		handler.setListener(new CommitSuccessListener() {

			@Override
			public void onCommitSuccess() {
				popFragment();
			}
		});

		showFragment(f);

		f.setWebFragmentListener(new WebFragmentListener() {

			@Override
			public void onCloseWebView(CustomWebFragment fragment) {
				super.onCloseWebView(fragment);

				popFragment();
			}

		});
	}

	public void openBindPhone(final String url, final String backup) {
		if (CustomWebFragment.isOpened()) {
			return;
		}

		CustomWebFragment f = new CustomWebFragment();
		f.setTitle(ResourceHelper
				.getString("m4399_ope_usercenter_action_bind_phone"));
		f.setUrl(url);

		showFragment(f);

		AccountJsHandler handler = new AccountJsHandler();
		handler.setListener(new AccountJsListener() {

			@Override
			public void onFailed(String tag) {
				popFragment();
				fragment = null;
				Toast.makeText(activity, tag, Toast.LENGTH_LONG).show();
			}

			// On timeout the container is replaced directly with the stored page, if it is still
			// set. No pop and no back-stack step take place.
			@Override
			public void onTimeout(String tag) {
				if (fragment != null) {
					activity.getSupportFragmentManager()
							.beginTransaction()
							.replace(
									ResourceHelper.getIdId("usercenter_fragment"),
									fragment).commitAllowingStateLoss();
				}
				fragment = null;
				Toast.makeText(activity, tag, Toast.LENGTH_LONG).show();
			}
		});
		f.addJavascriptInterface(handler, "TimeoutCheck");

		f.setWebFragmentListener(new WebFragmentListener() {
			@Override
			public void onCloseWebView(CustomWebFragment fragment) {
				super.onCloseWebView(fragment);
				popFragment();
			}

			@Override
			public void onPageFinished(CustomWebFragment fragment,
					WebView view, String url) {
				view.loadUrl("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);");
				super.onPageFinished(fragment, view, url);
				// On success the cached user is fetched again, and when that works the stored
				// personal-center page reloads its data through refreshData(false). The web page
				// is popped at once, without waiting for the refresh.
				if (url.indexOf("result=success") > 0) {
					new UserInfoRefresher().refreshUser(activity, true,
							new UserInfoRefresher.UserCallback() {
								@Override
								public void onSuccess(User userInfo) {
									Toast.makeText(
											activity,
											ResourceHelper
													.getString("m4399_ope_usercenter_action_bind_phone_success"),
											Toast.LENGTH_LONG).show();
									if (PersonalCenterController.this.fragment != null) {
										((PersonalCenterFragment) PersonalCenterController.this.fragment)
												.refreshData(false);
									}
									PersonalCenterController.this.fragment = null;
								}

								@Override
								public void onFailure(int code, String desc,
										String message) {
									Toast.makeText(
											activity,
											ResourceHelper
													.getString("m4399_ope_error_unlogin"),
											Toast.LENGTH_SHORT).show();
								}
							});
					popFragment();

				}
			}

			@Override
			public void onReceivedError(CustomWebFragment fragment,
					WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(fragment, view, errorCode, description,
						failingUrl);
				if (failingUrl.equals(url) && !TextUtils.isEmpty(backup)
						&& !backup.equals(url)) {
					view.loadUrl(backup);
				}
			}
		});
	}

	/**
	 * Same guard and hidden title bar as the complaints page, but with no JavaScript bridge; it is
	 * popped only when the page asks to close.
	 */
	public void openInformationCenter(String url) {
		if (CustomWebFragment.isOpened()) {
			return;
		}

		final CustomWebFragment f = new CustomWebFragment();
		f.setTitle(ResourceHelper
				.getString("m4399_ope_usercenter_information_center"));
		f.setUrl(url);
		f.hideTitleBar();

		f.setWebFragmentListener(new WebFragmentListener() {

			@Override
			public void onCloseWebView(CustomWebFragment fragment) {
				super.onCloseWebView(fragment);

				popFragment();
			}

		});

		showFragment(f);
	}

	/**
	 * A native page, pushed like the web ones so Back returns to the center.
	 */
	public void showPerfectInfo() {
		showFragment(new PerfectInfoFragment());
	}

	public void showCouponList() {
		showFragment(new CouponListFragment());
	}

	/**
	 * Asks the package manager whether any activity handles the switch-user action. If none does,
	 * the download dialog is shown instead of starting the intent.
	 */
	public void switchAccount() {
		Intent i = new Intent("com.m4399.gamecenter.action.SWITCH_USER");
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(i,
				PackageManager.GET_INTENT_FILTERS);
		if (list.size() == 0) {
			showGameStoreDialog();
			return;
		}

		String clientId = SdkContext.getInstance().getGameInfo().getClientId();
		String gameKey = OperateCenter.getInstance().getConfig().getGameKey();
		String channelId = SdkContext.getInstance().getGameInfo().getChannel();

		i.putExtra("client_id", clientId);
		String gameId = SdkContext.getInstance().getGameInfo().getGameBoxId();
		// The game box id is sent as an int; 0 is passed to StringUtils.parseInt as its fallback.
		i.putExtra("game_id", StringUtils.parseInt(gameId, 0));
		String uid = SdkContext.getInstance().getUserInfo().getUid();
		i.putExtra("uid", uid);
		i.putExtra("game_key", gameKey);
		i.putExtra("channel", channelId);

		Logger.verbose("Will change account, [" + clientId + ", "
				+ gameId + ", " + uid + "]");

		// Started with request code 0, so the outcome arrives in the host activity's
		// onActivityResult.
		activity.startActivityForResult(i, 0);
	}

	/**
	 * On confirm, opens the game store web page in the container. Unlike showFragment, it uses a
	 * plain commit, which throws if the activity has already saved its state, and it names the
	 * back-stack entry by the current time.
	 */
	private void showGameStoreDialog() {
		DialogHelper
				.showDownloadDialog(
						activity,
						ResourceHelper
								.getDrawableId("m4399_ope_dialog_img_user_account"),
						ResourceHelper.getString("m4399_ope_pop_user_center_msg"),
						new DialogHelper.ConfirmCallback() {

							@Override
							public void onChoice(boolean confirm) {
								if (confirm) {
									final CustomWebFragment gameStoreFragment = new CustomWebFragment();
									gameStoreFragment
											.setTitle(ResourceHelper
													.getString("m4399_ope_game_store"));
									gameStoreFragment
											.setUrl(SdkContext
													.getInstance()
													.getGameStoreUrl());

									FragmentTransaction ft = activity
											.getSupportFragmentManager()
											.beginTransaction();
									String name = String.valueOf(System
											.currentTimeMillis());
									ft.addToBackStack(name);
									ft.replace(
											ResourceHelper
													.getIdId("usercenter_fragment"),
											gameStoreFragment).commit();

									gameStoreFragment
											.setWebFragmentListener(new WebFragmentListener() {

												@Override
												public void onCloseWebView(
														CustomWebFragment fragment) {
													super.onCloseWebView(fragment);

													// Closing the store page pops it, returning to the
													// page it replaced.
													activity.getSupportFragmentManager()
															.popBackStack();
												}
											});
								}
							}
						});
	}

	/**
	 * 结束宿主容器
	 */
	private void exitAccountCenter() {
		// Finishes the host activity first, then logs out through LogoutHelper with the flags true
		// and false.
		activity.finish();
		LogoutHelper.logout(true, false);
	}

	/**
	 * Shows two buttons: the left one only dismisses, and the right one dismisses and then runs
	 * exitAccountCenter.
	 */
	public void showLogoutDialog() {
		final DialogCommon dialog = new DialogCommon(activity);
		DialogCommon.DialogParams params = new DialogCommon.DialogParams();
		params.title = ResourceHelper.getString("m4399_ope_warnning");
		params.message = ResourceHelper
				.getString("m4399_ope_usercenter_logout_warnning_msg");

		params.buttons = new String[] {
				ResourceHelper.getString("m4399_ope_cancel"),
				ResourceHelper.getString("m4399_ope_confirm") };
		dialog.showWithListeners(params,
				new DialogCommon.OnRightButtonListener() {
					@Override
					public void onRightClick() {
						dialog.dismiss();
						exitAccountCenter();
					}
				}, new DialogCommon.OnLeftButtonListener() {
					@Override
					public void onLeftClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * popBackStack is asynchronous, so the previous page returns on the next pass of the main
	 * thread, not within this call.
	 */
	private void popFragment() {
		activity.getSupportFragmentManager().popBackStack();
	}

	/**
	 * backup is an empty string when the server gave none. Both arguments equal the backup when
	 * the main address failed its HEAD check.
	 */
	public interface UrlCallback {

		void onUrlReady(String url, String backup);
	}

	/**
	 * On code "100", delivers the result URL at once when there is no backup. Otherwise it first
	 * probes the URL with a HEAD request behind a loading dialog and switches to the backup if the
	 * probe fails. Any other code shows the server's message, or a generic error if there is none.
	 * A missing "code" field or a failed request shows the generic error.
	 */
	public void requestUrl(String type, final UrlCallback callback) {
		postRequest(type, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Logger.verbose("rquest link success: %s", response);
				// Dismissed before any further step, so the shared dialog never outlives the
				// request.
				dismissProgress();
				try {
					// getString throws JSONException when "code" is missing, and the catch below
					// handles that.
					if (response.getString("code").equals("100")) {
						final String url = response.optString("result");
						final String backup = response.optString("backup");
						if (TextUtils.isEmpty(backup)) {
							callback.onUrlReady(url, "");
						} else {
							// Check the url is valide
							final FtnnProgressDialog loadingDialog = FtnnProgressDialog
									.createAndShow(
											activity,
											ResourceHelper
													.getString("m4399_ope_loading_page"));

							new AsyncHttpClient().head(url,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}

											callback.onUrlReady(url, backup);
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}

											callback.onUrlReady(backup, backup);
										}
									});

						}
					} else {
						ToastUtils.show(activity, response.optString("message",
								ResourceHelper.getString("m4399_ope_error_known")));
					}
				} catch (JSONException e) {
					ToastUtils.show(
							activity,
							ResourceHelper
									.getString("m4399_ope_error_known"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
				ToastUtils
						.show(activity,
								ResourceHelper
										.getString("m4399_ope_error_known"));
			}
		});
	}

	/**
	 * Shows the progress dialog before posting; the caller's handler must call dismissProgress on
	 * every outcome. The request carries the link type, device and user parameters, the user's
	 * state and topbar=true.
	 */
	private void postRequest(String linkName,
			JsonHttpResponseHandler responseHandler) {
		showProgress();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", linkName);
		params.put("device", SdkContext.getInstance().buildParamsWithUser());
		params.put("state", SdkContext.getInstance().getUserInfo().getState());
		params.put("topbar", "true");

		client.post("https://m.sdkapi.example/openapi/game-getUrl.html", params, responseHandler);
	}

	/**
	 * Calls show only when the dialog isn't already visible, so overlapping requests don't stack
	 * dialogs.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new FtnnProgressDialog(activity,
					ResourceHelper.getString("m4399_ope_loading_page"));
			progressDialog.show();
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
