/*
 * Shows one trip's GPS track on a Baidu map, with the trip's summary figures above it. setViewOper
 * gets the BaiduMap, sets the map type and a starting zoom of 15. setOtherOper reads the intent
 * extras, fills the four summary TextViews and posts the trip's time range. On success the
 * returned rows become LatLng points, which addCustomElementsDemo draws as a polyline and, through
 * addInfosOverlay, as start and end markers. The response handler relies on mBaiduMap having been
 * set in setViewOper and on points having been created in setOtherOper before the answer arrives.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.Info;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarLocationRouteDesInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 车辆管理——车辆定位-行程详情
 */

public class WitParkManagerCarLocationRouteDesAct extends BaseActivity {

	/**
	 * The map view's own lifecycle is driven by onPause, onResume and onDestroy below, and
	 * hideZoom searches its children.
	 */
	MapView mMapView;
	/**
	 * Holds the overlay returned when the track is drawn, so the last drawn line can be reached
	 * later.
	 */
	Polyline mPolyline;
	Polyline mColorfulPolyline;
	Polyline mTexturePolyline;
	BaiduMap mBaiduMap;

	// 起始时间
	private TextView starttimeTv;
	// 总时长
	private TextView timeTv;
	// 总里程
	private TextView mileageTv;
	// 平均时速
	private TextView speedTv;
	/**
	 * Created in setOtherOper just before the request, then cleared and refilled by each
	 * successful response.
	 */
	private List<LatLng> points;
	/**
	 * Overwritten for every marker in addInfosOverlay, so after drawing it holds only the icon of
	 * the last marker.
	 */
	private BitmapDescriptor mIconMaker;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_car_location_route_des);
		getTitleBar().setTitleText("行程详情");
		setToBack();
	}

	/**
	 * 获取某段时间内的gps点记录列表
	 *
	 * @param mapParam
	 */
	public void goloGpsInfo(ConcurrentHashMap<String, String> mapParam) {
		// The request is asynchronous, so the track appears only when onResponse runs, after
		// setOtherOper has returned.
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://parkapi.example/guantong/golo/user/car/query_gps_info_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// Any exception thrown while parsing the response or drawing the track
							// is caught below and only printed, so the map then shows no track and
							// no message.
							WitParkManagerCarLocationRouteDesInfo routeDesInfo = (WitParkManagerCarLocationRouteDesInfo) YHResponse
									.getResult(
											context,
											response,
											WitParkManagerCarLocationRouteDesInfo.class);
							if (routeDesInfo.isSuccess()) {
								// Clearing first means a repeated response replaces the earlier
								// track's points instead of adding to them.
								points.clear();
								List<WitParkManagerCarLocationRouteDesInfo> desInfos = routeDesInfo
										.getRows();

								// Rows are added in the order the server returns them; the
								// polyline joins points in list order, and the first and last
								// points become the start and end markers.
								for (int i = 0; i < desInfos.size(); i++) {
									WitParkManagerCarLocationRouteDesInfo desInfo = desInfos
											.get(i);
									LatLng latLng = new LatLng(
											desInfo.getLatitude(),
											desInfo.getLongitude());
									points.add(latLng);

								}
								addCustomElementsDemo(points);

							} else {
								routeDesInfo.toastShow(context, "操作失败");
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
					}

				});
	}

	@Override
	protected void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		magnify = (ImageView) findViewById(R.id.magnify);
		shrink = (ImageView) findViewById(R.id.shrink);
		playback = (ImageView) findViewById(R.id.playback);
		magnify.setOnClickListener(this);
		shrink.setOnClickListener(this);
		playback.setOnClickListener(this);

	}

	private ImageView magnify;
	private ImageView shrink;
	private ImageView playback;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.magnify:
			// Zooms in by two levels from the map's current level, for example from 15 to 17; the
			// shrink button passes -2 to go from 15 to 13.
			dealZoom(2);
			break;
		case R.id.shrink:
			dealZoom(-2);
			break;
		// Playback only shows a toast; no track replay is started here.
		case R.id.playback:
			YHToastUtil.YIHOMEToast(context, "暂未开放");
		default:
			break;
		}
	}

	/**
	 * Finds the first ZoomControls child of the map view and hides it.
	 */
	private void hideZoom() {
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	/***
	 * 绘制轨迹折线及起终点标记
	 */
	public void addCustomElementsDemo(List<LatLng> points) {

		// 添加普通折线绘制
		OverlayOptions ooPolyline = new PolylineOptions().width(8)
				.color(0xAAFF0000).points(points);

		mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);

		int len = points.size();
		// Start and end markers are added only when there are more than three points; with three
		// or fewer, only the line is drawn and the map is not moved.
		if (len > 3) {
			// Info.infos is a shared static list, so it is cleared first to keep markers from an
			// earlier drawing out of this one.
			Info.infos.clear();
			// The first point gets the start-time icon and the last point gets the end-time icon;
			// the empty strings and zero are passed into Info as given.
			Info.infos.add(new Info(points.get(0).latitude, points.get(0).longitude, R.drawable.routestarttime, "", "", 0));
			Info.infos.add(new Info(points.get(len - 1).latitude, points.get(len - 1).longitude, R.drawable.routeendtime, "", "", 0));
			addInfosOverlay(Info.infos);
		}

	}

	public void addInfosOverlay(List<Info> infos) {

		LatLng latLng = null;
		Marker marker = null;
		OverlayOptions options;
		// Each Info becomes one marker at its latitude and longitude, using its image resource as
		// the icon and a z-index of 5.
		for (Info info : infos) {
			// 经纬度
			latLng = new LatLng(info.getLatitude(), info.getLongitude());
			// 图标
			mIconMaker = BitmapDescriptorFactory
					.fromResource(info.getImgId());

			// 位置、图标、Marker覆盖物的绘制顺序
			options = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
			marker = (Marker) mBaiduMap.addOverlay(options);
			// 将信息传递给marker
			Bundle bundle = new Bundle();
			// Attaches the Info to its marker as a Serializable extra, so code that receives the
			// marker can read it back under the key "info".
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);

		}

		// 将地图移到到最后一个经纬度位置
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		// latLng still holds the position of the last Info in the loop, which is the trip's end
		// point, so the map is centred there.
		mBaiduMap.setMapStatus(u);
	}

	@Override
	protected void onPause() {
		// The Baidu MapView needs the activity's lifecycle calls passed to it; each override
		// forwards the call to the map before calling the superclass.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	private float zoomFloat = 0.0f;

	private void dealZoom(int offSet) {
		// Reads the live zoom level instead of keeping a running total, so levels set by pinch
		// gestures are taken into account.
		zoomFloat = mBaiduMap.getMapStatus().zoom;

		zoomFloat += offSet;
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomFloat);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void setViewOper() {
		// mBaiduMap is assigned only here, and the drawing methods and dealZoom all use it.
		mBaiduMap = mMapView.getMap();
		// 移除地图控件的第二个子视图
		mMapView.removeViewAt(1);

		mBaiduMap.setMapType(1);

		// 设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(msu);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
	}

	@Override
	protected void setOtherOper() {
		// starttime, endtime, carNum and date are sent as the GPS query; the four extras ending in
		// "tv" are display text only.
		Intent intent = getIntent();
		String starttime = intent.getStringExtra("starttime");
		String endtime = intent.getStringExtra("endtime");
		String carNum = intent.getStringExtra("carNum");
		String date = intent.getStringExtra("date");

		String starttimetv = intent.getStringExtra("starttimetv");
		String timetv = intent.getStringExtra("timetv");
		String mileagetv = intent.getStringExtra("mileagetv");
		String speedtv = intent.getStringExtra("speedtv");

		starttimeTv = (TextView) findViewById(R.id.starttime);
		timeTv = (TextView) findViewById(R.id.time);
		mileageTv = (TextView) findViewById(R.id.mileage);
		speedTv = (TextView) findViewById(R.id.speed);
		
		starttimeTv.setText(starttimetv);
		timeTv.setText(timetv);
		mileageTv.setText(mileagetv);
		speedTv.setText(speedtv);
		
		
		// Must exist before goloGpsInfo runs, because the response handler clears and fills this
		// list.
		points = new ArrayList<>();
		// mapParam comes from the base class and is shared, so it is cleared to stop keys from an
		// earlier request being sent again.
		mapParam.clear();
		mapParam.put("starttime", starttime);
		mapParam.put("endtime", endtime);
		mapParam.put("carNum", carNum);
		mapParam.put("date", date);
		goloGpsInfo(mapParam);
	}

}
