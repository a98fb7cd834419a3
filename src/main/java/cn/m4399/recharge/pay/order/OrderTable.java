/*
 * Gives the order table name: "porder_" plus the game union read from RechargeSettings when the
 * class loads.
 */
package cn.m4399.recharge.pay.order;

import android.provider.BaseColumns;

import cn.m4399.recharge.RechargeSettings;

/**
 * Orders record
 */
public final class OrderTable implements BaseColumns {

    public static final String tableName;
    static {
        tableName = "porder_" + RechargeSettings.getInstance().getGameUnion();
    }
}
