/*
 * Renders invitation records for the record list. It reads rows from the KmgmInvitationRecord it
 * is given on every call, so when the owner removes rows and calls notifyDataSetChanged, the list
 * follows. Each row is drawn as either a shake invite or a QR-code invite, depending on whether
 * the record's expiry flag is null.
 */
package com.syroto.yihome.activity.openclose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmInvitationRecord;
import com.syroto.yihome.adapter.CommonAdapter;

public class KmgmCRActAdapter extends CommonAdapter {
	private KmgmInvitationRecord list;

	/**
	 * Keeps the caller's object as it is; count and rows always reflect its current rows list.
	 */
	public KmgmCRActAdapter(Context context,KmgmInvitationRecord list) {
		super(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.getRows().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getRows().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: views are inflated and looked up once, then cached in the tag, and
		// recycled rows reuse them.
		Holder_CR_list holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.openclose_item_tab_kmgm_yq_record, null);
			holder = new Holder_CR_list();

			holder.openclose_yiy_record_name = (TextView) convertView.findViewById(R.id.openclose_yiy_record_name);
			holder.openclose_yiy_record_time = (TextView) convertView.findViewById(R.id.openclose_yiy_record_time);
			holder.openclose_yiy_record_visitor = (TextView) convertView.findViewById(R.id.openclose_yiy_record_visitor);
			holder.openclose_yiy_record_addre = (TextView) convertView.findViewById(R.id.openclose_yiy_record_addre);
			holder.openclose_yiy_record_lock = (TextView) convertView.findViewById(R.id.openclose_yiy_record_lock);
			holder.openclose_yiy_record_Etime = (TextView) convertView.findViewById(R.id.openclose_yiy_record_Etime);
			holder.openclose_yiy_record_overdue = (ImageView) convertView.findViewById(R.id.openclose_yiy_record_overdue);
			convertView.setTag(holder);
		} else {
			holder = (Holder_CR_list) convertView.getTag();
		}
		holder.openclose_yiy_record_addre.setText("地址："+list.getRows().get(position).getAddr());
		holder.openclose_yiy_record_time.setText(list.getRows().get(position).getF_create_time());
		holder.openclose_yiy_record_Etime.setText("有效期："+list.getRows().get(position).getF_valid_date());
		// A non-null flagExpiry marks a shake invite, which takes its lock name from the miaodou
		// name and shows the visitor line.
		if(list.getRows().get(position).getFlagExpiry()!=null){
			holder.openclose_yiy_record_name.setText("摇一摇邀请");
			holder.openclose_yiy_record_lock.setText("门锁："+list.getRows().get(position).getF_miaodou_name());
			holder.openclose_yiy_record_visitor.setVisibility(View.VISIBLE);
			// The overdue badge is hidden only for "1". Any other value, such as "0", shows it.
			if(list.getRows().get(position).getFlagExpiry().equals("1")){
				holder.openclose_yiy_record_overdue.setVisibility(View.GONE);
			}else{
				holder.openclose_yiy_record_overdue.setVisibility(View.VISIBLE);
			}
		}else{
			// Otherwise the record is a QR-code invite, named from the QR code name, with the
			// visitor line hidden.
			holder.openclose_yiy_record_name.setText("二维码邀请");
			holder.openclose_yiy_record_lock.setText("门锁："+list.getRows().get(position).getF_qrcode_name());
			holder.openclose_yiy_record_visitor.setVisibility(View.GONE);
			// The badge is shown only when the expiry text equals "过期" exactly, and hidden for any
			// other text.
			if(!list.getRows().get(position).getF_expiry().equals("过期")){
				holder.openclose_yiy_record_overdue.setVisibility(View.GONE);
			}else{
				holder.openclose_yiy_record_overdue.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Caches the child views of one row layout. Each branch above sets both toggled views, so a
	 * recycled row keeps nothing from the item it last showed.
	 */
	static class Holder_CR_list {
		TextView openclose_yiy_record_name;
		TextView openclose_yiy_record_time;
		TextView openclose_yiy_record_visitor;
		TextView openclose_yiy_record_addre;
		TextView openclose_yiy_record_lock;
		TextView openclose_yiy_record_Etime;
		ImageView openclose_yiy_record_overdue;
	}
}
