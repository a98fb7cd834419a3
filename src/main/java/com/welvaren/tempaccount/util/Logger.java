/*
 * Writes Android log lines only after setDebugEnabled(true); until then, debug and info return at
 * once. debug tags each line with the caller's class, method and line taken from the stack, while
 * info uses the fixed tag "[tempuser] ". Both prefix every line of the message with that marker.
 */
package com.welvaren.tempaccount.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {
    private static boolean debugEnabled = false;

    /**
     * 将指定的堆栈元素转化为指定的文本格式
     *
     * @param element 堆栈元素
     * @return 返回堆栈元素文本的格式
     */
    private static String formatLocation(StackTraceElement element, String extraTag) {
        String formatStr;

        if (element == null) {
            formatStr = extraTag + "[无栈信息]";
        } else {
            String fileName = element.getFileName();
            // 去掉后缀的尾巴.java
            String className = fileName.substring(0, fileName.lastIndexOf("."));
            // 执行方法
            String methodName = element.getMethodName();
            // 执行行号
            int lineNumber = element.getLineNumber();

            formatStr = String.format("%s[%s:%d]", className, methodName, lineNumber);
            if (!TextUtils.isEmpty(extraTag)) {
                formatStr = extraTag + ">>" + formatStr;
            }
        }

        return formatStr;
    }

    public static void debug(String message) {
        if (!debugEnabled) {
            return;
        }

        StackTraceElement element = getCallerElement();
        String tag = formatLocation(element, null);
        message = formatMessage(message);
        Log.d(tag, message);
    }

    public static void setDebugEnabled(boolean isDebugEnabled) {
        debugEnabled = isDebugEnabled;
    }

    private static boolean isSLogTag() {
        return "SLog".equals(Logger.class.getSimpleName());
    }


    /**
     * 将指定的文本打印到控制台中
     *
     * @param message 需要打印的文本
     */
    public static void info(String message) {
        if (!debugEnabled) {
            return;
        }

        String tag;

        // The simple name here is "Logger", so this test is false and info always takes the other
        // branch. There, the isEmpty check on a literal always picks "[tempuser] ".
        if (isSLogTag()) {
            StackTraceElement element = getCallerElement();
            tag = formatLocation(element, null);
        } else {
            if (TextUtils.isEmpty("[tempuser] ")) {
                tag = "Ssjj";
            } else {
                tag = "[tempuser] ";
            }
        }

        message = formatMessage(message);
        Log.i(tag, message);
    }

    /**
     * 格式化message
     */
    private static String formatMessage(String inmessage) {
        // For example, "a\nb" becomes "[tempuser] a\n[tempuser] b", and null becomes "[tempuser]
        // null".
        if (inmessage == null) {
            inmessage = "null";
        } else {
            if (!TextUtils.isEmpty("[tempuser] ")) {
                // 处理换行
                inmessage = inmessage.replace("\n", "\n" + "[tempuser] ");
            }
        }

        return "[tempuser] " + inmessage;
    }

    /**
     * 获取调用者执行的方法名和行号
     *
     * @return 返回调用者执行的方法名和行号
     */
    private static StackTraceElement getCallerElement() {
        // The fixed depth points at the logging call site only while debug or info calls this
        // method directly; adding a frame in between shifts which frame is reported.
        return Thread.currentThread().getStackTrace()[4];
    }
}
