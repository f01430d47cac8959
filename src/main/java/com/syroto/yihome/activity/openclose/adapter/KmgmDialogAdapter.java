/*
 * Lists names for a dialog, from either a plain string array or the rows of a KmgmYiyLockBean.
 * When a bean is given it takes precedence, and its rows' miaodou names are shown. Each row also
 * has a divider image that is hidden on the last row.
 */
package com.syroto.yihome.activity.openclose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyLockBean;
import com.syroto.yihome.adapter.CommonAdapter;

public class KmgmDialogAdapter extends CommonAdapter {
	/**
	 * Used only when the bean-based constructor was not used.
	 */
	private String[] list2;
	private KmgmYiyLockBean list;

	public KmgmDialogAdapter(Context context, String[] list2) {
		super(context);
		this.list2 = list2;
	}
	public KmgmDialogAdapter(Context context, KmgmYiyLockBean Bean) {
		super(context);
		this.list = Bean;
	}
	@Override
	public int getCount() {
		// With a bean of 4 rows the count is 4; with no bean, it is the array length.
		return list !=null? list .getRows().size() : list2.length;
	}
	

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers get the index as an Integer and not a row
		// object.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder_jszx_list_dialog holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.openclose_dialog_kmgm_dadapter, null);
			holder = new Holder_jszx_list_dialog();

			holder.zffs = (TextView) convertView.findViewById(R.id.jszx_dialog_zffs);
			holder.xt = (ImageView) convertView.findViewById(R.id.jszx_dialog_xt);

			convertView.setTag(holder);
		} else {
			holder = (Holder_jszx_list_dialog) convertView.getTag();
		}
		if(list!=null){
			holder.zffs.setText(list.getRows().get(position).getF_miaodou_name());
			// The last row has size equal to position + 1; for example, with 3 rows, position 2
			// hides the divider.
			if(list.getRows().size()==position+1){
				holder.xt.setVisibility(View.GONE);
			}else{
				holder.xt.setVisibility(View.VISIBLE);
			}
		}else{
			holder.zffs.setText(list2[position]);
			if(list2.length==position+1){
				holder.xt.setVisibility(View.GONE);
			}else{
				holder.xt.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class Holder_jszx_list_dialog {
		TextView zffs;
		ImageView xt;

	}
}
