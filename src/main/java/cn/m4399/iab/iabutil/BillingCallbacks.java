package cn.m4399.iab.iabutil;

/**
 * Callbacks of the security-payment module: upgrade, service connection and purchase.
 */
public class BillingCallbacks {

    public interface UpgradeCallback {
        void onUpgradeResult(BillingResult result);
    }

    public interface ConnectCallback {
        void onConnectResult(BillingResult result);
    }

    public interface PurchaseCallback {
        void onPurchaseResult(BillingResult result);
    }
}
