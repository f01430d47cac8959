/*
 * Runs the add-car screen, which gathers a brand, a model, a plate number, an optional licence
 * date and two optional photos, then posts them to the car-add endpoint. Brand and model arrive as
 * broadcasts from the picker screens this activity starts. Each photo comes from the camera or the
 * gallery, goes through the system crop, gets the overlay, is written to a fixed file and is
 * uploaded. The returned file key is kept for the final form. The isDriving flag, set before the
 * photo dialog opens, decides which image slot and which key field a photo fills.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.activity.personal.IntegralMaindetailAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.IMOkHttpClientManager.Param;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.DateUtil;
import com.solbelor.util.LoadDeal;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkManagerCarAddAct extends WitParkManagerCarImplementsAct {

	private ImageView iv_add_driving;
	/**
	 * Selects the photo target for the next pick, crop and upload: true fills the driving-licence
	 * view and driverLicenseImg, false fills the car view and carImg.
	 */
	private boolean isDriving = true;
	private ImageView iv_add_mycar;
	private TextView tx_data;
	private AlertDialog pictToTalkDialog;
	/**
	 * Path the camera writes its full-size shot to; the 2000 result branch reads it back from
	 * here.
	 */
	private String takePhotoImage;
	private Bitmap head;
	private TextView tx_brandid;
	private TextView tx_type;
	private TextView tx_addsure;
	/**
	 * Upload file keys; each stays empty, and is sent empty, until its upload succeeds.
	 */
	private String carImg = "";
	private String driverLicenseImg = "";
	
	/**
	 * Brand picker result: stores the id and clears the model id and text, so a model chosen under
	 * the previous brand cannot be submitted with the new one.
	 */
	BroadcastReceiver broadcastReceiverBrand = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				brandId = intent.getStringExtra("id");
				String name = intent.getStringExtra("name");
				tx_brandid.setText(name);
				modelId = "";
				tx_type.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Model picker result; only the model id and label change, and the brand is kept.
	 */
	BroadcastReceiver broadcastReceiverType = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");
			modelId = intent.getStringExtra("id");
			tx_type.setText(name);
		}
	};

	/**
	 * Both ids start empty, and the submit and model-picker checks treat empty as not chosen.
	 */
	private String brandId = "";
	private String modelId = "";
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_caradd);
		getTitleBar().setTitleText("添加车辆");
		setToBack();

	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setViewOper() {
		iv_add_driving = (ImageView) findViewById(R.id.iv_add_driving);
		iv_add_mycar = (ImageView) findViewById(R.id.iv_add_mycar);
		iv_add_driving.setOnClickListener(this);
		iv_add_mycar.setOnClickListener(this);

		LinearLayout add_time = (LinearLayout) findViewById(R.id.add_time);
		add_time.setOnClickListener(this);
		LinearLayout select_brandid = (LinearLayout) findViewById(R.id.select_brandid);
		select_brandid.setOnClickListener(this);
		LinearLayout select_type = (LinearLayout) findViewById(R.id.select_type);
		select_type.setOnClickListener(this);
		tx_data = (TextView) findViewById(R.id.tx_data);
		tx_brandid = (TextView) findViewById(R.id.tx_brandid);
		tx_type = (TextView) findViewById(R.id.tx_type);
		tx_addsure = (TextView) findViewById(R.id.tx_addsure);
		tx_addsure.setOnClickListener(this);

		// The receivers are registered here and unregistered in onDestroy, so picker broadcasts
		// reach this screen only while it exists.
		IntentFilter filterHeadImageBrand = new IntentFilter(
				YHConstant.ADDCARBRANDID);
		context.registerReceiver(broadcastReceiverBrand, filterHeadImageBrand);

		IntentFilter filterHeadImageType = new IntentFilter(
				YHConstant.ADDCARTYPE);
		context.registerReceiver(broadcastReceiverType, filterHeadImageType);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiverBrand);
		unregisterReceiver(broadcastReceiverType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tx_addsure:
			// When the inherited isCanAdd flag is set, submission stops with an already-bound
			// message before any field is checked.
			if (isCanAdd) {
				YHToastUtil.YIHOMEToast(context, "该车牌您已经绑定，不需再绑定");
				return;
			}
			String licenseTime = tx_data.getText().toString();
			String carNum = gridView.getPassWord();

			if (TextUtils.isEmpty(brandId)) {
				YHToastUtil.YIHOMEToastCan(context, "请选择车辆品牌");
				return;
			}

			if (TextUtils.isEmpty(modelId)) {
				YHToastUtil.YIHOMEToastCan(context, "请选择车辆型号");
				return;
			}

			// The plate entry must be exactly 8 characters; anything else, or empty, is rejected.
			if (TextUtils.isEmpty(carNum)||carNum.length()!=8) {
				YHToastUtil.YIHOMEToastCan(context, "请填写正确的车辆号码");
				return;
			}
			// A missing licence date is sent as an empty string, not left out of the request.
			if(TextUtils.isEmpty(licenseTime)){
				licenseTime = "";
			}
			
			// The inherited map is cleared first so keys from an earlier submit are not sent
			// again.
			mapParam.clear();
			// The first character is dropped, so an 8-character entry is sent as 7 characters.
			mapParam.put("carNum", carNum.substring(1, carNum.length()));
			mapParam.put("licenseTime", licenseTime);
			mapParam.put("brandId", brandId);
			mapParam.put("modelId", modelId);
			mapParam.put("carImg", carImg);
			mapParam.put("driverLicenseImg", driverLicenseImg);
			postCarAdd(mapParam);
			break;
		case R.id.select_brandid:
			startAct(WitParkManagerCarAddBrandidAct.class);
			break;
		case R.id.select_type:
			// The model list depends on a brand, so its id is required and passed as the "id"
			// extra.
			if(TextUtils.isEmpty(brandId)){
				YHToastUtil.YIHOMEToast(context, "请先选择品牌");
				return;
			}
			intent = new Intent(context,WitParkManagerCarAddTypeAct.class);
			intent.putExtra("id", brandId);
			startActivity(intent);
			break;
		case R.id.add_time:
			showDatePickDailog();
			break;
		case R.id.iv_add_driving:
			// The flag is set before the dialog opens, because every later step of the photo flow
			// reads it.
			isDriving = true;
			pictureToTalk();
			break;
		case R.id.iv_add_mycar:
			isDriving = false;
			pictureToTalk();
			break;
		}
	}
	
	//绑定车辆
		public void postCarAdd(ConcurrentHashMap<String, String> mapParam){ 
			// Posts the form asynchronously; a parse exception is printed and the screen stays
			// open.
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://carservice.example/guantong/user/car/add.htm", mapParam, new YHResultCallback<String>(
					context) {
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
						if (baseInfo.isSuccess()) {
							Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
							// Any existing car-list activity is finished and a new one is started,
							// so this screen does not return to the old instance, and then this
							// screen closes.
							ActManager.getAppManager().finishActivity(WitParkManagerCarAct.class);
							startAct(WitParkManagerCarAct.class);
							closeAct();
						}else{
							// On failure the server message is shown, with the fallback text used
							// when it has none.
							baseInfo.toastShow(context,"操作失败");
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

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 拍照功能
	 */
	private void pictureToTalk() {
		/**
		 * 产生一个弹出框
		 */
		pictToTalkDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its content is set, because AlertDialog installs its own
		// layout when it is created and would replace content set earlier.
		pictToTalkDialog.show();
		pictToTalkDialog.getWindow().setContentView(
				R.layout.activity_witpark_manager_caradd_camera_pop);
		/**
		 * 让弹出框宽度充满屏幕
		 */
		WindowManager.LayoutParams layoutParams = pictToTalkDialog.getWindow()
				.getAttributes();
		// Full-width window at the bottom with wrap-content height, giving a bottom action sheet.
		layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		pictToTalkDialog.getWindow().setAttributes(layoutParams);
		/**
		 * 设置动画
		 */
		pictToTalkDialog.getWindow().setGravity(Gravity.BOTTOM);
		pictToTalkDialog.getWindow().setWindowAnimations(R.style.AnimationFade);

		/**
		 * 各个按钮的监听事件
		 */
		View btn_cancle = pictToTalkDialog.getWindow().findViewById(
				R.id.btn_cancel);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pictToTalkDialog.dismiss();
			}
		});
		View btn_camera = pictToTalkDialog.getWindow().findViewById(
				R.id.btn_camera);
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name has second-level precision, so two shots in the same second share
				// one path.
				takePhotoImage = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/DCIM/Camera/"
						+ "aa"
						+ DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes to the file rather than returning the image
				// in the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						takePhotoImage)));
				startActivityForResult(intent, 2000);
				pictToTalkDialog.dismiss();
			}
		});
		View btn_picture = pictToTalkDialog.getWindow()
				.findViewById(R.id.btn_picture);
		btn_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery pick returns the image URI in the result data, handled under request
				// 1000.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1000);
				pictToTalkDialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 只处理成功返回的结果
		if (resultCode != -1) {
			return;
		}
		// 切图请求码
		switch (requestCode) {
		// Gallery and camera results both lead to cropPhoto; the camera branch rebuilds a URI from
		// takePhotoImage.
		case 1000:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case 2000:
			if (resultCode == RESULT_OK) {
				File temp = new File(takePhotoImage);
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		// Crop result: the cropped bitmap comes back in the "data" extra because cropPhoto asks
		// for return-data.
		case 3000:
			if (data != null) {

				Bundle bundle = data.getExtras();
				/**
				 * 处理结果
				 */
				head = (Bitmap) bundle.getParcelable("data");
				if (head != null) {
					/**
					 * 上传服务器代码
					 */
					String avaterPath = "";

					if(isDriving){
						avaterPath = android.os.Environment
								.getExternalStorageDirectory().getPath()
								+ "/dcim/camera/driving.jpg";
						
						ImageView image = (ImageView) findViewById(R.id.iv_add_driving);
						// The overlay resource is drawn over the cropped image, and the combined
						// bitmap is both shown and uploaded.
						Bitmap icon = createWaterMaskImage(context,head, BitmapFactory
								.decodeStream(getResources().openRawResource(
										R.drawable.myblog_01)));
						image.setImageBitmap(icon);
						head = icon;
					}else{
						avaterPath = android.os.Environment
								.getExternalStorageDirectory().getPath()
								+ "/dcim/camera/mycar.jpg";
						ImageView image = (ImageView) findViewById(R.id.iv_add_mycar);
						Bitmap icon = createWaterMaskImage(context,head, BitmapFactory
								.decodeStream(getResources().openRawResource(
										R.drawable.myblog_01)));
						image.setImageBitmap(icon);
						head = icon;
					}
					
			
					// The bitmap is written to the slot's fixed path and that file is uploaded, so
					// a new photo for the same slot overwrites the earlier file.
					setPicToView(head, avaterPath);
					File file = new File(avaterPath);

					try {
						LoadDeal.loadShow(context);
						// Form fields sent with the multipart file part named "file".
						Param[] params = new Param[]{new Param("fileBucket", "userCar"),new Param("type", "3"),new Param("source", "1")};
						// 异步请求
						YHHttpFrameExtend.okHttpPostAsynFile(context,"https://carservice.example/guantong/file/upload.htm",new IMOkHttpClientManager.ResultCallback<String>() {
									@Override
									public void onResponse(String response) {
										LoadDeal.loadCancel();
										
										try {
											WitParkManagerCarAddPictureInfo witParkManagerCarAddPictureInfo = YHResponse.getResult(context, 
													response,WitParkManagerCarAddPictureInfo.class);
											if(witParkManagerCarAddPictureInfo.isSuccess()){
												// isDriving is read when the response arrives, not
												// when the upload starts, so the key goes to
												// whichever slot is selected at that moment.
												if(isDriving){
													driverLicenseImg = witParkManagerCarAddPictureInfo.getData().getFileKey();
												}else{
													carImg = witParkManagerCarAddPictureInfo.getData().getFileKey();
												}
											}else{
												// On a failure result the key field keeps its
												// previous value; parse exceptions are ignored
												// silently.
												witParkManagerCarAddPictureInfo.toastShow(context, "操作失败");
											}
											
										} catch (Exception e) {
										}
									}

									@Override
									public void onError(Request request,
											Exception e) {
										// On a network error only the indicator is closed, and the
										// key field is unchanged.
										LoadDeal.loadCancel();
									}
								}, file ,"file",params);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 300×300 image, returned as a bitmap in the result
	 * extras under request code 3000.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3000);
	}

	DatePickerDialog dateDialog;

	private void showDatePickDailog() {
		Calendar calendar1 = Calendar.getInstance();

		// The picker opens on today's date, taken from a fresh Calendar each time.
		dateDialog = new DatePickerDialog(
				context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						/**
						 * 月份是从0-11开始的 所以要判断
						 */
						String mm = "";
						String dd = "";

						// monthOfYear is 0-based: 2 becomes "03" and 10 becomes "11", so the month
						// is always two digits.
						if (monthOfYear < 9) {
							mm = "0" + (monthOfYear + 1);
						} else {
							mm = monthOfYear + 1 + "";
						}

						// Days below 10 are zero-padded, so 5 becomes "05".
						if (dayOfMonth <= 9) {
							dd = "0" + dayOfMonth;
						} else {
							dd = dayOfMonth + "";
						}
						// The text is set as year-MM-dd, and that text is what submit sends as
						// licenseTime.
						tx_data.setText(year + "" + "-" + mm + "" + "-" + dd
								+ "");
					}
				}, calendar1.get(Calendar.YEAR),
				calendar1.get(Calendar.MONTH),
				calendar1.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	private void setPicToView(Bitmap mBitmap, String avaterPath) {
		// Without mounted external storage nothing is written and a toast is shown; the caller
		// still goes on to upload the path.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			YHToastUtil.YIHOMEToast(context, "请插入内存卡");
			return;
		}
		FileOutputStream b = null;
		File oldFile = new File(avaterPath);
		// Any old file at the path is deleted and recreated, so the JPEG replaces the earlier
		// photo.
		oldFile.delete();
		File newFile = new File(avaterPath);
		try {
			newFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		} // 创建文件

		try {
			b = new FileOutputStream(avaterPath);
			// Written as JPEG at quality 100, with the stream flushed and closed in finally even
			// after an open failure.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 积分弹窗
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view) {
		// Shows a centred points popup. Both buttons close the screen, and so does any other
		// dismissal, through the dismiss listener.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_integral_pop, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		TextView personal_integral_popwindow_name = (TextView) contentView
				.findViewById(R.id.personal_integral_popwindow_name);
		personal_integral_popwindow_name.setText("恭喜你完善了车辆信息");

		TextView personal_integral_popwindow_points = (TextView) contentView
				.findViewById(R.id.personal_integral_popwindow_points);
		personal_integral_popwindow_points.setText("获得5积分");

		ImageView detail = (ImageView) contentView
				.findViewById(R.id.personal_integral_pop_detail);
		detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() also fires the dismiss listener, so this button starts both the points
				// detail screen and the car list.
				popupWindow.dismiss();
				startAct(IntegralMaindetailAct.class);
				closeAct();
			}
		});

		ImageView iKnow = (ImageView) contentView
				.findViewById(R.id.personal_integral_pop_iknow);
		iKnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startAct(WitParkManagerCarAct.class);
				closeAct();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// This background is in place when the popup is shown and is replaced right after by a
		// transparent one.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_integral_pop_get_points));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 0x000000 has zero alpha, so this drawable is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 40% opacity while the popup is open; the dismiss
		// listener restores it to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				startAct(WitParkManagerCarAct.class);
				closeAct();
			}
		});
	}

	/**
	 * Required by the parent's listener contract; this screen does nothing on the callback.
	 */
	@Override  
	public void OnCarcareckNumListener() {
		
	} 
	
	/**
	 * Returns a new bitmap the size of src with watermark drawn over it; a null src returns null,
	 * while a null watermark is not checked.
	 */
	private Bitmap createWaterMaskImage(Context gContext, Bitmap src, Bitmap watermark) {
	    if (src == null) {
	        return null;
	    }
	    int w = src.getWidth();
	    int h = src.getHeight();
	    int ww = watermark.getWidth();
	    int wh = watermark.getHeight();
	    // ARGB_8888 keeps any transparency in the overlay when it is drawn.
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
	    Canvas cv = new Canvas(newb);
	    cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
	    // The overlay is placed at the top-left corner, and any part larger than src is clipped to
	    // src's size.
	    cv.drawBitmap(watermark, 0, 0, null);// 在 0，0坐标画入水印

	    // 保存
	    cv.save(Canvas.ALL_SAVE_FLAG);
	    // 存储新合成的图片
	    cv.restore();
	    return newb;
	}

	
}
