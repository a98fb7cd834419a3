package cn.m4399.operate;

/**
 * 对外提供的用户信息，由 {@link cn.m4399.operate.account.UserInfo} 生成。
 */
public class User {
  private String uid;
  private String suid;
  private String name;
  private String nick;
  private String state;
  private boolean activated;
  private int phoneBound;
  private boolean idChecked;
  private String bindedPhone;

  public User(String uid, String suid, String name, String nick, String state, boolean activated,
      int phoneBound, boolean idChecked) {
    this(uid, suid, name, nick, state, activated, phoneBound, idChecked, "");
  }

  public User(String uid, String suid, String name, String nick, String state, boolean activated,
      int phoneBound, boolean idChecked, String bindedPhone) {
    this.uid = uid;
    this.suid = suid;
    this.name = name;
    this.nick = nick;
    this.state = state;
    this.activated = activated;
    this.phoneBound = phoneBound;
    this.idChecked = idChecked;
    this.bindedPhone = bindedPhone;
  }

  public String getUid() {
    return uid;
  }

  public String getNick() {
    return nick;
  }

  public String getState() {
    return state;
  }

  @Override
  public String toString() {
    return "User [uid=" + uid + ", suid=" + suid + ", name=" + name + ", nick=" + nick
        + ", state=" + state + ", activated=" + activated + ", phoneBound=" + phoneBound
        + ", idChecked=" + idChecked + ", bindedPhone=" + bindedPhone + "]";
  }
}
