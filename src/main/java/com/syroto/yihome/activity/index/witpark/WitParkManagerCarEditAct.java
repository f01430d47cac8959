/*
 * Edits one registered car. It loads the car's details by the id passed in the intent, fills the
 * form, and keeps a copy of each loaded value in the old-prefixed fields. Every user change (brand
 * or model chosen through broadcasts from the picker screens, a date picked, a photo cropped and
 * uploaded, the toggle or plate changed) calls settx_addsure, which asks isboolean whether
 * anything differs from that copy and arms or disarms the save button. Saving posts the edited
 * fields through addsure. The screen can also unbind the car, or check that the plate has no OBD
 * binding before moving on to OBD binding; the inherited mapParam map is cleared and refilled
 * before every request.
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
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarEditInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarEditOBDInfo;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.CameraPicTureUtil;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：车辆编辑
 */

public class WitParkManagerCarEditAct extends WitParkManagerCarImplementsAct
		implements AlertDialogPopupWindow.OnActionSheetSelected {

	private TextView tx_data;// 购买时间
	private TextView tx_brandid;// 品牌
	private TextView tx_type;// 车型号
	private ToggleButton openclose;// 自动开关
	private ImageView iv_add_driving, iv_add_mycar;// 配图

	DatePickerDialog dateDialog;// 日期对话框
	/**
	 * Holds the cropped picture, and then the watermarked copy that is shown, saved and uploaded.
	 */
	private Bitmap head;// 缓存Bitmap
	private TextView tx_addsure;

	/**
	 * Car details from the last successful load; it stays null until postCarInfo succeeds, and
	 * isboolean, addsure and the OBD click all read it.
	 */
	private WitParkManagerCarEditInfo data;
	/**
	 * Car id from the intent; it is sent with the load, update and unbind requests.
	 */
	String id = "";

	/**
	 * Chooses the slot the next picture fills: true for the driving licence image, false for the
	 * car image. It is set by the click that opens the picker.
	 */
	private boolean isDriving = true;
	/**
	 * Either the image URL copied from the loaded data or, after an upload, the file key returned
	 * by the server; isboolean compares it with oldcarImg.
	 */
	private String carImg = "";
	private String driverLicenseImg = "";
	private String brandId = "";
	private String modelId = "";
	private String licenseTime = "";
	/**
	 * The old-prefixed fields keep the values as loaded, so isboolean can tell whether the form
	 * was edited.
	 */
	private String oldbrandId = "";
	private String oldmodelId = "";
	private String oldcarImg = "";
	private String olddriverLicenseImg = "";
	private String oldopenStr = "";
	private String oldlicenseTime = "";
	private String oldcarNum = "";

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_witpark_manager_caredit);
		// The id must be read here, before initView sends it to postCarInfo.
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void initView() {
		super.initView();

		findViewById(R.id.tx_delete).setOnClickListener(this);
		findViewById(R.id.toback).setOnClickListener(this);
		TextView tv = ((TextView) findViewById(R.id.set_right_toobd));
		tv.setOnClickListener(this);
		tx_data = (TextView) findViewById(R.id.tx_data);
		tx_brandid = (TextView) findViewById(R.id.tx_brandid);
		tx_type = (TextView) findViewById(R.id.tx_type);
		openclose = (ToggleButton) findViewById(R.id.openclose);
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
		tx_addsure = (TextView) findViewById(R.id.tx_alter);
		
		// 注册监听车身品牌点击事件
		IntentFilter filterHeadImageBrand = new IntentFilter(YHConstant.ADDCARBRANDID);
		context.registerReceiver(broadcastReceiverBrand,
				filterHeadImageBrand);
		// 注册监听车身子品牌点击事件
		IntentFilter filterHeadImageType = new IntentFilter(YHConstant.ADDCARTYPE);
		context.registerReceiver(broadcastReceiverType,
				filterHeadImageType);
		
		// mapParam is shared by every request in this class, so it is cleared first to drop keys
		// left from an earlier call.
		mapParam.clear();
		mapParam.put("id", id);
		postCarInfo(mapParam);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the two receivers registered in initView so they don't outlive the screen.
		unregisterReceiver(broadcastReceiverBrand);
		unregisterReceiver(broadcastReceiverType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.toback:
			close();
			break;
		case R.id.set_right_toobd:
			// Reads data.getCarNum(), so this click relies on postCarInfo having already filled
			// data.
			mapParam.clear();
			mapParam.put("carNum", data.getCarNum());
			postIsBind(mapParam);
			break;
		case R.id.select_brandid:
			// Each handler refreshes the save button's state before acting, so it matches the
			// values as they stand.
			settx_addsure();
			startAct(WitParkManagerCarAddBrandidAct.class);
			break;
		case R.id.select_type:
			settx_addsure();
			// A model list is fetched for one brand, so the model picker opens only after a brand
			// id is set, and gets that id in the intent.
			if (TextUtils.isEmpty(brandId)) {
				YHToastUtil.YIHOMEToast(context, "请先选择品牌");
				return;
			}
			Intent intent = new Intent(context,WitParkManagerCarAddTypeAct.class);
			intent.putExtra("id", brandId);
			startActivity(intent);
			break;
		case R.id.add_time:
			showDatePickDailog();
			break;
		case R.id.iv_add_driving:
			settx_addsure();
			isDriving = true;
			CameraPicTureUtil.pictureToTalk(context, this);
			break;
		case R.id.iv_add_mycar:
			settx_addsure();
			isDriving = false;
			CameraPicTureUtil.pictureToTalk(context, this);
			break;
		case R.id.tx_delete:
			popDelete();
			break;
		}
	}
	
	/**
	 * Asks isboolean whether the form is unchanged. If it is, the button gets the first colour
	 * resource and a listener that does nothing; if not, it gets the second one and a listener
	 * that calls addsure.
	 */
	public void settx_addsure() {
		if (isboolean()) {
			tx_addsure.setBackgroundResource(R.color.zhxq_yao_gray1);
			tx_addsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			tx_addsure.setBackgroundResource(R.color.zhxq_yao_cheng1);
			tx_addsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addsure();
				}
			});
		}
	}
	
	/**
	 * Validates the form, then posts the update. The checks run in order: brand, model, plate
	 * present, the inherited isCanAdd flag for a plate other than the loaded one, then the
	 * unchanged test. The first failure shows a toast and stops.
	 */
	public void addsure() {
		String openStr = openclose.getText().toString();
		licenseTime = tx_data.getText().toString();
		// The plate grid holds a leading "-" from postCarInfo, so every use below drops the first
		// character: "-ABC1234" is compared and sent as "ABC1234".
		String carNum = gridView.getPassWord();
		if (TextUtils.isEmpty(brandId)) {
			YHToastUtil.YIHOMEToastCan(context, "请选择车辆品牌");
			return;
		}
		if (TextUtils.isEmpty(modelId)) {
			YHToastUtil.YIHOMEToastCan(context, "请选择车辆型号");
			return;
		}
		if (TextUtils.isEmpty(carNum)) {
			YHToastUtil.YIHOMEToastCan(context, "请填写车辆号码");
			return;
		}
		if (isCanAdd && !carNum.substring(1, carNum.length()).equals(oldcarNum)) {
			YHToastUtil.YIHOMEToastCan(context, "该车牌已经被添加");
			return;
		}
		if (carImg == null) {
			carImg = "";
		}
		if (driverLicenseImg == null) {
			driverLicenseImg = "";
		}
		if (TextUtils.isEmpty(licenseTime)) {
			// An empty date field falls back to the loaded purchase date, and then to "" so the
			// map never gets null.
			licenseTime = data.getLicenseTime();
			if (TextUtils.isEmpty(licenseTime)) {
				licenseTime = "";
			}
		}
		
		// Runs after the field checks so that an unchanged form still gets its own message instead
		// of silently doing nothing.
		if(isboolean()){
			YHToastUtil.YIHOMEToast(context, "资料未改变！");
			return;
		}
		
		mapParam.clear();
		mapParam.put("carNum", carNum.substring(1, carNum.length()));
		mapParam.put("id", id);
		mapParam.put("licenseTime", licenseTime);
		mapParam.put("brandId", brandId);
		mapParam.put("modelId", modelId);
		mapParam.put("carImg", carImg);
		mapParam.put("driverLicenseImg", driverLicenseImg);
		// Sends the toggle's displayed text as the auto-pay value.
		mapParam.put("autoPay", openStr);
		postCarAlert(mapParam);
		
	}
	
	/**
	 * Returns true only when every edited value equals its loaded copy: date, brand, model, both
	 * images, toggle text and plate. It also has side effects: it stores the date text into
	 * licenseTime, turns null image values into "", and blanks any old value that
	 * ContextUtil.getStringBoolean rejects. When the date field is empty it reads data, so the car
	 * must already be loaded.
	 */
	public boolean isboolean() {
		String openStr = openclose.getText().toString();
		licenseTime = tx_data.getText().toString();
		String carNum = gridView.getPassWord();
		if (carImg == null) {
			carImg = "";
		}
		if (driverLicenseImg == null) {
			driverLicenseImg = "";
		}
		if (TextUtils.isEmpty(licenseTime)) {
			licenseTime = data.getLicenseTime();
			if (TextUtils.isEmpty(licenseTime)) {
				licenseTime = "";
			}
		}

		if (!ContextUtil.getStringBoolean(olddriverLicenseImg)) {
			olddriverLicenseImg = "";
		}
		if (!ContextUtil.getStringBoolean(oldlicenseTime)) {
			oldlicenseTime = "";
		}
		if (!ContextUtil.getStringBoolean(oldcarImg)) {
			oldcarImg = "";
		}
		
			if (!licenseTime.equals(oldlicenseTime)) {
			return false;
		}
			if (!brandId.equals(oldbrandId)) {
				return false;
			}
			if (!modelId.equals(oldmodelId)) {
				return false;
			}
			if (!carImg.equals(oldcarImg)) {
				return false;
			}
			if (!driverLicenseImg.equals(olddriverLicenseImg)) {
				return false;
			}
			// oldopenStr is "1" or "0", so the toggle's on and off texts have to read the same for
			// an untouched toggle to count as unchanged.
			if (!openStr.equals(oldopenStr)) {
				return false;
			}
			// Compares the plate without the leading "-" against the loaded plate; a 7-character
			// plate "ABC1234" shown as "-ABC1234" matches.
			if (!carNum.substring(1, carNum.length()).equals(oldcarNum)) {
			return false;
		}
		return true;
	}

	/**
	 * 修改车辆基本信息
	 */
	public void postCarAlert(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/car/update.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo info =  YHResponse.getResult(context,response, BaseInfo.class);									
							// On success the screen closes after the toast; on failure it stays
							// open with the edits intact.
							if (info.isSuccess()) {
								info.toastShowUpdate(context, "修改成功");
								closeAct();
							} else {
								info.toastShow(context, "操作失败");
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
	 * 判断车辆是否被绑定
	 */
	public void postIsBind(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/golo/user/car/check_car_num_is_binded.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCarEditOBDInfo info =  YHResponse.getResult(context,response, WitParkManagerCarEditOBDInfo.class);									
							if (info.isSuccess()) {
								// A plate already bound shows a toast. Otherwise the loaded car is
								// left in YHAppConfig.hashMap under "obddata" for the OBD screen
								// to pick up, and that screen is started.
								if (info.getData().isBinded()) {
									YHToastUtil.YIHOMEToast(context, "您的车已经绑定了OBD");
								} else {
									YHAppConfig.hashMap.put("obddata", data);
									startAct(WitParkManagerCarEditObdAct.class);
								}
							} else {
								info.toastShow(context, "操作失败");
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
	 * 添加车辆图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled picks and crops fall through without
		// calling super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// 从相册返回的数据
				if (resultCode == RESULT_OK) {
					// Both the album and the camera paths feed the crop step, whose result arrives
					// under the third request code.
					CameraPicTureUtil.cropPhoto(this, data.getData());// 裁剪图片
				}

				break;

			case 2000:
				// 从相机返回的数据
				if (resultCode == RESULT_OK) {
					// The camera writes to the path kept in CameraPicTureUtil.takePhotoImage, so
					// that file is what gets cropped.
					File temp = new File(CameraPicTureUtil.takePhotoImage);
					CameraPicTureUtil.cropPhoto(this, Uri.fromFile(temp));// 裁剪图片
				}

				break;

			case 3000:
				// 从剪切图片返回的数据
				if (data != null) {
					// The crop result arrives as a bitmap in the "data" extra. Without it nothing
					// is shown or uploaded.
					head = data.getExtras().getParcelable("data");
					String avaterPath = "";
					if (head != null) {
						// Each slot has its own fixed file under external storage, so a new
						// picture for the same slot overwrites the last one.
						if (isDriving) {
							avaterPath = Environment
									.getExternalStorageDirectory().getPath()
									+ "/dcim/camera/driving.jpg";
							ImageView image = (ImageView) findViewById(R.id.iv_add_driving);
							Bitmap icon = createWaterMaskImage(context, head,
									BitmapFactory.decodeStream(getResources()
											.openRawResource(R.drawable.myblog_01)));
							image.setImageBitmap(icon);
							head = icon;
						} else {
							avaterPath = Environment
									.getExternalStorageDirectory().getPath()
									+ "/dcim/camera/mycar.jpg";
							ImageView image = (ImageView) findViewById(R.id.iv_add_mycar);
							Bitmap icon = createWaterMaskImage(context, head,
									BitmapFactory.decodeStream(getResources()
											.openRawResource(R.drawable.myblog_01)));
							image.setImageBitmap(icon);
							head = icon;
						}
						// The watermarked bitmap is written to that path first, because the upload
						// reads it back from the file.
						CameraPicTureUtil.setPicToView(context, head, avaterPath);
						File file = new File(avaterPath);
						try {
							LoadDeal.loadShow(context);
							IMOkHttpClientManager.Param[] params = new IMOkHttpClientManager.Param[] {
									new IMOkHttpClientManager.Param("fileBucket", "userCar"),
									new IMOkHttpClientManager.Param("type", "3"),
									new IMOkHttpClientManager.Param("source", "1") };
							YHHttpFrameExtend.okHttpPostAsynFile(context,
									"https://parking.example/guantong/file/upload.htm",
									new IMOkHttpClientManager.ResultCallback<String>() {

										@Override
										public void onResponse(String response) {
											// The loading indicator shown before the upload is
											// hidden on both success and error.
											LoadDeal.loadCancel();
											try {
												WitParkManagerCarAddPictureInfo info =  YHResponse.getResult(context,response, WitParkManagerCarAddPictureInfo.class);
												if (info.isSuccess()) {
													// isDriving is read again when the response arrives,
													// so the file key lands in whichever slot isDriving
													// names at that moment.
													if (isDriving) {
														driverLicenseImg = info
																.getData()
																.getFileKey();
													} else {
														carImg = info.getData()
																.getFileKey();
													}
													// The new file key differs from the loaded URL, so
													// this normally arms the save button.
													settx_addsure();
												} else {
													 info.toastShow(context, "操作失败");
													
												}
											} catch (Exception e) {
											}

										}

										@Override
										public void onError(Request request,
												Exception e) {
											LoadDeal.loadCancel();
										}
									}, file, "file", params);
						} catch (IOException e1) {
							e1.printStackTrace();
						}

					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	private void showDatePickDailog() {
		// The dialog opens on today's date.
		Calendar calendar1 = Calendar.getInstance();
		dateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					// 回调接口，实现DatePicker.OnDateSetListener接口的onDateSet()方法，
					// 在该方法中将DatePicker上显示的日期赋值给txDate的text
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						String mm;
						String dd;
						// DatePicker months start at 0, so month + 1 is shown, padded to two
						// digits: month 2 and day 5 give "-03-05".
						if (month < 9) {
							mm = "0" + (month + 1);
						} else {
							mm = String.valueOf(month + 1);
						}
						if (day <= 9) {
							dd = "0" + day;
						} else {
							dd = String.valueOf(day);
						}
						tx_data.setText(String.valueOf(year) + "-" + mm + "-"
								+ dd);
						settx_addsure();
					}
				}, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
				calendar1.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	private void popDelete() {
		// The custom layout is set after show() because AlertDialog builds its own content when it
		// is first shown, which would replace anything set earlier.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(
				R.layout.activity_witpark_manager_caredit_dialog);
		WindowManager.LayoutParams para = myDialog3.getWindow().getAttributes();
		para.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		para.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(para);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and the soft keyboard, which the
		// next call asks to be visible.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);

		TextView cancle = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_cancle);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_sure);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog first, then posts the unbind for this car's id.
				myDialog3.dismiss();
				mapParam.clear();
				mapParam.put("id", id);
				postCarUnbind(mapParam);
			}
		});
	}


	@Override
	protected void setViewOper() {
		// Toggling auto-pay is an edit too, so it refreshes the save button.
		openclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settx_addsure();
			}
		});
	}
	
	@Override
	protected void setOtherOper() {

	}
	
	/**
	 * 获取车辆资料
	 */
	public void postCarInfo(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/car/get.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCarEditInfo info =  YHResponse.getResult(context,response, WitParkManagerCarEditInfo.class);								
							if (info.isSuccess()) {
								data = info.getData();
								// The plate grid is seeded with "-" plus the first 7 characters of
								// the plate; the readers above drop that first character again.
								gridView.setPassword("-" + data.getCarNum().substring(0, 7));
								// Only "1" counts as auto-pay on; any other value, null included,
								// is stored as "0" with the toggle off.
								if ("1".equals(data.getAutoPay())) {
									oldopenStr = "1";
									openclose.setChecked(true);
								} else {
									oldopenStr = "0";
									openclose.setChecked(false);
								}
								tx_data.setText(data.getLicenseTime());//购车日期
								modelId = data.getModelId();
								brandId = data.getBrandId();
								tx_type.setText(data.getModelName());//车型号
								tx_brandid.setText(data.getBrandName());//品牌
								carImg = data.getCarImg();// 车
								driverLicenseImg = data.getDriverLicenseImg();// 驾驶证
								oldcarNum = data.getCarNum();// 车辆号码
								oldbrandId = data.getBrandId();// 品牌id
								oldmodelId = data.getModelId();// 车型号id
								// For the images the old values are the loaded URLs, not the raw
								// keys, and the current values are then copied from the old ones.
								// That way isboolean starts out true and the save button starts
								// disarmed.
								oldcarImg = data.getCarImgKeyUrl();// 车图片
								olddriverLicenseImg = data.getDriverLicenseImgUrl();// 驾驶证图片
								oldlicenseTime = data.getLicenseTime();// 购车日期
								carImg = oldcarImg;// 车
								driverLicenseImg = olddriverLicenseImg;// 驾驶证
								brandId = oldbrandId;// 品牌id
								modelId = oldmodelId;// 车型号id
								licenseTime = oldlicenseTime;// 购车日期
								
								oldlicenseTime = data.getLicenseTime();
								
								// Previews are loaded only for URLs that
								// ContextUtil.getStringBoolean accepts.
								if (ContextUtil.getStringBoolean(data.getDriverLicenseImgUrl())) {
									String url2 = data.getDriverLicenseImgUrl();
									 YHImageLoadUtil.loadImage(url2, iv_add_driving);
								}
								
								if (ContextUtil.getStringBoolean(data.getCarImgKeyUrl())) {
									String url2 = data.getCarImgKeyUrl();
									 YHImageLoadUtil.loadImage(url2, iv_add_mycar);
								}
								settx_addsure();
							} else {
								 info.toastShow(context, "操作失败");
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
	 * 解绑车辆
	 */
	public void postCarUnbind(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/car/unbind.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo info =  YHResponse.getResult(context,response, BaseInfo.class);									
							// A successful unbind closes the screen, since the car is no longer
							// there to edit.
							if (info.isSuccess()) {
								info.toastShow(context, "操作成功");
								closeAct();
							} else {
								info.toastShow(context, "操作失败");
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
	 * 加入水印效果
	 */
	private Bitmap createWaterMaskImage(Context gContext, Bitmap src,
			Bitmap watermark) {
		// A null source gives null, which the caller then shows as an empty image. The watermark
		// must not be null.
		if (src == null) {
			return null;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// draw watermark into
		cv.drawBitmap(watermark, 0, 0, null);// 在 0，0坐标开始画入水印
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newb;
	}
	
	/**
	 * 提示对话框
	 */
	@Override
	public void onClick(int whichButton) {
		// Receives the codes passed to showSheet in close(): 3 saves through addsure, -100 closes
		// without saving.
		switch (whichButton) {
		case -100:
			closeAct();
			break;
		case 3:
			addsure();
			break;
		}
	}


	public void close() {
		// Leaves at once when nothing changed; otherwise asks first, so edits are not dropped
		// without a prompt.
		if (isboolean()) {
			closeAct();
		} else {
			AlertDialogPopupWindow.showSheet(context, this, "是否保存修改？",
					3, -100, "确定", "取消",
					"温馨提示");
		}
	}

	/** 系统返回按键监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event goes to close(); repeats while the key is held are
		// ignored. The method returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
		}
		return false;
	}

	
	BroadcastReceiver broadcastReceiverBrand = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				brandId = intent.getStringExtra("id");
				String name = intent.getStringExtra("name");
				tx_brandid.setText(name);
				// Picking a brand other than the loaded one clears the model, so a model of the
				// earlier brand isn't saved with it. Picking the loaded brand again keeps whatever
				// model is set.
				if (!brandId.equals(oldbrandId)) {
					modelId = "";
					tx_type.setText("");
				}
				
				settx_addsure();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	BroadcastReceiver broadcastReceiverType = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");// 选中的车型号
			// The model picker broadcasts the chosen model's id and name, which replace the
			// current ones.
			modelId = intent.getStringExtra("id");
			tx_type.setText(name);
			settx_addsure();
		}
	};

	@Override
	public void OnCarcareckNumListener() {
		// Called when the plate grid changes, so plate edits also update the save button.
		settx_addsure();
	}
	
}
