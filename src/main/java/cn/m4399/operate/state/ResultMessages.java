/*
 * Maps numeric result codes to localized message strings, all read through ResourceHelper once,
 * when the class is first used. SdkContext.init calls ResourceHelper.init, so this class should
 * first be touched after that. The codes fall into groups by area: login from 16 (0x10), logout
 * from 32 (0x20) plus 2, update from 48 (0x30), pay at 66 and 69, and -2 for a missing network.
 */
package cn.m4399.operate.state;

import android.util.SparseArray;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class ResultMessages {
  /**
   * A public, mutable static table; SparseArray.get returns null for a code that is not put here,
   * so callers need a fallback text.
   */
  public static SparseArray<String> messages = new SparseArray<String>();

  static {
    // Kept outside the grouped ranges as a general network result.
    messages.put(-2,
        ResourceHelper.getString("m4399_ope_no_network"));

    // -------------------------------- Login -------------------------------- //
    messages.put(16, ResourceHelper.getString(
        "m4399_ope_login_success"));
    messages.put(25, ResourceHelper.getString(
        "m4399_ope_login_failed_error_known"));
    messages.put(17, ResourceHelper.getString(
        "m4399_ope_sdk_login_failed_unable_access_oauth2"));

    messages.put(19, ResourceHelper.getString(
        "m4399_ope_login_error_key"));

    // 已经登录时返回 20, 提示用户已登录过
    messages.put(20, ResourceHelper.getString(
        "m4399_ope_login_already_login"));

    // 未初始化
    messages.put(21, ResourceHelper.getString(
        "m4399_ope_checking_error_not_inited"));

    // Put after 21 here, but SparseArray keeps its keys sorted, so the order of these puts does
    // not matter.
    messages.put(18, ResourceHelper.getString(
        "m4399_ope_login_failed_user_cancelled"));

    // -------------------------------- Logout -------------------------------- //
    messages.put(32, ResourceHelper.getString(
        "m4399_ope_logout_success"));

    // 重复登出
    messages.put(33, ResourceHelper.getString(
        "m4399_ope_logout_failed_repeated"));

    // 未登录时调用登出
    messages.put(2, ResourceHelper.getString(
        "m4399_ope_logout_failed_not_logging"));

    // 登出失败
    messages.put(35, ResourceHelper.getString(
        "m4399_ope_logout_failed_error_unknown"));

    // -------------------------------- Update -------------------------------- //
    // 更新
    messages.put(48, ResourceHelper.getString(
        "m4399_ope_sdk_update_success"));

    // Codes 49 to 54 cover the outcomes of one update check, from no update to a download error.
    messages.put(49, ResourceHelper.getString(
        "m4399_ope_update_result_no_update"));

    messages.put(50, ResourceHelper.getString(
        "m4399_ope_update_result_user_canclled"));

    messages.put(51, ResourceHelper.getString(
        "m4399_ope_update_result_update_now"));

    messages.put(52, ResourceHelper.getString(
        "m4399_ope_update_result_download_success"));

    messages.put(53, ResourceHelper.getString(
        "m4399_ope_update_result_check_error"));

    messages.put(54, ResourceHelper.getString(
        "m4399_ope_update_result_download_error"));

    // -------------------------------- Pay -------------------------------- //
    messages.put(66, ResourceHelper.getString(
        "m4399_ope_pay_failed_init_error"));

    // Only two pay codes have messages; other pay results read as null.
    messages.put(69, ResourceHelper.getString(
        "m4399_ope_pay_failed_fetch_token"));
  }
}
