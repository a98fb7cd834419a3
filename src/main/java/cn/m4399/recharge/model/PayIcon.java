package cn.m4399.recharge.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * A tile on the main pay page: the channels with one sdk_rank share one tile.
 */
public class PayIcon {
    public String name;
    public String iconUrl;
    public boolean smsChannel;
    public List<Integer> payTypes = new ArrayList<Integer>();
    public String allowMoney = "";
    public String instruction = "";
    public boolean enabled = true;

    // Count of the channels in maintenance
    private int mtCount;

    public PayIcon(int type, JSONObject channel) {
        name = channel.optString("name");
        iconUrl = channel.optString("ico_url");
        smsChannel = channel.optInt("sdk_pay_type") == 3;
        String shutdown = channel.has("shutdown") && channel.isNull("shutdown") ?
                String.format(ResourceHelper.getString("m4399_rec_mt_title"), name)
                : channel.optString("shutdown");
        addChannel(type, channel.optString("sdk_allow_money"), shutdown);
    }

    public void addChannel(int type, String allowMoney, String shutdownText) {
        payTypes.add(type);
        if (!StringUtils.isEmpty(allowMoney)) {
            this.allowMoney = StringUtils.isEmpty(this.allowMoney) ? allowMoney
                    : this.allowMoney + "," + allowMoney;
        }
        if (!StringUtils.isEmpty(shutdownText)) {
            mtCount++;
            instruction = shutdownText;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * All the channels of the tile are in maintenance.
     */
    public boolean hasMtMark() {
        return mtCount == payTypes.size();
    }

    @Override
    public String toString() {
        return "PayIcon: [" + name + ", " + payTypes + ", " + allowMoney + ", " + enabled
                + ", " + hasMtMark() + "]";
    }
}
