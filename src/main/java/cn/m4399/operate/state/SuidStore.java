package cn.m4399.operate.state;

import cn.m4399.recharge.utils.device.FileProperties;

/**
 * 保存游客账号的 suid，以及它是否已与登录账号关联。
 */
public class SuidStore {
  private FileProperties store;

  public SuidStore() {
    store = new FileProperties(SdkContext.getInstance().getAppContext(), "ope_sdk", "suid");
  }

  public String getSuid() {
    return store.getProperty("suid", "");
  }

  public void setSuid(String suid) {
    store.setProperty("suid", suid);
  }

  public boolean isLoginedSuid() {
    return Boolean.parseBoolean(store.getProperty("logined_suid", "false"));
  }

  public void setLoginedSuid(boolean logined) {
    store.setProperty("logined_suid", String.valueOf(logined));
  }
}
