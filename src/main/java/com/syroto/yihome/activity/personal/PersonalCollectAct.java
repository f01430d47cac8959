/*
 * Lists the user's favorite shops or favorite products, switched by a radio group, and the shop
 * list is fetched at start. Each fetch posts mapParamNo to its query endpoint. The response
 * handler then shows img_wu and hides both lists. On success it builds a new adapter for
 * mermain_list or personal_collect_product_list, shows that list if it has rows, sizes it to its
 * children and attaches a click handler. Tapping a shop stores its shopId in YHAppConfig.hashMap
 * and opens the shop activity. Tapping a product first runs postDes, which puts the shop data,
 * productId, shopId and OpenStatus in the same map before opening the store detail activity.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.personal.adapter.PersonalCollectAdt;
import com.syroto.yihome.activity.personal.moble.PersonalCollectBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.solbelor.util.ListViewUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalCollectAct extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private MerchantMainInfo yhStoreInfo;
	private ListView mermain_list;
	/**
	 * Replaced by the rows of each successful shop response.
	 */
	List<MerchantMainInfo> mainInfos = new ArrayList<MerchantMainInfo>() ;
	private MerchantMainAdt adapter;
	private PersonalCollectAdt adapterProduct;
	private ListView personal_collect_product_list;
	/**
	 * Set by a product tap and read when the postDes response arrives; a second tap before then
	 * replaces it, so the newer shop id is the one stored.
	 */
	private String shopID;
	/**
	 * Replaced by the rows of each successful product response.
	 */
	List<PersonalCollectBean> personalCollectBeans;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_personal_collect);
		getTitleBar().setTitleText("我的收藏");
		setToBack();
	}
	private ImageView img_wu;
	@Override
	protected void initView() {
		RadioGroup tabrg = (RadioGroup) findViewById(R.id.personal_collect_main);
		tabrg.setOnCheckedChangeListener(this);
		// Shows the shop tab's content at start, with the same parameter map the tab buttons use.
		postGetShopCollectList(mapParamNo);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab switch posts a fresh request; hiding the other list is left to the response
		// handler.
		switch (checkedId) {
		case R.id.personal_collect_tabrb0: {
			postGetShopCollectList(mapParamNo);
		}
			break;
		case R.id.personal_collect_tabrb1: {
			postGetProductCollectList(mapParamNo);
		}
			break;
		}
	}

	public void postGetShopCollectList(
			final ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/shop/collect/query_list.htm",
				mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantMainInfo mainInfo = YHResponse.getResult(
							context, response,MerchantMainInfo.class);
					// Both lists are hidden and the image shown before the result is checked, so
					// an empty or failed response leaves only the image.
					img_wu.setVisibility(View.VISIBLE);
					mermain_list.setVisibility(View.GONE);
					personal_collect_product_list.setVisibility(View.GONE);
					if (mainInfo.isSuccess()) {
						mainInfos = mainInfo.getRows();
						if (mainInfos.size()>0) {
							img_wu.setVisibility(View.GONE);
							mermain_list.setVisibility(View.VISIBLE);
							personal_collect_product_list.setVisibility(View.GONE);
						}
						// A new adapter per response replaces the list content instead of adding
						// to it.
						adapter = new MerchantMainAdt(context, mainInfos);
						mermain_list.setAdapter(adapter);
						ListViewUtil.setListViewHeightBasedOnChildren(mermain_list);// 动态设置listview的高度
						mermain_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
							@Override
							public void onItemClick(
									AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								Intent intent = new Intent(
										context,
										MerchantMainShopAct.class);
								// Reads the bean at the tapped position from the list's adapter,
								// which holds the rows of the latest shop response.
								MerchantMainInfo mainInfo = (MerchantMainInfo) mermain_list
										.getItemAtPosition(arg2);
								// The shop activity gets its shopId through this static map, not
								// through the intent, so the entry has to be put in before
								// startActivity.
								YHAppConfig.hashMap.put("shopId",
										mainInfo.getShopId());
								startActivity(intent);
							}
						});
					} else {
						mainInfo.toastShow(context, "操作失败");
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
	public void postGetProductCollectList(
			final ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(
				context,
				"https://api.example/guantong/shop/product/collect/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							PersonalCollectBean personalCollectBean = (PersonalCollectBean) YHResponse
									.getResult(context, response,
											PersonalCollectBean.class);
							img_wu.setVisibility(View.VISIBLE);
							mermain_list.setVisibility(View.GONE);
							personal_collect_product_list.setVisibility(View.GONE);
							if (personalCollectBean.isSuccess()) {
								personalCollectBeans = new ArrayList<PersonalCollectBean>();
								personalCollectBeans = personalCollectBean.getRows();
								if (personalCollectBeans.size()>0) {
									img_wu.setVisibility(View.GONE);
									mermain_list.setVisibility(View.GONE);
									personal_collect_product_list.setVisibility(View.VISIBLE);
								}
								adapterProduct = new PersonalCollectAdt(context,
										personalCollectBeans);
								personal_collect_product_list.setAdapter(adapterProduct);
								ListViewUtil.setListViewHeightBasedOnChildren(personal_collect_product_list);// 动态设置listview的高度
								personal_collect_product_list
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										PersonalCollectBean merchantCommentBean = (PersonalCollectBean) personal_collect_product_list
												.getItemAtPosition(arg2);
										shopID=merchantCommentBean
												.getShopId();
										// mapParam is the same map the caller passed in, so
										// clearing it here changes that map too; only shopId is
										// sent to the detail query.
										mapParam
												.clear();
										mapParam.put(
												"shopId",
												merchantCommentBean
														.getShopId());
										// productId is carried through the final parameter to the
										// postDes response, where it is stored for the detail
										// screen.
										postDes(mapParam,merchantCommentBean.getProductId());
									}
								});
							} else {
								personalCollectBean.toastShow(context,"操作失败");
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
		// Looks up both lists and the empty image and starts with only the image visible.
		mermain_list = (ListView) findViewById(R.id.personal_collect_list);
		personal_collect_product_list=(ListView) findViewById(R.id.personal_collect_product_list);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		img_wu.setVisibility(View.VISIBLE);
		mermain_list.setVisibility(View.GONE);
		personal_collect_product_list.setVisibility(View.GONE);
	}

	@Override
	protected void setOtherOper() {

	}
	/**
	 * Posts the shop detail query and, on success, fills the shared map with the keys the store
	 * detail activity reads, then opens it.
	 */
	public void postDes(
			final ConcurrentHashMap<String, String> mapParam, final String  productId) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/shop/query_detail.htm",
				mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantMainInfo mainInfo = YHResponse.getResult(
							context, response,
							MerchantMainInfo.class);
					if (mainInfo.isSuccess()) {
						// The shop comes from getData here, not from getRows as in the list
						// queries.
						yhStoreInfo = mainInfo.getData();
						Intent intent = new Intent(
								context,
								YhStoreDesAct.class);
						YHAppConfig.hashMap.put(
								"mainInfo", yhStoreInfo);
						YHAppConfig.hashMap.put("productId",productId);
						// shopID is read when the response arrives, not when the tap happened.
						YHAppConfig.hashMap.put("shopId",shopID);
						YHAppConfig.hashMap.put("OpenStatus",yhStoreInfo.getOpenStatus());
						startActivity(intent);
					} else {
						mainInfo.toastShow(context,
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
}
