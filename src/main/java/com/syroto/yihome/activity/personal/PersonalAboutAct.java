/*
 * Shows an about page in a WebView. setViewOper reads the installed package's version name and
 * loads the about page through ServerUrl.map with that version as a query parameter. If the
 * package info can't be read, it loads the same page without the parameter. postList posts to
 * another about endpoint and, on success, loads the aboutUrl of the first data entry; otherwise it
 * toasts the server message or an error text.
 */
package com.syroto.yihome.activity.personal;

import com.syroto.yihome.http.ServerUrl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalAboutBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

public class PersonalAboutAct extends BaseActivity {
	private PersonalAboutBean FHBean;
	private WebView personal_about_web;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_personal_about);
		getTitleBar().setTitleText("关于我们");
		setToBack();
	}

	@Override
	protected void initView() {
		personal_about_web = (WebView) findViewById(R.id.personal_about_web);
	}

	@Override
	protected void setViewOper() {
		//获取当前app的版本名称
		PackageManager pm = this.getPackageManager();
		try {
			// Flags 0 ask for no extra package details; only versionName is read.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String versionName = pi.versionName;
			personal_about_web.loadUrl(ServerUrl.map("https://api.example/guantong/guantong_about_us.jsp?version="+versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback URL without the version parameter, so the page still loads.
			personal_about_web.loadUrl(ServerUrl.map("https://api.example/guantong/guantong_about_us.jsp"));
		}
		
		
	}

	@Override
	protected void setOtherOper() {

	}

	public void postList() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/about_us.jsp",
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

							FHBean = YHResponse.getResult(
									context, response, PersonalAboutBean.class);
							if (FHBean.isSuccess()) {
								// Only the first data entry is used; an empty list throws inside
								// the try and is only logged.
								if (FHBean.getData().get(0).getAboutUrl() != null) {
									personal_about_web.loadUrl(FHBean.getData()
											.get(0).getAboutUrl());
								} else {
									YHToastUtil.YIHOMEToast(context, "服务器返回数据错误");
								}
							} else {
								// A failed result shows the message the server sent.
								YHToastUtil.YIHOMEToast(context,
										FHBean.getMsg());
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
