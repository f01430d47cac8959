/*
 * Builds a banner slideshow for a ViewPager from an IndexFragmentBean's rows, with one full-size
 * ImageView per page. Each image is loaded from the bean's file prefix joined to the row's picture
 * path. Tapping a page branches on the row's categoId: 1 opens a web page, 2 offers a phone call
 * in a dialog, 3 opens a product and 4 opens a shop. Some ids are passed through the shared
 * YHAppConfig.hashMap rather than Intent extras.
 */
package com.syroto.yihome.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.bean.IndexFragmentBean;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;

import org.json.JSONObject;

public class SlidePagerAdapter extends PagerAdapter {

	private IndexFragmentBean adList;
	private Activity context;
	
	/**
	 * Holds the most recently built call dialog so its button listeners can dismiss it.
	 */
	private AlertDialog isExit;

	public SlidePagerAdapter(Activity context, IndexFragmentBean slideItems) {
		this.context = context;
		this.adList = slideItems;
	}

	@Override
	public int getCount() {
		// The count follows the row list's size at the time of the call, so the bean and its rows
		// must be non-null.
		return adList.getRows().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the ImageView itself, so the pager matches views by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setAdjustViewBounds(true);
		// FIT_XY stretches the banner to fill the page whatever its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		// For example, prefix "P/" and pic "x.png" load "P/x.png".
		YHImageLoadUtil.loadImage(adList.getFileURLPrefix()
				+ adList.getRows().get(position).getPic(), image);
		// The adapter must add the view here and remove it in destroyItem; the pager does neither.
		container.addView(image);
		
		// Rows with categoId 0 get no listener, so tapping them does nothing.
		if (adList.getRows().get(position) != null && adList.getRows().get(position).getCategoId() != 0) {
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A bad or missing JSON key throws here and is only printed, so the tap
					// launches nothing.
					try {
						// Appending "" turns a null parameter into the text "null".
						String customParam = adList.getRows().get(position).getCustomParam()+"";
						switch (adList.getRows().get(position).getCategoId()) {
						case 1:
							Intent myWeb = new Intent(context,
									MyWebViewActivity.class);
							myWeb.putExtra("url", adList.getRows().get(position).getUrl());
							myWeb.putExtra("title", "益通百通");
							context.startActivity(myWeb);
							break;
						case 2:
							// Type 2 expects JSON whose "value" is the number to call; show()
							// comes before setContentView because the dialog installs its own
							// layout when first shown.
							if(ContextUtil.getStringBoolean(customParam)) {
								JSONObject js = new JSONObject(customParam);
								final String value = js.getString("value");
								isExit = new AlertDialog.Builder(context).create();
								isExit.show();
								Window window = isExit.getWindow();
								window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
								TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
								TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
								TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);//标题
								TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);//内容
								mall_dialog_bt.setText("是否呼叫");
								mall_dialog_nr.setText(value);
								mall_dialog_qd.setText("呼叫");
								mall_dialog_qx.setText("取消");
								mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// ACTION_CALL dials at once and needs the CALL_PHONE
										// permission.
										Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+value));
										context.startActivity(call);
										isExit.dismiss();
									}
								});
								mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										isExit.dismiss();
									}
								});
							}
							break;
						case 3:
							// Type 3 needs productId and shopId keys; the map is cleared first so
							// no entries from an earlier tap remain.
							if(ContextUtil.getStringBoolean(customParam)) {
								JSONObject js = new JSONObject(customParam);
								Intent store = new Intent(context,
									YhStoreDesAct.class);
								YHAppConfig.hashMap.clear();
								YHAppConfig.hashMap.put("productId", js.getString("productId"));
								YHAppConfig.hashMap.put("shopId", js.getString("shopId"));
								context.startActivity(store);
							}
							break;
						case 4:
							if(ContextUtil.getStringBoolean(customParam)) {
								JSONObject js = new JSONObject(customParam);
								Intent store;
								// Unlike type 3, the map is not cleared, so earlier entries stay.
								YHAppConfig.hashMap.put("shopId", js.getString("value"));
								/**
								 * 判断是商户还是社区店
								 */
								if (YHCommonUrl.SHOPID.equals(js.getString("value"))) {
									// Only an id equal to YHCommonUrl.SHOPID opens YhStoreAct;
									// every other id opens MerchantMainShopAct.
									store = new Intent(context,YhStoreAct.class);
								} else {
									store = new Intent(context,MerchantMainShopAct.class);
								}
								context.startActivity(store);
							}
							break;
						// Any other category value is ignored.
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView returned by instantiateItem for this position.
		container.removeView((View) object);
	}

}
