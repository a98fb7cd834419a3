package cn.m4399.recharge.model;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import cn.m4399.common.ResponseCallback;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * The order being paid: the game's parameters, the amount, the coupon and the card to pay with.
 */
public class PayOrder {
    private static PayOrder instance;

    private String uid;
    private String token;
    private String userName;
    private String server;
    private String payMark;
    private String subject;
    private String jelock;

    // The amount the game asks for, and the amount to pay
    private int rawMoney;
    private String money;

    private CouponHelper couponHelper = new CouponHelper();
    private boolean couponUsed = true;

    private String serial;
    private String password;

    public static synchronized PayOrder getInstance() {
        if (instance == null) {
            instance = new PayOrder();
        }
        return instance;
    }

    /**
     * Keys: token, uid, uname, server, mark, subject, je, jelock.
     */
    public PayOrder setParams(HashMap<String, String> params) {
        uid = params.get("uid");
        token = params.get("token");
        userName = params.get("uname");
        server = params.get("server");
        payMark = params.get("mark");
        subject = params.get("subject");
        jelock = params.get("jelock");
        rawMoney = StringUtils.parseInt(params.get("je"), 0);
        return this;
    }

    /**
     * Starts a new order: the amount to pay is the asked one, no coupon nor card chosen.
     */
    public PayOrder create() {
        money = String.valueOf(rawMoney);
        couponHelper = new CouponHelper();
        couponUsed = true;
        serial = null;
        password = null;
        Logger.verbose("Create order: " + this);
        return this;
    }

    /**
     * Submits the order: queries the user's coupons usable for it.
     */
    public void submit(ResponseCallback callback, CouponHelper.CouponChecker checker) {
        couponHelper.queryCoupons(callback, checker);
    }

    public PayOrder copy() {
        PayOrder order = new PayOrder();
        order.uid = uid;
        order.token = token;
        order.userName = userName;
        order.server = server;
        order.payMark = payMark;
        order.subject = subject;
        order.jelock = jelock;
        order.rawMoney = rawMoney;
        order.money = money;
        order.couponHelper = couponHelper.copy();
        order.couponUsed = couponUsed;
        order.serial = serial;
        order.password = password;
        return order;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getServer() {
        return server;
    }

    public String getPayMark() {
        return payMark;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRoleInfo() {
        return ResourceHelper.getString("m4399_rec_acount") + userName;
    }

    public int getRawMoney() {
        return rawMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiscountedMoney() {
        int discount = isCouponUsed() ? getCoupon().getAmount() : 0;
        return String.valueOf(StringUtils.parseInt(money, 0) - discount);
    }

    public String getSumText() {
        return isCouponUsed() ? getDiscountedMoney() : money;
    }

    /**
     * The amount may not be changed unless the game allows paying more (jelock "1").
     */
    public boolean isFixedMoney() {
        return !"1".equals(jelock);
    }

    /**
     * The game gave no amount for the order.
     */
    public boolean isUnregistered() {
        return rawMoney <= 0;
    }

    public CouponHelper getCouponHelper() {
        return couponHelper;
    }

    /**
     * @return the chosen coupon, or a coupon of no amount when none is chosen.
     */
    public CouponInfo getCoupon() {
        int index = couponHelper.getUsingIndex();
        if (index > -1 && index < couponHelper.getCouponList().size()) {
            return couponHelper.getUsingCoupon();
        }
        return CouponInfo.parse(null);
    }

    public boolean isCouponUsed() {
        return couponUsed && couponHelper.isUsingAvailable();
    }

    public void setCouponUsed(boolean used) {
        couponUsed = used;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Signs the order for the pay channel (sdk_sign).
     */
    public String encode(String channel) {
        String name = userName;
        try {
            name = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.wtf("URLEncode error: %s", e.getMessage());
        }
        String text = RechargeSettings.getInstance().getGameUnion() + channel + money + payMark
                + uid + name + token;
        return StringUtils.md5(Base64.encodeToString(text.getBytes(), 10)).substring(8, 24);
    }

    public HistoryOrder toHistoryOrder(String payId, String porder) {
        return new HistoryOrder(uid, userName, RechargeSettings.getInstance().getGameName(),
                RechargeSettings.getInstance().getGameUnion(), server, payId, payMark, money,
                subject, porder, 3);
    }

    @Override
    public String toString() {
        return "PayOrder: [uid=" + uid + ", uname=" + userName + ", server=" + server
                + ", mark=" + payMark + ", subject=" + subject + ", je=" + rawMoney
                + ", money=" + money + ", jelock=" + jelock + "]";
    }
}
