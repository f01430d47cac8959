/*
 * Lets the user send the phone's current Wi-Fi network and a typed password to a camera described
 * by the serialized "info" extra. For DAHUA devices, a confirmation dialog starts sound-based
 * pairing and LinkIPCProxy configuration together, guarded by a 60-second timeout. Results come
 * back to mHandler. For TUTK devices, a background thread waits until the first video channel's
 * connect state is no longer positive, then pushes a WifiSet. It reports a two-int result through
 * myHandler. Both paths depend on info and mWifiInfo, which setOtherOper must fill before the
 * button is pressed.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.example.dhcommonlib.audiopair.AudioPairProxy;
import com.example.dhcommonlib.smartConfig.LinkIPCProxy;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.activity.homesecurity.model.WifiSet;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.YHToastUtil;

import java.util.Iterator;
import java.util.List;

public class DaHuaWIFIActivity extends BaseActivity {


    private Button button1;
    private EditText ed_pwd;
    private TextView tx_sn;
    private TextView tx_name;
    private TextView tx_wifi;
    /**
     * Device record read from the intent; its monitor type picks the DAHUA or TUTK path, and its
     * CUID identifies the device to both proxies and MonitorManager.
     */
    private DaHuaInfo info;
    private AudioPairProxy mAudioPairProxy;
    private LinkIPCProxy mLinkIPCProxy;
    /**
     * Phone's Wi-Fi connection captured in setOtherOper; its SSID, with quotes stripped, is the
     * network handed to the device.
     */
    private WifiInfo mWifiInfo;

    /**
     * Created only in the DAHUA branch; it receives pairing and configuration messages from the
     * proxies and also hosts the timeout runnable.
     */
    private Handler mHandler;

    /**
     * Delay, in milliseconds, after which progressRun reports the DAHUA configuration as failed
     * unless stopConfig cancels it first.
     */
    private static final int PROGRESS_TIMEOUT_TIME = 60 * 1000;
    private static final int SOCKET_TIMEOUT_MS = 60 * 1000;

    private AlertDialog myDialog3;
    /**
     * Status in [0] and detail code in [1], written by the worker thread and read by myHandler.
     */
    private int [] wifiResult;
    /**
     * Message codes matched in mHandler's switch.
     */
    private final int successAdd = 7;
    private final int successOffAdd =22;
    private final int successOnline=17;
    String[] wifi = null;
    
    /**
     * Set false by configSuccess and true when the timeout runnable fires.
     */
    private boolean isConfigError;

    @Override
    protected void setLayoutAndInit() {
    	setAbContentView(R.layout.homesecurity_add_device_wifi_activity);
    	getTitleBar().setTitleText("重置wifi");
		setToBack();
    }
    
    @Override
    protected void initView() {
		tx_sn = (TextView) findViewById(R.id.tx_sn);
		tx_name = (TextView) findViewById(R.id.tx_name);
		tx_wifi = (TextView) findViewById(R.id.tx_wifi);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		button1 = (Button) findViewById(R.id.button1);

    }
    
    @Override
    protected void setViewOper() {
        button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Type strings are compared exactly, so a record with any other type does nothing
				// on click.
				if ("DAHUA".equals(info.getMonitorType())) { 
					// DAHUA configuration starts only if the user confirms the dialog asking them
					// to hold the pairing button.
					remind();
				} else if ("TUTK".equals(info.getMonitorType())) { 
					
					String pwd = ed_pwd.getText().toString();
					if (ContextUtil.isNotNull(pwd, true)) {
						WifiSet wifiSet = new WifiSet();
						byte [] wifiArray = new byte[36];
						
						// WifiInfo.getSSID returns the name wrapped in double quotes for UTF-8
						// networks, so every SSID use here strips them.
						String ssid = mWifiInfo.getSSID().replaceAll("\"", "");
						wifiSet.setSsid(ssid);
						wifiSet.setMode(wifiArray[32]);
						wifiSet.setEnctype(wifiArray[33]);
						wifiSet.setPassword(pwd);
						setMonitorWifi(wifiSet);
					} else {
						YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "wifi密码不能为空!");
					}
				
				}
				
			}
		});

    }
    
    /**
     * Runs the TUTK Wi-Fi change off the main thread and always finishes by sending message 0 to
     * myHandler, which interprets wifiResult.
     */
    private void setMonitorWifi(final WifiSet set) {
		LoadingDailog.showLoading(this, "重置中...");
		 // Preset failure pair, so if the thread throws before setMonitorWifi returns, myHandler
		 // still shows the failure toast.
		 wifiResult = new int[]{-1, -100};
		// A negative AV index on the first video channel triggers a new connection attempt before
		// the worker starts polling.
		if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(0).getAvIndex() < 0) {
			MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(0).startMonitorConnect();
		}
		new Thread() {
    		@Override
    		public void run() {
    			try {
    				wifi = null;
    				LogMgr.showLog("ssid--->"+set.getSsid());
    				LogMgr.showLog("mode--->"+set.getMode());
    				LogMgr.showLog("entype--->"+set.getEnctype());
    				sleep(1000);
    				//等待设备连接状态归零
    				while(MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(0).getConnectState() > 0)
					{
						sleep(1000);
					}
    				wifiResult = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(0).setMonitorWifi(set);	
    				
    				LogMgr.showLog("wifiResult[0]----->"+wifiResult[0]);
    				LogMgr.showLog("wifiResult[1]----->"+wifiResult[1]);
				} catch (Exception e) {
					LogMgr.showLog("error----->"+e.toString());
				}finally{
					LogMgr.showLog("ssssssssssssssssssssss");
    				LoadingDailog.hideLoading();
    				myHandler.sendEmptyMessage(0);
				}
    			
    		}
    		
    	}.start();
		
    }
    
    @Override
    protected void setOtherOper() {
    	
    	// Without an "info" extra the screen closes at once, because both paths need it.
    	if (getIntent().getSerializableExtra("info") != null) {
    		info = (DaHuaInfo) getIntent().getSerializableExtra("info");
    		
    		if ("DAHUA".equals(info.getMonitorType())) { // 大华设备
    			tx_sn.setText(info.getMonitorCuid());
    			tx_name.setText(info.getMonitorName());
    			
    			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	        mWifiInfo = mWifiManager.getConnectionInfo();
    	        // The SSID label is set only when the manager returned connection info.
    	        if (mWifiInfo != null) {
    	        	tx_wifi.setText(mWifiInfo.getSSID().replaceAll("\"", ""));
    	        }
    	        // The proxies and mHandler exist only for DAHUA devices; stopConfig and
    	        // skipToTargetFragment rely on them.
    	        mAudioPairProxy = new AudioPairProxy();
    	        mLinkIPCProxy = new LinkIPCProxy(SOCKET_TIMEOUT_MS);
    	        
    	        mHandler = new Handler() {

    	            @Override
    	            public void handleMessage(Message msg) {
    	                super.handleMessage(msg);
    	                // Every incoming message hides the loader first, whatever its code.
    	                LoadingDailog.hideLoading();
    	                switch (msg.what) {

    	                case successOnline:	// 大华摄像机已联网
    	                    toast("设备联网成功");
    	                    break;

    	                case successAdd: // 大华摄像机已成功添加到服务器

    	                    LoadingDailog.hideLoading();
    	                    toast("设备绑定成功");
    	                    break;

    	                case successOffAdd: // 大华摄像机添加到服务器失败

    	                    LoadingDailog.hideLoading();
    	                    toast("设备绑定失败");
    	                    break;

    	                case 12346: // 音频连接失败
    	                    toast("音频连接失败");
    	                    mAudioPairProxy.stopAudioData();
    	                    break;

    	                // Success carries a String array in msg.obj. The handler stops both config
    	                // channels, cancels the timeout, records success and closes the screen.
    	                case 22345: // 配网成功
    	                {
    	                    String[] dataArrs = (String[]) msg.obj;
    	                    toast("智能配置成功");
    	                    stopConfig();
    	                    configSuccess(dataArrs);
    	                    closeAct();
    	                }
    	                break;
    	                }
    	            }

    	        };
    		} else if ("TUTK".equals(info.getMonitorType())) {
    			tx_sn.setText(info.getMonitorCuid());
    			tx_name.setText(info.getMonitorName());
    			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    			mWifiInfo = mWifiManager.getConnectionInfo();
    		}
    		
    	}else{
    		closeAct();
    	}
    	
    	
    }

    /**
     * Fires after PROGRESS_TIMEOUT_TIME unless stopConfig removed it; it shuts down both config
     * channels and marks the attempt as failed.
     */
    private Runnable progressRun = new Runnable() {

        @Override
        public void run() {

            toast("超时配置失败");
            LoadingDailog.hideLoading();
            stopConfig();
            configError();
        }

    };
    
    /**
     * Removing progressRun first keeps a late timeout from reporting failure after a success.
     */
    private void stopConfig() {

        mHandler.removeCallbacks(progressRun);
        mAudioPairProxy.stopAudioData();
        mLinkIPCProxy.stop();
    }

    private void configSuccess(String[] dataArrs) {
        isConfigError = false;
    }

    private void configError() {
        isConfigError = true;
    }
 
    @Override
	public void onClick(View v) {
		
	}
   
	protected void toast(String content) {
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
	}
	
    @Override
    public void onBackPressed() {
        // -1 is the value of Activity.RESULT_OK, so the caller sees an OK result on back
        // navigation.
        setResult(-1);
        super.onBackPressed();
    }

    
    public void remind(){
	     DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface dialog, int which){
	             switch(which){
	                 case DialogInterface.BUTTON_POSITIVE:
	                	 skipToTargetFragment();
	                     break;
	                 default:
	                     break;
	             }
	         }
	     };
	     AlertDialog.Builder builder=new AlertDialog.Builder(this);
	     builder.setTitle("提示");
	     builder.setMessage("请长按设备的配对按钮5秒以上");
	     builder.setPositiveButton("确认",dialogOnclicListener);
	     builder.setNegativeButton("取消", dialogOnclicListener);
	     builder.create().show();
    }
    
    /**
     * Created with the no-argument constructor on the thread that builds the activity. It turns
     * the worker's wifiResult into a toast, and on success closes the screen.
     */
    Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

				case 0:
					LogMgr.showLog("wifiResult[0]---->"+wifiResult[0]);
					LogMgr.showLog("wifiResult[1]---->"+wifiResult[1]);
					// Example: the preset {-1, -100} gives the generic failure toast, {-1, -20009}
					// gives the password-error toast, and {0, 0} gives success and closes.
					if(wifiResult[0] < 0)
					{
						if(wifiResult[1] == -20009)
						{
							LogMgr.showLog("设备密码错误！");
							YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "设备密码错误！");
						}
						else
						{
							LogMgr.showLog("设备wifi设置失败！");
							YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "设备wifi设置失败！");
						}
					}
					else
					{
						if(wifiResult[1] == 0)
						{
							LogMgr.showLog("设备wifi设置成功！");
							YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "设备wifi设置成功，摄像机重启中，请耐心等待10秒左右！");
							closeAct();
						}
						else
						{
							YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "设备wifi设置失败！");
						}
					}
					break;
				// Any other message code gets the generic failure toast.
				default:
					YHToastUtil.YIHOMEToast(DaHuaWIFIActivity.this, "修改失败");
					break;
			}
		}
    };
    
    /**
     * Posts the timeout before starting either proxy, so a success message arriving at any point
     * can still cancel it. Sound pairing and LinkIPCProxy run in parallel with the same SSID,
     * password, capabilities and CUID.
     */
    private void skipToTargetFragment() {
        LoadingDailog.showLoading(this, "配置中...");
        String mCapabilities = getWifiCapabilities();
        mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
        mAudioPairProxy.playAudioData(mWifiInfo.getSSID().replaceAll("\"", ""), ed_pwd.getText().toString(),
                mCapabilities, info.getMonitorCuid(), this, mHandler);
        
        System.out.println("mLinkIPCProxy.start");
        // 开启wifi链接
        mLinkIPCProxy.start(mWifiInfo.getSSID().replaceAll("\"", ""), ed_pwd.getText().toString(), mCapabilities, info.getMonitorCuid());
        
        // 检查成功返回标识
        System.out.println("mLinkIPCProxy.hasReceiveSign");
        // Registers mHandler to receive the device's confirmation sign for this CUID.
        mLinkIPCProxy.hasReceiveSign(info.getMonitorCuid(), mHandler);
    }
    
    /**
     * Returns the security capabilities string of the first scan result whose SSID matches the
     * captured network. It returns null when there is no Wi-Fi manager, the phone has since joined
     * another network, there are no scan results, or nothing matches.
     */
    private String getWifiCapabilities() {

        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ScanResult mScanResult = null;
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();
            if (mWifi != null && mWifi.getSSID() != null && mWifi.getSSID().replaceAll("\"", "").equals(mWifiInfo.getSSID().replaceAll("\"", ""))) {
                List<ScanResult> mList = mWifiManager.getScanResults();
                if (mList != null) {
                    for (ScanResult s : mList) {
                        if (s.SSID.replaceAll("\"", "").equals(mWifiInfo.getSSID().replaceAll("\"", ""))) {
                            mScanResult = s;
                            break;
                        }
                    }
                }
            }
        }
        String mCapabilities = mScanResult != null ? mScanResult.capabilities : null;
        return mCapabilities;

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // 弹出带文字的提示框
 	private void popTitleDialog(String Str) {
 		
 		// Content is set after show() because the dialog's window only has its own layout
 		// installed once shown.
 		myDialog3 = new AlertDialog.Builder(context).create();
 		myDialog3.show();
 		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog);

 		WindowManager.LayoutParams wmlp = myDialog3.getWindow().getAttributes();
 		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
 		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

 		myDialog3.getWindow().setAttributes(wmlp);
 		myDialog3.getWindow().setGravity(Gravity.CENTER);

 		// Clearing these flags lets the dialog's window take focus and show the soft keyboard
 		// requested below.
 		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

 		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
 		myDialog3.setCancelable(true);
 		myDialog3.setCanceledOnTouchOutside(true);
 		
 		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);
 		dia_tx1.setText(Str);
 		
 		TextView sure = (TextView) myDialog3.getWindow().findViewById(R.id.dia_sure);
 		sure.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				myDialog3.dismiss();
 			}
 		});
 		
 	}

	


	
}
