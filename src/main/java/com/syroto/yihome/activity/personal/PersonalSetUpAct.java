/*
 * Settings screen that opens the about, feedback and change-password screens, and logs the user
 * out. onClick dispatches the four clickable rows; the cancellation row calls postList, which
 * posts the logout request. On success it clears the login flag and the stored user data, sends a
 * broadcast, unbinds the push alias and closes the screen.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cn.yitongbaitong.activity.R;
import com.igexin.sdk.PushManager;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

/**
 * 个人中心设置界面
 */ 
public class PersonalSetUpAct extends BaseActivity {
	private KmgmZYFHBean zyfhBean;
	/**
	 * Name of the shared preferences file that holds the saved username and password.
	 */
	private String fileName="logindata";

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_personal_setup);
		getTitleBar().setTitleText("设置");
		setToBack();
	}

	@Override
	protected void initView() {
		// Each row uses this activity as its listener, so onClick below must handle every id
		// registered here.
		findViewById(R.id.personal_setup_about).setOnClickListener(this);
		findViewById(R.id.personal_setup_opinion).setOnClickListener(this);
		findViewById(R.id.personal_setup_modify).setOnClickListener(this);
		findViewById(R.id.personal_setup_cancellation).setOnClickListener(this);
	}

	@Override
	protected void setViewOper() {
		
	}

	@Override
	protected void setOtherOper() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_setup_modify:
			startAct(PersonalPasswordAct.class);
			break;
		case R.id.personal_setup_cancellation:
			postList();
			break;
		case R.id.personal_setup_about:
			startAct(PersonalAboutAct.class);
			break;
		case R.id.personal_setup_opinion:
			startAct(PersonalFeedbackAct.class);
			break;
		default:
			break;
		}
	}

	public void postList() {
		// Read before the request because a successful logout blanks the stored username, and
		// unBindAlias still needs the old value.
		final String userStr = SharedPreferencesUtil.readUserName(context, fileName, "username");
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/logout.htm",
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
							zyfhBean = YHResponse.getResult(context, response,
									KmgmZYFHBean.class);
							if (zyfhBean.isSuccess()) {	
								// Marks the app logged out and replaces the saved user object with
								// an empty UserInfo.
								YHConstant.isLogin = false;
								UserInfo baseInfo=new UserInfo();
								ObjectSaveUtil.saveObject(context, baseInfo);
								// Blanking the stored credentials means no saved username or
								// password remains after logout.
								SharedPreferencesUtil.saveSharedPreferences(context, fileName, "username", "");
								SharedPreferencesUtil.saveSharedPreferences(context, fileName, "password", "");
								// Broadcast so other components registered for the
								// YHConstant.LOGONSUCCESS action can react to the change in login
								// state.
								Intent intent = new Intent(
										YHConstant.LOGONSUCCESS);
								sendBroadcast(intent);
								// Removes the push alias bound to the username read before the
								// request.
								PushManager.getInstance().unBindAlias(PersonalSetUpAct.this, userStr, true);
								closeAct();
								YHToastUtil.YIHOMEToast(context, "已注销");
							} else {
								// On a failed logout the server's message is shown, and the login
								// state and stored data stay unchanged.
								YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						
					}

				});
	}
}
