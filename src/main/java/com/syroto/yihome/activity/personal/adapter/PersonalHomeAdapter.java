/*
 * Binds a list of house links from a PersonalHomeBean to rows showing an avatar, an address, a
 * phone number, a role and a check status. For rows whose checked value is neither 1 nor 2, two
 * buttons open a confirm dialog. Confirming posts an approve request (checked=1) or a reject
 * request (checked=2) through updateInfo. On success the row's checked value is changed in place
 * and the list is redrawn, so the row then shows its approved or rejected label instead of the
 * buttons. The TY_JJ field carries the confirmed action from the dialog to the response callback.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalHomeBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class PersonalHomeAdapter extends CommonAdapter {
	/**
	 * Whole response bean; rows are looked up by position on every bind, and its user icon prefix
	 * is put in front of each row's icon path.
	 */
	private PersonalHomeBean list;
	/**
	 * Dialog currently on screen; each button click replaces it, and the confirm and cancel
	 * handlers dismiss whatever this field holds when they run.
	 */
	private AlertDialog isExit;
	/**
	 * Set to 1 by an approve confirm and 2 by a reject confirm; read later in updateInfo's
	 * response callback to pick the row's new checked value.
	 */
	private int TY_JJ;

	public PersonalHomeAdapter(Context mContext, PersonalHomeBean homeBean) {
		super(mContext);
		this.list = homeBean;
	}

	@Override
	public int getCount() {
		// Only row 0's nickname is tested, so a response whose first row has a null nickname shows
		// an empty list even if other rows are filled.
		if (list != null && list.getRows() != null && list.getRows().size() > 0
				&& list.getRows().get(0).getNickname() != null) {
			return list.getRows().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; the bind code reads rows straight from list instead.
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder_personal_home holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_personal_home, null);
			holder = new Holder_personal_home();
			holder.personal_home_img = (ImageView) convertView.findViewById(R.id.personal_home_img);
			holder.personal_home_addr = (TextView) convertView.findViewById(R.id.personal_home_addr);
			holder.personal_home_phone = (TextView) convertView.findViewById(R.id.personal_home_phone);
			holder.personal_home_sf = (TextView) convertView.findViewById(R.id.personal_home_sf);
			holder.personal_home_isrz = (TextView) convertView.findViewById(R.id.personal_home_isrz);
			holder.personal_home_isjj = (TextView) convertView.findViewById(R.id.personal_home_isjj);
			holder.personal_home_isrz2 = (TextView) convertView.findViewById(R.id.personal_home_isrz2);
			holder.personal_home_isrz3 = (TextView) convertView.findViewById(R.id.personal_home_isrz3);
			convertView.setTag(holder);
		} else {
			holder = (Holder_personal_home) convertView.getTag();
		}
		// A null or empty icon falls back to the default head drawable; otherwise the prefix and
		// icon path are joined into one string and loaded into the image view.
		if (list.getRows().get(position).getIcon() != null && !list.getRows().get(position).getIcon().equals("")) {
			YHImageLoadUtil.loadImage(list.getUserIconPrefix() + list.getRows().get(position).getIcon(),
					holder.personal_home_img);
		} else {
			holder.personal_home_img.setImageResource(R.drawable.otiose_head);
		}
		// Garden, building and house names are joined with no separator after the label.
		holder.personal_home_addr.setText("地址:" + list.getRows().get(position).getGardenName()
				+ list.getRows().get(position).getBuildName() + list.getRows().get(position).getHouseName());
		holder.personal_home_phone.setText("手机:" + list.getRows().get(position).getUsername());
		// relationType 1 is owner, 2 family, 3 tenant, and any other value is shown as a temporary
		// link.
		if (list.getRows().get(position).getRelationType() == 1) {
			holder.personal_home_sf.setText("角色:业主");
		} else if (list.getRows().get(position).getRelationType() == 2) {
			holder.personal_home_sf.setText("角色:家人");
		} else if (list.getRows().get(position).getRelationType() == 3) {
			holder.personal_home_sf.setText("角色:租客");
		} else {
			holder.personal_home_sf.setText("角色:临时关联");
		}
		// checked 1 shows only the approved label, 2 shows only the rejected label, and any other
		// value shows both action buttons; every branch sets all four views because a recycled row
		// keeps the previous row's visibility.
		if (list.getRows().get(position).getChecked() == 1) {
			holder.personal_home_isrz.setVisibility(View.VISIBLE);
			holder.personal_home_isjj.setVisibility(View.GONE);
			holder.personal_home_isrz2.setVisibility(View.GONE);
			holder.personal_home_isrz3.setVisibility(View.GONE);
		} else if (list.getRows().get(position).getChecked() == 2) {
			holder.personal_home_isrz.setVisibility(View.GONE);
			holder.personal_home_isjj.setVisibility(View.VISIBLE);
			holder.personal_home_isrz2.setVisibility(View.GONE);
			holder.personal_home_isrz3.setVisibility(View.GONE);
		} else {
			holder.personal_home_isrz.setVisibility(View.GONE);
			holder.personal_home_isjj.setVisibility(View.GONE);
			holder.personal_home_isrz2.setVisibility(View.VISIBLE);
			holder.personal_home_isrz3.setVisibility(View.VISIBLE);

			// The listener captures this bind's final position, so confirming acts on the row that
			// was clicked.
			holder.personal_home_isrz2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// The dialog is shown before its window content is replaced with the custom
					// layout, and the four text views are looked up in that window.
					isExit = new AlertDialog.Builder(context).create();
					isExit.show();
					Window window = isExit.getWindow();
					window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
					TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
					TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
					TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);
					TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);
					mall_dialog_bt.setText("提示");
					mall_dialog_nr.setText("确定认证该用户？");
					mall_dialog_qd.setText("确定");
					mall_dialog_qx.setText("取消");

					mall_dialog_qd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ConcurrentHashMap<String, String> mapParam = new ConcurrentHashMap<String, String>();
							// Recorded before the request is sent so the response callback knows
							// this was an approve.
							TY_JJ = 1;
							mapParam.clear();
							// Request carries the row's user-house id and house id, checked=1 and
							// checkType=1.
							mapParam.put("userHouseId", list.getRows().get(position).getUserHouseId() + "");
							mapParam.put("houseId", list.getRows().get(position).getHouseId() + "");
							mapParam.put("checked", 1 + "");
							mapParam.put("checkType", 1 + "");
							updateInfo(mapParam, position);
							// Dismissed at once; the result arrives later in updateInfo's
							// callback.
							isExit.dismiss();

						}
					});
					mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 关闭dialog
							isExit.dismiss();

						}
					});
				}
			});
			// Same dialog flow as the approve button, but the text asks to reject and confirming
			// sends checked=2.
			holder.personal_home_isrz3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					isExit = new AlertDialog.Builder(context).create();
					isExit.show();
					Window window = isExit.getWindow();
					window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
					TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
					TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
					TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);
					TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);
					mall_dialog_bt.setText("提示");
					mall_dialog_nr.setText("确定拒绝该用户？");
					mall_dialog_qd.setText("确定");
					mall_dialog_qx.setText("取消");

					mall_dialog_qd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ConcurrentHashMap<String, String> mapParam = new ConcurrentHashMap<String, String>();
							// Recorded before the request so the response callback knows this was
							// a reject.
							TY_JJ = 2;
							mapParam.clear();
							mapParam.put("userHouseId", list.getRows().get(position).getUserHouseId() + "");
							mapParam.put("houseId", list.getRows().get(position).getHouseId() + "");
							mapParam.put("checked", 2 + "");
							mapParam.put("checkType", 1 + "");
							updateInfo(mapParam, position);
							isExit.dismiss();
						}
					});
					mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 关闭dialog
							isExit.dismiss();

						}
					});
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the eight row views so a recycled row skips the view lookups.
	 */
	static class Holder_personal_home {
		ImageView personal_home_img;
		TextView personal_home_addr;
		TextView personal_home_phone;
		TextView personal_home_sf;
		TextView personal_home_isrz;
		TextView personal_home_isjj;
		TextView personal_home_isrz2;
		TextView personal_home_isrz3;
	}

	/**
	 * Posts mapParam asynchronously; position must still point at the same row when the response
	 * arrives, because the result is written back by index.
	 */
	public void updateInfo(ConcurrentHashMap<String, String> mapParam, final int position) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/guantong/user/house/update_check_info.htm",
				mapParam, new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						// Logs the raw response before parsing.
						Log.d("gzf", response);
						try {
							// A parse failure or a missing row lands in the catch below, leaving
							// the row unchanged.
							BaseInfo zyfhBean = YHResponse.getResult(context, response, BaseInfo.class);
							if (zyfhBean.isSuccess()) {
								// TY_JJ is read when the response arrives, so it reflects the most
								// recent confirm on any row.
								if (TY_JJ == 1) {
									list.getRows().get(position).setChecked(1);
								} else {
									list.getRows().get(position).setChecked(2);
								}
								// Redraw makes getView hide the buttons and show the matching
								// label.
								notifyDataSetChanged();
							} else {
								// On a server-side failure the row is left as it was and the
								// server message is toasted.
								YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}
				});
	}

}
