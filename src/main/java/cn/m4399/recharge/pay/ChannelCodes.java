package cn.m4399.recharge.pay;

import java.util.HashSet;

public final class ChannelCodes {

    public static int noValue = -1;
    public static final int CARD_WAWA = 119;
    public static HashSet<Integer> tradeCodes = new HashSet<>();

    static {
        tradeCodes.add(79);
        tradeCodes.add(86);
        tradeCodes.add(80);
        tradeCodes.add(116);
        tradeCodes.add(118);
        tradeCodes.add(117);
    }

    public static int[] codeArray = new int[]{73, 74, 75};

    public static HashSet<Integer> codeSetA = new HashSet<>();

    static {
        codeSetA.add(73);
        codeSetA.add(74);
        codeSetA.add(75);
    }

    public static HashSet<Integer> codeSetB = new HashSet<>();

    static {
        codeSetB.add(73);
        codeSetB.add(74);
        codeSetB.add(75);
        codeSetB.add(72);
        codeSetB.add(222);
    }

}
