/*
 * Shows a single reused toast whose text is replaced, and hides it after a chosen number of
 * milliseconds.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
	private static Toast toast;
	/**
	 * The handler binds to the looper of the thread that first loads this class, so it needs a
	 * looper thread such as the main thread.
	 */
	private static Handler mHandler = new Handler();

	private static Runnable hideToastTask = new Runnable() {

		@Override
		public void run() {
			toast.cancel();
		}
	};

	public static void show(Context context, String info, int durationInMillis) {
		// Dropping the earlier hide task means only the latest duration applies.
		mHandler.removeCallbacks(hideToastTask);
		if (toast != null) {
			toast.setText(info);
		} else {
			// The application context keeps the cached toast from holding an activity.
			toast = Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(hideToastTask, durationInMillis);
		toast.show();
	}

	public static void showResource(Context context, int resourceId, int durationInMillis) {
		show(context, context.getResources().getString(resourceId), durationInMillis);
	}
}
