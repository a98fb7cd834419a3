package cn.m4399.common.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.m4399.operate.ui.widget.NavigationBarView;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class AuthInstruction extends Dialog {

  public AuthInstruction(Context context) {
    super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceHelper.getLayoutId("m4399_com_auth_instruction"));

    NavigationBarView nav = (NavigationBarView) findViewById(
        ResourceHelper.getIdId("usercenter_navigation_bar"));
    nav.setTitle(ResourceHelper.getString("m4399_com_auth_instruction_title"));

    Button finishGamingButton = (Button) findViewById(ResourceHelper.getIdId("back_to_game"));
    finishGamingButton.setText(ResourceHelper.getString("m4399_rationale_deny_anyway"));
    finishGamingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
}
