/*
 * Shows a user's car on a Baidu map with its trip statistics, while also tracking the phone's own
 * position once per second. At startup, setViewOper asks for the user's plate numbers. The first
 * plate is displayed and its OBD record is fetched, which fills the statistics fields and stores
 * the car's longitude and latitude as strings. Those strings gate the car-marker and navigation
 * buttons. When no plate comes back, the other link lets the user pick a car, checks whether it is
 * bound, and if not loads its record and opens the binding screen.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarLocationAdt;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarLocationSeleteAdt;
import com.syroto.yihome.activity.index.witpark.baidu.util.BNUtil;
import com.syroto.yihome.activity.index.witpark.baidu.util.Info;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkCarInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarEditInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarEditOBDInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarLocationCarInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarLocationInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppComVar;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车管理   车辆位置<br>
 * 百度地图<br>
 */
public class WitParkManagerCarLocationAct extends BaseActivity {

    // 定位相关
    LocationClient mLocClient;

    /**
     * Registered with the LocationClient in initView; every fix it receives updates the
     * own-position layer and AppComVar.globaLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private static final int accuracyCircleFillColor = 0;
    private static final int accuracyCircleStrokeColor = 0;
    BaiduMap mBaiduMap;


    MapView mMapView;

    /**
     * Holds only the descriptor from the last marker built in addInfosOverlay; onDestroy recycles
     * it when one exists.
     */
    private BitmapDescriptor mIconMaker;

    RadioGroup.OnCheckedChangeListener radioButtonListener;
    private RadioButton rb04;
    Button requestLocButton;

    /**
     * Car coordinates as text from the OBD response. Both stay null until that query succeeds, and
     * onClick parses them with Double.parseDouble only after the emptiness check.
     */
    private String longitude;
    private String latitude;
    private TextView location_right_recode;
    private TextView location_right_recode1;

