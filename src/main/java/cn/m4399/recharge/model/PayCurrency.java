package cn.m4399.recharge.model;

public class PayCurrency {
    private String name;
    private int amount;

    public PayCurrency(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "PayCurrency: [" + name + ", " + amount + "]";
    }
}
