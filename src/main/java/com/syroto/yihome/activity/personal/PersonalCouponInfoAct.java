/*
 * Shows one coupon's details, fetched by the discountId in the launching intent, and lets the user
 * redeem it with a merchant check code or give it to another user by phone number. setOtherOper
 * posts the id to getInfo, whose callback stores the reply in MyBean and fills the views from its
 * first row. Redeeming a coupon with flag "N" and a positive pay amount opens a payment sheet
 * instead. Choosing option 1 there checks for a pay password, prompts for it, and sends a wallet
 * payment through qianbaoPay. A successful payment sets tcboolean and reloads the details; that
 * reload reopens the redeem confirmation once the row reads paid. The inherited mapParam is shared
 * by every request and cleared before each one is built, while price carries the amount from the
 * click to the payment.
 */
package com.syroto.yihome.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.personal.moble.PersonalCouponInfoBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.PayPasswordUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**我的优惠券详情
 */
public class PersonalCouponInfoAct extends BaseActivity implements
		AlertDialogPopupWindow.OnActionSheetSelected {
	private TextView tx_money;
	private TextView tx_name, tx_number, tx_pwd, tx_time, tx_yz, tx_xz, tx_gz,
			tx_zd, tx_ff, tx_tel, tx_logtime, tx_songren, tx_duihuan, tx_amt,
			tx_pay, tx_paytime, tx_stat;
	private ImageView img_tel, iv_stat;
	/**
	 * Holds the most recent detail response; the redeem click reads its first row to choose
	 * between paying and redeeming.
	 */
	private PersonalCouponInfoBean MyBean;
	private LinearLayout ll_songren, ll_duihuan, ll_amt, ll_pay, ll_paytime,
			ll_pwd;
	private EditText ed_duihuan, ed_songren;
	private AlertDialog isExit;
	public static Tencent mTencent;// 声明Tencent对象
	private IWXAPI api;
	private AlertDialog isDialog;
	private String discountId;
	/**
	 * Set from the first row's pay amount when redeem finds an unpaid coupon; sureClickListener
	 * formats it as the payment amount.
	 */
	private double price = 0.00;
	/**
	 * The pattern keeps at least one integer digit and exactly two decimals, so 0.5 formats as
	 * "0.50" and 3 as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Set true only after a successful wallet payment; getInfo checks it on the next reload and,
	 * if the coupon now reads paid, clears it and repeats the redeem click.
	 */
	private boolean tcboolean = false;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.personal_yhg_info);
		getTitleBar().setTitleText("我的优惠券");
		setToBack();
	}

	@Override
	protected void initView() {
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_name = (TextView) findViewById(R.id.tx_name);
		tx_number = (TextView) findViewById(R.id.tx_number);
		tx_pwd = (TextView) findViewById(R.id.tx_pwd);
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_yz = (TextView) findViewById(R.id.tx_yz);// 优惠券使用原则
		tx_xz = (TextView) findViewById(R.id.tx_xz);// 销售限制名称
		tx_gz = (TextView) findViewById(R.id.tx_gz);// 优惠券使用规则
		tx_zd = (TextView) findViewById(R.id.tx_zd);// 优惠券使用终端
		tx_ff = (TextView) findViewById(R.id.tx_ff);// 兑换方法
		tx_tel = (TextView) findViewById(R.id.tx_tel);// 运营商电话
		tx_logtime = (TextView) findViewById(R.id.tx_logtime);
		tx_songren = (TextView) findViewById(R.id.tx_songren);
		tx_duihuan = (TextView) findViewById(R.id.tx_duihuan);
		tx_amt = (TextView) findViewById(R.id.tx_amt);
		tx_pay = (TextView) findViewById(R.id.tx_pay);

		tx_paytime = (TextView) findViewById(R.id.tx_paytime);
		tx_stat = (TextView) findViewById(R.id.tx_stat);// 券状态
		iv_stat = (ImageView) findViewById(R.id.iv_stat);

		img_tel = (ImageView) findViewById(R.id.img_tel);
		ll_songren = (LinearLayout) findViewById(R.id.ll_songren);// 送人
		ll_duihuan = (LinearLayout) findViewById(R.id.ll_duihuan);
		ll_amt = (LinearLayout) findViewById(R.id.ll_amt);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);// 是否支付
		ll_paytime = (LinearLayout) findViewById(R.id.ll_paytime);// 支付时间
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);// 优惠券密码
		ed_duihuan = (EditText) findViewById(R.id.ed_duihuan);
		ed_songren = (EditText) findViewById(R.id.ed_songren);
	}

	@Override
	protected void setViewOper() {
		// Read before setOtherOper runs; if the intent has no "discountId" the field stays null
		// and no detail request is sent.
		discountId = getIntent().getStringExtra("discountId");
		tx_duihuan.setOnClickListener(this);
		tx_songren.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// Also called after a successful redeem or payment to refresh the screen, so mapParam is
		// cleared first because earlier requests leave their own keys in it.
		if (discountId != null) {
			mapParam.clear();
			mapParam.put("discountId", discountId);
			getInfo(mapParam);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_duihuan:
			// A blank check code stops here with a toast; the code itself is read again and sent
			// only from the confirmation dialog's confirm handler.
			if (!ed_duihuan.getText().toString().trim().equals("")) {
				// If the details have not loaded yet or came back with no rows, the click does
				// nothing.
				if (MyBean != null && MyBean.getRows() != null && MyBean.getRows().size() > 0) {
					// Payment is required only when the flag is "N", the amount passes
					// ContextUtil.getStringBoolean and it parses above zero; for example "N" with
					// "0.00" goes straight to the redeem confirmation.
					if ("N".equals(MyBean.getRows().get(0).getFlagPay())
							&& ContextUtil.getStringBoolean(MyBean.getRows()
									.get(0).getPayAmt())
							&& Double.parseDouble(MyBean.getRows().get(0)
									.getPayAmt()) > 0) {
						// 表示该券未支付
						try {
							// Stored for sureClickListener, which sends it as the payment amount.
							price = Double.parseDouble(MyBean.getRows().get(0)
									.getPayAmt());
							// The user's choice comes back through onClick(int), where only button
							// 1 starts the payment steps.
							AlertDialogPopupWindow
									.showSheet(
											this,
											this,
											"该有优惠券需要支付才能兑换，是否支付该优惠券？",
											1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Flag 0 makes the dialog's confirm button send the redeem request.
						setTC("确定兑换该优惠券？", 0);
					}
				}

			} else {
				YHToastUtil.YIHOMEToast(context, "请填写商家确认码。");
			}
			break;
		case R.id.tx_songren: {
			if (!ed_songren.getText().toString().trim().equals("")) {
				// Only the trimmed length is checked: exactly 11 characters opens the gift
				// confirmation with flag 1, while 10 or 12 characters show the phone-number
				// prompt.
				if (ed_songren.getText().toString().trim().length() == 11) {
					setTC("确定赠送给该用户？", 1);
				} else {
					YHToastUtil.YIHOMEToast(context, "请填写正确的手机号");
				}
			} else {
				YHToastUtil.YIHOMEToast(context, "请填写对方手机号");
			}
		}
			break;

		default:
			break;

		}
	}

	/**
	 * Builds a confirm/cancel dialog from a shared layout. On confirm, flag 0 posts a redeem with
	 * the check code and any other flag posts a gift with the phone number. Both read the edit
	 * fields when confirm is pressed, not when the dialog opened.
	 */
	public void setTC(String name, final int flag) {
		isExit = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window gets the custom layout, so that layout replaces
		// the default alert content.
		isExit.show();
		Window window = isExit.getWindow();
		window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
		TextView mall_dialog_qd = (TextView) window
				.findViewById(R.id.mall_dialog_qd);
		TextView mall_dialog_qx = (TextView) window
				.findViewById(R.id.mall_dialog_qx);
		TextView mall_dialog_bt = (TextView) window
				.findViewById(R.id.mall_dialog_bt);
		TextView mall_dialog_nr = (TextView) window
				.findViewById(R.id.mall_dialog_nr);

		mall_dialog_bt.setText("提示");
		mall_dialog_nr.setText(name);
		mall_dialog_qd.setText("确认");
		mall_dialog_qx.setText("取消");

		mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 0) {
					mapParam.clear();
					mapParam.put("userId", AppCom.getId(context));
					mapParam.put("discountId", discountId);
					mapParam.put("checkCode", ed_duihuan.getText().toString()
							.trim());
					setDiscount(mapParam);
				} else {
					mapParam.clear();
					mapParam.put("userId", AppCom.getId(context));
					mapParam.put("discountId", discountId);
					mapParam.put("phoneNum", ed_songren.getText().toString()
							.trim());
					setShare(mapParam);
				}
				// Dismissed as soon as the request is queued; its result arrives later in the
				// request callback.
				isExit.dismiss();
			}
		});

		mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isExit.dismiss();
			}
		});
	}

	/**
	 * 兑换优惠券接口
	 * 
	 * @param mapParam
	 */
	public void setDiscount(ConcurrentHashMap<String, String> mapParam) {
		String url = "https://service.example/gt/sp_DiscountCheckCode.flow";// 兑换优惠券接口
		// On success the details are reloaded through setOtherOper so the state badge and sections
		// reflect the redemption; on failure the server message is shown.
		YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("gzf", response);
						// Any exception while reading the reply is caught and only printed, so the
						// screen stays as it was.
						try {
							BaseInfo base = YHResponse.getResult(context,
									response, BaseInfo.class);
							if (base.isSuccess()) {
								setOtherOper();
							} else {
								YHToastUtil.YIHOMEToast(context, base.getMsg());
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

	/**
	 * 赠送优惠券
	 * 
	 * @param mapParam
	 */
	public void setShare(ConcurrentHashMap<String, String> mapParam) {
		String url = "https://service.example/gt/sp_ShareUserDiscount.flow";// 赠送优惠券接口
		YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("gzf", response);
						try {
							BaseInfo base = YHResponse.getResult(context,
									response, BaseInfo.class);
							if (base.isSuccess()) {
								YHToastUtil.YIHOMEToast(context,
										base.getMsg());
								// After a successful gift the toast shows the server message and
								// the screen closes.
								closeAct();
							} else {
								YHToastUtil.YIHOMEToast(context, base.getMsg());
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

	/**
	 * 获取信息
	 * 
	 * @param mapParam
	 */
	public void getInfo(ConcurrentHashMap<String, String> mapParam) {
		String url = "https://service.example/gt/sp_GetDiscountInfo.flow";// 我的优惠券详情
		YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("gzf", response);
						try {
							// Replaced on every reply, even a failed one, so later redeem clicks
							// always see the latest response.
							MyBean = YHResponse.getResult(context, response,
									PersonalCouponInfoBean.class);
							if (MyBean.isSuccess()) {
								if (MyBean.getRows() != null
										&& MyBean.getRows().size() > 0) {
									// State "1" shows the gift section with the unused colour and
									// icon, "2" uses the used styling, and any other value, null
									// included, gets the expired styling and hides gifting.
									if ("1".equals(MyBean.getRows().get(0)
											.getState())) {
										ll_songren.setVisibility(View.VISIBLE);
										tx_stat.setBackgroundColor(getResources().getColor(R.color.yhq_weishiyong));
										iv_stat.setBackgroundResource(R.drawable.zhxq_yhq_weishiyong);
									} else if ("2".equals(MyBean.getRows()
											.get(0).getState())) {
										ll_songren.setVisibility(View.GONE);
										tx_stat.setBackgroundColor(getResources().getColor(R.color.yhq_yishiyong));
										iv_stat.setBackgroundResource(R.drawable.zhxq_yhq_yishiyong);
									} else {
										ll_songren.setVisibility(View.GONE);
										tx_stat.setBackgroundColor(getResources().getColor(R.color.yhq_yiguoqi));
										iv_stat.setBackgroundResource(R.drawable.zhxq_yhq_yiguoqi);
									}
									tx_stat.setText(MyBean.getRows().get(0)
											.getStatename());// 券状态
									tx_money.setText(MyBean.getRows().get(0)
											.getAmt());// 优惠券面值
									tx_name.setText(MyBean.getRows().get(0)
											.getDiscountName());// 优惠券名称
									tx_number.setText(MyBean.getRows().get(0)
											.getSerialNo());// 序列号
									tx_pwd.setText(MyBean.getRows().get(0)
											.getPassWD());// 券密码
									tx_time.setText(MyBean.getRows().get(0)
											.getExpiry()); // 优惠券有效期
									tx_yz.setText(MyBean.getRows().get(0)
											.getUsePrinciple());// 优惠券使用原则
									tx_xz.setText(MyBean.getRows().get(0)
											.getProductLimit());// 商品限制
									tx_gz.setText(MyBean.getRows().get(0)
											.getUseRule());// 使用规则
									tx_zd.setText(MyBean.getRows().get(0)
											.getCouponTerminal());// 优惠券使用终端
									tx_ff.setText(MyBean.getRows().get(0)
											.getOperationMethod());// 兑换方法
									final String tel = MyBean.getRows().get(0)
											.getTel();// 运营商电话
									// The call button is wired only for an 11-character numeric
									// tel; otherwise tx_tel is not set from this reply and this
									// reply adds no listener to img_tel.
									if (ContextUtil.getStringBoolean(tel)
											&& tel.length() == 11
											&& ContextUtil.isNumeric(tel)) {
										tx_tel.setText(tel);
										img_tel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												isDialog = new AlertDialog.Builder(context).create();
												isDialog.show();
												Window window = isDialog.getWindow();
												window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
												TextView mall_dialog_qd = (TextView) window.findViewById(R.id.mall_dialog_qd);
												TextView mall_dialog_qx = (TextView) window.findViewById(R.id.mall_dialog_qx);
												TextView mall_dialog_bt = (TextView) window.findViewById(R.id.mall_dialog_bt);
												TextView mall_dialog_nr = (TextView) window.findViewById(R.id.mall_dialog_nr);
												mall_dialog_bt.setText("提示");
												mall_dialog_nr.setText(tel);
												mall_dialog_qd.setText("呼叫");
												mall_dialog_qx.setText("取消");
												mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// ACTION_CALL places the call directly rather than
														// opening the dialer, which on Android needs the
														// CALL_PHONE permission.
														Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
														context.startActivity(intent);
														isDialog.dismiss();
													}
												});
												mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														isDialog.dismiss();
													}
												});
											}
										});
									}
									tx_logtime.setText(MyBean.getRows().get(0)
											.getCreateTime());// 券领取时间
									// The password row starts hidden and is shown below only when
									// the flag is "Y".
									ll_pwd.setVisibility(View.GONE);
									// Only an empty-string amount hides all payment rows; a null
									// amount is not equal to "" and so enters this branch.
									if (!"".equals(MyBean.getRows().get(0)
											.getPayAmt())) {
										ll_amt.setVisibility(View.VISIBLE);
										ll_pay.setVisibility(View.VISIBLE);
										ll_paytime
												.setVisibility(View.VISIBLE);
										// 是否支付 Y是 N否
										if ("Y".equals(MyBean.getRows().get(0)
												.getFlagPay())) {
											tx_pay.setText("已支付");
											ll_pwd.setVisibility(View.VISIBLE);
										} else if ("N".equals(MyBean.getRows()
												.get(0).getFlagPay())) {
											tx_pay.setText("未支付");
										}
										if (!"".equals(MyBean.getRows().get(0)
												.getPayAmt())) {
											ll_amt.setVisibility(View.VISIBLE);
											// Uses Double's own string form rather than df, so
											// "12.50" appears as ￥12.5.
											tx_amt.setText("￥"
													+ Double.parseDouble(MyBean
															.getRows().get(0)
															.getPayAmt()));
										} else {
											ll_amt.setVisibility(View.GONE);
										}
										if (!"".equals(MyBean.getRows().get(0)
												.getPayDate())) {
											ll_paytime.setVisibility(View.VISIBLE);
											tx_paytime.setText(MyBean
													.getRows().get(0)
													.getPayDate());
										} else {
											ll_paytime.setVisibility(View.GONE);
										}
									} else {
										ll_amt.setVisibility(View.GONE);
										ll_pay.setVisibility(View.GONE);
										ll_paytime.setVisibility(View.GONE);
									}
									// Runs after the views are filled; the repeated redeem click
									// now sees flag "Y" and opens the plain redeem confirmation
									// instead of the payment sheet.
									if (tcboolean && "Y".equals(MyBean.getRows().get(0).getFlagPay())) {
										tcboolean = false;
										onClick(tx_duihuan);
									}
								}
							} else {
								YHToastUtil.YIHOMEToast(context,
										MyBean.getMsg());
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

	@Override
	public void onClick(int whichButton) {
		// Only button 1 of the payment sheet starts payment, and mapParamNo is sent as it is; any
		// other button does nothing.
		if (whichButton == 1) {
			postIsHavePwd(mapParamNo);
		}
	}

	/**
	 * 请求是否设置支付密码接口
	 * 
	 * @param mapParam
	 */
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam) {
		// If a pay password exists, PayPasswordUtil prompts for it and hands the entry to
		// sureClickListener. Otherwise a toast asks the user to set one and PersonalPaymentMMAct
		// opens. A failed reply shows the server message or "操作失败".
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/guantong/user/is_has_pay_password.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);

						try {
							IsHavePwdInfo isHavePwdInfo = YHResponse
									.getResult(context, response,
											IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()) {
								if (isHavePwdInfo.getData().isHasPayPassword()) {
									// 已经设置了支付密码 先输入支付密码
									PayPasswordUtil.popPayMoney(context,
											sureClickListener);
								} else {
									// 未设置支付密码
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

	/**
	 * 确定支付
	 */
	PayPasswordUtil.OnPayListener sureClickListener = new PayPasswordUtil.OnPayListener() {

		@Override
		public void onSurePay(String password) {
			// 做支付的接口调用
			Map<String, String> attach = new HashMap<>();
			attach.put("id", discountId);
			attach.put("businessType", "2");
			mapParam.clear();
			mapParam.put("businessType", "2");
			// The password is sent as MD5Util's digest, not as entered.
			mapParam.put("payPassword", MD5Util.getMd5Value(password));
			// Uses price from the last redeem click, e.g. 8.0 is sent as "8.00".
			mapParam.put("amount", df.format(price));
			mapParam.put("attach", new Gson().toJson(attach));
			qianbaoPay(mapParam);
		}

		@Override
		public void onCancelPay() {

		}
	};

	/**
	 * 钱包支付方式
	 */
	public void qianbaoPay(ConcurrentHashMap<String, String> mapParams) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/guantong/wallet/pay/execute_pay.htm", mapParams,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);

						try {
							IsHavePwdInfo isHavePwdInfo = YHResponse
									.getResult(context, response,
											IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()) {
								YHToastUtil.YIHOMEToast(context, "支付成功！");
								// The flag and reload make the refreshed detail reply reopen the
								// redeem confirmation once the row reads paid.
								tcboolean = true;
								setOtherOper();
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
}
