/*
 * Lists the accounts attached to the user's house and lets the user delete them. The screen opens
 * in an empty state, showing a placeholder image with the list hidden, and postlist fetches the
 * list, showing it only when the server returns at least one row. A long press records the row
 * index in Position and opens a confirm dialog. Confirming reads that row's userHouseId from the
 * last loaded FHBean and sends it to deleteInfo. A successful delete calls postlist again, so the
 * list always shows the server's current data rather than a local edit.
 */
package com.syroto.yihome.activity.personal;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.adapter.PersonalHomeAdapter;
import com.syroto.yihome.activity.personal.moble.PersonalHomeBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 房下账号
 * 
 * */
public class PersonalHomeAct extends BaseActivity {

	/**
	 * A new adapter is built on every successful load.
	 */
	private PersonalHomeAdapter adapter;
	private ListView personal_home_list;
	/**
	 * The last loaded list response, which both the adapter and the delete confirmation read rows
	 * from.
	 */
	private PersonalHomeBean FHBean;
	private ImageView img_wu;
	/**
	 * The row index of the latest long press, read later when the user confirms the delete.
	 */
	private int Position;
	/**
	 * The current confirm dialog; both dialog buttons dismiss it.
	 */
	private AlertDialog isExit;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_personal_home);
		getTitleBar().setTitleText("房下账号");
		setToBack();
	}

	@Override
	protected void initView() {
		personal_home_list = (ListView) findViewById(R.id.personal_home_list);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		// Starts in the empty state until postlist's reply proves there are rows.
		img_wu.setVisibility(View.VISIBLE);
		personal_home_list.setVisibility(View.GONE);
	}

	@Override
	protected void setViewOper() {
		personal_home_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Ask for confirmation before deleting the long-pressed account
				Position = position;
				// The dialog is shown before setContentView on its window, and the custom layout
				// replaces the default dialog content.
				isExit = new AlertDialog.Builder(context).create();
				isExit.show();
				Window window = isExit.getWindow();
				window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
				TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
				TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
				TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);
				TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);

				mall_dialog_bt.setText("提示");
				mall_dialog_nr.setText("确定删除该用户？");
				mall_dialog_qd.setText("确定");
				mall_dialog_qx.setText("取消");
				mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A fresh map is made for each delete, so no keys from other requests are
						// carried along.
						ConcurrentHashMap<String, String> mapParam = new ConcurrentHashMap<String, String>();
						mapParam.clear();
						// The numeric id is turned into a string by concatenation; for example 42
						// becomes "42".
						mapParam.put("userHouseIds", FHBean.getRows().get(Position).getUserHouseId() + "");
						deleteInfo(mapParam);
						// Dismisses at once after starting the request; the outcome arrives
						// asynchronously in deleteInfo's callback.
						isExit.dismiss();
					}
				});
				mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isExit.dismiss();
					}
				});

				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}

		});
	}

	@Override
	protected void setOtherOper() {
		// Loads the list as soon as the screen opens.
		postlist();
	}

	public void postlist() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://app-server.example/app/house/holder/get_holder_check_list.htm", new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
					FHBean = YHResponse.getResult(context, response, PersonalHomeBean.class);
					// Resets to the empty state before checking, so a reload that returns no rows,
					// for example after deleting the last account, shows the placeholder again.
					img_wu.setVisibility(View.VISIBLE);
					personal_home_list.setVisibility(View.GONE);
					if (FHBean.isSuccess()) {
						if (FHBean.getRows() != null && FHBean.getRows().size() > 0) {
							img_wu.setVisibility(View.GONE);
							personal_home_list.setVisibility(View.VISIBLE);
							adapter = new PersonalHomeAdapter(context, FHBean);
							personal_home_list.setAdapter(adapter);
						}

					} else {
						// A failed request keeps the placeholder and shows the server's message.
						YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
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

	/**
	 * Posts the chosen userHouseIds to the delete endpoint, and on success refreshes the list
	 * instead of removing the row locally.
	 */
	public void deleteInfo(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://app-server.example/app/house/holder/delete_check_info.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
					BaseInfo zyfhBean = YHResponse.getResult(context, response, BaseInfo.class);
					if (zyfhBean.isSuccess()) {
						// Reloading rebuilds FHBean and the adapter, so Position is then read
						// against the new rows.
						postlist();
					} else {
						YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				// Besides the base handling, logs the failed request and the exception.
				Log.d("gzf", request.toString() + "         " + e.toString());
			}

		});
	}

}
