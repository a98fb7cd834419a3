/*
 * Holds SDK-wide state as a lazily created singleton: the application context, a preference store,
 * device, game and user info, the current activity and a permission manager. init must run first:
 * it asks for phone-state permission, then loads device identifiers, initialises user info, and
 * only after user info reports success builds GameInfo and calls back with a success result.
 * Denial quits the game. The parameter builders, toString and OnlineConfigLoader read the objects
 * made here, so these stay null until that chain completes.
 */
package cn.m4399.operate.state;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.common.permission.PermissionCallback;
import cn.m4399.common.permission.PermissionManager;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.DeviceInfo;
import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.report.ApkUtils;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.PreferenceStore;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.HashMap;

public class SdkContext {
  /**
   * Package-visible so other classes in this package can reach it; getInstance creates it.
   */
  static SdkContext instance;
  // ------ Context Info ------
  private PreferenceStore propertyStore;
  protected Context mAppContext;
  private String gameStoreUrl;
  // Current activity
  private Activity currentActivity;

  private boolean vipDotShown = false;
  // ------ Device Info ------
  private DeviceInfo deviceInfo = null;
  // ------ Game Info ------
  private GameInfo gameInfo = null;

  // ------ User Info ------
  private UserInfo userInfo = null;

  private PermissionManager permissionManager = new PermissionManager();

  private SdkContext() {}

  /**
   * Creation is synchronized on the class, so concurrent first calls share one instance.
   */
  public static SdkContext getInstance() {
    synchronized (SdkContext.class) {
      if (instance == null) {
        instance = new SdkContext();
      }
    }
    return instance;
  }

  /**
   * The callback is called only when user info loads successfully; a failed user-info result calls
   * nothing, and a denied permission quits instead.
   */
  public void init(Context appContext, final ResponseCallback callback) {
    mAppContext = appContext;
    propertyStore = new PreferenceStore(mAppContext, "device");

    ResourceHelper.init(mAppContext);
    // 申请读取手机状态权限
    deviceInfo = new DeviceInfo();
    permissionManager.requestPermission(mAppContext, new PermissionCallback() {
      @Override
      public void onGranted() {
        deviceInfo.loadIdentifiers();
        Logger.debug("DeviceInfo inited: " + deviceInfo);
        userInfo = new UserInfo();
        userInfo.init(new ResponseCallback() {
          @Override
          public void onResult(AsyncResult result) {
            if (result.getResult()) {
              Logger.debug("UserInfo inited: " + userInfo);
              // 读取接口所需参数
              String gameKey = OperateCenter.getInstance().getConfig().getGameKey();
              gameInfo = new GameInfo(gameKey);
              gameInfo.loadSettings();
              // The channel is read from the installed APK at its source path.
              gameInfo.setChannel(ApkUtils.getChannelName(mAppContext.getApplicationInfo().sourceDir));
              Logger.verbose("GameInfo inited: " + gameInfo);
              callback.onResult(new AsyncResult(0, true, ""));
            }
          }
        });
      }

      @Override
      public void onDenied() {
        quitGame();
      }
    }, ResourceHelper.getString(
        "m4399_rationale_phone_permission"), Manifest.permission.READ_PHONE_STATE);
  }

