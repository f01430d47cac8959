/*
 * Binds a list of merchant records to reusable list rows. Each row shows the name, prices,
 * delivery time, open state, the first promotion and a five-star rating. Each getView call also
 * posts the row's shop id to a star-score query. When the asynchronous response reports a score
 * that differs from the stored one, the matching records are updated and the list is redrawn. The
 * mapParam map and the shopStar field are shared by all rows, so each bind overwrites them before
 * use.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.QueryStarScoreInfo;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainAdt extends MerchantBase {
	
	/**
	 * Backing records, held by reference. getCount and getItem index straight into this list, so
	 * it must be non-null and positions must fall within its size.
	 */
	List<MerchantMainInfo> mainInfos;
	
	public MerchantMainAdt(Context context, List<MerchantMainInfo> mainInfos) {
		super(context);
		this.mainInfos = mainInfos;
	}

	@Override
	public int getCount() {
		return mainInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mainInfos.get(position);
	}
	
	/**
	 * Replaces only the list reference; callers need to call notifyDataSetChanged afterwards for
	 * the rows to show the new data.
	 */
	public void setMainInfos(List<MerchantMainInfo> mInfos)
	{
		this.mainInfos = mInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every bind, including rebinds caused by the star callback, writes this row's shop id
		// into the shared map and fires a new star query.
		MerchantMainInfo mainInfo = (MerchantMainInfo)getItem(position);
		mapParam.put("shopId",mainInfo.getShopId());//商家星级信息
		postQueryStarScore(mapParam);
		ViewHolder viewHolder = null;

		// Views are inflated and looked up once per row view and stored as its tag; recycled views
		// skip straight to reusing that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_merchant_main_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logoPic = (ImageView) convertView.findViewById(R.id.logoPic);
			viewHolder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			viewHolder.orderCount = (TextView) convertView.findViewById(R.id.orderCount);
			viewHolder.startingPrice = (TextView) convertView.findViewById(R.id.startingPrice);
			viewHolder.deliveryAmt = (TextView) convertView.findViewById(R.id.deliveryAmt);
			viewHolder.deliveryTime = (TextView) convertView.findViewById(R.id.deliveryTime);

			viewHolder.actives = (LinearLayout) convertView.findViewById(R.id.actives);
			viewHolder.activesImg = (ImageView) convertView.findViewById(R.id.activesImg);
            viewHolder.ll_orderCount = (LinearLayout) convertView.findViewById(R.id.ll_orderCount);
			viewHolder.img1 =(ImageView)convertView.findViewById(R.id.merchantStart01);
			viewHolder.img2 =(ImageView)convertView.findViewById(R.id.merchantStart02);
			viewHolder.img3 =(ImageView)convertView.findViewById(R.id.merchantStart03);
			viewHolder.img4 =(ImageView)convertView.findViewById(R.id.merchantStart04);
			viewHolder.img5 =(ImageView)convertView.findViewById(R.id.merchantStart05);
			// Keeps the star images' layout backgrounds so a recycled row can be reset to them
			// before a new rating is drawn.
			viewHolder.starBg = new Drawable[]{viewHolder.img1.getBackground(), viewHolder.img2.getBackground(),
					viewHolder.img3.getBackground(), viewHolder.img4.getBackground(), viewHolder.img5.getBackground()};

			viewHolder.activesContent = (TextView) convertView.findViewById(R.id.activesContent);
			viewHolder.orderStat = (TextView) convertView.findViewById(R.id.orderStat);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// Each text field falls back to a blank or zero display when the ContextUtil check
			// fails, so a recycled row never keeps the previous shop's value.
			if(ContextUtil.getStringBoolean(mainInfo.getShopName()))
			{
				viewHolder.shopName.setText(mainInfo.getShopName());
			}else {
				viewHolder.shopName.setText("");
			}

			if (ContextUtil.getStringBoolean(mainInfo.getStartingPrice())) {
				viewHolder.startingPrice.setText("￥"+mainInfo.getStartingPrice());
			}else {
				viewHolder.startingPrice.setText("￥0.00");
			}

			if (ContextUtil.getStringBoolean(mainInfo.getDeliveryAmt())) {
				viewHolder.deliveryAmt.setText("￥"+mainInfo.getDeliveryAmt());
			}else {
				viewHolder.deliveryAmt.setText("￥0.00");
			}
			if(ContextUtil.getStringBoolean(mainInfo.getDeliveryTime()))
			{
				viewHolder.deliveryTime.setText(mainInfo.getDeliveryTime()+"分钟");
			}else {
				viewHolder.deliveryTime.setText("0"+"分钟");
			}

            // Open status "1" shows the monthly order count; any other value, null included, hides
            // it and shows orderStat instead.
            if("1".equals(mainInfo.getOpenStatus())){
                viewHolder.orderStat.setVisibility(View.GONE);
                viewHolder.ll_orderCount.setVisibility(View.VISIBLE);
            }else{
                viewHolder.orderStat.setVisibility(View.VISIBLE);
                viewHolder.ll_orderCount.setVisibility(View.GONE);
            }
			if(ContextUtil.getStringBoolean(mainInfo.getOrderCount()))
			{
				viewHolder.orderCount.setText("月售"+mainInfo.getOrderCount()+"单");
			}else {
				viewHolder.orderCount.setText("");
			}
			
			//加载logo图片
			YHImageLoadUtil.loadImage(mainInfo.getLogoPic(), viewHolder.logoPic);


			// Only the first promotion is shown. Category ids 1, 2 and 3 pick its icon, and other
			// ids leave the icon as it was.
			List<MerchantMainInfo.Actives> listActive = mainInfo.getActives();
			if(listActive != null && listActive.size()>0)
			{
				viewHolder.actives.setVisibility(View.VISIBLE);
				MerchantMainInfo.Actives object = listActive.get(0);
				viewHolder.activesContent.setText(object.getActiveName());
				int catego = object.getCategoId();
				switch(catego){
					case 1:
						viewHolder.activesImg.setImageResource(R.drawable.merchant_mermain_lessen);
						break;
					case 2:
						viewHolder.activesImg.setImageResource(R.drawable.merchant_mermain_folder);
						break;
					case 3:
						viewHolder.activesImg.setImageResource(R.drawable.merchant_mermain_free);
						break;
					default:
						break;
				}
			}
			else
			{
				viewHolder.actives.setVisibility(View.GONE);
			}
			
			// A missing star value is stored back as "0", so the parse below succeeds and no star
			// gets highlighted.
			if(!ContextUtil.getStringBoolean(mainInfo.getShopStar()))
			{
				mainInfo.setShopStar("0");
			}
			
			shopStar = Double.parseDouble(mainInfo.getShopStar());
			ImageView[] stars = {viewHolder.img1, viewHolder.img2, viewHolder.img3, viewHolder.img4, viewHolder.img5};
			// Restores each star's original background first, because the branches below only set
			// the stars they fill.
			for (int i = 0; i < stars.length; i++) {
				stars[i].setBackgroundDrawable(viewHolder.starBg[i]);
			}

			// Stars below the whole part are full, and a fractional remainder adds one partial
			// star. For 3.5, stars one to three are full, four is partial and five keeps its
			// original background. Any nonzero value outside the open range (0, 5), such as 5 or
			// 7, fills all five.
			if (shopStar!=0){
				if (shopStar>0&&shopStar<1){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startless);
				}
				else if (shopStar==1){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
				}
				else if (shopStar>1&&shopStar<2){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startless);
				}
				else if (shopStar==2){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
				}
				else if (shopStar>2&&shopStar<3){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startless);
				}
				else if (shopStar==3){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startall);
				}
				else if (shopStar>3&&shopStar<4){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img4.setBackgroundResource(R.drawable.merchant_startless);
				}
				else if (shopStar==4){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img4.setBackgroundResource(R.drawable.merchant_startall);
				}
				else if (shopStar>4&&shopStar<5){
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img4.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img5.setBackgroundResource(R.drawable.merchant_startless);
				}
				else{
					viewHolder.img1.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img2.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img3.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img4.setBackgroundResource(R.drawable.merchant_startall);
					viewHolder.img5.setBackgroundResource(R.drawable.merchant_startall);
				}

			}

		} catch (Exception e) {
			// Any failure while binding is only printed, and the partly filled row is still
			// returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Caches a row's views so rebinding avoids repeated findViewById calls; starBg lines up by
	 * index with img1 to img5.
	 */
	class ViewHolder
	{
		ImageView logoPic;

		TextView shopName;

		TextView orderCount;

		TextView startingPrice;

		TextView deliveryAmt;

		TextView deliveryTime;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
		Drawable[] starBg;

		LinearLayout actives;
		ImageView activesImg;
		TextView activesContent;


		TextView orderStat;
		LinearLayout ll_orderCount;
	}
	//星级评分
	protected ConcurrentHashMap<String,String> mapParam = new ConcurrentHashMap<String,String>();

	private double shopStar;
	/**
	 * Sends the map as the POST body. The shop id is read before the asynchronous call because
	 * later binds overwrite the shared map.
	 */
	public void postQueryStarScore(ConcurrentHashMap<String,String> mapParam){
		final String shopId = mapParam.get("shopId");
		String url = "https://api.example/guantong/shop/query_star_score.htm";
		YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
			}

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					QueryStarScoreInfo queryStarScoreInfo = YHResponse.getResult(context, response, QueryStarScoreInfo.class);
					if (queryStarScoreInfo.isSuccess()) {
						QueryStarScoreInfo info = queryStarScoreInfo.getData();
						// getView reparses the row's own value before drawing, so this field holds
						// the response value only until the next bind.
						shopStar = Double.valueOf(info.getShopStar());
						// 记到这家店的那一行，星级变了再重画
						for (MerchantMainInfo mainInfo : mainInfos) {
							// Once the stored value matches the response, the rebind triggered by
							// notifyDataSetChanged issues another query whose answer no longer
							// differs, so redraws stop unless the score keeps changing.
							if (shopId.equals(mainInfo.getShopId()) && !info.getShopStar().equals(mainInfo.getShopStar())) {
								mainInfo.setShopStar(info.getShopStar());
								notifyDataSetChanged();
							}
						}
					} else {
						// A failed result shows a toast, while network errors reach the empty
						// onError and are dropped.
						queryStarScoreInfo.toastShow(context, "操作失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter() {
			}
		});
	}
}
