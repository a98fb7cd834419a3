package com.welvaren.xutils.log;

public class StackHelper {
    /**
     * The stack element of the code that called the {@link Logger} method.
     */
    public static StackTraceElement callerElement() {
        // [0] getStackTrace, [1] callerElement, [2] Logger's method, [3] its caller
        return Thread.currentThread().getStackTrace()[3];
    }
}
