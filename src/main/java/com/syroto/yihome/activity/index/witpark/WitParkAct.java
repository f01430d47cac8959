/*
 * Lists parking lots near the device, fetched page by page from the server and drawn as inflated
 * rows in a vertical container inside a pull-to-refresh scroll view. Each location fix, refresh,
 * load-more or filter button press resets or advances offset, and load() turns offset, limit, the
 * owner filter and the coordinates into request parameters for postParkQuery. Result rows are
 * appended to ll_list and also held in witParkInfos. That list goes to the map screen, and single
 * items go to the detail screen, through the shared YHAppConfig.hashMap. The location listener is
 * registered in onStart and removed in onStop.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.BNUtil;
import com.syroto.yihome.activity.index.witpark.baidu.util.LocationService;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppComVar;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XScrollView;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkAct extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private AnimationDrawable animationDrawable;
	private ImageView iv;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	/**
	 * Last usable fix received by mListener; it is also copied to AppComVar.globaLocation, which
	 * navigation uses as the start point.
	 */
	BDLocation locationAll;
	private LinearLayout ll_list;
	/**
	 * Holds only the rows of the latest response, because each response replaces the list, while
	 * ll_list keeps the views of earlier pages.
	 */
	List<WitParkInfo> witParkInfos=new ArrayList<WitParkInfo>();
	private XScrollView pull_sv;
	
	private TextView  addResult;
	/**
	 * Records which filter button was pressed last and is passed to the map screen as "isZh".
	 */
	private boolean isZh=true;
	private String mSDCardPath = null;
	/**
	 * -1 marks that no fix has arrived yet; the filter buttons refuse to reload while either value
	 * is still -1.
	 */
	private double latitude=-1,longitude=-1;
	private int   limit=30;  //條數
	private int  offset  =0;   //起始位置
	/**
	 * Static, so it is shared by every instance of this activity; it is false while a refresh or
	 * load-more request is pending.
	 */
	private static boolean  onRefreshBoolean =true;  //判定加載完成
	
	/**
	 * Set by the two filter buttons: true for the first button, false for the second.
	 */
	private boolean  bean=true;  //为true时请求附带isOwner=1
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_witpark);
	}

	@Override
	protected void initView() {
		// Leaves this activity as the only entry in BNUtil's shared activity list.
		BNUtil.activityList.clear();
		BNUtil.activityList.add(this);
		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.map_right).setOnClickListener(this);
		findViewById(R.id.witparkrb01).setOnClickListener(this);
		findViewById(R.id.witparkrb02).setOnClickListener(this);
		ll_list=(LinearLayout) findViewById(R.id.ll_list);
		ll_list.removeAllViews();
		pull_sv=(XScrollView)findViewById(R.id.pull_sv);
		//停车场管理
		iv=(ImageView) findViewById(R.id.iv_p); 
		iv.setImageResource(R.drawable.animation1);
		animationDrawable=(AnimationDrawable) iv.getDrawable();  
		// Makes the frame animation loop instead of stopping after one pass.
		animationDrawable.setOneShot(false);  
		animationDrawable.start(); 
		iv.setOnClickListener(this);
		addResult=(TextView) findViewById(R.id.tx_dangqianadd);
		
		// Shared location service from the app config; listeners are attached in onStart, not
		// here.
		locationService = YHAppConfig.getInstance().locationService;
		locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
		
		pull_sv.setScrollViewListener(new XScrollView.IXScrollViewListener() {
			//刷新事件 对集合清空重新加载
			@Override
			public void onRefresh() {
				// Refresh clears the rows and restarts at offset 0; while a request is pending,
				// the user gets a toast instead.
				if(onRefreshBoolean){
					ll_list.removeAllViews();
				   	offset=0;
				   	onRefreshBoolean =false;
					load();
				}else{
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}
			//加载事件  采用追加方式
			@Override
			public void onLoadMore() {
				if(onRefreshBoolean){
					onRefreshBoolean =false;
					// Advances by one page, e.g. offset 0 becomes 30 with limit 30; the new page's
					// rows are appended below the existing ones.
					offset+=limit;
					load();
				}else{
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}
		});
  }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		 switch (v.getId()) {
		case R.id.map_right:
			// The map screen reads the list from the shared map under this key.
			YHAppConfig.hashMap.put("witParkInfos", witParkInfos);
			Intent intent = new Intent(context , WitParkMapAct.class);
			intent.putExtra("isZh", isZh);
			startActivity(intent);
			break;
		case R.id.witparkrb01:
			isZh=true;
			// isZh changes even when the reload is refused for lack of a fix.
			if (latitude==-1||longitude==-1) {
					YHToastUtil.YIHOMEToast(context, "您网络太差，请重新定位");
			}else{
			bean=true;
			offset=0;
			ll_list.removeAllViews();
			load();
			}
			break;
		case R.id.witparkrb02:
			isZh=false;
			if (latitude==-1||longitude==-1) {
				YHToastUtil.YIHOMEToast(context, "您网络太差，请重新定位");
			}else{
			bean=false;
			offset=0;
			ll_list.removeAllViews();
			load();
			}
			break;
		case R.id.iv_p:
			startAct(WitParkManagerAct.class);
			break;
		default:
			break;
		}
		
	}
	//加载
	public void load(){
		mapParam.clear();
		// Sends the end position, not the page size: with offset 30 and limit 30, the request
		// carries limit=60 and offset=30.
		mapParam.put("limit", offset+limit+"");
		mapParam.put("offset", offset+"");
		// isOwner is added only for the first filter; mapParam is cleared above, so the key never
		// lingers from an earlier call.
		if (bean){
			mapParam.put("isOwner", "1");
		}
		mapParam.put("latitude", latitude+"");
		mapParam.put("longitude", longitude+"");
		postParkQuery(mapParam);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the tapped item under the key that WitParkDesAct reads in setLayoutAndInit.
		WitParkInfo witParkInfo=	(WitParkInfo) parent.getAdapter().getItem(position);
		YHAppConfig.hashMap.put("witParkInfo", witParkInfo);
		startAct(WitParkDesAct.class);
	}
	public void postParkQuery(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend
				.okHttpPostAsyn(
						context,
						"https://server.example/app/park/query_list.htm",
						mapParam,
						new  YHResultCallback<String>(context) {
							
							@Override
							public void onBefore(Request request) {
								super.onBefore(request);
							}

							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								try {
									WitParkInfo witParkInfo = YHResponse.getResult(WitParkAct.this.context,response, WitParkInfo.class);
									// onRefreshBoolean goes back to true only on this branch,
									// after the rows are built; the failure branch and exceptions
									// leave it as it was.
									if (witParkInfo.isSuccess()) {
										// Replaces the held list with this page only, before
										// getList reads it.
										witParkInfos=witParkInfo.getRows();
										getList();
										onRefreshBoolean =true;
									} else {
										witParkInfo.toastShow(WitParkAct.this.context, "操作失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							/**
							 * 解析数据同时进行控件加载
							 */	
							private void getList(){
								// Appends one row per item to ll_list without clearing it, so the
								// refresh, filter and location paths empty ll_list before calling
								// load().
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
								for (int i = 0; i < witParkInfos.size(); i++) {
									// Declared final so the two click listeners below capture this
									// row's item.
									final WitParkInfo witParkInfo=witParkInfos.get(i);
									View v = inflater.inflate(R.layout.activity_witpark_item,null);	//把布局设置成 转换 对象
									
									TextView   tv_emptynum=(TextView) v.findViewById(R.id.tv_emptynum);
									TextView   tv_tcc_name=(TextView) v.findViewById(R.id.tv_tcc_name);
									TextView   tv_totalnum=(TextView) v.findViewById(R.id.tv_totalnum);
									TextView   tv_addr=(TextView) v.findViewById(R.id.tv_addr);
									TextView   tv_daohang=(TextView) v.findViewById(R.id.tv_daohang);
									try {
										//剩余车数
										String  empty=witParkInfo.getFreeNum();
										// A free count of exactly "0" is shown in red; any other
										// string, including null, is shown in white.
										if ("0".equals(empty)) {
											tv_emptynum.setTextColor(Color.RED);
										}else{
											tv_emptynum.setTextColor(Color.WHITE);
										}
										tv_emptynum.setText(empty);
										tv_totalnum.setText("总车位："+witParkInfo.getTotalNum());
										tv_tcc_name.setText(witParkInfo.getName());
										tv_addr.setText(witParkInfo.getDistanceStr());
										tv_daohang.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											// The coordinates are passed as strings and parsed in
											// witparkToNav.
											witparkToNav(witParkInfo.getLongitude(), witParkInfo.getLatitude(), witParkInfo.getAddress());
											}
										});
										v.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Same hand-off to the detail screen as in
												// onItemClick.
												YHAppConfig.hashMap.put("witParkInfo", witParkInfo);
												startAct(WitParkDesAct.class);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
									ll_list.addView(v); //往布局容器中添加  转换对象
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								super.onError(request, e);
								e.printStackTrace();
							}

							@Override
							public void onAfter() {
								super.onAfter();
							}
						});
	}
		
	@Override
	protected void setViewOper() {
		
	}
	@Override
	protected void setOtherOper() {
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 定位监听，收到位置后更新当前位置并重新加载列表
	 */
	private BDLocationListener mListener=new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a server error keeps the previous coordinates, but the list is still
			// reloaded below with them.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) { 
				locationAll = location;
				AppComVar.globaLocation=location;
				addResult.setText("当前位置:"+location.getAddrStr());
				latitude=location.getLatitude();
				longitude=location.getLongitude();
			}
			// Every fix restarts the list from the first page.
			offset=0;
			ll_list.removeAllViews();
			load();
		}
	};
	private LocationService locationService;
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending loads before detaching the location listener and stopping the service;
		// onStart registers the listener and starts the service again.
		LoadDeal.loadCancel();
		 // 注销定位监听
		locationService.unregisterListener(mListener); 
		//停止定位服务
		locationService.stop();
	}
	@Override
	protected void onStart() {
		super.onStart();
		initService();
	}
	private void initService(){
		// 注册定位监听
		locationService.registerListener(mListener);
		// 开启定位服务
		locationService.start();

	}
	
	
	//导航
	public void witparkToNav(String longitude,String latitude,String addressName){
		// Longitude and latitude must be numeric strings, because Double.parseDouble throws
		// otherwise; the start point is AppComVar.globaLocation, which mListener sets on each
		// usable fix.
		BNUtil.activityList.clear();
		BNUtil.activityList.add(this);
		BNUtil bnUtil = new BNUtil(BNUtil.activityList,AppComVar.globaLocation,context,WitParkAct.this);
		// Navigation is initialised only when initDirs reports success; route planning below runs
		// either way.
		if(bnUtil.initDirs()){
		        bnUtil.initNavi();
		    }
		    BDLocation sBdLocation = BNUtil.getBDLocationInCoorType(AppComVar.globaLocation);
		    BDLocation eBdLocation = BNUtil.getBDLocationInCoorType(Double.parseDouble(longitude),Double.parseDouble(latitude),addressName);
		    bnUtil.witparkToNav(sBdLocation,eBdLocation);
	}
}
