/*
 * A full-panel error display with an image, a message and a retry button. Each of the three show
 * methods makes the panel visible and sets its own image, message and button visibility. The
 * caller supplies the retry action through setCheckBtnListener. Nothing here hides the panel
 * again.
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

public class NetworkErrorView extends LinearLayout {
    private ImageView bkImage;
    private TextView infoText;
    private Button checkButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        int layout = ResourceHelper.getLayoutId("m4399_ope_view_network_error");
        // Inflating with this as root attaches the layout's views to this panel, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(layout, this);
        bkImage = (ImageView) view.findViewById(ResourceHelper.getIdId("check_network_bkimg"));
        infoText = (TextView) view.findViewById(ResourceHelper.getIdId("check_network_info"));
        checkButton = (Button) view.findViewById(ResourceHelper.getIdId("check_network_btn"));
    }

    public void setCheckBtnListener(View.OnClickListener listener) {
        // checkButton is assigned in the constructor, so this listener survives later switches
        // between error states.
        checkButton.setOnClickListener(listener);
    }

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        bkImage.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_png_no_network"));
        checkButton.setVisibility(VISIBLE);
        infoText.setText(ResourceHelper.getString("m4399_ope_network_no_network"));
    }

    public void showTimeout() {
        setVisibility(View.VISIBLE);
        bkImage.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_png_request_server_error"));
        // The timeout state hides the retry button. The proxy-error state below uses the same
        // server-error image but keeps the button.
        checkButton.setVisibility(GONE);
        infoText.setText(ResourceHelper.getString("m4399_ope_network_view_timeout"));
    }

    public void showProxyError() {
        setVisibility(VISIBLE);
        bkImage.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_png_request_server_error"));
        checkButton.setVisibility(VISIBLE);
        infoText.setText(ResourceHelper.getString("m4399_ope_network_view_proxy_exception"));
    }
}
