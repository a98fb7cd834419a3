/*
 * Records one payment order: its user, game, server, channel, pay mark, money, subject, time and
 * order number as strings, plus a PayState. toArray lays the fields out in the same order as the
 * twelve-argument constructor's parameters, so a stored row maps back onto that constructor
 * position by position.
 */
package cn.m4399.recharge.model;

/**
 * History order information.
 */
public final class HistoryOrder {
    private String uid, userName; // User info who charges.
    private String gameName;
    private String gameUnion;
    private String server;
    private String channelType; // User choosed channel type while paying.

    private String payMark;
    private String money;
    private String subject;
    private String payTime, payOrder;

    private PayState state;// Pay state of order.

    public HistoryOrder() {
    }

    public HistoryOrder(String uid, String uname, String gname, String gunion, String server,
            String ctype, String mark, String money, String subject, String porder, int stateCode) {
        this.uid = uid;
        this.userName = uname;
        this.gameName = gname;
        this.gameUnion = gunion;
        this.server = server;
        this.channelType = ctype;

        this.payMark = mark;
        this.money = money;
        this.subject = subject;
        // payTime defaults to the current epoch milliseconds as a decimal string; the longer
        // constructor then overwrites it with the stored time.
        this.payTime = String.valueOf(System.currentTimeMillis());

        this.payOrder = porder;
        // The numeric code is turned into a PayState here, and toArray turns it back through
        // getCode.
        this.state = PayState.fromCode(stateCode);
    }

    public HistoryOrder(String uid, String uname, String gname, String gunion, String server,
            String ctype, String mark, String money, String subject, String ptime, String porder,
            int stateCode) {
        this(uid, uname, gname, gunion, server, ctype, mark, money, subject, porder, stateCode);

        this.payTime = ptime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public PayState getState() {
        return state;
    }

    public Object[] toArray() {
        // Twelve entries, with payTime at index 9 and the state code last; state.getCode() is
        // called, so the state must be set.
        return new Object[]{uid, userName, gameName, gameUnion, server, channelType, payMark,
                money, subject, payTime, payOrder, state.getCode()};
    }

    @Override
    public String toString() {
        return "HistoryOrder [uid=" + uid + ", uname=" + userName + ", gname=" + gameName + ", gunion="
                + gameUnion + ", server=" + server + ", ctype=" + channelType + ", mark="
                + payMark + ", money=" + money + ", subject=" + subject + ", ptime=" + payTime
                + ", porder=" + payOrder + ", state=" + state + "]";
    }
}
