/*
 * Builds a static SparseArray of PayIcon keyed by "sdk_rank" from pay-settings JSON. Channels that
 * share a rank are merged into one icon. filterEnabled then derives enabledIcons: the enabled
 * icons renumbered from 0 in ascending rank order. refreshAvailability and refreshByAmount
 * re-check each icon against an amount and rebuild that list. Both arrays are static, so every
 * instance and static call shares them.
 */
package cn.m4399.recharge.pay;

import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class PayIconStore {

    private static SparseArray<PayIcon> payIcons;
    private static SparseArray<PayIcon> enabledIcons;

    /**
     * Adds to whatever payIcons already holds. Construction clears it.
     */
    public boolean load(JSONObject paySettingsJson) {
		/* 初始化渠道集合 */
        if (payIcons == null) payIcons = new SparseArray<PayIcon>();

        boolean loadResult = true;
        try {
            for (Iterator iterator = paySettingsJson.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();

                // The entry keyed "71" is always skipped.
                if (key.equals("71"))
                    continue;

                // A key that is not numeric throws here. The catch below ends the loop, keeps the
                // entries already added and makes load return false.
                int type = Integer.parseInt(key);
                JSONObject settingJson = paySettingsJson.optJSONObject(key);
                int rank = settingJson.optInt("sdk_rank");

                // 短信计费通道仅展示主短信通道。
                if (settingJson.optInt("sdk_pay_type") == 3
                        && type != PayConfig.getInstance().getPrimarySms())
                    continue;

				/* 如果已存在相同排序值的元素，则为其追加通道。 */
                if (payIcons.get(rank, null) != null) {
					/* 追加通道 */
                    String shutdown = settingJson.has("shutdown") && settingJson.isNull("shutdown") ?
                            String.format(ResourceHelper.getString("m4399_rec_mt_title"),
                                    settingJson.optString("name"))
                            : settingJson.optString("shutdown");
                    payIcons.get(rank).addChannel(type,
                            settingJson.optString("sdk_allow_money"), shutdown);
                } else payIcons.put(rank, new PayIcon(type, settingJson));
            }
        } catch (Exception e) {
            loadResult = false;
            Logger.error("Stuff PayIcoVector error: " + e.getMessage());
        }

        /* 加载完成后，过滤、排序计费通道。 */
        filterEnabled();
        logIcons();

        return loadResult;
    }

    private static void filterEnabled() {
        SparseArray<PayIcon> vector = new SparseArray<PayIcon>();
        int n = 0;
        PayIcon payIcon;
        // SparseArray iterates keys in ascending order. So if enabled ranks 9, 2 and 5 exist,
        // positions 0, 1 and 2 hold ranks 2, 5 and 9.
        for (int i = 0; i < payIcons.size(); i++) {
            if ((payIcon = payIcons.valueAt(i)) != null && payIcon.enabled) {
                vector.put(n++, payIcon);
            }
        }

        enabledIcons = vector;
    }

    public static SparseArray<PayIcon> refreshAvailability(String amount) {
        // Returns null until load or the constructor has created the array.
        if (payIcons == null) return null;

        PayIcon payIcon;
        boolean support = RechargeSettings.getInstance().isSupportExcess();
        for (int i = 0; i < payIcons.size(); i++) {
            if ((payIcon = payIcons.valueAt(i)) != null) {
                // An amount inside the allowed range enables the icon. Outside it, the icon is
                // enabled only when excess amounts are supported and the amount does not exceed
                // the largest allowed number.
                if (StringUtils.matchesRange(amount, payIcon.allowMoney))
                    payIcon.setEnabled(true);
                else
                    payIcon.setEnabled(support ?
                            isAmountWithinLimit(amount, payIcon.allowMoney) : false);
            }
        }

        filterEnabled();
        return enabledIcons;
    }

    public static SparseArray<PayIcon> refreshByAmount(int amount) {
        if (payIcons == null) return null;

        PayIcon payIcon;

        for (int i = 0; i < payIcons.size(); i++) {
            if ((payIcon = payIcons.valueAt(i)) != null) {
                // Unlike refreshAvailability, this ignores the excess-amount setting.
                payIcon.setEnabled(StringUtils.matchesRange(
                        String.valueOf(amount), payIcon.allowMoney));
            }
        }

        filterEnabled();
        return enabledIcons;
    }

    private static boolean isAmountWithinLimit(String number, String allowed) {
        boolean within = false;
        if (allowed != null) {
            // Splits on commas and hyphens and keeps the largest number. For example, "10,50-100"
            // gives 10, 50 and 100, so the maximum is 100 and an amount of "80" is within the
            // limit.
            String[] grade = allowed.split(",|-");
            int r, max = -1;
            for (int l = grade.length; l > 0; l--) {
                r = StringUtils.parseInt(grade[l - 1], 0);
                max = max <= r ? r : max;
            }

            // An amount that cannot be parsed counts as 1, and a part that cannot be parsed counts
            // as 0.
            within = StringUtils.parseInt(number, 1) <= max;
        }
        return within;
    }

    public void logIcons() {
        for (int i = 0; i < payIcons.size(); i++)
            Logger.verbose(i + ": " + payIcons.valueAt(i));
    }

    /**
     * Because payIcons is static, constructing an instance discards the icons from every earlier
     * load.
     */
    public PayIconStore() {
        payIcons = new SparseArray<PayIcon>();
    }

}
