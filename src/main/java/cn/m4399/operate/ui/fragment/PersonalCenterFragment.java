/*
 * A fragment that shows the personal center for the signed-in account: a header with nickname,
 * avatar and coin balance, plus a list of account actions. onCreateView looks up every view,
 * creates the controller and calls refreshData, which pulls the current UserInfo from SdkContext
 * and fills the header and items before any click listener is bound. Most actions ask the
 * controller for a page by key through requestUrl and open it in the callback. The fragment also
 * listens to VipDotManager between onCreate and onDestroy and toggles the message dot from its
 * state codes. The balance string is kept in a field so a cached value can be shown again without
 * another query.
 */
package cn.m4399.operate.ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.control.accountcenter.PersonalCenterController;
import cn.m4399.operate.control.accountcenter.QqSupportController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.VipDotManager;
import cn.m4399.operate.ui.widget.NavigationBarView;
import cn.m4399.operate.ui.widget.SlideSwitchsButton;
import cn.m4399.operate.ui.widget.UserCenterItemView;
import cn.m4399.operate.ui.widget.UserInfoView;
import cn.m4399.operate.ui.widget.suspensionglobe.SuspensionGlobe;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import cn.m4399.recharge.ui.widget.InquiryBar;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

public class PersonalCenterFragment extends Fragment implements VipDotManager.VipDotListener {
  private NavigationBarView navigationBar = null;
  private UserCenterItemView contactQqItem, bindPhoneItem, complaintItem, changePasswordItem, showDialogItem,
      logoutItem;
  private UserInfoView userInfoView = null;
  private TextView couponText;
  private ImageView messageDot;
  private PersonalCenterController presenter;
  private LinearLayout msgLayout;

  /**
   * Set by loadUserInfo on every refreshData call and read later by refreshData and the click
   * handlers, so it is null until onCreateView has run refreshData.
   */
  private UserInfo accountInfo;
  // 是否绑定手机号
  private Boolean isBindPhone = false;

  /**
   * Overwritten from accountInfo in loadUserInfo; until then it holds the default type, the only
   * value for which password change and phone binding go ahead.
   */
  private String accountType = "4399";

