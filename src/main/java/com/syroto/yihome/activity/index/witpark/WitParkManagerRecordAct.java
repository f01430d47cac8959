/*
 * Shows parking records in two tabs, in-progress and completed, each loaded from a remote list
 * query. initView and the first radio button post isStay=1 with type "1"; the second button posts
 * the inherited mapParamNo with type "2". The callback parses the response, switches between the
 * empty placeholder and the list, and builds a fresh adapter of the matching kind. Tapping a row
 * stores that record in YHAppConfig.hashMap under "recordInfo" and opens the matching detail
 * screen, which reads it back from there.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerRecordAdt;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerRecordHisAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerRecordInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 车辆停车记录
 */
public class WitParkManagerRecordAct extends BaseXListAct implements
		RadioGroup.OnCheckedChangeListener {

	private XListView xListView;
	/**
	 * Shared by both tabs; each successful response replaces it with the returned rows rather than
	 * appending.
	 */
	List<WitParkManagerRecordInfo> witParkManagerRecordInfos = new ArrayList<WitParkManagerRecordInfo>();
	private WitParkManagerRecordAdt adapter;
	private WitParkManagerRecordHisAdt adapterhis;
	private ImageView img_wu;
	/**
	 * Set in onCheckedChanged before the request, then handed to whichever adapter the response
	 * builds.
	 */
	boolean isIng = true;// 进行中状态 true

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_record);
		getTitleBar().setTitleText("停车记录");
		setToBack();

	}

	@Override
	protected void initView() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tcjlrball);
		radioGroup.setOnCheckedChangeListener(this);
		xListView = (XListView) findViewById(R.id.witmark_tcjl);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		// The placeholder image shows until a response with at least one row arrives.
		img_wu.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		// Cleared first so that only isStay is sent for the in-progress query.
		mapParam.clear();
		mapParam.put("isStay", "1");
		postParkLog(mapParam, "1");

	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 车辆停车记录
	 */
	public void postParkLog(ConcurrentHashMap<String, String> mapParam,
			final String type) {

		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://parking.example/guantong/park/log/query_list.htm",
				mapParam, new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// Any exception while parsing or binding is caught at the end of this
							// block and only logged, so the placeholder stays.
							WitParkManagerRecordInfo witParkManagerRecordInfo = (WitParkManagerRecordInfo) YHResponse
									.getResult(context, response,
											WitParkManagerRecordInfo.class);
							// Resets to the placeholder first; the list is revealed only when rows
							// are non-empty, so an empty result shows the image.
							img_wu.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							if (witParkManagerRecordInfo.isSuccess()) {
								// 进行中
								if ("1".equals(type)) {
									witParkManagerRecordInfos.clear();
									witParkManagerRecordInfos = witParkManagerRecordInfo
											.getRows();
									// If getRows returned null, size() throws and the catch below
									// leaves the placeholder showing.
									if (witParkManagerRecordInfos.size() > 0) {
										img_wu.setVisibility(View.GONE);
										xListView.setVisibility(View.VISIBLE);
									}
									// A new adapter is built for every response, and
									// initXListViewNone attaches it together with the click
									// handler.
									adapter = new WitParkManagerRecordAdt(
											context, witParkManagerRecordInfos,
											isIng);
									XListViewUtil.initXListViewNone(context,
											xListView, adapter,
											new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// The row is fetched through the adapter the list
													// view actually holds, so position is resolved by
													// that adapter rather than by indexing the field.
													WitParkManagerRecordInfo recordInfo = (WitParkManagerRecordInfo) parent
															.getAdapter()
															.getItem(position);
													// The key must match the one the detail activities
													// read; each tap overwrites the previous entry.
													YHAppConfig.hashMap.put(
															"recordInfo",
															recordInfo);
													startAct(WitParkManagerRecordDesAct.class);
												}
											});
								}
								// 已完成
								else if ("2".equals(type)) {
									witParkManagerRecordInfos.clear();
									witParkManagerRecordInfos = witParkManagerRecordInfo
											.getRows();
									if (witParkManagerRecordInfos.size() > 0) {
										img_wu.setVisibility(View.GONE);
										xListView.setVisibility(View.VISIBLE);
									}
									adapterhis = new WitParkManagerRecordHisAdt(
											context, witParkManagerRecordInfos,
											isIng);
									XListViewUtil.initXListViewNone(context,
											xListView, adapterhis,
											new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													WitParkManagerRecordInfo recordInfo = (WitParkManagerRecordInfo) parent
															.getAdapter()
															.getItem(position);
													YHAppConfig.hashMap.put(
															"recordInfo",
															recordInfo);
													startAct(WitParkManagerRecordDesHisAct.class);
												}
											});
								}

							} else {
								// Shows the server's message, with "操作失败" as the fallback.
								witParkManagerRecordInfo.toastShow(context,
										"操作失败");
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab switch reissues the request, so the list always reflects the selected tab.
		switch (checkedId) {

		case R.id.tcjlrb01:// 进行中
			isIng = true;
			mapParam.clear();
			mapParam.put("isStay", "1");
			postParkLog(mapParam, "1");
			break;
		case R.id.tcjlrb02:// 已完成
			isIng = false;
			// Sends the separate inherited mapParamNo map, leaving mapParam as it is.
			postParkLog(mapParamNo, "2");
			break;
		default:
			break;
		}
	}
}
