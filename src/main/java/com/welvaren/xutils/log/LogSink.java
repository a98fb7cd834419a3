package com.welvaren.xutils.log;

/**
 * Where {@link Logger} writes when one is set, instead of android.util.Log.
 */
public interface LogSink {
    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);

    void warn(String tag, Throwable t);
}
