/*
 * Exercises the mall screens YhStoreAct, YhStoreDesAct and MerchantMainShopDesCommentAct, plus the
 * cart tab of MainAct, against a backend loaded from merchant.json. openMall and openProduct walk
 * from the mall grid into a product page and wait for its data, and ShareTest reuses started. Cart
 * state moves between screens through static globals. YHCommonUrl.SHOPID selects the mall's shop,
 * YHAppConfig.hashMap receives the order's shop and dishes on the way to MerchantMainShopFormAct,
 * and YHAppConfig.shopDishMap feeds the cart tab. setUp sets SHOPID and YhStoreAct.isCan, and
 * tearDown clears SHOPID.
 */
package com.syroto.yihome.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopDesCommentAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormAct;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.activity.neighbour.ImagePagerActivity;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import yihome.backend.BackendServer;

/** 益家商城：分类与商品、商品详情、商品的全部评价、购物车页签 */
@RunWith(RobolectricTestRunner.class)
public class YhStoreTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/merchant.json");
		// 首页加载益家乐商品时记下的商城店铺
		YHCommonUrl.SHOPID = "1";
		// isCan is a static flag, so it is forced to false before each test and its value never
		// depends on test order.
		YhStoreAct.isCan = false;
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
		// Leaves SHOPID empty for any test that runs afterwards.
		YHCommonUrl.SHOPID = "";
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next recorded start, fails with "nothing started" if there is none, and checks the
	 * target class by name. It returns the Intent so the caller can build that activity with its
	 * extras.
	 */
	static Intent started(Activity act, Class<?> cls) {
		Intent next = shadowOf(act).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 首页菜单 HomeMenu006 进商城，等分类与商品 */
	static YhStoreAct openMall() throws Exception {
		YhStoreAct act = Robolectric.buildActivity(YhStoreAct.class).setup().get();
		GridView grid = act.findViewById(R.id.merchant_class_grid);
		// The mall is ready once the grid has an adapter and the ll_item tab strip holds three
		// category tabs.
		TestBackend.waitFor(() -> grid.getAdapter() != null && ((LinearLayout) act.findViewById(R.id.ll_item)).getChildCount() == 3);
		return act;
	}

	/** 点商城的第 i 个商品进详情，等商品、评价预览和商家信息 */
	static YhStoreDesAct openProduct(YhStoreAct mall, int i) throws Exception {
		((GridView) mall.findViewById(R.id.merchant_class_grid)).performItemClick(null, i, i);
		// The grid click above must start YhStoreDesAct, and that Intent is built into the product
		// page.
		YhStoreDesAct act = Robolectric.buildActivity(YhStoreDesAct.class, started(mall, YhStoreDesAct.class)).setup().get();
		// Waits for OpenStatus to read "1" and for two preview comments in ll_comment.
		TestBackend.waitFor(() -> "1".equals(act.OpenStatus) && ((LinearLayout) act.findViewById(R.id.ll_comment)).getChildCount() == 2);
		return act;
	}

	/** 商城：分类页签、按销量的商品格子；选分类、加购物车、选好了去下单 */
	@Test
	public void mallListsCategoriesAndSellsIntoCart() throws Exception {
		YhStoreAct act = openMall();
		LinearLayout tabs = act.findViewById(R.id.ll_item);
		assertEquals("全部商品", text(tabs.getChildAt(0), R.id.categoName));
		GridView grid = act.findViewById(R.id.merchant_class_grid);
		// The first tab shows two goods.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("抽纸10包", text(grid.getAdapter().getView(0, null, grid), R.id.goods_name));

		tabs.getChildAt(1).performClick();
		// Tab 1 narrows the grid to a single good.
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
		// getView with a null convertView inflates a new row for item 0, and clicking its
		// goods_add still updates the activity's cart.
		View rice = grid.getAdapter().getView(0, null, grid);
		assertEquals("东北大米5kg", text(rice, R.id.goods_name));
		assertEquals("39.90", text(rice, R.id.goods_price));
		rice.findViewById(R.id.goods_add).performClick();
		// One item at 39.90 gives a badge of 1 and a total of ￥39.90.
		assertEquals("1", text(act.getWindow().getDecorView(), R.id.shoppingcarred));
		assertEquals("￥39.90", text(act.getWindow().getDecorView(), R.id.totalmoney));
		act.findViewById(R.id.suretopay).performClick();
		started(act, MerchantMainShopFormAct.class);
		// Checkout hands the order over through YHAppConfig.hashMap: shop id "1", matching SHOPID,
		// and a ShopoOrderDishes whose first line has carNum 1.
		assertEquals("1", YHAppConfig.hashMap.get("shopOrderShopId"));
		assertEquals(1, ((ShopoOrderDishes) YHAppConfig.hashMap.get("shopoOrderDishes")).dishesLists.get(0).carNum);
	}

	/** 商品详情：名称、价格、月销、介绍、图片、评价预览；加入购物车；查看全部评价 */
	@Test
	public void productPageShowsDetailAndCommentsAndSells() throws Exception {
		// Grid item 1 on the first tab is the rice product, whose productId is "1".
		YhStoreDesAct act = openProduct(openMall(), 1);
		View page = act.getWindow().getDecorView();
		assertEquals("东北大米5kg", text(page, R.id.shopName));
		assertEquals("￥39.90/袋", text(page, R.id.price));
		assertEquals("月销80", text(page, R.id.monthSalesCount));
		assertEquals("当季新米", text(page, R.id.productInfo));
		assertEquals(1, ((LinearLayout) act.findViewById(R.id.ll_pics)).getChildCount());
		assertEquals("查看全部评价(2)", text(page, R.id.tocomment));
		View first = ((LinearLayout) act.findViewById(R.id.ll_comment)).getChildAt(0);
		assertEquals("还行", text(first, R.id.tv_introduce));
		assertEquals("张三", text(first, R.id.tv_name));

		act.findViewById(R.id.shopadd).performClick();
		act.findViewById(R.id.shopadd).performClick();
		// Two shopadd clicks give a count of 2 and 2 × 39.90 = ￥79.80.
		assertEquals("2", text(page, R.id.shoppingcarred));
		assertEquals("￥79.80", text(page, R.id.totalmoney));
		act.findViewById(R.id.tocomment).performClick();
		// The comment page receives the product id as the productId string extra.
		assertEquals("1", started(act, MerchantMainShopDesCommentAct.class).getStringExtra("productId"));
	}

	/** 全部评价：计数；好评、有图页签按参数过滤；点图片看大图 */
	@Test
	public void allCommentsOfProductFilterByTab() throws Exception {
		YhStoreDesAct des = openProduct(openMall(), 1);
		des.findViewById(R.id.tocomment).performClick();
		MerchantMainShopDesCommentAct act = Robolectric.buildActivity(MerchantMainShopDesCommentAct.class,
				started(des, MerchantMainShopDesCommentAct.class)).setup().get();
		LinearLayout rows = act.findViewById(R.id.order_comment);
		// The product has two comments in all: one counted as good and one with pictures.
		TestBackend.waitFor(() -> rows.getChildCount() == 2);
		View page = act.getWindow().getDecorView();
		assertEquals("东北大米5kg", text(page, R.id.shopName));
		assertEquals("好评(1)", text(page, R.id.goodCount));
		assertEquals("有图(1)", text(page, R.id.picCount));

		// goodCount keeps only the good comment.
		act.findViewById(R.id.goodCount).performClick();
		TestBackend.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("米很香", text(rows.getChildAt(0), R.id.tv_introduce));
		// The count stays at 1 when switching from goodCount to midCount, so the wait also checks
		// the text and does not pass on the old row.
		act.findViewById(R.id.midCount).performClick();
		TestBackend.waitFor(() -> rows.getChildCount() == 1 && "还行".equals(text(rows.getChildAt(0), R.id.tv_introduce)));

		act.findViewById(R.id.picCount).performClick();
		// The picture tab also leaves one row, so the wait checks its text as well.
		TestBackend.waitFor(() -> rows.getChildCount() == 1 && "米很香".equals(text(rows.getChildAt(0), R.id.tv_introduce)));
		GridView pics = rows.getChildAt(0).findViewById(R.id.noScrollgridview);
		assertEquals(View.VISIBLE, pics.getVisibility());
		// Clicking the first picture starts ImagePagerActivity with the comment's picture list in
		// image_urls.
		pics.performItemClick(null, 0, 0);
		ArrayList<String> urls = started(act, ImagePagerActivity.class).getStringArrayListExtra("image_urls");
		assertEquals("comment1.jpg", urls.get(0));
	}

	/** 主界面的购物车页签：各店已选的商品与合计，去结算进入下单，清空 */
	@Test
	public void cartTabListsShopCartsAndChecksOut() throws Exception {
		// Seeds a cart for shop "2" directly in YHAppConfig.shopDishMap: one dish with quantity 2,
		// a total of 36 and a delivery fee of 5.
		ShopoOrderDishes cart = new ShopoOrderDishes();
		cart.dishesLists.add(new ShopoOrderDishesList(18, "鱼香肉丝饭", "5", 2));
		cart.totalNum = 2;
		cart.startMoney = 20;
		cart.deliveryMoney = 5;
		cart.totalMoney = 36;
		YHAppConfig.shopDishMap.put("2", cart);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		((RadioButton) main.findViewById(R.id.tabrb3)).performClick();
		// The null check covers the cart tab's views not yet being in the view tree.
		TestBackend.waitFor(() -> main.findViewById(R.id.shopcart_list) != null
				&& "老王快餐".equals(text(main.getWindow().getDecorView(), R.id.shopcart_shop_name)));
		View shop = ((LinearLayout) main.findViewById(R.id.shopcart_list)).getChildAt(0);
		// ￥36.00 matches the seeded totalMoney of 36, shown with two decimals.
		assertEquals("鱼香肉丝饭 ×2    ￥36.00", ((TextView) ((LinearLayout) shop.findViewById(R.id.shopcart_dishes)).getChildAt(0)).getText().toString());
		// The delivery fee of 5 is shown apart from the total of 36, not added into it.
		assertEquals("合计￥36.00（另需配送费￥5.00）", text(shop, R.id.shopcart_total));
		// Checkout from the cart sets shopOrderShopId to "2" and the shop name loaded for the row.
		shop.findViewById(R.id.shopcart_pay).performClick();
		started(main, MerchantMainShopFormAct.class);
		assertEquals("2", YHAppConfig.hashMap.get("shopOrderShopId"));
		assertEquals("老王快餐", YHAppConfig.hashMap.get("shopOrderShopName"));

		// Clearing removes the shop's row, which leaves the list empty and shows shopcart_empty.
		shop.findViewById(R.id.shopcart_clear).performClick();
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.shopcart_list)).getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shopcart_empty).getVisibility());
	}
}
