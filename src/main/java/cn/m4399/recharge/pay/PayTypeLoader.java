package cn.m4399.recharge.pay;

import android.util.SparseArray;
import android.util.Xml;

import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayTypeInfo;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The class that loads paying information.
 */
public class PayTypeLoader {
    /**
     * All pay types, keyed by type id.
     */
    private static SparseArray<PayChannel> payTypes;

    /**
     * Each new loader replaces the shared static map, so channels loaded through an earlier
     * instance are dropped.
     */
    public PayTypeLoader() {
        payTypes = new SparseArray<PayChannel>();
    }

    /**
     * Online data must be parsed first, because the local XML only fills in channels it can find
     * in the map. Both steps always run, and the result is true only if both succeed.
     */
    public boolean loadAll(JSONObject data) {
        if (payTypes == null) {
            payTypes = new SparseArray<PayChannel>();
        }

        boolean r1 = parseOnlineJson(data);
        boolean r2 = loadLocalConfig();
        return r1 && r2;
    }

    /**
     * Get pay type info
     *
     * @return if load pay info successful
     */
    private boolean parseOnlineJson(JSONObject json) {
        boolean ok = false;
        try {
            Iterator<String> it = json.keys();
            int tid;
            while (it.hasNext()) {
                String key = it.next();
                Logger.verbose(json.optJSONObject(key));
                // Null entries and the key "71" are never stored.
                if (!json.isNull(key) && !key.equals("71")) {
                    // A key that is not a number is stored under -1.
                    tid = StringUtils.parseInt(key, -1);
                    // Skip trade channels other than the primary sms one
                    if (ChannelCodes.tradeCodes.contains(tid) && tid != PayConfig.getInstance().getPrimarySms()) {
                        continue;
                    }

                    JSONObject item = json.optJSONObject(key);
                    PayTypeInfo typeInfo = new PayTypeInfo(item);
                    PayChannel payType = new PayChannel(key, typeInfo);
                    payTypes.put(tid, payType);
                }
            }
            // Reached only if the whole loop ran. Entries put before an exception stay in the map
            // even though false is returned.
            ok = true;
        } catch (Exception e) {
            Logger.error("Load recharging online sdk error: " + e.getMessage());
        }
        return ok;
    }

    /**
     * Get pay type local info
     *
     * @return if load pay info successful
     */
    private boolean loadLocalConfig() {
        boolean ok = false;
        // This is opened outside the try, so a missing raw resource throws out of loadAll instead
        // of returning false.
        InputStream in = AppEnv.getAppContext().getResources()
                .openRawResource(getConfigResId());
        XmlPullParser parser = Xml.newPullParser();// create a new xml parser
        try {
            parser.setInput(in, "UTF-8");
        } catch (XmlPullParserException e) {
            Logger.error("Creat Xml pull paser error: " + e.getMessage());
            close(in);
            return false;
        } catch (Throwable e) {
            close(in);
            return false;
        }

        int event = -1;
        String name;
        String tid;
        PayChannel current = null;
        try {
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is only used in the START_TAG branch.
                name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("paytype")) {
                            tid = parser.getAttributeValue("", "id");
                            // An id of "-1" in the XML stands for ChannelCodes.unlistedSmsCode
                            // when that code is set.
                            if ("-1".equals(tid) && ChannelCodes.unlistedSmsCode != -1) {
                                current = getPayType(ChannelCodes.unlistedSmsCode);
                            } else {
                                current = findPayType(tid);
                            }
                            // An id not in the map gets a fresh channel so the child tags below
                            // have a target. That channel is not put into payTypes.
                            if (current == null) {
                                current = new PayChannel(tid, new PayTypeInfo());
                            }
                        } else if (name.equalsIgnoreCase("shortname")) {
                            // Child tags assume a paytype tag came first. Otherwise current is
                            // null, the exception is caught, and false is returned.
                            current.info.shortName = ResourceHelper.getString(parser.nextText());
                        } else if (name.equalsIgnoreCase("unit")) {
                            current.info.unit = ResourceHelper.getString(parser.nextText());
                        } else if (name.equalsIgnoreCase("page")) {
                            String pageDes = parser.getAttributeValue("", "title");
                            current.info.title = ResourceHelper.getString(pageDes);
                        } else if (name.equalsIgnoreCase("instructiron")) {
                            String link = parser.getAttributeValue("", "insLink");
                            String linkTip = parser.getAttributeValue("", "insTitle");
                            current.info.instructionMessage = ResourceHelper.getString(link);
                            current.info.instructionTitle = ResourceHelper.getString(linkTip);
                        }
                        break;
                }
                event = parser.next();
            }
            ok = true;
        } catch (Exception e) {
            Logger.error("Load recharging local config error: " + e.getMessage());
        } finally {
            close(in);
        }
        return ok;
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    private int getConfigResId() {
        return ResourceHelper.getResourceId("m4399_rec_paytype", "raw");
    }

    /**
     * Needs payTypes to exist, so the constructor or loadAll must have run first. A channel is
     * available when the amount is supported directly. Otherwise it is available only if excess is
     * allowed and isSupported accepts the amount.
     */
    public static void refreshAvailability(String amount) {
        boolean all = RechargeSettings.getInstance().isSupportExcess();

        for (int i = 0; i < payTypes.size(); ++i) {
            PayChannel pay = payTypes.valueAt(i);
            if (pay == null) {
                continue;
            }
            pay.setAvailable(pay.isAmountSupported(amount) ? true : all ? isSupported(amount, pay.info.amountList)
                            : false);
        }
    }

    /**
     * Unlike refreshAvailability, only an exact amount match makes a channel available.
     */
    public static void refreshByAmount(int amount) {
        for (int i = 0; i < payTypes.size(); ++i) {
            PayChannel ptype = payTypes.valueAt(i);
            if (ptype == null) {
                continue;
            }
            ptype.setAvailable(ptype.isAmountMatched(amount));
        }
    }

    /**
     * Judge if username satisfy one of pay access's range
     *
     * @param start first value of uname
     * @param supportRange One part of payTypesInfo
     * @return if satisfy
     */

    private static boolean isSupported(String start, String supportRange) {
        // Only the largest bound counts; lower bounds and gaps are not checked. With "10-50,100",
        // "80" and "5" both pass, while "150" and "0" fail. A start that is not a number becomes 1
        // and always passes. Range parts that are not numbers count as 1.
        int startNumber = StringUtils.parseInt(start, 1);
        String[] ranges = supportRange.split(",|-");
        int maxEnd = 1;
        for (int i = 0; i < ranges.length; i++) {
            int tempEnd = StringUtils.parseInt(ranges[i], 1);
            if (tempEnd > maxEnd) {
                maxEnd = tempEnd;
            }
        }
        if (startNumber <= maxEnd && startNumber >= 1) {
            return true;
        } else {
            return false;
        }
    }

    public static PayChannel getPayType(int tid) {
        return payTypes.get(tid);
    }

    /**
     * A tid that is not a number looks up key -1. The result is null when the id is absent.
     */
    public static PayChannel findPayType(String tid) {
        int i = StringUtils.parseInt(tid, -1);
        return payTypes.get(i, null);
    }
}
