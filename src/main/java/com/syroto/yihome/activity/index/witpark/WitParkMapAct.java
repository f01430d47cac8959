/*
 * Shows parking lots on a map around the device's current location and lets the user pick one to
 * start navigation. On the first location fix, the location listener stores the coordinates and
 * centers the map. It then fires the query that matches the selected radio button. postParkQuery
 * rebuilds the shared static Info.infos list from the reply, redraws every marker and attaches a
 * marker click handler. That handler opens a bottom dialog whose button passes the start and end
 * points to BNUtil. In destination mode (isDes) no query runs; the map shows only the single lot
 * handed over through YHAppConfig.hashMap.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.BNUtil;
import com.syroto.yihome.activity.index.witpark.baidu.util.Info;
import com.syroto.yihome.activity.index.witpark.baidu.util.LocationService;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppComVar;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkMapAct extends BaseActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Set to true before each marker refresh so that the next location callback re-centers the map
	 * on the device exactly once, after which it is cleared.
	 */
	private volatile boolean isFristLocation = true;
	private float mCurrentAccracy;
	private BDLocation locationAll;
	private BitmapDescriptor mIconMaker;
	private AlertDialog pictToTalkDialog;
	private RadioButton witmaprtzh;
	private RadioButton witmaprtall;
	private LocationService locationService;
	private TextView tx_dangqianadd;
	private boolean isZhMak=true;
	/**
	 * -1 means no fix yet; onClick refuses to query while either coordinate still holds -1.
	 */
	private double latitude=-1;
	private  double longitude=-1;
	private boolean isZh;
	private boolean isDes;
	private boolean isSearchLocation=false;
	private WitParkInfo searchLocationWitParkInfo;
	/**
	 * True until the first location fix triggers the initial query; destination mode clears it in
	 * onStart so that no query ever runs.
	 */
	private boolean finstb=true;
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_witpark_map);
		Intent intent=getIntent();
		// Defaults when the extras are absent: isZh true, isDes false, isSearchLocation true.
		isZh=intent.getBooleanExtra("isZh", true);
		isDes=intent.getBooleanExtra("isDes", false);
		isSearchLocation=intent.getBooleanExtra("isSearchLocation", true);
	}
	@Override
	protected void initView() {
		witmaprtzh=(RadioButton) findViewById(R.id.witmaprt0);
		witmaprtall=(RadioButton) findViewById(R.id.witmaprt1);
		tx_dangqianadd=(TextView) findViewById(R.id.tx_dangqianadd);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom 15 is set before any location is known; later centering uses newLatLng, which moves
		// only the center and keeps this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		//一般默认为的是普通状态
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected void setViewOper() {
		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.list_right).setOnClickListener(this);
		witmaprtzh.setOnClickListener(this);
		witmaprtall.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A fresh service is built on every onStart and stopped in onStop, so fixes arrive only
		// while the activity is started.
		locationService = new LocationService(getApplicationContext(), 0);
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
		locationService.start();// 定位SDK
		// Checking a radio button from code does not run its click listener; the matching query is
		// issued from the location callback once coordinates exist.
		if(isZh)
		{
			witmaprtzh.setChecked(true);
		}
		else
		{
			witmaprtall.setChecked(true);
		}
		if(isDes)
		{
			finstb=false;
			findViewById(R.id.ll_foot).setVisibility(View.GONE);
			findViewById(R.id.list_right).setVisibility(View.GONE);
			List<WitParkInfo> witParkInfos2=new ArrayList<>();
			// Expects the caller to have stored a list under "witParkInfos"; only its first
			// element becomes a marker.
			ArrayList<WitParkInfo> witParkInfos=(ArrayList<WitParkInfo>) YHAppConfig.hashMap.get("witParkInfos");
			if(witParkInfos.size()>0)
			{
				WitParkInfo witParkInfoSign=witParkInfos.get(0);
				Info.infos.clear();
				// This path always uses the red icon, whatever the free count; coordinates arrive
				// as strings and are parsed here.
				Info.infos.add(new Info(Double.parseDouble(witParkInfoSign.getLatitude()), Double.parseDouble(witParkInfoSign.getLongitude()), R.drawable.stop_red, witParkInfoSign.getName(),witParkInfoSign.getDistanceStr(),witParkInfoSign.getPriceIntroduction(),witParkInfoSign.getFreeNum()));
				isFristLocation=true;
				locationService.getClient().requestLocation();
				addInfosOverlay(Info.infos);
				initMarkerClickEvent();
			}
		}
	}
	private void initMarkerClickEvent() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The bundle under "info" is attached to each marker in addInfosOverlay.
				Info info = (Info) marker.getExtraInfo().get("info");
				// A popup opens only when no dialog exists or the last one is closed, so taps
				// while it is showing do nothing; returning true consumes the click.
				if(pictToTalkDialog == null){  
					navigationTo(info);
				}else {  
					if(pictToTalkDialog.isShowing()){  

					}else{ 
						navigationTo(info);
					}  
				}  
				return true;
			}
		});
	}
	public void addInfosOverlay(List<Info> infos) {
		// Clearing removes every overlay, so each call replaces the whole marker set with the
		// given list.
		mBaiduMap.clear();
		for (Info info : infos) {
			// 位置
			LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
			// 图标
			mIconMaker = BitmapDescriptorFactory.fromResource(info.getImgId());

			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mIconMaker).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);
		}
	}

	/*
	 *方法名：查询获取停车场列表
	 *String latitude=纬度
	 *String longitude=经度
	 */
	public void postParkQuery(ConcurrentHashMap<String, String> mapParam)
	{
	    // Posts the parameters asynchronously; onResponse receives the raw reply string to parse.
	    YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/park/query_list.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				WitParkInfo witParkInfo;
				try {
					witParkInfo = YHResponse.getResult(context, response, WitParkInfo.class);
					if(witParkInfo.isSuccess())
					{
						List<WitParkInfo> witParkInfos=witParkInfo.getRows();
						Info.infos.clear();
						for (int i = 0; i < witParkInfos.size(); i++) {
							WitParkInfo witParkInfoSign=witParkInfos.get(i);
							// Icon color follows the free count: for example, "3" gives a green
							// marker and "0" a red one.
							if(Integer.parseInt(witParkInfoSign.getFreeNum())>0){
							Info.infos.add(new Info(Double.parseDouble(witParkInfoSign.getLatitude()), Double.parseDouble(witParkInfoSign.getLongitude()), R.drawable.stop_green, witParkInfoSign.getName(), witParkInfoSign.getDistanceStr(),witParkInfoSign.getPriceIntroduction(),witParkInfoSign.getFreeNum()));
							}else
							{
								Info.infos.add(new Info(Double.parseDouble(witParkInfoSign.getLatitude()), Double.parseDouble(witParkInfoSign.getLongitude()), R.drawable.stop_red, witParkInfoSign.getName(), witParkInfoSign.getDistanceStr(),witParkInfoSign.getPriceIntroduction(),witParkInfoSign.getFreeNum()));
							}
						}
						
						// Re-centers on the device at the next fix, so the new markers are seen
						// around the user's position.
						isFristLocation=true;
						locationService.getClient().requestLocation();
						addInfosOverlay(Info.infos);
						initMarkerClickEvent();
					}else {
						witParkInfo.toastShow(context,"操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}});
	}
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// With no location, or after onDestroy nulled the map view, another fix is requested
			// and this one is dropped.
			if (location == null || mMapView == null)
				{locationService.getClient().requestLocation();
				return;
				}

			locationAll=location;
			mCurrentAccracy = location.getRadius();
			tx_dangqianadd.setText(location.getAddrStr());
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			// The shared global location later serves as the navigation start point.
			AppComVar.globaLocation=location;
			if(isFristLocation)
			{
				isFristLocation=false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			
			// A one-shot pan to the searched lot; it runs after the first-fix centering, so in the
			// same callback it decides where the map ends up.
			if(isSearchLocation&&searchLocationWitParkInfo!=null)
			{
				isSearchLocation=false;
				LatLng ll = new LatLng(Double.valueOf(searchLocationWitParkInfo.getLatitude()),
						Double.valueOf(searchLocationWitParkInfo.getLongitude()));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			

			// 构造定位数据
			MyLocationData.Builder builder = new MyLocationData.Builder();
			builder.latitude(location.getLatitude());
			builder.longitude(location.getLongitude());

			MyLocationData locData = builder.build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// On the first fix only, simulates a click on the preselected button so the initial
			// query runs with the coordinates that have just arrived.
			if(finstb)
			{
				finstb=false;
				if(isZh)
				{
					onClick(witmaprtzh);
				}
				else
				{
					onClick(witmaprtall);
				}
			}
			LoadDeal.loadCancel();
		}
	};

	@Override
	protected void onStop() {
		// 停止定位服务
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mMapView is nulled afterwards; the location callback checks for null before touching the
		// map.
		mMapView.onDestroy();
		// 回收 bitmap 资源
		if (mIconMaker != null) {
			mIconMaker.recycle();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view must receive the activity's resume and pause calls to manage its rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.list_right:
			closeAct();
			break;
		case R.id.witmaprt0:
			isZhMak=true;
			if(latitude!=-1&&longitude!=-1)
			{
				// mapParam is an inherited field reused by both buttons, so it is cleared before
				// the new keys are put.
				mapParam.clear();
				// This button sends isOwner=1 with the coordinates; the other asks for the first
				// page of 40 rows (offset 0).
				mapParam.put("isOwner","1");
				mapParam.put("latitude",String.valueOf(latitude));
				mapParam.put("longitude",String.valueOf(longitude));
				postParkQuery(mapParam);
			}else {
				YHToastUtil.YIHOMEToast(context, "正在定位，请稍后...");
			}
			break;
		case R.id.witmaprt1:
			isZhMak=false;
			if(latitude!=-1&&longitude!=-1)
			{
				mapParam.clear();
				mapParam.put("limit", "40");
				mapParam.put("offset", "0");
				mapParam.put("latitude",String.valueOf(latitude));
				mapParam.put("longitude",String.valueOf(longitude));
				postParkQuery(mapParam);
			}else {
				YHToastUtil.YIHOMEToast(context, "正在定位，请稍后...");
			}
			break;
		}
	}
	private void navigationTo(final Info info) {
		 // A new dialog is built on every tap and replaces the previous reference that the marker
		 // handler checks.
		 pictToTalkDialog = new AlertDialog.Builder(context).create();
		 pictToTalkDialog.show();
		 pictToTalkDialog.getWindow().setContentView(R.layout.activity_witpark_map_popup);
		 WindowManager.LayoutParams lp = pictToTalkDialog.getWindow().getAttributes();
		 lp.width=WindowManager.LayoutParams.MATCH_PARENT;    
		 lp.height=WindowManager.LayoutParams.WRAP_CONTENT; 
		 pictToTalkDialog.getWindow().setAttributes(lp);
		 // Full width, wrap-content height and bottom gravity make the popup sit as a sheet along
		 // the bottom edge.
		 pictToTalkDialog.getWindow().setGravity(Gravity.BOTTOM);
		 pictToTalkDialog.getWindow().setWindowAnimations(R.style.AnimationFade);
		 pictToTalkDialog.setCancelable(true);
		 pictToTalkDialog.setCanceledOnTouchOutside(true);
		 final TextView name = (TextView) pictToTalkDialog.getWindow().findViewById(R.id.tx_name);
		 final TextView addr = (TextView) pictToTalkDialog.getWindow().findViewById(R.id.tx_addr);
		 final TextView price = (TextView) pictToTalkDialog.getWindow().findViewById(R.id.tx_price);
		 final TextView emptynum = (TextView) pictToTalkDialog.getWindow().findViewById(R.id.tx_emptynum);
		 try
		 {
			name.setText(info.getName());
			// The address field shows the lot's distance string.
			addr.setText(info.getDistance());
			price.setText(info.getPrice());
			emptynum.setText(info.getEmptynum());
		 }catch (Exception e) {
		 }
		
		
		 pictToTalkDialog.getWindow().findViewById(R.id.navigationto).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The activity list is reset to contain only this activity before it is
						// handed to BNUtil.
						BNUtil.activityList.clear();
						BNUtil.activityList.add(WitParkMapAct.this);
						BNUtil bnUtil=new BNUtil(BNUtil.activityList,locationAll,context,WitParkMapAct.this);
						// initNavi is called only when initDirs returns true.
						if (bnUtil.initDirs()) {
							bnUtil.initNavi();
						}
				         BDLocation sBdLocation=BNUtil.getBDLocationInCoorType(AppComVar.globaLocation);;
				         // The end point takes longitude first, then latitude, then the lot name.
				         BDLocation eBdLocation=BNUtil.getBDLocationInCoorType(info.getLongitude(),info.getLatitude(),info.getName());;
				         bnUtil.witparkToNav(sBdLocation,eBdLocation);
					}
				});
	}
	@Override
	protected void setOtherOper() {
	}
}
