/*
 * Shows one shop product with a bottom cart bar and a pop-up cart dialog, keeping each shop's cart
 * in the shared YHAppConfig.shopDishMap under its shop id. setOtherOper picks the shop id and
 * posts a detail request, and the response fills mainInfo and OpenStatus and resets an empty cart
 * with the shop's starting and delivery amounts. onResume loads the cart for shopID, and onPause
 * writes a non-empty cart back to the map and to YhStoreAct, or drops the map entry. The add
 * button and the adapter callbacks change totalNum, totalMoney and each item's carNum, then redraw
 * either the bottom bar (yesDataCar) or the dialog's copies of the same views. Emptying the cart
 * goes through the isDeleteCar flag and the dialog's cancel listener.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopCarlistAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.share.ShareActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also serves as the ShopCarlistAdt.ShopCarList callback, so plus, minus and direct count edits
 * made in the dialog list arrive in the three overridden methods below.
 */
public class ShopCarListAct extends ShareActivity implements ShopCarlistAdt.ShopCarList{
	public ImageView shopadd,shoppingcar;
	public TextView shoppingcarred;//购物车图标上的数量
	public TextView shopName,price,monthSalesCount;
	public LinearLayout yesdata;
	public TextView nodata;
	public TextView suretopay;//结算按钮
	public TextView deliverymoney;//配送费
	public TextView totalmoney;//合计
	/**
	 * Static, so every instance shares one current cart; onResume replaces it from shopDishMap and
	 * initCar replaces it with a fresh object.
	 */
	public static ShopoOrderDishes shopoOrderDishes;
	/**购物车的展示*/
	public Dialog carDialog;
	public ListView shopcarlist;//购物车列表
	public ShopCarlistAdt adapterShopcar;
	/**
	 * These five views belong to the dialog built in carToTalk and are rebound each time it opens;
	 * the adapter callbacks write to them, so they only work after carToTalk has run.
	 */
	public TextView shoppingcarredTv;
	public TextView suretopayTv;
	public TextView deliverymoneyTv;
	public TextView totalmoneyTv;
	public TextView deletecarTv;
	public String shopID;
	/**
	 * Always two decimals with at least one integer digit: 12.5 formats as "12.50", 0 as "0.00".
	 */
	public DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * "1" means the add button may add; stays null until the detail response arrives, so taps
	 * before then show the resting notice.
	 */
	public String OpenStatus;
	
	// 接口处定义的回掉，更改购物车中该商品数量，重新统计数量和价格
	ShopCarlistAdt.ShopCarList shopCarListInter = ShopCarListAct.this;
	/**
	 * Null until a successful detail response; toPay does nothing while it is null, and
	 * deleteCarList and initCar fall back to defaults.
	 */
	public MerchantMainInfo mainInfo = null;
	
	/**
	 * Supplies the price string, product id and name that the add button puts into the cart.
	 */
	public ShopoOrderDishesRightInfo rightInfo;
	
	@Override
	protected void setLayoutAndInit() {
	}

	@Override
	protected void initView() {
		shopName = (TextView) findViewById(R.id.shopName);
		price = (TextView) findViewById(R.id.price);
		monthSalesCount = (TextView) findViewById(R.id.monthSalesCount);
		
		shopadd = (ImageView) findViewById(R.id.shopadd);
		shoppingcar = (ImageView) findViewById(R.id.shoppingcar);
		shoppingcarred = (TextView) findViewById(R.id.shoppingcarred);
		
		nodata = (TextView) findViewById(R.id.nodata);
		yesdata = (LinearLayout) findViewById(R.id.yesdata);
		suretopay = (TextView) findViewById(R.id.suretopay);
		deliverymoney = (TextView) findViewById(R.id.deliverymoney);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
	}

