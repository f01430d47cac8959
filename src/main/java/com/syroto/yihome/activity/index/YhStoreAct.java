/*
 * Builds a store home screen on top of the cart screen it extends. Setup requests an ad banner and
 * the shop details; a successful details reply restores the cart and then requests the categories,
 * and choosing a category requests its products into a grid. The grid adapter gets the shopAddCar
 * callback, which changes the inherited cart totals only while the shop's open status is "1".
 * Values are shared through YHAppConfig.hashMap: "isPay" makes onResume clear the cart, and
 * "mainInfo" and "productId" are put there before the product detail screen opens.
 */
package com.syroto.yihome.activity.index;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.YiStoreGridAdt;
import com.syroto.yihome.activity.index.merchant.activity.ShopCarListAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopCarlistAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesRightAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesLeftInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.adapter.SlidePagerAdapter;
import com.syroto.yihome.bean.IndexFragmentBean;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.listener.OnSlidePageChangeListener;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商城首页
 * 
 */
public class YhStoreAct extends ShopCarListAct {
	// 购物车中用到的接口
	ShopCarlistAdt.ShopCarList shopCarListInter = this;
	/**
	 * Mirrors the "isPay" entry of YHAppConfig.hashMap, parsed as text with Boolean.valueOf, so
	 * any value other than "true" (in any letter case) gives false.
	 */
	private boolean isPay = false;

