/*
 * A toast-like greeting window near the top of the screen. showMessage sets the text, sizes and
 * places the window, shows it after 1.5 s and dismisses it at 6 s; a touch anywhere dismisses it
 * early.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * toast形式的问候dialog
 *
 */
public class DialogGreeting extends Dialog {

    private TextView messageView;
    private Handler mHandler;

    public DialogGreeting(Context context) {
        super(context, ResourceHelper.getStyleId("m4399GreetingDialogStyle"));
        // The handler uses the constructing thread's looper, so the delayed show and dismiss run
        // on that thread.
        mHandler = new Handler(Looper.myLooper());
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("m4399_ope_dialog_greeting"), null, false);
        messageView = (TextView) contentView.findViewById(ResourceHelper.getIdId("tv_greeting"));
        setContentView(contentView);
    }

    /**
     * 显示消息
     */
    public void showMessage(String message) {
        // Empty or null messages are ignored and nothing is scheduled.
        if (messageView == null || TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
        setupWindow();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, 1500);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips dismissal when a touch has already closed the window.
                if(isShowing()) {
                    dismiss();
                }
            }
        }, 6 * 1000);//6秒后自动销毁
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(android.R.style.Animation_Toast);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = computeWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // With CENTER_HORIZONTAL | TOP gravity, x 0 and y 40 place the window centred, 40 pixels
        // below the top.
        params.y = 40;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(params);
    }

    private int computeWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Landscape uses two thirds of the width and portrait 90%: a 1920x1080 display gives 1280,
        // a 1080x1920 one gives 972.
        float widthPortrait = outMetrics.widthPixels > outMetrics.heightPixels ? 0.667f : 0.90f;
        return (int) (widthPortrait * outMetrics.widthPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击关闭
        this.dismiss();
        // Any touch dismisses the dialog first, and the event still goes on to the default
        // handling.
        return super.onTouchEvent(event);
    }

}
