/*
 * Holds one coupon read from a query reply: its game, serial, face amount, spend limit, lock flag
 * and expiry time. parse fills it from JSON; the available flag is left for CouponHelper, in the
 * same package, to set.
 */
package cn.m4399.recharge.model;

import java.util.Calendar;

import org.json.JSONObject;

import cn.m4399.recharge.utils.device.TimeUtils;
import cn.m4399.recharge.utils.device.ResourceHelper;

public final class CouponInfo {
    private String gameKey;
    private String gameName;
    private String serial;
    private int amount = 0;
    private long took;
    private long expired;
    private int limit;
    private boolean locked;
    /**
     * Package-visible so CouponHelper can write it; false until it is set there.
     */
    protected boolean available;


    public static CouponInfo parse(JSONObject coupon) {
        CouponInfo info = new CouponInfo();
        // A null object gives bare defaults: null strings, amount, limit and expiry 0, and not
        // locked; an expiry of 0 makes isExpired true.
        if (coupon != null) {
            info.gameKey = coupon.optString("game_key", "");
            info.gameName = coupon.optString("game_name", "");
            info.serial = coupon.optString("coupon_id", "");
            info.amount = coupon.optInt("coupon_amount", 0);
            info.took = coupon.optLong("coupon_took", 0);
            info.expired = coupon.optLong("coupon_expired", 0);
            // Missing keys in a present object give empty strings, amount 0, limit -1, and locked
            // true, so a coupon without a lock flag is never available.
            info.limit = coupon.optInt("coupon_limit", -1);
            info.locked = coupon.optBoolean("coupon_locked", true);
        }

        return info;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameName() {
        return gameName;
    }

    public String getSerial() {
        return serial;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Get date string in format date.
     *
     * @return the formatted expire date, without the current year.
     */
    public String getExpireDate() {
        // expired is multiplied by 1000 to give milliseconds and formatted with the date pattern
        // from resources.
        String date = TimeUtils.formatTime(expired * 1000,
                ResourceHelper.getString("m4399_ope_coupon_date_format"));

        // The prefix is the current calendar year followed by the year-separator text from
        // resources.
        String year = Calendar.getInstance().get(Calendar.YEAR) +
                ResourceHelper.getString("m4399_ope_coupon_date_year_split");

        // Omit the current year.
        if (date.startsWith(year)) {
            // replace removes every occurrence of that prefix in the text, not only the leading
            // one.
            date = date.replace(year, "");
        }

        return date;
    }

    /**
     * Check Whether the coupon expired or not.
     *
     * @return If the time stamp now is beyond the expire date, return true and vice versa.
     */
    public boolean isExpired() {
        // expired is in seconds.
        return System.currentTimeMillis() >= expired * 1000;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "(" +
                "mGamekey='" + gameKey + '\'' +
                ", mGameName='" + gameName + '\'' +
                ", mSerial='" + serial + '\'' +
                ", mAmount=" + amount +
                ", mTook='" + took + '\'' +
                ", mExpired='" + expired + '\'' +
                ", mLimit=" + limit +
                ", mLocked=" + locked +
                ", mAvailable=" + available +
                ')';
    }
}
