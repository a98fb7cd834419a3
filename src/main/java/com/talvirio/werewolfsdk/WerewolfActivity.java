package com.talvirio.werewolfsdk;

import android.app.Activity;

/**
 * 游戏的基础 Activity，由游戏引擎（Unity）启动。不同平台的扩展继承它，并且按需实现接口；
 * 平台登录后通过 setAccount / setNickName / setValidate 把账号交给游戏。
 */
public class WerewolfActivity extends Activity {

	private String account;
	private String nickName;
	private String validate;

	/**
	 * 平台是否支持登录
	 */
	public boolean canLogin() {
		return false;
	}

	/**
	 * 游戏发起支付，由支持支付的平台实现
	 */
	public void pay(String OrderId, String Name, String Description, int Price) {
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getValidate() {
		return validate;
	}
}
