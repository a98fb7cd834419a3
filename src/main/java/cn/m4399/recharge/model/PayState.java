package cn.m4399.recharge.model;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Pay state of a history order: 1 paid, 2 failed, 3 pending.
 */
public enum PayState {
    SUCCESS(1, "m4399_rec_refresh_pay_state_success"),
    FAILED(2, "m4399_rec_refresh_pay_state_failed"),
    PROCESSING(3, "m4399_rec_refresh_pay_state_processing");

    private final int code;
    private final String label;

    PayState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static PayState fromCode(int code) {
        for (PayState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return PROCESSING;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return ResourceHelper.getString(label);
    }
}
