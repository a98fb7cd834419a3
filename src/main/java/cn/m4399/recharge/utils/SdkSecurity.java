package cn.m4399.recharge.utils;

import android.os.Bundle;

import java.util.TreeSet;

import cn.m4399.recharge.utils.device.StringUtils;

/**
 * 签名与校验。与安全支付模块（cn.m4399.securepayment）往来的 Bundle 用同一规则签名：
 * 除 "signature" 外的键按字典序排列，拼成 "k1=v1&k2=v2&...&key=SIGN_KEY"，取其 MD5（小写十六进制），
 * 放在 "signature" 中。
 */
public class SdkSecurity {

    private static final String SIGNATURE = "signature";
    private static final String SIGN_KEY = "m4399_iab_sdk";

    public static String getMd5Sum(String text) {
        return StringUtils.md5(text);
    }

    /**
     * 为发往安全支付模块的订单签名。
     */
    public static void signPurchase(Bundle bundle) {
        bundle.putString(SIGNATURE, digest(bundle));
    }

    /**
     * 校验安全支付模块返回的结果是否带有正确的签名。
     */
    public static boolean validateResult(Bundle bundle) {
        String signature = bundle.getString(SIGNATURE);
        return signature != null && signature.equals(digest(bundle));
    }

    private static String digest(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (!SIGNATURE.equals(key)) {
                text.append(key).append('=').append(bundle.get(key)).append('&');
            }
        }
        return getMd5Sum(text.append("key=").append(SIGN_KEY).toString());
    }
}
