/*
 * Lets the user pick a residential garden and bind it to their account. A region request fills the
 * province, city and district wheels, and a location fix can move those wheels to the current
 * district and confirm it automatically. The chosen district id then drives a garden query, whose
 * rows are grouped under letter headers with an A to Z side bar. Tapping a garden asks for its
 * buildings: with rows it opens PersonalRBAct, and with none it offers a dialog that posts the
 * binding and reopens PlotAct. Every request reuses the inherited mapParam, cleared first, while
 * the wheels, the location listener and the query share the current province, city, district and
 * mCurrentZipid fields.
 */
package com.syroto.yihome.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.LocationService;
import com.syroto.yihome.activity.neighbour.SideBarAZ;
import com.syroto.yihome.activity.personal.adapter.PlotSelectAdapter;
import com.syroto.yihome.activity.personal.moble.PersonalRB_NO_Bean;
import com.syroto.yihome.activity.personal.moble.PlotInfo;
import com.syroto.yihome.activity.personal.moble.ProvinceModelResult;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppComVar;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PlotSelectAct extends KanKanBaseActivity implements
		OnWheelChangedListener, AdapterView.OnItemClickListener {
	public WheelView mViewProvince;
	public WheelView mViewCity;
	public WheelView mViewDistrict;
	public Button mBtnConfirm;
	public TextView mBtnConCancle;
	private AlertDialog myDialog3;
	public LinearLayout ll_plot, ll_area, ll_city;

	public ListView area_plot;
	public EditText et_xq;
	public PlotSelectAdapter adapter;
	/**
	 * Raw rows of the last garden response; postArea replaces the reference with getRows() before
	 * grouping.
	 */
	public List<PlotInfo> plotInfos = new ArrayList<>();
	/**
	 * The list handed to the adapter: for each letter, a header entry with style "1", followed by
	 * that letter's gardens. postArea refills it in place and then notifies the adapter.
	 */
	public List<PlotInfo> plotInfosend = new ArrayList<>();
	public BDLocation locationAll;
	public ProvinceModelResult result;
	public PersonalRB_NO_Bean FHBean;
	public LocationService locationService;
	public TextView provcity, tx_area;
	public SideBarAZ sideBar;
	public TextView dialog;

	/**
	 * Sets the order of sections in the garden list and the letters the side bar can jump to; a
	 * garden whose head letter is not one of these 27 entries is not added to the list.
	 */
	public String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	/**
	 * When this is "1", postArea adds signed=1 to the garden query.
	 */
	public String signed = "";

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.zhxq_select_xq_new);
		getTitleBar().setTitleText("选择小区");

	}

	@Override
	protected void initView() {
		findViewById(R.id.toback).setOnClickListener(this);
		setUpViews();
		setUpListener();
		// Clears keys left by an earlier request; regionType 1 asks for the grouped region list,
		// and its response goes on to fill the wheels and start location.
		mapParam.clear();
		mapParam.put("regionType", "1");
		postCity(mapParam);
	}

	public void postArea(ConcurrentHashMap<String, String> mapParam) {
		// Adds to whatever map the caller built, so the caller's clear and fill must come first.
		if ("1".equals(signed)) {
			mapParam.put("signed", "1");
		}
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/garden/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onResponse(String response) {
						try {
							// Both lists are emptied before parsing, but the adapter is only
							// notified at the end of the success path.
							plotInfos.clear();
							plotInfosend.clear();
							PlotInfo plotInfo = (PlotInfo) YHResponse
									.getResult(context, response,
											PlotInfo.class);
							if (plotInfo.isSuccess()) {
								plotInfos = plotInfo.getRows();
								if (plotInfos != null) {
									// Groups rows by head letter, keeping server order inside each
									// group. For rows with letters B, A, B, the list becomes:
									// header A, the A row, header B, then both B rows.
									Map<String, List<PlotInfo>> result = new HashMap<String, List<PlotInfo>>();
									for (int i = 0; i < plotInfos.size(); i++) {
										String key = plotInfos.get(i)
												.getHeadLetter();
										List<PlotInfo> extracts = result
												.get(key);
										if (extracts == null) {
											extracts = new ArrayList<>();
											result.put(key, extracts);
										}
										extracts.add(plotInfos.get(i));
									}
									// Each letter group is preceded by a header entry with style "1"
									for (int i = 0; i < indexLetters.length; i++) {
										String index = indexLetters[i];
										List<PlotInfo> plotInfosTwo = result
												.get(index);
										if (plotInfosTwo != null) {
											if (plotInfosTwo.size() > 0) {
											} else {
												return;
											}
											plotInfosend.add(new PlotInfo(
													index, "1"));
											plotInfosend.addAll(plotInfosTwo);
										}

									}
								} else {
									return;
								}
								// The side bar stays hidden until the first garden list has been
								// built.
								sideBar.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							} else {
								plotInfo.toastShow(context, "操作失败");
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

	@Override
	protected void setViewOper() {
		// Takes the app-wide location service and sets its options; listening only starts later,
		// in setUpData.
		locationService = YHAppConfig.getInstance().locationService;
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption(0));
	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * Registration and start happen only from setUpData, after region data exists, so the listener
	 * can index the wheel arrays.
	 */
	private void initService() {
		locationService.registerListener(mListener);
		locationService.start();
	}

	private void stopService() {
		locationService.unregisterListener(mListener);
		locationService.stop();
	}

	@Override
	protected void onDestroy() {
		// The service may have been stopped already by the listener; stopping it again on destroy
		// makes sure the listener is unregistered.
		if (locationService != null) {
			stopService();
		}
		super.onDestroy();
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConCancle = (TextView) findViewById(R.id.btn_canclemd);

		ll_plot = (LinearLayout) findViewById(R.id.ll_plot);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_area.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		tx_area = (TextView) findViewById(R.id.tx_area);
		area_plot = (ListView) findViewById(R.id.area_plot);
		et_xq = (EditText) findViewById(R.id.et_xq);
		area_plot.setOnItemClickListener(this);
		provcity = (TextView) findViewById(R.id.tx_city);
		adapter = new PlotSelectAdapter(context, plotInfosend);
		area_plot.setAdapter(adapter);
		sideBar = (SideBarAZ) findViewById(R.id.sidrbar);
		sideBar.textSize = 20;
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setVisibility(View.GONE);
		// Scans the list for the header entry whose trimmed letter matches the touched one and
		// scrolls to it; a letter with no gardens leaves the list where it is.
		sideBar.setOnTouchingLetterChangedListener(new SideBarAZ.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				for (int i = 0; i < plotInfosend.size(); i++) {
					if ("1".equals(plotInfosend.get(i).getStyle())) {
						if (s.equals(plotInfosend.get(i).getHeadLetter()
								.trim())) {
							area_plot.setSelection(i);

							break;
						}

					}
				}
			}
		});
		et_xq.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String name = s.toString();
				// Each non-empty edit sends a new query by name within the current district
				// (regionId can be -1). Clearing the field sends nothing and leaves the last
				// results on screen.
				if (!TextUtils.isEmpty(name)) {
					mapParam.clear();
					mapParam.put("name", name);
					mapParam.put("regionId", mCurrentZipid + "");
					postArea(mapParam);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnConCancle.setOnClickListener(this);

	}

	/**
	 * Runs after initProvinceJsonDatas has filled mProvinceDatas and the maps. With no provinces,
	 * the wheels stay hidden and location is never started.
	 */
	private void setUpData() {
		if (mProvinceDatas.length > 0) {
			ll_plot.setVisibility(View.VISIBLE);
			mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
					mProvinceDatas));
			// Each of the three wheels shows 7 rows at a time.
			mViewProvince.setVisibleItems(7);
			mViewCity.setVisibleItems(7);
			mViewDistrict.setVisibleItems(7);
			updateCities();
			updateAreas();

			initService();
		} else {
			ll_plot.setVisibility(View.GONE);
		}
	}

	/**
	 * A province change refreshes cities, which refreshes districts in turn. A city change
	 * refreshes only districts, and a district change updates only the name and zip id.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Reads the district from the current city's array by the new index, then looks up its
			// id by district name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipid = mZipIdDatasMap.get(mCurrentDistrictName);
		}
	}

	/**
	 * Rebuilds the district wheel for the selected city and resets it to index 0. If the city is
	 * unknown or has no districts, the wheel shows one blank item; a district missing from
	 * mZipIdDatasMap gives mCurrentZipid -1, which later blocks the garden query.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		mCurrentCityName = cities != null ? cities[pCurrent] : "";
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		Integer zipId = mZipIdDatasMap.get(mCurrentDistrictName);
		mCurrentZipid = zipId != null ? zipId : -1;

	}

	/**
	 * Rebuilds the city wheel for the selected province and resets it to index 0. A province with
	 * no cities gets one blank entry, so the updateAreas call can still index it.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Writes the joined province, city and district names into provcity, then reuses the
		// ll_area click path to run the garden query.
		case R.id.btn_confirm:
			ll_plot.setVisibility(View.GONE);
			provcity.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName);
			ll_area.performClick();
			break;
		case R.id.btn_canclemd:
			ll_plot.setVisibility(View.GONE);
			break;
		case R.id.ll_area:
			String areaStr = provcity.getText().toString();
			// While provcity still holds this literal prompt, no selection has been confirmed, so
			// no query is sent.
			if ("选择地区".equals(areaStr)) {
				YHToastUtil.YIHOMEToast(context, "请先选择地区");
				return;
			} else {
				ll_plot.setVisibility(View.GONE);
				// -1 comes from updateAreas when the selected district has no id.
				if (mCurrentZipid == -1) {
					YHToastUtil.YIHOMEToast(context, "没有找到小区");
					return;
				}
				mapParam.clear();
				mapParam.put("regionId", mCurrentZipid + "");
				postArea(mapParam);
			}
			break;
		case R.id.ll_city:
			ll_plot.setVisibility(View.VISIBLE);
			break;
		}
	}


	/**
	 * Builds a new non-cancelable, full-width dialog on each call, so only its two buttons close
	 * it. Confirming posts the garden id with relationType 4 to bind the user.
	 */
	private void updateDialog(final PlotInfo plotInfo) {
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.activity_update);

		WindowManager.LayoutParams lp = myDialog3.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(lp);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.setCancelable(false);

		Button cancle = (Button) myDialog3.getWindow().findViewById(R.id.cancle);
		Button sure = (Button) myDialog3.getWindow().findViewById(R.id.sure);

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				myDialog3.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				myDialog3.dismiss();
				mapParam.clear();
				mapParam.put("gardenId", plotInfo.getId()+"");
				mapParam.put("relationType", "4");
				postBound(mapParam);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Header rows (style "1") are ignored; any other row asks for that garden's buildings.
		PlotInfo plotInfo = (PlotInfo) parent.getAdapter().getItem(position);
		if (!"1".equals(plotInfo.getStyle())) {
			mapParam.clear();
			mapParam.put("gardenId", plotInfo.getId()+"");
			getBanList(mapParam, plotInfo);
		}
	}

	/**
	 * Loads the grouped region list. On success it fills the inherited arrays and maps, then calls
	 * setUpData; a failure shows a toast and leaves the wheels unset.
	 */
	public void postCity(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/region/query_grouped_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("plotselect", response);
						try {
							result = (ProvinceModelResult) YHResponse
									.getResult(context, response,
											ProvinceModelResult.class);
							if (result.isSuccess()) {
								initProvinceJsonDatas(result);
								setUpData();
							} else {
								result.toastShow(context, "操作失败");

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

	public void getBanList(ConcurrentHashMap<String, String> mapParam,
			final PlotInfo plotInfo) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/build/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("plotselect", response);
						try {
							FHBean = YHResponse.getResult(
									context, response, PersonalRB_NO_Bean.class);
							if (FHBean.isSuccess()) {
								// A garden with no building rows goes to the bind dialog.
								// Otherwise the whole response bean goes to PersonalRBAct as an
								// extra, so its type must be Serializable or Parcelable.
								if (FHBean.getRows().size() == 0) {
									updateDialog(plotInfo);
								} else {
									Intent intent = new Intent(context,
											PersonalRBAct.class);
									intent.putExtra("FHBean", FHBean);
									startActivity(intent);
								}
							} else {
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

	public void postBound(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/house/add_user_house.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = (BaseInfo) YHResponse
									.getResult(context, response,
											BaseInfo.class);
							if (baseInfo.isSuccess()) {
								baseInfo.toastShow(context, "操作成功");
								// On success, finishes any open PlotAct, starts a new one and then
								// calls finishActivity() with no argument.
								ActManager.getAppManager().finishActivity(
										PlotAct.class);
								startAct(PlotAct.class);
								ActManager.getAppManager().finishActivity();
								return;
							} else {
								baseInfo.toastShow(context, "操作失败");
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

	// Moves the wheels to the located province, city and district, then confirms the selection
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null fixes and fixes whose type is 167. The first accepted fix is stored
			// app-wide and stops the service, so the wheels move at most once per start.
			if (location != null && location.getLocType() != 167) {
				locationAll = location;
				AppComVar.globaLocation = location;
				stopService();
				for (int i = 0; i < mProvinceDatas.length; i++) {
					if (mProvinceDatas[i]
							.equals(location.getAddress().province)) {
						mViewProvince.setCurrentItem(i);
						mCurrentProviceName = mProvinceDatas[i];
						String[] mCities = mCitisDatasMap.get(mCurrentProviceName);
						// Assumes the matched province has a non-null city array in
						// mCitisDatasMap.
						for (int j = 0; j < mCities.length; j++) {
							if (mCities[j].equals(location.getAddress().city)) {
								mViewCity.setCurrentItem(j);
								mCurrentCityName = mCities[j];
								String[] mDistricts = mDistrictDatasMap.get(mCurrentCityName);
								for (int k = 0; k < mDistricts.length; k++) {
									if (mDistricts[k].equals(location.getAddress().district)) {
										mViewDistrict.setCurrentItem(k);
										mCurrentDistrictName = mDistricts[k];
										mCurrentZipid = mZipIdDatasMap.get(mCurrentDistrictName);
										// Only an exact match at all three levels confirms and
										// queries. A partial match leaves the wheels moved as far
										// as it got, with no query.
										onClick(mBtnConfirm);
										return;
									}
								}
								return;
							}
						}
						return;
					}
				}
			}
		}
	};
}
