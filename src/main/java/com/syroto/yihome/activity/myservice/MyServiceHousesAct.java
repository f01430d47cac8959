/*
 * Full-screen page that loads a server-supplied web page into a WebView and lets the user share a
 * fixed tour URL to WeChat. setViewOper asks the server for the garden's page and loads the first
 * row's URL; setOtherOper fetches the WeChat app id, then sets isLJ and creates and registers
 * wxApi. The share buttons check isLJ before touching wxApi, so sharing is refused until that
 * reply has arrived. The share text toggles the share panel, and the back image finishes the
 * activity.
 */
package com.syroto.yihome.activity.myservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceWXAPPID;
import com.syroto.yihome.activity.myservice.bean.MyserviceHousesBean;
import com.syroto.yihome.ammsdk.Util;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

public class MyServiceHousesAct extends BaseActivity {

	private WebView service_house_web;
	private ImageView service_house_FH;
	private TextView service_house_FX;
	private LinearLayout service_house_share;
	private LinearLayout service_house_lin1;
	private LinearLayout service_house_lin2;

	/**
	 * True while the share panel is hidden; each tap on the share text flips it and the panel's
	 * visibility together.
	 */
	private boolean isYC = true;
	/**
	 * Set only after the app id reply succeeds and wxApi is created; guards both share buttons
	 * against a null wxApi.
	 */
	private boolean isLJ = false;

	private IWXAPI wxApi;

	private MyServiceWXAPPID APP_ID;
	private String app_id;
	/**
	 * Link shared to chat and to Moments; it is not the page loaded into the WebView.
	 */
	private String url = "http://tour.example/HuXingDemo1/1/tour.html?from=groupmessage&isappinstalled=0";

	@Override
	protected void setLayoutAndInit() {
		// Unlike the other screens, no title text or back handler is set; the layout's own back
		// image and share text serve instead.
		setContentView(R.layout.myserver_activity_houses);
	}

	@Override
	protected void initView() {
		service_house_web = (WebView) findViewById(R.id.service_house_web);
		service_house_FH = (ImageView) findViewById(R.id.service_house_FH);
		service_house_FX = (TextView) findViewById(R.id.service_house_FX);
		service_house_share = (LinearLayout) findViewById(R.id.service_house_share);
		service_house_lin1 = (LinearLayout) findViewById(R.id.service_house_lin1);
		service_house_lin2 = (LinearLayout) findViewById(R.id.service_house_lin2);


		service_house_FH.setOnClickListener(this);
		service_house_FX.setOnClickListener(this);
		service_house_lin1.setOnClickListener(this);
		service_house_lin2.setOnClickListener(this);
	}

	@Override
	protected void setViewOper() {
		mapParam.clear();
		mapParam.put("gardenId", AppCom.getGid(context));
		mapParam.put("type", "3");
		getMyHome(mapParam);
	}

	@Override
	protected void setOtherOper() {
		getList();
	}

	@Override
	protected void onDestroy() {
		// Child views are detached and the WebView destroyed before super.onDestroy runs.
		service_house_web.removeAllViews();
		service_house_web.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_house_FH:
				finish();
				break;
			case R.id.service_house_FX:
				if (isYC) {
					isYC = false;
					service_house_share.setVisibility(View.VISIBLE);
				} else {
					isYC = true;
					service_house_share.setVisibility(View.GONE);
				}
				break;
			case R.id.service_house_lin1:
				// Button 1 passes 0 to wechatShare, which sends to a chat session; button 2 passes
				// 1, which sends to Moments.
				if (isLJ) {
					// 判断是否安装了微信客户端
					if (!wxApi.isWXAppInstalled()) {
						Log.d("gzf", "未安装微信。");
						YHToastUtil.YIHOMEToast(context, "未安装微信。");
						return;
					}
					wechatShare(0);
				} else {
					YHToastUtil.YIHOMEToast(context, "获取数据错误，请检查网络或重启本程序。");
				}
				break;
			case R.id.service_house_lin2:
				if (isLJ) {
					// 判断是否安装了微信客户端
					if (!wxApi.isWXAppInstalled()) {
						Log.d("gzf", "未安装微信。");
						YHToastUtil.YIHOMEToast(context, "未安装微信。");
						return;
					}
					wechatShare(1);
				} else {
					YHToastUtil.YIHOMEToast(context, "获取数据错误，请检查网络或重启本程序。");
				}
				break;
			default:
				break;
		}
	}

	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "晟通城3G样板房演示";
		msg.description = "晟通城3G样板房演示请点击: " + url;
		// The launcher icon is decoded and converted to bytes as the link's thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only flag 1 selects Moments (timeline); 0 or any other value sends to a single chat.
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A type prefix plus the current millisecond time gives a distinct transaction id: type
		// "webpage" at time 123 gives "webpage123", and null gives just "123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void getList() {
		// Posts without a parameter map; unlike the other callbacks here, onBefore and onError do
		// not call super.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetWXAppId.flow", new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
			}

			@Override
			public void onResponse(String response) {
				Log.d("gzf", response);
				try {
					APP_ID = YHResponse.getResult(context, response, MyServiceWXAPPID.class);
					if (APP_ID.isSuccess()) {
						// Only the first data entry's APPID is used; both share buttons depend on
						// this block having run.
						if (APP_ID.getData().get(0).getAPPID() != null) {
							app_id = APP_ID.getData().get(0).getAPPID();
							isLJ = true;
							wxApi = WXAPIFactory.createWXAPI(context, app_id);
							wxApi.registerApp(app_id);
						} else {
							YHToastUtil.YIHOMEToast(context, "获取数据错误，请检查网络或重启本程序。");
						}
					} else {
						YHToastUtil.YIHOMEToast(context, APP_ID.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
			}
		});
	}

	public void getMyHome(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetMyHome.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
					MyserviceHousesBean Bean = YHResponse.getResult(context, response, MyserviceHousesBean.class);
					if (Bean.isSuccess()) {
						if (Bean.getRows() != null && Bean.getRows().size() > 0) {
							// JavaScript is enabled and the first row's URL loaded; the client set
							// afterwards keeps later link taps inside this WebView by loading them
							// itself and returning true.
							service_house_web.getSettings().setJavaScriptEnabled(true);
							service_house_web.loadUrl(Bean.getRows().get(0).getUrl());
							service_house_web.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url);
									return true;
								}
							});
						} else {
							YHToastUtil.YIHOMEToast(context, "获取数据错误。");
						}
					} else {
						YHToastUtil.YIHOMEToast(context, Bean.getMsg());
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
