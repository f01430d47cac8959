/*
 * Runs a password-reset screen: the user types a username (sent to the server as the mobile
 * number), asks for a text or voice verification code, then submits a new password with the code.
 * Clicks all go through onClick, which checks the username and then sends asynchronous POSTs
 * through YHHttpFrameExtend and shows the result as a toast. Asking for a text code also starts a
 * background thread that counts down from 60 in the shared static field second. Each tick posts a
 * message to CHandler, which rewrites the send button's label on the main thread and enables the
 * button again when the count ends.
 */
package com.syroto.yihome.activity.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHCommExtend;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.ClearEditText;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class LoginForgetAct extends BaseActivity {
	private ClearEditText userName;
	private ClearEditText passWord;
	private ClearEditText passWordSure;
	private EditText verCode;
	/**
	 * These are static so that the static CHandler can reach them without a reference to the
	 * activity; they hold the views of the most recent instance.
	 */
	private static TextView verSend;
	private static TextView verSend_voice;
	/**
	 * Created in initView, before any click can start the countdown thread that posts to it.
	 */
	private CHandler handler;

	private boolean click;// 按钮可点击
	private boolean isClose;// 倒计时线程是否继续运行
	/**
	 * Written by the countdown thread and read by CHandler on the main thread, with no locking
	 * between them.
	 */
	private static int second;// 按钮被禁用多少秒（倒计时）

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_login_forget);
		getTitleBar().setTitleText("忘记密码");
		setToBack();
	}

	@Override
	protected void initView() {
		// While the countdown runs, click is false, so further taps on the text-code button do
		// nothing until the thread sets it back to true.
		click = true;
		isClose = false;
		second = 0;
		// Built here, on the main thread, so its messages are handled on the UI thread.
		handler = new CHandler(LoginForgetAct.this);

		userName = (ClearEditText) findViewById(R.id.regist_username);
		verCode = (EditText) findViewById(R.id.regist_ver);
		passWord = (ClearEditText) findViewById(R.id.regist_password);
		passWordSure = (ClearEditText) findViewById(R.id.regist_password_sure);
		verSend = (TextView) findViewById(R.id.regist_ver_send);
		verSend_voice = (TextView) findViewById(R.id.regist_ver_send_voice);
		verSend.setOnClickListener(this);
		verSend_voice.setOnClickListener(this);

		final Button registSure = (Button) findViewById(R.id.regist_sure);// 确定按钮
		registSure.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loop flag so a running countdown thread leaves its loop after its current
		// one-second sleep.
		closeThread(second, isClose);
	}

	public void closeThread(int second, boolean isClose) {
		// The two parameters are not used; only the instance flag is cleared.
		this.isClose = false;// 界面关闭：倒计时线程随之结束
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
		// The username is checked before the switch, so every button on the page, including the
		// confirm button, needs a non-blank username first.
		final String username = userName.getText().toString().trim();
		if ("".equals(username)) {
			YHToastUtil.YIHOMEToast(context, "请输入您的用户名");
			return;
		}

		switch (v.getId()) {
		case R.id.regist_ver_send:// 获取短信验证码
			// mapParam is a shared field that the post methods clear and fill again, so each
			// request starts from an empty map.
			mapParam.clear();
			mapParam.put("username", username);
			verSendDeal(mapParam, username);
			break;
		case R.id.regist_ver_send_voice:// 语音验证码
			mapParam.clear();
			mapParam.put("username", username);
			verVoiceSendDeal(mapParam, username);
			break;
		case R.id.regist_sure:// 点击确认
			String password = passWord.getText().toString().trim();
			String password1 = passWordSure.getText().toString().trim();
			String code = verCode.getText().toString().trim();
			// Both fields must be non-blank and at least 6 characters. For example, "abc12" and
			// "abc12" fail this check before any code or match check runs.
			if (("".equals(password)) || ("".equals(password1))
					|| password.length() < 6 || passWordSure.length() < 6) {
				YHToastUtil.YIHOMEToast(context, "请输入符合规则的密码");
				return;
			}
			if ("".equals(code)) {
				YHToastUtil.YIHOMEToast(context, "请输入验证码");
				return;
			}
			if (!password1.equals(password)) {
				YHToastUtil.YIHOMEToast(context, "两次输入的密码不一致");
				return;
			}

			mapParam.clear();
			// Only the value returned by MD5Util.getMd5Value is sent, never the typed password
			// itself.
			mapParam.put("password", MD5Util.getMd5Value(password));
			// The username field is sent under the key "mobile", as it is in both code requests.
			mapParam.put("mobile", username);
			mapParam.put("verifyCode", code);
			postRegist(mapParam);
			break;
		default:
			break;
		}
	}

	/*************************************************
	 * 方法说明：获取验证码处理，并开始60秒倒计时
	 *************************************************/
	public void verSendDeal(ConcurrentHashMap<String, String> mapParam,
			String mobile) {
		// Taps during a running countdown are ignored because the thread has set click to false.
		if (click == true) {
			isClose = true;
			// The request is sent and the label set to 60 before the thread starts; the thread
			// then lowers second once per second.
			second = 60;
			postRegistVer(mobile);
			verSend.setClickable(false);

			verSend.setText("重新获取(" + 60 + ")");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// click is cleared only when the thread runs, not when the tap is handled.
					click = false;
					while (true) {
						// isClose is cleared by closeThread from onDestroy, which ends the loop
						// early.
						if (isClose == false)
							break;
						try {
							Thread.sleep(1000);
							// Worked trace: 60 becomes 59 after the first sleep, then message
							// 10011 shows "重新获取(59)". After 60 ticks second reaches 0 and the loop
							// exits.
							second -= 1;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						YHCommExtend.sendMessage(handler, 10011);

						if (second <= 0)
							break;
					}
					click = true;
					// Resets to 60 and sends 10012, so the handler restores the label "获取验证码" and
					// makes the button clickable again.
					second = 60;
					YHCommExtend.sendMessage(handler, 10012);
				}
			}).start();
		}
	}

	/*************************************************
	 * 方法说明：获取语音验证码处理
	 *************************************************/
	public void verVoiceSendDeal(ConcurrentHashMap<String, String> mapParam,
			String mobile) {
		// Voice codes start no countdown and do not disable either button.
		postVoiceRegistVer(mobile);
	}

	/*************************************************
	 * 方法说明：获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 *************************************************/
	public void postRegistVer(String mobile) {
		// Replaces whatever onClick put in the map, so this request carries only the "mobile" key.
		mapParam.clear();
		mapParam.put("mobile", mobile);
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://api.example/guantong/sms/send_verify_code.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// Any exception thrown while parsing the response or showing the toast
							// is caught here and printed, so the user sees no message for it.
							BaseInfo baseInfo = YHResponse.getResult(LoginForgetAct.this.context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {// 成功
								baseInfo.toastShow(LoginForgetAct.this.context, "操作成功");
							} else {
								baseInfo.toastShow(LoginForgetAct.this.context, "操作失败");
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

	/*************************************************
	 * 方法说明：语音获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 *************************************************/
	public void postVoiceRegistVer(String mobile) {
		mapParam.clear();
		mapParam.put("mobile", mobile);
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://api.example/guantong/sms/send_voice_verify_code.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = YHResponse.getResult(LoginForgetAct.this.context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {// 成功
								baseInfo.toastShow(LoginForgetAct.this.context, "操作成功");
							} else {
								baseInfo.toastShow(LoginForgetAct.this.context, "操作失败");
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

	/*************************************************
	 * 方法说明：重置密码
	 * 
	 * @param mapParam
	 *            请求参数
	 *************************************************/
	public void postRegist(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://api.example/guantong/user/reset_password.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = YHResponse.getResult(LoginForgetAct.this.context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {// 成功
								baseInfo.toastShow(LoginForgetAct.this.context, "操作成功");
								// On success it opens LoginAct and then closes the activity that
								// ActManager treats as current.
								startAct(LoginAct.class);
								ActManager.getAppManager().finishActivity();
							} else {
								baseInfo.toastShow(LoginForgetAct.this.context, "操作失败");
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
	 * This is a static nested class holding a WeakReference, so pending messages do not keep the
	 * activity strongly reachable through the handler. It still keeps a strong reference to the
	 * context.
	 */
	static class CHandler extends Handler {

		WeakReference<LoginForgetAct> cactivity;
		Context context;

		CHandler(LoginForgetAct activity) {
			cactivity = new WeakReference<LoginForgetAct>(activity);
			context = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Shows the remaining seconds from the shared static counter.
			case 10011:
				if (verSend != null) {
					verSend.setText("重新获取(" + LoginForgetAct.second + ")");
				}
				break;
			// Sent once when the countdown thread finishes, whether the count reached zero or the
			// loop was stopped early.
			case 10012:
				if (verSend != null) {
					verSend.setText("获取验证码");
					verSend.setClickable(true);
				}
				break;
			default:
				break;

			}
		}
	}

}