	// 返回时是否需要重新加载购物车
	public static boolean isCan = false;
	ViewPager slidePager;
	/**
	 * Set only after an ad reply with rows; onStop calls pageChangeListener only when this is
	 * true, because the listener is null before that.
	 */
	private boolean isAD = false;
	OnSlidePageChangeListener pageChangeListener;
	LinearLayout indicatorContainer;
	private List<ShopoOrderDishesLeftInfo> leftInfos;
	private List<ShopoOrderDishesRightInfo> rightInfos;
	private GridView xListViewRight;
	private LinearLayout ll_item;
	/**
	 * Cart-add callback given to the product grid. With mainInfo known and open status "1", it
	 * adds one unit and the item price to the totals, then raises carNum of the entry with the
	 * same productId or appends a new entry with count 1, and redraws through yesDataCar. Example:
	 * tapping add twice on a product priced "12.5" raises totalNum by 2 and totalMoney by 25.0,
	 * and leaves one entry with carNum 2.
	 */
	ShopoOrderDishesRightAdt.ShopAddCar shopAddCar = new ShopoOrderDishesRightAdt.ShopAddCar() {

		@Override
		public void shopAddCar(ShopoOrderDishesRightInfo rightInfo) {
			if (mainInfo != null) {
				// 暂停营业购物车不给加
				if ("1".equals(mainInfo.getOpenStatus())) {
					// Totals change before the lookup so that both the existing-entry branch and
					// the append branch count the unit.
					shopoOrderDishes.totalNum++;
					shopoOrderDishes.totalMoney += Double.parseDouble(rightInfo.getPrice());
					for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {

						ShopoOrderDishesList shopoOrderDishesList = shopoOrderDishes.dishesLists.get(i);
						if (shopoOrderDishesList.productId.equals(rightInfo.getProductId())) {
							shopoOrderDishes.dishesLists.get(i).carNum++;
							yesDataCar();
							// Returning here stops the code below from appending the same product
							// as a second entry.
							return;
						}
					}

					shopoOrderDishes.dishesLists.add(new ShopoOrderDishesList(Double.parseDouble(rightInfo.getPrice()), rightInfo
							.getProductName(), rightInfo.getProductId(), 1));
					yesDataCar();
				} else {
					showSheetOk(YhStoreAct.this.context, "商家休息中，暂时不接受新订单。", "", "知道了");
				}
			} else {
				// When mainInfo is not loaded yet, the copy cached in YHAppConfig.hashMap is used
				// and the call retried. The retry takes the first branch because mainInfo is now
				// set, so it recurses at most once.
				if (YHAppConfig.hashMap.get("mainInfo") != null) {
					mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
					// An empty open status is recorded in OpenStatus as "1"; any other value is
					// copied as is.
					if ("".equals(mainInfo.getOpenStatus())) {
						OpenStatus = "1";
					} else {
						OpenStatus = mainInfo.getOpenStatus();
					}
					shopAddCar(rightInfo);

				} else {
					// With no shop details at all, the product is not added. The parameters are
					// reset to the shop id and passed to postDes together with the shop id, and a
					// retry toast is shown.
					mapParam.clear();
					mapParam.put("shopId", YHCommonUrl.SHOPID);
					postDes(mapParam, YHCommonUrl.SHOPID);
					YHToastUtil.YIHOMEToast(YhStoreAct.this.context, "数据异常,请重试！");
				}
			}
		}
	};

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_index_yhstore);
		getTitleBar().setTitleText("示例商城");
		setToBack();
		super.setLayoutAndInit();

		// Publishes the shop id in the shared map and picks up a pending paid flag, so the first
		// onResume can empty the cart.
		YHAppConfig.hashMap.put("shopId", YHCommonUrl.SHOPID);
		if (YHAppConfig.hashMap.get("isPay") != null) {
			isPay = Boolean.valueOf(YHAppConfig.hashMap.get("isPay").toString());
		}
	}

	@Override
	protected void initView() {
		super.initView();
		slidePager = (ViewPager) findViewById(R.id.viewPager1);
		indicatorContainer = (LinearLayout) findViewById(R.id.indicatorContainer);
		// Reset before the new ad request, so onStop skips the slide listener until a reply with
		// rows arrives.
		isAD = false;
		// mapParam is shared by every request in this screen, so it is cleared before each new set
		// of parameters. The ad request sends type "4".
		mapParam.clear();
		mapParam.put("type", "4");
		queryAD(mapParam);
		xListViewRight = (GridView) findViewById(R.id.merchant_class_grid);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		LoadDeal.loadCancel();
		mapParam.clear();
		mapParam.put("shopId", YHCommonUrl.SHOPID);
		// The details request starts the chain: details, then categories, then the products of the
		// first category.
		postDes(mapParam);
	}

	@Override
	protected void setViewOper() {
		suretopay.setOnClickListener(this);
		shoppingcar.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isCan is static so another screen can set it. The cart is reloaded once and the flag is
		// cleared.
		if (isCan) {
			initCarResult();
			isCan = false;
		}
		// 是否支付
		if (YHAppConfig.hashMap.get("isPay") != null) {
			isPay = Boolean.valueOf(YHAppConfig.hashMap.get("isPay").toString());
		}
		// 清空购物车
		if (isPay) {
			deleteCarList();
			isPay = false;
			YHAppConfig.hashMap.put("isPay", "false");

		}
	}

	@Override
	public void onStop() {

		if (isAD) {
			pageChangeListener.onActivityStop();
		}
		super.onStop();
	}

	/**
	 * Restores this shop's cart from YHAppConfig.shopDishMap. With no saved cart it calls initCar,
	 * with a non-empty one it redraws through yesDataCar, and an empty saved cart is left
	 * untouched.
	 */
	private void initCarResult() {
		shopoOrderDishes = YHAppConfig.shopDishMap.get(YHCommonUrl.SHOPID);
		if (shopoOrderDishes == null) {
			initCar();
		} else if (shopoOrderDishes != null && shopoOrderDishes.dishesLists.size() > 0) {

			yesDataCar();

		}
	}

	/**
	 * Requests the shop details. On success it stores them in mainInfo, stamped with the shop id,
	 * shows the closed sheet when the open status is not "1", restores the cart and requests the
	 * categories. A parse exception is printed and ends the chain.
	 */
	public void postDes(final ConcurrentHashMap<String, String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantMainInfo storeInfo = YHResponse.getResult(YhStoreAct.this.context, response, MerchantMainInfo.class);
					if (storeInfo.isSuccess()) {
						mainInfo = storeInfo.getData();
						mainInfo.setShopId(YHCommonUrl.SHOPID);
						if (!"1".equals(mainInfo.getOpenStatus())) {
							showSheetOk();
						}
						// 初始化购物车
						initCarResult();
						// The map passed in is the shared field, so it is cleared and reused for
						// the category request.
						mapParam.clear();
						mapParam.put("shopId", YHCommonUrl.SHOPID);
						postLeft(mapParam);
					} else {
						storeInfo.toastShow(YhStoreAct.this.context, "操作失败");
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
	public void onClick(View v) {
		super.onClick(v);
	}

	public void postLeft(final ConcurrentHashMap<String, String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/product/catego/query_list.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					ShopoOrderDishesLeftInfo leftInfo = YHResponse.getResult(YhStoreAct.this.context, response, ShopoOrderDishesLeftInfo.class);
					if (leftInfo.isSuccess()) {
						leftInfos = leftInfo.getRows();
						// An entry named "全部商品" with an empty category id and the selected flag is
						// put at index 0, which goOnClick(0) then loads.
						leftInfos.add(0, new ShopoOrderDishesLeftInfo("全部商品", "", true));
						getList();
						goOnClick(0);
					} else {
						leftInfo.toastShow(YhStoreAct.this.context, "操作失败");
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
	 * Rebuilds the whole category row from leftInfos on every call, inflating one view per entry.
	 * The selected entry gets orange text and a visible underline; the others get gray text and an
	 * underline that is hidden but still takes up space.
	 */
	public void getList() {
		ll_item.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		for (int i = 0; i < leftInfos.size(); i++) {
			// A final copy of the index, so that the click listener can capture it.
			final int x = i;

			final ShopoOrderDishesLeftInfo leftInfo = leftInfos.get(i);
			v = inflater.inflate(R.layout.activity_index_yhstore_item, null);
			TextView categoName = (TextView) v.findViewById(R.id.categoName);
			View view = v.findViewById(R.id.hor_orage_bottom);
			categoName.setText(leftInfo.getCategoName());
			if (leftInfo.isChech()) {
				categoName.setTextColor(context.getResources().getColor(R.color.orage_common));
				view.setVisibility(View.VISIBLE);
			} else {
				categoName.setTextColor(context.getResources().getColor(R.color.text_color_gray_ness));
				view.setVisibility(View.INVISIBLE);
			}

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goOnClick(x);
				}
			});

			ll_item.addView(v);
		}
	}

	/**
	 * Marks only entry x as selected, redraws the row, then requests that category's products
	 * ordered by monthSalesCount. Example: with three categories, goOnClick(2) clears the flags of
	 * entries 0 and 1, sets entry 2 and sends entry 2's categoId.
	 */
	public void goOnClick(int x) {
		ShopoOrderDishesLeftInfo leftInfo = leftInfos.get(x);
		for (int i = 0; i < leftInfos.size(); i++) {
			leftInfos.get(i).setChech(false);
		}
		leftInfos.get(x).setChech(true);
		getList();

		mapParam.clear();
		mapParam.put("shopId", YHCommonUrl.SHOPID);
		mapParam.put("orderBy", "monthSalesCount");
		mapParam.put("categoId", leftInfo.getCategoId());
		postRight(mapParam);
	}

	/**
	 * Each reply overwrites rightInfos and puts a new adapter on the grid. That adapter gets
	 * shopAddCar, so its add buttons reach the cart, and the grid shows whichever reply was
	 * handled last.
	 */
	public void postRight(final ConcurrentHashMap<String, String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/product/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			private YiStoreGridAdt adapterRight;

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					ShopoOrderDishesRightInfo rightInfo = YHResponse.getResult(YhStoreAct.this.context, response, ShopoOrderDishesRightInfo.class);
					if (rightInfo.isSuccess()) {
						rightInfos = rightInfo.getRows();
						adapterRight = new YiStoreGridAdt(YhStoreAct.this.context, rightInfos, shopAddCar);
						xListViewRight.setAdapter(adapterRight);
						xListViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								ShopoOrderDishesRightInfo rightInfo = (ShopoOrderDishesRightInfo) parent.getAdapter().getItem(position);
								Intent intent = new Intent(YhStoreAct.this.context, YhStoreDesAct.class);
								// Clearing drops every shared entry, including "isPay" and
								// "shopId", before the detail screen's inputs are put in.
								YHAppConfig.hashMap.clear();
								YHAppConfig.hashMap.put("mainInfo", mainInfo);
								YHAppConfig.hashMap.put("productId", rightInfo.getProductId());
								startActivity(intent);
							}
						});
					} else {
						rightInfo.toastShow(YhStoreAct.this.context, "操作失败");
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
	 * Requests the ads. When the reply has rows, a page listener is built with the row count for
	 * the indicators, the adapter is attached, isAD is set and the listener is started. Null rows
	 * leave the banner empty and isAD false.
	 */
	public void queryAD(final ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/advertisement/query_list.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {

			}

			@Override
			public void onResponse(String response) {
				Log.d("YhStoreAct", response);
				try {
					IndexFragmentBean adList = YHResponse.getResult(YhStoreAct.this.context, response, IndexFragmentBean.class);
					if (adList.getRows() != null) {
						pageChangeListener = new OnSlidePageChangeListener(slidePager, indicatorContainer, adList.getRows().size());
						slidePager.setOnPageChangeListener(pageChangeListener);
						slidePager.setAdapter(new SlidePagerAdapter(YhStoreAct.this, adList));
						isAD = true;
						pageChangeListener.onActivityStart();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}
}
