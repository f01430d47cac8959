/*
 * Shows the signed-in user's coupons for one of three categories, chosen by radio tabs and fetched
 * from the server, and lets the user select unpaid coupons and pay for them from a wallet.
 * postGetCouponList stores each successful response in baseInfo and couponBeans and builds a fresh
 * adapter over that list. In selection mode, row taps and the select-all bar flip each bean's
 * stats between "1" and "0". After each flip, setall refreshes the select-all icon and setmoney
 * recomputes price and selectedCount. Checkout runs from tx_go through getChoose, a confirm sheet,
 * onClick(int), postIsHavePwd, the password popup and sureClickListener to qianbaoPay, which on
 * success leaves selection mode and reloads; every request reuses the inherited mapParam, cleared
 * first.
 */
package com.syroto.yihome.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.personal.moble.PersonalCouponBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.PayPasswordUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalCouponAct extends BaseXListAct implements RadioGroup.OnCheckedChangeListener, AlertDialogPopupWindow.OnActionSheetSelected{

	/**
	 * Null until the first successful list response; a new instance replaces it on every reload.
	 */
	private PersonalCouponAdt adapter;

	/**
	 * Last parsed list response; on success its rows are the same list object as couponBeans, and
	 * getView reads rows from it by position.
	 */
	private PersonalCouponBean baseInfo;
	private ListView personal_coupon_list;

	private LinearLayout ll_delete;

	private TextView tv_right_operation;
	/**
	 * True while rows show selection checkboxes; getView and row clicks branch on it.
	 */
	private boolean isDeleteMode = false;
	private TextView tx_money;
	private TextView tx_go;
	/**
	 * selectedCount and price are written only by setmoney; tx_go's handler reads selectedCount
	 * and sureClickListener reads price.
	 */
	private int selectedCount = 0;
	private double price = 0.00d;
	/**
	 * Always two decimals with at least one integer digit: 12.5 gives "12.50" and 0 gives "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Captured when checkout is tapped and later sent inside the payment's attach JSON.
	 */
	private String selectedIds = "";
	private ImageView img_all;
	private boolean allSelected = false;
	private LinearLayout ll_all;
	/**
	 * "1", "2" or "3" per tab; sent with every list request, including reloads after payment or a
	 * returned activity.
	 */
	private String catego = "1";
	private List<PersonalCouponBean> couponBeans;

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_personal_coupon);
	}

	@Override
	protected void initView() {
		RadioGroup personal_coupon_main = ((RadioGroup) findViewById(R.id.personal_coupon_main));
		personal_coupon_main.setOnCheckedChangeListener(this);
		findViewById(R.id.toback).setOnClickListener(this);
		personal_coupon_list = (ListView) findViewById(R.id.personal_coupon_list);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tx_go = (TextView) findViewById(R.id.tx_go);
		tx_money = (TextView) findViewById(R.id.tx_money);
		img_all = (ImageView) findViewById(R.id.img_all);
		tv_right_operation = (TextView)findViewById(R.id.tv_right_operation);
		tv_right_operation.setText("批量支付");
		// mapParam is shared by all requests, so keys from an earlier request are cleared before
		// the list request's own keys are put.
		mapParam.clear();
		mapParam.put("uid", AppCom.getId(context));
		mapParam.put("catego", catego);
		postGetCouponList(mapParam);
		// Entering selection mode shows the bottom bar with a slide-in animation and redraws rows
		// with checkboxes; leaving goes through setEdit.
		tv_right_operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapter == null)
					return;
				if(isDeleteMode){
					setEdit();
				} else {
					tv_right_operation.setText("取消");
					isDeleteMode = true;
					adapter.notifyDataSetChanged();
					ll_delete.setVisibility(View.VISIBLE);
					ll_delete.setAnimation(AnimationUtils.loadAnimation(PersonalCouponAct.this, R.anim.push_up_in));
				}
			}
		});
		// If everything is currently selected this clears the selection, otherwise it selects all.
		// Only payable coupons (flagPay "N", payAmt neither "" nor "0") take the new state; the
		// others are forced to "0".
		ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stats = "";
				if(allSelected)
					stats = "0";
				else
					stats = "1";
				for(int i=0;i<couponBeans.size();i++){
					if("N".equals(couponBeans.get(i).getFlagPay())&&!"".equals(couponBeans.get(i).getPayAmt())&&!"0".equals(couponBeans.get(i).getPayAmt())){
						couponBeans.get(i).setStats(stats);
					} else {
						couponBeans.get(i).setStats("0");
					}
				}
				adapter.notifyDataSetChanged();
				setall();
			}
		});
		// Does nothing while nothing is selected. getChoose also sets delcount, which picks
		// between the all-coupons prompt and the count prompt; the sheet's answer comes back
		// through onClick(int).
		tx_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedCount>0){
					selectedIds = getChoose();
					if(delcount==couponBeans.size())
						AlertDialogPopupWindow.showSheet(PersonalCouponAct.this, PersonalCouponAct.this , "是否支付所有的需要支付的优惠券？", 1);
					else
						AlertDialogPopupWindow.showSheet(PersonalCouponAct.this, PersonalCouponAct.this , "是否支付选中的"+delcount+"个优惠券？", 1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Leaves selection mode: resets the label, hides the bar, sets every bean's stats to "0" and
	 * refreshes the totals. If no list has loaded yet it stops after hiding the bar.
	 */
	private void setEdit(){
		tv_right_operation.setText("批量支付");
		ll_delete.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
		ll_delete.setVisibility(View.GONE);
		if(adapter == null || couponBeans == null)
			return;
		if(isDeleteMode){
			isDeleteMode = false;
			adapter.notifyDataSetChanged();
		}
		String stats = "0";
		for(int i=0;i<couponBeans.size();i++){
			if("N".equals(couponBeans.get(i).getFlagPay())&&!"".equals(couponBeans.get(i).getPayAmt())&&!"0".equals(couponBeans.get(i).getPayAmt())){
				couponBeans.get(i).setStats(stats);
			} else {
				couponBeans.get(i).setStats("0");
			}
		}
		adapter.notifyDataSetChanged();
		setall();
	}
	
	/**
	 * allSelected starts true and becomes false when any coupon with flagPay "N" and a positive
	 * integer payAmt is not "1". For example, three such coupons marked 1, 1 and 0 give false.
	 * With no payable coupons it stays true and the checked icon shows.
	 */
	private void setall(){
		allSelected = true;
		for(int i=0;i<couponBeans.size();i++){
			if("N".equals(couponBeans.get(i).getFlagPay())&&ContextUtil.getStringBoolean(couponBeans.get(i).getPayAmt())&&Integer.parseInt(couponBeans.get(i).getPayAmt())>0&&!"1".equals(couponBeans.get(i).getStats())){
				allSelected = false;
			}
		}
		if(allSelected)
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_check2);
		else
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_normal);
		setmoney();
	}
	
	/**
	 * Sums the payAmt of selected payable coupons divided by 100. For example, "150" and "2000"
	 * give 1.5 + 20.0 = 21.5, shown as "21.50" with a count of 2.
	 */
	private void setmoney(){
		price = 0;
		selectedCount = 0;
		for(int i=0;i<couponBeans.size();i++){
			if(couponBeans.get(i).getStats().equals("1")&&couponBeans.get(i).getFlagPay().equals("N")&&!"".equals(couponBeans.get(i).getPayAmt())&&!"0".equals(couponBeans.get(i).getPayAmt())){
				double s = 0;
				if(!"".equals(couponBeans.get(i).getPayAmt()))
					s = Double.parseDouble(couponBeans.get(i).getPayAmt())/100;
				price = price+s;
				selectedCount++;
			}
		}
		tx_money.setText("￥ "+df.format(price));
		tx_go.setText("结算("+selectedCount+")");
	}

	/**
	 * Number of beans marked "1" at the last getChoose call; the tx_go handler reads it right
	 * after that call.
	 */
	int delcount;
	/**
	 * Joins the discount ids of beans marked "1" with commas and no trailing comma: ids A and B
	 * give "A,B", and no selection gives "". delcount is reset at the start of each call.
	 */
	public String getChoose() {
		String venueidstr = "";
		delcount = 0;
		for (int i = 0; i < couponBeans.size(); i++) {
			System.out.println("第一个位置是否选中---->"+couponBeans.get(0).getStats());
			if (couponBeans.get(i).getStats().equals("1")) {
				if (delcount == 0)
					venueidstr = couponBeans.get(i).getDiscountId();
				else
					venueidstr = venueidstr + "," + couponBeans.get(i).getDiscountId();
				delcount = delcount + 1;
			}
		}
		System.out.println("delcount----->"+delcount);
		return venueidstr;
	}
	
	/**
	 * Reads straight from the activity's couponBeans rather than holding its own copy, so the list
	 * on screen is whatever that field points to.
	 */
	class PersonalCouponAdt extends CommonAdapter {

		public PersonalCouponAdt(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return couponBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return couponBeans.get(position);
		}

		@Override
		public View getView(final int x, View convertView, ViewGroup parent) {

			// View-holder pattern: the row layout is inflated once, its child views are cached in
			// the tag, and recycled rows reuse them.
			final PersonalCouponBean couponBean = (PersonalCouponBean) getItem(x);
			Holder_personal_repair holder_personal_repair;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_personal_coupon_item, null);
				holder_personal_repair = new Holder_personal_repair();
				holder_personal_repair.personal_coupon_name = (TextView) convertView.findViewById(R.id.personal_coupon_name);
				holder_personal_repair.personal_coupon_time = (TextView) convertView.findViewById(R.id.personal_coupon_time);
				holder_personal_repair.personal_coupon_dec = (TextView) convertView.findViewById(R.id.personal_coupon_dec);
				holder_personal_repair.personal_coupon_company = (ImageView) convertView.findViewById(R.id.personal_coupon_company);
				holder_personal_repair.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				holder_personal_repair.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder_personal_repair);
			} else {
				holder_personal_repair = (Holder_personal_repair) convertView.getTag();
			}
			holder_personal_repair.personal_coupon_name.setText(couponBean.getAmt());
			holder_personal_repair.personal_coupon_dec.setText(couponBean.getDiscountName());
			holder_personal_repair.personal_coupon_time.setText(couponBean.getExpiry());
			// 加载图片
			if (ContextUtil.getStringBoolean(couponBean.getPicUrl())) {
				YHImageLoadUtil.loadImage(couponBean.getPicUrl(), holder_personal_repair.personal_coupon_company);
			} else{
				holder_personal_repair.personal_coupon_company.setImageResource(R.drawable.login_yihomelogo);
			}
			// Background follows the coupon's state "1", "2" or "3"; any other state leaves the
			// background the row view already had.
			if(couponBean.getState().equals("1")){
				convertView.findViewById(R.id.bg_personal_coupon).setBackgroundResource(R.drawable.person_coupon_yellow);
			} else if(couponBean.getState().equals("2")){
				convertView.findViewById(R.id.bg_personal_coupon).setBackgroundResource(R.drawable.person_coupon_blue);
			} else if(couponBean.getState().equals("3")){
				convertView.findViewById(R.id.bg_personal_coupon).setBackgroundResource(R.drawable.person_coupon_gray);
			}
			// Checkboxes appear only in selection mode and only for payable coupons; iv_delete
			// stays hidden in every case.
			if(isDeleteMode){
				if ("N".equals(baseInfo.getRows().get(x).getFlagPay())&&!"".equals(baseInfo.getRows().get(x).getPayAmt())&&!"0".equals(baseInfo.getRows().get(x).getPayAmt())) {
					holder_personal_repair.iv_delete.setVisibility(View.GONE);
					holder_personal_repair.cb_delete.setVisibility(View.VISIBLE);
				} else {
					holder_personal_repair.iv_delete.setVisibility(View.GONE);
					holder_personal_repair.cb_delete.setVisibility(View.GONE);
				}
			} else {
				holder_personal_repair.cb_delete.setVisibility(View.GONE);
				holder_personal_repair.iv_delete.setVisibility(View.GONE);
			}
			// Set on every bind from the bean's stats, so a recycled row never carries over
			// another coupon's check mark.
			if ("1".equals(couponBeans.get(x).getStats())) {
				holder_personal_repair.cb_delete.setChecked(true);
			} else {
				holder_personal_repair.cb_delete.setChecked(false);
			}
			// Outside selection mode, only catego "1" coupons open the detail screen, with request
			// code 1001. In selection mode, a tap toggles a payable coupon's stats and recomputes
			// the icon and totals.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isDeleteMode){
						if("1".equals(couponBean.getCatego())){
							Intent intent = new Intent(context,PersonalCouponInfoAct.class);
							intent.putExtra("discountId", baseInfo.getRows().get(x).getDiscountId());
							startActivityForResult(intent, 1001);
						}else {
							YHToastUtil.YIHOMEToast(context, "此为线上优惠券，不提供详情页面！");
						}
					} else {
						if ("N".equals(couponBean.getFlagPay())&&!"".equals(couponBean.getPayAmt())&&!"0".equals(couponBean.getPayAmt()))
						{
							if ("1".equals(couponBean.getStats())) {
								couponBeans.get(x).setStats("0");
								adapter.notifyDataSetChanged();
								setall();
							} else {
								couponBeans.get(x).setStats("1");
								adapter.notifyDataSetChanged();
								setall();
							}
						}
					}

				}
			});

			return convertView;
		}
		
		class Holder_personal_repair {
			TextView personal_coupon_name;
			TextView personal_coupon_time;
			TextView personal_coupon_dec;
			ImageView personal_coupon_company;
			CheckBox cb_delete;
			ImageView iv_delete;
		}
	}

	/**
	 * Reloads the current category after any launched activity returns, whatever the request or
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mapParam.clear();
		mapParam.put("uid", AppCom.getId(context));
		mapParam.put("catego", catego);
		postGetCouponList(mapParam);
	}

	/**
	 * Only the first tab shows the batch-pay control. The other two first leave selection mode
	 * through setEdit so no selection carries into a list that cannot be paid from.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.personal_coupon_tabrb0:
			tv_right_operation.setVisibility(View.VISIBLE);
			catego = "1";
			mapParam.clear();
			mapParam.put("uid", AppCom.getId(context));
			mapParam.put("catego", catego);
			postGetCouponList(mapParam);
			break;
		case R.id.personal_coupon_tabrb1:
			tv_right_operation.setVisibility(View.GONE);
			catego = "2";
			setEdit();
			mapParam.clear();
			mapParam.put("uid", AppCom.getId(context));
			mapParam.put("catego", catego);
			postGetCouponList(mapParam);
			break;
		case R.id.personal_coupon_tabrb2:
			tv_right_operation.setVisibility(View.GONE);
			catego = "3";
			setEdit();
			mapParam.clear();
			mapParam.put("uid", AppCom.getId(context));
			mapParam.put("catego", catego);
			postGetCouponList(mapParam);
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * On success it replaces couponBeans with the response rows, switches between the list and the
	 * empty view, and attaches a new adapter. On a failed result it shows a toast, and on an
	 * exception it prints the stack trace; in both cases couponBeans and the adapter stay as they
	 * were.
	 */
	public void postGetCouponList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.service.example/gt/sp_UserDiscountList.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);

			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				Log.d("gzf", result);
				try {
					baseInfo = YHResponse.getResult(context, result, PersonalCouponBean.class);
					if (baseInfo.isSuccess()) {
						couponBeans = new ArrayList<PersonalCouponBean>();
						couponBeans = baseInfo.getRows();
						if(couponBeans.size()<1){
							findViewById(R.id.personal_coupon_list).setVisibility(View.GONE);
							findViewById(R.id.person_coupon_no).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.personal_coupon_list).setVisibility(View.VISIBLE);
							findViewById(R.id.person_coupon_no).setVisibility(View.GONE);
						}
						adapter = new PersonalCouponAdt(context);
						personal_coupon_list.setAdapter(adapter);
					} else {
						// 操作失败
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
	 * Callback from the confirm sheet: button 1 starts the payment-password check, and any other
	 * value does nothing.
	 */
	@Override
	public void onClick(int whichButton) {
		if (whichButton == 1) {
			postIsHavePwd(mapParamNo);
		}
	}

	/**
	 * If the user already has a payment password, it opens the password popup wired to
	 * sureClickListener. Otherwise it shows a toast and opens PersonalPaymentMMAct so the user can
	 * set one.
	 */
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.service.example/guantong/user/is_has_pay_password.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				try {
					IsHavePwdInfo isHavePwdInfo = YHResponse.getResult(context, result, IsHavePwdInfo.class);
					if (isHavePwdInfo.isSuccess()) {
						// 请求成功
						if (isHavePwdInfo.getData().isHasPayPassword()) {
							PayPasswordUtil.popPayMoney(context, sureClickListener);
						} else {
							YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
							startAct(PersonalPaymentMMAct.class);
						}

					} else {
						// 操作失败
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
	 * Builds the wallet payment request once the password is entered; cancelling the popup sends
	 * nothing.
	 */
	PayPasswordUtil.OnPayListener sureClickListener = new PayPasswordUtil.OnPayListener() {

		@Override
		public void onSurePay(String paymentPwd) {
			Map<String, String> attach = new HashMap<String, String>();
			// attach carries the comma-joined ids captured at checkout and is sent as a JSON
			// string.
			attach.put("id", selectedIds);
			attach.put("businessType", "2");
			mapParam.clear();
			mapParam.put("businessType", "2");
			// Only the MD5 hash of the entered password goes into the request.
			mapParam.put("payPassword", MD5Util.getMd5Value(paymentPwd));
			// The amount is rounded through df and then parsed back, so 21.5 becomes "21.50", then
			// 21.5, and is sent as "21.5".
			mapParam.put("amount", String.valueOf(Double.parseDouble(df.format(price))));
			mapParam.put("attach", new Gson().toJson(attach));
			qianbaoPay(mapParam);
		}

		@Override
		public void onCancelPay() {

		}
	};

	/**
	 * Executes the wallet payment. On success it shows a toast, leaves selection mode and reloads
	 * the current category so the paid coupons refresh; on failure it shows the server's toast.
	 */
	public void qianbaoPay(ConcurrentHashMap<String, String> mapParams) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.service.example/guantong/wallet/pay/execute_pay.htm", mapParams, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);

				try {
					IsHavePwdInfo isHavePwdInfo = YHResponse.getResult(context, result, IsHavePwdInfo.class);
					if (isHavePwdInfo.isSuccess()) {
						// 请求成功
						YHToastUtil.YIHOMEToast(context, "支付成功！");
						// Clears the old list's selection and totals before the reload replaces
						// the list and adapter.
						setEdit();
						mapParam.clear();
						mapParam.put("uid", AppCom.getId(context));
						mapParam.put("catego", catego);
						postGetCouponList(mapParam);
					} else {
						// 操作失败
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
}
