/*
 * Pairs a camera with the phone's current Wi-Fi network and then registers it with the user's
 * account. The serial number and a DaHuaResult arrive in the launching intent, and tapping confirm
 * opens a reminder dialog whose positive button starts audio pairing and a LinkIPCProxy broadcast,
 * both under a 60-second timeout. Outcomes arrive as messages on mHandler: a configuration success
 * stops both proxies and asks Business to bind the serial, and a bind success posts the monitor to
 * the server's insert endpoint. A successful reply shows a dialog whose button returns RESULT_OK
 * and closes the screen.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.example.dhcommonlib.audiopair.AudioPairProxy;
import com.example.dhcommonlib.smartConfig.LinkIPCProxy;
import com.jungly.gridpasswordview.GridPasswordView;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 大华添加摄像头
 */
public class DaHuaAddActivity extends BaseActivity {

	public static final String TAG = "AddDevice1Activity";
	// 输入wifi连接密码输入框
	private EditText mPwdText;
	// 连接的wifi名称
	private TextView mSsidText;
	private TextView textView4;

	private TextView tv_name;
	// SN编号
	private TextView tv_number;
	// 右边操作按钮
	private TextView tv_right_operation;
	// 整个输入框右边操作区域
	private LinearLayout ll_right_operation;
	// WIFI名字所在的LinearLayout
	private LinearLayout ll_wifi;
	// WIFi密码的LinearLayout
	private LinearLayout ll_wifipwd;
	// 设备名的LinearLayout
	private LinearLayout ll_name;

	private LinearLayout ll_back;
	private TextView tv_title;
	private GridPasswordView gridView;
	// 进度超时
	private Runnable progressRun;
	private Handler mHandler;
	// 当前连接的Wifi信息
	private WifiInfo mWifiInfo;
	// 音频连接的代理类
	private AudioPairProxy mAudioPairProxy;
	// 链接Wifi的代理类
	private LinkIPCProxy mLinkIPCProxy;
	/**
	 * Set true when the timeout fires and false when smart configuration reports success.
	 */
	private boolean isConfigError;

	/**
	 * Message codes for mHandler; successAdd and successOffAdd are posted by the bindDevice
	 * callback, and successOnline also triggers a bind.
	 */
	private final int successOnline = 17;
	private final int successAdd = 7;
	private final int successOffAdd = 22;
	/**
	 * Static, so the flag is shared by every instance of this activity and outlives a single
	 * screen; it gates getadd so a repeated successAdd does not start a second insert while it is
	 * false.
	 */
	private static boolean isAdd = true;
	private String SN = "";
	private DaHuaResult result = null;
	private AlertDialog myDialog3;
	private boolean b = false;
	// 连接超时时间
	private static final int SOCKET_TIMEOUT_MS = 60000;
	// 超时显示超时框的超时时间
	private static final int PROGRESS_TIMEOUT_TIME = 60000;
	/**
	 * Sent as isPublic in the insert request; stays "1" unless the intent carries its own value.
	 */
	private String isPublic = "1";

