package cn.m4399.operate.ui.widget.suspensionglobe;

import android.app.Activity;

import cn.m4399.operate.state.SdkContext;

/**
 * 浮动按钮的入口：第一次显示时在当前游戏界面上挂出浮标（位置见 SuspensionGlobeNavigator.restorePosition）。
 */
public class SuspensionGlobe {
    private static SuspensionGlobe instance;

    private SuspensionGlobeNavigator navigator;

    private SuspensionGlobe() {
    }

    public static synchronized SuspensionGlobe getInstance() {
        if (instance == null) {
            instance = new SuspensionGlobe();
        }
        return instance;
    }

    public void show() {
        if (navigator == null || !navigator.isShowing()) {
            Activity activity = SdkContext.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            navigator = new SuspensionGlobeNavigator(activity);
            navigator.attachContent(new SuspensionGlobeContent(activity));
            navigator.restorePosition();
        }
        navigator.show();
    }

    public void hide() {
        if (navigator != null) {
            navigator.hide();
        }
    }

    public void destroy() {
        if (navigator != null) {
            navigator.destroy();
        }
    }
}
