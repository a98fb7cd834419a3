/*
 * Describes a payment outcome, with an id, a code, a message, a hint and extra text, and passes
 * between Android components as a Parcelable. MESSAGES maps result codes to string resource names,
 * which messageOf resolves to text. isSuccess treats 9000, 9001 and 9002 as success, so orders
 * still in process or only submitted count as successful.
 */
package cn.m4399.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Store the result of recharging.
 *
 */
public class PayResult implements Parcelable {

    private int id;
    private int code;
    private String message;
    private String hint;
    private String extra;

    /**
     * The shared constants resolve their texts once, when the class is initialised, and keep those
     * strings; both use id 68, like the default constructor.
     */
    public static final PayResult USER_CANCELED = new PayResult(68,
            6001, ResourceHelper.getString("m4399_rec_result_user_canclled"), null, null);
    /**
     * The repeat-order warning is placed in extra, built from the hint prefix and the tips text,
     * while hint itself is null.
     */
    public static final PayResult MARK_REPEAT = new PayResult(68,
            4002, ResourceHelper.getString("m4399_rec_result_mark_repeat"), null,
            ResourceHelper.getString("m4399_rec_sms_hint_prefix") +
                    ResourceHelper.getString("m4399_rec_result_mark_repeat_warmtips"));

    public static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(3002, "m4399_rec_result_no_network");
        MESSAGES.put(3003, "m4399_rec_result_faile_fetch_online_date");
        MESSAGES.put(9000, "m4399_rec_result_success");
        MESSAGES.put(9001, "m4399_rec_result_on_process");
        MESSAGES.put(9002, "m4399_rec_result_order_submitted_tips");
        MESSAGES.put(4009, "m4399_rec_result_order_error");
        MESSAGES.put(4000, "m4399_rec_result_system_abnormal");
        MESSAGES.put(4001, "m4399_rec_result_error_data");
        MESSAGES.put(4002, "m4399_rec_result_mark_repeat");
        MESSAGES.put(6001, "m4399_rec_result_user_canclled");
        MESSAGES.put(6002, "m4399_rec_result_failed_pay");
        MESSAGES.put(7001, "m4399_rec_result_failed_pay_online");
        MESSAGES.put(7002, "m4399_rec_result_failed_exchange_youbi");
        MESSAGES.put(7003, "m4399_rec_result_miss_result");
        MESSAGES.put(7004, "m4399_rec_result_send_sms_failed");
        MESSAGES.put(7020, "m4399_rec_result_failed_unknown");
    }

    /**
     * SparseArray.get gives null for a code with no entry; if resolving that name, or any other,
     * throws, the unknown-failure text is returned instead.
     */
    public static String messageOf(int code) {
        try {
            return ResourceHelper.getString(MESSAGES.get(code));
        } catch (Exception e) {
            return ResourceHelper.getString("m4399_rec_result_failed_unknown");
        }
    }

    public PayResult() {
        // Code -1 is not a success code, so a default result reads as not successful; the strings
        // start empty rather than null.
        id = 68;
        code = -1;
        message = "";
        hint = "";
        extra = "";
    }

    public PayResult(int id, int code, String message, String hint, String extra) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.hint = hint;
        this.extra = extra;
    }

    public PayResult(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them (id, code, message, hint, extra),
        // so the two methods must change together.
        id = parcel.readInt();
        code = parcel.readInt();
        message = parcel.readString();
        hint = parcel.readString();
        extra = parcel.readString();
    }

    public boolean isSuccess() {
        return code == 9001 || code == 9002 || code == 9000;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public int getId() {
        return id;
    }

    public String getHint() {
        return hint;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String data) {
        extra = data;
    }

    @Override
    public String toString() {
        return "Result: [" +
                code + ", " + message +
                ", " + id + ", " +
                hint + ", " + extra +
                "]";
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(hint);
        dest.writeString(extra);
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {

        @Override
        public PayResult createFromParcel(Parcel parcel) {
            return new PayResult(parcel);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
