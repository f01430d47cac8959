/*
 * Renews a parking monthly card. The card being renewed is read from the shared
 * YHAppConfig.hashMap under "monthInfo", and its end date becomes the renewal start. The park's
 * card plans are fetched and shown as up to four options, and choosing one fixes parkCardId and
 * previews the new end date and amount. Submitting runs a chain of asynchronous calls: check that
 * the user has a pay password, ask for it in a popup, then post the renewal. The shared mapParam
 * field is cleared before each request is built, and on success WitParkManagerMonthAct is finished
 * and started again before this page closes.
 */
package com.syroto.yihome.activity.index.witpark;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthNewInfo;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.PayPasswordUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车场月卡续费页面
 */
public class WitParkManagerMonthReNewAct extends BaseActivity {

	private TextView tx_parkid,tx_carid,tx_starttime,tx_endtime,tx_money,tx_sub;
	private LinearLayout yue,ji,ban,nian;
	private RadioButton monthnew01,monthnew02,monthnew03,monthnew04;
	/**
	 * Card being renewed; initView takes the start date, park, plate and ids shown on this page
	 * from it.
	 */
	private WitParkManagerMonthInfo monthInfo;
	/**
	 * Plans from the last query, one slot per type code: 1 pairs with monthnew01 and 1 month, 2
	 * with monthnew02 and 3, 3 with monthnew03 and 6, 4 with monthnew04 and 12. A later row of the
	 * same type replaces an earlier one.
	 */
	private WitParkManagerMonthNewInfo info01,info02,info03,info04;
	private List<WitParkManagerMonthNewInfo> rows;
	/**
	 * parkCardId stays null until an option is picked, and submitting is refused while it is
	 * empty; numId is sent as userCarId.
	 */
	private String numName,numId,parkId,parkName,parkCardId;
	/**
	 * date holds the current end date and is never moved; calendar is reset to it before each
	 * preview so that months are not added on top of an earlier choice.
	 */
	private Calendar calendar;
	private Date date;
	private SimpleDateFormat format;
	private String id ;
	/**
	 * Cleared only when the plan query reports a total of zero or less, after which submitting
	 * shows a toast instead of starting payment.
	 */
	private boolean isHave=true;
	/** 初始化title **/
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_monthrenew);
		getTitleBar().setTitleText("续费");
		setToBack();
		// Read before initView, which takes every displayed value from it.
		monthInfo = (WitParkManagerMonthInfo) YHAppConfig.hashMap.get("monthInfo");
	}

	/** 初始化控件 **/
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initView() {
		tx_parkid=(TextView) findViewById(R.id.tx_parkid);
		tx_carid=(TextView) findViewById(R.id.tx_carid);
		tx_starttime=(TextView) findViewById(R.id.tx_stasttime);
		tx_endtime=(TextView) findViewById(R.id.tx_endtime);
		tx_money=(TextView) findViewById(R.id.tx_money);
		tx_sub=(TextView) findViewById(R.id.tx_sub);
		tx_sub.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The current end date, parsed as yyyy-MM-dd, is both the renewal start and the base
			// for the end-date preview.
			date=format.parse(monthInfo.getEndDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar=Calendar.getInstance();
		calendar.setTime(date);
		// The reformatted parse result is shown rather than the raw string, and this text is later
		// sent as startDate.
		String startTime=format.format(date);
		tx_starttime.setText(startTime+"");
		tx_parkid.setText(monthInfo.getParkName());
		tx_carid.setText(monthInfo.getCarNum());
		parkId=monthInfo.getParkId();
		id=monthInfo.getId();
		numId=monthInfo.getCarId();
	}

	@Override
	protected void setViewOper() {
		yue=(LinearLayout) findViewById(R.id.ll_yue);
		ji=(LinearLayout) findViewById(R.id.ll_ji);
		ban=(LinearLayout) findViewById(R.id.ll_ban);
		nian=(LinearLayout) findViewById(R.id.ll_nian);
		// 卡类型在查询到对应包月卡后才显示
		yue.setVisibility(View.GONE);
		ji.setVisibility(View.GONE);
		ban.setVisibility(View.GONE);
		nian.setVisibility(View.GONE);
		monthnew01=(RadioButton) findViewById(R.id.monthnew01);
		monthnew02=(RadioButton) findViewById(R.id.monthnew02);
		monthnew03=(RadioButton) findViewById(R.id.monthnew03);
		monthnew04=(RadioButton) findViewById(R.id.monthnew04);
		monthnew01.setOnClickListener(this);
		monthnew02.setOnClickListener(this);
		monthnew03.setOnClickListener(this);
		monthnew04.setOnClickListener(this);
	}
	//onClick
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// For tx_sub the checks run in order and stop at the first failure: park, car, plan
		// availability, chosen plan; only then is the pay-password query sent.
		switch (v.getId()) {
		case R.id.tx_sub:
			if(TextUtils.isEmpty(parkId)){
				YHToastUtil.YIHOMEToast(context, "请先选择停车场");
				break;
			} else if(TextUtils.isEmpty(numId)){
				YHToastUtil.YIHOMEToast(context, "请先选择车牌号");
				break;
			} else if(!isHave){
				YHToastUtil.YIHOMEToast(context, "该停车场暂时没有包月卡");
				break;
			} else if(TextUtils.isEmpty(parkCardId)){
				YHToastUtil.YIHOMEToast(context, "请先选择包月卡");
				break;
			}
			postIsHavePwd(mapParamNo);
			break;
		case R.id.ll_parkid://停车场
			startAct(WitParkManagerMonthNewParkAct.class);
			break;
		case R.id.ll_carid://车牌号
			startAct(WitParkManagerMonthNewCarnumAct.class);
			break;
		case R.id.monthnew01:
			// The four buttons are unchecked by hand so that only one stays selected; each passes
			// its plan slot and month count to dealSetTest.
			monthnew01.setChecked(true);
			monthnew02.setChecked(false);
			monthnew03.setChecked(false);
			monthnew04.setChecked(false);
			dealSetTest(info01,1);
			break;
		case R.id.monthnew02:
			monthnew01.setChecked(false);
			monthnew02.setChecked(true);
			monthnew03.setChecked(false);
			monthnew04.setChecked(false);
			dealSetTest(info02,3);
			break;
		case R.id.monthnew03:
			monthnew01.setChecked(false);
			monthnew02.setChecked(false);
			monthnew03.setChecked(true);
			monthnew04.setChecked(false);
			dealSetTest(info03,6);
			break;
		case R.id.monthnew04:
			monthnew01.setChecked(false);
			monthnew02.setChecked(false);
			monthnew03.setChecked(false);
			monthnew04.setChecked(true);
			dealSetTest(info04,12);
			break;
		default:
			break;
		}
	}

	/**
	 * Records the chosen plan id, then previews the end as the current end plus month months.
	 * Calendar is lenient, so month index 10 plus 3 gives 13, which rolls over to index 1 of the
	 * next year. info is one of the slots filled by postParkCard.
	 */
	private void dealSetTest(WitParkManagerMonthNewInfo info,int month) {
		parkCardId=info.getId();
		calendar.setTime(date);
		calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)+month);
		tx_endtime.setText(format.format(calendar.getTime()));
		tx_money.setText(info.getAmount());
	}

	@Override
	protected void setOtherOper() {
		// Queries the plans for the park taken from monthInfo; the answer fills the options and
		// preselects one.
		mapParam.clear();
		mapParam.put("parkId",parkId);
		postParkCard(mapParam);
	}

	/**
	 * Last step of submitting, run when the user confirms the popup: only the MD5 of the entered
	 * password is sent, and startDate is the displayed start text, which is the old end date.
	 */
	PayPasswordUtil.OnPayListener sureClickListener= new PayPasswordUtil.OnPayListener() {
		@Override
		public void onSurePay(String payPwd) {
			mapParam.clear();
			mapParam.put("userCarId",numId);
			mapParam.put("parkCardId",parkCardId);
			mapParam.put("payPassword",MD5Util.getMd5Value(payPwd));
			mapParam.put("startDate",tx_starttime.getText().toString());
			postParkCarAdd(mapParam);
		}
		@Override
		public void onCancelPay() {

		}
	};

	/**
	 * First step of submitting: asks whether the user has a pay password. If so, the password
	 * popup opens with sureClickListener; if not, a toast asks the user to set one and
	 * PersonalPaymentMMAct opens. Parse errors are only printed.
	 */
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/is_has_pay_password.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					IsHavePwdInfo isHavePwdInfo=YHResponse.getResult(context, response, IsHavePwdInfo.class);
					if(isHavePwdInfo.isSuccess()){
						if(isHavePwdInfo.getData().isHasPayPassword()){
							PayPasswordUtil.popPayMoney(context, sureClickListener);
						} else{
							YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
							startAct(PersonalPaymentMMAct.class);
						}
					}else{
						isHavePwdInfo.toastShow(context, "操作失败");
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
			}
		});
	}

	/**
	 * Sends the renewal. On success the server message is toasted, any open WitParkManagerMonthAct
	 * is finished and a new one started, then this page closes; on failure only a toast is shown.
	 */
	public void postParkCarAdd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/park/card/renewal.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo baseInfo=YHResponse.getResult(context, response, BaseInfo.class);
					if(baseInfo.isSuccess()){
						baseInfo.toastShowUpdate(context, "办卡成功");
						ActManager.getAppManager().finishActivity(WitParkManagerMonthAct.class);//关闭页面
						startAct(WitParkManagerMonthAct.class);
						closeAct();
					}else{
						baseInfo.toastShow(context, "操作失败");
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
			}
		});
	}

	/**
	 * Loads the park's plans. A total of zero or less clears isHave. Otherwise each row's type
	 * shows its option and fills its slot, and the first row's type is also clicked so it is
	 * preselected, which sets parkCardId, the end-date preview and the amount.
	 */
	public void postParkCard(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/park/card/query_list.htm", mapParam, new YHResultCallback<String>(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					WitParkManagerMonthNewInfo baseInfo=YHResponse.getResult(context, response, WitParkManagerMonthNewInfo.class);
					if(baseInfo.isSuccess()){
						if(baseInfo.getTotal()<=0){
							isHave=false;
							YHToastUtil.YIHOMEToast(context, "该停车场暂时没有包月卡");
						}else{
							rows = baseInfo.getRows();
							for(int i=0;i<rows.size();i++){
								WitParkManagerMonthNewInfo infoTemp = rows.get(i);
								// Only the first row is preselected; performClick goes through
								// onClick, so its slot is assigned just before. A first row with a
								// type outside 1 to 4 leaves nothing selected.
								if(i==0){
									if("1".equals(infoTemp.getType())){
										info01 = infoTemp;
										monthnew01.performClick();
									} else if("2".equals(infoTemp.getType())){
										info02 = infoTemp;
										monthnew02.performClick();
									} else if("3".equals(infoTemp.getType())){
										info03 = infoTemp;
										monthnew03.performClick();
									} else if("4".equals(infoTemp.getType())){
										info04 = infoTemp;
										monthnew04.performClick();
									}
								}
								// Types outside 1 to 4 are skipped, so their options stay hidden.
								if("1".equals(infoTemp.getType())){
									yue.setVisibility(View.VISIBLE);
									info01 = infoTemp;
								} else if("2".equals(infoTemp.getType())){
									ji.setVisibility(View.VISIBLE);
									info02 = infoTemp;
								} else if("3".equals(infoTemp.getType())){
									ban.setVisibility(View.VISIBLE);
									info03 = infoTemp;
								} else if("4".equals(infoTemp.getType())){
									nian.setVisibility(View.VISIBLE);
									info04 = infoTemp;
								}
							}
						}

					}else{
						baseInfo.toastShow(context, "操作失败");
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
			}
		});
	}

}
