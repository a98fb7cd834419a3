package cn.m4399.operate.ui.widget.suspensionglobe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.AssistItem;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 浮动按钮：显示浮标，可拖动，松手后贴到最近的屏幕边缘并记住位置（prefs "setting" x_position/y_position），
 * 点击时弹出助手条目（GameInfo.getAssistItems()）。
 */
public class SuspensionGlobeContent extends View {

    public enum Position {
        TOP, LEFT, RIGHT, BOTTOM
    }

    private ISuspensionGlobeNaviUpdate naviUpdate;
    private Position position = Position.LEFT;
    private Drawable logo;
    private int size;
    private int touchSlop;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private int x;
    private int y;
    private boolean dragging;

    public SuspensionGlobeContent(Context context) {
        super(context);
        String style = OperateCenter.getInstance().getConfig().getPopLogoStyle().name().substring(13).toLowerCase();
        logo = getResources().getDrawable(ResourceHelper.getDrawableId("m4399_ope_pop_logo_" + style + "_normal"));
        size = logo.getIntrinsicWidth() > 0 ? logo.getIntrinsicWidth()
                : (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setISuspensionGlobeNaviUpdate(ISuspensionGlobeNaviUpdate naviUpdate) {
        this.naviUpdate = naviUpdate;
    }

    public void setPositon(Position position) {
        this.position = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        logo.setBounds(0, 0, size, size);
        logo.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                getLocationOnScreen(location);
                downX = x = location[0];
                downY = y = location[1];
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    x = downX + (int) dx;
                    y = downY + (int) dy;
                    naviUpdate.onNaviUpdate(x, y, -1, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    stickToEdge((int) event.getRawX(), (int) event.getRawY());
                } else {
                    showAssistMenu();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 贴到最近的屏幕边缘：上下各 1/6 的区域贴上下边，其余按左右半屏贴左右边
     */
    private void stickToEdge(int rawX, int rawY) {
        int width = SdkContext.getInstance().getDeviceInfo().getWidth();
        int height = SdkContext.getInstance().getDeviceInfo().getHeight();
        if (rawY < height / 6) {
            position = Position.TOP;
            y = 0;
        } else if (rawY > height - height / 6) {
            position = Position.BOTTOM;
            y = height;
        } else if (rawX < width >> 1) {
            position = Position.LEFT;
            x = 0;
        } else {
            position = Position.RIGHT;
            x = width;
        }
        naviUpdate.onNaviUpdate(x, y, -1, -1);

        getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putFloat("x_position", rawX)
                .putFloat("y_position", rawY)
                .commit();
    }

    private void showAssistMenu() {
        List<AssistItem> items = SdkContext.getInstance().getGameInfo().getAssistItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        LinearLayout menu = new LinearLayout(getContext());
        boolean vertical = position == Position.LEFT || position == Position.RIGHT;
        menu.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        final PopupWindow popup = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        for (final AssistItem item : items) {
            if (!item.isAvailable()) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(item.getIcon(), icon);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Intent intent = item.buildIntent();
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            });
            menu.addView(icon);
        }

        if (menu.getChildCount() > 0) {
            popup.showAsDropDown(this, position == Position.RIGHT ? -size : 0, position == Position.BOTTOM ? -2 * size : 0);
        }
    }
}
