/*
 * Lists wallet transactions, one row per WalletDetailBean. Each row shows the description, the
 * creation time, the amount, the trade number and a status label. Rows are inflated once, and
 * their five text views are kept in a ViewHolder on the view's tag. Each bind fills the views in a
 * fixed order inside a single try block.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.personal.moble.WalletDetailBean;

import java.util.List;

public class WalletDetailAdt extends BaseAdapter {

	List<WalletDetailBean> walletDetailBeans;
	Context context;

	/**
	 * The context is used to inflate rows and to reach resources; the list is held by reference
	 * and read on each call.
	 */
	public WalletDetailAdt(Context context,
			List<WalletDetailBean> walletDetailBeans) {
		this.walletDetailBeans = walletDetailBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return walletDetailBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return walletDetailBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		WalletDetailBean walletDetailBean = (WalletDetailBean) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_personal_wallet_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_wallet_detail_des = (TextView) convertView
					.findViewById(R.id.tv_wallet_detail_des);
			viewHolder.tv_wallet_detail_time = (TextView) convertView
					.findViewById(R.id.tv_wallet_detail_time);
			viewHolder.tv_wallet_detail_money = (TextView) convertView
					.findViewById(R.id.tv_wallet_detail_money);
			viewHolder.tv_wallet_detail_tradNum = (TextView) convertView
					.findViewById(R.id.tv_wallet_detail_tradNum);
			viewHolder.tv_wallet_detail_issuccess = (TextView) convertView
					.findViewById(R.id.tv_wallet_detail_issuccess);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so the five lookups happen only when a
			// row is first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fields are set one after another inside a single try. If any step throws, for example
		// while formatting the time, the fields after it are left as they were and the row is
		// still returned.
		try {
			viewHolder.tv_wallet_detail_des.setText(walletDetailBean
					.getDescription());
			// The creation time is formatted by DateUtil with a four-digit year, month and day,
			// then 24-hour time down to the second.
			viewHolder.tv_wallet_detail_time.setText(DateUtil
					.getFormatTimeString(walletDetailBean.getCreateTime(),
							"yyyy-MM-dd HH:mm:ss"));
			viewHolder.tv_wallet_detail_money.setText(walletDetailBean
					.getMoney());
			viewHolder.tv_wallet_detail_tradNum.setText(walletDetailBean
					.getTradeNo());

			// Status "0" shows as pending, "1" as trade succeeded and "2" as trade failed; for any
			// other value this block sets no text.
			if ("0".equals(walletDetailBean.getStatus())) {
				viewHolder.tv_wallet_detail_issuccess.setText("待处理");
			} else if ("1".equals(walletDetailBean.getStatus())) {
				viewHolder.tv_wallet_detail_issuccess.setText("交易成功");
			} else if ("2".equals(walletDetailBean.getStatus())) {
				viewHolder.tv_wallet_detail_issuccess.setText("交易失败");
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_wallet_detail_des;
		TextView tv_wallet_detail_time;
		TextView tv_wallet_detail_money;
		TextView tv_wallet_detail_tradNum;
		TextView tv_wallet_detail_issuccess;
	}

	public interface DealIntegral {

		void dealIntegral();
	}

}
