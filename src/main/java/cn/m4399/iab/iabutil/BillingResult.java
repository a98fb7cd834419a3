package cn.m4399.iab.iabutil;

/**
 * Result of an in-app billing operation: 0 ok, -2 user cancelled, other codes are failures.
 */
public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BillingResult: [" + code + ", " + message + "]";
    }
}
