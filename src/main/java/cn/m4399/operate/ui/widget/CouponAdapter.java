/*
 * Base list adapter for coupon rows: it keeps the context and the coupon list. For each position
 * it inflates a coupon item layout and passes it, with that position's coupon, to the subclass's
 * bindView to fill in.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.m4399.recharge.model.CouponInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.List;

public abstract class CouponAdapter extends BaseAdapter {

	protected Context mContext;
	
	protected List<CouponInfo> coupons;
	
	public void setCoupons(List<CouponInfo> coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public int getCount() {
		// The coupon list must be set, by a constructor or setCoupons, before the list view asks
		// for its count.
		return coupons.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so bindView always
		// starts from the layout's defaults; the subclasses only ever make the corner icon visible
		// and rely on this.
		View v = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId("m4399_ope_coupon_item"), null);
		CouponInfo coupon = coupons.get(position);
		bindView(v, coupon);
		
		return v;
	}
	
	protected abstract void bindView(View v, CouponInfo coupon);
}
