package com.welvaren.xutils;

/**
 * 文本帮助类
 */
public class StringUtils {
    /**
     * 为null或只有空白
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 是文本"null"
     */
    public static boolean isNull(String text) {
        return text != null && "null".equalsIgnoreCase(text.trim());
    }
}