  /**
   * "-1" marks a balance that has not been loaded yet; loadUserInfo queries the server while the
   * field holds it, and the inquiry callback replaces it on success.
   */
  private String youbiBalance = "-1";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 注册系统消息状态监听
    VipDotManager.getInstance().addListener(this);
  }

  /**
   * 保存视图状态
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // 读取Bundle中的Youbi余额
    Object obj = outState.get("youbi_balance");
    // The value is read from outState itself, and only when the key is already present; a missing
    // key leaves the field as it is.
    if (obj != null) {
      youbiBalance = obj.toString();
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * 恢复视图状态
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // 恢复Youbi余额数量
    if (!youbiBalance.equals("-1") && savedInstanceState != null) {
      // Only runs when a real balance is known and a bundle exists: the stored entry is replaced
      // with the field value before the superclass processes the state.
      savedInstanceState.remove("youbi_balance");
      savedInstanceState.putString("youbi_balance", youbiBalance);
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View rootLayout = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_fragment_personalcenter"), container,
        false);

    navigationBar = (NavigationBarView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_navigation_bar"));
    contactQqItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_contact_client_qq"));
    complaintItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_complaint"));
    bindPhoneItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_bindphone"));
    changePasswordItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_change_password"));
    showDialogItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_show_dialog"));
    logoutItem = (UserCenterItemView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_logout"));
    userInfoView = (UserInfoView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_userinfo_view"));
    msgLayout = (LinearLayout) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_msg"));
    couponText = (TextView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_coupon_tv"));
    messageDot = (ImageView) rootLayout.findViewById(ResourceHelper.getIdId("usercenter_message_dot"));

    // Every view must be found before this point, because refreshData and initListeners write to
    // all of them.
    presenter = new PersonalCenterController(this);

    initNavigation();

    // Passing false keeps a balance already held in youbiBalance instead of querying again; only
    // the "-1" value forces a fetch.
    refreshData(false);

    initListeners();
    return rootLayout;
  }

  private void initNavigation() {
    navigationBar.setTitle(getString(ResourceHelper.getStringId("m4399_ope_usercenter_nav_title")));
    Button backGameButton = (Button) navigationBar.findViewById(ResourceHelper.getIdId("back_to_game"));
    backGameButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back button closes the whole host activity, not just this fragment.
        getActivity().finish();
      }
    });
  }

  /**
   * 列表条目需要动态获取重新显示的数据在这里被重新加载
   */
  public void refreshData(boolean isLogin) {
    // VipDotManager may report back through onStateChanged, which writes messageDot, so this call
    // relies on the views already being bound.
    VipDotManager.getInstance().refresh();

    // Must run first: it assigns accountInfo, which the phone and VIP checks below read.
    loadUserInfo(isLogin);
    initCouponText();
    initItems();

    // 显示手机绑定信息
    String bindedPhoneNumber = accountInfo.getBindedPhone();
    // Null and the empty string both count as unbound; isBindPhone set here decides what
    // onBindPhoneClick does.
    if (bindedPhoneNumber == null || bindedPhoneNumber.equals("")) {
      // 未绑定
      isBindPhone = false;
      bindPhoneItem.setRightContent(ResourceHelper.getString("m4399_ope_usercenter_no_bind"));
    } else {
      // 已绑定
      isBindPhone = true;
      bindPhoneItem.setRightContent(bindedPhoneNumber);
    }

    // A VIP state of exactly 0 hides the contact item; any other value shows it, the same test
    // that gates the avatar click.
    if (accountInfo.getVipState() == 0) {
      contactQqItem.setVisibility(View.GONE);
    } else {
      contactQqItem.setVisibility(View.VISIBLE);
    }

    // 未显示过时显示小红点
    if (!accountInfo.isPercenterDotShown()) {
      // The first-time label stays until the item is tapped, which sets the shown flag on
      // accountInfo so later refreshes skip this.
      contactQqItem.showFirstLabel();
    }
  }

  private void initCouponText() {
    // The int overload of setText resolves the string resource id itself.
    couponText.setText(ResourceHelper.getStringId("m4399_ope_usercenter_coupon_center"));
  }

  private void initItems() {
    contactQqItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_contact_qq"));
    contactQqItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_my_client"));

    bindPhoneItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_bindphone_bk"));
    bindPhoneItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_action_bind_phone"));

    complaintItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_complains_bk"));
    complaintItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_complains_center"));

    changePasswordItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_changepassword_bk"));
    changePasswordItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_action_change_pwd"));

    showDialogItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_popwindow_bk"));
    showDialogItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_action_show_popwindow"));

    logoutItem.setIcon(ResourceHelper.getDrawableId("m4399_ope_usercenter_logout_bk"));
    logoutItem.setTitle(ResourceHelper.getString("m4399_ope_usercenter_action_logout"));

    // Only the two landscape orientations add the right-hand text; in other orientations the item
    // keeps whatever right content it already had.
    if (OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
      contactQqItem.setRightContent(ResourceHelper.getString("m4399_ope_usercenter_open_qq"));
    }
  }

  private void initListeners() {
    // 给个人信息视图注册监听事件
    setUserInfoListener();

    // 查看未读系统消息
    msgLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Tapping the message area opens the complaint list page and resets the dot state there.
        showComplaintList();
      }
    });

    couponText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        presenter.showCouponList();
      }
    });

    // 联系QQ
    contactQqItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label is hidden and the flag set right after the contact request, so the next
        // refreshData does not show the label again.
        new QqSupportController().contactQq(getActivity());
        contactQqItem.hideFirstLabel();
        accountInfo.setPercenterDotShown(true);
      }
    });

    // 绑定手机
    bindPhoneItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBindPhoneClick();
      }
    });

    // 提交反馈
    complaintItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onComplaintClick();
      }
    });

    // 修改密码
    changePasswordItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onChangePasswordClick();
      }
    });

    // 显示/隐藏悬浮窗
    showDialogItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    // 注销
    logoutItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.showLogoutDialog();
      }
    });

    // 控制悬浮窗显示、隐藏
    showDialogItem.setSwitchListener(new SlideSwitchsButton.OnChangedListener() {
      @Override
      public void onStateChanged(boolean checkState) {
        // false means the switch was turned off: the user first sees a long toast, then the globe
        // hides; true just shows it again.
        if (!checkState) {
          // 关闭前提示用户
          Toast.makeText(getActivity(), ResourceHelper.getString("m4399_ope_pop_close_warning"),
              Toast.LENGTH_LONG).show();
          // 隐藏悬浮窗
          SuspensionGlobe.getInstance().hide();
        } else {
          // 显示悬浮窗
          SuspensionGlobe.getInstance().show();
        }
      }
    });
  }

  /**
   * 修改密码入口, 1、4399帐号； 2、QQ帐号； 3、微博帐号；
   */
  private void onChangePasswordClick() {
    // 检查账号类型
    if (accountType.equals("4399")) {
      // 修改密码
      changePassword();
    } else {
      // 帐号不支持此操作，弹出提示（提示具体什么类型的帐号）
      if (accountType.equals("qq")) {
        // Account types other than the default get a warning; two known types have their own texts
        // and any other value falls through to the generic one.
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_qq_warning"));
      } else if (accountType.equals("weibo")) {
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_sina_weibo_warning"));
      } else {
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_unknow_account_warning"));
      }
    }
  }

  private void changePassword() {
    // The key picks which page the controller fetches; once it is ready, the title and URL go to
    // the password screen.
    presenter.requestUrl("changePassword", new PersonalCenterController.UrlCallback() {
      @Override
      public void onUrlReady(String title, String url) {
        presenter.openChangePassword(title, url);
      }
    });
  }

  /**
   * 我要投诉入口
   */
  private void onComplaintClick() {
    presenter.requestUrl("complaintAdd", new PersonalCenterController.UrlCallback() {
      @Override
      public void onUrlReady(String title, String url) {
        presenter.openComplaints(title);
      }
    });
  }

  /**
   * 绑定手机事件，需要检查帐号类型
   */
  private void onBindPhoneClick() {
    // The bound check comes before the type check, so a bound phone always gets the already-bound
    // toast whatever the account type.
    if (isBindPhone) {
      // 手机已绑定
      ToastUtils.show(getActivity(),
          ResourceHelper.getString("m4399_ope_usercenter_action_bind_phone_exist"));
    } else if (accountType.equals("4399")) {
      // 4399帐号，而且未绑定
      bindPhone();
    } else {
      if (accountType.equals("qq")) {
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_qq_warning"));
      } else if (accountType.equals("weibo")) {
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_sina_weibo_warning"));
      } else {
        ToastUtils.show(getActivity(),
            ResourceHelper.getString("m4399_ope_usercenter_action_unenable_unknow_account_warning"));
      }
    }
  }

  /**
   * 加载账户信息
   */
  private void loadUserInfo(boolean isLogin) {
    // Fetched fresh on each call, so a refresh after a login or account switch picks up the new
    // user.
    accountInfo = SdkContext.getInstance().getUserInfo();

    // 设置Youbi余额
    if (youbiBalance.equals("-1") || isLogin) { // 余额未初始化
      // isLogin forces a new query even when a cached balance exists, because the cached value may
      // belong to the previous account.
      loadYoubiBalance();
    } else {// 恢复视图状态，youbi余额已保存
      userInfoView.setYoubiBalance(youbiBalance);
    }

    // NICK
    String nickName = accountInfo.getNick();
    String name = accountInfo.getName();
    // Nickname wins when non-empty, otherwise the account name is used; if both are empty the view
    // keeps its previous nickname.
    if (!StringUtils.isEmpty(nickName)) {
      userInfoView.setNickname(nickName);
    } else if (!StringUtils.isEmpty(name)) {
      userInfoView.setNickname(name);
    }
    // The same type string also goes into the accountType field below, which drives the action
    // checks.
    userInfoView.setAccountType(accountInfo.getAccountType());
    // NAME
    accountType = accountInfo.getAccountType();
    userInfoView.setUsername(name);

    // Resources
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(360))
        .showImageForEmptyUri(ResourceHelper.getDrawableId("m4399_ope_avatar_default"))
        .showImageOnFail(ResourceHelper.getDrawableId("m4399_ope_avatar_default"))
        .cacheInMemory(true).cacheOnDisk(true).build();
    // An empty avatar URI or a failed load both fall back to the default avatar drawable, and
    // results are cached in memory and on disk.
    ImageLoader.getInstance().displayImage(accountInfo.getAvatar(), userInfoView.getAvatarImageView(),
        options);
  }

  /**
   * 获取Youbi余额
   */
  private void loadYoubiBalance() {
    // 显示Youbi余额
    userInfoView.showInquiryBar(SdkContext.getInstance().getGameInfo().getGameUnion(),
        accountInfo.getUid(),
        accountInfo.getAccessToken(),
        new InquiryBar.InquiryCallback() {
          @Override
          public void onResult(boolean result, String resultMessgae, String response) {
            // Only a successful inquiry changes the field; on failure it keeps its old value,
            // possibly still "-1", so the next refresh queries again.
            if (result == true) {
              // 去掉多余的.00
              youbiBalance = response.replace(".00", "");

              // replace drops every ".00" in the response, e.g. "12.00" becomes "12", while
              // "12.50" stays as it is.
              userInfoView.setYoubiBalance(youbiBalance);
            }
          }
        });
  }

  /**
   * 自定义监听
   */
  private void setUserInfoListener() {
    // The listener is attached only when the header view was found in the layout.
    if (userInfoView != null) {
      userInfoView.setOnUserInfoViewListener(new UserInfoView.UserInfoListener() {
        @Override
        public void onSwitchUser() {
          presenter.switchAccount();
        }

        @Override
        public void onAvatarClick() {
          // Avatar taps do nothing for VIP state 0, matching the hidden contact item.
          if (accountInfo.getVipState() != 0) {
            presenter.showPerfectInfo();
          }
        }
      });
    }
  }

  // ================绑定手机===================================
  private void bindPhone() {
    presenter.requestUrl("bindPhone", new PersonalCenterController.UrlCallback() {
      @Override
      public void onUrlReady(String title, String url) {
        presenter.openBindPhone(title, url);
      }
    });
  }

  // =================反馈=============================
  private void showComplaintList() {
    // The message state is reset and fetched again when the page URL arrives, so the dot updates
    // as the list opens.
    presenter.requestUrl("complaintList", new PersonalCenterController.UrlCallback() {
      @Override
      public void onUrlReady(String title, String url) {
        // 重置消息提醒状态
        VipDotManager.getInstance().resetAndFetch();
        presenter.openInformationCenter(title);
      }
    });
  }

  @Override
  public void onDestroy() {
    // Removing the listener here matches the registration in onCreate and stops VipDotManager
    // calling into this destroyed fragment.
    VipDotManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public void onStateChanged(int stateCode) {
    // Codes 1 and 2 show the message dot; every other code hides it.
    if (stateCode == 1 || stateCode == 2) {
      messageDot.setVisibility(View.VISIBLE);
    } else {
      messageDot.setVisibility(View.GONE);
    }
  }
}
