/*
 * Binds coupons to rows showing amount, discount name, expiry, issuer picture and a background
 * chosen by state. Rows are recycled through a static holder kept in the view's tag. setRows lets
 * the caller swap in a new list, which getCount, getItem and getView read from then on.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalCouponBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;

import java.util.List;

/**
 * 优惠券
 */
public class PersonalCouponAdt extends CommonAdapter {
	private List<PersonalCouponBean> rows;

	public PersonalCouponAdt(Context context, List<PersonalCouponBean> rows) {
		super(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	/**
	 * Only replaces the reference; no change notification is sent from here.
	 */
	public void setRows(List<PersonalCouponBean> rows) {
		this.rows = rows;
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonalCouponBean couponBean = (PersonalCouponBean) getItem(position);
		Holder_personal_repair holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_personal_coupon_item, null);
			holder = new Holder_personal_repair();

			holder.personal_coupon_name = (TextView) convertView.findViewById(R.id.personal_coupon_name);
			holder.personal_coupon_time = (TextView) convertView.findViewById(R.id.personal_coupon_time);
			holder.personal_coupon_dec = (TextView) convertView.findViewById(R.id.personal_coupon_dec);
			holder.personal_coupon_company = (ImageView) convertView.findViewById(R.id.personal_coupon_company);
			holder.bg_personal_coupon = (LinearLayout) convertView.findViewById(R.id.bg_personal_coupon);
			convertView.setTag(holder);

		} else {
			holder = (Holder_personal_repair) convertView.getTag();
		}

		// Amount shown with the yuan sign, e.g. 20 becomes ￥20.
		holder.personal_coupon_name.setText("￥" + couponBean.getAmt());
		holder.personal_coupon_dec.setText(couponBean.getDiscountName());
		holder.personal_coupon_time.setText(couponBean.getExpiry());

		// A URL accepted by ContextUtil.getStringBoolean is loaded remotely; otherwise the fixed
		// loginicon drawable is set, which also replaces any image left from a recycled row.
		if (ContextUtil.getStringBoolean(couponBean.getPicUrl())) {
			YHImageLoadUtil.loadImage(couponBean.getPicUrl(), holder.personal_coupon_company);
		} else {
			holder.personal_coupon_company.setImageResource(R.drawable.loginicon);
		}

		// States 1, 2 and 3 pick yellow, blue and gray backgrounds. Any other state keeps whatever
		// background the recycled view last had, and a null state throws from equals because this
		// method has no try block.
		if (couponBean.getState().equals("1")) {
			holder.bg_personal_coupon.setBackgroundResource(R.drawable.person_coupon_yellow);
		} else if (couponBean.getState().equals("2")) {
			holder.bg_personal_coupon.setBackgroundResource(R.drawable.person_coupon_blue);
		} else if (couponBean.getState().equals("3")) {
			holder.bg_personal_coupon.setBackgroundResource(R.drawable.person_coupon_gray);
		}

		return convertView;
	}

	static class Holder_personal_repair {
		TextView personal_coupon_name;
		TextView personal_coupon_time;
		TextView personal_coupon_dec;
		LinearLayout bg_personal_coupon;
		ImageView personal_coupon_company;
	}

}