    private List<ShopoOrderDishesRightInfo> rightInfos = new ArrayList<>();
    private ShopoOrderDishesRightInfo info1  = null;
    private TextView starttime;
    private TextView time;
    private TextView mileage;
    private TextView speed;
    private TextView carnum;
    private TextView tv_07;
    /**
     * Car record from postCarInfo; the same object is also placed in YHAppConfig.hashMap under
     * "obddata" before the binding screen opens.
     */
    private WitParkManagerCarEditInfo data;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_witpark_manager_car_location);
    }

    @Override
    protected void initView() {
        /**
         * 获取地图控件引用
         */
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();

        // Removes the child at index 1 of the MapView before hideZoom scans the remaining
        // children, so it relies on the child order the SDK builds.
        mMapView.removeViewAt(1);
        // Hides the built-in zoom widget both by view scan and through the SDK flag; zooming is
        // done instead by the iv_02 and iv_03 buttons.
        hideZoom();
        mMapView.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Must run after mCurrentMode is set, because the configuration it builds reads that mode.
        cusserMarker();

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // GPS on, bd09ll coordinates so fixes match the map without conversion, and one request
        // every 1000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开GPS
        option.setCoorType("bd09ll"); //设置百度经纬度类型
        option.setScanSpan(1000); //设置定位请求间隔
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void setViewOper() {
        findViewById(R.id.toback).setOnClickListener(this);

        findViewById(R.id.iv_01).setOnClickListener(this);
        findViewById(R.id.iv_02).setOnClickListener(this);
        findViewById(R.id.iv_03).setOnClickListener(this);
        findViewById(R.id.iv_04).setOnClickListener(this);
        findViewById(R.id.iv_05).setOnClickListener(this);
        findViewById(R.id.iv_06).setOnClickListener(this);

        location_right_recode = (TextView) findViewById(R.id.location_right_recode);
        location_right_recode.setOnClickListener(this);
        // The route link stays hidden and the pick-car link visible until postGoloCarQuery returns
        // at least one plate, which swaps them.
        location_right_recode.setVisibility(View.GONE);
        location_right_recode1 = (TextView) findViewById(R.id.location_right_recode1);
        location_right_recode1.setOnClickListener(this);
        location_right_recode1.setVisibility(View.VISIBLE);

        tv_07 = (TextView) findViewById(R.id.tv_07);
        tv_07.setOnClickListener(this);
        starttime = (TextView) findViewById(R.id.starttime);
        time = (TextView) findViewById(R.id.time);
        mileage = (TextView) findViewById(R.id.mileage);
        speed = (TextView) findViewById(R.id.speed);
        carnum = (TextView) findViewById(R.id.location_carnum);
        carnum.setOnClickListener(this);

        // Starts the request chain: plate list, then OBD data for the first plate.
        postGoloCarQuery(mapParamNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.location_right_recode:
                // Sends whatever text carnum shows right now, which is the layout's initial text
                // if no plate has loaded yet.
                String carnumStr = carnum.getText().toString();

                Intent intent = new Intent(this,WitParkManagerCarLocationRouteAct.class);
                intent.putExtra("carnumStr",carnumStr);
                startActivity(intent);
                break;
            case R.id.location_right_recode1:
                postCarList(mapParamNo);
                break;
            case R.id.location_carnum:
                // Built from locationCarInfos, so the picker is empty until the plate query has
                // succeeded.
                WitParkManagerCarLocationAdt adapter = new WitParkManagerCarLocationAdt(context,locationCarInfos);
                popCarNum(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (myDialog3 != null && myDialog3.isShowing()){
                            myDialog3.dismiss();
                        }
                        WitParkManagerCarLocationCarInfo locationCarInfo = (WitParkManagerCarLocationCarInfo) ((Adapter) parent.getAdapter()).getItem(position);
                        carnum.setText(locationCarInfo.getCarNum());
                        // The shared map is cleared first so the OBD query carries only carNum.
                        mapParam.clear();
                        mapParam.put("carNum",locationCarInfo.getCarNum());
                        postGoloCarOBDQuery(mapParam);
                    }
                },null,adapter,"选择车牌号");
                break;
            case R.id.iv_01:
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    YHToastUtil.YIHOMEToast(context, "暂时无法获取你车辆的位置");
                } else {
                    // isFirstLoc is set so the next fix recentres the map. Info.infos is emptied
                    // so the overlay holds just the car marker. Stopping the client ends the
                    // periodic fixes; iv_05 starts it again.
                    isFirstLoc = true;
                    mLocClient.requestLocation();
                    Info.infos.clear();
                    mLocClient.stop();
                    double latitudex = Double.parseDouble(latitude);
                    double longitudex = Double.parseDouble(longitude);

                    Info.infos.add(new Info(latitudex,longitudex , R.drawable.car_location,"","","",""));
                    addInfosOverlay(Info.infos);
                }
                break;
            case R.id.iv_02:
                // Zooms in two levels; iv_03 zooms out two.
                dealZoom(2);
                break;
            case R.id.iv_03:
                dealZoom(-2);
                break;
            case R.id.iv_04:
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                }
                break;
            case R.id.iv_05:
                // Restarts the client that iv_01 may have stopped, and resets isFirstLoc so the
                // next fix animates back to the phone at zoom 18.
                mLocClient.start();
                isFirstLoc = true;
                mLocClient.requestLocation();
                break;
            case R.id.iv_06:
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    YHToastUtil.YIHOMEToast(context, "暂时无法获取你车辆的位置");
                } else {
                    double latitudej2 = Double.parseDouble(latitude);
                    double longitudej2 = Double.parseDouble(longitude);
                    // The static list is cleared so it holds only this activity. initNavi runs
                    // only when initDirs returns true, but witparkToNav is called either way.
                    BNUtil.activityList.clear();
                    BNUtil.activityList.add(this);
                    BNUtil bnUtil = new BNUtil(BNUtil.activityList, AppComVar.globaLocation,context,this);
                    if (bnUtil.initDirs()) {
                        bnUtil.initNavi();
                    }
                    // The start point is the last phone fix stored by the listener, so it is null
                    // until at least one fix has arrived.
                    BDLocation sBdLocation = BNUtil.getBDLocationInCoorType(AppComVar.globaLocation);
                    // Takes longitude before latitude, the reverse of the order used to build the
                    // car marker.
                    BDLocation eBdLocation = BNUtil.getBDLocationInCoorType(longitudej2, latitudej2,"");
                    bnUtil.witparkToNav(sBdLocation, eBdLocation);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only caches the level computed in the last dealZoom; it is reread from the map each time.
     */
    private float zoomFloat = 0;

    /**
     * Adds the offset to the map's current zoom and animates to it. For example, at zoom 15, iv_02
     * gives 17 and iv_03 gives 13.
     */
    private void dealZoom(int offSet){
        zoomFloat = mBaiduMap.getMapStatus().zoom;
        zoomFloat +=  offSet;

        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomFloat);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void setOtherOper() {
    }

    /**
     * Scans the MapView's children and hides the first ZoomControls it finds; nothing happens if
     * none is present.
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
        if (zoom != null)
            zoom.setVisibility(View.GONE);
    }

    private void cusserMarker() {
        // 设置图标
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ren_location);
        // Uses the custom ren_location icon for the phone's position, with false for the direction
        // flag.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));
    }

    private void defaultMarker() {
        // 使用默认图标
        mCurrentMarker = null;
        // A null icon with the flag true hands the own-position marker back to the SDK default.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity唤醒时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // Nulling the view makes MyLocationListenner drop any fix that arrives after destruction.
        mMapView = null;
        // 回收 bitmap 资源
        if (mIconMaker != null) {
            mIconMaker.recycle();
        }
        super.onDestroy();
    }

    /**
     * Clears every overlay, adds one marker per Info carrying that Info in its extra bundle, then
     * centres on the last entry. Centring needs a non-empty list, since latLng stays null
     * otherwise; iv_01 always passes exactly one.
     */
    public void addInfosOverlay(List<Info> infos) {
        mBaiduMap.clear();
        LatLng latLng = null;
        for (Info info : infos) {
            latLng = new LatLng(info.getLatitude(), info.getLongitude());
            // Each pass replaces mIconMaker, so only the last descriptor is kept for recycling.
            mIconMaker = BitmapDescriptorFactory.fromResource(info.getImgId());
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
            Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            Bundle bundle = new Bundle();
            // Stored on the marker so the click listener can read the same Info back.
            bundle.putSerializable("info", info);
            marker.setExtraInfo(bundle);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Consumes marker clicks by returning true after reading the Info stored by addInfosOverlay.
     */
    private void initMarkerClickEvent() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                Info info = (Info) marker.getExtraInfo().get("info");
                return true;
            }
        });
    }

    /**
     * While true, the next fix moves the camera; the listener clears it, and iv_01 and iv_05 set
     * it again.
     */
    boolean isFirstLoc = true;

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Kept globally so iv_06 can use the latest phone fix as the navigation start.
            AppComVar.globaLocation = location;

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100.0F).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix after a reset moves the camera, so later one-second fixes do not
            // keep pulling the view away from the user's panning.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Plates from the last successful plate query, one wrapper object per plate string.
     */
    List<WitParkManagerCarLocationCarInfo> locationCarInfos = new ArrayList<>();

    /**
     * Fetches the plate list. If it has entries, it swaps the two links, fills locationCarInfos,
     * shows the first plate and chains the OBD query for it. If it is empty, the pick-car link
     * stays.
     */
    public void postGoloCarQuery(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/golo/user/car/query_car_num_list.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerCarLocationCarInfo carInfo = YHResponse.getResult(context, response, WitParkManagerCarLocationCarInfo.class);
                    if (carInfo.isSuccess()) {
                        List<String> data = carInfo.getRows();
                        // A null rows list would throw here; the exception is caught and printed
                        // below.
                        if (data.size() > 0) {
                            location_right_recode.setVisibility(View.VISIBLE);
                            location_right_recode1.setVisibility(View.GONE);
                            locationCarInfos.clear();
                            for (int i = 0 ; i < data.size() ; i++){
                                locationCarInfos.add(new WitParkManagerCarLocationCarInfo(data.get(i)));
                            }
                            carnum.setText(data.get(0) );
                            // The parameter shadows the field, so this clears and refills the map
                            // that was passed in. For the call from setViewOper that is
                            // mapParamNo, which then carries carNum into later requests that use
                            // it.
                            mapParam.clear();
                            mapParam.put("carNum",data.get(0));
                            postGoloCarOBDQuery(mapParam);
                        } else {
                            location_right_recode.setVisibility(View.GONE);
                            location_right_recode1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        carInfo.toastShow(context, "操作失败");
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


    /**
     * Fetches OBD data for one plate. It fills the four statistics views and records the car's
     * current GPS position for iv_01 and iv_06.
     */
    public void postGoloCarOBDQuery(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/golo/user/car/query_car_obd_info.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerCarLocationInfo carInfo = YHResponse.getResult(context, response, WitParkManagerCarLocationInfo.class);
                    if (carInfo.isSuccess()) {
                        WitParkManagerCarLocationInfo statisticsInfo = carInfo.getData().getStatisticsInfo();
                        WitParkManagerCarLocationInfo currGPS = carInfo.getData().getCurrGPS();

                        // By the code, the starttime view receives average fuel consumption and
                        // the time view the total trip seconds.
                        starttime.setText(statisticsInfo.getAvgFuelConsumption());
                        time.setText(statisticsInfo.getTotalTripSecondTime());
                        mileage.setText(statisticsInfo.getTotalTripMileage());
                        speed.setText(statisticsInfo.getAvgSpeed());


                        // Kept as strings; they are parsed only when the marker or navigation
                        // button is pressed.
                        longitude = currGPS.getLongitude();
                        latitude = currGPS.getLatitude();


                    } else {
                        carInfo.toastShow(context, "操作失败");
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

    /**
     *  获取购买OBD的商品id并打开商品页
     */
    public void GetProductId() {
        // Posts mapParamNo and, on success, opens YhStoreDesAct. The productId is passed through
        // the static YHAppConfig.hashMap, cleared first, not as an intent extra.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/shop/product/query_obd_product.htm", mapParamNo, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    ShopoOrderDishesRightInfo rightInfo = (ShopoOrderDishesRightInfo) YHResponse
                            .getResult(context, response, ShopoOrderDishesRightInfo.class);
                    if (rightInfo.isSuccess()) {
                        rightInfos.clear();
                        rightInfos.add(rightInfo.getData());

                        if (rightInfos != null && rightInfos.size() > 0) {
                            info1 = rightInfos.get(0);

                            Intent intent = new Intent(context, YhStoreDesAct.class);
                            YHAppConfig.hashMap.clear();
                            YHAppConfig.hashMap.put("productId", info1.getProductId());
                            startActivity(intent);

                        }
                    } else {
                        rightInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * 弹出选择车牌
     *
     */
    public void postCarList(ConcurrentHashMap<String, String> mapParam) {
        // Loads the user's cars and shows a picker only when rows exist and no picker dialog is
        // already showing, so repeated taps do not stack dialogs.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/car/query_list.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    WitParkCarInfo witParkCarInfo = (WitParkCarInfo) YHResponse
                            .getResult(context, response, WitParkCarInfo.class);
                    if (witParkCarInfo.isSuccess()) {
                        if (witParkCarInfo.getRows().size() > 0) {
                            WitParkManagerCarLocationSeleteAdt adapter = new WitParkManagerCarLocationSeleteAdt(context, witParkCarInfo.getRows());
                            if (myDialog3 == null || !myDialog3.isShowing()) {
                                popCarNum(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (myDialog3 != null && myDialog3.isShowing()) {
                                            myDialog3.dismiss();
                                        }
                                        WitParkCarInfo locationCarInfo = (WitParkCarInfo) ((Adapter) parent.getAdapter()).getItem(position);
                                        // This clears the map given to postCarList, whose plate
                                        // then goes to the bind check along with the car's id.
                                        mapParam.clear();
                                        mapParam.put("carNum",locationCarInfo.getCarNum());
                                        postIsBind(mapParam,locationCarInfo.getId());
                                    }
                                },null,adapter,"选择车牌号");
                            }
                        }
                    } else {
                        witParkCarInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * 查询车牌号有没有绑定
     *
     */
    public void  postIsBind(ConcurrentHashMap<String, String> mapParam,final String id){
        // Checks whether the chosen plate is already bound to an OBD device. If so, it shows a
        // toast; if not, it loads the car record by id.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/golo/user/car/check_car_num_is_binded.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    WitParkManagerCarEditOBDInfo obdInfo = (WitParkManagerCarEditOBDInfo) YHResponse
                            .getResult(context, response, WitParkManagerCarEditOBDInfo.class);
                    if (obdInfo.isSuccess()) {
                        if (obdInfo.getData().isBinded()){
                            YHToastUtil.YIHOMEToast(context,"您的车已经绑定了OBD");
                        }else{
                            // The same map is reused, so carNum is removed and only the id is
                            // sent.
                            mapParam.clear();
                            mapParam.put("id", id);
                            postCarInfo(mapParam);

                        }

                    } else {
                        obdInfo.toastShow(context, "操作失败");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * 获取车的信息
     *
     */
    public void postCarInfo(ConcurrentHashMap<String, String> mapParam) {
        // Loads one car by id. On success it stores the record in the field and in
        // YHAppConfig.hashMap under "obddata", and only then starts the binding screen, so the
        // record is in place before that screen opens.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/car/get.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    WitParkManagerCarEditInfo editInfo = YHResponse.getResult(context, response, WitParkManagerCarEditInfo.class);
                    if (editInfo.isSuccess()) {
                        data = editInfo.getData();
                        YHAppConfig.hashMap.put("obddata", data);
                        //跳转绑定
                        startAct(WitParkManagerCarEditObdAct.class);
                    } else {
                        editInfo.toastShow(context, "操作失败");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onAfter() {
            }
        });
    }

}
