/*
 * Parses an amount expression once into its text and its min and max bounds, then answers lookups
 * against that text. Each query splits the stored text again and branches on whether it contains a
 * comma or a dash. Text with neither, such as a single number, makes ceilValue and nextValue
 * return -1 and isAllowed return false.
 */
package cn.m4399.recharge.model;

import android.text.TextUtils;

import cn.m4399.recharge.utils.device.StringUtils;

/**
 * The money declared by string. it just can be two format: format1: mininum-maxinum e.g.
 * 10-648. format2: num1,num2,num3 e.g. 648,98,30
 *
 */
public class Money {
    private final String expression;
    private final int min;
    private final int max;

    public Money(String amountList) {
        if (TextUtils.isEmpty(amountList)) {
            throw new IllegalArgumentException("Cannot create Money using empty string");
        }

        // Spaces are stripped, so " 10 - 648 " is stored as "10-648".
        expression = amountList.replace(" ", "");

        String[] values = expression.split(",|-");
        // maximum starts at 1, so max is never below 1; for "648,98,30" min becomes 30 and max
        // 648, and for "10-648" they are 10 and 648.
        int minimum = Integer.MAX_VALUE, maximum = 1;
        for (String s : values) {
            int v = StringUtils.parseInt(s, 0);
            minimum = minimum < v ? minimum : v;
            maximum = maximum > v ? maximum : v;
        }
        min = minimum;
        max = maximum;
    }

    public boolean hasRange() {
        return expression.contains("-");
    }

    public final int getMin() {
        return min;
    }

    public final int getMax() {
        return max;
    }

    /**
     * Return a next amount of money not smaller than the given value.
     */
    public final int ceilValue(int value) {
        // For "648,98,30" and a value of 50 the smallest listed value not below it, 98, is
        // returned, while 700 gives -1; a range returns the value itself when it lies within
        // min..max, else -1.
        int result = -1;
        if (expression.contains(",")) {
            String[] values = expression.split(",");
            for (int i = 0; i < values.length; i++) {
                int v = StringUtils.parseInt(values[i], 0);
                if (value <= v && (result == -1 || v < result)) {
                    result = v;
                }
            }
        } else if (expression.contains("-")) {
            result = value >= min && value <= max ? value : -1;
        }
        return result;
    }

    /**
     * Return a next amount of money bigger and closer than the given value.
     */
    public final int nextValue(int value) {
        // The list is walked in written order with last as the previous entry (starting at 0),
        // returning the first entry v with last < value <= v. For "30,98,648" and 50 that is 98,
        // but for "648,98,30" it is 648, so the answer relies on the list being in ascending
        // order.
        int result = -1;
        if (expression.contains(",")) {
            String[] values = expression.split(",");
            int last = 0;
            for (int i = 0; i < values.length; i++) {
                int v = StringUtils.parseInt(values[i], 0);
                if (value > last && value <= v) {
                    result = v;
                    break;
                }
                last = v;
            }
        } else if (expression.contains("-")) {
            result = value >= min && value <= max ? value : -1;
        }
        return result;
    }

    /**
     * Check Whether the given amount of money is allowed to buy.
     */
    public final boolean isAllowed(int value) {
        // An exact match against one list entry, or inclusive bounds for a range.
        boolean result = false;
        if (expression.contains(",")) {
            String[] values = expression.split(",");
            for (int i = 0; i < values.length; i++) {
                if (value == StringUtils.parseInt(values[i], 0)) {
                    result = true;
                    break;
                }
            }
        } else if (expression.contains("-")) {
            result = value >= min && value <= max;
        }
        return result;
    }

    @Override
    public String toString() {
        return expression;
    }
}
