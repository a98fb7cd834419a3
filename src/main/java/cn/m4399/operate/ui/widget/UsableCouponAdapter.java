/*
 * Fills coupon rows for a list of the user's coupons, with no selection, gray-out switch or limit
 * check. Available coupons get the green background and their use condition; unavailable ones turn
 * gray and show at most one reason.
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

public class UsableCouponAdapter extends CouponAdapter {
	
	/**
	 * The list must not be null, since getCount reads its size directly.
	 */
	public UsableCouponAdapter(Context context,List<CouponInfo> coupons) {
		mContext = context;
		this.coupons = coupons;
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
		
		// Calls equals on the running game's key, so a coupon with a null key counts as a
		// different game.
		boolean isSameGame = SdkContext.getInstance().getGameInfo().getGameKey().equals(coupon.getGameKey());
		if (coupon.isAvailable()) {
			// 券可用
			limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_perfect_nickname_text")));
			bg.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_coupon_bg_green"));
			limit.setText(String.format(ResourceHelper.getString("m4399_ope_coupon_use_condition"), coupon.getLimit()));
		} else {
			bg.setBackgroundResource(ResourceHelper.getDrawableId("m4399_ope_coupon_bg_gray"));
			
			/*
			 * 不可用的券，按以下优先级处理：
			 *  1.如果不可用是因为不是同一款游戏，则只需要提示“与当前游戏不匹配”即可
			 *  2.其次判断是否过期
			 *  3.最后判断是否冻结
			 */
			if (!isSameGame) {
				limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_coupon_cannot_use")));
				limit.setText(ResourceHelper.getString("m4399_ope_coupon_game_diff"));
			} else if (coupon.isExpired()) {
				// Unlike the other reasons, expiry keeps the normal text color and the use
				// condition, and the overdue corner icon carries the message.
				limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_perfect_nickname_text")));
				limit.setText(String.format(ResourceHelper.getString("m4399_ope_coupon_use_condition"), coupon.getLimit()));
				corner.setVisibility(View.VISIBLE);
				corner.setImageResource(ResourceHelper.getDrawableId("m4399_ope_coupon_overdue"));
			} else if (coupon.isLocked()) {
				limit.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId("m4399_ope_coupon_cannot_use")));
				limit.setText(ResourceHelper.getString("m4399_ope_coupon_item_tip_locked"));
				corner.setVisibility(View.VISIBLE);
				corner.setImageResource(ResourceHelper.getDrawableId("m4399_ope_coupon_lock"));
			}
		}
	}

}
