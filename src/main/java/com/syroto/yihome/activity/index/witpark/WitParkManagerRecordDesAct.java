/*
 * Shows one in-progress parking record handed over by the record list through YHAppConfig.hashMap
 * under "recordInfo". It displays the park name, plate, fee so far, entry time and elapsed
 * duration. Every field is filled inside one try block whose catch is empty, so a failure partway
 * through leaves the remaining views as the layout defines them.
 */
package com.syroto.yihome.activity.index.witpark;

import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerRecordInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.YHAppConfig;
import com.solbelor.util.DateUtil;

/**
 * 车辆停车详情(停车中)
 */
public class WitParkManagerRecordDesAct extends BaseActivity {

	private WitParkManagerRecordInfo recordInfo;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_record_des);
		getTitleBar().setTitleText("停车费详情");
		setToBack();
		// If nothing is stored under the key, recordInfo is null and the first getter in initView
		// throws into the empty catch.
		recordInfo = (WitParkManagerRecordInfo) YHAppConfig.hashMap
				.get("recordInfo");
	}

	@Override
	protected void initView() {
		TextView parkName = (TextView) findViewById(R.id.parkName);
		TextView carNum = (TextView) findViewById(R.id.carNum);
		TextView wholeMoney = (TextView) findViewById(R.id.wholeMoney);
		TextView inTime = (TextView) findViewById(R.id.inTime);
		TextView stopTime = (TextView) findViewById(R.id.stopTime);

		try {
			parkName.setText(recordInfo.getParkName());
			carNum.setText(recordInfo.getCarNum());

			String money = recordInfo.getWholeMoney();
			// A null, empty or literal "null" fee is shown as "0元".
			if (money == null || "".equals(money) || "null".equals(money)) {
				money = "0";
			}
			wholeMoney.setText(money + "元");
			inTime.setText(DateUtil.getStringByFormat(recordInfo.getInTime(),
					"yyyy-MM-dd HH:mm:ss"));

			// Elapsed time is currTime minus createTime in milliseconds, floored to whole minutes.
			// For example, 93,780,000 ms gives 1563 minutes, which is 26 hours and 3 minutes,
			// shown as 1天2小时3分钟.
			long times = (recordInfo.getCurrTime() - recordInfo
					.getCreateTime()) / (60 * 1000);
			long hours = times / 60;
			long minutes = times % 60;
			long days = hours / 24;
			hours = hours % 24;
			// The day part appears only once the duration reaches 24 hours.
			if (days > 0) {
				stopTime.setText(days + "天" + hours + "小时" + minutes + "分钟");
			} else {
				stopTime.setText(hours + "小时" + minutes + "分钟");
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {

	}

}
