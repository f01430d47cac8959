/*
 * Shows the order confirmation screen for a cart kept in the shared YHAppConfig.hashMap, posts it
 * for pricing, lets the user pick an address, coupons and points deduction, and finally submits
 * the order. setLayoutAndInit reads the cart and shop, initView turns the cart into
 * productsDetail, and setOtherOper posts it through postForm while gerAddress loads a shipping
 * address. postForm's response either renders a single-shop view directly or, when orderType is
 * "1", hands over to setlist, which builds one block per merchant whose coupon can be changed in
 * popCarNumCoupon and re-rendered. The pay button checks for an address, posts through postSubmit
 * and opens the pay screen with request code 10001. Returning from that screen runs setOtherOper
 * again, and returning from the address list with 10086 runs gerAddress.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantDialogAdapter;
import com.syroto.yihome.activity.index.merchant.http.moble.Coupons;
import com.syroto.yihome.activity.index.merchant.http.moble.DefaultAddresInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopFormInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopFormSubmitInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrders;
import com.syroto.yihome.activity.index.merchant.http.moble.Products;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.personal.ShipAddressMainAct;
import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalBitmap;

/*
 * 确定支付提交订单
 */
public class MerchantMainShopFormAct extends BaseActivity {
	private ImageView img;
	private TextView userInfo, userAddr, tx_deliveryBy, tx_deliveryAmt,
			tv_integraldeduction;
	/**
	 * Priced order from the accounting response; null until the first successful postForm reply,
	 * and the pay button does nothing while it is null.
	 */
	private MerchantMainShopFormInfo data;
	private LinearLayout ll_list, shopformCouponlist, ll_paymethod,
			ll_deliveryBy, ll_deliveryAmt, ll_realPayAmount,
			ll_integraldeduction, addstyle;
	private TextView realPayAmount, totalAmount, preferentialAmount;
	private TextView realPayAmountBot;
	private FinalBitmap finalBitmap;
	private String shopId;
	/**
	 * Amount sent as realAmt when orderType is "1"; setlist and its points checkbox listener keep
	 * it in step with the displayed total.
	 */
	private String realPayAmountStr = "0", shopName, logoPic;
	/**
	 * Cart as comma-joined "productId_carNum" pairs, e.g. product 5 with quantity 2 and product 9
	 * with quantity 1 give "5_2,9_1".
	 */
	String productsDetail = "";
	/**
	 * "1" when shopId equals YHCommonUrl.SHOPID, else "2"; setOtherOper sets it, and it picks both
	 * the rendering branch in postForm and the extra fields sent on submit.
	 */
	String orderType = "2";
	/**
	 * "couponId_merchantId" for each merchant with a chosen coupon, comma-joined; setlist rebuilds
	 * it from scratch on every run.
	 */
	String couponDetail = "";
	private MerchantDialogAdapter adapter;
	// 定义popupwindow
	public PopupWindow mPopupWindow;
	/**
	 * Becomes false while no address is known; the pay button refuses to submit when it is false.
	 */
	private boolean hasAddress = true;
	/**
	 * Points-deduction checkbox; its state decides the isOpen flag and the realAmt sent on submit.
	 */
	private CheckBox cb_default_car;
	private ShopoOrderDishes shopoOrderDishes;
	private ShipAddressMainInfo address = null;
	/**
	 * Two decimal places with at least one integer digit, e.g. 12.3 formats as "12.30".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * "-1" means no address has been loaded yet; the pay button treats it like a missing address.
	 */
	String addrId = "-1";
	private DefaultAddresInfo defaultAddressInfo;
	/**
	 * Sum of the per-merchant subtotals after coupons, rebuilt by setlist and used for the
	 * points-deduction totals.
	 */
	private double prices = 0;
	private EditText ed_remark;

