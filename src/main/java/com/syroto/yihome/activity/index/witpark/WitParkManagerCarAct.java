/*
 * Shows the signed-in user's bound cars and lets them add, edit or unbind one. Loading always runs
 * as a chain: first the per-account binding limit is fetched, then, only if that succeeds, the car
 * list is fetched and compared against the limit to decide whether adding is allowed. Tapping a
 * car opens an edit screen for a result, and returning from it restarts the chain. A long press
 * records the car's id in cid and opens a confirm dialog. Confirming sends an unbind request, and
 * success restarts the same chain.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkCarInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkCarMaxNumInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkManagerCarAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ImageView img_wu;
	private TextView tx_add;
	private ListView clgl_list;
	private TextView maxnum;
	private WitParkManagerCarAdt adapter;
	/**
	 * Replaced wholesale by the rows of each successful list response and handed to a new adapter.
	 */
	List<WitParkCarInfo> witParkCarInfos = new ArrayList<WitParkCarInfo>();

	/**
	 * Stays 0 until the first successful limit response, so the list comparison always sees the
	 * latest limit.
	 */
	private int maxNumInt;
	/**
	 * Starts true, so the add button works before either request finishes or if the limit request
	 * fails.
	 */
	private boolean isCanAdd = true;

	@Override
	protected void setLayoutAndInit() {
		this.setAbContentView(R.layout.activity_witpark_manager_car);
		getTitleBar().setTitleText("车辆管理");
		setToBack();
	}

	@Override
	protected void initView() {
		tx_add = (TextView) findViewById(R.id.tx_add);
		tx_add.setOnClickListener(this);
		clgl_list = (ListView) findViewById(R.id.clgl_list);
		clgl_list.setOnItemClickListener(this);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		maxnum = (TextView) findViewById(R.id.maxnum);
		// Shows the empty placeholder until a list response proves there is at least one car.
		img_wu.setVisibility(View.VISIBLE);
		clgl_list.setVisibility(View.GONE);
		// Only the limit is requested here; the list request is issued from its success branch.
		postCarMaxNum(mapParamNo);
	}

	

	public void postCarMaxNum(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/guantong/user/car/get_user_max_bind_num.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkCarMaxNumInfo witParkInfo = (WitParkCarMaxNumInfo) YHResponse
									.getResult(context, response,
											WitParkCarMaxNumInfo.class);
							if (witParkInfo.isSuccess()) {
								maxNumInt = witParkInfo.getData().getMaxBindNum();
								maxnum.setText("每个账号最多可绑定"+maxNumInt+"个车牌");
								// Requesting the list only after maxNumInt is set keeps the add
								// check from comparing against a stale or zero limit.
								postCarList(mapParamNo);
							} else {
								// On failure no list request is made, so the screen and isCanAdd
								// keep their previous state.
								witParkInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception ex) {
						super.onError(request, ex);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}
	
	
	public void postCarList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/guantong/user/car/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkCarInfo witParkCarInfo = YHResponse.getResult(context, response, WitParkCarInfo.class);
							// Resets to the empty view first, so after unbinding the last car the
							// placeholder reappears instead of a stale list.
							img_wu.setVisibility(View.VISIBLE);
							clgl_list.setVisibility(View.GONE);
							if (witParkCarInfo.isSuccess()) {
								witParkCarInfos = witParkCarInfo.getRows();
								if (witParkCarInfos.size() > 0) {
									img_wu.setVisibility(View.GONE);
									clgl_list.setVisibility(View.VISIBLE);
								}

								adapter = new WitParkManagerCarAdt(context, witParkCarInfos);
								clgl_list.setAdapter(adapter);
								// Uses the server's total, not the row count: with a limit of 3, a
								// total of 3 disables adding and a total of 2 re-enables it.
								if (witParkCarInfo.getTotal() >= maxNumInt) {
									isCanAdd = false;
								}else{
									isCanAdd = true;
								}
							} else {
								witParkCarInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							// Parsing or null-data errors are printed and swallowed, leaving
							// whatever views were already set.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception ex) {
						super.onError(request, ex);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tx_add:
			// Relies on the flag from the last list response; the add screen is not started for a
			// result, so no refresh follows it.
			if(!isCanAdd){
				YHToastUtil.YIHOMEToast(context, "您绑定的车辆达到了上限");
			}else{
				startAct(WitParkManagerCarAddAct.class);
			}

			break;

		}
	}

	@Override
	protected void setViewOper() {
		clgl_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						WitParkCarInfo witParkCarInfo = (WitParkCarInfo) parent
								.getAdapter().getItem(position);
						cid = witParkCarInfo.getId();
						popDelete();
						// Returning true consumes the long press, so the tap handler does not also
						// open the edit screen.
						return true;
					}
				});
	}

	@Override
	protected void setOtherOper() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WitParkCarInfo witParkCarInfo = (WitParkCarInfo) parent
				.getAdapter().getItem(position);
		Intent intent = new Intent(context, WitParkManagerCarEditAct.class);
		intent.putExtra("id", witParkCarInfo.getId());
		// Request code 10001 is what onActivityResult checks to trigger a reload.
		startActivityForResult(intent, 10001);
	}

	/**
	 * Holds the id from the most recent long press; popDelete sends whatever value is here when
	 * the user confirms.
	 */
	private String cid="0";

	// 长按删除弹框
	private void popDelete() {
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(
				R.layout.activity_witpark_manager_caredit_dialog);

		android.view.WindowManager.LayoutParams attributes = myDialog3.getWindow()
				.getAttributes();
		attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(attributes);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the custom dialog content take focus and bring up the soft
		// keyboard.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		myDialog3.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		
		final TextView cancle = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_cancle);
		final TextView sure = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_sure);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				// The shared map is cleared so only the id key is sent, dropping entries left by
				// earlier requests.
				mapParam.clear();
				mapParam.put("id", cid);
				postCarUnbind(mapParam);
			}
		});

	}
	
	public void postCarUnbind(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/guantong/user/car/unbind.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfos = YHResponse
									.getResult(context, response,
											BaseInfo.class);
							if (baseInfos.isSuccess()) {
								baseInfos.toastShow(context, "操作成功");
								// Restarting from the limit request recomputes both the list and
								// isCanAdd after a car is freed.
								postCarMaxNum(mapParamNo);
							} else {
								baseInfos.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception ex) {
						super.onError(request, ex);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			// Reloads for any result code, so a cancelled edit still refetches the limit and list.
			postCarMaxNum(mapParamNo);
			break;

		}
	}

}
