package com.welvaren.xutils.log;

public class StackHelper {
    /**
     * The stack element of the code that called the {@link Logger} method.
     */
    public static StackTraceElement callerElement() {
        // [0] callerElement, [1] Logger's method, [2] its caller (a Throwable's trace has no VM frames above)
        return new Throwable().getStackTrace()[2];
    }
}
