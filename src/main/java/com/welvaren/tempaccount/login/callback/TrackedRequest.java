package com.welvaren.tempaccount.login.callback;

import com.welvaren.xutils.c.i;

import java.util.ArrayList;
import java.util.Iterator;

public class TrackedRequest extends com.welvaren.xutils.c.a.d {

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
    public void a() {
        super.a();

        TrackedRequest.register(this);
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
    }

    @Override
    public void a(i response) {
        TrackedRequest.unregister(this);
    }

    @Override
    public void a(com.welvaren.xutils.b.b exception, String msg) {
        TrackedRequest.unregister(this);
    }

    public void logError(String logText, com.welvaren.xutils.b.b exception, String msg) {
        exception.printStackTrace();
    }

    public void onResponse(String requestId, i response) {
    }

    public void cancel() {
        this.cancelled = true;
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }
}
