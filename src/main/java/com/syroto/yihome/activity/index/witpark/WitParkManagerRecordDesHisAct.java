/*
 * Shows one completed parking record taken from YHAppConfig.hashMap under "recordInfo", as stored
 * by the record list. It displays the fee, the amount actually paid, entry and exit times, the
 * duration from entry to exit and a payment-method badge. Everything runs inside one try block, so
 * a failure leaves the later views as the layout defines them.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerRecordInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.YHAppConfig;
import com.solbelor.util.DateUtil;

/**
 * 车辆停车详情(已完成)
 */
public class WitParkManagerRecordDesHisAct extends BaseActivity {

	private WitParkManagerRecordInfo recordInfo;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_record_deshistory);
		getTitleBar().setTitleText("停车费详情");
		setToBack();
		// If nothing is stored under the key, recordInfo is null and the first getter in initView
		// throws, so nothing is filled.
		recordInfo = (WitParkManagerRecordInfo) YHAppConfig.hashMap
				.get("recordInfo");
	}

	@Override
	protected void initView() {
		TextView parkName = (TextView) findViewById(R.id.parkName);
		TextView carNum = (TextView) findViewById(R.id.carNum);
		TextView wholeMoney = (TextView) findViewById(R.id.wholeMoney);
		TextView realpay = (TextView) findViewById(R.id.realpay);
		TextView inTime = (TextView) findViewById(R.id.inTime);
		TextView outTime = (TextView) findViewById(R.id.outTime);
		TextView times = (TextView) findViewById(R.id.times);
		// 支付方式
		ImageView img_stat = (ImageView) findViewById(R.id.img_stat);

		try {
			parkName.setText(recordInfo.getParkName());
			carNum.setText(recordInfo.getCarNum());
			wholeMoney.setText(recordInfo.getWholeMoney() + "元");
			realpay.setText(recordInfo.getRealPay() + "元");
			inTime.setText(DateUtil.getStringByFormat(recordInfo.getInTime(),
					"yyyy-MM-dd HH:mm:ss"));
			outTime.setText(DateUtil.getStringByFormat(recordInfo.getOutTime(),
					"yyyy-MM-dd HH:mm:ss"));
			// The duration is outTime minus inTime, floored to whole minutes and cast to int. For
			// example, 5,400,000 ms is 90 minutes, shown as 1小时30分钟.
			int minutes = (int) ((recordInfo.getOutTime() - recordInfo
					.getInTime()) / (1000 * 60));
			long day = minutes / 60 / 24;
			long hour = minutes / 60 % 24;// 计算小时数
			// The day part appears only from 1440 minutes upward.
			if (day > 0) {
				times.setText(day + "天" + hour + "小时" + minutes % 60 + "分钟");
			} else {
				times.setText(hour + "小时" + minutes % 60 + "分钟");
			}

			// 支付方式
			if ((Double.parseDouble(recordInfo.getOnlinePay())) > 0) {// 线上支付
				img_stat.setBackgroundResource(R.drawable.activity_wirpark_record_yihome);// 醒目符标识
				img_stat.setVisibility(View.VISIBLE);
			} else if ((Double.parseDouble(recordInfo.getCashPay())) > 0) {// 现金支付
				img_stat.setBackgroundResource(R.drawable.activity_wirpark_record_cash);// 醒目符标识
				img_stat.setVisibility(View.VISIBLE);
			} else {// 未支付
				// When neither amount is positive, the badge is hidden.
				img_stat.setVisibility(View.GONE);// 醒目符标识
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {

	}

}
