/*
 * Shows a paged list of recorded video entries for one camera within a time window, in two modes
 * chosen by the field i: mode 1 asks Business for a cloud record count and then a cloud record
 * page, and mode 2 does the same for device records. setOtherOper builds the first window from the
 * launching Intent, either today's hour range from a serialized DaHuaInfo or a span around an
 * alarm time from a JSON string. The date picker later replaces it with a whole chosen day. Every
 * load first clears the static onRefreshBoolean guard, and stop() sets it back when a callback
 * finishes, so taps, pulls and date picks are refused while a request is running.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.business.entity.RecordInfo;
import com.syroto.yihome.activity.homesecurity.business.util.ImageHelper;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DaHuaAlarmListActivity extends BaseXListAct{
	/**
	 * Shared with ListAdapter. It is cleared whenever a new query starts at offset 1, and page
	 * callbacks append to it.
	 */
	private List<RecordInfo> mRecordList = new ArrayList<RecordInfo>();
	/**
	 * load only sends a query when ContextUtil.getStringBoolean returns true for this value, so it
	 * must be set before load is called.
	 */
	private String deviceSerial = "";
	private ListAdapter adapter;
	private ImageView toback;
	private DaHuaInfo info;
	private ImageView v_ksy, v_ysy;
	private Button btn_ksy, btn_ysy;
	private TextView txRight;
	private DatePickerDialog datePickerDialog;
	/**
	 * Today's date at setup. The month is zero-based, as Calendar returns it.
	 */
	int oldyear = 0;
	int oldmonth = 0;
	int oldday = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Midnight of the base day in milliseconds, used to derive the window bounds.
	 */
	private long time = 0;
	/**
	 * starttime/endtime bound both count queries and the cloud page query. starttime1/endtime1
	 * bound the device page query. Every assignment in this class sets the two pairs to the same
	 * values.
	 */
	private long starttime, endtime;
	private long starttime1, endtime1;
	/**
	 * Mode selector: 1 means cloud records and 2 means device records. ListAdapter also reads it
	 * to decide whether rows show thumbnails.
	 */
	private int i = 1;
	/**
	 * Paging: offset is the 1-based start, and each load-more adds limit. For example, the first
	 * page asks for offset 1 to 11, and the next asks for 11 to 21.
	 */
	private int limit = 10;
	private int offset = 1;
	/**
	 * False while a query is in flight. It is static, so its value is shared by every instance of
	 * this activity.
	 */
	private static boolean onRefreshBoolean = true;
	/**
	 * Becomes true only after setOtherOper has read a usable Intent. Until then, every list action
	 * only shows the wait toast.
	 */
	private boolean iBoolean = false;
	/**
	 * Shown as the title of every row, whatever the record.
	 */
	private String monitorName = "";

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_dahua_alarm);
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.myorderformlist);
		// The adapter is built on the same list object that the callbacks later fill.
		adapter = new ListAdapter(context, mRecordList);
		XListViewUtil.initXListView(context, xListView, adapter,
				iXListViewListener, itemClickListener);
		v_ksy = (ImageView) findViewById(R.id.v_ksy);
		v_ysy = (ImageView) findViewById(R.id.v_ysy);
		btn_ksy = (Button) findViewById(R.id.btn_ksy);
		btn_ysy = (Button) findViewById(R.id.btn_ysy);
		toback = (ImageView) findViewById(R.id.toback);
		txRight = (TextView) findViewById(R.id.map_right);
	}

	@Override
	protected void setViewOper() {
		toback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeAct();
			}
		});
		txRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The picker opens on today, and setMaxDate stops later days from being chosen.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int date = c.get(Calendar.DATE);
				datePickerDialog = new DatePickerDialog(DaHuaAlarmListActivity.this,
						callBack, year, month, date);
				datePickerDialog.getDatePicker().setMaxDate(
						c.getTime().getTime());
				datePickerDialog.show();
			}
		});
		// Switches to cloud mode, highlights this tab, empties the list and restarts paging at
		// offset 1. This happens only when no query is running and setup has finished.
		btn_ksy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRefreshBoolean && iBoolean) {
					i = 1;
					v_ksy.setVisibility(View.VISIBLE);
					v_ysy.setVisibility(View.GONE);
					btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
					btn_ysy.setTextColor(getResources().getColor(R.color.black));
					mRecordList.clear();
					notifyDataSetChanged();
					offset = 1;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}
		});
		// Same as the cloud tab, but selects device mode (i = 2).
		btn_ysy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRefreshBoolean && iBoolean) {
					i = 2;
					v_ksy.setVisibility(View.GONE);
					v_ysy.setVisibility(View.VISIBLE);
					btn_ksy.setTextColor(getResources().getColor(R.color.black));
					btn_ysy.setTextColor(getResources().getColor(R.color.cheng));
					mRecordList.clear();
					notifyDataSetChanged();
					offset = 1;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}
		});
	}

	XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			if (onRefreshBoolean && iBoolean) {
				mRecordList.clear();
				notifyDataSetChanged();
				offset = 1;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}

		@Override
		public void onLoadMore() {
			if (onRefreshBoolean && iBoolean) {
				offset = offset + limit;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}
	};

	/**
	 * Clears the guard before dispatching. The chosen query's callbacks reset it through stop().
	 */
	public void load() {
		if (ContextUtil.getStringBoolean(deviceSerial)) {
			onRefreshBoolean = false;
			if (i == 1) {
				queryCloudRecordNum();
			} else if (i == 2) {
				queryRecordList();
			}
		}
	}

	@Override
	protected void setOtherOper() {
		// Case 1: a DaHuaInfo extra. The window covers today from its begin hour to its end hour.
		if (getIntent().getSerializableExtra("info") != null) {
			info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			monitorName = info.getMonitorName();
			Calendar c = Calendar.getInstance();
			oldyear = c.get(Calendar.YEAR);
			oldmonth = c.get(Calendar.MONTH);
			oldday = c.get(Calendar.DATE);
			int mon = oldmonth + 1;
			// Month and day are not zero-padded here. The lenient parse of "yyyy-MM-dd" still
			// reads single digits.
			String starttimeStr = oldyear + "-" + mon + "-" + oldday;
			int startint = 0;
			int startend = 24;
			// Hours default to 0 and 24, the whole day, unless the strings are all digits.
			// Example: begin "8" and end "18" give starttime = time + 28,800,000 ms and endtime =
			// time + 64,800,000 ms.
			if (isNumber(info.getSonBeginTime())) {
				startint = Integer.parseInt(info.getSonBeginTime());
			}
			if (isNumber(info.getSonEndTime())) {
				startend = Integer.parseInt(info.getSonEndTime());
			}
			try {
				time = sdf.parse(starttimeStr).getTime();
				starttime = time + startint * 60 * 60 * 1000;
				endtime = time + startend * 60 * 60 * 1000;

				starttime1 = time + startint * 60 * 60 * 1000;
				endtime1 = time + startend * 60 * 60 * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
			txRight.setVisibility(View.VISIBLE);
			txRight.setText(mon + "-" + oldday);
			v_ksy.setVisibility(View.VISIBLE);
			v_ysy.setVisibility(View.GONE);
			btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
			btn_ysy.setTextColor(getResources().getColor(R.color.black));
			// The serial must be set before load, because load checks it.
			deviceSerial = info.getMonitorCuid();
			iBoolean = true;
			if (onRefreshBoolean && iBoolean) {
				i = 1;
				mRecordList.clear();
				notifyDataSetChanged();
				offset = 1;
				load();
			}
		}else if(getIntent().getStringExtra("json")!=null){
			String json=getIntent().getStringExtra("json");
			Calendar c = Calendar.getInstance();
			oldyear = c.get(Calendar.YEAR);
			oldmonth = c.get(Calendar.MONTH);
			oldday = c.get(Calendar.DATE);
			int mon = oldmonth + 1;
			txRight.setVisibility(View.VISIBLE);
			txRight.setText(mon + "-" + oldday);
			v_ksy.setVisibility(View.VISIBLE);
			v_ysy.setVisibility(View.GONE);
			btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
			btn_ysy.setTextColor(getResources().getColor(R.color.black));
			try {
				JSONObject js=new JSONObject(json);
				monitorName=js.getString("deviceName");
				deviceSerial=js.getString("deviceSerial");
				starttime=js.getLong("waringTime")*1000-5*1000;
				endtime=js.getLong("waringTime")*1000+20*1000;
				starttime1=js.getLong("waringTime")*1000-5*1000;
				endtime1=js.getLong("waringTime")*1000+20*1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
			iBoolean = true;
			if (onRefreshBoolean && iBoolean) {
				i = 1;
				mRecordList.clear();
				notifyDataSetChanged();
				offset = 1;
				// 从消息中心打开时还没登录乐橙：同 DaHuaActivity 先登录
				if (Business.getInstance().getmToken() == null) {
					Business.getInstance().userLogin(AppCom.getName(context), new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what != 0) {
								YHToastUtil.YIHOMEToast(context, "乐橙云登录失败");
							} else {
								load();
							}
						}
					});
				} else {
					load();
				}
			}
		}else{
			// Neither extra is present. iBoolean stays false, so the tabs, pulls and date picks
			// later only show the wait toast.
			YHToastUtil.YIHOMEToast(this, "数据异常");
		}
	}

	/**
	 * True only for non-empty strings of ASCII digits. A sign, spaces or an empty string fall back
	 * to the defaults.
	 */
	private boolean isNumber(String str) {
		return (str.matches("[0-9]+"));
	}

	/**
	 * Rebuilds the window as the whole picked day, from midnight to midnight plus 86,400,000 ms.
	 * Month and day are padded to two digits; month index 2 and day 7 give "-03-07".
	 */
	DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			datePickerDialog.dismiss();
			String monthStr = "";
			String dayStr = "";
			if (monthOfYear + 1 < 10) {
				monthStr = "0" + (monthOfYear + 1);
			} else {
				monthStr = new StringBuilder().append((monthOfYear + 1)).toString();
			}
			if (dayOfMonth < 10) {
				dayStr = "0" + (dayOfMonth);
			} else {
				dayStr = new StringBuilder().append(dayOfMonth).toString();
			}
			String starttimeStr = year + "-" + monthStr + "-" + dayStr;
			try {
				Date d1 = sdf.parse(starttimeStr);
				time = d1.getTime();
				starttime = time;
				endtime = time + 24 * 60 * 60 * 1000;
				starttime1 = time;
				endtime1 = time + 24 * 60 * 60 * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The window fields are already overwritten before this check, so a skipped pick still
			// affects the next load.
			if (onRefreshBoolean && iBoolean) {
				txRight.setText(monthStr + "-" + dayStr);
				mRecordList.clear();
				notifyDataSetChanged();
				offset = 1;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在加载...");
			}
		}
	};

	@Override
	public void notifyDataSetChanged() {
		// Points the adapter at mRecordList again before telling the view to redraw.
		adapter.setList(mRecordList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends the list's refresh or load-more indicator and releases the guard. Every callback path
	 * below ends here.
	 */
	public void stop() {
		xListView.stop();
		onRefreshBoolean = true;
	}

	/**
	 * Two steps: the count arrives in msg.arg1, then a page is requested from offset to offset +
	 * limit, capped at the count. Example: a count of 25 with offset 21 asks for 21 to 25. Offset
	 * 31 is over 25, so it shows "no more".
	 */
	public void queryCloudRecordNum() {
		Business.getInstance().queryCloudRecordNum(deviceSerial,
				starttime, endtime, new Handler() {
					@Override
					public void handleMessage(final Message msg) {
						// A non-zero what is shown as the error code.
						if (msg.what != 0) {
							Toast.makeText(
									DaHuaAlarmListActivity.this,
									"查询录像失败，错误码：" + msg.what, Toast.LENGTH_SHORT)
									.show();
							stop();
						} else if (msg.what == 0) {
							// A count of zero ends the request silently, with no toast.
							if (msg.arg1 > 0) {
								if (offset <= msg.arg1) {
									int num = offset + limit;
									if (num > msg.arg1) {
										num = msg.arg1;
									}
									Business.getInstance()
											.queryCloudRecordList(deviceSerial,
													starttime, endtime, offset,
													num, new Handler() {
														@Override
														public void handleMessage(
																final Message msg) {
															// Only a non-empty page is appended. An empty page
															// or an error just ends the request with the "no
															// more" toast.
															if (msg.what == 0) {
																if (((List<RecordInfo>) msg.obj)
																		.size() > 0) {
																	mRecordList
																			.addAll((List<RecordInfo>) msg.obj);
																	System.out
																			.println("--------------"
																					+ mRecordList
																							.size()
																					+ "--------------");
																	notifyDataSetChanged();
																	stop();
																} else {
																	stop();
																	YHToastUtil.YIHOMEToast(context, "没有更多了");
																}
															} else {
																stop();
																YHToastUtil.YIHOMEToast(context, "没有更多了");
															}
														}
													});
								} else {
									stop();
									YHToastUtil.YIHOMEToast(context,"没有更多了");
								}
							} else {
								stop();
							}
						}
					}
				});
	}

	/**
	 * @Description:按时间段查询录像
	 */
	public void queryRecordList() {
		// Same two-step paging as queryCloudRecordNum, for device records. The count uses
		// starttime/endtime and the page uses starttime1/endtime1.
		Business.getInstance().queryRecordNum(deviceSerial,
				starttime, endtime, new Handler() {
					@Override
					public void handleMessage(final Message msg) {
						if (msg.what != 0) {
							Toast.makeText(
									DaHuaAlarmListActivity.this,
									"查询录像失败，错误码：" + msg.what, Toast.LENGTH_SHORT)
									.show();
							stop();
						} else if (msg.what == 0) {
							if (msg.arg1 > 0) {
								if (offset <= msg.arg1) {
									int num = offset + limit;
									if (num > msg.arg1) {
										num = msg.arg1;
									}
									Business.getInstance()
											.queryRecordList(
													deviceSerial,
													starttime1,
													endtime1,
													offset,
													num,
													new Handler() {
														@Override
														public void handleMessage(
																final Message msg) {
															super.handleMessage(msg);
															if (msg.what == 0) {
																if (((List<RecordInfo>) msg.obj)
																		.size() > 0) {
																	mRecordList
																			.addAll((List<RecordInfo>) msg.obj);
																	System.out
																			.println("--------------"
																					+ mRecordList
																							.size()
																					+ "--------------");
																	notifyDataSetChanged();
																	xListView
																			.stop();
																	stop();
																} else {
																	stop();
																	YHToastUtil.YIHOMEToast(context,"没有更多了");
																}
															} else {
																stop();
																YHToastUtil.YIHOMEToast(context,"没有更多了");
															}
														}
													});
								} else {
									YHToastUtil.YIHOMEToast(context,"没有更多了");
									stop();
								}
							} else {
								stop();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only defers to the superclass. No request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Renders RecordInfo rows. It holds a reference to the list passed in, not a copy.
	 */
	class ListAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater inflater;
		private List<RecordInfo> list;

		public ListAdapter(Context ctx, List<RecordInfo> mAlarmsElementList) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
			this.list = mAlarmsElementList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void setList(List<RecordInfo> mAlarmsElementList) {
			this.list = mAlarmsElementList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call and finds its views through a fresh holder.
			View view = inflater.inflate(
					R.layout.homesecurity_dahua_cameralist_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.ll_set=(LinearLayout)view.findViewById(R.id.ll_set);
			viewHolder.cameraNameTv = (TextView) view.findViewById(R.id.camera_name_tv);
			viewHolder.camera_name_tv1 = (TextView) view.findViewById(R.id.camera_name_tv1);
			viewHolder.itemIconArea = (ImageView) view.findViewById(R.id.item_icon_area);
			view.setTag(viewHolder);

			final RecordInfo alarmsElement = list.get(position);
			viewHolder.cameraNameTv.setText(monitorName);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				// getStartTime is read as epoch milliseconds and shown in local time to the
				// second.
				Date dt = new Date(alarmsElement.getStartTime());
			viewHolder.camera_name_tv1.setText(sdf.format(dt));
			// In cloud mode, the thumbnail loads asynchronously. The reply is applied only if
			// msg.what equals this record's URL hash, so a reply for another URL is ignored.
			// Records without a URL get the default cover.
			if(i==1){
				if (alarmsElement.getBackgroudImgUrl() != null
						&& alarmsElement.getBackgroudImgUrl().length() > 0) {
					ImageHelper.loadRealImage(alarmsElement.getBackgroudImgUrl(),
							alarmsElement.getDeviceId(), new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
										if (alarmsElement.getBackgroudImgUrl().hashCode() == msg.what) {
											if(msg.obj!=null){
												viewHolder.itemIconArea.setBackgroundDrawable((Drawable) msg.obj);
											}
										}
								}
					});
				} else {
					viewHolder.itemIconArea.setBackgroundResource(R.drawable.homesecurity_my_cover);
				}
			}else if(i==2){
				viewHolder.itemIconArea.setVisibility(View.GONE);
			}
			// Tapping the image opens DaHuaAlarmPlayActivity with the record id under "ID".
			viewHolder.itemIconArea.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DaHuaAlarmListActivity.this, DaHuaAlarmPlayActivity.class);
					intent.putExtra("ID",alarmsElement.getId());
					startActivity(intent);
					
				}});
			// The settings strip is hidden and the time line is shown on every row.
			viewHolder.ll_set.setVisibility(View.GONE);
			viewHolder.camera_name_tv1.setVisibility(View.VISIBLE);
			
			return view;
		}

	}
	
	/**
	 * Holds a row's looked-up views, so the thumbnail callback can reach its ImageView after
	 * getView returns.
	 */
	class ViewHolder {
		public ImageButton setDeviceBtn;
		public ImageButton alarmListBtn;
		public TextView cameraNameTv;
		public TextView camera_name_tv1;
		public ImageButton remoteplaybackBtn;
		public ImageView itemIconArea;
		public LinearLayout ll_set;
	}
}
