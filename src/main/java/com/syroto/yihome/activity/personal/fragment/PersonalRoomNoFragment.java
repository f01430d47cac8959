/*
 * Lists the rooms of one building and hands the tapped room back to the hosting PersonalRBAct.
 * initView takes the building id from that activity and finds the ListView. setViewOper needs both
 * of these, so it must run after initView. It posts the id as buildId to the room-list endpoint,
 * or shows a toast when no building is set, and wires the item click. The asynchronous reply is
 * parsed into FHBean, which builds the adapter and is read again by position when a row is tapped.
 */
package com.syroto.yihome.activity.personal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.PersonalRBAct;
import com.syroto.yihome.activity.personal.adapter.PersonalRB_NO_Adapter;
import com.syroto.yihome.activity.personal.moble.PersonalRoomBean;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 房间号选择
 * 
 */
public class PersonalRoomNoFragment extends BaseFragment {

	// 楼栋ID
	private String buildId;
	// 房间列表数据
	private PersonalRoomBean FHBean;
	// 房间列表
	private ListView personal_room_list;
	// 房间列表适配器
	private PersonalRB_NO_Adapter adapter;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated with no parent, which is why InflateParams is suppressed, so the
		// root's layout params from the XML are not applied.
		return inflater.inflate(R.layout.item_personal_rbno, null);
	}

	@Override
	protected void initView(View view) {
		// The cast ties this fragment to PersonalRBAct, and any other host would throw
		// ClassCastException here.
		PersonalRBAct act = (PersonalRBAct) context;
		buildId = act.getFragment();
		personal_room_list = (ListView) view.findViewById(R.id.personal_room_list);
	}

	@Override
	protected void setViewOper() {
		if (buildId != null) {
			// mapParam is shared with the base class, so it is cleared first to keep keys from
			// earlier requests out of this one.
			mapParam.clear();
			mapParam.put("buildId", buildId);
			postList(mapParam);
		} else {
			YHToastUtil.YIHOMEToast(context, "请先选择楼栋号。");
		}
		personal_room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PersonalRBAct act = (PersonalRBAct) context;
				// position indexes FHBean's rows directly, the same bean the adapter was built
				// from. Appending "" turns the id into a String, so an id of 12 is passed as "12".
				act.settabrb1(FHBean.getRows().get(position).getId() + "",
						FHBean.getRows().get(position).getName());
			}
		});
	}

	@Override
	protected void setOtherOper() {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	// post方式请求房间列表
	public void postList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://community-service.example/guantong/house/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("gzf", response);
						try {
							// A parse failure goes to the catch below, where it is only printed
							// and the list keeps its old content.
							FHBean = YHResponse.getResult(context, response,
									PersonalRoomBean.class);
							if (FHBean.isSuccess()) {
								adapter = new PersonalRB_NO_Adapter(context, FHBean);
								personal_room_list.setAdapter(adapter);
							} else {
								// When the success flag is false, the server's msg is shown and no
								// adapter is set.
								YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// Errors are handled only by the base callback, and the list is left
						// unchanged.
						super.onError(request, e);
					}
				});
	}
}
