/*
 * Keeps the current user's coupon list, fetched from a coupon-info endpoint, and tracks which
 * coupon a payment uses through usingIndex. queryCoupons clears the list and posts the request. On
 * a code-100 reply it fills the list, setting each coupon's available flag from the game key, the
 * caller's CouponChecker, the lock flag and expiry. findBestCoupon and refreshAvailability rescan
 * that list when the pay value or channel changes, and setUsingIndex stores the chosen index.
 * lockCoupon and unlockCoupon post signed requests for the order's coupon, but only while
 * isUsingAvailable holds. Outcomes reach callers as AsyncResult codes: 100 or 101 for success, 90
 * or 21 for failure.
 */
package cn.m4399.recharge.model;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.pay.PayTypeLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.SdkSecurity;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponHelper {

    /**
     * Help-page address taken from result.coupon_url in each query reply that carries a result
     * object; empty until then, or when the field is absent.
     */
    private String couponUrl = "";

    /**
     * The index of coupon to use.
     *
     * <pre>
     * (-3): some coupon is available.
     * (-2, -1): no coupon in use.
     * (> -1): index of coupon to use.
     * </pre>
     */
    private int usingIndex = -1;
    /**
     * Refilled by queryCoupons; copy hands this same list object to the new helper, so a later
     * query through either helper clears and refills both.
     */
    private ArrayList<CouponInfo> couponList = new ArrayList<CouponInfo>();

    /**
     * Reports through callback with 100 when the list was filled, 101 (still success, no coupons)
     * when the server answers 101, and 90 with failure for a missing result object, any other
     * code, or a transport error.
     */
    public void queryCoupons(final ResponseCallback callback, CouponChecker checker) {
        // An index of 0 or more points into the list that is about to be cleared, so it falls back
        // to -1; the flags -2 and -3 are kept as they are.
        if (usingIndex > -1) {
            usingIndex = -1;
        }

        // Clear old data.
        couponList.clear();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("device", SdkContext.getInstance().buildParamsWithUser());
        params.put("state", SdkContext.getInstance().getUserInfo().getState());

        Logger.verbose("Query coupon: [%s, %s]", "http://api.example/openapi/coupon-info.html", params.toString());

        client.post("http://api.example/openapi/coupon-info.html", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.verbose("Request to query coupon, onSuccess: [ statusCode=" + statusCode
                        + ", response=" + response + "]");

                // Without a result object the reply can supply neither URL nor list, so it is
                // reported as failure 90 with the localized query-error text.
                if (null == response || response.isNull("result")) {
                    callback.onResult(new AsyncResult(
                            90, false,
                            ResourceHelper.getString("m4399_rec_coupon_query_exception")));
                    return;
                }

                // The URL is stored before the code is checked, so it is updated even when the
                // code is 101 or an error code.
                couponUrl = response.optJSONObject("result")
                        .optString("coupon_url", "");

                // A missing code reads as 101, which the branch below reports as success with an
                // empty list.
                int code = response.optInt("code", 101);
                String message = response.optString("message", "");
                AsyncResult result;

                if (code == 100) {
                    JSONArray coupons = response.optJSONObject("result")
                            .optJSONArray("coupon_list");

                    for (int i = 0; i < coupons.length(); ++i) {
                        CouponInfo info = CouponInfo.parse(coupons.optJSONObject(i));
                        // A coupon is usable only if it belongs to the current game, the checker
                        // accepts its (limit, amount) pair, it is not locked, and its expiry has
                        // not passed; every coupon is stored, usable or not.
                        info.available = SdkContext.getInstance().getGameInfo()
                                .getGameKey().equals(info.getGameKey()) &&
                                checker.check(info.getLimit(), info.getAmount()) &&
                                !info.isLocked() && !info.isExpired();

                        if (info.isAvailable()) {
                            // Any usable coupon marks the helper with -3, meaning a coupon could
                            // be picked; usingIndex is not pointed at a particular coupon here.
                            usingIndex = -3;
                        }

                        couponList.add(info);
                    }

                    result = new AsyncResult(100, true, message);
                } else if (code == 101) {
                    result = new AsyncResult(101, true, message);
                } else {
                    result = new AsyncResult(
                            90, false, message);
                }

                callback.onResult(result);
            }

            // The library calls this overload when the error body parses as a JSON object and the
            // next one when it is plain text; both report failure 90.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.verbose("Request to query coupon, onFailure: [ statusCode=" + statusCode
                        + ", errorResponse=" + errorResponse + "]");

                callback.onResult(new AsyncResult(
                        90, false,
                        ResourceHelper.getString("m4399_rec_coupon_query_exception")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.verbose("Request to query coupon, onFailure: [ statusCode=" + statusCode +
                        ", responseString=" + responseString + "]");

                callback.onResult(new AsyncResult(
                        90, false,
                        ResourceHelper.getString("m4399_rec_coupon_query_exception")));
            }
        });
    }

    /**
     * Locks the order's coupon on the server before paying. With no usable coupon selected it
     * reports 101 as success with an empty message, so a caller can go on as if nothing needed
     * locking. The availability check uses this helper's usingIndex and list, while serial and
     * amount are read from payOrder's coupon.
     */
    public void lockCoupon(PayOrder payOrder, final ResponseCallback callback) {
        if (!isUsingAvailable()) {
            callback.onResult(new AsyncResult(101, true, ""));
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String state = SdkContext.getInstance().getUserInfo().getState();
        String gameKey = SdkContext.getInstance().getGameInfo().getGameKey();
        CouponInfo usingCoupon = payOrder.getCoupon();

        params.put("state", state);
        params.put("device", SdkContext.getInstance().buildParamsWithUser());

        params.put("game_key", gameKey);
        params.put("pay_mark", payOrder.getPayMark());
        params.put("pay_money", payOrder.getMoney());
        params.put("coupon_id", usingCoupon.getSerial());
        params.put("coupon_payoff", usingCoupon.getAmount());

        // The sign is the MD5 of state, pay mark, pay money, coupon serial and coupon amount,
        // joined with no separators in exactly this order; any change to the fields, their order
        // or their formats changes the hash sent as sign.
        String sign = SdkSecurity.getMd5Sum(String.format("%s%s%s%s%d",
                state, payOrder.getPayMark(), payOrder.getMoney(),
                usingCoupon.getSerial(), usingCoupon.getAmount()));

        params.put("sign", sign);

        Logger.verbose("Try to lock and use coupon: [%s, %s]", "http://api.example/openapi/coupon-use.html", params.toString());

        client.post("http://api.example/openapi/coupon-use.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.verbose("Request to lock coupon, onSuccess: [ statusCode=" + statusCode
                        + ", response=" + response + "]");

                AsyncResult result;

                if (response != null) {
                    String message = response.optString("message", "");
                    // A missing code defaults to 21, the same code used for a null body and
                    // transport failures; any code other than 100 is passed on unchanged with
                    // success false.
                    int code = response.optInt("code", 21);
                    if (code == 100) {
                        result = new AsyncResult(100, true, message);
                    } else {
                        result = new AsyncResult(code, false, message);
                    }
                } else {
                    // A success status with no parsable JSON body still counts as a failed lock.
                    result = new AsyncResult(
                            21,
                            false, ResourceHelper.getString("m4399_rec_coupon_consume_exception"));
                }

                callback.onResult(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.verbose("Request to lock coupon, onFailure: [ statusCode=" + statusCode
                        + ", errorResponse=" + errorResponse + "]");

                callback.onResult(new AsyncResult(
                        21,
                        false, ResourceHelper.getString("m4399_rec_coupon_consume_exception")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.verbose("Request to lock coupon, onFailure: [ statusCode=" + statusCode
                        + ", responseString=" + responseString + "]");

                callback.onResult(new AsyncResult(
                        21,
                        false, ResourceHelper.getString("m4399_rec_coupon_consume_exception")));
            }
        });
    }

    /**
     * Releases the order's coupon on the server and sends payState with it; nothing is reported
     * back, since replies and failures are only logged. Does nothing when no usable coupon is
     * selected.
     */
    public void unlockCoupon(PayOrder payOrder, int payState) {
        if (!isUsingAvailable()) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String state = SdkContext.getInstance().getUserInfo().getState();
        String gameKey = SdkContext.getInstance().getGameInfo().getGameKey();
        CouponInfo usingCoupon = payOrder.getCoupon();

        params.put("state", state);
        params.put("device", SdkContext.getInstance().buildParamsWithUser());

        params.put("game_key", gameKey);
        params.put("pay_mark", payOrder.getPayMark());
        params.put("pay_money", payOrder.getMoney());
        params.put("pay_state", payState);
        params.put("coupon_id", usingCoupon.getSerial());
        params.put("coupon_payoff", usingCoupon.getAmount());

        // Here payState is signed right after state and ahead of the pay mark, a different place
        // from the one it takes in the params; the signed text is state, payState, mark, money,
        // serial and amount with no separators.
        String sign = SdkSecurity.getMd5Sum(String.format("%s%d%s%s%s%d",
                state, payState, payOrder.getPayMark(), payOrder.getMoney(),
                usingCoupon.getSerial(), usingCoupon.getAmount()));

        params.put("sign", sign);

        Logger.verbose("Try to unlock coupon: [%s, %s]", "http://api.example/openapi/coupon-unlock.html", params.toString());

        client.post("http://api.example/openapi/coupon-unlock.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.verbose("unlock coupon, onSuccess: [ statusCode=" + statusCode
                        + ", response=" + response + "]");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                Logger.verbose("unlock coupon, onFailure: [ statusCode=" + statusCode
                        + ", errorResponse=" + errorResponse + "]");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Logger.verbose("unlock coupon, onFailure: [ statusCode=" + statusCode
                        + ", responseString=" + responseString + "]");
            }
        });
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public int getUsingIndex() {
        return usingIndex;
    }

    /**
     * Get the using coupon.
     *
     * @return the using coupon.
     * The using index must be valid.
     */
    public CouponInfo getUsingCoupon() {
        // ArrayList.get throws for the flag values -1, -2 and -3 and for an index past the end, so
        // check isUsingAvailable first.
        return couponList.get(usingIndex);
    }

    public boolean isUsingAvailable() {
        // Only a real index (0 or more) inside the list whose coupon is flagged available counts;
        // the flags and a stale index left past the end after a new query give false.
        return usingIndex > -1 &&
                usingIndex < couponList.size() &&
                couponList.get(usingIndex).isAvailable();
    }

    /**
     * Delegates to copy and so never throws the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * URL and index are copied by value, but the coupon list is the same object, so available
     * flags recomputed through one helper show in the other.
     */
    public CouponHelper copy() {
        CouponHelper helper = new CouponHelper();
        helper.couponList = this.couponList;
        helper.couponUrl = this.couponUrl;
        helper.usingIndex = this.usingIndex;

        return helper;
    }

    /**
     * Returns -1 or -2 unchanged; otherwise returns the index of the available coupon with the
     * largest amount whose remaining price (payValue minus amount) the channel type accepts, or -1
     * if there is none or getPayType gives null. For a pay value of 100 with available coupons of
     * 10 and 20, whose remainders 90 and 80 both match, it returns the index of the 20 coupon; on
     * equal amounts the earlier one stays. The result is not stored in usingIndex.
     */
    public int findBestCoupon(int payValue, int whichChannelType) {
        if (usingIndex == -2 || usingIndex == -1) {
            return usingIndex;
        }

        // Use other flag to represent the best coupon, and use it when not initialised,
        // since the first coupon's index is zero, we cannot use zero to judge.
        int bestCouponIndex = -1;

        // Find the best coupon.
        PayChannel type = PayTypeLoader.getPayType(whichChannelType);
        for (int i = 0; i < couponList.size(); i++) {
            CouponInfo coupon = couponList.get(i);
            if (coupon.isAvailable() && type != null
                    && type.isAmountMatched(payValue - coupon.getAmount())) {

                if (bestCouponIndex == -1) {
                    bestCouponIndex = i;
                } else if (bestCouponIndex > -1) {
                    // Prefer the coupon with the larger amount.
                    if (coupon.getAmount() > couponList.get(bestCouponIndex).getAmount()) {
                        bestCouponIndex = i;
                    }
                }
            }
        }

        return bestCouponIndex;
    }

    /**
     * Check Whether the using coupon is available and no-locked or not when the value of payment
     * changed.
     *
     * @param payValue The value of payment.
     * @return -3 if some coupon is available, -1 if none, or the unchanged index if it is -2 or -1.
     */
    public int refreshAvailability(int payValue) {
        if (usingIndex == -2 || usingIndex == -1) {
            return usingIndex;
        }

        // Recheck the coupon list.
        // -3 means that there are coupons to use.
        int result = -1;

        // Availability is recomputed by comparing payValue with each coupon's limit, not with the
        // CouponChecker used in queryCoupons; the loop stops at the first available coupon, so
        // coupons after it keep the flag from their last check.
        for (int i = 0; i < couponList.size(); ++i) {
            CouponInfo coupon = couponList.get(i);
            coupon.available = SdkContext.getInstance().getGameInfo().getGameKey()
                    .equals(coupon.getGameKey()) &&
                    payValue >= coupon.getLimit() &&
                    !coupon.isLocked() && !coupon.isExpired();

            if (coupon.isAvailable()) {
                result = -3;
                break;
            }
        }

        // usingIndex is left as it is; the new flag reaches the caller only through the return
        // value.
        return result;
    }

    /**
     * True when any stored coupon belongs to the current game, whether or not it is available,
     * locked or expired; false for an empty list.
     */
    public boolean hasCurrentGameCoupon() {
        boolean found = false;
        String gameKey = SdkContext.getInstance().getGameInfo().getGameKey();

        for (CouponInfo coupon : couponList) {
            found = gameKey.equals(coupon.getGameKey());
            if (found) {
                break;
            }
        }

        return found;
    }

    /**
     * No range check here; isUsingAvailable is what guards later use of an out-of-range value.
     */
    public void setUsingIndex(int usingIndex) {
        this.usingIndex = usingIndex;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this helper and any
     * copies sharing it.
     */
    public ArrayList<CouponInfo> getCouponList() {
        return couponList;
    }

    @Override
    public String toString() {
        // Each coupon's parenthesised text is appended with no separator between entries.
        String couponsInfo = "[";
        for (CouponInfo coupon : couponList) {
            couponsInfo += coupon.toString();
        }
        couponsInfo += "]";

        return "CouponHelper{" +
                "mCouponHelpUrl='" + couponUrl + '\'' +
                ", mUsingIndex=" + usingIndex +
                ", mCouponList=" + couponsInfo +
                '}';
    }

    /**
     * Decides at query time whether a coupon suits the current payment; queryCoupons passes the
     * coupon's limit as minAmount and its face amount as amount.
     */
    public interface CouponChecker {
        boolean check(int minAmount, int amount);
    }
}
