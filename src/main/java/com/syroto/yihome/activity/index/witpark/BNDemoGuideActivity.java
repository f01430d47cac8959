/*
 * Placeholder screen shown during route guidance, with only a layout and title. It adds itself to
 * BNUtil.activityList when set up and removes itself in onDestroy. This keeps the list limited to
 * instances that are still alive.
 */
package com.syroto.yihome.activity.index.witpark;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.BNUtil;
import com.syroto.yihome.base.BaseActivity;

/**
 * 导航界面：算路成功后由 BNUtil 打开（extra "routePlanNode"）。
 * 导航画面由百度导航引擎提供，本界面只占位并登记到 BNUtil.activityList，避免重复打开。
 */
public class BNDemoGuideActivity extends BaseActivity {

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_navi_guide);
		getTitleBar().setTitleText("导航");
		setToBack();
		// Registered during layout setup, before any view work; the matching remove is in
		// onDestroy.
		BNUtil.activityList.add(this);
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

	@Override
	protected void onDestroy() {
		BNUtil.activityList.remove(this);
		super.onDestroy();
	}
}
