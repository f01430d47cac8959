/*
 * Lists city traffic cameras fetched once in setOtherOper and opens VideoPlayActivity for the
 * tapped one. A successful response replaces rows, and one display name per row is built in the
 * same order. The click handler indexes rows by list position, so rows and the adapter's names
 * must stay aligned. img_wu is shown when the loaded list is empty and hidden otherwise.
 */
package com.syroto.yihome.activity.localinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.localinfo.model.VideoPlayInfo;
import com.syroto.yihome.activity.localinfo.model.VideoPlayInfoList;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行助手：城市交通摄像头列表，点击观看实时路况视频
 */
public class CxzsActivity extends BaseActivity {
	private ListView cxzs_list;
	private View img_wu;
	/**
	 * Starts empty rather than null, so a response without rows still leaves a list to iterate and
	 * to test for emptiness.
	 */
	private List<VideoPlayInfo> rows = new ArrayList<VideoPlayInfo>();

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.localinfo_activity_cxzs);
		getTitleBar().setTitleText("出行助手");
		setToBack();
	}

	@Override
	protected void initView() {
		cxzs_list = (ListView) findViewById(R.id.cxzs_list);
		img_wu = findViewById(R.id.img_wu);
	}

	@Override
	protected void setViewOper() {
		cxzs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, VideoPlayActivity.class);
				// Passes the whole row as a Serializable extra under "VideoPlayInfo".
				intent.putExtra("VideoPlayInfo", rows.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setOtherOper() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/yhm/city/camera/query_list.htm", mapParamNo,
				new YHResultCallback<String>(context) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							VideoPlayInfoList list = YHResponse.getResult(context, response, VideoPlayInfoList.class);
							if (list.isSuccess()) {
								rows = list.getRows() == null ? rows : list.getRows();
								List<String> names = new ArrayList<String>();
								for (VideoPlayInfo info : rows) {
									// Example: camera "A" on road "B" shows as "A（B）", and a null
									// road name gives just "A".
									names.add(info.getCameraName() + (info.getRoadName() == null ? "" : "（" + info.getRoadName() + "）"));
								}
								cxzs_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
								img_wu.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
							} else {
								list.toastShow(context, "获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
