/*
 * Shows the details of one parking lot that an earlier screen placed in YHAppConfig.hashMap under
 * "witParkInfo", and offers navigation to it or a map view of that lot alone. The item is read in
 * setLayoutAndInit, before initView fills the text fields from it.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.baidu.util.BNUtil;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppComVar;
import com.syroto.yihome.global.YHAppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面
 */
public class WitParkDesAct extends  BaseActivity{

	private WitParkInfo witParkInfo;
	private List<WitParkInfo> witParkInfos;
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_des);
		getTitleBar().setTitleText("停车场详情");
        setToBack();
		// Shows whatever was stored last under this key; nothing here removes it from the shared
		// map.
		witParkInfo=(WitParkInfo) YHAppConfig.getInstance().hashMap.get("witParkInfo");
	}

	@Override
	protected void initView() {
		findViewById(R.id.tonav).setOnClickListener(this);
		// An exception from any getter, or a missing item, ends the filling early and leaves the
		// later fields empty, with no message.
		try {
			TextView name=(TextView) findViewById(R.id.witpark_name);
			TextView type=(TextView) findViewById(R.id.witpark_type);
			TextView totalnum=(TextView) findViewById(R.id.witpark_totalnum);
			TextView emptynum=(TextView) findViewById(R.id.witpark_emptynum);
			TextView worktime=(TextView) findViewById(R.id.witpark_worktime);
			TextView sitetype=(TextView) findViewById(R.id.witpark_sitetype);
			TextView addr=(TextView) findViewById(R.id.witpark_addr);
			ImageView map=(ImageView) findViewById(R.id.witpark_des_map);
			map.setOnClickListener(this);
			findViewById(R.id.witpark_des_map_tv).setOnClickListener(this);
			name.setText(witParkInfo.getName());
			type.setText(witParkInfo.getPriceIntroduction());
			totalnum.setText(witParkInfo.getTotalNum());
			emptynum.setText(witParkInfo.getFreeNum());
			worktime.setText(witParkInfo.getWorkTime());
			// Type "1" gives the indoor text; any other value, including null, gives the open-air
			// text.
			if("1".equals(witParkInfo.getType())){
				sitetype.setText("本停车场为室内停车场");
			}else{
				sitetype.setText("本停车场为露天停车场");
			}
			addr.setText(witParkInfo.getAddress());
		} catch (Exception e) {
		}
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//导航
		case R.id.tonav:
			// Same sequence as WitParkAct.witparkToNav: this activity becomes the only BNUtil list
			// entry, navigation is initialised only if initDirs succeeds, and the item's
			// coordinate strings must parse as doubles.
			BNUtil.activityList.clear();
			BNUtil.activityList.add(this);
			BNUtil bnUtil = new BNUtil(BNUtil.activityList,AppComVar.globaLocation,context,WitParkDesAct.this);
			if(bnUtil.initDirs()){
			        bnUtil.initNavi();
			    }
			    BDLocation sBdLocation = BNUtil.getBDLocationInCoorType(AppComVar.globaLocation);
			    BDLocation eBdLocation = BNUtil.getBDLocationInCoorType(Double.parseDouble(witParkInfo.getLongitude()),Double.parseDouble(witParkInfo.getLatitude()),witParkInfo.getAddress());
			    bnUtil.witparkToNav(sBdLocation,eBdLocation);
			break;
		case R.id.witpark_des_map_tv:
		case R.id.witpark_des_map:
			// Wraps the single item in a new list so the map screen, which reads "witParkInfos",
			// receives only this lot; isDes and isSearchLocation are passed as true, and isZh as
			// false.
			witParkInfos=new ArrayList<WitParkInfo>();
			witParkInfos.add(witParkInfo);
			YHAppConfig.hashMap.put("witParkInfos", witParkInfos);
			Intent intent = new Intent(context , WitParkMapAct.class);
			intent.putExtra("isZh", false);
			intent.putExtra("isDes", true);
			intent.putExtra("isSearchLocation", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
