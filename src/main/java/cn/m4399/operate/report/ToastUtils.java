package cn.m4399.operate.report;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast. Callers pass getActivity() after asynchronous work, so a detached
     * fragment's null context shows nothing.
     */
    public static void show(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