	public DaHuaAddActivity() {
		// Built here so the same Runnable instance can be posted with postDelayed and later
		// cancelled by removeCallbacks in stopConfig.
		progressRun = new Runnable() {

			@Override
			public void run() {
				toast("超时配置失败");
				LoadingDailog.hideLoading();
				stopConfig();
				configError();
			}
		};
	}

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_add_device_activity);
	}

	@Override
	protected void initView() {
		mPwdText = (EditText) findViewById(R.id.editText2);
		mSsidText = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
		ll_wifipwd = (LinearLayout) findViewById(R.id.ll_wifipwd);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_right_operation = (LinearLayout) findViewById(R.id.ll_right_operation);
		tv_right_operation = (TextView) findViewById(R.id.tv_right);
		tv_right_operation.setText("确定");
		tv_right_operation.setOnClickListener(this);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定摄像头");
	}

	@Override
	protected void setViewOper() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeAct();
			}
		});
	}

	@Override
	protected void setOtherOper() {
		// SN and result are only taken when the intent has both a DaHuaResult and a non-empty SN;
		// otherwise SN stays "" and every later step that checks SN does nothing.
		if (getIntent().getSerializableExtra("DaHuaResult") != null
				& getIntent().getStringExtra("SN") != null
				& !"".equals(getIntent().getStringExtra("SN"))) {
			if (getIntent().getStringExtra("isPublic") != null) {
				isPublic = getIntent().getStringExtra("isPublic");
			}
			result = (DaHuaResult) getIntent().getSerializableExtra(
					"DaHuaResult");
			SN = getIntent().getStringExtra("SN");
			tv_number.setText(SN);
			tv_name.setText(SN);
		}
		WifiManager mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		if (null != mWifiInfo) {
			// getSSID can return the name wrapped in double quotes, so they are stripped for
			// display, e.g. "\"Home\"" becomes Home.
			textView4.setText(mWifiInfo.getSSID().replaceAll("\"", ""));
		}
		mAudioPairProxy = new AudioPairProxy();
		mLinkIPCProxy = new LinkIPCProxy(SOCKET_TIMEOUT_MS);
		// A Handler built with no Looper argument delivers on the creating thread's looper, so the
		// toasts and dialog calls below run on that thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Code sent by the audio pairing side on failure; only the audio playback is
				// stopped, so the LinkIPCProxy broadcast and the timeout keep running.
				case 12346:
					toast("音频连接失败");
					mAudioPairProxy.stopAudioData();
					break;
				// Code sent by hasReceiveSign when the camera answers; msg.obj carries the
				// returned fields as a String array.
				case 22345:

					String[] dataArrs = (String[]) msg.obj;
					// 智能配置成功
					toast("智能配置成功");
					stopConfig();
					configSuccess(dataArrs); // configSuccess 已绑定设备
					break;
				case successOnline:
					toast("设备联网成功");
					bindDevice();
					break;
				case successAdd:
					LoadingDailog.hideLoading();
					toast("设备绑定成功");
					// isAdd is cleared before the request, so a second successAdd arriving while
					// it is false skips getadd.
					if (isAdd) {
						isAdd = false;
						getadd();
					}

					break;

				case successOffAdd:
					LoadingDailog.hideLoading();
					toast("设备绑定失败");
					break;

				default:

					break;
				}
			}

		};

	}

	public void remind() {

		// Only the positive button starts configuration; the negative button falls through the
		// switch and the dialog simply closes.
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					skipToTargetFragment();
					break;
				}
			}

		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请长按设备的配对按钮5秒以上");
		builder.setPositiveButton("确认", dialogOnclicListener);
		builder.setNegativeButton("取消", dialogOnclicListener);
		builder.create().show();
	}

	private void popDialog(String Str) {

		// The custom layout is set after show() so the dialog's window already exists and the
		// layout replaces its default content.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(
				R.layout.homesecurity_activity_dahua_add_dialog);

		WindowManager.LayoutParams layoutParams = myDialog3.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and bring up the soft keyboard
		// requested on the next line.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);

		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_tx1);
		dia_tx1.setText(Str);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_sure);
		sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				// -1 is the value of Activity.RESULT_OK, telling the caller the camera was added.
				setResult(-1);
				closeAct();

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_right:
			remind();
			break;

		}

	}

	/**
	 * 绑定设备
	 */
	private void bindDevice() {
		if (!"".equals(SN)) {
			Business.getInstance().bindDevice(SN, new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// Business reports 0 for a successful bind; any other code is treated as
					// failure and the result is forwarded to mHandler.
					if (msg.what == 0) {

						mHandler.obtainMessage(successAdd).sendToTarget();
					} else {

						mHandler.obtainMessage(successOffAdd).sendToTarget();
					}

				}

			});
		}
	}

	protected void toast(String content) {
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT)
				.show();
	}

	private void skipToTargetFragment() {
		// The timeout is scheduled before either proxy starts, so if no success message reaches
		// stopConfig within 60 s, progressRun hides the loading dialog and stops both proxies.
		if (!"".equals(SN)) {

			LoadingDailog.showLoading(DaHuaAddActivity.this, "配置中...");
			String mCapabilities = getWifiCapabilities();
			mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
			// Audio pairing and the LinkIPCProxy broadcast run side by side with the same SSID,
			// password, capabilities and upper-cased serial, e.g. serial ab12 is sent as AB12.
			mAudioPairProxy.playAudioData(mWifiInfo.getSSID().replaceAll("\"",
					""), mPwdText.getText().toString(), mCapabilities,
					SN.toUpperCase(), this, mHandler);
			System.out.println("mLinkIPCProxy.start");
			mLinkIPCProxy.start(mWifiInfo.getSSID().replaceAll("\"", ""),
					mPwdText.getText().toString(), mCapabilities,
					SN.toUpperCase());

			System.out.println("mLinkIPCProxy.hasReceiveSign");
			// Registers mHandler to receive the 22345 message when a device with this serial
			// answers.
			mLinkIPCProxy.hasReceiveSign(SN.toUpperCase(), mHandler);

		}
	}

	/**
	 * 调用添加摄像头接口，和服务器联网
	 */
	private void getadd() {
		if (!"".equals(SN)) {
			// Cleared first so keys from an earlier request on the shared map are not sent again.
			mapParam.clear();
			mapParam.put("monitorCuid", SN);
			// Uses the DaHuaResult from the intent; the reply below is parsed into a local
			// variable of the same name, so this field is left unchanged.
			mapParam.put("monitorType", result.getMonitorType());
			mapParam.put("monitorName", SN);
			mapParam.put("isPublic", isPublic);
			YHHttpFrameExtend.okHttpPostAsyn(context,
					"https://service.example/guantong/monitor/insert.htm",
					mapParam, new YHResultCallback<String>(context) {

						@Override
						public void onBefore(Request request) {
							super.onBefore(request);
							// isAdd is set back to true as soon as the request starts and again in
							// every callback below, so the flag is true once the call has
							// finished, whichever way it ended.
							isAdd = true;
						}

						@Override
						public void onResponse(String response) {
							super.onResponse(response);
							if (response != null) {
								try {

									DaHuaResult result = YHResponse.getResult(
											DaHuaAddActivity.this.context, response,
											DaHuaResult.class);
									if (result.isSuccess()) {
										popDialog("添加成功");
									} else {
										result.toastShow(DaHuaAddActivity.this.context, "操作失败");
									}
								} catch (Exception e) {

									e.printStackTrace();
								} finally {
									isAdd = true;
								}

							} else {
								isAdd = true;
							}
						}

						@Override
						public void onError(Request request, Exception e) {
							super.onError(request, e);
							isAdd = true;
						}

						@Override
						public void onAfter() {
							super.onAfter();
							isAdd = true;

						}
					});
		}
	}

	/**
	 * Returns the capabilities string of the first scan result whose unquoted SSID matches the
	 * network captured in setOtherOper, and only when the phone is still on that network;
	 * otherwise it returns null, which is passed to both proxies as is.
	 */
	private String getWifiCapabilities() {
		ScanResult mScanResult = null;
		WifiManager mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (mWifiManager != null) {
			WifiInfo mWifi = mWifiManager.getConnectionInfo();
			if (null != mWifi
					&& null != mWifi.getSSID()
					&& mWifi.getSSID().replaceAll("\"", "")
							.equals(mWifiInfo.getSSID().replaceAll("\"", ""))) {
				List<ScanResult> mList = mWifiManager.getScanResults();
				if (null != mList) {
					for (ScanResult s : mList) {
						if (s.SSID.replaceAll("\"", "").equals(
								mWifiInfo.getSSID().replaceAll("\"", ""))) {
							mScanResult = s;
							break;
						}
					}
				}
			}
		}
		String mCapabilities = (null != mScanResult) ? mScanResult.capabilities
				: null;
		return mCapabilities;
	}

	private void configError() {

		isConfigError = true;
	}

	private void stopConfig() {
		// Cancels the pending timeout first so progressRun cannot fire after configuration has
		// already ended.
		mHandler.removeCallbacks(progressRun);
		mAudioPairProxy.stopAudioData();
		mLinkIPCProxy.stop();
	}

	private void configSuccess(String[] dataArrs) {
		isConfigError = false;
		bindDevice();
	}

	@Override
	public void onBackPressed() {
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a child started with request code 3 returns RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 3) {
			closeAct();
		}

	}
}
