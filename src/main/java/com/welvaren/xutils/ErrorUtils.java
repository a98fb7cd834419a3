package com.welvaren.xutils;

import android.content.Context;

/**
 * 请求错误的错误码和描述
 */
public class ErrorUtils {
    /**
     * 返回错误描述开头的状态码(见RequestCallBack.onFailure)，没有时返回-1
     */
    public static int getErrorCode(String message) {
        if (message == null) {
            return -1;
        }
        int end = 0;
        while (end < message.length() && Character.isDigit(message.charAt(end))) {
            end++;
        }
        return end == 0 || end > 9 ? -1 : Integer.parseInt(message.substring(0, end));
    }

    /**
     * 返回状态码的描述
     */
    public static String getErrorMessage(Context context, int errorCode) {
        return errorCode >= 500 ? "服务器错误(" + errorCode + ")" : "请求错误(" + errorCode + ")";
    }
}
