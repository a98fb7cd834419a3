package cn.m4399.recharge.utils.device;

import android.util.Log;

/**
 * SDK 日志，写入 android.util.Log。带参数时按 String.format 格式化。
 */
public class Logger {

    private static final String TAG = "m4399SDK";

    public static void verbose(Object message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void verbose(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
