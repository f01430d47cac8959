/*
 * Runs the form for reporting a merchant. The shop comes from MerchantMainInfo, stored in the
 * global YHAppConfig.hashMap under "mainInfo" before this screen opens. A report category is
 * chosen on MerchantMainShopReportTypeAct, which answers with a YHConstant.MERCHANT_REPORT
 * broadcast. The receiver for it is registered in initView and removed in onDestroy, and it stores
 * categoId and shows the category name. Tapping the image opens a picture picker; onActivityResult
 * crops the picture, saves it to a file, uploads it and keeps the returned file key. Submitting
 * checks the category, phone and content, then posts them with the shop id and the picture key,
 * and closes on success.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.CameraPicTureUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainShopReportAct extends BaseActivity {
	private ImageView reportImg;
	private TextView reportCatego;
	private TextView reportShopName;
	private TextView reportUserTel;
	private TextView reportContent;
	private TextView reportSure;
	private MerchantMainInfo mainInfo;
	private String categoId;
	/**
	 * Empty until an upload succeeds, so a report without a photo sends pic as "".
	 */
	private String reportImgKey = "";
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_main_shop_report);
		getTitleBar().setTitleText("举报商家");
		setToBack();
		// The stored value must be a MerchantMainInfo or the cast throws; if it is absent,
		// initView fails at getShopName.
		mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
	}

	@Override
	protected void initView() {
		reportImg = (ImageView) findViewById(R.id.reportImg);
		findViewById(R.id.addstyle).setOnClickListener(this);
		reportImg.setOnClickListener(this);
		// Must stay paired with unregisterReceiver in onDestroy; Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered.
		IntentFilter intentFilter = new IntentFilter(YHConstant.MERCHANT_REPORT);  
        registerReceiver(broadcastReceiver, intentFilter);
        reportCatego = ((TextView) findViewById(R.id.reportCatego));
        reportShopName = ((TextView) findViewById(R.id.reportShopName));
        reportUserTel = ((TextView) findViewById(R.id.reportUserTel));
        reportContent = ((TextView) findViewById(R.id.reportContent));
        reportSure = (TextView) findViewById(R.id.reportSure);
        reportSure.setOnClickListener(this);
        reportShopName.setText(mainInfo.getShopName());
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String categoName  = intent.getStringExtra("categoName");
            // Stays null if the extra is missing, and the empty check on submit then blocks
            // sending.
            categoId  = intent.getStringExtra("categoId");
            reportCatego.setText(categoName+"");
        }
    };
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addstyle:
			// The chosen type comes back through broadcastReceiver, not through onActivityResult.
			startAct(MerchantMainShopReportTypeAct.class);
			break;
		case R.id.reportImg:
			// Picker results return to onActivityResult below as request codes 1000 or 2000.
			CameraPicTureUtil.pictureToTalk(context, this);
			break;
		case R.id.reportSure:
			String phone = reportUserTel.getText().toString();
			String note = reportContent.getText().toString();
			// Checked in order: category, phone, content. The first empty one shows a toast and
			// returns, so nothing is sent; the phone's format is not checked.
			if (TextUtils.isEmpty(categoId)) {
				YHToastUtil.YIHOMEToast(context, "请选择举报类型");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				YHToastUtil.YIHOMEToast(context, "请填写手机号码");
				return;
			}
			if (TextUtils.isEmpty(note)) {
				YHToastUtil.YIHOMEToast(context, "请填写举报内容");
				return;
			}
			mapParam.clear();
			mapParam.put("shopId", mainInfo.getShopId());
			// Appending "" would turn a null into "null", but the check above already guarantees a
			// non-empty categoId.
			mapParam.put("categoId", categoId+"");
			mapParam.put("phone", phone+"");
			mapParam.put("note", note+"");
			// If the upload has not finished, this is still "" or the key of an earlier picture.
			mapParam.put("pic", reportImgKey+"");
			postReport(mapParam);
			break;
		default:
			break;
		}
	}

	public void postReport(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.shopapp.example/guantong/shop/report/add.htm",
				mapParam, new YHResultCallback<String>(context) {

					@Override
					public void onBefore(final Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(final String response) {
						super.onResponse(response);

						try {
							BaseInfo baseInfo = YHResponse.getResult(context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {
								baseInfo.toastShowUpdate(context, "举报成功");
								// Closes only on success; on failure the form keeps its input so
								// the user can retry.
								closeAct();
							} else {
								baseInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(final Request request, final Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}

				});
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled result skips every case and the super call as
		// well.
		if (resultCode == -1) {
            switch (requestCode) {
            // picked from the gallery
            case 1000:
                if (resultCode == -1)
                    CameraPicTureUtil.cropPhoto(this, data.getData());
                break;
            // taken with the camera
            case 2000:
                if (resultCode == -1) {
                    // CameraPicTureUtil.takePhotoImage holds the path the camera wrote to.
                    File temp = new File(CameraPicTureUtil.takePhotoImage);
                    CameraPicTureUtil.cropPhoto(this, Uri.fromFile(temp));
                }
                break;
            // cropped image, shown and uploaded
            case 3000:
                if (data != null) {
                    // The cropped bitmap arrives in the "data" extra of the result.
                    head = data.getExtras().getParcelable("data");
                    if (head != null) {
                        // A fixed file name, so each new picture overwrites the previous
                        // report.jpg.
                        String avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera/report.jpg";
                        reportImg.setImageBitmap(head);
                        // The bitmap is written to disk first because the upload below reads it
                        // from that file.
                        CameraPicTureUtil.setPicToView(context, head, avaterPath);
                        File file = new File(avaterPath);
                        try {
                        	// The loading indicator is cancelled in both onResponse and onError.
                        	LoadDeal.loadShow(context);
                        	IMOkHttpClientManager.Param[] params = new IMOkHttpClientManager.Param[] {new IMOkHttpClientManager.Param("fileBucket", "shopReport"), new IMOkHttpClientManager.Param("type", "3"), new IMOkHttpClientManager.Param("source", "1")};  
                        	YHHttpFrameExtend.okHttpPostAsynFile(context, "https://api.shopapp.example/guantong/file/upload.htm",new IMOkHttpClientManager.ResultCallback<String>() {
        						@Override
        						public void onResponse(String response) {
        							LoadDeal.loadCancel();
        							try {
        								WitParkManagerCarAddPictureInfo witParkManagerCarAddPictureInfo = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
        								if (witParkManagerCarAddPictureInfo.isSuccess()) {
        									// Only the server's file key is kept; submit sends it
        									// as "pic".
        									reportImgKey = witParkManagerCarAddPictureInfo.getData().getFileKey();
										} else {
											witParkManagerCarAddPictureInfo.toastShow(context, "操作失败");
										}
        							} catch (Exception e) {
        							}
        						}
        						@Override
        						public void onError(Request request, Exception e) {
        							LoadDeal.loadCancel();
        						}
        					},file,"file", params);
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                }
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
	}
	/**
	 * Holds the most recent cropped bitmap from case 3000.
	 */
	private Bitmap head;
}
