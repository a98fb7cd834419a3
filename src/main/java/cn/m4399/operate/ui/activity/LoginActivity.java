/*
 * Logs the user in by one of two paths, chosen in onCreate. If the game info switch is on and the
 * game center package answers the OAUTH action, the activity goes translucent and starts that app
 * for a result. onActivityResult then trades the returned refresh token for user info with a POST.
 * Otherwise the activity loads login_url in the CustomWebFragment from its layout, falls back once
 * to backup_url on a load error, and lets the LoginNativeInterface JavaScript object read the body
 * of the callback page. The callback page and that object's onError call finish directly. Every
 * other exit goes through finishLogin, which passes a success flag, a code and user info to
 * LoginResultHandler before finishing.
 */
package cn.m4399.operate.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.control.accountcenter.LoginResultHandler;
import cn.m4399.operate.control.accountcenter.LoginUrlHandler;
import cn.m4399.operate.control.accountcenter.LoginUrlListener;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.fragment.CustomWebFragment;
import cn.m4399.operate.ui.fragment.WebFragmentListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {

	private CustomWebFragment customWebFragment;

	private String loginUrl;
	private String backupUrl;
	private FtnnProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(OperateCenter.getInstance().getConfig()
				.getOrientation());
		if (isGameCenterOauthSupported()) {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			GameInfo gameInfo = SdkContext.getInstance().getGameInfo();
			String gameKey = OperateCenter.getInstance().getConfig().getGameKey();
			String channel = SdkContext.getInstance().getGameInfo()
					.getChannel();
			// setPackage restricts the intent to the game center package, so only that app can
			// receive these extras.
			Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
			intent.setPackage("com.m4399.gamecenter");
			intent.putExtra("client_id",
					gameInfo.getClientId());
			intent.putExtra("game_id",
					StringUtils.parseInt(gameInfo.getGameBoxId(), 0));
			intent.putExtra("device_id",
					SdkContext.getInstance().getDeviceInfo().getId());
			intent.putExtra("game_key", gameKey);
			intent.putExtra("channel", channel);
			
			Logger.verbose("Gamebox oauth2 params: %s", intent.toString());
			
			// Request code 0. onActivityResult ignores the request code and branches only on
			// resultCode.
			startActivityForResult(intent, 0);
		} else {
			loginUrl = getIntent().getStringExtra("login_url");
			backupUrl = getIntent().getStringExtra("backup_url");
			setContentView(ResourceHelper.getLayoutId("m4399_ope_activity_login"));
			initWebView();
		}
	}

	private boolean isGameCenterOauthSupported() {
		GameInfo gameInfo = SdkContext.getInstance().getGameInfo();
		if (!gameInfo.isSwitchEnabled()) {
			return false;
		}
		Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
		ComponentName resolveActivity = intent
				.resolveActivity(getPackageManager());
		// Both checks must pass: the switch must be enabled, and the activity that resolves the
		// OAUTH action must belong exactly to the game center package. A handler from any other
		// package is not used.
		return resolveActivity != null
				&& "com.m4399.gamecenter".equals(resolveActivity
						.getPackageName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// RESULT_CANCELED, a null result intent and any other result code all end with
		// finishLogin(false, 18, null).
		if (resultCode == RESULT_CANCELED) {
			finishLogin(false, 18, null);
		} else if (resultCode == RESULT_OK){
			if (intent != null) {
				Logger.verbose(intent.getExtras().toString());
				Logger.verbose(intent.toString());

				String refreshToken = intent.getStringExtra("refresh_token");
				String accountType = intent.getStringExtra("account_type");
				String udid = intent.getStringExtra("udid");
				Logger.verbose("%s", udid);
				SdkContext.getInstance().getDeviceInfo().setUdid(udid);
				String uid = "";
				// uid may arrive as a String or as a long. Casting a Long to String throws
				// ClassCastException, and the catch then reads it as a long, so 12345L becomes
				// "12345". A missing extra leaves uid as "".
				try {
					if (intent.hasExtra("uid")) {
						uid = (String) intent.getExtras().get("uid");
					}
				} catch (Exception e) {
					uid = String.valueOf(intent.getLongExtra("uid", 0));
				}
				requestSsoLogin(refreshToken, uid, accountType);
			} else {
				Logger.debug("RESULT_DATA:NULL");
				finishLogin(false, 18, null);
			}
		} else {
			Logger.debug("RESULT_CODE:OTHER");
			finishLogin(false, 18, null);
		}
	}

	private void requestSsoLogin(String refreshToken, String uid,
			final String accountType) {
		// The dialog is only created here. The response handler shows it in onStart and dismisses
		// it in onFinish, which runs after either success or failure.
		progressDialog = new FtnnProgressDialog(this,
				ResourceHelper.getString("m4399_ope_loading_page"));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("refresh_token", refreshToken);
		params.add("device", SdkContext.getInstance().buildParamsWithUid(uid));
		if (SdkContext.getInstance().getGameInfo().hasGuangzhouClient()) {
			params.put("suid", SdkContext.getInstance().getUserInfo()
					.getValidSuid());
		}
		Logger.verbose("SSO Login: "
				+ "https://sdk.example/openapi/oauth-getInfoByRefresh.html");
		client.post("https://sdk.example/openapi/oauth-getInfoByRefresh.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Logger.debug("SSO LOGIN SUCCESS RESULT: " + response);
						// Only a code of "100" counts as success. The result is then parsed into
						// the shared UserInfo with the account type and the login finishes with
						// code 16. Any other code, or a transport failure, finishes with code 17.
						if (response.optString("code").equals("100")) {
							JSONObject result = response.optJSONObject("result");
							UserInfo ui = SdkContext
									.getInstance().getUserInfo()
									.parseWithSource(result, accountType);
							finishLogin(true, 16, ui);
						} else {
							finishLogin(false, 17, null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						Logger.debug("SSO LOGIN FAILURE RESULT: "
								+ errorResponse);
						finishLogin(false, 17, null);
					}

					@Override
					public void onStart() {
						progressDialog.show();
						super.onStart();
					}

					@Override
					public void onFinish() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						super.onFinish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history. Both branches return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && customWebFragment != null) {
			customWebFragment.goBack();
			return false;
		}

		return false;
	}

	/**
	 * 初始化WebView界面
	 */
	private void initWebView() {
		// The fragment is looked up in the inflated layout by its login_webview id, so
		// setContentView must run first. This runs only on the web path, and on the other path
		// customWebFragment stays null.
		customWebFragment = (CustomWebFragment) getSupportFragmentManager()
				.findFragmentById(ResourceHelper.getIdId("login_webview"));
		customWebFragment.setTitle(ResourceHelper.getString("m4399_ope_login_title"));
		customWebFragment.setBackText(ResourceHelper.getString("m4399_ope_back"));

		LoginUrlHandler handler = new LoginUrlHandler();
		handler.setListener(new LoginUrlListener() {
			
			@Override
			public void onError(String error) {
				// The activity finishes first, then the error is shown as a long toast that uses
				// this activity as its context.
				finish();
				Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
			}
		}, this);
		customWebFragment.addJavascriptInterface(handler, "LoginNativeInterface");
		customWebFragment.setWebFragmentListener(customWebClient);
		customWebFragment.loadUrl(loginUrl);
	}

	private WebFragmentListener customWebClient = new WebFragmentListener() {
		
		@Override
		public void onPageStarted(final CustomWebFragment webFragment,
				final WebView webView, String url, Bitmap favicon) {
			// Once the callback page starts loading, the activity's window is hidden. It stays
			// hidden until onPageFinished reads the page and finishes.
			if (url.contains("https://sdk.example/openapi/oauth-callback.html")) {
				LoginActivity.this.setVisible(false);
			}

			super.onPageStarted(webFragment, webView, url, favicon);
		}

		@Override
		public void onPageFinished(CustomWebFragment webFragment,
				WebView webView, String url) {
			if (url.contains("https://sdk.example/openapi/oauth-callback.html")) {
				Logger.debug("onPageFinished:Finish URL=" + url);
				// 调用JS中的window.LoginNativeInterface.parseLoginResponse(document.body.innerHTML);
				webView.loadUrl("javascript:window.LoginNativeInterface.parseLoginResponse(document.body.innerHTML);");
				finish();
			}

			super.onPageFinished(webFragment, webView, url);
		}

		@Override
		public void onReceivedError(CustomWebFragment webFragment,
				WebView webView, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(webFragment, webView, errorCode, description,
					failingUrl);

			// Falls back only once. After loginUrl is set to backupUrl, a second error finds the
			// two equal and does nothing.
			if (!loginUrl.equals(backupUrl)) {
				loginUrl = backupUrl;
				webView.loadUrl(backupUrl);
			}
		}

		@Override
		public void onCloseWebView(CustomWebFragment webFragment) {
			finishLogin(false, 18, null);
		}
	};
	
	/**
	 * Shared exit for the game center path and for closing the web view. The result is delivered
	 * through LoginResultHandler before the activity closes.
	 */
	private void finishLogin(boolean loginSuc,int code,UserInfo ui){
		LoginResultHandler.handleResult(loginSuc,code,ui,this);
		finish();
	}
}
