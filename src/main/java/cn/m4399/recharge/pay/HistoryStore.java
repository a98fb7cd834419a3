/*
 * Records a user's recharge history as string properties in a FileProperties store named
 * "rec_config"/"history": a launch count, a recharge call count, the last charge type and the last
 * phone number. init must be called before any property method, because store stays null until
 * then. AppEnv.init makes this call. resultSent is kept only in memory, so it resets when the
 * process restarts.
 */
package cn.m4399.recharge.pay;

import android.content.Context;

import cn.m4399.recharge.utils.device.FileProperties;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * 此类用于用户充值历史、配置、统计信息的操作。
 */
public class HistoryStore {

    private static FileProperties store;
    private static boolean resultSent = false;

    public static void init(Context context) {
        store = new FileProperties(context, "rec_config", "history");
    }

    public static void setResultSent(boolean sent) {
        resultSent = sent;
    }

    public static boolean isResultSent() {
        return resultSent;
    }

    /**
     * 确定是否为首次调用充值计费。
     */
    public static boolean isFirstLaunch() {
        String count = getProperty("launch", null);
        // A missing count means countLaunch has never run. A count of 1 means it has run once, so
        // the launch that did the counting still reports as the first. A value that cannot be
        // parsed reads as 0, which gives false.
        return count == null || StringUtils.parseInt(count, 0) == 1;
    }

    /**
     * 统计启动次数。
     */
    public static void countLaunch() {
        String count = getProperty("launch", "0");
        // With no stored count, "0" is used, so the first call stores "1".
        setProperty("launch", String.valueOf(StringUtils.parseInt(count, 0) + 1));
    }

    /**
     * 统计充值调用次数。
     */
    public static void countTimes() {
        int count = getTimes() + 1;
        setProperty("times", String.valueOf(count));
    }

    public static int getTimes() {
        String count = getProperty("times", null);
        // A missing count gives 0, so the first countTimes stores "1".
        if (count != null) return StringUtils.parseInt(count, 0);
        return 0;
    }

    /**
     * 记录最后计费的类型。
     */
    public static void setType(int type) {
        setProperty("type", String.valueOf(type));
    }

    public static int getType() {
        String type = getProperty("type", null);
        // Type 68 is returned both when nothing is stored and when the stored text cannot be
        // parsed.
        if (type != null) return StringUtils.parseInt(type, 68);
        return 68;
    }

    /**
     * 记录最后一次计费时使用的手机号码。
     */
    public static void setPhone(String phone) {
        // String.valueOf turns a null phone into the text "null", and that text is what gets
        // stored.
        setProperty("phone", String.valueOf(phone));
    }

    public static String getPhone() {
        String phone = getProperty("phone", "");
        return phone != null ? phone : "";
    }

    private static String getProperty(String key, String defaultValue) {
        return store.getProperty(key, defaultValue);
    }

    private static void setProperty(String key, String value) {
        store.setProperty(key, value);
    }

}
