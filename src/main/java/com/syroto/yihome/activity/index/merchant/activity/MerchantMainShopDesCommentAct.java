/*
 * Shows the comments of one product, with five filter tabs and pull-to-refresh paging.
 * setOtherOper needs a "productId" intent extra and a "mainInfo" entry in YHAppConfig.hashMap, or
 * the screen closes. It first posts a product detail query, which fills the name, price, monthly
 * sales and the five tab counts; if the total count is above zero it triggers the "all" tab. Each
 * tab, refresh and load-more sets key, offset and limit, then calls load(), which posts the
 * comment list request. setList then appends one inflated row per comment to order_comment. The
 * static onRefreshBoolean flag lets only one list request run at a time; onAfter of that request
 * sets it back to true.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.modle.YhStoreDesActBaen;
import com.syroto.yihome.activity.neighbour.ImageAdapter;
import com.syroto.yihome.activity.neighbour.ImagePagerActivity;
import com.syroto.yihome.fragment.model.MyGridView;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainShopDesCommentAct extends ShopCarListAct {
	private TextView allCount;
	private TextView goodCount;
	private TextView midCount;
	private TextView badCount;
	private TextView picCount;
	private LinearLayout order_comment;
	private XScrollView pull_sv;
	/**
	 * Sent as the "productId" request parameter; it stays "0" until setOtherOper reads the intent
	 * extra.
	 */
	private String productId ="0";
	/**
	 * Page size. load() sends offset+limit as the "limit" parameter, not this value alone.
	 */
	private int limit = 10;
	/**
	 * Index of the first comment to fetch. It is reset to 0 on refresh and on each tab click, and
	 * grows by limit on each load-more.
	 */
	private int offset = 0;
	/**
	 * Because it is static, this flag is shared by every instance of this class. It is false while
	 * a list request is in flight, and only the list callback's onAfter sets it true again.
	 */
	private static boolean onRefreshBoolean = true;
	/**
	 * Selected filter tab: 1 all, 2 good, 3 mid, 4 bad, 5 with pictures. load() turns it into
	 * request parameters, and refresh keeps it.
	 */
	private int key=1;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.merchant_main_shop_des_comment_act);
		getTitleBar().setTitleText("全部评价");
		setToBack();
		// The parent's setup runs after this layout and title are set.
		super.setLayoutAndInit();
	}

	@Override
	protected void initView() {
		super.initView();
		allCount = (TextView)findViewById(R.id.allCount);
		goodCount = (TextView)findViewById(R.id.goodCount);
		midCount = (TextView)findViewById(R.id.midCount);
		badCount = (TextView)findViewById(R.id.badCount);
		picCount = (TextView)findViewById(R.id.picCount);

		order_comment = (LinearLayout)findViewById(R.id.order_comment);//评论信息添加层
		pull_sv = (XScrollView)findViewById(R.id.pull_sv);

	}
	
	@Override
	protected void setViewOper() {
		super.setViewOper();
		allCount.setOnClickListener(this);
		goodCount.setOnClickListener(this);
		midCount.setOnClickListener(this);
		badCount.setOnClickListener(this);
		picCount.setOnClickListener(this);

		// 下拉刷新、上拉加载监听
		pull_sv.setScrollViewListener(new XScrollView.IXScrollViewListener() {
			@Override
			public void onRefresh() {
				// Refresh clears the shown rows and restarts at offset 0 with the current filter.
				// If a request is still running, it only shows a wait toast.
				if(onRefreshBoolean){
					order_comment.removeAllViews();
					limit = 10;
					offset = 0;
					onRefreshBoolean = false;
					load();
				}else{
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
				}
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps the existing rows and moves the window. Example: after the first
				// page offset becomes 10, so load() sends offset "10" and limit "20".
				if(onRefreshBoolean){
					onRefreshBoolean = false;
					offset = offset + limit;
					load();
				}else{
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
				}
			}
		});
	}

	@Override
	protected void setOtherOper() {
		// Without the product id or the cached main info, the screen closes and no request is
		// sent.
		if(getIntent().getStringExtra("productId")!=null && YHAppConfig.hashMap.get("mainInfo")!=null){
			// mainInfo is assigned before the parent's setOtherOper runs, so it is already in
			// place for that step.
			mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
			super.setOtherOper();
			productId = getIntent().getStringExtra("productId");



			// mapParam is a shared inherited map, so it is cleared first to drop keys left by
			// earlier requests.
			mapParam.clear();
			mapParam.put("productId", productId);
			postProductDetailQuery(mapParam);
		}else{
			closeAct();
		}
	}
	@Override
	public void onClick(View view) {
		// The parent handles its own view ids first. The cases below only react to the five tab
		// ids.
		super.onClick(view);
		switch(view.getId()){
		// Each case below does the same steps: it highlights its own tab with evaluateone and
		// resets the others, sets key, clears the rows, restarts paging and loads. A click made
		// while a request is in flight only shows a toast, and the selection does not change.
		case R.id.allCount://全部
			if(onRefreshBoolean){

				allCount.setBackgroundResource(R.drawable.merchant_shop_evaluateone);
				goodCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				midCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				// When not selected, the bad-count tab uses evaluatethree, while the other tabs
				// use evaluatetwo.
				badCount.setBackgroundResource(R.drawable.merchant_shop_evaluatethree);
				picCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				key=1;
				order_comment.removeAllViews();
				limit = 10;
				offset = 0;
				onRefreshBoolean = false;

				load();
			}else{
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
			}
		
			break;
		case R.id.goodCount://好评
			if(onRefreshBoolean){

				allCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				goodCount.setBackgroundResource(R.drawable.merchant_shop_evaluateone);
				midCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				badCount.setBackgroundResource(R.drawable.merchant_shop_evaluatethree);
				picCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				key =2;
				order_comment.removeAllViews();
				limit = 10;
				offset = 0;
				onRefreshBoolean = false;

				load();
			}else{
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
			}
		
			break;
		case R.id.midCount://中评
			if(onRefreshBoolean){

				allCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				goodCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				midCount.setBackgroundResource(R.drawable.merchant_shop_evaluateone);
				badCount.setBackgroundResource(R.drawable.merchant_shop_evaluatethree);
				picCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				key =3;
				order_comment.removeAllViews();
				limit = 10;
				offset = 0;
				onRefreshBoolean = false;

				load();
			}else{
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
			}

			break;
		case R.id.badCount://差评
			if(onRefreshBoolean){

				allCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				goodCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				midCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				badCount.setBackgroundResource(R.drawable.merchant_shop_evaluateone);
				picCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				key =4;
				order_comment.removeAllViews();
				limit = 10;
				offset = 0;
				onRefreshBoolean = false;

				load();
			}else{
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
			}

			break;
		case R.id.picCount://有图
			if(onRefreshBoolean){

				allCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				goodCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				midCount.setBackgroundResource(R.drawable.merchant_shop_evaluatetwo);
				badCount.setBackgroundResource(R.drawable.merchant_shop_evaluatethree);
				picCount.setBackgroundResource(R.drawable.merchant_shop_evaluateone);
				key =5;
				order_comment.removeAllViews();
				limit = 10;
				offset = 0;
				onRefreshBoolean = false;

				load();
			}else{
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");	
			}

			break;

		}
	}
	@Override
	public void load() {
		// The map is rebuilt on every call. If it were not cleared, a filter key from an earlier
		// tab, such as clickLike or hasPic, would still be sent.
		mapParam.clear();
		mapParam.put("productId", productId);
		// Key 1 (all) adds no filter parameter. Keys 2 to 4 send clickLike 1, 2 or 3, and key 5
		// sends hasPic 1.
		switch (key){
			case 2://好评
			mapParam.put("clickLike", "1");
			break;
			case 3://中评
			mapParam.put("clickLike", "2");
			break;
			case 4://差评
			mapParam.put("clickLike", "3");
			break;
			case 5://有图
			mapParam.put("hasPic", "1");
			break;
		}
		// The limit sent is the end of the window, not the page size. Example: offset 0 sends
		// "10", and offset 20 sends "30".
		mapParam.put("limit", (offset+limit)+"");
		mapParam.put("offset", offset+"");

		postlikequerylist(mapParam);
	}

	/**
	 * 获取商品详情及评价统计
	 */
	public void postProductDetailQuery(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/query_detail.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// If the result is not a success, a toast is shown and nothing on
							// screen is filled. A parse exception also returns early, so rightInfo
							// keeps its earlier value.
							ShopoOrderDishesRightInfo shopoOrderDishesRightInfo = YHResponse.getResult(context, response,ShopoOrderDishesRightInfo.class);
							if(shopoOrderDishesRightInfo.isSuccess()){//请求成功
								rightInfo = shopoOrderDishesRightInfo.getData();
							}else{//请求失败
								shopoOrderDishesRightInfo.toastShow(context, "操作失败");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

						// Any exception while filling the views is caught here. The fields already
						// set stay set, and the rest of the block is skipped.
						try{
							shopName.setText(rightInfo.getProductName());
							price.setText("￥"+rightInfo.getPrice());
							monthSalesCount.setText("月销"+rightInfo.getMonthSalesCount());
							// Only the first statistics entry is used for all five counts and the
							// title.
							if(rightInfo.getCommentStatistics().size()>0){
								ShopoOrderDishesRightInfo.CommentStatistics c =(ShopoOrderDishesRightInfo.CommentStatistics) rightInfo.getCommentStatistics().get(0);
								getTitleBar().setTitleText("全部评价("+c.getAllCount()+")");
								allCount.setText("全部("+c.getAllCount()+")");
								goodCount.setText("好评("+c.getGoodCount()+")");
								midCount.setText("中评("+c.getMidCount()+")");
								badCount.setText("差评("+c.getBadCount()+")");
								picCount.setText("有图("+c.getPicCount()+")");
								// The first comment page is loaded only through this simulated tab
								// click. With a zero total, no list request is sent and the
								// empty-state view tx_wu is shown.
								if(c.getAllCount()>0){
									findViewById(R.id.tx_wu).setVisibility(View.GONE);
									onClick(allCount);
								}else{
									findViewById(R.id.tx_wu).setVisibility(View.VISIBLE);
								}
							}else{
								// When there are no statistics, the counts show zero, tx_wu keeps
								// its current visibility, and no list is loaded.
								getTitleBar().setTitleText("全部评价(0)");
								allCount.setText("全部(0)");
								goodCount.setText("好评(0)");
								midCount.setText("中评(0)");
								badCount.setText("差评(0)");
								picCount.setText("有图(0)");
							}
						}catch(Exception e){}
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
	 * 评论数据
	 */
	public void postlikequerylist(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/like/query_list.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// The parsed result is stored in the baen field, because setList reads
							// the icon URL prefix from it.
							baen = YHResponse.getResult(
									context, response, YhStoreDesActBaen.class);
							if (baen.isSuccess()) {
								setList(baen.getRows());
							} else {
								baen.toastShow(context, "操作失败");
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
						// onAfter re-enables refresh, load-more and the tabs after this request
						// finishes.
						onRefreshBoolean = true;
					}

				});
	}

	/**
	 * Holds the last comment list response. Each row's avatar URL is built from its
	 * getUserIconURLPrefix().
	 */
	private YhStoreDesActBaen baen;
	/**
	 * 添加一条item
	 */
	private void setList(List<YhStoreDesActBaen.YhStoreDesActInfo> rows) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < rows.size(); i++) {
			final YhStoreDesActBaen.YhStoreDesActInfo info = rows.get(i);
			View v = inflater.inflate(
					R.layout.activity_index_yhstore_des_item, null);
			ImageView img_photo = (ImageView) v.findViewById(R.id.img_photo);
			YHImageLoadUtil.loadImage(
					baen.getUserIconURLPrefix() + info.getIcon(), img_photo);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(info.getNickname());
			TextView tv_introduce = (TextView) v
					.findViewById(R.id.tv_introduce);
			tv_introduce.setText(info.getCommentInfo());
			TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
			tv_date.setText(info.getCreateTime());
			TextView tv_effect = (TextView) v.findViewById(R.id.tv_effect);
			tv_effect.setText(info.getProductName());
			MyGridView noScrollgridview = (MyGridView) v
					.findViewById(R.id.noScrollgridview);
			// This list is final, so the click listener of this row's grid captures it. Each row
			// then opens only its own images.
			final ArrayList<String> pathList = new ArrayList<String>();
			// The attachment is split on commas, and only the part before the first underscore of
			// each entry is kept. Example: "a_1,b_2" gives ["a", "b"]. This runs only when
			// ContextUtil.getStringBoolean accepts the attachment string.
			if(ContextUtil.getStringBoolean(info.getAttachment())){
				String[] list = info.getAttachment().split(",");
				for (int j = 0; j < list.length; j++) {
					pathList.add(list[j].split("_")[0]);
				}
			}
			// The image grid is shown only when at least one path was found; otherwise it is
			// hidden.
			if (pathList.size() > 0) {
				noScrollgridview.setVisibility(View.VISIBLE);
				noScrollgridview.setAdapter(new ImageAdapter(context,pathList));
				noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
						imageBrower(position, pathList);
					}
				});
			} else {
				noScrollgridview.setVisibility(View.GONE);
			}
			order_comment.addView(v);
		}

	}

	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Opens ImagePagerActivity with the whole path list as "image_urls" and the tapped
		// position as "image_index".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
