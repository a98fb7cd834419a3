package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * SDK 配置，由游戏通过 {@link Builder} 构建后交给 {@link OperateCenter#setConfig(OperateCenterConfig)}。
 */
public class OperateCenterConfig {
  private Context appContext;
  private String gameKey;
  private boolean debugEnabled;
  private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  private boolean supportExcess;
  private PopLogoStyle popLogoStyle = PopLogoStyle.POPLOGOSTYLE_ONE;
  private PopWinPosition popWinPosition = PopWinPosition.POS_LEFT;

  private OperateCenterConfig() {}

  public Context getAppContext() {
    return appContext;
  }

  public String getGameKey() {
    return gameKey;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public int getOrientation() {
    return orientation;
  }

  public boolean isSupportExcess() {
    return supportExcess;
  }

  public PopLogoStyle getPopLogoStyle() {
    return popLogoStyle;
  }

  public PopWinPosition getPopWinPosition() {
    return popWinPosition;
  }

  /**
   * 浮标样式，对应 drawable m4399_ope_pop_logo_*。
   */
  public enum PopLogoStyle {
    POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR
  }

  /**
   * 浮标固定在屏幕的哪一侧。
   */
  public enum PopWinPosition {
    POS_LEFT, POS_TOP, POS_RIGHT, POS_BOTTOM
  }

  public static class Builder {
    private OperateCenterConfig config = new OperateCenterConfig();

    public Builder(Context context) {
      config.appContext = context.getApplicationContext();
    }

    public Builder setGameKey(String gameKey) {
      config.gameKey = gameKey;
      return this;
    }

    public Builder setDebugEnabled(boolean debugEnabled) {
      config.debugEnabled = debugEnabled;
      return this;
    }

    public Builder setOrientation(int orientation) {
      config.orientation = orientation;
      return this;
    }

    public Builder setSupportExcess(boolean supportExcess) {
      config.supportExcess = supportExcess;
      return this;
    }

    public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
      config.popLogoStyle = popLogoStyle;
      return this;
    }

    public Builder setPopWinPosition(PopWinPosition popWinPosition) {
      config.popWinPosition = popWinPosition;
      return this;
    }

    public OperateCenterConfig build() {
      return config;
    }
  }
}
