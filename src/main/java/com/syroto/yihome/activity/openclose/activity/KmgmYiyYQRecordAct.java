/*
 * Shows the current user's invitation records and lets the user delete one with a long press.
 * setOtherOper posts the user id to the list service. A successful reply is parsed into lockList,
 * which is handed to KmgmCRActAdapter. A long press stores the row index in position and opens a
 * confirm dialog. Confirming posts that row's invite id to the delete service, and on success the
 * row is removed from the same lockList the adapter reads. The request map mapParam is shared with
 * the base class and reused by both requests.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.adapter.KmgmCRActAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmFHBean;
import com.syroto.yihome.activity.openclose.bean.KmgmInvitationRecord;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles long presses on the record list and, through onClick, the two buttons of the confirm
 * dialog.
 */
public class KmgmYiyYQRecordAct extends BaseActivity implements AdapterView.OnItemLongClickListener {
	private ListView kmgm_yq_record_list;// 列表
	/**
	 * Parsed list response; the adapter holds this same object, so row removals here show up after
	 * notifyDataSetChanged.
	 */
	private KmgmInvitationRecord lockList;// 邀请记录
	private KmgmCRActAdapter adapter;// 适配器
	private ImageView img_wu;
	private KmgmFHBean fhBean;
	/**
	 * Index of the last long-pressed row, carried from onItemLongClick to onClick to choose which
	 * invite to delete.
	 */
	private int position;
	/**
	 * Confirm dialog, dismissed by either of its buttons.
	 */
	private AlertDialog isExit;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.openclose_activity_kmgm_code_record);
		getTitleBar().setTitleText("邀请记录");
		setToBack();
	}

	@Override
	protected void initView() {
		kmgm_yq_record_list = (ListView) findViewById(R.id.kmgm_yq_record_list);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		// The screen starts in its empty state: placeholder image shown, list hidden until a reply
		// with rows arrives.
		img_wu.setVisibility(View.VISIBLE);
		kmgm_yq_record_list.setVisibility(View.GONE);
		
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {
		// The shared map is cleared so that keys left from an earlier request, such as inviteId,
		// are not sent along.
		mapParam.clear();
		mapParam.put("uid",AppCom.getId(context));
		postList(mapParam);
		// Uses the list view found in initView, so initView must already have run.
		kmgm_yq_record_list.setOnItemLongClickListener(this);
	}

	public void postList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_door_miaodou_invite_list.flow", mapParam,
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
							// Resets to the empty state first, so a failure reply or a parse
							// exception leaves the placeholder showing.
							img_wu.setVisibility(View.VISIBLE);
							kmgm_yq_record_list.setVisibility(View.GONE);
							
							lockList = YHResponse.getResult(context, response,
									KmgmInvitationRecord.class);

							// On success the adapter is built even when there are no rows; the
							// list is only made visible when rows exist.
							if (lockList.isSuccess()) {
								if (lockList.getRows().size() > 0) {
									img_wu.setVisibility(View.GONE);
									kmgm_yq_record_list.setVisibility(View.VISIBLE);
								}
								adapter = new KmgmCRActAdapter(KmgmYiyYQRecordAct.this,lockList);
								kmgm_yq_record_list.setAdapter(adapter);
							} else {
								YHToastUtil.YIHOMEToast(context,
										lockList.getMsg());
							}
						} catch (Exception e) {
							// Any exception is printed and dropped, and the screen keeps the empty
							// state set above.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}
				});
	}
	/**
	 * position is final so the callback can remove the matching local row once the server confirms
	 * the delete.
	 */
	public void postDelete(ConcurrentHashMap<String, String> mapParam,final int position) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_door_miaodou_invite_del.flow", mapParam,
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
							fhBean = YHResponse.getResult(context, response,
									KmgmFHBean.class);

							if (fhBean.isSuccess()) {
								YHToastUtil.YIHOMEToast(context,
										fhBean.getMsg());
								// Removes by index. For example, with 3 rows and position 1, the
								// second row goes, 2 remain and the list stays visible; with 1
								// row, size becomes 0 and the placeholder returns.
								lockList.getRows().remove(position);
								if(lockList.getRows().size()>0){
									img_wu.setVisibility(View.GONE);
									kmgm_yq_record_list.setVisibility(View.VISIBLE);
								}else{
									img_wu.setVisibility(View.VISIBLE);
									kmgm_yq_record_list.setVisibility(View.GONE);
								}
								// The adapter reads rows straight from lockList, so this redraw is
								// all that is needed after the removal.
								adapter.notifyDataSetChanged();
							} else {
								YHToastUtil.YIHOMEToast(context,fhBean.getMsg());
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

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// AlertDialog builds its own layout when it is first shown, so the custom layout is placed
		// on the window only after show().
		isExit = new AlertDialog.Builder(this).create();
		isExit.show();
		// Saved for onClick, which runs later, when a dialog button is pressed.
		this.position=position;
		Window window = isExit.getWindow();
		window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
		
		TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
		TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
		
		TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);
		TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);
		
		mall_dialog_bt.setText("提示");
		mall_dialog_nr.setText("确定删除该数据吗？");

		mall_dialog_qd.setText("确认");
		mall_dialog_qx.setText("取消");

		// Both buttons go to this activity's onClick, which tells them apart by view id.
		mall_dialog_qd.setOnClickListener(this);
		mall_dialog_qx.setOnClickListener(this);
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_dialog_qd:
			mapParam.clear();
			mapParam.put("userId", AppCom.getId(context));
			// Looks up the invite id from the row saved at long-press time.
			mapParam.put("inviteId", lockList.getRows().get(position).getF_invite_id());
			postDelete(mapParam,position);
			// The dialog closes at once, without waiting for the delete reply.
			isExit.dismiss();
			break;
		case R.id.mall_dialog_qx:
			isExit.dismiss();
			break;
		}
	}

}
