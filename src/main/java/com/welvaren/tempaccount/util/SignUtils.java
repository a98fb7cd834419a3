package com.welvaren.tempaccount.util;

/**
 * 请求签名
 */
public class SignUtils {
    /**
     * 签名：MD5的十六进制小写文本
     */
    public static String sign(String text) {
        return SystemHelper.hash(text);
    }
}
