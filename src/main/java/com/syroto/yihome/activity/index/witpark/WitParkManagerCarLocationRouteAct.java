/*
 * Shows a car's trips for one day. The plate arrives as the "carnumStr" extra, initView requests
 * today's list, and picking a date in the dialog requests that day instead; both go through
 * postRouteList with a cleared mapParam holding date and carNum. A successful response fills four
 * summary views and rebuilds the list adapter. Tapping a row opens
 * WitParkManagerCarLocationRouteDesAct with the trip's start and end clock times, the selected
 * date and the current summary texts.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarLocationRouteAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarLocationRouteInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.solbelor.util.DateUtil;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkManagerCarLocationRouteAct extends BaseXListAct
{
	private String carnumStr;
	
	private TextView tx_time,tx_time2,starttime,time,mileage,speed;
	
	@Override
	protected void setLayoutAndInit()
	{
		super.setLayoutAndInit();
		
		setAbContentView(R.layout.activity_witpark_manager_car_location_route);
		getTitleBar().setTitleText("行程");
		setToBack();
		
		carnumStr = getIntent().getStringExtra("carnumStr");
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		
		locationRouteInfos = new ArrayList<WitParkManagerCarLocationRouteInfo>();
		xListView = (XListView) findViewById(R.id.witmark_routelist);
		
		findViewById(R.id.select_time).setOnClickListener(this);
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_time2 = (TextView) findViewById(R.id.tx_time2);
		
		starttime = (TextView) findViewById(R.id.starttime);
		time = (TextView) findViewById(R.id.time);
		mileage = (TextView) findViewById(R.id.mileage);
		speed = (TextView) findViewById(R.id.speed);
		
		// The same yyyy-MM-dd string is shown in both date views and sent as the date parameter,
		// so the first load covers the current day.
		String cusDate = DateUtil.getCurrentDate("yyyy-MM-dd");
		tx_time.setText(cusDate);
		tx_time2.setText(cusDate);
		
		mapParam.clear();
		mapParam.put("date", cusDate);
		mapParam.put("carNum", carnumStr);
		postRouteList(mapParam);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch (v.getId())
		{
			case R.id.select_time:
				showDatePickDailog();
				break;

			default:
				break;
		}
	}
	
	List<WitParkManagerCarLocationRouteInfo> locationRouteInfos;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		
		// The row item is the trip object, and its start and end stamps are cut down to clock time
		// before being passed on. If either fails to parse, the ParseException is printed and no
		// screen opens.
		WitParkManagerCarLocationRouteInfo routeInfo = (WitParkManagerCarLocationRouteInfo) parent.getAdapter().getItem(position);
		try
		{
			String starttimex = dealTime(routeInfo.getTripStartTime());
			String endtimex = dealTime(routeInfo.getTripEndTime());
			
			Intent intent = new Intent(context, WitParkManagerCarLocationRouteDesAct.class);
			intent.putExtra("starttime", starttimex);
			intent.putExtra("endtime", endtimex);
			intent.putExtra("carNum", carnumStr);
			// The date and summary values are taken from the views' text, so they reflect the
			// selected date and the last successful response.
			intent.putExtra("date", tx_time.getText().toString());
			intent.putExtra("starttimetv", starttime.getText().toString());
			intent.putExtra("timetv", time.getText().toString());
			intent.putExtra("mileagetv", mileage.getText().toString());
			intent.putExtra("speedtv", speed.getText().toString());
			
			startActivity(intent);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	//HH:mm:ss
	private String dealTime(String time) throws ParseException
	{
		// Parses the full stamp with a literal '+' between date and time, then reuses the same
		// formatter with an HH:mm:ss pattern, so an input whose time part is 08:05:30 returns
		// "08:05:30". Input in any other shape throws ParseException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		Date date = format.parse(time);
		format.applyPattern("HH:mm:ss");
		return format.format(date);
	}
	
	/**
	 * 行程列表
	 * 
	 * @param mapParam
	 */
	public void postRouteList(ConcurrentHashMap<String, String> mapParam)
	{
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/golo/user/car/query_trip_list.htm", mapParam, new YHResultCallback<String>(context)
		{
			@Override
			public void onBefore(Request request)
			{
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response)
			{
				super.onResponse(response);
				try
				{
					WitParkManagerCarLocationRouteInfo routeInfo = YHResponse.getResult(context, response, WitParkManagerCarLocationRouteInfo.class);
					
					if (routeInfo.isSuccess())
					{
						// Summary values come from a nested statisticsInfo object; the view named
						// starttime receives the average fuel consumption.
						WitParkManagerCarLocationRouteInfo statisticsInfo = routeInfo.getStatisticsInfo();
						starttime.setText(statisticsInfo.getAvgFuelConsumption());
						time.setText(statisticsInfo.getTotalTripSecondTime());
						mileage.setText(statisticsInfo.getTotalTripMileage());
						speed.setText(statisticsInfo.getAvgSpeed());
						
						// The rows replace the list and a fresh adapter is attached each time, so
						// a new date shows only that day's trips.
						locationRouteInfos = routeInfo.getRows();
						adapter = new WitParkManagerCarLocationRouteAdt(context, locationRouteInfos);
						XListViewUtil.initXListViewNone(context, xListView, adapter, itemClickListener);
					} else
					{
						routeInfo.toastShow(context, "数据异常！");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e)
			{
				super.onError(request, e);
			}

			@Override
			public void onAfter()
			{
				super.onAfter();
			}
		});
	}

	DatePickerDialog dateDialog;
	private void showDatePickDailog()
	{
		// The picker opens on the current date taken from Calendar.
		Calendar calendar1 = Calendar.getInstance();
		dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int y, int mo, int d)
			{
				// The picker's month is 0-based, so it is shifted by one and zero-padded: mo 8
				// gives "09" and mo 9 gives "10". Days 1 to 9 get a leading zero, so d 5 gives
				// "05".
				String mm = mo < 9 ? "0" + (mo + 1) : String.valueOf(mo + 1);
				String dd = d <= 9 ? "0" + d : String.valueOf(d);
				String cdate = String.valueOf(y)+"-"+mm+"-"+dd;

				tx_time.setText(cdate);
				tx_time2.setText(cdate);
				
				// mapParam is cleared before each request so only date and carNum are sent.
				mapParam.clear();
				mapParam.put("date", cdate);
				mapParam.put("carNum", carnumStr);
				postRouteList(mapParam);
			}
		}, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), // monther从0开始，所以后期要加1显示
				calendar1.get(Calendar.DAY_OF_MONTH));

		dateDialog.show();
	}

}
