/*
 * Groups model-layer checked exceptions; ModelException carries only a message.
 */
package cn.m4399.recharge.model;

public class ModelErrors {

    public static class ModelException extends Exception {
        public ModelException(String message) {
            super(message);
        }
    }
}
