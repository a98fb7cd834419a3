/*
 * Loads a web page for fetching an activation code, with a URL built from the game key and the
 * user's state, in a CustomWebFragment placed in the framelayout container. A NetworkFragment
 * error page is swapped in instead when the network is down, a load times out or a proxy
 * connection fails. The page returns its result through onRequestFinished, exposed to JavaScript
 * as native_activation_code_callback. Each page start arms a 15-second Timer. If the WebView
 * progress is still below 100 when it fires, a TIMEOUT_ERROR message reaches mHandler, which
 * clears the timer and shows the error page. removeTast tears down the timer, the task and any
 * queued messages.
 */
package cn.m4399.operate.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.fragment.CustomWebFragment;
import cn.m4399.operate.ui.fragment.NetworkFragment;
import cn.m4399.operate.ui.fragment.PageLoadListener;
import cn.m4399.operate.ui.fragment.WebFragmentListener;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class GetActivationCodeActivity extends FragmentActivity {
	
	private CustomWebFragment customWebFragment;
	private String mUrl="";
	private Handler mHandler;
	/**
	 * Message code shared by the timer path and mHandler. Any value works as long as both sides
	 * use this field.
	 */
	private final int TIMEOUT_ERROR = 1000;
	private Timer mTimer;
	private TimerTask mTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(OperateCenter.getInstance().getConfig()
				.getOrientation());
		setContentView(ResourceHelper.getLayoutId("m4399_ope_activity_get_activation_code"));
		initWebView();
	}
	
	/**
	 * 捕获返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// mHandler is created first because removeTast, called from the timeout path and from
		// onDestroy, calls removeCallbacksAndMessages on it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == TIMEOUT_ERROR){
					removeTast();
					goNetWorkErrorFragment(2);
				}
			}
		};
		
		initWebViewFragment();
		// The web fragment is configured even when offline, so the error page (type 1) can still
		// be handed that fragment through setSwitchFragment.
		if (DeviceInfo.isNetworkAvailable(this)) {
			goWebViewFragment();
		} else {
			goNetWorkErrorFragment(1);
		}
	}

	/**
	 * 初始化WebView
	 */
	private void initWebViewFragment() {
		customWebFragment = new CustomWebFragment();
		customWebFragment.setTitle(ResourceHelper.getString("m4399_ope_activation_get"));
		customWebFragment.setBackText(ResourceHelper.getString("m4399_ope_back"));
		// The game key and user state from SdkContext are concatenated straight into the query
		// string.
		mUrl = "https://sdk.example/openapi/activation-info.html"
				+ "?gamekey="
				+ SdkContext.getInstance().getGameInfo().getGameKey() + "&state="
				+ SdkContext.getInstance().getUserInfo().getState();
		customWebFragment.addJavascriptInterface(GetActivationCodeActivity.this, "native_activation_code_callback");
		customWebFragment.setWebFragmentListener(customWebClient);
		customWebFragment.loadUrl(mUrl);
	}
	
	private void goWebViewFragment(){
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		customWebFragment
				.setPageLoadListener(new PageLoadListener());
		transaction.add(ResourceHelper.getIdId("framelayout"),
				customWebFragment);
		transaction.commit();
	}

	private void goNetWorkErrorFragment(int type){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final NetworkFragment netFrag = new NetworkFragment();
        netFrag.setSwitchFragment(customWebFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("error_type", type);
        netFrag.setArguments(bundle);
        transaction.replace(ResourceHelper.getIdId("framelayout"), netFrag);// 代替前面的Fragment
        transaction.commit();
	}
	
	private WebFragmentListener customWebClient = new WebFragmentListener() {
		@Override
		public void onPageStarted(final CustomWebFragment webFragment,
				final WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webFragment, webView, url, favicon);
			if(!DeviceInfo.isNetworkAvailable(getBaseContext())){
				goNetWorkErrorFragment(1);
			}else{
				 // Any timer left from a previous page is cancelled before a new one is armed, so
				 // at most one timeout is pending at a time.
				 removeTast();
				 mTimer = new Timer();
				 /* 定时器内容：15秒后如果没有加载完成就转向错误界面 */
				 mTask = new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's own thread. Posting to the WebView moves
						// the getProgress check onto the UI thread, where WebView methods have to
						// be called.
						webView.post(new Runnable() {
							@Override
							public void run() {
								if(webView.getProgress() < 100){
									Message message = new Message();
									message.what = TIMEOUT_ERROR;
									mHandler.sendMessage(message);
								}else{
									removeTast();
								}
							}
						});
					}
				};
				mTimer.schedule(mTask, 15000);// 设置超时时间
			}
		}

		@Override
		public void onPageFinished(CustomWebFragment webFragment,
				WebView webView, String url) {
			// When the finished URL contains the OAuth callback address, the page body is handed
			// to window.LoginNativeInterface.parseLoginResponse through a javascript: URL, and the
			// activity then finishes.
			if(url.contains("https://sdk.example/openapi/oauth-callback.html")){
				  Logger.debug("onPageFinished:Finish URL=" + url);
				  //调用JS中的window.LoginNativeInterface.parseLoginResponse(document.body.innerHTML);	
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
			// Only this exact proxy-failure description leads to the error page (type 3). Other
			// load errors leave the web page showing.
			if(description.equals("net::ERR_PROXY_CONNECTION_FAILED")){
				 goNetWorkErrorFragment(3);
			}
			
		}
		
		@Override
		public void onCloseWebView(CustomWebFragment webFragment) {
			finish();
		}
	};
	
	/**
	 * cancel stops the Timer thread and purge drops cancelled tasks.
	 * removeCallbacksAndMessages(null) also discards a TIMEOUT_ERROR already queued, so a late
	 * timeout cannot replace a page that has since started loading.
	 */
	private void removeTast(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
		
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		removeTast();
		super.onDestroy();
	}
	
	/**
	 * JS回调方法：设备激活，获取激活码操作的请求结果
	 * @param qrCode	激活码
	 */
	@JavascriptInterface
	public void onRequestFinished(String qrCode){
		// Called by the page's JavaScript on a WebView background thread rather than the UI
		// thread. The code goes back to the caller as the qrCode extra, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("qrCode", qrCode);
		setResult(RESULT_OK,intent);
		finish();
	}
	
}
