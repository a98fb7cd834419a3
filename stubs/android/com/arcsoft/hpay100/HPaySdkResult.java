// Stand-in for the HPay SMS pay SDK (com.arcsoft.hpay100), an outside SDK not served by any registry.
// Only the members HPayImpl uses. It never pays: every payment answers unpaid.
package com.arcsoft.hpay100;

public class HPaySdkResult {
    private final int payStatus;
    private final boolean query;
    private final String failedMsg;

    /**
     * @param payStatus 1 success, 2 failure, 3 cancelled
     * @param query     whether the result was queried from the operator
     */
    public HPaySdkResult(int payStatus, boolean query, String failedMsg) {
        this.payStatus = payStatus;
        this.query = query;
        this.failedMsg = failedMsg;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public boolean getQuery() {
        return query;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    @Override
    public String toString() {
        return "HPaySdkResult: [" + payStatus + ", " + query + ", " + failedMsg + "]";
    }
}
