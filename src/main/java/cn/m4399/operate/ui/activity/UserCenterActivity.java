/*
 * Shows either a coupon selection page, which gets the whole intent extras as arguments, or the
 * personal center page, in the usercenter_fragment container. It also handles the result of an
 * account switch. A returned refresh token is posted to the server, and on success the shared
 * UserInfo is replaced. The global init listener is then notified and the personal center
 * refreshed, or, when no listener is registered, the app's launch activity is started with
 * CLEAR_TOP. Back pops the fragment back stack while it has entries and finishes the activity once
 * it is empty.
 */
package cn.m4399.operate.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.fragment.PersonalCenterFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.fragment.other.CouponSelectFragment;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserCenterActivity extends FragmentActivity {

	/**
	 * Set only on the personal center path and left null when the coupon page is shown. onSuccess
	 * calls refreshData on it.
	 */
	private PersonalCenterFragment personalCenterFragment = null;
	private FtnnProgressDialog progressDialog = null;
	private int fragmentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(OperateCenter.getInstance().getConfig()
				.getOrientation());
		setContentView(ResourceHelper.getLayoutId("m4399_ope_activity_usercenter"));
		// A missing FRG_TYPE defaults to 0, which shows the personal center. Only 1 selects the
		// coupon page.
		fragmentType=getIntent().getIntExtra("FRG_TYPE", 0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Type 1 opens the coupon selection page
		if (fragmentType==1) {
			CouponSelectFragment selectFrag = new CouponSelectFragment();
	        Bundle bundle=getIntent().getExtras();
	        Logger.verbose("artyrrtyrtyrty: %s",bundle);
	        selectFrag.setArguments(bundle);
			transaction.replace(ResourceHelper.getIdId("usercenter_fragment"), selectFrag).commit();
		}else{
			 personalCenterFragment = new PersonalCenterFragment();
		      transaction.replace(ResourceHelper.getIdId("usercenter_fragment"), personalCenterFragment).commit();
		}
	      
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_CANCELED) {
			onAccountSwitchCanceled();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if (resultCode == RESULT_OK) {
			if (intent != null) {
				String refreshToken = intent.getStringExtra("refresh_token");
				String accountType = intent.getStringExtra("account_type");
				String uid = "";
				// Same uid handling as the login flow: a String is read directly, a long is caught
				// and converted, and a missing extra stays "".
				try {
					if (intent.hasExtra("uid")) {
						uid = (String) intent.getExtras().get("uid");
					}
				} catch (Exception e) {
					uid = String.valueOf(intent.getLongExtra("uid", 0));
				}
				Logger.verbose("After account changed: " + "["
						+ accountType + ", " + uid + "]");
				// A returned uid equal to the current one, for example "42" and "42", is only
				// logged and no request is made. An empty uid always goes on to the request.
				if (!StringUtils.isEmpty(uid) && uid.equals(SdkContext.getInstance().getUserInfo().getUid())) {
					Logger.info("Switch the same account, cancel other action.");
				} else {
					requestSwitchAccount(refreshToken, uid, accountType);
				}
			} else {
				onAccountSwitchCanceled();
			}
		} else {
			onAccountSwitchCanceled();
		}
	}

	/**
	 * Empty. The canceled, null-intent and other-result branches all call it.
	 */
	private void onAccountSwitchCanceled() {
	}

	private void requestSwitchAccount(String refreshToken, String uid, final String accountType) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("refresh_token", refreshToken);
		params.add("device", SdkContext.getInstance().buildParamsWithUid(uid));
		if (SdkContext.getInstance().getGameInfo().hasGuangzhouClient()) {
			params.put("suid", SdkContext.getInstance().getUserInfo().getValidSuid());
		}
		client.post("https://sdk.example/openapi/oauth-getInfoByRefresh.html", 
				params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.verbose("onSuccess: [ statusCode=" + statusCode
						+ ", response=" + response + "]");
				// A code of "100" means success. parseWithSource fills the shared UserInfo from
				// result and returns it for the snapshot sent to the listener.
				if (response.optString("code").equals("100")) {
					JSONObject result = response.optJSONObject("result");
					UserInfo userInfo = SdkContext
							.getInstance().getUserInfo()
							.parseWithSource(result, accountType);
					OperateCenter.OnInitGloabListener callback = OperateCenter.getInstance().getOnInitGloabListener();
					if (null != callback) {
						callback.onSwitchUserAccountFinished(userInfo.toUserSnapshot());
						personalCenterFragment.refreshData(true);
					} else {
						// With no listener registered, the app's own launch intent is started.
						// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance
						// of it in the task.
						Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName()); 
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
					}
				} else {
					// The server's message is shown when it is non-empty, otherwise the
					// m4399_ope_switch_user_failed_error_known string. Transport failures always
					// show that string.
					String message = response.optString("message");
					if (StringUtils.isEmpty(message)) {
						Toast.makeText(
								UserCenterActivity.this,
								ResourceHelper
										.getString("m4399_ope_switch_user_failed_error_known"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UserCenterActivity.this,
								message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
				Logger.verbose("onFailure: [ statusCode=" + statusCode
						+ ", errorResponse=" + errorResponse + "]");
				Toast.makeText(
						UserCenterActivity.this,
						ResourceHelper
								.getString("m4399_ope_switch_user_failed_error_known"),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				// The dialog is created and shown when the request starts. onFinish dismisses it
				// after either outcome, and the cancel branch of onActivityResult also dismisses
				// any dialog still held.
				progressDialog = FtnnProgressDialog.createAndShow(UserCenterActivity.this,
							ResourceHelper.getString("m4399_ope_loading_page"));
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
		boolean isFrgBack=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With two back-stack entries, one is popped and true is returned. With zero, the
			// activity finishes and the key still goes on to super.onKeyDown.
			int count = getSupportFragmentManager().getBackStackEntryCount();
	        if (count != 0) {
	        	isFrgBack=true;
	        } else {
	        	isFrgBack=false;
	        }
	        
	        if (isFrgBack) {
	        	getSupportFragmentManager().popBackStack();
				return true;
			}else{
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	

}
