/*
 * Runs the launch screen: with a network it asks the server for version data, stores it, and then
 * either offers an upgrade or tries an automatic login before opening MainAct; with no network it
 * goes straight to MainAct. Control passes from setViewOper through handler message 1 to
 * getSysparams, then getVersion, then either the upgrade dialogs and APK download or initData and
 * postLogin. BaseParamsThread is a watchdog that sends message -1 to open MainAct if getVersion
 * has not cleared isRun within about thirty seconds. A downloaded APK is installed only when its
 * package name and signatures match the running app; otherwise a forced upgrade quits and an
 * optional one falls back to login. Saved credentials live in the "logindata" preferences, and
 * version data in the "zhxq" store.
 */
package com.syroto.yihome.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.igexin.sdk.PushManager;
import com.syroto.yihome.activity.main.model.SysInfoResult;
import com.syroto.yihome.activity.openclose.adapter.SlidePagerAdapter;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.SharepreferenceUtil;
import com.syroto.yihome.view.IsWifi;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class WelcomeAct extends BaseActivity {
        /**
         * Preferences file holding the saved username and password; initView blanks the password
         * when auto-login is off, and postLogin rewrites both after a successful login.
         */
        public static String fileName = "logindata";
        private LinearLayout welcome_lin;
        /**
         * Set once in initView; it decides whether setViewOper starts the version check or goes
         * straight to MainAct, and whether finalBitmap is created.
         */
        private boolean isWifi;
        private String username;
        private String password;
        private String isDIC;
        private SharedPreferences mySharedPreferences = null;
        private SharedPreferences mySharedPreferences2 = null;
        private String isZD;//判断是否勾选了自动登录
        private boolean isRun1 = true;
		/**
		 * Only created when a network is available; showUpgradeForce uses it to load the upgrade
		 * picture, and that dialog is only reachable through the network path.
		 */
		private FinalBitmap finalBitmap;
		/**
		 * Kept so the cancel button in showUpdateProgress can stop the running download.
		 */
		private HttpHandler<File> httphandler = null;// 下载相关
		ProgressBar mProgress = null;
		/**
		 * Watchdog flag: BaseParamsThread loops while it is true; getVersion sets it false once
		 * version data arrives, and the thread clears it itself after timing out.
		 */
		private boolean isRun = true;		
		/**
		 * These version strings are compared as doubles in getVersion, showUpdateProgress and
		 * installApk; getVersion replaces the "0" defaults before any comparison.
		 */
		private String oldVersion = "0";
		private String newVersion = "0";
		private String minVersion = "0";
		/**
		 * Full APK path; downLoadApk sets it to the download directory plus the file name, and
		 * installApk opens it.
		 */
		private String target;  // 文件的存储路径
	     /** 下载进度更新 **/
	    private static final int DOWN_UPDATE = 1;
	    /** 下载结束 **/
	    private static final int DOWN_OVER = 2;
	    Dialog dialog;
	    /**
	     * Percentage written by the download callback and read by mHandler when it updates
	     * mProgress.
	     */
	    private int progress;
	    AlertDialog.Builder builder;
	    /**
	     * Holds the last version-query result; showUpgradeForce reads the picture dimensions from
	     * it.
	     */
	    private  SysInfoResult sysinforesult = new  SysInfoResult();
	    
        @Override
        protected void setLayoutAndInit() {
                setContentView(R.layout.activity_welcome);
        }

        private ViewPager slidePager;

        /**
         * 初始化界面的控件
         */
        @Override
        protected void initView() {
                welcome_lin = (LinearLayout)findViewById(R.id.welcome_lin);                   
                slidePager = (ViewPager)findViewById(R.id.welcome_viewPager);
                isWifi = IsWifi.isNetworkAvailable(this);
                if (isWifi) {
                		//设置图片缓存
        				finalBitmap = FinalBitmap.create(context);               
                		//创建推送标签用户信息文件，准备写入数据
                		UserInfo baseInfo=new UserInfo();
                        // Writes a fresh UserInfo, replacing any stored user object; only a
                        // successful postLogin replaces it with real user data.
                        ObjectSaveUtil.saveObject(context, baseInfo);
                		//读取用户配置的选项信息
                		mySharedPreferences = getSharedPreferences("login_isDYC_save", Activity.MODE_PRIVATE);
                		isDIC = mySharedPreferences.getString("IS", "");
                }
                mySharedPreferences2 = getSharedPreferences("login_isZD_save", Activity.MODE_PRIVATE);
            	isZD = mySharedPreferences2.getString("ISZD", "");
            	// Without the auto-login flag "Y" the stored password is blanked, so initData sees
            	// an empty password and skips the automatic login.
            	if(!isZD.equals("Y")){
            		SharedPreferencesUtil.saveSharedPreferences(context, fileName, "password","");
            	}
        }

        /**
         * 给界面控件设置数据以及事件的监听
         */
        @Override
        protected void setViewOper() {
        		//有网络时
                if (isWifi) {
                		// Routed through handler instead of a direct call, so the version query
                		// starts from case 1, which rechecks connectivity first.
                		Message message = new Message();
        				message.what = 1;
        				handler.sendMessage(message);
        				// Starts the timeout watchdog alongside the version query.
        				new BaseParamsThread().start();	        		
                } else {
                        startAct(MainAct.class);
                        closeAct();
                }

        }

		/**
		 * 自动登录获取用户数据初始化
		 */
		public void initData() {
				// Both values must be non-empty for an automatic login.
				username = SharedPreferencesUtil.readUserName(context,fileName, "username");
				password = SharedPreferencesUtil.readUserName(context,fileName, "password");
	        	if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
					/** 获取手机的唯一串号 IMEI */
					TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
					String szImei = TelephonyMgr.getDeviceId();
					// Device id fallback: when the IMEI is missing, the id cached in
					// YHAppConfig.hashMap is reused; otherwise a random UUID is generated and
					// cached, so later logins in the same process send the same value.
					if (szImei == null || "".equals(szImei)) {						
						if(YHAppConfig.hashMap.get("szImei") != null && !"".equals(YHAppConfig.hashMap.get("szImei").toString())){						    
							szImei = YHAppConfig.hashMap.get("szImei").toString();
						}else{
							UUID uuid = UUID.randomUUID();
							szImei = uuid.toString();
							YHAppConfig.hashMap.put("szImei", szImei);
						} 
					}
					// mapParam is shared with getSysparams, so it is cleared before the login
					// fields are added.
					mapParam.clear();
					mapParam.put("username", username);
					// The password is sent as its MD5 value, while the plain text stays in
					// preferences for the next automatic login.
					mapParam.put("password", MD5Util.getMd5Value(password));
					mapParam.put("deviceVersion", Build.MODEL+"");
					mapParam.put("osVersion",  Build.VERSION.RELEASE+"");
					Log.d("gzf",Build.MODEL+"     "+ Build.VERSION.RELEASE);	
					mapParam.put("version", "2.0");
					mapParam.put("osType", "1");
					mapParam.put("deviceNum", szImei);
					postLogin(mapParam);									
	        	}else{
	        			/**
	        			 * 未登录但保存过用户名时，解绑该用户的推送别名
	        			 */
						if(YHConstant.isLogin==false&&!TextUtils.isEmpty(username))
						{		
							PushManager.getInstance().unBindAlias(this, username,true);		
						}

	        			// Without complete credentials the user enters MainAct without logging in.
	        			startAct(MainAct.class);  
	        			closeAct();
					}

        }

        /**
         * 预加载页面的布局
         */
        @SuppressLint("InflateParams")
        public void getsrc(int[] img) {
                View view = null;
                getLayoutInflater();
                LayoutInflater lf = LayoutInflater.from(this);
                ArrayList<View> viewList = new ArrayList<View>();
                // One page per image resource, and only the last page shows the button leading to
                // MainAct; for example, three images give three pages with the button on the
                // third.
                for (int i = 0; i < img.length; i++) {
                        RelativeLayout ll_1;
                        view = lf.inflate(R.layout.activity_welcome_item, null);
                        if (i == img.length - 1) {
                                Button btn = (Button)view.findViewById(R.id.welcome_btn);
                                btn.setVisibility(View.VISIBLE);
                                btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                startAct(MainAct.class);
                                                closeAct();

                                        }
                                });
                        }
                        ll_1 = (RelativeLayout)view.findViewById(R.id.welcome_rlin);
                        ll_1.setBackgroundResource(img[i]);
                        viewList.add(view);
                }
                // An empty array leaves the pager without an adapter.
                if (viewList.size() > 0) {
                        SlidePagerAdapter adapter = new SlidePagerAdapter(viewList, slidePager);
                        slidePager.setAdapter(adapter);
                        slidePager.setCurrentItem(0);
                }

        }

        /**
         * 个推ID的设置
         */
        @Override
        protected void setOtherOper() {
                // The push SDK is initialised here; alias binding in postLogin and unbinding in
                // initData go through the same PushManager instance.
                PushManager.getInstance().initialize(this.getApplicationContext());
                YHConstant.adid = "0";
        }


        /**
         * 登录系统
         *
         * @param mapParam
         */
        public void postLogin(final ConcurrentHashMap<String,String> mapParam) {
            // Sends the login asynchronously; on success, failure, parse error or network error
            // alike, the app moves on to MainAct and closes this screen.
            YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/app/user/login.htm",mapParam,new YHResultCallback<String>(context){

                        @Override
                        public void onBefore(Request request) {
                                super.onBefore(request);
                        }

                        @Override
                        public void onResponse(String response) {
                                super.onResponse(response);
                                UserInfo baseInfo = null;
                                try {
                                		Log.d("gzf",response);
                                		baseInfo = YHResponse.getResult(context, response, UserInfo.class);
                                        // On success the login flag, stored user object, saved
                                        // credentials and push alias are all updated; a failed
                                        // login leaves the empty UserInfo written in initView.
                                        if (baseInfo.isSuccess()) {
                                		YHConstant.isLogin = true;
                                                //登陆成功后，将一些用户信息保存到baseInfo中，以便用户可以在其界面中进行使用
                                                ObjectSaveUtil.saveObject(context, baseInfo);
                                                //保存用户名和密码，用作自动登录
                                                SharedPreferencesUtil.saveSharedPreferences(context, fileName, "username", username);
                                                SharedPreferencesUtil.saveSharedPreferences(context, fileName, "password", password);                                             
                                                //设置推送标签
                                                PushManager.getInstance().bindAlias(WelcomeAct.this, username);
                                        } 
                                } catch (Exception e) {
                                        e.printStackTrace();
                                } finally {
                                        // The finally block moves to MainAct even when parsing
                                        // throws or the result is null.
                                        startAct(MainAct.class);
                                        closeAct();
                                }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                                super.onError(request, e);
                                startAct(MainAct.class);
                                closeAct();
                        }
                }); 
        }

        @Override
        protected void onResume() {
                super.onResume();
                isRun1 = true;
        }

        @Override
        protected void onStop() {
                super.onStop();
                isRun1 = false;
        }  
 
        /**
         * 判断网络是否连接
         *
         * @param context
         * @return
         */
		public boolean isNetworkConnected(Context context) {
			// A null context or no active network yields false; otherwise the active network's
			// availability is returned.
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取网络连接消息
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					// 判断网络是否可用
					return mNetworkInfo.isAvailable();
				}
			}
			return false;
		} 

	    /**
	     * Watchdog thread: it ticks once per second and, after more than thirty ticks, clears
	     * isRun and sends message -1, so the user still reaches MainAct when the version query
	     * stalls. For example, with no response threadCount reaches 31 after about 31 seconds, and
	     * the timeout fires once.
	     */
	    class BaseParamsThread extends Thread {
			
	        @Override
	        public void run() {
	            super.run();
				int threadCount = 0;
				while (isRun) {
					try {
						sleep(1000);
						threadCount++;
						if (threadCount > 30) {
							isRun = false;
							Message message = new Message();
							message.what = -1;
							handler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	
	        }
		};
	    /**
	     * Created with the activity on its main thread, so messages sent from setViewOper and from
	     * BaseParamsThread are both handled on that thread.
	     */
	    Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case -1:// 超时，直接进入首页
					if (isFinishing()) break;// 已离开启动页（版本查询出错时看门狗未停），不再打开首页、关闭当前界面
					startAct(MainAct.class);
					closeAct();
					break;
				case 1:// 首页app信息
					// Connectivity is checked again here; without it the version query is skipped.
					if (isNetworkConnected(WelcomeAct.this)) {
						getSysparams();
					} else {
						startAct(MainAct.class);
						closeAct();
					}
					break;
				}
			}
		};
		
		/**
		 * 版本升级
		 */
		private void getSysparams(){	
			
			// This is the same mapParam the login uses, so it is cleared before the single
			// terminalType field is set.
			mapParam.clear();
			mapParam.put("terminalType", "1");
			
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/app/version/query_version_by_terminal_type.htm", mapParam, new YHResultCallback<String>(context){

				@Override
				public void onBefore(Request request) {
					
				}
				@Override
				public void onError(Request request, Exception e) {
					if (isFinishing()) return;// 超时后已离开启动页
					Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
					startAct(MainAct.class);
					closeAct();
				}
				@Override
				public void onResponse(String response) {
					if (isFinishing()) return;// 超时后已离开启动页，不再处理版本信息
					try {
						sysinforesult = YHResponse.getResult(context, response, SysInfoResult.class);
						if(sysinforesult.isSuccess()){
							
							// Stores every version field in the "zhxq" store; getVersion,
							// showUpgradeForce and downLoadApk read them back from there instead
							// of from sysinforesult.
							SharepreferenceUtil.saveData(context,new String[][]{
									{"isShowTip",sysinforesult.getData().getIsShowTip()},
									{"isForceUpgrade",sysinforesult.getData().getIsForceUpgrade()},
									{"contentPic",sysinforesult.getData().getContentPic()},
									{"versionCode",sysinforesult.getData().getVersionNum()},
									{"downloadurl",sysinforesult.getData().getDownloadUrl()},		
									{"minversion",sysinforesult.getData().getMinVersionNum()},
									{"sjgonggao",sysinforesult.getData().getDescription()},
									},"zhxq");
							
							getVersion();
						}else{
							Toast.makeText(getApplicationContext(), "尊敬的用户，当前网络不给力，请检查您的网络是否可用", Toast.LENGTH_SHORT).show();	
							startAct(MainAct.class);
							closeAct();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "数据异常！", Toast.LENGTH_SHORT).show();
						startAct(MainAct.class);
						closeAct();
					}
				}
			});
	    
		}
		
		public void getVersion() {
			// Stops the watchdog first, so its timeout cannot open MainAct while an upgrade dialog
			// or the login is under way.
			isRun = false;		
			oldVersion = ContextUtil.getAppVersionName(this)[0];		
			newVersion = SharepreferenceUtil.getDate(this, "versionCode", "zhxq");
			minVersion = SharepreferenceUtil.getDate(this, "minversion", "zhxq");
			// Versions are compared as decimal numbers. With installed 1.2, newest 1.5 and minimum
			// 1.3, the forced branch is taken; a minimum of 1.0 takes the optional branch; a
			// newest of 1.2 goes straight to initData.
			if (Double.parseDouble(newVersion) > Double.parseDouble(oldVersion)) {
				// An installed version below the minimum means a forced upgrade, so the dialog
				// gets type "1" and its close icon quits.
				if (Double.parseDouble(minVersion) > Double.parseDouble(oldVersion)) {
					// When isShowTip is not "1", the dialog is skipped and the download starts at
					// once.
					if ((SharepreferenceUtil.getDate(this, "isShowTip", "zhxq") != null)
							&& ("1".equals(SharepreferenceUtil.getDate(this, "isShowTip", "zhxq")))) {
						showUpgradeForce("1");
					} else {
						showUpdateProgress();
					}
				}else{
					if ((SharepreferenceUtil.getDate(this, "isShowTip", "zhxq") != null)
							&& ("1".equals(SharepreferenceUtil.getDate(this, "isShowTip", "zhxq")))) {
						showUpgradeForce("2");
					} else {
						showUpdateProgress();
					}
				}
				
            } else {
            	initData();               				
            }
		}
		
		
		/**
		 * type "1" marks a forced upgrade and "2" an optional one; it only changes what the close
		 * icon does.
		 */
		public void showUpgradeForce(final String type) {
			dialog = new Dialog(this, R.style.loadingdialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_version_dialog, null);
			layout.setMinimumWidth(10000);
			ImageView img_cancl = (ImageView) layout.findViewById(R.id.img_cancl);
			ImageView img_no = (ImageView)layout.findViewById(R.id.img_no);
			LinearLayout ll_no1 = (LinearLayout)layout.findViewById(R.id.ll_no1);	
			
			// The picture area is three quarters of the screen width, with height scaled by the
			// picture's aspect ratio. On a 1080-pixel screen the width is 810, and a 600-wide,
			// 800-high picture gets 800×810/600 = 1080 high.
			int width = ContextUtil.getWidth(this)*3/4;
			
			// Skipped when either dimension is empty, which leaves the layout's own size.
			if(!"".equals(sysinforesult.getData().getPicWidth())&&!"".equals(sysinforesult.getData().getPicHeight())){
				ll_no1.setLayoutParams(new LinearLayout.LayoutParams(width,(Integer.parseInt(sysinforesult.getData().getPicHeight())*width)/(Integer.parseInt(sysinforesult.getData().getPicWidth()))));
			}
			
			if(((SharepreferenceUtil.getDate(WelcomeAct.this, "contentPic", "zhxq") != null) && (!"".equals(SharepreferenceUtil.getDate(WelcomeAct.this, "contentPic", "zhxq"))))){
				finalBitmap.display(ll_no1, SharepreferenceUtil.getDate(this, "contentPic", "zhxq"));				
			}
			// The img_no icon starts the download.
			img_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					showUpdateProgress();										
				}
			});
			// The img_cancl icon declines the upgrade: a forced upgrade finishes the activity, and
			// an optional one continues to the automatic login.
			img_cancl.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if("1".equals(type)){
						finish();
					}else{
						initData();
					}
				}});

			Window w = dialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = 1000;
			lp.height = 1000;
			lp.gravity = Gravity.CENTER;
			dialog.onWindowAttributesChanged(lp);
			// Touching outside does not dismiss the dialog, so one of the two icons must be used.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.show();
		}

		/**
		 * 显示下载进度
		 */
		private void showUpdateProgress() {

			builder = new AlertDialog.Builder(this);
			builder.setTitle("正在下载");

			final LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.yct_update_progress_dialog, null);
			TextView dialog_message = (TextView) v.findViewById(R.id.dialog_message);
			mProgress = (ProgressBar) v.findViewById(R.id.progress);
			
			builder.setView(v);		
			// Cancel stops the download; a forced upgrade then quits, and an optional one
			// continues with initData.
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {										
						httphandler.stop();
						dialog.dismiss();
						if(Double.parseDouble(minVersion) > Double.parseDouble(oldVersion)){
							finish();
						}else{
							initData();
						}
				}
			});

			// Back cannot dismiss the dialog, so cancel is the only way out before the download
			// completes.
			builder.setCancelable(false);

			// dialog now refers to this progress dialog, which installApk dismisses.
			dialog = builder.show();

			downLoadApk(dialog_message);

		} 
		
	      /**
	      * 下载apk
	      */
	private void downLoadApk(TextView dialog_message) {
				
				DownLoadManager updateManager = new DownLoadManager();

				String url = SharepreferenceUtil.getDate(this, "downloadurl", "zhxq");

				System.out.println("url============" + url);

				target = updateManager.createApkTarget(this);

				// 目录不存在则提示用户去官网下载
				if (TextUtils.isEmpty(target)) {

					// Without a download directory, the stored URL is opened in the browser
					// instead, falling back to a fixed page when none was stored, and the activity
					// finishes.
					if (url == null || "".equalsIgnoreCase(url)) {
						url = "http://www.vendor.example/download.html";
					}
					LogMgr.showLog("down from utl=" + url);

					Uri myBlogUri = Uri.parse(url);
					Intent returnIt = new Intent(Intent.ACTION_VIEW, myBlogUri);
					startActivity(returnIt);
					finish();
				} else {
					LogMgr.showLog("target:" + target);

					// The APK name is the text after the last slash: ".../files/app.apk" gives
					// "app.apk", which is then appended to the directory path.
					String apkName = url.substring(url.lastIndexOf("/") + 1);

					target = target + apkName;

					ContextUtil.createFile(target, true);
                    
					dialog_message.setText("　正在下载益童百通最新版安装包,该包存放在"+target+"路径下，您在安装升级中有任何问题可致电0000-00000000咨询。");

					httphandler = updateManager.downLoadApk(this, url, target, true,new AjaxCallBack<File>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Percentage from bytes received: 512 of 2048 gives 25. It is passed
							// through progress and message 1 so that mHandler updates the bar.
							int value = (int) (((float) current / count) * 100);
							progress =value;
							mHandler.sendEmptyMessage(1);
						}

						@Override
						public void onSuccess(File file) {
							// Message 2 makes mHandler call installApk.
							mHandler.sendEmptyMessage(2);
						}

					});
				}
			}

			/**
			 * 安装apk
			 */
			private void installApk() {
				File apkfile = new File(target);
				// Nothing happens when the file is missing.
				if (apkfile.exists()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The archive must be this app's package and carry the same signatures.
					// Otherwise the file is deleted, and the forced-or-optional rule decides
					// between quitting and the automatic login.
					if (!isSignedLikeThisApp(apkfile.getAbsolutePath())) {
						apkfile.delete();
						Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
						if (Double.parseDouble(minVersion) > Double.parseDouble(oldVersion)) {
							finish();
						} else {
							initData();
						}
						return;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Opens the system installer on the file URI and finishes, so the launch
					// screen does not remain.
					i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
					startActivity(i);
					finish();
				}
			}

			/**
			 * Returns true only when the archive parses, has signatures, names this app's package,
			 * and its signature array equals the installed one element by element in order; a
			 * missing installed package also gives false.
			 */
			private boolean isSignedLikeThisApp(String archivePath) {
				try {
					PackageManager pm = getPackageManager();
					PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
					PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					if (archive == null || archive.signatures == null || archive.signatures.length == 0
							|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
						return false;
					}
					return Arrays.equals(archive.signatures, installed.signatures);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			/**
			 * 进度设置
			 */
			private Handler mHandler = new Handler() {
				// DOWN_UPDATE copies the shared progress value into the bar; DOWN_OVER starts the
				// install.
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DOWN_UPDATE:
							Object obj = msg.obj;
							mProgress.setProgress(progress);
						break;
					case DOWN_OVER:
						installApk();
						break;					
					default:
						break;
					}
				}
			};
}
