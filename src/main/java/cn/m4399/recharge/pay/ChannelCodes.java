/*
 * Static tables of integer channel codes, grouped into public, mutable sets that are filled in
 * static initializers when the class loads.
 */
package cn.m4399.recharge.pay;

import java.util.HashSet;

public final class ChannelCodes {

    /**
     * Mutable, and starts at -1.
     */
    public static int unlistedSmsCode = -1;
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

    /**
     * multiCardCodes and multiCardCodeSet hold the same three codes, so keep the two in step.
     */
    public static int[] multiCardCodes = new int[]{73, 74, 75};

    public static HashSet<Integer> multiCardCodeSet = new HashSet<>();

    static {
        multiCardCodeSet.add(73);
        multiCardCodeSet.add(74);
        multiCardCodeSet.add(75);
    }

    public static HashSet<Integer> cardCodes = new HashSet<>();

    static {
        // cardCodes holds the three multi-card codes plus 72 and 222.
        cardCodes.add(73);
        cardCodes.add(74);
        cardCodes.add(75);
        cardCodes.add(72);
        cardCodes.add(222);
    }

}