  /**
   * Without a tracked activity this only shows a toast asking the user to quit by hand; otherwise
   * it destroys the operate center, finishes the activity and kills the process, printing any
   * exception.
   */
  public void quitGame() {
    if (currentActivity == null) {
      Toast.makeText(mAppContext, ResourceHelper.getString("m4399_com_quit_game_manually"),
          Toast.LENGTH_SHORT).show();
      return;
    }

    try {
      OperateCenter.getInstance().destroy();
      currentActivity.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Non-Activity contexts are ignored, so an application context never replaces the tracked
   * activity.
   */
  public void setCurrentActivity(Context context) {
    if (!(context instanceof Activity)) {
      return;
    } else if (context != currentActivity) {
      currentActivity = (Activity) context;
    }
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public GameInfo getGameInfo() {
    return gameInfo;
  }

  /**
   * Needs userInfo, which exists only once init's permission step has succeeded.
   */
  public void clearUserInfo() {
    userInfo.clear();
  }

  public UserInfo getUserInfo() {
    return userInfo;
  }

  /**
   * Builds one JSON object as text; SERVER_SERIAL is added only when the user has a server, a null
   * UDID becomes "", and NETWORK_TYPE is appended last together with the closing brace, e.g.
   * {"DEVICE_IDENTIFIER":"...",...,"DEBUG":"false","NETWORK_TYPE":"wifi"}.
   */
  private String buildBaseParams() {
    StringBuilder paramBuilder = new StringBuilder();
    paramBuilder.append("{")
        .append("\"DEVICE_IDENTIFIER\":\"" + deviceInfo.getId() + "\",")
        .append(
            "\"SCREEN_RESOLUTION\":\"" + deviceInfo.getWidth() + "*" + deviceInfo.getHeight()
                + "\",")
        .append("\"DEVICE_MODEL\":\"" + deviceInfo.getModel() + "\",")
        .append("\"DEVICE_MODEL_VERSION\":\"" + deviceInfo.getModelVersion() + "\",")
        .append("\"SYSTEM_VERSION\":\"" + deviceInfo.getSystemVersion() + "\",")
        .append("\"PLATFORM_TYPE\":\"" + DeviceInfo.getPlatform() + "\",")
        .append("\"SDK_VERSION\":\"" + getSdkVersion() + "\",")
        .append("\"GAME_KEY\":\"" + gameInfo.getGameKey() + "\",")
        .append("\"CANAL_IDENTIFIER\":\"" + gameInfo.getChannel() + "\",");
    if (!TextUtils.isEmpty(userInfo.getServer())) {
      paramBuilder.append("\"SERVER_SERIAL\":\"" + userInfo.getServer() + "\",");
    }
    paramBuilder.append("\"GAME_VERSION\":\"" + gameInfo.getVersion() + "\",")
        .append("\"BID\":\"" + gameInfo.getPkgName() + "\",")
        .append("\"IMSI\":\"" + deviceInfo.getImsi() + "\",")
        .append("\"PHONE\":\"" + deviceInfo.getPhone() + "\",");

    String udid = deviceInfo.getUdid();
    udid = udid == null ? "" : udid;
    boolean isDebug = OperateCenter.getInstance().getConfig().isDebugEnabled();

    paramBuilder.append("\"UDID\":\"" + udid + "\",")
        .append("\"DEBUG\":\"" + isDebug + "\"");

    String params = paramBuilder.toString();
    params += ",\"NETWORK_TYPE\":\"" + deviceInfo.getNetwork() + "\"}";

    return params;
  }

  public String buildParamsWithUser() {
    // Adds the UID by replacing the closing brace, e.g. ...,"NETWORK_TYPE":"wifi"} becomes
    // ...,"NETWORK_TYPE":"wifi","UID":"123"}.
    return buildBaseParams().replace("}", ",\"UID\":\"" + userInfo.getUid() + "\"}");
  }

  public String buildParamsWithUid(String uid) {
    return buildBaseParams().replace("}", ",\"UID\":\"" + uid + "\"}");
  }

  /**
   * Requires device, game and user info all to be set.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Device: \n");
    builder.append(getDeviceInfo().toString());
    builder.append("\n");
    builder.append(getGameInfo().toString());
    builder.append("\n");
    builder.append(getUserInfo().toString());

    return builder.toString();
  }

  /* ===============================================
   * Properties
   * =============================================== */
  public String get(String key, String defaultValue) {
    String val = propertyStore.getProperty(key, null);
    return !TextUtils.isEmpty(val) ? val : defaultValue;
  }

  /**
   * Does nothing before init.
   */
  public void setProperty(String key, String value) {
    if (propertyStore != null) propertyStore.setProperty(key, value);
  }

  public void saveProperties(HashMap<String, String> properties) {
    if (propertyStore != null && properties != null) {
      propertyStore.setProperties(properties);
    }
  }

  public String getSdkVersion() {
    return "2.12.1.5";
  }

  public String getGameStoreUrl() {
    return gameStoreUrl;
  }

  /**
   * Written by OnlineConfigLoader when online configuration is applied.
   */
  public void setGameStoreUrl(String gameStoreUrl) {
    this.gameStoreUrl = gameStoreUrl;
  }

  /**
   * Written by VipDotManager: false on reset, true whenever it notifies its listeners.
   */
  public void setVipDotShown(boolean vipDotShown) {
    this.vipDotShown = vipDotShown;
  }

  public PermissionManager getPermissionManager() {
    return permissionManager;
  }

  public Context getAppContext() {
    return mAppContext;
  }
}
