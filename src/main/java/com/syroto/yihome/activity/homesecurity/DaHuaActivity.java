/*
 * Shows the user's cameras in a pull-to-refresh list and adds new ones by scanning a code.
 * getCameraList posts the user id and replaces the list on success. initCameras then hands
 * monitors of one type to MonitorManager and, when a row of another type is present, calls
 * Business.userLogin. A scan result goes to checkDevice, which either warns that the camera is
 * already added or opens the add screen. Returning from any screen except the scanner reloads the
 * list, and the shared mapParam map is cleared before each request.
 */
package com.syroto.yihome.activity.homesecurity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.activity.homesecurity.widget.DbHelp;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.activity.openclose.activity.SMewm;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控：我的摄像头列表，扫码添加摄像头
 */
public class DaHuaActivity extends BaseXListAct {
	/**
	 * Request codes: 1 is the code scanner; 2 covers the add, settings, play and alarm screens,
	 * each followed by a reload.
	 */
	private static final int REQUEST_SCAN = 1;
	private static final int REQUEST_CAMERA = 2;
	private XListView listview;
	private TextView tx_add;
	private CameraAdapter cameraAdapter = new CameraAdapter();
	/**
	 * Backs the adapter and is replaced wholesale on each successful load.
	 */
	private List<DaHuaInfo> list = new ArrayList<DaHuaInfo>();

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.homesecurity_alarm_list);
		getTitleBar().setTitleText("视频监控");
		setToBack();
	}

	@Override
	protected void initView() {
		listview = (XListView) findViewById(R.id.listview);
		tx_add = (TextView) findViewById(R.id.map_right);
		findViewById(R.id.toback).setVisibility(View.GONE);
	}

	@Override
	protected void setViewOper() {
		tx_add.setText("添加摄像头");
		tx_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SMewm.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sbm", "main");
				startActivityForResult(intent, REQUEST_SCAN);
			}
		});
		XListViewUtil.initXListViewRefresh(listview, cameraAdapter, this);
	}

	@Override
	protected void setOtherOper() {
		getCameraList();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		getCameraList();
	}

	/**
	 * 查询我的摄像头
	 */
	private void getCameraList() {
		// mapParam is shared with checkDevice, so it is cleared to drop earlier parameters.
		mapParam.clear();
		mapParam.put("userId", AppCom.getId(context));
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/monitor/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Both success and error stop the list's refresh and load-more state, so the
				// header closes.
				listview.stop();
				// A null response leaves the shown list as it was.
				if (response != null) {
					try {
						DaHuaResult result = YHResponse.getResult(context, response, DaHuaResult.class);
						if (result.isSuccess()) {
							// Old rows are replaced, not appended, so each load shows the full
							// server list.
							list.clear();
							list.addAll(result.getRows());
							cameraAdapter.notifyDataSetChanged();
							initCameras();
						} else {
							result.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				listview.stop();
			}
		});
	}

	/**
	 * TUTK摄像头交给 MonitorManager 连接；有大华摄像头时登录乐橙
	 */
	private void initCameras() {
		List<Monitor> monitors = new ArrayList<Monitor>();
		boolean dahua = false;
		for (DaHuaInfo info : list) {
			// Rows of this type become Monitor objects whose cuid and uid are both set from the
			// same monitorCuid.
			if ("TUTK".equals(info.getMonitorType())) {
				Monitor monitor = new Monitor();
				monitor.setCuid(info.getMonitorCuid());
				monitor.setUid(info.getMonitorCuid());
				monitor.setPassword(info.getMonitorPassword());
				monitor.setName(info.getMonitorName());
				monitors.add(monitor);
			} else if ("DAHUA".equals(info.getMonitorType())) {
				dahua = true;
			}
		}
		// Called after every successful load, even with an empty monitor list.
		MonitorManager.getInstance().initAllVideo(DbHelp.getInstance(context), monitors);
		// Login runs only when a row of the second type exists and no token is held yet, so later
		// reloads skip it once a token exists.
		if (dahua && Business.getInstance().getmToken() == null) {
			Business.getInstance().userLogin(AppCom.getName(context), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Any message what other than 0 is treated as a failed login.
					if (msg.what != 0) {
						YHToastUtil.YIHOMEToast(context, "乐橙云登录失败");
					}
				}
			});
		}
	}

	/**
	 * 检查扫到的序列号：已添加的提示，否则去添加
	 */
	private void checkDevice(final String sn) {
		mapParam.clear();
		mapParam.put("monitorCuid", sn);
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/monitor/check.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if (response != null) {
					try {
						DaHuaResult result = YHResponse.getResult(context, response, DaHuaResult.class);
						// A successful check whose getMonitorExists is "1" means the camera is
						// already added; any other value opens the add screen with the check
						// result and the serial.
						if (!result.isSuccess()) {
							result.toastShow(context, "操作失败");
						} else if ("1".equals(result.getMonitorExists())) {
							YHToastUtil.YIHOMEToast(context, "该摄像头已被添加");
						} else {
							Intent intent = new Intent(context, DaHuaAddActivity.class);
							intent.putExtra("DaHuaResult", result);
							intent.putExtra("SN", sn);
							startActivityForResult(intent, REQUEST_CAMERA);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scanner results go to checkDevice only when OK with a non-empty "result" extra, trimmed
		// of surrounding whitespace; every other request code reloads regardless of result code,
		// so even a cancelled screen triggers a reload.
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
				checkDevice(data.getStringExtra("result").trim());
			}
		} else {
			// 添加、设置（改名、删除）、播放（改密码）后刷新
			getCameraList();
		}
	}

	/**
	 * Builds a click listener that opens the given screen with this row's info under request code
	 * 2.
	 */
	private View.OnClickListener open(final Class<?> cls, final DaHuaInfo info) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, cls);
				intent.putExtra("info", info);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		};
	}

	class CameraAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every field and listener below is reset on each bind, which
			// keeps a reused row from showing the previous row's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.homesecurity_dahua_cameralist_item, null);
			}
			DaHuaInfo info = list.get(position);
			((TextView) convertView.findViewById(R.id.camera_name_tv)).setText(info.getMonitorName());
			ImageView cover = (ImageView) convertView.findViewById(R.id.item_icon_area);
			// Rows without a picture URL show the default cover.
			if (TextUtils.isEmpty(info.getDefaultPic())) {
				cover.setImageResource(R.drawable.homesecurity_my_cover);
			} else {
				YHImageLoadUtil.loadImage(info.getDefaultPic(), cover);
			}
			// TUTK摄像头的报警记录
			TextView tx_alarm = (TextView) convertView.findViewById(R.id.camera_name_tv1);
			tx_alarm.setText("报警记录");
			// The alarm-record link appears only for rows of the type that initCameras turns into
			// Monitor objects.
			tx_alarm.setVisibility("TUTK".equals(info.getMonitorType()) ? View.VISIBLE : View.GONE);
			tx_alarm.setOnClickListener(open(TUTKAlarmActivity.class, info));
			// The delete control is always hidden in this list.
			convertView.findViewById(R.id.tx_delete).setVisibility(View.GONE);
			convertView.findViewById(R.id.ll_set).setOnClickListener(open(DaHuaSetActivity.class, info));
			// Tapping the row opens playback; the settings area opens the settings screen.
			convertView.setOnClickListener(open(DaHuaPlayActivity.class, info));
			return convertView;
		}
	}
}
