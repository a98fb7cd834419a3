package com.welvaren.tempaccount;

/**
 * 游客账号信息
 */
public class TempUser {
    private final String suid;
    private final String username;
    private final String bindAccount;

    public TempUser(String suid, String username, String bindAccount) {
        this.suid = suid;
        this.username = username;
        this.bindAccount = bindAccount;
    }

    public String getSuid() {
        return suid;
    }

    /**
     * 返回游客账号已绑定的账号
     */
    public String getBindAccount() {
        return bindAccount;
    }

    @Override
    public String toString() {
        return "TempUser{suid=" + suid + ", username=" + username + ", bindAccount=" + bindAccount + "}";
    }
}
