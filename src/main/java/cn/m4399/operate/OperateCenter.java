package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.m4399.common.AsyncResult;
import cn.m4399.common.ResponseCallback;
import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.control.accountcenter.LoginResultHandler;
import cn.m4399.operate.control.collect.DataCollector;
import cn.m4399.operate.control.recharge.RechargeHelper;
import cn.m4399.operate.control.update.UpdateManager;
import cn.m4399.operate.report.CrashHandler;
import cn.m4399.operate.state.OnlineConfigLoader;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.activity.LoginActivity;
import cn.m4399.operate.ui.widget.suspensionglobe.SuspensionGlobe;
import cn.m4399.recharge.utils.device.StringUtils;

import org.json.JSONObject;

/**
 * 4399 运营 SDK 的入口：配置、初始化、登录、切换账号与充值。
 */
public class OperateCenter {
  private static OperateCenter instance;

  private OperateCenterConfig config;
  private OnInitGloabListener onInitGloabListener;
  private OnLoginFinishedListener onLoginFinishedListener;
  private RechargeHelper rechargeHelper;
  private DataCollector dataCollector;

  private OperateCenter() {}

  public static OperateCenter getInstance() {
    synchronized (OperateCenter.class) {
      if (instance == null) {
        instance = new OperateCenter();
      }
    }
    return instance;
  }

  public void setConfig(OperateCenterConfig config) {
    this.config = config;
  }

  public OperateCenterConfig getConfig() {
    return config;
  }

  /**
   * 初始化 SDK：权限、设备、用户（游客 suid）、游戏信息，再加载在线参数。
   */
  public void init(final Context context, OnInitGloabListener listener) {
    SdkContext.getInstance().setCurrentActivity(context);
    onInitGloabListener = listener;
    rechargeHelper = new RechargeHelper(context);
    rechargeHelper.setSupportExcess(config.isSupportExcess());
    SdkContext.getInstance().init(context.getApplicationContext(), new ResponseCallback() {
      @Override
      public void onResult(AsyncResult result) {
        CrashHandler.getInstance().install();
        new OnlineConfigLoader(context).load(false, new OnlineConfigLoader.OnlineConfigCallback() {
          @Override
          public void onConfigLoaded(JSONObject result) {
            rechargeHelper.initWithConfig(result);
            startServices(context, result);
          }

          @Override
          public void onNoConfig() {
            startServices(context, new JSONObject());
          }
        });
      }
    });
  }

  /**
   * 启动数据收集，开启自动更新时检查新版本，再通知游戏初始化完成。
   */
  private void startServices(Context context, JSONObject config) {
    dataCollector = new DataCollector(context.getApplicationContext());
    dataCollector.startCollecting(config);
    if (SdkContext.getInstance().getGameInfo().isAutoupdateEnabled()) {
      UpdateManager.getInstance().checkUpdate();
    }
    finishInit();
  }

  private void finishInit() {
    if (onInitGloabListener != null) {
      onInitGloabListener.onInitFinished(isLogin(), SdkContext.getInstance().getUserInfo().toUser());
    }
  }

  public boolean isLogin() {
    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
    return userInfo != null && !StringUtils.isEmpty(userInfo.getState());
  }

  /**
   * 登录：已登录时返回 20，否则打开登录页，结果由 LoginResultHandler 交给 listener。
   */
  public void login(Activity activity, OnLoginFinishedListener listener) {
    SdkContext.getInstance().setCurrentActivity(activity);
    onLoginFinishedListener = listener;
    if (isLogin()) {
      LoginResultHandler.handleResult(true, 20, SdkContext.getInstance().getUserInfo(), activity);
      return;
    }

    GameInfo gameInfo = SdkContext.getInstance().getGameInfo();
    String loginUrl = "https://sdk.example/openapi/oauth.html?client_id=" + gameInfo.getClientId()
        + "&gamekey=" + gameInfo.getGameKey();
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.putExtra("login_url", loginUrl);
    intent.putExtra("backup_url", loginUrl);
    activity.startActivity(intent);
  }

  /**
   * 切换账号：清除当前用户后重新登录。
   */
  public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
    SdkContext.getInstance().clearUserInfo();
    login(activity, listener);
  }

  /**
   * 充值：交给 RechargeHelper，金额错误返回 67，mark 错误返回 68，没有在线参数返回 66。
   */
  public void recharge(Context context, int amount, String mark, String subject,
      OnRechargeFinishedListener listener) {
    SdkContext.getInstance().setCurrentActivity(context);
    rechargeHelper.recharge(context, amount, mark, subject, listener);
  }

  public OnInitGloabListener getOnInitGloabListener() {
    return onInitGloabListener;
  }

  public OnLoginFinishedListener getOnLoginFinishedListener() {
    return onLoginFinishedListener;
  }

  public void destroy() {
    if (dataCollector != null) {
      dataCollector.destroy();
    }
    SuspensionGlobe.getInstance().destroy();
    onInitGloabListener = null;
    onLoginFinishedListener = null;
  }

  public interface OnInitGloabListener {
    void onInitFinished(boolean isLogin, User user);

    void onSwitchUserAccountFinished(User user);

    void onUserAccountLogout(boolean fromUserCenter, int code);
  }

  public interface OnLoginFinishedListener {
    void onLoginFinished(boolean success, int code, User user);
  }

  public interface OnRechargeFinishedListener {
    void onRechargeFinished(boolean success, int code, String msg);
  }
}
