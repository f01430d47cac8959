/*
 * Shows the shopping cart as one card per shop, built from the shared YHAppConfig.shopDishMap on
 * every resume. Each card lists the chosen items with their line totals, the cart total and the
 * delivery fee, and compares the total with the shop's minimum order to decide whether checkout is
 * allowed. Shop names and logos come from postDes, cached in shops; each reply triggers a full
 * rebuild through showList. Checkout hands the order to MerchantMainShopFormAct through the shared
 * hashMap.
 */
package com.syroto.yihome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormAct;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 购物车：各商铺已选的商品（YHAppConfig.shopDishMap），结算进入下单页
 */
public class ShopCartFragment extends BaseFragment {
	private LinearLayout shopcart_list;
	private TextView shopcart_empty;
	/**
	 * Formats money with two decimals, for example 3 as 3.00 and 12.5 as 12.50.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	// 商铺信息（店名、logo）
	private Map<String, MerchantMainInfo> shops = new HashMap<String, MerchantMainInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_shopcart, null);
	}

	@Override
	protected void initView(View view) {
		shopcart_list = (LinearLayout) view.findViewById(R.id.shopcart_list);
		shopcart_empty = (TextView) view.findViewById(R.id.shopcart_empty);
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onResume() {
		super.onResume();
		showList();
	}

	private void showList() {
		// The whole list is rebuilt from scratch on every call.
		shopcart_list.removeAllViews();
		// The keys are copied first, so removals from the shared map do not disturb this loop.
		for (final String shopId : new ArrayList<String>(YHAppConfig.shopDishMap.keySet())) {
			final ShopoOrderDishes dishes = YHAppConfig.shopDishMap.get(shopId);
			// A shop with no entry or no dishes is skipped and gets no card.
			if (dishes == null || dishes.dishesLists.isEmpty()) {
				continue;
			}
			View v = View.inflate(context, R.layout.shopcart_item_shop, null);
			MerchantMainInfo shop = shops.get(shopId);
			((TextView) v.findViewById(R.id.shopcart_shop_name)).setText(shop == null ? "" : shop.getShopName());
			LinearLayout dishesView = (LinearLayout) v.findViewById(R.id.shopcart_dishes);
			for (ShopoOrderDishesList d : dishes.dishesLists) {
				TextView tv = new TextView(context);
				// The line total is price times count; for example, 8.5 ×3 shows ￥25.50.
				tv.setText(d.productName + " ×" + d.carNum + "    ￥" + df.format(d.price * d.carNum));
				dishesView.addView(tv);
			}
			((TextView) v.findViewById(R.id.shopcart_total)).setText("合计￥" + df.format(dishes.totalMoney) + "（另需配送费￥" + df.format(dishes.deliveryMoney) + "）");
			TextView pay = (TextView) v.findViewById(R.id.shopcart_pay);
			// Checkout is allowed when the total reaches the shop's minimum. A total of 30 with a
			// minimum of 20 allows it; a total of 15 shows 还差￥5.00.
			final boolean enough = dishes.totalMoney - dishes.startMoney >= 0.0;
			pay.setText(enough ? "去结算" : "还差￥" + df.format(dishes.startMoney - dishes.totalMoney));
			pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MerchantMainInfo info = shops.get(shopId);
					// Checkout also needs the shop info for its logo and name, so a tap before
					// postDes answers does nothing.
					if (enough && info != null) {
						// 同 ShopCarListAct 的去结算
						YHAppConfig.hashMap.put("shopoOrderDishes", dishes);
						YHAppConfig.hashMap.put("shopOrderShopId", shopId);
						YHAppConfig.hashMap.put("shopOrderLogoPic", info.getLogoPic());
						YHAppConfig.hashMap.put("shopOrderShopName", info.getShopName());
						startActivity(new Intent(context, MerchantMainShopFormAct.class));
					}
				}
			});
			v.findViewById(R.id.shopcart_clear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removing the shop from the shared cart and rebuilding drops its card.
					YHAppConfig.shopDishMap.remove(shopId);
					showList();
				}
			});
			shopcart_list.addView(v);
			// Info is requested only for shops not cached yet; a shop whose request fails is asked
			// for again on the next rebuild.
			if (shop == null) {
				ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
				param.put("shopId", shopId);
				postDes(param, shopId);
			}
		}
		// The empty text shows when no card was added.
		shopcart_empty.setVisibility(shopcart_list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取商铺信息
	 */
	private void postDes(ConcurrentHashMap<String, String> param, final String shopId) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/shop/query_detail.htm", param,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						try {
							MerchantMainInfo storeInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);
							if (storeInfo.isSuccess() && storeInfo.getData() != null) {
								shops.put(shopId, storeInfo.getData());
								// Rebuilds only while the fragment is attached, since showList
								// inflates with the context and writes into this fragment's views.
								if (isAdded()) {
									showList();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
