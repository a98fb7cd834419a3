/*
 * Posts device, phone and IMSI parameters to fetch the game's online configuration, applies it to
 * the shared SdkContext's GameInfo and reports through an OnlineConfigCallback. A response with
 * code "100" is cached in a file-backed property and applied; any other response, or a network
 * failure, falls back to the last cached result unless the load is a preload. The constructor
 * reads phone and IMSI from SdkContext's DeviceInfo, and the request parameters need its user
 * info, so SdkContext.init must have finished first.
 */
package cn.m4399.operate.state;

import android.content.Context;

import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.ui.widget.WebPageDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.FileProperties;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.StringUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载在线参数
 */

public class OnlineConfigLoader {
  /**
   * Default no-op callback, so the handlers can call it without null checks; load replaces it only
   * when given a non-null callback, so a later load with null keeps the previous one.
   */
  private OnlineConfigCallback callback = new OnlineConfigCallback() {
    @Override
    public void onNoConfig() {
      // 空，防止空指针。
    }

    @Override
    public void onConfigLoaded(JSONObject result) {
      // 空，防止空指针。
    }
  };
  private Context mContext;
  /**
   * Read once at construction and reused by every later load.
   */
  private String phone, imsi;

  // 记录本地信息
  private FileProperties store;

  public OnlineConfigLoader(Context context) {
    mContext = context;
    phone = getSdkContext().getDeviceInfo().getPhone();
    imsi = getSdkContext().getDeviceInfo().getImsi();

    store = new FileProperties(context, "ope_sdk", "online_config");
  }

