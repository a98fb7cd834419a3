// Stand-in for the HPay SMS pay SDK (com.arcsoft.hpay100), an outside SDK not served by any registry.
// Only the members HPayImpl uses. It never pays: every payment answers unpaid.
package com.arcsoft.hpay100;

public interface HPaySdkCallback {
    void payResult(HPaySdkResult result);
}
