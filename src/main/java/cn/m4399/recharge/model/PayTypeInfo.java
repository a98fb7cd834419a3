package cn.m4399.recharge.model;

import org.json.JSONObject;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Information of a pay type: from the online channel JSON and the local raw XML m4399_rec_paytype.
 */
public class PayTypeInfo {
    // From the local raw XML
    public String shortName = "";
    public String unit = "";
    public String title = "";
    public String instructionMessage = "";
    public String instructionTitle = "";

    // From the online channel JSON
    public String name = "";
    public int payType;
    public String amountList = "";
    public String instruction = "";

    public String hint;
    public String servicePhone;
    public int timeout = 15;

    public PayTypeInfo() {
        hint = ResourceHelper.getString("m4399_rec_sms_hint_body");
        servicePhone = ResourceHelper.getString("m4399_rec_hotline_4399");
    }

    public PayTypeInfo(JSONObject channel) {
        this();
        name = channel.optString("name", "");
        payType = channel.optInt("sdk_pay_type");
        amountList = channel.optString("sdk_allow_money", "");
        // A null shutdown shows the default maintenance title; a channel without the field is working
        instruction = channel.has("shutdown") && channel.isNull("shutdown") ? String.format(
                ResourceHelper.getString("m4399_rec_mt_title"), name) : channel.optString("shutdown");
        timeout = channel.optInt("timeout", 15);
    }

    @Override
    public String toString() {
        return "PayTypeInfo: [" + name + ", " + shortName + ", " + amountList + ", " + payType
                + ", " + instruction + "]";
    }
}