  /**
   * Returns at once; the outcome arrives later on the HTTP handler, which calls exactly one of
   * applyConfig or fallback.
   */
  public void load(final boolean preload, OnlineConfigCallback callback) {
    if (callback != null) {
      this.callback = callback;
    }

    RequestParams params = new RequestParams();

    // The device entry is the JSON text from SdkContext, including the current user's UID.
    params.put("device", getSdkContext().buildParamsWithUser());
    params.put("phone", phone);
    params.put("imsi", imsi);

    Logger.verbose("init sdk: [ preload:  " + preload + ", params: " + params + "]");
    new AsyncHttpClient().post("https://api.example/openapi/game-conf.html", params, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.verbose("onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");

        // 在线参数，缓存并返回。
        if (response != null && response.optString("code").equals("100")) {
          applyConfig(response);
        } else {
          // A null body or any code other than "100" is treated the same as a network failure.
          fallback(preload);
        }
      }

      // The two onFailure overloads cover a JSON error body and a plain-text one; both fall back
      // in the same way.
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.verbose("onFailure: [ statusCode=" + statusCode + ", errorResponse="
            + errorResponse + "]");

        // 在线参数加载失败，读取本地缓存。
        fallback(preload);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Logger.verbose("onFailure: [ statusCode=" + statusCode + ", responseString="
            + responseString + "]");

        // 在线参数加载失败，读取本地缓存。
        fallback(preload);
      }
    });
  }

  /**
   * The result is cached before its two blocks are checked, so a result missing either block is
   * still saved and would later be handed to onConfigLoaded by fallback.
   */
  private void applyConfig(JSONObject response) {
    JSONObject result = response.optJSONObject("result");
    if (result != null) {
      saveConfig(result);
    }

    // 应用在线参数
    JSONObject operateConfig = result != null ? result.optJSONObject("operate_config") : null;
    JSONObject popConfig = result != null ? result.optJSONObject("popwindow_config") : null;

    // Both blocks are required; if either is missing nothing is applied and onNoConfig is
    // reported.
    if (operateConfig == null || popConfig == null) {
      callback.onNoConfig();
    } else {
      // msg tip config
      if (operateConfig.optInt("game_mt_state", 0) == 1) {
        String title = operateConfig.optString("game_mt_title");
        String content = operateConfig.optString("game_mt_content");
        boolean isPopDialog = operateConfig.optInt("game_mt_cancelable", 0) != 0;

        WebPageDialog dialog = new WebPageDialog(mContext, title, content, isPopDialog);
        dialog.showDialog();
      }

      String gameUnion = operateConfig.optString("game_union");
      GameInfo gameInfo = getSdkContext().getGameInfo();
      // optString gives "" for a missing key, so these empty checks leave the existing GameInfo
      // values in place rather than blanking them.
      if (!StringUtils.isEmpty(gameUnion)) {
        gameInfo.setGameUnion(gameUnion);
      }
      String clientId = operateConfig.optString("game_client_id");
      if (!StringUtils.isEmpty(clientId)) {
        gameInfo.setClientId(clientId);
      }

      String gameName = operateConfig.optString("game_name");
      if (!StringUtils.isEmpty(gameName)) {
        gameInfo.setGameName(gameName);
      }

      // guangzhou-login info
      String gzId = operateConfig.optString("guangzhou_client_id");
      if (!StringUtils.isEmpty(gzId)) {
        gameInfo.setGzClientId(gzId);
      }

      String gzClientKey = operateConfig.optString("guangzhou_client_key");
      if (!StringUtils.isEmpty(gzClientKey)) {
        gameInfo.setGzClientKey(gzClientKey);
      }
      // A missing key switches auto update off but leaves the switch flag on, because their
      // defaults are 0 and 1.
      gameInfo.setAutoupdateEnabled(operateConfig.optInt("switch_auto_update") == 1);
      gameInfo.setSwitchEnabled(operateConfig.optInt("switch_gamebox_auth_login", 1) == 1);

      // 论坛应用
      gameInfo.setForumsId(popConfig.optString("game_forums_id", "-1"));

      // 游戏商店下载地址
      String url = popConfig.optString("gamestore_download_url");
      // Set even when empty, since a missing key yields "".
      getSdkContext().setGameStoreUrl(url);

      // 游戏助手
      gameInfo.setGameBoxId(popConfig.optString("game_box_id"));
      JSONArray array = popConfig.optJSONArray("game_assist_items");
      gameInfo.parseAssistItems(array);
      Logger.verbose("*************: " + popConfig);
      // Enabled only when the item list is non-empty and game_assist_enabled is 1; e.g. a flag of
      // 1 with an empty array gives false.
      gameInfo.setAssistantEnabled(
          array != null && array.length() > 0 && popConfig.optInt("game_assist_enabled") == 1
              ? true
              : false);

      Logger.verbose("After net config loaded: " + getSdkContext().toString());
      callback.onConfigLoaded(result);
    }
  }

  /**
   * 加载失败，尝试读取本地缓存，只预加载时不生效。
   *
   * @param preload 在非预加载时生效。
   */
  private void fallback(boolean preload) {
    // On a non-preload failure the cached result goes straight to the callback without being
    // applied to GameInfo; an exception thrown inside the callback is printed and swallowed.
    if (!preload) {
      try {
        JSONObject cachedConfig = readCachedConfig();
        if (cachedConfig != null) {
          callback.onConfigLoaded(cachedConfig);
        } else {
          callback.onNoConfig();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // A preload never reads the cache.
      callback.onNoConfig();
    }
  }

  /**
   * 在线参数加载回调
   */
  public interface OnlineConfigCallback {
    /**
     * 当在线参数配置加载完毕时被调用。
     */
    void onConfigLoaded(JSONObject result);

    /**
     * 取不到在线参数配置时被调用。
     */
    void onNoConfig();
  }

  private SdkContext getSdkContext() {
    return SdkContext.getInstance();
  }

  /**
   * 保存在线参数到设备。
   *
   * @param config 从服务器获取的在线参数。
   */
  private void saveConfig(JSONObject config) {
    // Overwrites the previous cached result.
    store.setProperty("online_config", config.toString());
  }

  /**
   * 尝试读取上次缓存的在线参数，接口调用失败时调用，降级方案。
   *
   * @return {@link JSONObject} 上次缓存的参数。
   */
  private JSONObject readCachedConfig() {
    JSONObject config = null;
    // Returns null both when nothing is cached and when the stored text is not valid JSON.
    String data = store.getProperty("online_config", null);
    if (data != null) {
      try {
        config = new JSONObject(data);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return config;
  }
}
