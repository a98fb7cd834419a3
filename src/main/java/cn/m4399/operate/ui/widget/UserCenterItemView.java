/*
 * A row for the user center that inflates its own layout into itself. It has setters for the
 * title, icon, an optional first label, right-hand text, and a trailing control that stays an
 * arrow until a switch listener is set. Both constructors run the same init, so every setter works
 * right after construction.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 用户中心 item
 */
public class UserCenterItemView extends LinearLayout {

    private TextView title;
    private TextView rightContent;
    private ImageView icon;
    private ImageView arrow;
    private LinearLayout firstLabelLayout;
    private SlideSwitchsButton switchButton;

    public UserCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCenterItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the layout to this view, so the returned view is
        // this LinearLayout and the lookups search its new children.
        View rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_view_usercenter_custom_item"), this);
        title = (TextView) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_item_title"));
        rightContent = (TextView) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_item_right_content"));
        icon = (ImageView) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_item_image"));
        firstLabelLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_item_first_label"));
        switchButton = (SlideSwitchsButton) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_slide_switches_button"));
        arrow = (ImageView) rootView.findViewById(ResourceHelper.getIdId("usercenter_action_item_arrow"));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIcon(int id) {
        icon.setImageResource(id);
    }

    /**
     * Shows or hides the first label; its starting state comes from the layout.
     */
    public void showFirstLabel() {
        firstLabelLayout.setVisibility(View.VISIBLE);
    }

    public void hideFirstLabel() {
        firstLabelLayout.setVisibility(View.GONE);
    }

    /**
     * Setting content also reveals the text view, which otherwise keeps the visibility the layout
     * gives it.
     */
    public void setRightContent(String content) {
        rightContent.setText(content);
        rightContent.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the trailing arrow for the switch; nothing in this class shows the arrow again
     * afterwards.
     */
    public void setSwitchListener(SlideSwitchsButton.OnChangedListener listener) {
        switchButton.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
        switchButton.setOnChangedListener(listener);
    }
}
