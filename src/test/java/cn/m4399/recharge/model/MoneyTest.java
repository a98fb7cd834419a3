package cn.m4399.recharge.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyTest {

    /** The default amount of a channel with listed amounts is the closest listed one not below the asked one. */
    @Test
    public void nextValueTakesTheFirstListedAmountToo() {
        Money money = new Money("6,30,98");
        assertEquals(6, money.nextValue(6));
        assertEquals(6, money.nextValue(1));
        assertEquals(30, money.nextValue(7));
        assertEquals(-1, money.nextValue(99));
    }
}
