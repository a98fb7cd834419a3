/*
 * A fragment for binding a phone number to the account through a picture code and an SMS code. One
 * AccountCenterController is shared by the picture code view, the SMS button and the final bind
 * request, so the picture code it holds links those steps. The first picture code is loaded right
 * after the listeners are bound, and onClick sends each tap to a step by the view's runtime
 * resource id. While a bind request runs the inputs are locked, and they are unlocked when the
 * result arrives, as long as the fragment is still attached.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.m4399.operate.control.accountcenter.AccountCenterController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.ui.widget.PicCodeView;
import cn.m4399.operate.ui.widget.SendSmsButton;
import cn.m4399.operate.ui.widget.SureButtonView;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class PhoneBindFragment extends Fragment implements View.OnClickListener {
  // 页面组件集合
  private EditText phoneInput;
  private EditText codeInput;
  private EditText msgCodeInput;
  private PicCodeView picCodeView;
  private SendSmsButton sendSmsButton;
  private SureButtonView sureButton;
  private Button cancelButton;

  /**
   * Keeps the picture code state between refreshCode, requestSmsCode and bindPhone, so all three
   * must use this one instance.
   */
  private AccountCenterController controller;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootLayout = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_phone_bind_fragment"), container, false);
    phoneInput = (EditText) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_phone"));
    codeInput = (EditText) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_code"));
    msgCodeInput = (EditText) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_msg_code"));
    picCodeView = (PicCodeView) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_pic_code"));
    sendSmsButton = (SendSmsButton) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_send_msg_code"));
    sureButton = (SureButtonView) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_sure"));
    sureButton.showText(ResourceHelper.getString("m4399_ope_bind_sure"));
    cancelButton = (Button) rootLayout.findViewById(ResourceHelper.getIdId("phone_bind_cancel"));

    controller = new AccountCenterController();

    bindListeners();

    // 获取并加载图片验证码
    picCodeView.refreshCode(controller);

    return rootLayout;
  }

  private void bindListeners() {
    // 发送验证码
    sendSmsButton.setOnClickListener(this);
    // 提交绑定入口
    sureButton.setOnClickListener(this);
    // 取消绑定
    cancelButton.setOnClickListener(this);
    // 刷新验证码
    picCodeView.setOnClickListener(this);
  }

  /**
   * 点击事件集合：1、确定按钮；2、发送验证码；3、刷新图形验证码；4、取消
   *
   * @param v 被点击View
   */
  @Override
  public void onClick(View v) {
    // Ids are compared against ResourceHelper lookups, not generated constants, so each branch
    // matches the ids used in onCreateView.
    if (v.getId() == ResourceHelper.getIdId("phone_bind_cancel")) {
      // 取消绑定的同时要删除图形验证码信息
      getActivity().finish();
      // The picture code is cleared through the static call after finish, so it is not reused when
      // the bind screen is opened again.
      AccountCenterController.clearPicCode();
    } else if (v.getId() == ResourceHelper.getIdId("phone_bind_pic_code")) {
      // 刷新验证码
      picCodeView.refreshCode(controller);
    } else if (v.getId() == ResourceHelper.getIdId("phone_bind_send_msg_code")) {
      // 发送验证码
      String bindPhoneNumber = phoneInput.getText().toString();
      String picCode = codeInput.getText().toString();
      // The SMS request uses the typed phone number and picture code; when the countdown ends, the
      // stored picture code is blanked and a new image is fetched.
      sendSmsButton.requestSmsCode(controller, bindPhoneNumber, picCode, new SendSmsButton.CountdownListener() {
        @Override
        public void onCountdownFinished() {
          controller.setPicCode("");
          picCodeView.refreshCode(controller);
        }
      });
    } else if (v.getId() == ResourceHelper.getIdId("phone_bind_sure")) {
      // 提交绑定
      submitBind();
    }
  }

  /**
   * 提交绑定信息
   */
  private void submitBind() {
    // Inputs are locked before the request so the number and code cannot change while the bind
    // runs.
    sureButton.showLoading();
    disableInputs();
    String bindPhoneNumber = phoneInput.getText().toString();
    String smsCode = msgCodeInput.getText().toString();
    controller.bindPhone(bindPhoneNumber, smsCode, new AccountCenterController.BindResultCallback() {
      @Override
      public void onResult(boolean result, String message) {
        // The result can come back after the fragment has detached; a null activity skips all UI
        // work, including unlocking the inputs.
        if (getActivity() != null) {
          sureButton.hideLoading();
          enableInputs();
          if (result) {
            // 绑定成功，关闭绑定界面
            getActivity().finish();
          } else {
            ToastUtils.show(getActivity(), message);
          }
        }
      }
    });
  }

  /**
   * 禁用输入框和按钮
   */
  private void disableInputs() {
    phoneInput.setEnabled(false);
    codeInput.setEnabled(false);
    msgCodeInput.setEnabled(false);
    sendSmsButton.setEnabled(false);
    cancelButton.setEnabled(false);
  }

  /**
   * 启用输入框和按钮
   */
  private void enableInputs() {
    phoneInput.setEnabled(true);
    codeInput.setEnabled(true);
    msgCodeInput.setEnabled(true);
    sendSmsButton.setEnabled(true);
    cancelButton.setEnabled(true);
  }

  @Override
  public void onDestroy() {
    // The countdown is stopped here so it does not keep running on the destroyed view.
    sendSmsButton.stopTimer();
    super.onDestroy();
  }
}
