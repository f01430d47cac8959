/*
 * Shows the user's parking invitation records. initView finds the list and posts the query with
 * the base class's mapParamNo right away. A successful response builds a new adapter from its rows
 * and passes it to XListViewUtil; a failure shows a toast.
 */
package com.syroto.yihome.activity.index.witpark;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerInvitedRecodeAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInvitedRecodeInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车行程邀请记录
 */
public class WitParkManagerInvitedRecodeAct extends BaseXListAct {

	/**
	 * Rows from the last successful response, kept as the adapter's data.
	 */
	List<WitParkManagerInvitedRecodeInfo> invitedRecodeInfos;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_invitedrecord);
		getTitleBar().setTitleText("邀请记录");
		setToBack();
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.witmark_invitedlist);
		// The request is sent once, when the view is set up, with mapParamNo exactly as the base
		// class provides it; nothing in this class reloads it later.
		postInvitedRecode(mapParamNo);
	}
	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 邀请记录接口
	 * 
	 * @param mapParam
	 */
	public void postInvitedRecode(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://parkapi.example/guantong/invite/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerInvitedRecodeInfo invitedRecodeInfo = (WitParkManagerInvitedRecodeInfo) YHResponse
									.getResult(
											context,
											response,
											WitParkManagerInvitedRecodeInfo.class);
							if (invitedRecodeInfo.isSuccess()) {
								invitedRecodeInfos = invitedRecodeInfo
										.getRows();
								// 第一页
								adapter = new WitParkManagerInvitedRecodeAdt(
										context, invitedRecodeInfos);
								XListViewUtil.initXListViewNone(context,
										xListView, adapter, itemClickListener);
							} else {
								// On failure the list is left as it was and only a toast is shown.
								invitedRecodeInfo.toastShow(context, "操作失败");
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

}
