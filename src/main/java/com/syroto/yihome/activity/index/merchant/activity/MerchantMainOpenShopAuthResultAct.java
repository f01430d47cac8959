/*
 * Displays a static result screen titled "我要开店" with a back action after a successful
 * certification post; it sets up no views or data of its own.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;

public class MerchantMainOpenShopAuthResultAct extends BaseActivity {

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop_authentication_result);
		getTitleBar().setTitleText("我要开店");
		setToBack();
	}

	@Override
	protected void initView() {

	}


	@Override
	protected void setViewOper() {

	}


	@Override
	protected void setOtherOper() {

	}
}
