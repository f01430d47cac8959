/*
 * Product detail screen built on ShopCarListAct, which supplies the cart, mapParam, rightInfo and
 * the price views. It reads productId, mainInfo and OpenStatus from the global
 * YHAppConfig.hashMap. setOtherOper then loads merchant data through the parent and posts the
 * detail request. The detail response fills the views and, when comments exist, starts a second
 * request for a two-item comment preview.
 */
package com.syroto.yihome.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopDesCommentAct;
import com.syroto.yihome.activity.index.merchant.activity.ShopCarListAct;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.modle.YhStoreDesActBaen;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;

import java.util.List;

/**
 * 商品详情：图片、介绍、价格、月销、评价预览，加入购物车并结算。
 * 由 YHAppConfig.hashMap 传入 productId，可选 shopId、mainInfo、OpenStatus（不传 shopId 时为商城的商品）
 */
public class YhStoreDesAct extends ShopCarListAct {
	private String productId;
	private ImageView productPic;
	private TextView productInfo, tocomment;
	private LinearLayout ll_pics, ll_comment;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_index_yhstore_des);
		getTitleBar().setTitleText("商品详情");
		setToBack();
		super.setLayoutAndInit();
		// Values are read from the shared global map that the opening screen filled. productId may
		// be null, which setOtherOper handles.
		productId = (String) YHAppConfig.hashMap.get("productId");
		// mainInfo is replaced only when one was passed, otherwise the parent's value stays.
		if (YHAppConfig.hashMap.get("mainInfo") != null) {
			mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
		}
		OpenStatus = (String) YHAppConfig.hashMap.get("OpenStatus");
	}

	@Override
	protected void initView() {
		super.initView();
		productPic = (ImageView) findViewById(R.id.productPic);
		productInfo = (TextView) findViewById(R.id.productInfo);
		tocomment = (TextView) findViewById(R.id.tocomment);
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
	}

	@Override
	protected void setViewOper() {
		super.setViewOper();
		tocomment.setOnClickListener(this);
		findViewById(R.id.des_share).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		if (productId == null) {
			// With no product id there is nothing to load, so the screen closes before any request
			// is made.
			closeAct();
			return;
		}
		// 商家信息（起送价、配送费、营业状态）和购物车
		super.setOtherOper();
		// mapParam is shared with the parent's requests, so it is cleared to send only productId.
		mapParam.clear();
		mapParam.put("productId", productId);
		postProductDetail();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tocomment:// 全部评价
			// The comment list opens only when the global map holds mainInfo.
			if (YHAppConfig.hashMap.get("mainInfo") != null) {
				Intent intent = new Intent(context, MerchantMainShopDesCommentAct.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
			break;
		case R.id.des_share:
			// rightInfo is set only after the detail request succeeds, so sharing does nothing
			// before that.
			if (rightInfo != null) {
				YHAppConfig.hashMap.put("actionKey", "APPROACH003");
				YHAppConfig.hashMap.put("description", "分享优品汇的商品给好友");
				setText(rightInfo.getPicUrl(), "我在优品汇发现了" + rightInfo.getProductName() + "，只要￥" + rightInfo.getPrice() + "，大家也来看看吧！", "", "优品汇");
				share();
			}
			break;
		default:
			break;
		}
	}

	/** 商品详情 */
	public void postProductDetail() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					ShopoOrderDishesRightInfo info = YHResponse.getResult(context, response, ShopoOrderDishesRightInfo.class);
					// On failure the toast shows and every view keeps its previous content.
					if (!info.isSuccess()) {
						info.toastShow(context, "操作失败");
						return;
					}
					rightInfo = info.getData();
					shopName.setText(rightInfo.getProductName());
					// The unit is appended only when getStringBoolean accepts it. For example,
					// price 12 with unit "box" shows "￥12/box".
					price.setText("￥" + rightInfo.getPrice() + (ContextUtil.getStringBoolean(rightInfo.getUnit()) ? "/" + rightInfo.getUnit() : ""));
					monthSalesCount.setText("月销" + rightInfo.getMonthSalesCount());
					productInfo.setText(rightInfo.getProductInfo());
					YHImageLoadUtil.loadImage(rightInfo.getPicUrl(), productPic);
					// Views are cleared first so a reload does not duplicate images. Blank URLs
					// among the seven are skipped.
					ll_pics.removeAllViews();
					String[] pics = { rightInfo.getPicUrl1(), rightInfo.getPicUrl2(), rightInfo.getInfoPicUrl1(), rightInfo.getInfoPicUrl2(),
							rightInfo.getInfoPicUrl3(), rightInfo.getInfoPicUrl4(), rightInfo.getInfoPicUrl5() };
					for (String pic : pics) {
						if (ContextUtil.getStringBoolean(pic)) {
							ImageView iv = new ImageView(context);
							iv.setAdjustViewBounds(true);
							ll_pics.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							YHImageLoadUtil.loadImage(pic, iv);
						}
					}
					int count = 0;
					// The total comes from the first statistics entry, or 0 when that list is
					// empty.
					if (rightInfo.getCommentStatistics().size() > 0) {
						count = rightInfo.getCommentStatistics().get(0).getAllCount();
					}
					tocomment.setText("查看全部评价(" + count + ")");
					if (count > 0) {
						// mapParam is reused with limit 2 and offset 0, so postComment fetches the
						// first two comments.
						mapParam.clear();
						mapParam.put("productId", productId);
						mapParam.put("limit", "2");
						mapParam.put("offset", "0");
						postComment();
					}
				} catch (Exception e) {
					// A parse error or a null field partway through leaves the views filled up to
					// that point.
					e.printStackTrace();
				}
			}
		});
	}

	/** 评价预览（前两条） */
	public void postComment() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/like/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					YhStoreDesActBaen baen = YHResponse.getResult(context, response, YhStoreDesActBaen.class);
					if (!baen.isSuccess()) {
						baen.toastShow(context, "操作失败");
						return;
					}
					// Cleared before adding rows so repeated loads do not stack previews. A null
					// rows list leaves the section empty.
					ll_comment.removeAllViews();
					List<YhStoreDesActBaen.YhStoreDesActInfo> rows = baen.getRows();
					for (int i = 0; rows != null && i < rows.size(); i++) {
						YhStoreDesActBaen.YhStoreDesActInfo info = rows.get(i);
						View v = View.inflate(context, R.layout.activity_index_yhstore_des_item, null);
						// The avatar URL is the response's shared prefix joined with each row's
						// icon path.
						YHImageLoadUtil.loadImage(baen.getUserIconURLPrefix() + info.getIcon(), (ImageView) v.findViewById(R.id.img_photo));
						((TextView) v.findViewById(R.id.tv_name)).setText(info.getNickname());
						((TextView) v.findViewById(R.id.tv_introduce)).setText(info.getCommentInfo());
						((TextView) v.findViewById(R.id.tv_date)).setText(info.getCreateTime());
						((TextView) v.findViewById(R.id.tv_effect)).setText(info.getProductName());
						ll_comment.addView(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
