/*
 * Lists past user names for the login popup, one TextView per row, keeping each row's views in a
 * holder stored as its tag for reuse. Clicks on a name go to one static listener, so only the
 * screen that registered last receives them.
 */
package com.syroto.yihome.activity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.model.LoginActBean;
import com.syroto.yihome.adapter.CommonAdapter;

import java.util.List;

public class LoginAdapter extends CommonAdapter {

	private List<LoginActBean> list;
	/**
	 * 点击列表项时回调 LoginAct，告诉它选中了哪一项
	 */
	static LoginAct.OnLoginAct setList;

	/**
	 * Replaces any earlier listener; a row click before any listener is set would reach a null
	 * field.
	 */
	public static void setOnLoginAct(LoginAct.OnLoginAct listener) {
		setList = listener;
	}

	public LoginAdapter(Context context, List<LoginActBean> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; code needing the bean must index list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder_login_list holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_login, null);
			holder = new Holder_login_list();
			holder.item_login_username = (TextView) convertView.findViewById(R.id.item_login_username);
			convertView.setTag(holder);
		}else{
			holder = (Holder_login_list) convertView.getTag();
		}
		// The click listener is set again on every bind, so a recycled row reports its current
		// position rather than the one it was first made for.
		holder.item_login_username.setText(list.get(position).getUsername());
		
		holder.item_login_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setList.onSetView(position);
			}
		});
		return convertView;
	}

	static class Holder_login_list {
		TextView item_login_username;
	}

}