	@Override
	protected void setLayoutAndInit() {
		this.setAbContentView(R.layout.activity_merchant_main_shop_form);
		getTitleBar().setTitleText("提交订单");
		setToBack();
		shopoOrderDishes = (ShopoOrderDishes) YHAppConfig.hashMap
				.get("shopoOrderDishes");
		if (YHAppConfig.hashMap.get("shopOrderShopId") == null
				|| "".equals(YHAppConfig.hashMap.get("shopOrderShopId"))) {
			// A missing or empty shop id falls back to YHCommonUrl.SHOPID, which later makes
			// orderType "1".
			shopId = YHCommonUrl.SHOPID;
		} else {
			shopId = (String) YHAppConfig.hashMap.get("shopOrderShopId");
		}
		logoPic = (String) YHAppConfig.hashMap.get("shopOrderLogoPic");
		shopName = (String) YHAppConfig.hashMap.get("shopOrderShopName");
	}

	@Override
	protected void initView() {
		finalBitmap = FinalBitmap.create(this.context);
		findViewById(R.id.suretopay).setOnClickListener(this);
		realPayAmount = (TextView) findViewById(R.id.realPayAmount);
		realPayAmountBot = (TextView) findViewById(R.id.realPayAmountBot);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		preferentialAmount = (TextView) findViewById(R.id.preferentialAmount);
		userInfo = (TextView) findViewById(R.id.userInfo);
		userAddr = (TextView) findViewById(R.id.userAddr);
		tx_deliveryBy = (TextView) findViewById(R.id.tx_deliveryBy);
		tx_deliveryAmt = (TextView) findViewById(R.id.tx_deliveryAmt);
		tv_integraldeduction = (TextView) findViewById(R.id.tv_integraldeduction);
		img = (ImageView) findViewById(R.id.choice_address);
		addstyle = (LinearLayout) findViewById(R.id.addstyle);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_paymethod = (LinearLayout) findViewById(R.id.ll_paymethod);
		ll_deliveryBy = (LinearLayout) findViewById(R.id.ll_deliveryBy);
		ll_deliveryAmt = (LinearLayout) findViewById(R.id.ll_deliveryAmt);
		ll_realPayAmount = (LinearLayout) findViewById(R.id.ll_realPayAmount);
		ll_integraldeduction = (LinearLayout) findViewById(R.id.ll_integraldeduction);
		cb_default_car = (CheckBox) findViewById(R.id.cb_default_car);
		ed_remark = (EditText) findViewById(R.id.ed_remark);
		shopformCouponlist = (LinearLayout) findViewById(R.id.shopformCouponlist);
		// 商品详细
		for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
			ShopoOrderDishesList orderDishesList = shopoOrderDishes.dishesLists
					.get(i);
			productsDetail = productsDetail + orderDishesList.productId + "_"
					+ orderDishesList.carNum + ",";
		}
		// Drops the trailing comma; this expects the loop to have added at least one pair.
		productsDetail = productsDetail.substring(0,
				productsDetail.length() - 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Submission needs pricing data and an address, from either the picker or the
		// default-address query.
		case R.id.suretopay:// 确认支付
			if (data != null) {
				// Both a known lack of address and the "-1" placeholder id show the same prompt to
				// add a shipping address.
				if (!hasAddress) {
					YHToastUtil.YIHOMEToast(context, "请添加收货地址");
				} else if ("-1".equals(addrId)) {
					YHToastUtil.YIHOMEToast(context, "请添加收货地址");
				} else {
					// The shared mapParam is cleared first so keys from the default-address query
					// do not leak into the order request.
					mapParam.clear();
					mapParam.put("productsDetail", productsDetail);
					mapParam.put("payWay", "1");// 支付方式
					mapParam.put("addrId", addrId);// 收货人地址ID
					mapParam.put("shopId", shopId);// 订单店铺
					mapParam.put("totalAmt", data.getTotalAmount());// 订单总售价
					mapParam.put("remark", ed_remark.getText().toString());// 备注
					mapParam.put("orderType", orderType);// 交易类型
					// Checked sends the server's realPayAmount; unchecked adds the points amount
					// back, e.g. 40.00 plus 5.00 sends "45.00".
					if (cb_default_car.isChecked()) {
						mapParam.put("isOpen", "1");// 是否开启积分0否1是
						mapParam.put("realAmt", data.getRealPayAmount());// 实际支付
					} else {
						mapParam.put("isOpen", "0");// 是否开启积分0否1是
						double pic = Double.parseDouble(data
								.getRealPayAmount())
								+ Double.parseDouble(data.getIntegralPayAmt());// 实际价钱
						mapParam.put("realAmt", df.format(pic));
					}
					// Multi-merchant orders also send the chosen coupons and replace realAmt with
					// the total that setlist computed after coupons and points.
					if ("1".equals(orderType)) {// 商圈
						mapParam.put("couponDetail", couponDetail);
						mapParam.put("realAmt", realPayAmountStr);// 实际支付
					}
					postSubmit(mapParam);
				}
			}
			break;
		case R.id.choice_address:// 地址列表
		case R.id.userAddr:// 地址列表
			// The flag is set to "true" before the address list opens; onResume, onRestart and
			// setOtherOper put it back to "false".
			YHAppConfig.hashMap.put("choice_address", "true");
			startAct(ShipAddressMainAct.class, 10086);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the cart for pricing; on success it stores the result in data and fills in the totals,
	 * item rows and promotions. Failures only show a toast or print the exception.
	 */
	public void postForm(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(this.context,
				"https://api.example/guantong/order/accounting_order.htm", mapParam,
				new YHResultCallback<String>(this.context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							MerchantMainShopFormInfo dataInfo = (MerchantMainShopFormInfo) YHResponse
									.getResult(MerchantMainShopFormAct.this.context,
											response,
											MerchantMainShopFormInfo.class);
							if (dataInfo.isSuccess()) {
								data = dataInfo.getData();
								tx_deliveryBy.setText(data.getDeliveryBy());
								tx_deliveryAmt.setText("￥"
										+ data.getDeliveryAmt());
								// Multi-merchant orders are drawn by setlist; every other order
								// type uses the single-shop layout below.
								if ("1".equals(orderType)) {
									setlist();
								} else {
									LayoutInflater inflater = (LayoutInflater) MerchantMainShopFormAct.this.context
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									// Clearing first keeps rows from doubling when pricing is
									// repeated after the pay screen returns.
									ll_list.removeAllViews();
									for (int i = 0; i < shopoOrderDishes.dishesLists
											.size(); i++) {
										ShopoOrderDishesList orderDishesList = shopoOrderDishes.dishesLists
												.get(i);
										View view = inflater
												.inflate(
														R.layout.activity_merchant_main_shop_form_item,
														null);
										TextView formProductName = (TextView) view
												.findViewById(R.id.formProductName);
										TextView formProductDes = (TextView) view
												.findViewById(R.id.formProductDes);
										TextView formTotalMoney = (TextView) view
												.findViewById(R.id.formTotalMoney);
										formProductName
												.setText(orderDishesList.productName);
										// Unit line and row total, e.g. price 12.5 with quantity 2
										// shows "￥12.50 X 2" and "￥25.00".
										formProductDes.setText("￥"
												+ df.format(orderDishesList.price)
												+ " X "
												+ orderDishesList.carNum);
										formTotalMoney.setText("￥"
												+ df.format(orderDishesList.carNum
														* orderDishesList.price));
										ll_list.addView(view);
									}
									addstyle.setVisibility(View.VISIBLE);
									ll_paymethod.setVisibility(View.GONE);
									ll_deliveryBy.setVisibility(View.VISIBLE);
									ll_deliveryAmt.setVisibility(View.VISIBLE);
									ll_realPayAmount
											.setVisibility(View.VISIBLE);
									realPayAmountStr = data.getRealPayAmount();
									realPayAmount.setText("共"
											+ shopoOrderDishes.dishesLists
													.size() + "件，总计 ￥"
											+ data.getTotalAmount());
									// When the server allows points, the box starts checked, so
									// the discount shows preferentialAmount plus integralPayAmt
									// and the pay line shows realPayAmount.
									if (data.getIntegralOpen() != null
											&& "1".equals(data
													.getIntegralOpen())) {
										ll_integraldeduction
												.setVisibility(View.VISIBLE);
										cb_default_car.setChecked(true);
										tv_integraldeduction.setText(data
												.getMsg());
										if (cb_default_car.isChecked()) {
											double totalAmt = Double
													.parseDouble(data
															.getTotalAmount())
													- Double.parseDouble(data
															.getIntegralPayAmt());
											if (totalAmt < 0) {
												totalAmt = 0;
											}
											// Discount including points, e.g. preferential 3 plus
											// points 5 shows "优惠￥8.00".
											double totalprice = Double
													.parseDouble(data
															.getPreferentialAmount())
													+ Double.parseDouble(data
															.getIntegralPayAmt());
											totalAmount.setText("总计￥"
													+ data.getRealPayAmount());
											realPayAmountBot.setText("￥"
													+ data.getRealPayAmount());
											preferentialAmount.setText("优惠￥"
													+ df.format(totalprice));
										} else {
											totalAmount
													.setText("总计￥"
															+ data.getTotalAmount());
											preferentialAmount.setText("优惠￥"
													+ data.getPreferentialAmount());
											double pic = Double
													.parseDouble(data
															.getRealPayAmount())
													+ Double.parseDouble(data
															.getIntegralPayAmt());
											realPayAmountBot.setText("￥" + pic);
										}
										// The listener is registered after setChecked(true), so
										// the initial check does not fire it. Later, unchecking
										// shows realPayAmount plus integralPayAmt, e.g. 40 plus 5
										// gives "45.00", and checking again restores the server
										// figures.
										cb_default_car
												.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

													@Override
													public void onCheckedChanged(
															CompoundButton buttonView,
															boolean isChecked) {
														if (cb_default_car
																.isChecked()) {
															double totalprice = Double
																	.parseDouble(data
																			.getPreferentialAmount())
																	+ Double.parseDouble(data
																			.getIntegralPayAmt());
															totalAmount
																	.setText("总计￥"
																			+ data.getRealPayAmount());
															realPayAmountBot.setText("￥"
																	+ data.getRealPayAmount());
															preferentialAmount
																	.setText("优惠￥"
																			+ df.format(totalprice));
														} else {
															preferentialAmount
																	.setText("优惠￥"
																			+ data.getPreferentialAmount());
															double pic = Double
																	.parseDouble(data
																			.getRealPayAmount())
																	+ Double.parseDouble(data
																			.getIntegralPayAmt());
															totalAmount
																	.setText("总计￥"
																			+ df.format(pic));
															realPayAmountBot.setText("￥"
																	+ df.format(pic));
														}
													}
												});
									} else {
										// Without points, the server's total, discount and real
										// pay amount are shown unchanged.
										cb_default_car.setChecked(false);
										totalAmount.setText("总计￥"
												+ data.getTotalAmount());
										preferentialAmount.setText("优惠￥"
												+ data.getPreferentialAmount());
										realPayAmountBot.setText("￥"
												+ data.getRealPayAmount());
									}
									// Each promotion entry is copied into a history info holding
									// its result, category id and name, which then becomes one
									// row.
									List<MerchantMainShopFormInfo> mainShopFormInfos = data
											.getOrderActives();
									List<MerchantOrderFormDesHistoryInfo> orderActives = new ArrayList<MerchantOrderFormDesHistoryInfo>();
									for (int i = 0; i < mainShopFormInfos
											.size(); i++) {
										MerchantMainShopFormInfo formInfo = mainShopFormInfos
												.get(i);
										MerchantOrderFormDesHistoryInfo histroy = new MerchantOrderFormDesHistoryInfo(
												formInfo.getResult(), formInfo
														.getCategoId(), formInfo
														.getActiveName());
										orderActives.add(histroy);
									}
									shopformCouponlist.removeAllViews();
									for (int i = 0; i < orderActives.size(); i++) {
										View view = inflater
												.inflate(
														R.layout.activity_merchant_orderform_des_hist_item,
														null);
										MerchantOrderFormDesHistoryInfo historyInfo = orderActives
												.get(i);
										TextView result = (TextView) view
												.findViewById(R.id.result);
										TextView activeName = (TextView) view
												.findViewById(R.id.activeName);
										ImageView merchantImg = (ImageView) view
												.findViewById(R.id.merchantImg);
										// The promotion amount is shown as a deduction, e.g.
										// result 5 shows "-5￥".
										result.setText("-"
												+ historyInfo.getResult() + "￥");
										activeName.setText(historyInfo
												.getActiveName());
										// Category ids 1, 2 and 3 each choose an icon; any other
										// id keeps the image the item layout sets.
										switch (historyInfo.getCategoId()) {
										case 1:
											merchantImg
													.setImageResource(R.drawable.merchant_mermain_lessen);
											break;
										case 2:
											merchantImg
													.setImageResource(R.drawable.merchant_mermain_folder);
											break;
										case 3:
											merchantImg
													.setImageResource(R.drawable.merchant_mermain_free);
											break;
										}
										shopformCouponlist.addView(view);
									}
								}
							} else {
								dataInfo.toastShow(MerchantMainShopFormAct.this.context,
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

	/**
	 * Posts the order; on success it opens the pay screen with the order's id and amounts under
	 * request code 10001, records payShopId and empties the shared shopDishMap.
	 */
	public void postSubmit(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(this.context,
				"https://api.example/guantong/order/add.htm", mapParam,
				new YHResultCallback<String>(this.context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							MerchantMainShopFormSubmitInfo dataInfo = (MerchantMainShopFormSubmitInfo) YHResponse
									.getResult(MerchantMainShopFormAct.this.context,
											response,
											MerchantMainShopFormSubmitInfo.class);
							if (dataInfo.isSuccess()) {
								Intent intent = new Intent(MerchantMainShopFormAct.this.context,
										MerchantMainShopFormPayAct.class);
								intent.putExtra("logoPic", logoPic);
								// Both realPayAmountStr and realAmt carry the amount the server
								// returned, not the one computed on this screen.
								intent.putExtra("realPayAmountStr",
										dataInfo.getData().getRealAmt());
								intent.putExtra("shopName", shopName);
								intent.putExtra("orderId", dataInfo.getData()
										.getOrderId());
								intent.putExtra("totalAmt", dataInfo.getData()
										.getTotalAmt());
								intent.putExtra("orderAmount", dataInfo
										.getData().getOrderAmount());
								intent.putExtra("orderType", dataInfo.getData()
										.getOrderType());
								intent.putExtra("realAmt", dataInfo.getData()
										.getRealAmt());
								startActivityForResult(intent, 10001);
								YHAppConfig.hashMap.put("payShopId", shopId);
								YHAppConfig.shopDishMap.clear();
							} else {
								dataInfo.toastShow(MerchantMainShopFormAct.this.context,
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
	protected void setViewOper() {
		img.setOnClickListener(this);
		userAddr.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		ConcurrentHashMap<String, String> mapParam1 = new ConcurrentHashMap<String, String>();
		mapParam1.clear();
		mapParam1.put("shopId", shopId);
		mapParam1.put("productsDetail", productsDetail);
		// orderType must be set before the pricing post, because postForm's response reads it to
		// choose a layout.
		if (shopId.equals(YHCommonUrl.SHOPID)) {
			orderType = "1";
		} else {
			orderType = "2";
		}
		mapParam1.put("orderType", orderType);
		this.postForm(mapParam1);
		YHAppConfig.hashMap.put("choice_address", "false");
		gerAddress();
	}

	/**
	 * Rebuilds the multi-merchant list from data, recomputing each subtotal, prices, couponDetail
	 * and the points totals from scratch, so it can be run again after each coupon change.
	 */
	public void setlist() {
		// Resets the running total and hides the single-shop sections, which this layout does not
		// use.
		prices = 0;
		ll_paymethod.setVisibility(View.GONE);
		ll_deliveryBy.setVisibility(View.GONE);
		ll_deliveryAmt.setVisibility(View.GONE);
		ll_realPayAmount.setVisibility(View.GONE);
		ll_integraldeduction.setVisibility(View.GONE);
		addstyle.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_list.removeAllViews();
		couponDetail = "";
		for (int i = 0; i < data.getMerchantOrders().size(); i++) {
			// The merchant index is captured so the coupon dialog can update this same entry in
			// data.
			final int x = i;
			final MerchantOrders merchantOrder = (MerchantOrders) data.getMerchantOrders()
					.get(i);
			View view = inflater.inflate(
					R.layout.activity_merchant_main_shop_forms_item, null);
			TextView formShopName = (TextView) view
					.findViewById(R.id.formShopName);
			TextView realPayAmount = (TextView) view
					.findViewById(R.id.realPayAmount);
			TextView stylename = (TextView) view.findViewById(R.id.stylename);
			TextView tx_deliveryAmt = (TextView) view
					.findViewById(R.id.tx_deliveryAmt);
			LinearLayout ll_coupons = (LinearLayout) view
					.findViewById(R.id.ll_coupons);
			LinearLayout ll_product = (LinearLayout) view
					.findViewById(R.id.ll_product);
			formShopName.setText(merchantOrder.getMerchantName());
			tx_deliveryAmt.setText("￥" + merchantOrder.getDeliveryAmount());
			// ↓计算优惠券
			double price = Double.parseDouble(merchantOrder.getTotalAmt());
			ll_product.removeAllViews();
			for (int j = 0; j < merchantOrder.getProducts().size(); j++) {
				final Products p = (Products) merchantOrder.getProducts().get(j);
				View v = inflater.inflate(
						R.layout.activity_merchant_main_shop_forms_product_item,
						null);
				ImageView logoPic = (ImageView) v.findViewById(R.id.logoPic);
				TextView shopName = (TextView) v.findViewById(R.id.shopName);
				TextView startingPrice = (TextView) v
						.findViewById(R.id.startingPrice);
				TextView deliveryNum = (TextView) v
						.findViewById(R.id.deliveryNum);
				finalBitmap.display(logoPic, p.getPicUrl());
				shopName.setText(p.getProductName());
				startingPrice.setText("￥" + p.getPrice());
				deliveryNum.setText(p.getNum());
				ll_product.addView(v);
			}
			// Syncs each coupon's selection flag with the merchant's chosen index, and gives
			// coupons without a picture the merchant's coupon icon.
			for (int j = 0; j < merchantOrder.getCoupons().size(); j++) {
				if (j == merchantOrder.getCoupon()) {
					((Coupons) merchantOrder.getCoupons().get(j)).setSelection(true);
				} else {
					((Coupons) merchantOrder.getCoupons().get(j)).setSelection(false);
				}
				if (!ContextUtil.getStringBoolean(((Coupons) merchantOrder.getCoupons()
						.get(j)).getPicUrl())) {
					((Coupons) merchantOrder.getCoupons().get(j))
							.setPicUrl(merchantOrder.getCouponIconUri());
				}
			}
			// The chosen index must be neither -1 nor past the list end; e.g. totalAmt 30 with a 5
			// coupon gives 25.00, and a 40 coupon is clamped to 0.
			if (merchantOrder.getCoupon() != -1
					&& merchantOrder.getCoupons().size() > merchantOrder
							.getCoupon()) {
				price -= Double.parseDouble(((Coupons) merchantOrder.getCoupons()
						.get(merchantOrder.getCoupon())).getCouponAmt());
				// The comma is added only between entries, e.g. two merchants give "7_12,9_15".
				if (!"".equals(couponDetail)) {
					couponDetail = couponDetail + ",";
				}
				couponDetail = couponDetail
						+ ((Coupons) merchantOrder.getCoupons()
								.get(merchantOrder.getCoupon())).getCouponId()
						+ "_" + merchantOrder.getMerchantId();
				if (price < 0) {
					price = 0;
				}
				stylename.setText(((Coupons) merchantOrder.getCoupons()
						.get(merchantOrder.getCoupon())).getInstructions()
						+ " 减"
						+ ((Coupons) merchantOrder.getCoupons()
								.get(merchantOrder.getCoupon())).getCouponAmt());
				stylename.setTextColor(getResources().getColor(
						R.color.text_color_gray_ness));
			} else {
				stylename.setText("暂无可用优惠券");
				stylename.setTextColor(getResources().getColor(
						R.color.text_color_gray_light));
			}
			realPayAmount.setText("共" + merchantOrder.getProductNum()
					+ "件，小计 ￥" + df.format(price));
			// Adds this merchant's clamped subtotal to the order total.
			prices += price;
			if (prices < 0) {
				prices = 0;
			}
			// Only merchants that have coupons open the picker; the others get a listener that
			// does nothing.
			if (merchantOrder.getCoupons().size() > 0) {
				ll_coupons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popCarNumCoupon(merchantOrder, x);
					}
				});
			} else {
				ll_coupons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			ll_list.addView(view);
		}
		// With points allowed the box is checked, and the total shown is prices minus
		// integralPayAmt, clamped at zero.
		if (data.getIntegralOpen() != null
				&& "1".equals(data.getIntegralOpen())) {
			ll_integraldeduction.setVisibility(View.VISIBLE);
			cb_default_car.setChecked(true);
			tv_integraldeduction.setText(data.getMsg());
			cb_default_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (cb_default_car.isChecked()) {
						// E.g. prices 50 and points 8 give 42.00, while points of 60 give 0.00.
						double pic = prices
								- Double.parseDouble(data.getIntegralPayAmt());
						if (pic < 0) {
							pic = 0;
						}
						realPayAmount.setText("共"
								+ data.getTotalProdocutNum() + "件，总计 ￥"
								+ df.format(pic));
						realPayAmountBot.setText("￥" + df.format(pic));
						realPayAmountStr = df.format(pic);
					} else {
						realPayAmount.setText("共"
								+ data.getTotalProdocutNum() + "件，总计 ￥"
								+ df.format(prices));
						realPayAmountBot.setText("￥" + df.format(prices));
						realPayAmountStr = df.format(prices);
					}
				}
			});
			// Computes the starting figures directly, as the one the listener shows when the box
			// is checked.
			double pic = prices - Double.parseDouble(data.getIntegralPayAmt());
			if (pic < 0) {
				pic = 0;
			}
			realPayAmount.setText("共" + data.getTotalProdocutNum() + "件，总计 ￥"
					+ df.format(pic));
			realPayAmountBot.setText("￥" + df.format(pic));
			realPayAmountStr = df.format(pic);
		} else {
			// Without points, the sum of the subtotals is both shown and sent.
			cb_default_car.setChecked(false);
			realPayAmount.setText("共" + data.getTotalProdocutNum() + "件，总计 ￥"
					+ df.format(prices));
			realPayAmountBot.setText("￥" + df.format(prices));
			realPayAmountStr = df.format(prices);
		}
	}

	// 选择优惠
	public void popCarNumCoupon(final MerchantOrders merchantOrder, final int x) {
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(
				R.layout.activity_merchant_coupon_dia);
		WindowManager.LayoutParams params = myDialog3.getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		myDialog3.getWindow().setWindowAnimations(R.style.AnimationFade);
		myDialog3.getWindow().setAttributes(params);
		myDialog3.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Clearing these flags lets the dialog window take focus and keyboard input.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		myDialog3
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		TextView cancle = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_cancle);
		ListView listView = (ListView) myDialog3.getWindow().findViewById(
				R.id.car_list);
		adapter = new MerchantDialogAdapter(MerchantMainShopFormAct.this,
				merchantOrder.getCoupons());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is closed before setlist redraws the list behind it.
				if (myDialog3 != null && myDialog3.isShowing()) {
					myDialog3.dismiss();
				}
				((MerchantOrders) data.getMerchantOrders().get(x)).setCoupon(-1);
				for (int i = 0; i < merchantOrder.getCoupons().size(); i++) {
					if (i == position) {
						((Coupons) merchantOrder.getCoupons().get(i)).setSelection(true);
						((MerchantOrders) data.getMerchantOrders().get(x)).setCoupon(i);
					} else {
						((Coupons) merchantOrder.getCoupons().get(i)).setSelection(false);
					}
				}
				// Redraws all merchants so subtotals, couponDetail, prices and realPayAmountStr
				// reflect the new coupon.
				setlist();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myDialog3 != null && myDialog3.isShowing()) {
					myDialog3.dismiss();
				}
			}
		});
	}

	/**
	 * Fetches the user's default address; success with no data shows a red prompt and sets
	 * hasAddress to false, while an address fills in the contact, the address text and addrId.
	 */
	public void postQueryDefaultAddr(ConcurrentHashMap<String, String> param) {
		YHHttpFrameExtend.okHttpPostAsyn(this.context,
				"https://api.example/guantong/user/addr/query_default_addr.htm", param,
				new YHResultCallback<String>(this.context) {

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							DefaultAddresInfo dataInfo = YHResponse.getResult(MerchantMainShopFormAct.this.context,
									response, DefaultAddresInfo.class);
							if (dataInfo.isSuccess()) {
								defaultAddressInfo = dataInfo.getData();
								if (defaultAddressInfo == null) {
									userInfo.setText("请添加收货地址");
									userInfo.setTextColor(Color.RED);
									userAddr.setText("");
									hasAddress = false;
								} else {
									hasAddress = true;
									// The address parts are joined with no separator, from
									// province down to the street address.
									String addr = defaultAddressInfo
											.getProvinceName()
											+ defaultAddressInfo.getCityName()
											+ defaultAddressInfo
													.getCountyName()
											+ defaultAddressInfo
													.getGardenName()
											+ defaultAddressInfo.getAddr();
									userInfo.setText(defaultAddressInfo
											.getContactName()
											+ ":"
											+ defaultAddressInfo
													.getContactPhone());
									userAddr.setText(addr);
									addrId = (defaultAddressInfo.getAddrId());
								}
							} else {
								dataInfo.toastShow(MerchantMainShopFormAct.this.context,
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
					}

				});
	}

	@Override
	protected void onResume() {
		// Turns the address-list flag set in onClick back off whenever this screen returns to the
		// front.
		YHAppConfig.hashMap.put("choice_address", "false");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		YHAppConfig.hashMap.put("choice_address", "false");
		super.onRestart();
	}

	/**
	 * Prefers an address placed in the shared map under ShipAddressMainInfo, then blanks that key
	 * so it is used once; with no address it sets hasAddress to false and asks the server for the
	 * default.
	 */
	private void gerAddress() {
		if (YHAppConfig.hashMap.get("ShipAddressMainInfo") != null
				&& !"".equals(YHAppConfig.hashMap.get("ShipAddressMainInfo"))) {
			address = (ShipAddressMainInfo) YHAppConfig.hashMap
					.get("ShipAddressMainInfo");
		}
		// The address field keeps its last value, so after one pick later calls reuse it without
		// querying the server again.
		if (address == null) {
			hasAddress = false;
			mapParam.clear();
			mapParam.put("userId", AppCom.getUserData(MerchantMainShopFormAct.this.context).getId());
			postQueryDefaultAddr(mapParam);
		} else {
			hasAddress = true;
			String addr = address.getProvinceName() + address.getCityName()
					+ address.getCountyName() + address.getGardenName()
					+ address.getAddr();
			userInfo.setText(address.getContactName() + ":"
					+ address.getContactPhone());
			userAddr.setText(addr);
			addrId = address.getAddrId();
			YHAppConfig.hashMap.put("ShipAddressMainInfo", "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			setOtherOper();
			break;
		case 10086:
			gerAddress();
			break;
		default:
			break;
		}
	}
}
