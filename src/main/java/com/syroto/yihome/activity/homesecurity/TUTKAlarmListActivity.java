/*
 * Shows the alarm records of one monitor for one chosen day, fetched from a remote query endpoint,
 * and lets the user pick another day or delete a record. initView sets the date to today;
 * setOtherOper reads the DaHuaInfo extra and an optional AlarmInfo extra, then starts the first
 * fetch. The date picker callback and a successful delete both call getAlarmList again. Both
 * requests clear and refill the shared mapParam, and each successful list response refills list in
 * place and builds a new adapter over it. Tapping a row opens ImageActivity with the picture URL,
 * and a long press opens a confirm dialog that leads to deleteAlarmInfo.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.model.AlarmInfo;
import com.syroto.yihome.activity.homesecurity.model.Alarms;
import com.syroto.yihome.activity.homesecurity.model.AlarmsResult;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TUTKAlarmListActivity extends BaseXListAct {
	private TextView txRight;
	private ImageView toback;
	private DaHuaInfo info;
	private XListView listview;
	private JjafAlarmListAdapter adapter;
	private List<Alarms> list = new ArrayList<Alarms>();
	/**
	 * Today's date as read in initView; the month is zero-based, as Calendar returns it. The
	 * date-label click listener declares locals with the same names and does not use these fields.
	 */
	int oldyear = 0, oldmonth = 0, oldday = 0;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private AlertDialog myDialog3;
	private int i = 0;
	/**
	 * Sent as the alarmDate parameter. initView sets it without zero padding (month 3, day 5 gives
	 * year-3-5). onDateSet pads each part to two digits (year-03-05). It can also be copied
	 * unchanged from the AlarmInfo extra.
	 */
	private String timeStr = "";
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_alarm_list);
	}

	@Override
	protected void initView() {
		listview = (XListView) findViewById(R.id.listview);
		Calendar c = Calendar.getInstance();
		oldyear = c.get(Calendar.YEAR);
		oldmonth = c.get(Calendar.MONTH);
		oldday = c.get(Calendar.DATE);
		int mon = oldmonth+1;
		// The month is incremented because Calendar.MONTH starts at 0 for January.
		timeStr = oldyear+"-"+mon+"-"+oldday;
		toback = (ImageView) findViewById(R.id.toback);
		txRight = (TextView) findViewById(R.id.map_right);
		txRight.setVisibility(View.VISIBLE);
		txRight.setText(mon+"-"+oldday);
	}

	@Override
	protected void setViewOper() {
		toback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAct();
			}
		});
		
		txRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int oldyear = c.get(Calendar.YEAR);
				int oldmonth = c.get(Calendar.MONTH);
				int oldday = c.get(Calendar.DATE);
				// The picker always opens on today, not on the day currently shown, because it
				// reads a fresh Calendar here.
				datePickerDialog = new DatePickerDialog(TUTKAlarmListActivity.this, callBack, oldyear, oldmonth, oldday);
				// Caps the picker at the current moment, so no future day can be chosen.
				datePickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());					
				datePickerDialog.show();
			}
		});
	}

	@Override
	protected void setOtherOper() {
		// The list is fetched only when the "info" extra is present; otherwise info stays null and
		// nothing loads.
		if(getIntent().getSerializableExtra("info")!=null){
			info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			if (getIntent().getSerializableExtra("alarmInfo") != null) { // 报警日期列表点的那一天
				timeStr = ((AlarmInfo) getIntent().getSerializableExtra("alarmInfo")).getAlarmDate();
				// substring(5) drops the first five characters, so a value shaped like yyyy-MM-dd
				// leaves MM-dd for the label.
				txRight.setText(timeStr.substring(5));
			}
			getAlarmList();
		}
	}
	private void getAlarmList() {
		// The list request and the delete request share mapParam, so it is cleared first; this
		// keeps a leftover alarmId out of the list query.
		mapParam.clear();
		mapParam.put("monitorId", info.getMonitorId()); 
		mapParam.put("type", "2"); //:删除1 获取列表 2
		mapParam.put("alarmDate", timeStr); 
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/monitor/alarm/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						if (response != null) {
							try {
								// A parse failure is caught below and only printed, which leaves
								// the current list and adapter as they were.
								AlarmsResult result = YHResponse.getResult(context, response, AlarmsResult.class);
								if (result.isSuccess()) {
									// The same list object is cleared and refilled, and
									// XListViewUtil sets up listview again with the new adapter on
									// every successful fetch.
									list.clear();
									list.addAll(result.getRows());
									adapter = new JjafAlarmListAdapter(TUTKAlarmListActivity.this, list);
									XListViewUtil.initXListViewNone(context, listview, adapter, TUTKAlarmListActivity.this);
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
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});

	}
	// 删除报警信息
		public void deleteAlarmInfo(String sid) {
			// Cleared for the same reason as in getAlarmList, so the delete carries only its own
			// parameters.
			mapParam.clear();
			mapParam.put("monitorId", info.getMonitorId()); 
			mapParam.put("type", "1"); //:删除1 获取列表 2
			mapParam.put("alarmId", sid);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/monitor/alarm/delete.htm", mapParam,
					new YHResultCallback<String>(context) {
						@Override
						public void onBefore(Request request) {
							super.onBefore(request);
						}

						@Override
						public void onResponse(String response) {
							super.onResponse(response);
							if (response != null) {
								try {
									AlarmsResult result = YHResponse.getResult(context, response, AlarmsResult.class);
									if (result.isSuccess()) {
										// After a successful delete the list is fetched again for
										// the current timeStr, so the removed record drops out of
										// the view.
										getAlarmList();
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
						}

						@Override
						public void onAfter() {
							super.onAfter();
						}
					});

		}
	// 选择日期后刷新列表
	DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			datePickerDialog.dismiss();
			// DatePicker months are zero-based. Month and day are padded to two digits, so index 2
			// and day 5 become "03" and "05", and timeStr becomes year-03-05.
			monthOfYear = monthOfYear+1;
			String month = "";
			if(monthOfYear < 10){
				month = "0"+monthOfYear;
			}else{
				month = monthOfYear+"";
			}
			String day = "";
			if(dayOfMonth < 10){
				day = "0"+dayOfMonth;
			}else{
				day = dayOfMonth+"";
			}
			timeStr = year+"-"+month+"-"+day;
			
			// The label shows only MM-dd, matching the substring(5) form used for the AlarmInfo
			// date.
			txRight.setText(month+"-"+day);
			getAlarmList(); 
		}
	};
    /**
     * Builds a confirm dialog for deleting one alarm, identified by sid; Str is the question text.
     */
    private void popDeleteDialog(String Str, final String sid ) {
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		// The dialog is shown first, and then its window content is replaced by the custom layout,
		// so the label and buttons below are looked up in that layout.
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		LayoutParams lp = myDialog3.getWindow().getAttributes();
		lp.width =  LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(lp);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and input, as setSoftInputMode on
		// the next line requests.
		myDialog3.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);
		dia_tx1.setText(Str);
		final TextView sure =(TextView)myDialog3.getWindow().findViewById(R.id.dia_sure);
		final TextView dia_cancel =(TextView)myDialog3.getWindow().findViewById(R.id.dia_cancel);
		dia_cancel.setOnClickListener(new View.OnClickListener(){
		 
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});
		 sure.setOnClickListener(new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Confirming dismisses the dialog before the delete request starts; the list refresh
			// follows only if the server reports success.
			myDialog3.dismiss();
			deleteAlarmInfo(sid);
			}
	    });
	}
	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK before closing, so the calling screen receives a result; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(Activity.RESULT_OK);
			closeAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Binds Alarms rows into a shared item layout. Every row shows the outer activity's monitor
	 * name, the alarm's creation time and its picture.
	 */
	class JjafAlarmListAdapter extends BaseAdapter {
		private Context ctx;
		private List<Alarms> list;
		private LayoutInflater mInflater;
		String cuid = "";
		FinalBitmap finalBitmap;

		private boolean isDeleteMode = false;                    
		private boolean isSelect = false;

		public JjafAlarmListAdapter(Context ctx, List<Alarms> list) {
			this.ctx = ctx;
			this.list = list;
			this.mInflater = LayoutInflater.from(ctx);
			this.cuid = cuid;
			finalBitmap = FinalBitmap.create(ctx);
		}

		public List<Alarms> getList() {
			return list;
		}

		public void setList(List<Alarms> list) {
			this.list = list;
		}

		public boolean isDeleteMode() {
			return isDeleteMode;
		}

		public void setDeleteMode(boolean isDeleteMode) {
			this.isDeleteMode = isDeleteMode;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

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

		/**
		 * The holder is kept as a field and reassigned from the view's tag on each getView call.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when no recycled view is passed in, and its holder is
			// stored as the view's tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.homesecurity_dahua_cameralist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_set = (LinearLayout) convertView.findViewById(R.id.ll_set);
				viewHolder.tx_delete = (TextView) convertView.findViewById(R.id.tx_delete);
				viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
				viewHolder.camera_name_tv1 = (TextView) convertView.findViewById(R.id.camera_name_tv1);
				viewHolder.itemIconArea = (ImageView) convertView.findViewById(R.id.item_icon_area);
				convertView.setTag(viewHolder);
			}
			
			viewHolder = (ViewHolder) convertView.getTag();
			final Alarms alarm = list.get(position);//当前报警记录
			// For alarm rows the settings area is hidden and the second text line is shown.
			viewHolder.ll_set.setVisibility(View.GONE);
			viewHolder.camera_name_tv1.setVisibility(View.VISIBLE);
			viewHolder.cameraNameTv.setText(info.getMonitorName());
			viewHolder.camera_name_tv1.setText(alarm.getCreateTime());
			YHImageLoadUtil.loadImage(alarm.getPictureUrl(),viewHolder.itemIconArea);
			// Listeners are set again on every bind, so a recycled view acts on the alarm at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(TUTKAlarmListActivity.this, ImageActivity.class);
					intent.putExtra("url", alarm.getPictureUrl());
					startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true marks the long press as handled.
					popDeleteDialog("是否删除当前所选中的报警记录？",alarm.getAlarmId());
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView cameraNameTv;
			public TextView camera_name_tv1,tx_delete;
			public ImageView itemIconArea;
			public ImageButton setDeviceBtn;
					
			public LinearLayout ll_set;
			public ImageButton alarmListBtn;
			public ImageButton remoteplaybackBtn;
		}
	}

}
