package com.syroto.yihome.activity.paymentlife;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.openclose.adapter.KmgmDialogAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.activity.openclose.tool.DatePicker;
import com.syroto.yihome.activity.openclose.tool.TimePicker;
import com.syroto.yihome.activity.paymentlife.bean.LifeTelecomBean;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class LifeTelecomAct extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private AlertDialog dialog; // 显示Dialog
	private ListView jszx_dialog_list; // 显示我的Listview
	private KmgmDialogAdapter adapter; //适配器
	private PopupWindow pw;
	
	private LinearLayout Rl_all; //总布局
	//左布局
	private LifeTelecomBean bean;
	private TextView life_telecom_name; //客服姓名
	private TextView life_telecom_gh; // 工号
	private TextView life_telecom_phone; // 服务电话
	private TextView life_telecom_wx; //微信
	private TextView life_telecom_email; //电子邮件
	private ImageView life_telecom_img; //头像
	//右布局
	private LinearLayout list_business_time; //选择预约时间布局
	private LinearLayout list_business_LX; //业务类型
	private DatePicker dp_test;
	private TimePicker tp_test;
	private TextView tv_title;
	private TextView tv_ok,tv_cancel;
	private TextView list_business_ywlx; //业务类型
	private EditText life_business_name; //姓名
	private EditText life_business_phone; //联系方式
	private TextView life_business_time; //预约时间
	private Button list_business_btn; //提交
		
	private String MyName; //名字
	private String MyPhone; //电话
	private String MyTime; //时间
	/**
	 * Set only for "7", "8" and "9", to "1", "2" and "3"; it is sent as type1.
	 */
	private String isYW; //电信联通移动
	private String payTypeId; //页面类型
	
	/**
	 * Holds the parsed reply of the latest submit request.
	 */
	private KmgmZYFHBean zyfhBean;
	
	/**
	 * Clock used to check for past times; it is replaced with a fresh instance on each accepted
	 * confirm.
	 */
	private Calendar calendar;
	private String selectDate;
	private String selectTime;
	/**
	 * The current* fields hold that clock's values and the select* fields hold the picker's
	 * choice; the confirm handler compares the two sets.
	 */
	private int currentDay;
	private int currentMinute;
	private int currentHour;
	private int currentSecond;
	private int selectMinute;
	private int selectHour;
	private int selectDay;
	private int selectSecond;
	/**
	 * True while the time wheel is untouched since the last confirm or dismiss; on confirm it
	 * makes hour and minute be refreshed to now.
	 */
	private boolean isGQ = true;
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.paymentlife_activity_life_telecom);
		setToBack();
	}
	
	/**
	 * Picks the title texts and isYW from payTypeId, then looks up every view the other hooks use.
	 */
	@Override
	protected void initView() {
		payTypeId = getIntent().getStringExtra("payTypeId"); //页面类型
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(payTypeId.equals("7")){ //电信
			isYW = "1";
			getTitleBar().setTitleText("电信业务");
			tv_title.setText("中国电信客服经理竭诚为您服务");
		}else if(payTypeId.equals("8")){ //联通
			isYW = "2";
			getTitleBar().setTitleText("联通业务");
			tv_title.setText("中国联通客服经理竭诚为您服务");
		}else if(payTypeId.equals("9")){ //移动
			isYW = "3";
			getTitleBar().setTitleText("移动业务");
			tv_title.setText("中国移动客服经理竭诚为您服务");
		}
		
		life_telecom_name = (TextView) findViewById(R.id.life_telecom_name);
		life_telecom_gh = (TextView) findViewById(R.id.life_telecom_gh);
		life_telecom_phone = (TextView) findViewById(R.id.life_telecom_phone);
		life_telecom_wx = (TextView) findViewById(R.id.life_telecom_wx);
		life_telecom_email = (TextView) findViewById(R.id.life_telecom_email);
		life_telecom_img = (ImageView) findViewById(R.id.life_telecom_img);
		list_business_time = (LinearLayout) findViewById(R.id.list_business_time);
		Rl_all = (LinearLayout) findViewById(R.id.Rl_all);
		list_business_LX = (LinearLayout) findViewById(R.id.list_business_LX);
		life_business_time = (TextView) findViewById(R.id.life_business_time);
		list_business_ywlx = (TextView) findViewById(R.id.list_business_ywlx);
		list_business_btn = (Button) findViewById(R.id.list_business_btn);
		life_business_name = (EditText) findViewById(R.id.life_business_name);
		life_business_phone = (EditText) findViewById(R.id.life_business_phone);
	}

	@Override
	protected void setViewOper() {
		list_business_time.setOnClickListener(this);
		list_business_LX.setOnClickListener(this);
		list_business_btn.setOnClickListener(this);
		
		// 没点击前的时间
		calendar = Calendar.getInstance();
		MyName = AppCom.getMyName(context);
		MyPhone = AppCom.getName(context);
		
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The date keeps a trailing space so it joins the time directly; month 3 and day 5 give
		// "-03-05 " after the year.
		selectDate = calendar.get(Calendar.YEAR)+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)+" ";
		selectDay = currentDay=calendar.get(Calendar.DAY_OF_MONTH);
		selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
		selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// Zero-pads to "HH:mm", so 9:07 gives "09:07"; the first shown time has no seconds.
		selectTime = (currentHour<10?"0"+currentHour:currentHour)+":"+(currentMinute<10?"0"+currentMinute:currentMinute)+"";
		MyTime = selectDate + selectTime;
		
		life_business_name.setText(MyName);
		life_business_phone.setText(MyPhone);
		life_business_time.setText(MyTime);
		
		list_business_ywlx.setText("宽带办理");
	}

	@Override
	protected void setOtherOper() {
		// An empty user id sends the user to login and an empty community id sends them to the
		// community screen, closing this one in both cases; only with both set is the staff list
		// requested, with categoId equal to payTypeId.
		if(!AppCom.getId(context).equals("")){
			if(!AppCom.getGid(context).equals("")){
				mapParam.clear();
				mapParam.put("gardenId",AppCom.getGid(context));
				mapParam.put("categoId", payTypeId);
				getList(mapParam);
			}else{
				YHToastUtil.YIHOMEToast(context, "请先绑定小区");
				context.startActivity(new Intent(context,PlotAct.class));
				closeAct();
			}
		}else{
			YHToastUtil.YIHOMEToast(context, "请先登录系统");
			context.startActivity(new Intent(context,LoginAct.class));
			closeAct();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// Resets the selection from the calendar field, which holds the time of setViewOper or
			// of the last accepted confirm, not a fresh reading.
			case R.id.list_business_time:
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				View view = View.inflate(context, R.layout.openclose_dialog_select_time, null);
				selectDate = calendar.get(Calendar.YEAR)+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)+" ";
				selectDay = currentDay=calendar.get(Calendar.DAY_OF_MONTH);
				selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
				selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				selectTime = (currentHour<10?"0"+currentHour:currentHour)+":"+(currentMinute<10?"0"+currentMinute:currentMinute)+"";
				dp_test = (DatePicker) view.findViewById(R.id.dp_test);
				tp_test = (TimePicker) view.findViewById(R.id.tp_test);
				tv_ok = (TextView) view.findViewById(R.id.tv_ok);
				tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				dp_test.setOnChangeListener(dp_onchanghelistener);
				tp_test.setOnChangeListener(tp_onchanghelistener);
				// Focusable popup; a background drawable is set along with outside-touchable so a
				// tap outside closes it.
				pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);  
		        pw.setOutsideTouchable(true);  
		        pw.setBackgroundDrawable(new BitmapDrawable());  
		        pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);  
		        tv_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Past times are checked only when the chosen day-of-month equals
						// currentDay: with a reference time of 14:30, picking 14:20 or 13:50 is
						// refused and 15:00 is accepted.
						if(selectDay==currentDay){
							if(selectHour<currentHour){
								Toast.makeText(getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
							}else{
								//当两个值相等的时候
								if (selectHour==currentHour&&selectMinute<currentMinute) {
									Toast.makeText(getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
								}else {
									// Seconds always come from the new clock reading; if isGQ is
									// true, hour and minute are also set to now, so the shown
									// value becomes the current time rather than the picked one. A
									// picked 15:00 confirmed at second 42 shows "15:00:42".
									calendar = Calendar.getInstance();
									currentSecond = selectSecond = calendar.get(Calendar.SECOND);
									if (isGQ) {
										currentMinute = selectMinute = calendar.get(Calendar.MINUTE);
										currentHour = selectHour = calendar.get(Calendar.HOUR_OF_DAY);
										selectTime = (currentHour<10?"0"+currentHour:currentHour)+":"+(currentMinute<10?"0"+currentMinute:currentMinute)+"";
									}
									selectTime +=":"+(currentSecond<10?"0"+currentSecond:currentSecond);
									life_business_time.setText(selectDate+selectTime);
									// Reset so the next popup starts with isGQ true.
									isGQ = true;
									pw.dismiss();
								}
							}
						}else{
							calendar = Calendar.getInstance();
							currentSecond = selectSecond = calendar.get(Calendar.SECOND);
							if (isGQ) {
								currentMinute = selectMinute = calendar.get(Calendar.MINUTE);
								currentHour = selectHour = calendar.get(Calendar.HOUR_OF_DAY);
								selectTime = (currentHour<10?"0"+currentHour:currentHour)+":"+(currentMinute<10?"0"+currentMinute:currentMinute)+"";
							}
							selectTime +=":"+(currentSecond<10?"0"+currentSecond:currentSecond);
							life_business_time.setText(selectDate+selectTime);
							isGQ = true;
							pw.dismiss();
						}
					}
				});
		        tv_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pw.dismiss();
					}
				});
		        // Runs on confirm, cancel and outside taps alike: it splits the shown text at its
		        // first space, so an unconfirmed pick is dropped and selectDate and selectTime go
		        // back to what is displayed. "…-03-05 15:00:42" gives "…-03-05 " (space kept) and
		        // "15:00:42".
		        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						String shown = life_business_time.getText().toString();
						int sp = shown.indexOf(' ');
						selectDate = shown.substring(0, sp + 1);
						selectTime = shown.substring(sp + 1);
						isGQ = true;
					}
				});
				break;
			case R.id.list_business_LX: //业务选择
				// Offers five fixed types; their order must match the positions handled in
				// onItemClick.
				dialog = new AlertDialog.Builder(LifeTelecomAct.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.openclose_dialog_kmgm_code_v_bt);
				((TextView)window.findViewById(R.id.kmgm_dialog_btn)).setText("请选择业务类型");
				String[] list = {"手机办理","宽带办理","电话办理","电视办理","上门收费"};
				jszx_dialog_list = (ListView) window.findViewById(R.id.kmgm_dialog_list);
				adapter = new KmgmDialogAdapter(context,list); // 适配器
				jszx_dialog_list.setAdapter(adapter);
				jszx_dialog_list.setOnItemClickListener(LifeTelecomAct.this);
				break;
			case R.id.list_business_btn: //提交
				// Fields are checked in order (name, phone, time, type) and only the first empty
				// one is reported.
				if(!life_business_name.getText().toString().trim().equals("")){
					if(!life_business_phone.getText().toString().trim().equals("")){
						if(!life_business_time.getText().toString().trim().equals("")){
							if(!list_business_ywlx.getText().toString().trim().equals("")){
								// times is the date without dashes plus the time without colons. A
								// confirmed "…-03-05 " and "15:00:42" give the year followed by
								// "0305150042", 14 digits in all. With no confirm, the time is
								// "HH:mm" and the value has 12 digits.
								String nam = selectDate.replace("-", "");
								String ti = selectTime.replace(":", "");
								mapParam.clear();
								mapParam.put("uid",AppCom.getId(context));
								mapParam.put("name",life_business_name.getText().toString().trim());
								mapParam.put("phone", life_business_phone.getText().toString().trim());
								mapParam.put("content", list_business_ywlx.getText().toString().trim());
								mapParam.put("times", nam.trim()+ti.trim());
								mapParam.put("type1", isYW);
								mapParam.put("type2", "1");
								getType(mapParam);
							}else{
								YHToastUtil.YIHOMEToast(context, "业务类型不能为空。");
							}
						}else{
							YHToastUtil.YIHOMEToast(context, "预约时间不能为空。");
						}
					}else{
						YHToastUtil.YIHOMEToast(context, "联系电话不能为空。");
					}
				}else{
					YHToastUtil.YIHOMEToast(context, "姓名不能为空。");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 4 copy the matching label from the dialog's list; any other position
		// leaves the text as it is, and the dialog is closed in every case.
		switch (position) {
			case 0:
				list_business_ywlx.setText("手机办理");
				break;
			case 1:
				list_business_ywlx.setText("宽带办理");
				break;
			case 2:
				list_business_ywlx.setText("电话办理");
				break;
			case 3:
				list_business_ywlx.setText("电视办理");
				break;
			case 4:
				list_business_ywlx.setText("上门收费");
				break;
			default:
				break;
		}
        dialog.dismiss();
	}

	/**
	 * Stores only the day-of-month for the past-time check. It does not clear isGQ, so changing
	 * just the date still sets the time to now on confirm.
	 */
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
	    @Override
	    public void onChange(int year, int month, int day, int week) {
			selectDay = day;
			selectDate =year + "-" + (month<10?"0"+month:month) + "-" + (day<10?"0"+day:day)+" ";
		}
	};
	    
    /**
     * Clearing isGQ makes confirm keep the picked hour and minute instead of the current time.
     */
    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		@Override
		public void onChange(int hour, int minute) {
			selectTime = (hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute)+"";
			selectHour = hour;
			selectMinute = minute;
			isGQ = false;
		}
	};
	
	/**
	 * 获取是否成功  封装成对象
	 * @param mapParam
	 */
	public void getType(ConcurrentHashMap<String, String> mapParam){
		// Posts the appointment. On success it shows a toast and closes the screen; otherwise it
		// shows the server's message. A parse exception is only printed, so the user sees nothing.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_pay_yw.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
    		public void onBefore(Request request) {
    			super.onBefore(request);
    		}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
	    			zyfhBean = YHResponse.getResult(context, response, KmgmZYFHBean.class);
					// zyfhBean also keeps this reply after the callback ends.
					if(zyfhBean.isSuccess()){
						YHToastUtil.YIHOMEToast(context, "提交业务成功。");
						closeAct();
					}else{
						YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
    		public void onError(Request request, Exception e) {
    			super.onError(request, e);
    			// A transport failure shows a generic connection-error toast and leaves the form
    			// as it is.
    			YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
    		}
		});
	}
	
	/**
	 * 返回列表 封装成对象
	 * @param mapParam
	 */
	public void getList(ConcurrentHashMap<String, String> mapParam){
		// Loads the staff for the community and category; only the first row is shown on the card.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetEmployList.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
    		public void onBefore(Request request) {
    			super.onBefore(request);
    		}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
	    			bean = YHResponse.getResult(context, response, LifeTelecomBean.class);
					if(bean.isSuccess()){
						// An empty row list leaves the card's views as the layout set them, with
						// no message.
						if(bean.getRows().size()!=0){
							life_telecom_name.setText(bean.getRows().get(0).getUserName());
							life_telecom_gh.setText(bean.getRows().get(0).getUserMom());
							life_telecom_phone.setText(bean.getRows().get(0).getPhoneNum());
							life_telecom_wx.setText(bean.getRows().get(0).getWeixin());
							life_telecom_email.setText(bean.getRows().get(0).getEmail());
							// The photo is loaded from the row's picture URL into the avatar view.
							YHImageLoadUtil.loadImage(bean.getRows().get(0).getPicurl(),life_telecom_img);
						}
					}else{
						YHToastUtil.YIHOMEToast(context, bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
    		public void onError(Request request, Exception e) {
    			super.onError(request, e);
    			YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
    		}
		});
	}
	
}