	@Override
	protected void setViewOper() {
		suretopay.setOnClickListener(this);
		shoppingcar.setOnClickListener(this);
		shopadd.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// The shop id comes from the shared hashMap; a null or empty value falls back to
		// YHCommonUrl.SHOPID.
		if(YHAppConfig.hashMap.get("shopId")==null||"".equals(YHAppConfig.hashMap.get("shopId"))) {
			shopID = YHCommonUrl.SHOPID;
		}else{
			shopID = (String) YHAppConfig.hashMap.get("shopId");
		}
		// mapParam is the inherited request map, cleared so keys from an earlier request are not
		// sent along.
		mapParam.clear();
		mapParam.put("shopId", shopID);
		postDes(mapParam,shopID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing cart is rebuilt empty by deleteCarList; a cart that exists but has no items
		// matches neither branch and is left as loaded.
		shopoOrderDishes = YHAppConfig.shopDishMap.get(shopID);
		if(shopoOrderDishes==null){
			deleteCarList();
		}else if(shopoOrderDishes!=null&&shopoOrderDishes.dishesLists.size()>0){
			yesDataCar();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only a non-empty cart is published back for this shop and to YhStoreAct; an empty one
		// removes the shop's entry so the next visit starts clean.
		if(shopoOrderDishes!=null&&shopoOrderDishes.dishesLists.size()>0){
			YhStoreAct.shopoOrderDishes = shopoOrderDishes;
			YhStoreAct.isCan = true;
			YHAppConfig.shopDishMap.put(shopID, shopoOrderDishes);
		}else if(YHAppConfig.shopDishMap.containsKey(shopID)){
			YHAppConfig.shopDishMap.remove(shopID);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.suretopay:
			// The label reads "选好了" only when the total has reached the starting amount, so this
			// check doubles as the minimum-order gate.
			if ("选好了".equals(suretopay.getText().toString())) {
				/**去结算*/
				toPay();
			}
			break;
		case R.id.shoppingcar:
			// Opens the dialog only when the cart holds items; this reads shopoOrderDishes
			// directly, so the cart must already be set by onResume.
			if (shopoOrderDishes.dishesLists.size()>0) {
				carToTalk();
			}
			break;
		case R.id.shopadd:
			if("1".equals(OpenStatus)){
				/**加入购物车*/
				shopoOrderDishes.totalNum = shopoOrderDishes.totalNum + 1;
				// Totals change before the list lookup: with price "12.5" and totalMoney 20,
				// totalMoney becomes 32.5 and totalNum goes up by one.
				shopoOrderDishes.totalMoney = shopoOrderDishes.totalMoney + Double.parseDouble(rightInfo.getPrice());
				int size = shopoOrderDishes.dishesLists.size();
				// An item already in the cart just gets carNum + 1 and returns; otherwise the loop
				// finishes and a new entry with count 1 is appended below.
				for (int i=0; i<size; i++) {
					ShopoOrderDishesList shopoOrderDishesList = shopoOrderDishes.dishesLists.get(i);
					if (shopoOrderDishesList.productId.equals(rightInfo.getProductId())) {
						shopoOrderDishes.dishesLists.get(i).carNum = shopoOrderDishes.dishesLists.get(i).carNum + 1;
						yesDataCar();
						return;
					}
				}
				shopoOrderDishes.dishesLists.add(new ShopoOrderDishesList(Double.parseDouble(rightInfo.getPrice()),rightInfo.getProductName(),rightInfo.getProductId(),1));
				yesDataCar();
			} else {
				showSheetOk(context, "商家休息中，暂时不接受新订单。", "", "知道了");
			}
			break;
		default:
			break;
		}
	}

	/**去结算 */
	public void toPay() {
		if (mainInfo == null) return;
		// The next screen reads the cart and shop details from these shared-map keys, so renaming
		// a key here breaks the order form.
		YHAppConfig.hashMap.put("shopoOrderDishes", shopoOrderDishes);
		YHAppConfig.hashMap.put("shopOrderShopId", shopID);
		YHAppConfig.hashMap.put("shopOrderLogoPic",mainInfo.getLogoPic());
		YHAppConfig.hashMap.put("shopOrderShopName",mainInfo.getShopName());
		Intent intent = new Intent(context, MerchantMainShopFormAct.class);
		startActivity(intent);
	}
	/** 有数据 */
	public void yesDataCar() {
		shoppingcar.setImageResource(R.drawable.merchant_shoppingcart_press);
		shoppingcarred.setVisibility(View.VISIBLE);
		shoppingcarred.setText("" + shopoOrderDishes.totalNum);
		nodata.setVisibility(View.GONE);
		yesdata.setVisibility(View.VISIBLE);
		totalmoney.setText("￥" + df.format(shopoOrderDishes.totalMoney));
		deliverymoney.setText("另需配送费￥" + df.format(shopoOrderDishes.deliveryMoney));
		// Example: startMoney 20 and totalMoney 15.5 give a gray button reading "还差￥4.50";
		// totalMoney 20 or more gives the orange "选好了".
		if (shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0.0) {
			suretopay.setText("选好了");
			suretopay.setBackgroundColor(getResources().getColor(R.color.orage_common));
		} else {
			suretopay.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
			double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
			suretopay.setText("还差￥" + df.format(submon));
		}
	}
	
	/**弹出购物车详情*/
	public void carToTalk() {
		// A new dialog is built on each open, and its fields are bound after show() so the
		// window's content view exists.
		carDialog = new Dialog(context, R.style.myDialogTheme);
		carDialog.getWindow().setContentView(R.layout.activity_merchant_main_shop_orderdishes_fragment_dialog);
		WindowManager.LayoutParams layoutParams = carDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		carDialog.getWindow().setAttributes(layoutParams);
		carDialog.getWindow().setGravity(Gravity.BOTTOM);
		carDialog.getWindow().setWindowAnimations(R.style.AnimationFade);
		// Back press or an outside touch cancels, and cancelListener then redraws the bottom bar
		// from the edited cart.
		carDialog.setCancelable(true);
		carDialog.setCanceledOnTouchOutside(true);
		carDialog.setOnCancelListener(cancelListener);
		carDialog.show();
		shoppingcarredTv = (TextView) carDialog.getWindow().findViewById(R.id.shoppingcartred);
		suretopayTv = (TextView) carDialog.getWindow().findViewById(R.id.suretopay);
		deliverymoneyTv = (TextView) carDialog.getWindow().findViewById(R.id.deliverymoney);
		totalmoneyTv = (TextView) carDialog.getWindow().findViewById(R.id.totalmoney);
		deletecarTv = (TextView) carDialog.getWindow().findViewById(R.id.deletecar);
		shopcarlist = (ListView) carDialog.getWindow().findViewById(R.id.shopcarlist);
		shopcarlist.setOnItemClickListener(shopCarlistListener);
		deletecarTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 清空购物车：标记后关闭弹出框，由取消监听处理
				isDeleteCar = true;
				carDialog.cancel();
			}});
		suretopayTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if ("选好了".equals(suretopayTv.getText().toString())) {
					carDialog.cancel();
					toPay();
				}
			}});
		// The adapter gets the cart's own dishesLists object, so the list it shows and the list
		// the callbacks edit are the same.
		adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists,shopCarListInter);
		shopcarlist.setAdapter(adapterShopcar);
		shoppingcarredTv.setText("" + shopoOrderDishes.totalNum);
		totalmoneyTv.setText("￥" + df.format(shopoOrderDishes.totalMoney));
		deliverymoneyTv.setText("另需配送费￥" + df.format(shopoOrderDishes.deliveryMoney));
		if (shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0.0) {
			suretopayTv.setText("选好了");
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
		} else {
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
			double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
			suretopayTv.setText("还差￥" + df.format(submon));
		}
	}
	
	//点击弹出框取消
	public boolean isDeleteCar = false;
	android.content.DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// deletecar and a count that falls to zero set the flag before cancel(); it is reset
			// here so a later plain close only refreshes the bar.
			if(isDeleteCar){
				isDeleteCar = false;
				deleteCarList();
			}else{
				yesDataCar();
			}
		}
	};
	
	/**
	 * Row taps do nothing; count changes come only through the adapter callbacks.
	 */
	android.widget.AdapterView.OnItemClickListener shopCarlistListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	/**接口的重写*/
	@Override
	public void shopCarListAdd(ShopoOrderDishesList shopoOrderDishesList) {
		// 处理这个点击后的数量，完成列表的展现
		shopoOrderDishes.totalNum = shopoOrderDishes.totalNum + 1;
		// Totals rise by the item's stored price before the matching entry is found; the screen
		// refresh happens only inside the match.
		shopoOrderDishes.totalMoney = shopoOrderDishes.totalMoney + shopoOrderDishesList.price;
		int size = shopoOrderDishes.dishesLists.size();
		for (int i = 0; i < size; i++) {
			ShopoOrderDishesList shopoOrderDishesList2 = shopoOrderDishes.dishesLists.get(i);
			if (shopoOrderDishesList2.productId.equals(shopoOrderDishesList.productId)) {
				shopoOrderDishes.dishesLists.get(i).carNum = shopoOrderDishes.dishesLists.get(i).carNum + 1;
									
				// The adapter is rebuilt and reattached instead of notified, so the list redraws
				// from the current dishesLists.
				adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists,shopCarListInter);
				shopcarlist.setAdapter(adapterShopcar);
				shoppingcarredTv.setText("" + shopoOrderDishes.totalNum);
				totalmoneyTv.setText("￥" + df.format(shopoOrderDishes.totalMoney));
				deliverymoneyTv.setText("另需配送费￥" + df.format(shopoOrderDishes.deliveryMoney));
				if (shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0.0) {
					suretopayTv.setText("选好了");
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
				} else {
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
					double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
					suretopayTv.setText("还差￥" + df.format(submon));
				}
				return;
			}
		}
	}
	@Override
	public void shopCarListSubtract(ShopoOrderDishesList shopoOrderDishesList) {
		// A count of zero stops here, so the totals never go below zero items.
		if(shopoOrderDishes.totalNum==0) return;
		shopoOrderDishes.totalNum = shopoOrderDishes.totalNum - 1;
		shopoOrderDishes.totalMoney = shopoOrderDishes.totalMoney - shopoOrderDishesList.price;
		// When the total count reaches zero the dialog is closed with isDeleteCar set, and the
		// cancel listener clears the cart through deleteCarList.
		if(shopoOrderDishes.totalNum!=0){
			int size = shopoOrderDishes.dishesLists.size();
			for (int i = 0; i < size; i++) {
				ShopoOrderDishesList shopoOrderDishesList2 = shopoOrderDishes.dishesLists.get(i);
				if (shopoOrderDishesList2.productId.equals(shopoOrderDishesList.productId)) {
					shopoOrderDishes.dishesLists.get(i).carNum = shopoOrderDishes.dishesLists.get(i).carNum - 1;
					// An entry whose count drops to zero leaves the list; the loop returns right
					// after, so the shifted indexes are never used.
					if(shopoOrderDishes.dishesLists.get(i).carNum==0){
						shopoOrderDishes.dishesLists.remove(i);
					}
					adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists,shopCarListInter);
					shopcarlist.setAdapter(adapterShopcar);
					shoppingcarredTv.setText("" + shopoOrderDishes.totalNum);
					totalmoneyTv.setText("￥" + df.format(shopoOrderDishes.totalMoney));
					deliverymoneyTv.setText("另需配送费￥" + df.format(shopoOrderDishes.deliveryMoney));
					if (shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0.0) {
						suretopayTv.setText("选好了");
						suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
					} else {
						suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
						double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
						suretopayTv.setText("还差￥" + df.format(submon));
					}
					return;
				}
			}
		}else{
			isDeleteCar = true;
			carDialog.cancel();
		}
	}
	@Override
	public void shopCarList(ShopoOrderDishesList shopoOrderDishesList, int totalNum) {
		// Totals are rebuilt from every entry rather than adjusted: with A at price 3 x 2 and B at
		// 5 x 1, setting A to 4 gives tem 5 and money 17.
		int tem = 0;
		double money = 0;
		for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
			ShopoOrderDishesList std = shopoOrderDishes.dishesLists.get(i);
			if (std.productId.equals(shopoOrderDishesList.productId)) {
				if (totalNum > 0) {
					shopoOrderDishes.dishesLists.get(i).carNum = totalNum;
					tem = tem + shopoOrderDishes.dishesLists.get(i).carNum; 
					money = money + shopoOrderDishes.dishesLists.get(i).carNum * shopoOrderDishes.dishesLists.get(i).price;
				} else {
					shopoOrderDishes.dishesLists.get(i).carNum = 0;
					shopoOrderDishes.dishesLists.remove(i);
					// Removal shifts the next entry into index i, so i is stepped back to visit it
					// on the next pass.
					i--;
				}
			} else {
				tem = tem + shopoOrderDishes.dishesLists.get(i).carNum;
				money = money + shopoOrderDishes.dishesLists.get(i).carNum * shopoOrderDishes.dishesLists.get(i).price;
			}
		}
		/** 更新购物车的值 */
		shopoOrderDishes.totalNum = tem;
		shopoOrderDishes.totalMoney = money;
		/** 通知购物车的刷新 */
		if (shopoOrderDishes.totalNum == 0) {
			isDeleteCar = true;
			carDialog.cancel();
		} else {
			adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists,shopCarListInter);
			shopcarlist.setAdapter(adapterShopcar);
			/** 通知底部的刷新 */
			shoppingcarredTv.setText("" + shopoOrderDishes.totalNum);
			totalmoneyTv.setText("￥" + df.format(shopoOrderDishes.totalMoney));
			deliverymoneyTv.setText("另需配送费￥" + df.format(shopoOrderDishes.deliveryMoney));
			if (shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0.0) {
				suretopayTv.setText("选好了");
				suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
			} else {
				suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
				double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
				suretopayTv.setText("还差￥" + df.format(submon));
			}
		}
	}
	
	/**清空购物车*/
	public void deleteCarList() {
		// initCar replaces the static cart, so any list still held by an old adapter is no longer
		// the cart.
		initCar();
		shoppingcar.setImageResource(R.drawable.merchant_shoppingcart);
		shoppingcarred.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		yesdata.setVisibility(View.GONE);
		suretopay.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
		if (mainInfo!=null) {
			// Here the starting price is shown as the raw response string, not through df.
			suretopay.setText("还差￥" + mainInfo.getStartingPrice());
		} else {
			suretopay.setText("还差￥0.00");
		}
	}
	
	public void initCar() {
		shopoOrderDishes = new ShopoOrderDishes();
		if (mainInfo!=null) {
			// A starting or delivery amount that fails to parse is printed and skipped, leaving
			// the fresh cart's own values.
			try {
				suretopay.setText("还差￥" + mainInfo.getStartingPrice());
				shopoOrderDishes.startMoney = Double.parseDouble(mainInfo.getStartingPrice());
				shopoOrderDishes.deliveryMoney = Double.parseDouble(mainInfo.getDeliveryAmt());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**获取基本数据*/
	public void postDes(ConcurrentHashMap<String, String> mapParam,final String shopId) {
		// The request runs asynchronously, so mainInfo and OpenStatus stay unset until onResponse
		// runs; errors are ignored and leave them unset.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/shop/query_detail.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						
					}

					@Override
					public void onResponse(String response) {
						try {
							MerchantMainInfo storeInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);
							if (storeInfo.isSuccess()) {
								mainInfo = storeInfo.getData();
								// An empty open status is treated as open.
								if("".equals(mainInfo.getOpenStatus())){
									OpenStatus = "1";
								}else{
									OpenStatus = mainInfo.getOpenStatus();
								}
								mainInfo.setShopId(shopId);
								YHAppConfig.hashMap.put("mainInfo", mainInfo);
								// The cart is reset only when it is missing or empty, so a cart
								// restored in onResume keeps its items and stored amounts.
								if (shopoOrderDishes == null || shopoOrderDishes.dishesLists.size() == 0) {
									deleteCarList();
								}
							} else {
								storeInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							// Any parse or view error in the response is printed and the screen
							// stays as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter() {
					}
				});
	}
}
