package cn.m4399.common;

/**
 * By this class, the operation running in a thread can tell you the result
 * normally(positive or negative). If there were errors, they can use this class
 * to capture and give you a detail information.
 *
 * @see AsyncResult#getResult()
 * @see #getMessage()
 */
public class AsyncResult {
    /** The code to differentiate error. */
    private int mCode;
    /** Operation result, e.g., judgement, exist or not */
    private boolean mResult;
    /** Information when some errors occurred. */
    private String mMessage;

    public AsyncResult(int code, boolean result, String message) {
        mCode = code;
        mResult = result;
        mMessage = message;
    }

    /**
     * Gets operation result, which it used to differentiate judgement or
     * existence. On the other words, if you just want to get a normal executing
     * of operation, this result can easily tell you whether the operation is
     * running normally or there were errors occurred.
     *
     * @return {@code true} if it means YES of judgement or returned normally.
     */
    public boolean getResult() {
        return mResult;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AsyncResult{" +
                "mCode=" + mCode +
                ", mResult=" + mResult +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
