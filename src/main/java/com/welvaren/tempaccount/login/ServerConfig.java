package com.welvaren.tempaccount.login;

/**
 * 游客账号服务器配置
 */
public class ServerConfig {
    /** 服务器地址，以"/"结尾 */
    public static String baseUrl = "https://guest.example/";
}
