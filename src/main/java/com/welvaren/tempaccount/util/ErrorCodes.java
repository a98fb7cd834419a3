/*
 * Folds raw codes from the login steps into a smaller set of result codes, returning -5 for any
 * code not listed.
 */
package com.welvaren.tempaccount.util;

public class ErrorCodes {

    /**
     * An input of -5 maps to -6, e.g. mapErrorCode(-5) is -6 while mapErrorCode(-7) is -5.
     */
    public static int mapErrorCode(int code) {
        int resultCode = -5;

        switch (code) {
            case -2:
                resultCode = -2;
                break;
            case -20:
                resultCode = -3;
                break;
            case -41:
            case -22:
            case -21:
            case -31:
            case -6:
                resultCode = -4;
                break;
            case -1:
                resultCode = -1;
                break;
            case -5:
                resultCode = -6;
                break;
        }

        return resultCode;
    }
}
