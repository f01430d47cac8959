/*
 * Lets a car owner pick a parking lot from the list of lots that can receive invitations, grouped
 * by the first pinyin letter of each name. setViewOper wires the A–Z side bar and posts the query
 * with isOwner=1. The response sets a sort letter on each lot, sorts the lots with
 * PinyinComparator and binds them to the list. Tapping a lot broadcasts its id and name under the
 * YHConstant.PARKINVITED action and closes the screen.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitparkSortAdapter;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;
import com.syroto.yihome.activity.index.witpark.util.CharacterParser;
import com.syroto.yihome.activity.index.witpark.util.PinyinComparator;
import com.syroto.yihome.activity.neighbour.SideBarAZ;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可邀请停车场选择页面
 * 
 * 
 */

public class WitParkManagerInvitedParkAct extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * 对应listview
	 */
	private ListView brandid_list;

	/**
	 * 对应listview的适配器
	 */
	private WitparkSortAdapter adapter;

	/**
	 * 对应的sideBar
	 */
	private SideBarAZ sideBar;

	/**
	 * 转成字符串特有的类
	 */
	private CharacterParser characterParser;
	/**
	 * Holds the same objects as brandidInfods, each with its sort letter set, in sorted order.
	 */
	private List<WitParkManagerCarAddBrandidInfo> SourceDateList;

	/**
	 * 排序
	 */
	private PinyinComparator pinyinComparator;

	List<WitParkManagerCarAddBrandidInfo> brandidInfods;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_monthnew_parkandnum);
		getTitleBar().setTitleText("停车场");
		setToBack();

	}

	@Override
	protected void initView() {
		sideBar = (SideBarAZ) findViewById(R.id.sidrbar);
		// Sets the side bar's letter size directly through its public field.
		sideBar.textSize = 28.0f;
		// 显示字母
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// The letter listener dereferences adapter, so the side bar stays disabled until a
		// response has built one.
		sideBar.setClickable(false);

		brandid_list = (ListView) findViewById(R.id.brandid_list);
		brandid_list.setOnItemClickListener(this);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	/**
	 * 可邀请车辆停车场
	 * 
	 * @param mapParam
	 */
	public void postParkQuery(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://parkapi.example/guantong/park/query_can_invite_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo) YHResponse
									.getResult(
											context,
											response,
											WitParkManagerCarAddBrandidInfo.class);
							if (brandidInfo.isSuccess()) {
								brandidInfods = brandidInfo.getRows();
								// DealData sets a sort letter on each lot in place and returns a
								// new list holding the same objects.
								SourceDateList = DealData(brandidInfods);

								// The side bar's jump relies on this order, because the adapter
								// looks up the first position whose section matches a letter.
								Collections.sort(SourceDateList,
										pinyinComparator);

								adapter = new WitparkSortAdapter(context,
										SourceDateList, 4);
								brandid_list.setAdapter(adapter);
								// Now that the adapter exists, touching letters in the side bar is
								// allowed.
								sideBar.setClickable(true);
							} else {
								brandidInfo.toastShow(context, "操作失败");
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
	protected void setViewOper() {
		sideBar.setOnTouchingLetterChangedListener(new SideBarAZ.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					brandid_list.setSelection(position);
				}

			}
		});

		// 当前用户为车主
		mapParam.clear();
		// Requests only the lots available to a user who is a car owner.
		mapParam.put("isOwner", "1");
		postParkQuery(mapParam);
	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<WitParkManagerCarAddBrandidInfo> DealData(
			List<WitParkManagerCarAddBrandidInfo> list) {
		List<WitParkManagerCarAddBrandidInfo> mSortList = new ArrayList<WitParkManagerCarAddBrandidInfo>();

		for (int i = 0; i < list.size(); i++) {
			WitParkManagerCarAddBrandidInfo sortModel = list.get(i);
			// Takes the pinyin spelling of the lot name and keeps its first character in upper
			// case; a spelling starting with "b" gives "B", while a digit or symbol gives "#"
			// below.
			String pinyin = characterParser.getSelling(sortModel.getName());
			// An empty spelling would make substring throw here; the catch in onResponse absorbs
			// it, and the list is then not filled.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the lot from the adapter actually attached to the list, so the row matches the
		// sorted order shown.
		WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo) ((Adapter) parent
				.getAdapter()).getItem(position);
		Intent intent = new Intent(YHConstant.PARKINVITED);
		// 向intent添加数据
		intent.putExtra("id", brandidInfo.getId());
		intent.putExtra("name", brandidInfo.getName());
		// 发送一个无序广播
		sendBroadcast(intent);
		closeAct();
	}
}
