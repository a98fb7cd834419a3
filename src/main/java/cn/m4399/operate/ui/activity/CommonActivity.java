/*
 * Hosts a single fragment that FragmentFactory builds from an integer type in the launching
 * intent's extras, placed in the frag_content container. The theme is picked from that type before
 * super.onCreate runs. When the is_ban_close extra is true, the back key is swallowed, and so are
 * touches that land outside the decor view's hit rectangle, so the user cannot dismiss the screen
 * either way.
 */
package cn.m4399.operate.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.state.FragmentFactory;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class CommonActivity extends FragmentActivity {

    private boolean isBanClose;
    private int fragmentContainerId;
    private int fragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras: with none, bundle is null and the getInt call on
        // the next line throws.
        Bundle bundle = getIntent().getExtras();
        fragmentType = bundle.getInt("fragment_type", -1);
        // Type 4 is shown full screen with the light system theme
        if (fragmentType == 4) {
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        } else {
            setTheme(ResourceHelper.getStyleId("m4399ActivityTheme"));
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        fragmentContainerId = ResourceHelper.getIdId("frag_content");
        setContentView(ResourceHelper.getLayoutId("m4399_ope_common_activity"));
        isBanClose = bundle.getBoolean("is_ban_close", false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        Fragment frg = FragmentFactory.create(fragmentType, bundle);
        // replace rather than add, so any fragment already in the container is removed before the
        // new one goes in.
        trans.replace(fragmentContainerId, frg);
        trans.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isBanClose && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect activityRect = new Rect();
        getWindow().getDecorView().getHitRect(activityRect);
        // The touch point is compared with the decor view's hit rectangle, and a point outside it
        // counts as a tap outside the window.
        boolean isTouchOutActivity = !activityRect.contains((int) ev.getX(), (int) ev.getY());
        if (isBanClose && isTouchOutActivity) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
