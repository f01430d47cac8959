/*
 * Runs the login screen: it reads user name and password, posts them with device details to the
 * login service and, on success, records the account locally, announces the login and opens
 * MainAct. The save-password checkbox is stored under key ISZD as "Y" or "N" in a preferences
 * file, and at the next start any value other than "Y" wipes the stored password. Past user names
 * live in the SQLite table l_users and appear in a drop-down popup whose rows report clicks
 * through the static listener registered in setOtherOper. setViewOper reads isZD, so initView must
 * have run first.
 */
package com.syroto.yihome.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.cn.yitongbaitong.activity.R;
import com.igexin.sdk.PushManager;
import com.syroto.yihome.activity.main.model.DBLoginHandler;
import com.syroto.yihome.activity.main.model.LoginActBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.ClearEditText;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginAct extends BaseActivity
{

	// 用户名
	private ClearEditText userName;
	// 密码
	private ClearEditText passWord;
	// 登录、注册按钮
	private Button loginButt, registBut;
	// 是否保存密码
	private CheckBox cb_savepwd;
	/**
	 * Mirrors the checkbox; it is set by the listener and only turned into an ISZD value after a
	 * successful login.
	 */
	private boolean isBC;
	/**
	 * ISZD as read at start: "Y", "N", or "" on first run, when "Y" is written to the file but
	 * this field keeps "".
	 */
	private String isZD;
	private SharedPreferences mySharedPreferences;
	// 保存在本地的文件名
	private String fileName = "logindata";
	// 密码
	private String password2;
	/**
	 * Opens login.db, whose l_users table holds the history shown in the popup.
	 */
	private DBLoginHandler dbLoginHandler;
	// 历史登录的用户显示
	private ListView listView;
	/**
	 * Loaded once, when the popup is first built; onSetView indexes into it by row position.
	 */
	private List<LoginActBean> list;
	private ImageView login_xlimg;
	// 历史登录的布局
	private View login_username_xt;
	// 历史登录的弹框
	private PopupWindow popupWindow;
	// 展开 or 缩闭
	private boolean isXL=false;
	private ScrollView tab_home_scro;

	@Override
	protected void setLayoutAndInit()
	{
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView()
	{
		dbLoginHandler = new DBLoginHandler(context, "login.db", null, 1);
		findViewById(R.id.forgetpwd).setOnClickListener(this);
		userName = (ClearEditText) findViewById(R.id.login_username);
		passWord = (ClearEditText) findViewById(R.id.login_password);
		loginButt = (Button) findViewById(R.id.login_sure);
		registBut = (Button) findViewById(R.id.regist_sure);
		cb_savepwd = (CheckBox) findViewById(R.id.cb_savepwd);
		login_xlimg = (ImageView) findViewById(R.id.login_xlimg);
		login_username_xt = findViewById(R.id.login_username_xt);
		tab_home_scro = (ScrollView) findViewById(R.id.tab_home_scro);

		loginButt.setOnClickListener(this);
		registBut.setOnClickListener(this);
		login_xlimg.setOnClickListener(this);

		tab_home_scro.setOnTouchListener(new View.OnTouchListener()
		{
			/**
			 * 只要触碰了滚动布局，便恢复界面状态
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popupWindow != null)
				{
					if (popupWindow.isShowing())
					{
						isXL = false;
						login_xlimg.setImageDrawable(getResources().getDrawable(R.drawable.loginact_xlimg));
						popupWindow.dismiss();
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works
				// while the popup closes.
				return false;
			}
		});
		/**
		 * 以下都是 保存密码功能的操作
		 */
		cb_savepwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Only kept in memory here; ISZD is written after the server accepts a login.
				isBC = isChecked;
			}
		});
		mySharedPreferences = getSharedPreferences("login_isZD_save",MODE_PRIVATE);
		// The default "" means getString cannot give null here, so an empty value means ISZD has
		// never been written.
		isZD = mySharedPreferences.getString("ISZD", "");
		if (isZD != null && !isZD.equals(""))
		{
			if (isZD.equals("Y"))
			{
				cb_savepwd.setChecked(true);
			}
			else
			{
				cb_savepwd.setChecked(false);
			}
		}
		else
		{
			// First run: the box starts ticked and "Y" is stored at once, while isZD stays "" for
			// the rest of this session.
			cb_savepwd.setChecked(true);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("ISZD", "Y");
			editor.commit();
		}
		// 测试是否存入数据成功
		Log.d("gzf",
				mySharedPreferences.getString("ISZD", "") + "自动保存判断");
	}

	@Override
	protected void setViewOper()
	{
		// TextUtils.isEmpty below covers both a null and an empty result for either key.
		String username = SharedPreferencesUtil.readUserName(context,fileName, "username");
		String password = SharedPreferencesUtil.readUserName(context,fileName, "password");
		// Any value other than "Y", including the first-run "", clears the stored password; the
		// local password read just above still holds the old value for the check below.
		if(!isZD.equals("Y")){
			SharedPreferencesUtil.saveSharedPreferences(context,fileName, "password","");
		}
		// The name is filled only when both a name and a password were stored; the password field
		// is left blank in every case.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
		{

		}else{
			userName.setText(username);
			passWord.setText("");
		}
	}

	@Override
	protected void setOtherOper()
	{
		// Sets the static listener shared by every LoginAdapter; a row click fills the name,
		// clears the password and closes the popup just as the arrow toggle does.
		LoginAdapter.setOnLoginAct(new OnLoginAct()
		{
			@Override
			public void onSetView(int position)
			{
				// list is assigned when the popup is first built in onClick, which is also when
				// the clickable rows first exist.
				userName.setText(list.get(position).getUsername());
				passWord.setText("");
				isXL = false;
				login_xlimg.setImageDrawable(getResources().getDrawable(R.drawable.loginact_xlimg));
				if(popupWindow!=null)
					popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.login_xlimg:
						// isXL records whether the popup is open; the arrow image is switched to
						// match each state.
						if (!isXL)
						{
							isXL = true;
							login_xlimg
							.setImageDrawable(getResources().getDrawable(R.drawable.loginact_shimg));
							// The popup, its list and the history rows are built on the first open
							// only and reused on later opens.
							if (popupWindow == null)
							{
								LayoutInflater mLayoutInflater = (LayoutInflater) this.
										getSystemService(LAYOUT_INFLATER_SERVICE);
								View view = mLayoutInflater.inflate(R.layout.dialog_loginact, null);
								listView = (ListView) view.findViewById(R.id.dialog_login_list);
								list = findAll();
								listView.setAdapter(new LoginAdapter(context, list));
								// Up to three rows wrap their content; with more, the popup gets a
								// fixed height of 263 pixels and the list scrolls inside it.
								if (list.size() <= 3)
									popupWindow = new PopupWindow(view, userName.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
								else
									popupWindow = new PopupWindow(view, userName.getWidth(),	263);
							}
							// Centers the popup under the row: a row 600 wide and a field 500 wide
							// give an x offset of 50; the y offset is 3.
							int width = (login_username_xt.getWidth() - userName.getWidth())/ 2;
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.showAsDropDown(login_username_xt, width, 3);
						}
						else
						{
							isXL = false;
							login_xlimg.setImageDrawable(getResources().getDrawable(R.drawable.loginact_xlimg));
							if (popupWindow != null)
								popupWindow.dismiss();
						}
			break;
			case R.id.forgetpwd:
				startAct(LoginForgetAct.class);
			break;
			case R.id.login_sure:
				// The SIM serial number is sent as deviceNum; when it is null or empty, a random
				// UUID is made and kept in YHAppConfig.hashMap, so later attempts reuse it while
				// the map holds it.
				TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String szImei = TelephonyMgr.getSimSerialNumber();
				if (szImei == null || "".equals(szImei))
				{
					if (YHAppConfig.hashMap.get("szImei") == null
							|| "".equals(YHAppConfig.hashMap.get("szImei").toString()))
					{
						UUID uuid = UUID.randomUUID();
						szImei = uuid.toString();
						YHAppConfig.hashMap.put("szImei", szImei);
					}
					else
					{
						szImei = YHAppConfig.hashMap.get("szImei").toString();
					}
				}
				// 密码
				password2 = passWord.getText().toString().trim();
				// 用户名
				String username = userName.getText().toString().trim();
				// 判断输入格式的控制
				if ("".equals(username))
				{
					YHToastUtil.YIHOMEToast(context, "请输入您的用户名");
					return;
				}
				if ("".equals(password2))
				{
					YHToastUtil.YIHOMEToast(context, "请输入您的密码");
					return;
				}
				// mapParam is inherited and shared, so it is cleared to drop keys left from an
				// earlier request.
				mapParam.clear();
				// Only the MD5 value of the password is sent; password2 keeps the typed text so it
				// can be stored after a successful login.
				mapParam.put("password", MD5Util.getMd5Value(password2));
				mapParam.put("username", username);
				mapParam.put("deviceVersion",	new StringBuilder(String.valueOf(Build.MODEL)).toString());
				mapParam.put("osVersion",new StringBuilder(String.valueOf(Build.VERSION.RELEASE)).toString());
				// version and osType are fixed values sent with every login.
				mapParam.put("version", "2.0");
				mapParam.put("osType", "1");
				mapParam.put("deviceNum", szImei);
				//登陆接口
				postLogin(mapParam);
	
			break;
			case R.id.regist_sure:
					startAct(RegistAct.class, 10001);
			break;
				default:
			break;
		}
	}

	public void postLogin(ConcurrentHashMap<String, String> mapParam)
	{
		// The post runs asynchronously; onResponse handles both server success and failure, while
		// onBefore, onError and onAfter only call the base callback.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/login.htm", mapParam,
				new YHResultCallback<String>(context)
				{

					@Override
					public void onBefore(Request request)
					{
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response)
					{
						super.onResponse(response);
						try
						{
							// Any exception while parsing or in the steps below is only printed,
							// leaving the user on this screen.
							UserInfo baseInfo = YHResponse.getResult(LoginAct.this.context, response, UserInfo.class);
							if (baseInfo.isSuccess())
							{
								// Turns the checkbox state into ISZD "Y" or "N" for the next start
								// of this screen.
								if (isBC)
								{
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									editor.putString("ISZD", "Y");
									// 提交
									editor.commit();
								}
								else if (!isBC)
								{
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									editor.putString("ISZD", "N");
									// 提交
									editor.commit();
								}
								// 保存在本地的关联key
								SharedPreferencesUtil.saveSharedPreferences(LoginAct.this.context, fileName, "username","");
								SharedPreferencesUtil.saveSharedPreferences(LoginAct.this.context, fileName, "password", "");
								// Deleting before inserting keeps one history row per name and
								// moves it to the top, as findAll orders by id descending.
								LoginAct.this.delete(baseInfo.getUsername());
								ObjectSaveUtil.saveObject(LoginAct.this.context, baseInfo);
								SharedPreferencesUtil.saveSharedPreferences(LoginAct.this.context, fileName, "username",baseInfo.getUsername());
								// The typed password is stored under "password"; setViewOper
								// clears it at the next start unless ISZD is "Y".
								SharedPreferencesUtil.saveSharedPreferences(LoginAct.this.context, fileName, "password",password2);
								LoginActBean tusers = new LoginActBean();
								tusers.setUsername(baseInfo.getUsername());
								// History rows always carry an empty password; only the user name
								// is kept there.
								tusers.setPassword("");
								// 保存本地输入框自动提示的历史记录
								LoginAct.this.save(tusers);
								/*************▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔
								 * 推送有关的代码🔽
								**************************************/
								PushManager.getInstance().bindAlias(LoginAct.this, baseInfo.getUsername());
								// Receivers of LOGONSUCCESS_MAIN are told of the login, and the
								// global isLogin flag is set.
								Intent intent = new Intent(YHConstant.LOGONSUCCESS_MAIN);
								LoginAct.this.sendBroadcast(intent);
								YHConstant.isLogin = true;
								/*************▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔
								 * 推送有关的代码🔺
								**************************************/
								baseInfo.toastShow(LoginAct.this.context, "操作成功");
								// Both flags are reset after any successful login, whatever screen
								// led here.
								if (YHConstant.isNeibourToLogin)
									YHConstant.isNeibourToLogin = false;
								if (YHConstant.isloginback)
									YHConstant.isloginback = false;
								// 登陆成功 退出所有activity 进入主页头
								LoginAct.this.finishAllActivity();
								LoginAct.this.startAct(MainAct.class);
							}
							else
							{
								// The entered fields are kept, so the user can correct them and
								// retry.
								baseInfo.toastShow(LoginAct.this.context, "操作失败");
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e)
					{
						super.onError(request, e);

					}

					@Override
					public void onAfter()
					{
						super.onAfter();
					}
				});
	}

	/************▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔▔
	* 本地数据库记录用户
	 *************************************/
	public List<LoginActBean> findAll()
	{
		// Rows come back newest first by id; an empty table gives an empty list, which the popup
		// shows with no rows.
		List<LoginActBean> lists = new ArrayList<LoginActBean>();
		SQLiteDatabase db = dbLoginHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from l_users order by id desc",null);
		while (cursor.moveToNext())
		{
			LoginActBean tusers = new LoginActBean();
			tusers.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			tusers.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			lists.add(tusers);
		}
		db.close();
		return lists;
	}

	/**
	 * Removes every row with this name; a name with no rows changes nothing.
	 */
	public void delete(String username)
	{
		SQLiteDatabase db = dbLoginHandler.getWritableDatabase();
		db.execSQL("delete from l_users where username=?",new String[]
				{ username });
		db.close();
	}

	/**
	 * Always inserts a new row, so calling delete first is what keeps names unique.
	 */
	public void save(LoginActBean tusers)
	{
		SQLiteDatabase db = dbLoginHandler.getWritableDatabase();
		db.execSQL("insert into l_users (username,password) values(?,?)",
				new Object[]
						{ tusers.getUsername(), tusers.getPassword() });
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 is the request code passed when starting RegistAct; the result code and data are
		// ignored, and the stored name and password fill both fields only when both are present.
		switch (requestCode)
		{
		case 10001:
			String username = SharedPreferencesUtil.readUserName(context,fileName, "username");
			String password = SharedPreferencesUtil.readUserName(context,fileName, "password");
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
			{

			}else{
				userName.setText(username);
				passWord.setText(password);
			}
			break;
		}
	}

	/**
	 * 观察者 模式
	 */
	public interface OnLoginAct
	{
		/**
		 * Implemented in setOtherOper; LoginAdapter calls it with the clicked row's index into
		 * list.
		 */
		public void onSetView(int position);
	}

}
