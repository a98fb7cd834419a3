/*
 * A navigation bar that inflates its layout into itself and keeps references to the title, the
 * right-side group, the back-to-game button, the logo, the back icon and the left group. Only the
 * title can be changed here. The three package-private fields can be reached by other classes in
 * this package.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class NavigationBarView extends LinearLayout {
    private ImageView logoView;
    private ImageView backView;
    private LinearLayout leftViewGroup;

    /**
     * Package-private, unlike the fields above, so code in the same package can fill the right
     * group or use these views directly.
     */
    LinearLayout rightViewGroup = null;
    TextView titleView = null;
    Button backToGameButton = null;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layout = ResourceHelper.getLayoutId("m4399_ope_view_navigation_bar");
        // Passing this as the root attaches the inflated views as children, so the lookups below
        // search this bar's own hierarchy.
        View view = LayoutInflater.from(context).inflate(layout, this);
        rightViewGroup = (LinearLayout) view.findViewById(ResourceHelper.getIdId("navigation_right_view_group"));
        titleView = (TextView) view.findViewById(ResourceHelper.getIdId("navigation_title"));
        backToGameButton = (Button) view.findViewById(ResourceHelper.getIdId("back_to_game"));
        logoView = (ImageView) view.findViewById(ResourceHelper.getIdId("navigation_logo"));
        backView = (ImageView) view.findViewById(ResourceHelper.getIdId("navigation_back"));
        leftViewGroup = (LinearLayout) view.findViewById(ResourceHelper.getIdId("navigation_left"));
    }

    public void setTitle(String title) {
        // The null check keeps setTitle a no-op if the layout has no navigation_title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
