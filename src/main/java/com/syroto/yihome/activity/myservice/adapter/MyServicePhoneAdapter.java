/*
 * Shows service phone numbers as an expandable list. Each group from the bean's info list gets an
 * icon and a call type, and each child shows a name and a number. Tapping a child opens a dialog
 * with the number: its call button dials the number directly, and its cancel button closes the
 * dialog. The icon array is indexed by group position and falls back to its last entry for groups
 * beyond its length.
 */
package com.syroto.yihome.activity.myservice.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServicePhoneBean;

public class MyServicePhoneAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private int[] list;
	private String[] list2;
	private MyServicePhoneBean bean;
	/**
	 * Holds the dialog opened by the most recent tap; the call and cancel handlers dismiss through
	 * this field.
	 */
	private AlertDialog isExit;

	public MyServicePhoneAdapter(Context context, int[] list,
			MyServicePhoneBean bean) {
		this.mContext = context;
		this.list = list;
		this.list2 = list2;
		this.bean = bean;
	}

	@Override
	public int getGroupCount() {
		// Counts and lookups read the bean directly, so the bean and its info list must be
		// non-null.
		return bean.getInfo().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return bean.getInfo().get(groupPosition).getData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bean.getInfo().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return bean.getInfo().get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so child ids repeat from group to group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Holder_MS_Glist holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.myserver_item_phone_z, null);
			holder = new Holder_MS_Glist();
			holder.item_service_phone_Zimg = (ImageView) convertView
					.findViewById(R.id.item_service_phone_Zimg);
			holder.item_service_phone_Ztxt = (TextView) convertView
					.findViewById(R.id.item_service_phone_Ztxt);
			convertView.setTag(holder);
		} else {
			holder = (Holder_MS_Glist) convertView.getTag();
		}
		// Groups past the end of the icon array reuse its last icon: with three icons, group 5
		// gets list[2]. The array must hold at least one icon, or the index list.length - 1 is out
		// of range.
		if (groupPosition >= list.length) {
			holder.item_service_phone_Zimg.setImageResource(list[list.length - 1]);
		} else {
			holder.item_service_phone_Zimg.setImageResource(list[groupPosition]);
		}
		holder.item_service_phone_Ztxt.setText(bean.getInfo()
				.get(groupPosition).getCalltype());

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder_MS_Clist holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.myserver_item_phone_c, null);
			holder = new Holder_MS_Clist();
			holder.item_service_phone_Cbtn = (TextView) convertView
					.findViewById(R.id.item_service_phone_Cbtn);
			holder.item_service_phone_Ctime = (TextView) convertView
					.findViewById(R.id.item_service_phone_Ctime);
			holder.item_service_phone_Clin = (LinearLayout) convertView
					.findViewById(R.id.item_service_phone_Clin);
			convertView.setTag(holder);
		} else {
			holder = (Holder_MS_Clist) convertView.getTag();
		}
		holder.item_service_phone_Cbtn.setText(bean.getInfo().get(groupPosition)
				.getData().get(childPosition).getUsername());
		holder.item_service_phone_Ctime.setText(bean.getInfo().get(groupPosition)
				.getData().get(childPosition).getPhonenum());
		holder.item_service_phone_Clin
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new dialog is built on every tap and stored in isExit, replacing any
						// earlier reference.
						isExit = new AlertDialog.Builder(mContext).create();
						isExit.show();
						Window window = isExit.getWindow();
						// The custom layout is set after show(), once the AlertDialog has
						// installed its own content, so that content does not replace it.
						window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
						TextView mall_dialog_qd = (TextView) window
								.findViewById(R.id.mall_dialog_qd);
						TextView mall_dialog_qx = (TextView) window
								.findViewById(R.id.mall_dialog_qx);
						TextView mall_dialog_bt = (TextView) window
								.findViewById(R.id.mall_dialog_bt);
						TextView mall_dialog_nr = (TextView) window
								.findViewById(R.id.mall_dialog_nr);
						mall_dialog_bt.setText("提示");
						mall_dialog_nr.setText(bean.getInfo()
								.get(groupPosition).getData().get(childPosition)
								.getPhonenum());
						mall_dialog_qd.setText("呼叫");
						mall_dialog_qx.setText("取消");
						mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL starts the call without a dialer confirmation step;
								// without the CALL_PHONE permission, startActivity throws
								// SecurityException.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + bean.getInfo().get(groupPosition)
												.getData().get(childPosition)
												.getPhonenum()));
								mContext.startActivity(intent);
								// The dialog is dismissed after the call starts, so the prompt
								// does not remain on screen when the user returns.
								isExit.dismiss();
							}
						});
						mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isExit.dismiss();
							}
						});
					}
				});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on a child reach the listener set on its
		// LinearLayout instead of the list's child click callback.
		return false;
	}

	static class Holder_MS_Glist {
		ImageView item_service_phone_Zimg;
		TextView item_service_phone_Ztxt;
	}

	static class Holder_MS_Clist {
		TextView item_service_phone_Cbtn;
		TextView item_service_phone_Ctime;
		LinearLayout item_service_phone_Clin;
	}
}
