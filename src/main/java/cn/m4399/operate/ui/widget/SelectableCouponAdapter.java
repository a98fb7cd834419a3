/*
 * Fills coupon rows for a list where the user picks one coupon. Available coupons get a green
 * background, or a gray one when grayOut is set, plus their use condition, and the coupon whose
 * serial matches the selected serial shows a chosen corner icon. Unavailable coupons are always
 * gray and show one reason, tested in order: other game, expired, locked, a user limit below the
 * coupon's limit, and otherwise a fallback hint.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.model.CouponInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.List;

public class SelectableCouponAdapter extends CouponAdapter {

	/**
	 * Serial of the chosen coupon; while it is null no row matches, since equals against null is
	 * false.
	 */
	private String selectedSerial;
	
	private boolean grayOut;
	
	/**
	 * Compared against each coupon's limit to explain why a same-game, unexpired, unlocked coupon
	 * is unavailable.
	 */
	private int userLimit;
	
	/**
	 * Does not notify the adapter, so the caller must refresh the list, for example through
	 * setCoupons, before the new selection is drawn.
	 */
	public void setSelectedSerial(String serial) {
		selectedSerial = serial;
	}
	
	public SelectableCouponAdapter(Context context,List<CouponInfo> coupons, boolean grayOut, int userLimit) {
		mContext = context;
		this.coupons = coupons;
		this.grayOut = grayOut;
		this.userLimit = userLimit;
	}

	@Override
	protected void bindView(View v, CouponInfo coupon) {
		TextView gameName = (TextView) v.findViewById(ResourceHelper.getIdId("coupon_game_name"));
		TextView expireDate = (TextView) v.findViewById(ResourceHelper.getIdId("coupon_expire_date"));
		TextView limit = (TextView) v.findViewById(ResourceHelper.getIdId("coupon_limit"));
		TextView amount = (TextView) v.findViewById(ResourceHelper.getIdId("coupon_amount"));
		ImageView corner = (ImageView) v.findViewById(ResourceHelper.getIdId("coupon_corner_icon"));
		LinearLayout bg = (LinearLayout) v.findViewById(ResourceHelper.getIdId("coupon_ammount_la"));
		
		gameName.setText(coupon.getGameName());
		expireDate.setText(String.format(ResourceHelper.getString("m4399_ope_coupon_valid_date"), coupon.getExpireDate()));
		amount.setText(coupon.getAmount()+"");
		
		// Computed for every row but read only when the coupon is unavailable.
		boolean isSameGame = SdkContext.getInstance().getGameInfo().getGameKey().equals(coupon.getGameKey());
		if (coupon.isAvailable()) {
			// 券可用
			limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_perfect_nickname_text")));
			if (grayOut) {
				bg.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_coupon_bg_gray"));
			} else {
				bg.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_coupon_bg_green"));
			}
			limit.setText(String.format(ResourceHelper.getString("m4399_ope_coupon_use_condition"), coupon.getLimit()));
			// Only available coupons can show the chosen mark; expired or locked coupons show
			// their own corner icon instead.
			if (coupon.getSerial().equals(selectedSerial)) {
				corner.setVisibility(View.VISIBLE);
				corner.setImageResource(ResourceHelper.getDrawableId("m4399_ope_coupon_choose"));
			}
		} else {
			/*
			 * 不可用的券：游戏不一致、过期、冻结、额度不足
			 */
			// 各种不可用，变灰是固定的
			bg.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_coupon_bg_gray"));
			limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_coupon_cannot_use")));
			if (!isSameGame) {
				limit.setText(ResourceHelper.getString("m4399_ope_coupon_game_diff"));
			} else if (coupon.isExpired()) {
				// An expired coupon switches back to the normal text color and shows its use
				// condition, leaving the overdue corner icon to mark it.
				limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_perfect_nickname_text")));
				limit.setText(String.format(ResourceHelper.getString("m4399_ope_coupon_use_condition"), coupon.getLimit()));
				corner.setVisibility(View.VISIBLE);
				corner.setImageResource(ResourceHelper.getDrawableId("m4399_ope_coupon_overdue"));
			} else if (coupon.isLocked()) {
				limit.setText(ResourceHelper.getString("m4399_ope_coupon_item_tip_locked"));
				corner.setVisibility(View.VISIBLE);
				corner.setImageResource(ResourceHelper.getDrawableId("m4399_ope_coupon_lock"));
			} else if (userLimit < coupon.getLimit()) {
				limit.setText(String.format(ResourceHelper.getString("m4399_rec_coupon_limit_formatter"), coupon.getLimit()));
			} else {
				limit.setText(ResourceHelper.getString("m4399_ope_coupon_potential"));
			}
		}
	}
}
