/*
 * Keeps a static registry of HTTP callbacks that have started and not yet finished, so cancelAll
 * can flag all of them as cancelled at once. Entries are added in onStart and removed in onSuccess
 * or onFailure. Cancelling only sets a flag, which subclasses read through isCancelled.
 */
package com.welvaren.tempaccount.login.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class TrackedRequest extends com.welvaren.xutils.http.callback.RequestCallBack {

    /**
     * Shared by all instances and not synchronised; register rejects nulls and duplicates.
     */
    private static ArrayList activeRequests = new ArrayList();
    private boolean cancelled = false;

    private static void register(TrackedRequest entry) {
        try {
            if ((entry == null) || (activeRequests.contains(entry))) {
                return;
            }

            activeRequests.add(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAll() {
        Iterator it = activeRequests.iterator();

        while (it.hasNext()) {
            TrackedRequest entry = (TrackedRequest) it.next();

            if (entry != null) {
                entry.cancel();
            }
        }

        // Cleared after flagging, so a request that finishes later is no longer listed and its
        // unregister does nothing.
        activeRequests.clear();
    }

    private static void unregister(TrackedRequest entry) {
        try {
            if ((entry == null) || (!activeRequests.contains(entry))) {
                return;
            }

            activeRequests.remove(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        TrackedRequest.register(this);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    /**
     * Subclasses that override onSuccess or onFailure must call super, or their entry stays listed
     * until the next cancelAll.
     */
    @Override
    public void onSuccess(ResponseInfo response) {
        TrackedRequest.unregister(this);
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        TrackedRequest.unregister(this);
    }

    public void logError(String logText, HttpException exception, String msg) {
        exception.printStackTrace();
    }

    public void onResponse(String requestId, ResponseInfo response) {
    }

    public void cancel() {
        this.cancelled = true;
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }
}
