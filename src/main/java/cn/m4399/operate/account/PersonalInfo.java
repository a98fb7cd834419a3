/*
 * Wraps four personal-detail strings read from a JSON object. Each field falls back to an empty
 * string when its key is absent.
 */
package cn.m4399.operate.account;

import org.json.JSONObject;

public class PersonalInfo {
    private String realName;
    private String birthday;
    private String qq;
    private String phone;

    public PersonalInfo(JSONObject json) {
        realName = json.optString("personal_realname", "");
        birthday = json.optString("personal_birthday", "");
        qq = json.optString("personal_qq", "");
        phone = json.optString("personal_phone", "");
    }

    public String getRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }
}
