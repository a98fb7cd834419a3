/*
 * A static logger that tags each message with the caller's simple class name, method and line
 * number, with an optional prefix. It sends the message to the pluggable sink or, when none is
 * set, to Android's Log. Per-level flags turn each level off.
 */
package com.welvaren.xutils.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    /**
     * When this is null, output goes to android.util.Log.
     */
    public static LogSink sink = null;
    public static String tagPrefix = "";
    public static boolean traceEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean warnEnabled=true;
    public static boolean verboseEnabled = true;

    private static String formatLocation(StackTraceElement elem) {

        String cls = elem.getClassName();
        // Strips the package, so "a.b.Foo" becomes "Foo". A name with no dot gives lastIndexOf -1
        // and is kept whole.
        cls = cls.substring(cls.lastIndexOf(".") + 1);
        String name = String.format("%s.%s(L:%d)", cls, elem.getMethodName(),
                elem.getLineNumber());
        // A null or empty prefix leaves the tag unchanged; the prefix "App" gives
        // "App:Foo.run(L:42)".
        if (!TextUtils.isEmpty(tagPrefix))
            name = tagPrefix + ":" + name;
        return name;
    }

    public static void error(String msg){
        if(!errorEnabled) return;
        StackTraceElement loc = StackHelper.callerElement();
        String tag = formatLocation(loc);
        if(sink != null)
            sink.error(tag, msg);
        else Log.e(tag, msg);
    }

    public static void error(String msg, Throwable t){
        if(!errorEnabled) return;
        StackTraceElement loc = StackHelper.callerElement();
        String tag = formatLocation(loc);
        if(sink != null)
            sink.error(tag, msg, t);
        else Log.e(tag, msg, t);
    }

    /**
     * Only the throwable is logged here, with no message.
     */
    public static void warn(Throwable t){
        if(!warnEnabled) return;
        StackTraceElement loc = StackHelper.callerElement();
        String tag = formatLocation(loc);
        if(sink != null)
            sink.warn(tag, t);
        else Log.w(tag, t);
    }
}
