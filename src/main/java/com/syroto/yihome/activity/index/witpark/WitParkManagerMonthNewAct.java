/*
 * A form for buying a new parking card: the user picks a park and one of their cars, the park's
 * card offers fill up to four options, and submitting asks for the pay password before posting the
 * purchase. setOtherOper loads the user's cars, taking the first as the default. It also loads the
 * park list, sorts it by pinyin, picks its first entry and calls postParkCard, which clears the
 * old choice and then fills the options. Park and car changes can also arrive through the two
 * broadcast receivers, and each change of park calls postParkCard again. All requests share the
 * inherited mapParam, so each caller clears it and fills it just before posting.
 */
package com.syroto.yihome.activity.index.witpark;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.index.witpark.adapter.WitparkSortAdapter;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthNewInfo;
import com.syroto.yihome.activity.index.witpark.util.CharacterParser;
import com.syroto.yihome.activity.index.witpark.util.PinyinComparator;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.PayPasswordUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkManagerMonthNewAct extends BaseActivity {

	/* 停车场列表 */
	private WitparkSortAdapter adapter;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * The sorted list that backs adapter; it holds the same objects as brandidInfods, now with
	 * their sort letters set.
	 */
	private List<WitParkManagerCarAddBrandidInfo> SourceDateList;
	/**
	 * Starts empty so the size check in the ll_parkid click works before any park list has loaded.
	 */
	private List<WitParkManagerCarAddBrandidInfo> brandidInfods=new ArrayList<WitParkManagerCarAddBrandidInfo>();
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	
	private LinearLayout yue, ji, ban, nian;
	private RadioButton monthnew01, monthnew02, monthnew03, monthnew04;

	/**
	 * parkId and numId must both be set before submitting; parkCardId is the offer chosen by the
	 * radio buttons and is sent as the card to buy.
	 */
	private String parkCardId, parkId, numId, parkName, numName;
	/**
	 * One slot per offer type: info01 is type "1", and so on up to info04 for type "4".
	 * postParkCard resets all four to null before each park query.
	 */
	private WitParkManagerMonthNewInfo info01, info02, info03, info04;
	private List<WitParkManagerMonthNewInfo> rows;
	private TextView tx_parkid, tx_carid, tx_starttime, tx_endtime, tx_money,
			tx_sub;
	EditText payPasswory;
	/**
	 * Set once in initView. It is both the shown start date and the base from which every end date
	 * is counted.
	 */
	private Date date;
	private SimpleDateFormat format;
	private Calendar calendar;
	/**
	 * Starts true so submitting is not blocked before any card query; postParkCard sets it to
	 * false and only a non-empty result sets it back to true.
	 */
	private boolean isHave = true;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_monthnew);
		getTitleBar().setTitleText("新办卡");
		setToBack();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initView() {
		findViewById(R.id.ll_parkid).setOnClickListener(this);
		findViewById(R.id.ll_carid).setOnClickListener(this);
		tx_parkid = (TextView) findViewById(R.id.tx_parkid);
		tx_carid = (TextView) findViewById(R.id.tx_carid);
		tx_starttime = (TextView) findViewById(R.id.tx_stasttime);
		tx_endtime = (TextView) findViewById(R.id.tx_endtime);
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_sub = (TextView) findViewById(R.id.tx_sub);
		tx_sub.setOnClickListener(this);
		date = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		format = new SimpleDateFormat("yyyy-MM-dd");
		String startTime = format.format(date);
		tx_starttime.setText("" + startTime);
		
		// Both receivers must stay paired with the unregister calls in onDestroy.
		IntentFilter filterHeadPark = new IntentFilter(YHConstant.PARKMONTHNEW);
		context.registerReceiver(broadcastReceiverPark, filterHeadPark);
		IntentFilter filterHeadNum = new IntentFilter(YHConstant.CARNUMMONTHNEW);
		context.registerReceiver(broadcastReceiverNum, filterHeadNum);
		
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(broadcastReceiverPark);
		context.unregisterReceiver(broadcastReceiverNum);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The checks run in order: park, then car, then whether the park has any card. Only when
		// all pass is the pay-password check posted.
		case R.id.tx_sub:
			if(TextUtils.isEmpty(parkId)){
				YHToastUtil.YIHOMEToast(context, "请先选择停车场");
			}else if(TextUtils.isEmpty(numId)){
				YHToastUtil.YIHOMEToast(context, "请先选择车牌号");
			}else if(!isHave){
				YHToastUtil.YIHOMEToast(context, "该停车场暂时没有包月卡");
			}else {
				postIsHavePwd(mapParamNo);
			}
			break;
		case R.id.ll_parkid:
			// An empty list means no park list has loaded yet, so the list is fetched with
			// selectFirst false, and its response opens the picker itself.
			if (brandidInfods.size() == 0) {
				mapParam.clear();
				mapParam.put("isOwner", "1");
				postParkQuery(mapParam, false);
			} else {
				setParkList();
			}
			break;
		// numId otherwise changes only through broadcastReceiverNum or the default set by
		// postCarQuery.
		case R.id.ll_carid:
			startAct(WitParkManagerMonthNewCarnumAct.class);
			break;
		// The four buttons are checked and unchecked by hand, so only one is ever on. The second
		// argument of dealSetTest is how many months the offer adds: 1, 3, 6 or 12.
		case R.id.monthnew01:
			monthnew01.setChecked(true);
			monthnew02.setChecked(false);
			monthnew03.setChecked(false);
			monthnew04.setChecked(false);
			dealSetTest(info01, 1);
			break;
		case R.id.monthnew02:
			monthnew01.setChecked(false);
			monthnew02.setChecked(true);
			monthnew03.setChecked(false);
			monthnew04.setChecked(false);
			dealSetTest(info02, 3);
			break;
		case R.id.monthnew03:
			monthnew01.setChecked(false);
			monthnew02.setChecked(false);
			monthnew03.setChecked(true);
			monthnew04.setChecked(false);
			dealSetTest(info03, 6);
			break;
		case R.id.monthnew04:
			monthnew01.setChecked(false);
			monthnew02.setChecked(false);
			monthnew03.setChecked(false);
			monthnew04.setChecked(true);
			dealSetTest(info04, 12);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives a park picked elsewhere through the "id" and "name" extras, shows it and reloads
	 * that park's card offers. Any exception is swallowed, so a bad intent leaves the screen as it
	 * was.
	 */
	BroadcastReceiver broadcastReceiverPark = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				parkId = intent.getStringExtra("id");
				parkName = intent.getStringExtra("name");
				tx_parkid.setText(parkName);
				mapParam.clear();
				mapParam.put("parkId", parkId);
				postParkCard(mapParam);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Only replaces the selected car; unlike a park change it triggers no request.
	 */
	BroadcastReceiver broadcastReceiverNum = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				numId = intent.getStringExtra("id");
				numName = intent.getStringExtra("name");
				tx_carid.setText(numName);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Asks the server whether the user has a pay password. If yes, the password popup opens and
	 * sureClickListener takes over; if not, the user is sent to PersonalPaymentMMAct to set one.
	 */
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/is_has_pay_password.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
	
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							IsHavePwdInfo isHavePwdInfo = (IsHavePwdInfo) YHResponse
									.getResult(context, response,IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()) {
								if (isHavePwdInfo.getData().isHasPayPassword()) {
									PayPasswordUtil.popPayMoney(context,sureClickListener);
								} else {
									YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
									startAct(PersonalPaymentMMAct.class);
								}
							} else {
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

	// 支付密码输入监听
	PayPasswordUtil.OnPayListener sureClickListener = new PayPasswordUtil.OnPayListener() {
		
		@Override
		public void onSurePay(String password) {
			// The password is sent as its MD5 value, never as plain text. startDate is the text
			// set in initView, so it is today's date in yyyy-MM-dd form.
			mapParam.clear();
			mapParam.put("userCarId", numId);
			mapParam.put("parkCardId", parkCardId);
			mapParam.put("payPassword", MD5Util.getMd5Value(password));
			mapParam.put("startDate", tx_starttime.getText().toString());
			postParkCarAdd(mapParam);
		}

		@Override
		public void onCancelPay() {

		}
	};

	/**
	 * Makes info the chosen offer and shows its amount and its end date. The end date is start
	 * date plus month months.
	 */
	private void dealSetTest(WitParkManagerMonthNewInfo info, int month) {
		parkCardId = info.getId();
		// The calendar is reset to date before each change, so switching from 3 to 6 months gives
		// start plus 6, not start plus 9.
		calendar.setTime(date);
		// Calendar is lenient by default, so a month index past 11 rolls into the next year. For
		// example, index 10 plus 3 is 13, which becomes index 1 of the following year. A day that
		// does not exist in the target month spills into the next month.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + month);
		tx_endtime.setText(format.format(calendar.getTime()));
		tx_money.setText(info.getAmount());

	}

	@Override
	protected void setViewOper() {
		yue = (LinearLayout) findViewById(R.id.ll_yue);
		ji = (LinearLayout) findViewById(R.id.ll_ji);
		ban = (LinearLayout) findViewById(R.id.ll_ban);
		nian = (LinearLayout) findViewById(R.id.ll_nian);
		// All four option rows start hidden; postParkCard shows only the types the selected park
		// offers.
		yue.setVisibility(View.GONE);
		ji.setVisibility(View.GONE);
		ban.setVisibility(View.GONE);
		nian.setVisibility(View.GONE);
		monthnew01 = (RadioButton) findViewById(R.id.monthnew01);
		monthnew02 = (RadioButton) findViewById(R.id.monthnew02);
		monthnew03 = (RadioButton) findViewById(R.id.monthnew03);
		monthnew04 = (RadioButton) findViewById(R.id.monthnew04);
		// The click listener is what makes performClick in postParkCard reach onClick and
		// dealSetTest.
		monthnew01.setOnClickListener(this);
		monthnew02.setOnClickListener(this);
		monthnew03.setOnClickListener(this);
		monthnew04.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// The car and park requests run at the same time, and neither depends on the other's
		// result.
		postCarQuery(mapParamNo);
		mapParam.clear();
		mapParam.put("isOwner", "1");
		postParkQuery(mapParam, true);
	}

	/**
	 * On success it closes any open WitParkManagerMonthAct through ActManager, starts a new one
	 * and closes this screen.
	 */
	public void postParkCarAdd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/park/card/add.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = YHResponse.getResult(context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {
								baseInfo.toastShowUpdate(context, "提交成功");
								ActManager.getAppManager().finishActivity(
										WitParkManagerMonthAct.class);
								startAct(WitParkManagerMonthAct.class);
								closeAct();
							} else {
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
	 * Clears everything from the previous park before the request goes out: the offer slots,
	 * parkCardId, the checks, the end date, the amount and the row visibility. A failed or empty
	 * reply therefore leaves no stale offer to submit, and isHave stays false. Because it touches
	 * views bound in setViewOper, it must not run before that.
	 */
	public void postParkCard(ConcurrentHashMap<String, String> mapParam) {
		isHave = false;
		parkCardId = null;
		info01 = info02 = info03 = info04 = null;
		yue.setVisibility(View.GONE);
		ji.setVisibility(View.GONE);
		ban.setVisibility(View.GONE);
		nian.setVisibility(View.GONE);
		monthnew01.setChecked(false);
		monthnew02.setChecked(false);
		monthnew03.setChecked(false);
		monthnew04.setChecked(false);
		tx_endtime.setText("");
		tx_money.setText("");
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/park/card/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerMonthNewInfo monthNewInfo = (WitParkManagerMonthNewInfo) YHResponse
									.getResult(context, response,
											WitParkManagerMonthNewInfo.class);
							if (monthNewInfo.isSuccess()) {
								// With a total of zero or less, isHave stays false, so submitting
								// shows the no-card toast.
								if (monthNewInfo.getTotal() <= 0) {
									isHave = false;
									YHToastUtil.YIHOMEToast(context,
											"该停车场暂时没有包月卡");
								} else {
									isHave = true;
									rows = monthNewInfo.getRows();
									for (int i = 0; i < rows.size(); i++) {
										WitParkManagerMonthNewInfo newInfo = rows
												.get(i);
										// Only the first row becomes the default choice. Its slot
										// is filled before performClick, because the click calls
										// dealSetTest with that slot.
										if (i == 0) {
											if ("1".equals(newInfo.getType())) {
												info01 = newInfo;
												monthnew01.performClick();
											} else if ("2".equals(newInfo
													.getType())) {
												info02 = newInfo;
												monthnew02.performClick();
											} else if ("3".equals(newInfo
													.getType())) {
												info03 = newInfo;
												monthnew03.performClick();
											} else if ("4".equals(newInfo
													.getType())) {
												info04 = newInfo;
												monthnew04.performClick();
											}
										}
										// Each row shows its type's option row and fills that
										// type's slot. With duplicate types the last row wins, and
										// unknown types are ignored.
										if ("1".equals(newInfo.getType())) {
											yue.setVisibility(View.VISIBLE);
											info01 = newInfo;
										} else if ("2".equals(newInfo.getType())) {
											ji.setVisibility(View.VISIBLE);
											info02 = newInfo;
										} else if ("3".equals(newInfo.getType())) {
											ban.setVisibility(View.VISIBLE);
											info03 = newInfo;
										} else if ("4".equals(newInfo.getType())) {
											nian.setVisibility(View.VISIBLE);
											info04 = newInfo;
										}
									}
								}
							} else {
								monthNewInfo.toastShow(context, "操作失败");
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

	// 获取停车场列表
	public void postParkQuery(ConcurrentHashMap<String, String> mapParam,final boolean selectFirst) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/park/query_authenticated_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request){super.onBefore(request);}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo) YHResponse
									.getResult(context, response,WitParkManagerCarAddBrandidInfo.class);
							if (brandidInfo.isSuccess()) {
								// Kept so later park clicks can reuse adapter without a new
								// request. Whenever this list is non-empty, adapter has been built
								// too.
								brandidInfods = brandidInfo.getRows();
								if(selectFirst){
									if (brandidInfods.size() > 0) {
										SourceDateList =DealData(brandidInfods);
										Collections.sort(SourceDateList,pinyinComparator);
										adapter=new WitparkSortAdapter(context, SourceDateList, 4);
										// Item 0 of the adapter is the first park after the pinyin
										// sort, not the first park returned by the server.
										WitParkManagerCarAddBrandidInfo brandidInfo2=(WitParkManagerCarAddBrandidInfo) adapter.getItem(0);
										brandidInfo2.getId();
										brandidInfo2.getName();
										parkId = brandidInfo2.getId();
										parkName = brandidInfo2.getName();
										tx_parkid.setText(parkName);
										// Qualified because the parameter mapParam shadows the
										// field inside this method.
										WitParkManagerMonthNewAct.this.mapParam.clear();
										WitParkManagerMonthNewAct.this.mapParam.put("parkId", parkId);
										postParkCard(WitParkManagerMonthNewAct.this.mapParam);
									}
								}else{
									SourceDateList =DealData(brandidInfods);
									Collections.sort(SourceDateList,pinyinComparator);
									adapter=new WitparkSortAdapter(context, SourceDateList, 4);
									setParkList();
								}
							} else {
								brandidInfo.toastShow(context, "操作失败");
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
	 * Shows the park picker over adapter, so it needs a prior successful postParkQuery. Picking a
	 * park dismisses myDialog3 if it is showing, selects that park and reloads its card offers.
	 */
	public void setParkList(){
		popCarNum2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(null != myDialog3&&myDialog3.isShowing()){myDialog3.dismiss();}
				WitParkManagerCarAddBrandidInfo brandidInfo=(WitParkManagerCarAddBrandidInfo) parent.getAdapter().getItem(position);
				brandidInfo.getId();
				brandidInfo.getName();
				parkId = brandidInfo.getId();
				parkName = brandidInfo.getName();
				tx_parkid.setText(parkName);
				mapParam.clear();
				mapParam.put("parkId", parkId);
				postParkCard(mapParam);
			}
		}, null, adapter, "停车场");
	}

	/**
	 * Sets a sort letter on each park, in place, for PinyinComparator to use. The letter is the
	 * upper-cased first letter of the name's pinyin; for example, "abc" gives "A", while "3abc"
	 * gives "#" because it is not A–Z. getSelling must return at least one character for
	 * substring(0, 1) to succeed.
	 */
	private List<WitParkManagerCarAddBrandidInfo> DealData(List<WitParkManagerCarAddBrandidInfo> brandidInfods) {
		List<WitParkManagerCarAddBrandidInfo> mSortList = new ArrayList<WitParkManagerCarAddBrandidInfo>();
		for (int i = 0; i < brandidInfods.size(); i++) {
			WitParkManagerCarAddBrandidInfo sortModel = brandidInfods.get(i);
			String pinyin = characterParser.getSelling(sortModel.getName());// 汉字转换成拼音
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
	// 获取用户车辆列表，默认选中第一辆
	public void postCarQuery(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/car/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						try {
							WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo) YHResponse
									.getResult(context, response,
											WitParkManagerCarAddBrandidInfo.class);
							if (brandidInfo.isSuccess()) {
								if (brandidInfo.getRows().size() > 0) {
									numId = brandidInfo.getRows().get(0)
											.getId();
									numName = brandidInfo.getRows().get(0)
											.getCarNum();
									tx_carid.setText(numName);
								}
							} else {
								brandidInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onAfter() {
					}
				});
	}

}
