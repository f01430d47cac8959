/*
 * Shares a title, text, link and image to a WeChat chat, the WeChat timeline or QQ, and awards
 * points after a reported success. share() calls load() to set up the Tencent and WeChat clients,
 * then shows a bottom dialog whose buttons pick a sender by shareType. Webpage shares to WeChat
 * load and shrink the image on a worker thread, then mHandler builds and sends the request on the
 * main thread, while disB stops a second load from starting meanwhile. Success from the QQ
 * listeners, from onActivityResult or from the static result read in onResume leads to
 * postAddIntegral unless type is 2, and a successful server reply opens a points dialog.
 */
package com.syroto.yihome.activity.index.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.IntegralMaindetailAct;
import com.syroto.yihome.ammsdk.Util;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity {
	/**
	 * WeChat client, rebuilt by every load() call; it stays null until share() or a subclass has
	 * called load().
	 */
	private IWXAPI api;
	/**
	 * Thumbnail written by the worker thread in wx()/wx_p() and read later by mHandler on the main
	 * thread; imageZoom replaces it with the shrunken copy.
	 */
	Bitmap bitmap;
	/**
	 * Static, so the Tencent instance made by the first load() is reused by every later
	 * ShareActivity and keeps the context of the activity that created it.
	 */
	public static Tencent mTencent;
	public AlertDialog carDialog1;
	/**
	 * Share outcome read and reset in onResume: 10000 success, 10001 cancelled, 10002 refused, -1
	 * nothing pending; being public static, it can be set without a reference to the activity.
	 */
	public static int result = -1;// 响应标识符
	/**
	 * Default share payload; setText replaces any of these with a non-empty value, and
	 * ShareUrlActivity overwrites them from intent extras.
	 */
	String shareImg = "http://203.0.113.10/gt/showpic/share_code.png";
	public String shareContent = "现在就加入益通百通，您也可以让生活不止方便一点点！【分享自益通百通】,下载地址:";
	String shareUrl = "http://203.0.113.10/index.html";
	String shareTitle = "益通百通";
	/**
	 * 1 awards points after a successful share, 2 only shows an invitation toast; set through the
	 * share(int...) overloads.
	 */
	private int type = 1;
	/**
	 * True while no image load runs; wx()/wx_p() clear it and mHandler sets it back, so repeated
	 * taps during a load start only one thread.
	 */
	private boolean disB=true;
	/**
	 * These BaseActivity hooks are left empty here; ShareUrlActivity overrides all four to supply
	 * its own layout, buttons and payload.
	 */
	@Override
	protected void setLayoutAndInit() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void onResume() {
		// A success with type 1 awards points and with type 2 only toasts; cancel and refuse just
		// toast; -1 and any other code do nothing.
		switch (result) {
		case 10000:
			if (type != 2) {
				postAddIntegral();
			} else {
				YHToastUtil.YIHOMEToast(context, "您已成功分享邀请信息给好友");
			}
			break;
		case 10001:
			YHToastUtil.YIHOMEToast(context, "分享被取消");
			break;
		case 10002:
			YHToastUtil.YIHOMEToast(context, "分享被拒绝");
			break;
		}
		// Reset so the same outcome is not handled a second time when the activity resumes again,
		// e.g. on return from another screen.
		result = -1;
		super.onResume();
	}

	/**
	 * 加载相关信息
	 */
	public void load() {
		// Created only while the static field is still null, whereas the WeChat client below is
		// rebuilt on every call.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(AppConstants.APP_ID,
					ShareActivity.this);
		}
		String APP_ID = "YOUR_WECHAT_APP_ID";
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// Registering the app id must happen before any sendReq on this client.
		api.registerApp(APP_ID);
	}

	/**
	 * 传递需要分享的信息
	 * 
	 * @param shareImg
	 *            图标图片
	 * @param shareContent
	 *            内容
	 * @param shareUrl
	 *            连接
	 * @param shareTitle
	 *            标题
	 */
	public void setText(String shareImg, String shareContent, String shareUrl,
			String shareTitle) {
		// An empty string keeps the current value; null is not equal to "" and therefore replaces
		// the field with null.
		if (!"".equals(shareImg)) {
			this.shareImg = shareImg;
		}
		if (!"".equals(shareContent)) {
			this.shareContent = shareContent;
		}
		if (!"".equals(shareUrl)) {
			this.shareUrl = shareUrl;
		}
		if (!"".equals(shareTitle)) {
			this.shareTitle = shareTitle;
		}
	}

	/**
	 * 设置什么类型界面，1为分享图片弹出框，2为分享二维码界面
	 */
	public void share(int i, String sharetype) {
		// type and shareType stay on the instance, so a later overload that sets only one of them
		// keeps the other from here.
		type = i;
		this.shareType = sharetype;
		share();
	}
	public void share(int i) {
		type = i;
		share();
	}
	public void share(String sharetype) {
		this.shareType = sharetype;
		share();
	}
	/**
	 * "1" makes the WeChat buttons send a webpage with thumbnail, "2" a text-only message, and any
	 * other value makes them do nothing; QQ uses qq() for both.
	 */
	private String shareType = "1";

	/**
	 * 弹框展示
	 */
	public void share() {
		// Runs first so api and mTencent exist before any dialog button can be tapped.
		load();
		carDialog1 = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a content view set earlier.
		carDialog1.show();
		carDialog1.getWindow().setContentView(
				R.layout.activity_merchant_main_shop_share_fragment_dialog);
		WindowManager.LayoutParams layoutParams = carDialog1.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		carDialog1.getWindow().setAttributes(layoutParams);
		carDialog1.getWindow().setGravity(Gravity.BOTTOM);
		carDialog1.getWindow().setWindowAnimations(R.style.AnimationFade);
		// Neither back nor an outside touch closes the dialog; only tv_canal or a share outcome
		// handler does, through onDismiss.
		carDialog1.setCancelable(false);
		carDialog1.setCanceledOnTouchOutside(false);
		LinearLayout ll_weixin = (LinearLayout) carDialog1.getWindow()
				.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixin_p = (LinearLayout) carDialog1.getWindow()
				.findViewById(R.id.ll_weixin_p);
		LinearLayout ll_qq = (LinearLayout) carDialog1.getWindow()
				.findViewById(R.id.ll_qq);
		TextView tv_canal = (TextView) carDialog1.getWindow().findViewById(
				R.id.tv_canal);
		ll_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(shareType)) {
					wx();
				}else if ("2".equals(shareType)) {
					wx1();
				}
			}
		});
		ll_weixin_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(shareType)) {
					wx_p();
				}else if ("2".equals(shareType)) {
					wx_p1();
				}
			}
		});
		ll_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(shareType)) {
					qq();
				}else if ("2".equals(shareType)) {
					qq();
				}
			}
		});
		tv_canal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDismiss();

			}
		});
	}

	/**
	 * 分享到微信
	 */
	public void wx() {
		// Loads and shrinks the thumbnail off the main thread, then sends what 0 so mHandler
		// shares a webpage to a WeChat chat; a tap while a load runs is ignored.
		if(disB){
			disB=false;
			new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the worker thread; if it yields null, imageZoom returns at once
						// and bitmap stays null for the handler.
						bitmap = YHImageLoadUtil.loadImage(shareImg);
						imageZoom();
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
		
					}
				}).start(); 
		}

	}
	/**
	 * Same as wx() but sends what 1, which mHandler shares to the WeChat timeline.
	 */
	public void wx_p() {
		if(disB){
			disB=false;
			new Thread(new Runnable() {
					
					@Override
					public void run() {
						bitmap = YHImageLoadUtil.loadImage(shareImg);
						imageZoom();
		
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
							
					}
				}).start(); 
			}
	
		}
	/**
	 * Built on the thread that constructs the activity, so handleMessage runs on the main thread;
	 * both cases send the same webpage payload and differ only in scene, 0 a chat and 1 the
	 * timeline.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message m) {
			// Re-enables wx()/wx_p() before sending, so a new share can start whatever sendReq
			// returns.
			disB=true;
			switch (m.what) {
			case 0:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = shareTitle;
				msg.mediaObject = webpage;
				msg.description = shareContent;
				msg.thumbData = Util.bmpToByteArray(bitmap, true);
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Each request gets a distinct transaction string from the current time through
				// buildTransaction.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				
				break;
			
			case 1:
				WXWebpageObject webpage1 = new WXWebpageObject();
				webpage1.webpageUrl = shareUrl;
				WXMediaMessage msg1 = new WXMediaMessage();
				msg1.title = shareTitle;
				msg1.mediaObject = webpage1;
				msg1.description = shareContent;
				msg1.thumbData = Util.bmpToByteArray(bitmap, true);
				// 构造一个Req
				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = buildTransaction("webpage");
				req1.message = msg1;
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req1);
				
				break;
			
			}
		};
	};
	/**
	 * Text-only share to a WeChat chat, run directly on the caller's thread with no image and no
	 * disB guard.
	 */
	public void wx1() {
		// 初始化一个WXTextObject对象，填写分享的文本内容
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;
	
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;
	
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
	
		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}
	/**
	 * Text-only share like wx1(), but to the WeChat timeline.
	 */
	public void wx_p1() {
		// 初始化一个WXTextObject对象，填写分享的文本内容
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;
	
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;
	
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
	
		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}
	/**
	 * QQ分享
	 */

	public void qq() {
		// Builds a default image-and-text QQ share bundle and posts the share call to the main
		// handler; success awards points unless type is 2, while error and cancel close the share
		// dialog; if mTencent is null nothing is sent and no listener fires.
		final Bundle params = new Bundle();
	    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImg);  
	    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
	    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareTitle);
	    params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
	    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
	    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);  
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(ShareActivity.this,params, new IUiListener() {
						@Override
						public void onError(UiError arg0) {
							YHToastUtil.YIHOMEToast(context, "分享失败");
							onDismiss();
				
						}

						@Override
						public void onComplete(Object arg0) {
							// Reacts like the listener in onActivityResult, except that one shows
							// a success toast before awarding points.
							if (type != 2) {
									postAddIntegral();
								} else {
									YHToastUtil.YIHOMEToast(context, "您已成功分享邀请信息给好友");
									onDismiss();
								}

						}

						@Override
						public void onCancel() {
								YHToastUtil.YIHOMEToast(context, "分享取消");
								onDismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * Sends plain text to QQ's own send activity through a chooser; if starting it throws, the
	 * same explicit intent is started directly.
	 */
	public void qq1() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		sendIntent.setType("text/plain");
		try {
			sendIntent.setClassName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity");
			Intent chooserIntent = Intent.createChooser(sendIntent,
					"tencent.mobileqq");
			if (chooserIntent != null) {
				startActivity(chooserIntent);
				onDismiss();
			}
		} catch (Exception e) {
			startActivity(sendIntent);
			onDismiss();
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond time, otherwise the type prefixes it: "text" at
		// 12345 ms gives "text12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 压缩图片的方法
	private void imageZoom() {
		if (bitmap == null) return;// 图片没取到：不带缩略图
		double maxSize = 32.00;// 最大的空间大小
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 将图片的大小固定
		bitmap = zoomImage(bitmap, 100, 100);
		//将位图压缩为jpeg格式到baos中
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 将baos中初始化一个字节数组
		byte[] b = baos.toByteArray();
		// 获得bitmap的文件大小
		double mid = b.length / 1024;
		// The division is integer, so 33,792 bytes counts as 33 and repeats while 33,791 counts as
		// 32 and stops.
		if (mid > maxSize) {

			imageZoom();

		}
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高 
		float width = bgimage.getWidth(); 
		float height = bgimage.getHeight(); 
		// 创建操作图片用的matrix对象 
		Matrix matrix = new Matrix(); 
		// 计算宽高缩放率 
		float scaleWidth = ((float) newWidth) / width; 
		// Width and height scale independently, so the aspect ratio is not kept: a 400x200 source
		// gets 0.25 and 0.5 and both end at 100x100.
		float scaleHeight = ((float) newHeight) / height; 
		// 缩放图片动作 
		matrix.postScale(scaleWidth, scaleHeight); 
		// Copies the whole source rectangle through the scaling matrix with filtering on,
		// producing a new bitmap of the target size.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, 
		(int) height, matrix, true); 
		return bitmap;
	}

	/***
	 * qq分享回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands QQ's returned result to the Tencent SDK, which reports it to this listener:
		// failure and cancel close the share dialog, success toasts then awards points unless type
		// is 2.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				new IUiListener() {

					@Override
					public void onError(UiError arg0) {
						YHToastUtil.YIHOMEToast(context, "分享失败");
						onDismiss();

					}

					@Override
					public void onComplete(Object arg0) {
						YHToastUtil.YIHOMEToast(context, "分享成功");
						if(type!=2){
							postAddIntegral();
						}else{
							YHToastUtil.YIHOMEToast(context, "您已成功分享邀请信息给好友");
							onDismiss();
						}
					}

					@Override
					public void onCancel() {
						YHToastUtil.YIHOMEToast(context, "分享取消");
						onDismiss();
					}

				});
	}

	// 添加积分
	public void postAddIntegral() {
		// Clears the inherited mapParam to drop earlier request parameters; YHAppConfig.hashMap
		// must already hold actionKey and description, which ShareUrlActivity puts there in
		// setLayoutAndInit.
		mapParam.clear();
		mapParam.put("actionKey",
				YHAppConfig.hashMap.get("actionKey").toString());
		mapParam.put("description",
				YHAppConfig.hashMap.get("description").toString());
		// Asynchronous POST: a success reply opens the points dialog, a failure reply or a parse
		// exception closes the share dialog, and onError only defers to the base callback.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://integral.example/guantong/user/integral/detail/add.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);

					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo info = YHResponse.getResult(
									context, response, BaseInfo.class);
							if (info.isSuccess()) {
								showPopupWindow();
							} else {
								onDismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							onDismiss();
						}
					}

					@Override
					public void onAfter() {
					}
				});
	}

	private AlertDialog myDialog;

	/**
	 * 分享成功后弹框
	 * 
	 */
	private void showPopupWindow() {
		// Centered, cancelable points dialog; its title changes only when actionKey is
		// APPROACH006, while the points text is always set to the same fixed string.
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(
				R.layout.activity_personal_integral_pop);
		WindowManager.LayoutParams layoutParams = myDialog.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(layoutParams);
		myDialog.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and bring up the soft keyboard
		// requested just below.
		myDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		TextView tv1 = (TextView) myDialog
				.findViewById(R.id.personal_integral_popwindow_name);
		if ("APPROACH006".equals(YHAppConfig.hashMap.get("actionKey")
				.toString())) {
			tv1.setText("恭喜你分享成功");
		}
		TextView tv2 = (TextView) myDialog
				.findViewById(R.id.personal_integral_popwindow_points);
		tv2.setText("获得2积分");
		ImageView detail = (ImageView) myDialog
				.findViewById(R.id.personal_integral_pop_detail);
		ImageView iknow = (ImageView) myDialog
				.findViewById(R.id.personal_integral_pop_iknow);
		iknow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				onDismiss();
			}
		});
		// Closes both dialogs, opens IntegralMaindetailAct and then calls closeAct to leave this
		// screen.
		detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				onDismiss();
				startAct(IntegralMaindetailAct.class);
				closeAct();
			}
		});

	}

	// 关闭分享界面
	public void onDismiss() {
		// carDialog1 is null until share() runs, as in ShareUrlActivity, which shares from its own
		// layout yet still reaches onDismiss through callbacks.
		if (carDialog1 != null) {
			carDialog1.dismiss();
		}

	}

	@SuppressLint("SdCardPath")
	public void savePic(Bitmap b, String filePath, String strFileName) {
		FileOutputStream fos = null;
		try {
			makeRootDirectory(filePath);
			// filePath is joined to strFileName with no separator added, so it must end with one,
			// e.g. "/a/b/" plus "c.png".
			File file = new File(filePath + strFileName);
			if (file != null) {
				if (file.exists()) {
					// Any existing file is removed and recreated so the new image fully replaces
					// it.
					file.delete();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				// PNG is lossless, so Bitmap.compress ignores the quality value 90.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdirs also creates any missing parent directories of filePath.
				file.mkdirs();
			}
		} catch (Exception e) {
		}
	}
}
