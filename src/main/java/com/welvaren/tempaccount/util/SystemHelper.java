package com.welvaren.tempaccount.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 系统帮助类：运营商、加密解密、摘要和随机文本
 */
public class SystemHelper {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 返回运营商名称
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * 设备是否已root：1 是，0 否
     */
    public static String getBkCode() {
        boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        return rooted ? "1" : "0";
    }

    /**
     * Base64编码
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * 用key对文本做异或加密，结果为Base64文本
     */
    public static String encrypt(String text, String key) {
        return new String(encode(xor(text.getBytes(), key.getBytes())));
    }

    /**
     * encrypt的逆运算，文本不是Base64时返回null
     */
    public static String decrypt(String text, String key) {
        try {
            return new String(xor(Base64.decode(text, Base64.NO_WRAP), key.getBytes()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /**
     * MD5摘要，32位十六进制小写文本
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 返回指定长度的随机字母数字文本
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return result.toString();
    }
}
