/*
 * A fragment shown to VIP users with the assigned QQ contact, a prompt to complete their profile,
 * and a way to stop this reminder. onCreateView fills the texts from the current UserInfo in
 * SdkContext and binds the four click handlers. The no-prompt button asks QqSupportController to
 * close the alert and closes the screen only when that succeeds.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.control.accountcenter.AccountCenterNavigator;
import cn.m4399.operate.control.accountcenter.QqSupportController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class VipFragment extends Fragment {
  private LinearLayout contactLayout, perfectInfoLayout;
  private TextView cancelText, infoContentText, qqNameText, qqText, perfectPromptText;

  private Button noPromptButton;
  /**
   * Shared by the contact action and the close-alert request.
   */
  private QqSupportController controller;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_vip_fragment"), container, false);
    contactLayout = (LinearLayout) view.findViewById(ResourceHelper.getIdId("vip_contact_client"));
    perfectInfoLayout = (LinearLayout) view.findViewById(ResourceHelper.getIdId("vip_perfect_info"));
    cancelText = (TextView) view.findViewById(ResourceHelper.getIdId("vip_cancel"));
    infoContentText = (TextView) view.findViewById(ResourceHelper.getIdId("vip_info_content"));
    qqNameText = (TextView) view.findViewById(ResourceHelper.getIdId("vip_qq_name"));
    qqText = (TextView) view.findViewById(ResourceHelper.getIdId("vip_qq"));
    perfectPromptText = (TextView) view.findViewById(ResourceHelper.getIdId("vip_pefect_prompt"));
    noPromptButton = (Button) view.findViewById(ResourceHelper.getIdId("vip_no_prompt"));
    controller = new QqSupportController();

    loadInfoTexts();
    bindListeners();
    return view;
  }

  private void loadInfoTexts() {
    // vip信息，由用户信息提供
    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
    // Each resource string is a format pattern, and the VIP contact name or number fills its
    // placeholder.
    qqNameText.setText(String.format(ResourceHelper.getString("m4399_ope_vip_qq_name"), userInfo.getVipQqName()));
    qqText.setText(String.format(ResourceHelper.getString("m4399_ope_vip_qq"), userInfo.getVipQq()));
    infoContentText.setText(String.format(
        ResourceHelper.getString("m4399_ope_vip_info_content"), userInfo.getVipQqName()));

    // Builds one HTML string: a highlighted opening, plain middle text, then a highlighted ending;
    // Html.fromHtml turns the font tags into coloured spans.
    String perfectInfo = "<font color='#ff9515'>" + ResourceHelper.getString("m4399_ope_vip_go_perfect_content_html") + "</font>";
    perfectInfo += ResourceHelper.getString("m4399_ope_vip_go_perfect_info_content");
    perfectInfo += "<font color='#ff9515'>" + ResourceHelper.getString("m4399_ope_vip_go_perfect_content_html_end") + "</font>";
    perfectPromptText.setText(Html.fromHtml(perfectInfo));
  }

  private void bindListeners() {
    // 联系客服事件
    contactLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.contactQq(getActivity());
      }
    });

    // 去完善信息事件
    perfectInfoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the profile completion screen without closing this one.
        AccountCenterNavigator.openPerfectInfo(getActivity());
      }
    });

    // 取消按钮事件
    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel closes the whole host activity.
        getActivity().finish();
      }
    });

    // 一直不再提示被点击
    noPromptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestNoPrompt();
      }
    });
  }

  private void requestNoPrompt() {
    // On success the activity closes only if the fragment is still attached; on failure the server
    // response is shown as a toast.
    controller.closeAlert(new QqSupportController.CloseAlertCallback() {
      @Override
      public void onResult(boolean result, String response) {
        if (result == true) {
          if (getActivity() != null) {
            getActivity().finish();
          }

        } else {
          ToastUtils.show(getActivity(), response);
        }
      }
    });
  }
}
