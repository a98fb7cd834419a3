/*
 * Connects the base werewolf activity to the 4399 operate center. On creation it configures and
 * initializes the center; when init finishes it starts login, and a successful login stores
 * account, nickname and anti-addiction state through setAccount, setNickName and setValidate. A
 * logout clears those three values and starts login again, while a failed login closes the
 * activity. Payments go through the center's recharge call, and only failures are logged.
 */
package com.talvirio.werewolfsdk_m4399;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

/**
 * 不同平台的扩展要继承 com.talvirio.werewolfsdk，并且按需实现接口。
 */
public class WerewolfActivity extends com.talvirio.werewolfsdk.WerewolfActivity {

	/**
	 * Obtained in init during onCreate and then used by login and pay, so neither works before
	 * onCreate has run.
	 */
	private OperateCenter mOpeCenter;
	private OperateCenterConfig mOpeConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     *  初始化功能对象
     */
    private void init() {
        mOpeCenter = OperateCenter.getInstance();

        mOpeConfig = new OperateCenterConfig.Builder(this)
                // 平台提供的参数
                .setGameKey("YOUR_GAME_KEY")
                // 是否输出调试信息
                .setDebugEnabled(false)
                // 竖屏
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                // 设置充值页界面是否支持展开全部金额和自定义金额
                .setSupportExcess(false)
                // 展现样式
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                // 设置浮标固定在屏幕的某一侧
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                .build();
    	// The built config is applied before init, which then starts the listener flow below.
    	mOpeCenter.setConfig(mOpeConfig);

    	mOpeCenter.init(this, new OperateCenter.OnInitGloabListener() {

			@Override
			public void onSwitchUserAccountFinished(User user) {
				// An account switch updates the stored identity directly, without going through
				// login.
				setAccount(user.getUid());
				setNickName(user.getNick());
				setValidate(user.getState());
			}

			@Override
			public void onInitFinished(boolean isLogned, User user) {
				// Login starts whatever isLogned reports.
				login();
			}

			@Override
			public void onUserAccountLogout(boolean isLogin, int code) {
				// All three values are cleared before logging in again, so the old identity is not
				// kept while the new login is pending.
				setAccount(null);
				setNickName(null);
				setValidate(null);
				login();
			}
        });
    }

    /**
     * 4399 账号登录流程
     */
    private void login() {
    	mOpeCenter.login(this, new OperateCenter.OnLoginFinishedListener() {

			@Override
			public void onLoginFinished(boolean success, int code, User user) {
				// 登录成功
                if (success) {
                    // 用户 ID
                    setAccount(user.getUid());
                    // 昵称
                    setNickName(user.getNick());
                    // 防沉迷状态
                    setValidate(user.getState());
                } else {
//                  登录失败
                    finish();
                }
			}
        });
    }

    @Override
    public boolean canLogin() {
        // Login is always permitted on this platform.
        return true;
    }

    @Override
    public void pay(String OrderId,String Name,String Description,int Price) {
    	// The recharge call takes the price first, then the order ID and name.
    	mOpeCenter.recharge(this, Price, OrderId, Name, new OperateCenter.OnRechargeFinishedListener() {

            @Override
            public void onRechargeFinished(boolean success, int code, String msg) {
                // Success is silent; only a failure is logged, under the tag "Unity" with its code
                // and message.
                if(!success)
                    Log.v("Unity", "*** pay fail: " + "resultCode = " + code + " msg = " + msg);
            }
        });
    }
}
