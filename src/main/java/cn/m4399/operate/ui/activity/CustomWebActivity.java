/*
 * Shows a CustomWebFragment whose title and URL come from the intent, inside a LinearLayout built
 * in code rather than from a layout file. A ComplaintsJSHandler is exposed to the page as
 * CommitComplaintsSuccess, and its success callback finishes the activity. The fragment's close
 * callback finishes it too. The back key goes to the fragment's web history instead of closing the
 * screen.
 */
package cn.m4399.operate.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.ComplaintsJSHandler;
import cn.m4399.operate.control.accountcenter.CommitSuccessListener;
import cn.m4399.operate.ui.fragment.CustomWebFragment;
import cn.m4399.operate.ui.fragment.WebFragmentListener;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class CustomWebActivity extends FragmentActivity {

    /**
     * Fixed view id given to the root layout. The fragment transaction at the end of onCreate
     * targets this same id, so the two uses must stay equal.
     */
    private int containerId = 1134100481;
    private String pageTitle = null;
	private String pageUrl;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        pageTitle = getIntent().getStringExtra("custom.web.title");
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        LinearLayout root = new LinearLayout(this);
        root.setId(containerId);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        
      webFragment = new CustomWebFragment();
      // When the custom.web.title extra is missing, the title falls back to the
      // m4399_ope_game_store string resource.
      if (pageTitle != null) {
   	   webFragment.setTitle(pageTitle);
      } else {
   	   webFragment.setTitle(ResourceHelper.getString("m4399_ope_game_store"));
      }
      ComplaintsJSHandler complaintsJsHandler = new ComplaintsJSHandler();
      webFragment.addJavascriptInterface(complaintsJsHandler,"CommitComplaintsSuccess");
      complaintsJsHandler.setListener(new CommitSuccessListener() {
		
		@Override
		public void onCommitSuccess() {
			finish();
		}
	}) ;
      pageUrl=getIntent().getStringExtra("custom.web.url");
      Logger.verbose("title: %s, url: %s", pageTitle, pageUrl);
      webFragment.setUrl(pageUrl);
      webFragment.setWebFragmentListener(new WebFragmentListener() {
		
		@Override
		public void onCloseWebView(CustomWebFragment webFragment) {
				super.onCloseWebView(webFragment);
				finish();
		}
	});
      // prepare() runs after the title, URL, JavaScript object and listener are all set, and just
      // before the fragment is committed to the container.
      webFragment.prepare();
      getSupportFragmentManager().beginTransaction().add(containerId, webFragment).commit();
    }

    CustomWebFragment webFragment = null;

    @Override
    // 捕捉返回事件按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is forwarded to the web history. Both branches return false, so the key is
            // never reported as handled, and super.onKeyDown is not called.
            if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null) {
                webFragment.goBack();
                return false;
            }
            return false;
    }
    
    @Override
    public void finish() {
            
            super.finish();
    }
}
