/*
 * First-level type picker. It requests top-level types with parentTypeId "0". Tapping a row stores
 * it as info and requests that row's children with the same map, so the base class either lists
 * the subtypes or, when there are none, broadcasts the tapped type and closes.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainOpenShopAddStyleInfo;

public class MerchantMainOpenShopAddStyleFirstAct extends MerchantMainOpenShopAddStyleBaseAct {
	
	@Override
	protected void setLayoutAndInit() {
		super.setLayoutAndInit();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mapParam.put("parentTypeId", "0");
		postAddStyle(mapParam);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		//点击第一个列表，默认进入二级类目
		info = (MerchantMainOpenShopAddStyleInfo) parent.getAdapter().getItem(position);
		mapParam.put("parentTypeId", info.getTypeId()+"");
		postAddStyle(mapParam);
	}
	
}
