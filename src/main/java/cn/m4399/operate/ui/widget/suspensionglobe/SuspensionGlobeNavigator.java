/*
 * Shows a floating globe view as a sub-panel window over an activity and snaps it to one screen
 * edge. attachContent must run first: it fetches the WindowManager and registers this object, so
 * the content reports moves through onNaviUpdate, which funnels into update. restorePosition then
 * picks an edge and adds the window once. The edge comes either from the saved x/y preferences,
 * classified by getEdgeAt, or from the configured default. The attached flag, the size fields and
 * content are shared state: destroy removes the window and clears content, while hide and show
 * only toggle visibility.
 */
package cn.m4399.operate.ui.widget.suspensionglobe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.DeviceInfo;

public class SuspensionGlobeNavigator implements
        ISuspensionGlobeNaviUpdate {
    /**
     * Source of the "setting" preferences and of the decor-view window token that the sub-panel
     * window is tied to.
     */
    private Activity activity = null;

    /**
     * Set when the window is added and cleared by destroy; it stops addView from adding the view
     * twice and lets update act only on an added window.
     */
    private boolean attached = false;

    private WindowManager mWindowManager = null;

    private SuspensionGlobeContent content = null;

    /**
     * Size that every new LayoutParams starts from; attachContent sets both dimensions to
     * WRAP_CONTENT.
     */
    private int initWidth;

    private int initHeight;

    /**
     * Last size applied or requested; update keeps the stored value when it is passed -1.
     */
    private int width;

    private int height;

    /**
     * A negative value, a layout constant such as MATCH_PARENT or WRAP_CONTENT, overrides the
     * requested width in addView and update; zero or a positive value leaves the requested width
     * in effect.
     */
    private int fixedWidth;

    private int fixedHeight;

    public SuspensionGlobeNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置要显示的 SuspensionGlobeContent
     */
    public void attachContent(SuspensionGlobeContent c) {
        if (c != null) {
            // The window manager is fetched only for non-null content, and addView, update and
            // destroy all call through this field.
            mWindowManager = (WindowManager) c.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        content = c;
        // Registers this navigator so the content's position changes come back through
        // onNaviUpdate.
        content.setISuspensionGlobeNaviUpdate(this);
        initWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        initHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Adds the content window at (x, y) from the top-left corner, at most once until destroy.
     * createLayoutParams first resets width and height to the initial sizes, and only then are
     * negative fixed sizes applied.
     */
    private void addView(IBinder binder, int x, int y) {
        if (!attached && content != null) {
            attached = true;
            WindowManager.LayoutParams params = createLayoutParams(binder);
            params.x = x;
            params.y = y;
            if (fixedHeight < 0) {
                params.height = height = fixedHeight;
            }
            if (fixedWidth < 0) {
                params.width = width = fixedWidth;
            }
            mWindowManager.addView(content, params);
        }
    }

    /**
     * Applies a new position and, unless w or h is -1, a new size to the added window. -1 keeps
     * the stored value, so (100, 200, -1, -1) moves the window without resizing it. The window
     * manager is only told when some field really differs or force is set.
     */
    private void update(int x, int y, int w, int h, boolean force) {
        boolean changed = force;

        width = w == -1 ? width : w;
        height = h == -1 ? height : h;

        if (attached && content != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) content.getLayoutParams();

            // 尺寸
            int newWidth = fixedWidth < 0 ? fixedWidth : width;
            // The width is compared only when one was requested, and a negative fixed width always
            // replaces the requested one.
            if (w != -1 && lp.width != newWidth) {
                width = newWidth;
                lp.width = newWidth;
                changed = true;
            }
            int newHeight = fixedHeight < 0 ? fixedHeight : height;
            if (h != -1 && lp.height != newHeight) {
                height = newHeight;
                lp.height = newHeight;
                changed = true;
            }
            // 位置
            if (lp.x != x) {
                lp.x = x;
                changed = true;
            }
            if (lp.y != y) {
                lp.y = y;
                changed = true;
            }

            // 动画
            if (-1 != lp.windowAnimations) {
                lp.windowAnimations = -1;
                changed = true;
            }

            // Flags are normalized again on every update, so the window stays non-focusable and
            // touchable even if lp.flags was altered elsewhere.
            int newFlags = normalizeFlags(lp.flags);
            if (newFlags != lp.flags) {
                lp.flags = newFlags;
                changed = true;
            }
            if (changed) {
                mWindowManager.updateViewLayout(content, lp);
            }
        }
    }

    /**
     * Gravity LEFT|TOP makes x and y offsets from the top-left corner. The sub-panel type together
     * with the activity's token ties the window to that activity's window, and the hash-based
     * title tells instances apart.
     */
    private WindowManager.LayoutParams createLayoutParams(IBinder token) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width = initWidth;
        params.height = height = initHeight;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = normalizeFlags(params.flags);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.token = token;
        params.windowAnimations = -1;
        params.setTitle("SuspensionGlobe:" + Integer.toHexString(hashCode()));
        return params;
    }

    /**
     * Clears six focus, touch, fullscreen and input-method flags, then sets only
     * FLAG_NOT_FOCUSABLE. For example, FLAG_NOT_TOUCHABLE|FLAG_FULLSCREEN becomes
     * FLAG_NOT_FOCUSABLE, so the globe receives touches while key input stays with the activity.
     */
    private int normalizeFlags(int flags) {
        // 先清除焦点、触摸、全屏等标志，再设为不可获取焦点
        flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return flags;
    }

    /**
     * 还原位置
     */
    public void restorePosition() {
        int height = SdkContext.getInstance().getDeviceInfo().getHeight();
        int width = SdkContext.getInstance().getDeviceInfo().getWidth();
        SharedPreferences sp = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        IBinder binder = activity.getWindow().getDecorView().getWindowToken();
        // Both keys must exist for a saved position; the floats are truncated to int, and
        // otherwise the configured default edge is used.
        if (sp.contains("x_position") && sp.contains("y_position")) {
            int x = (int) sp.getFloat("x_position", -1.0F);
            int y = (int) sp.getFloat("y_position", -1.0F);

            // In non-landscape orientations the navigation bar shortens the height, and in
            // landscape it shortens the width, so the right and bottom snap points leave room for
            // it.
            if (DeviceInfo.hasNavigationBar(activity)) {
                if (OperateCenter.getInstance().getConfig().getOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && OperateCenter.getInstance().getConfig().getOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    height = height - DeviceInfo.getNavigationBarHeight(activity);
                } else {
                    width = width - DeviceInfo.getNavigationBarHeight(activity);
                }
            }

            // The edge is classified using the full screen size from device info, not the reduced
            // width and height.
            int edge = getEdgeAt(x, y);

            // The coordinate along the edge is kept and the other coordinate is pinned to that
            // edge. On a 1080x1920 portrait screen without a navigation bar, a saved (900, 1000)
            // lies in the right band and is placed at (1080, 1000).
            switch (edge) {
                case 0: //TOP
                    content.setPositon(SuspensionGlobeContent.Position.TOP);
                    addView(binder, x, 0);
                    break;
                case 1: //LEFT
                    content.setPositon(SuspensionGlobeContent.Position.LEFT);
                    addView(binder, 0, y);
                    break;
                case 2: //RIGHT
                    content.setPositon(SuspensionGlobeContent.Position.RIGHT);
                    addView(binder, width, y);
                    break;
                case 3: //BOTTOM
                    content.setPositon(SuspensionGlobeContent.Position.BOTTOM);
                    addView(binder, x, height);
                    break;
            }
        } else {
            // Without a saved position the globe is centred on the configured edge: on 1080x1920,
            // POS_LEFT gives (0, 960) and POS_TOP gives (540, 0).
            OperateCenterConfig.PopWinPosition position = OperateCenter.getInstance().getConfig().getPopWinPosition();
            switch (position) {
                case POS_LEFT:
                    content.setPositon(SuspensionGlobeContent.Position.LEFT);
                    addView(binder, 0, height >> 1);
                    break;
                case POS_TOP:
                    content.setPositon(SuspensionGlobeContent.Position.TOP);
                    addView(binder, width >> 1, 0);
                    break;
                case POS_RIGHT:
                    content.setPositon(SuspensionGlobeContent.Position.RIGHT);
                    addView(binder, width, height >> 1);
                    break;
                case POS_BOTTOM:
                    content.setPositon(SuspensionGlobeContent.Position.BOTTOM);
                    addView(binder, width >> 1, height);
                    break;
            }
        }
    }

    // 0: top
    // 1: left, 2: right
    // 3: bottom
    private int getEdgeAt(int x, int y) {
        // Splits the screen into a top band and a bottom band, each height/6 tall, and divides the
        // middle between a left half and a right half. On 1080x1920 the bands are y<320 and
        // y>=1600, and the halves meet at x=540. Rect.contains excludes the right and bottom
        // borders, so a point outside every rect, such as x equal to the width, falls back to 0
        // (top).
        int result = 0;
        int width = SdkContext.getInstance().getDeviceInfo().getWidth();

        int height = SdkContext.getInstance().getDeviceInfo().getHeight();
        int edgeTop = height / 6;
        int slotWidth = width >> 1;

        // The four rects do not overlap, so the first match is the only match.
        for (int i = 0; i < 4; i++) {
            Rect edgeRect = new Rect();
            int l;
            int t;
            int r;
            int b;
            if (i == 0) { // top
                l = 0;
                t = 0;
                r = width;
                b = edgeTop;
            } else if (i == 1 || i == 2) { // left and right edge
                l = (i - 1) * slotWidth;
                t = edgeTop;
                r = i * slotWidth;
                b = height - edgeTop;
            } else { // bottom
                l = 0;
                t = height - edgeTop;
                r = width;
                b = height;
            }

            edgeRect.set(l, t, r, b);
            if (edgeRect.contains(x, y)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /*************************** public methods ***********************************/
    /**
     * 销毁浮动按钮
     */
    public void destroy() {
        // Only an added window is removed; removeViewImmediate detaches it at once. Clearing
        // content means attachContent must run again before restorePosition can show anything.
        if (isShowing() && null != content) {
            attached = false;
            mWindowManager.removeViewImmediate(content);
            content = null;
        }
    }

    /**
     * 隐藏浮动按钮
     */
    public void hide() {
        // Changes visibility only; the window stays added, so isShowing still returns true.
        if (null != content) {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * 显示浮动按钮
     */
    public void show() {
        if (null != content) {
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 浮动按钮是否正在显示
     */
    public boolean isShowing() {
        // Reports whether the window is added, not whether it is visible.
        return attached;
    }

    /*************************** public methods ***********************************/

    @Override
    public void onNaviUpdate(int x, int y, int width, int height) {
        // Called by the content through the interface registered in attachContent; it is not
        // forced, so unchanged values cause no relayout.
        update(x, y, width, height, false);
    }
}
