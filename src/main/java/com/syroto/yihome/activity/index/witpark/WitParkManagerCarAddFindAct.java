/*
 * Requests recovery of a plate number already bound by someone else. Tapping the image opens the
 * photo picker. onActivityResult sends album and camera results to cropping, then shows the crop,
 * saves it to a file and uploads it. The upload's fileKey is stored in driverLicenseImg. Submit is
 * refused until that key exists, then posts carNum and the key, closing on success.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.CameraPicTureUtil;
import com.syroto.yihome.util.YHToastUtil;

import java.io.File;

/**
 * 车牌找回：车牌已被他人绑定时，上传行驶证照片申请找回（extra carNum）
 */
public class WitParkManagerCarAddFindAct extends BaseActivity {
	private String carNum;
	/**
	 * Null until an upload succeeds. A new crop replaces the key only after its own upload
	 * succeeds, so a failed upload leaves the earlier key in place while the image already shows
	 * the new photo.
	 */
	private String driverLicenseImg;// 行驶证照片 fileKey
	private ImageView iv_add_driving;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_carfind);
		getTitleBar().setTitleText("车牌找回");
		setToBack();
		// Shown and sent exactly as received; a missing extra gives null.
		carNum = getIntent().getStringExtra("carNum");
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tx_carnum)).setText(carNum);
		iv_add_driving = (ImageView) findViewById(R.id.iv_add_driving);
	}

	@Override
	protected void setViewOper() {
		iv_add_driving.setOnClickListener(this);
		findViewById(R.id.tx_addsure).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_add_driving:
			// Passes this activity so the pick, camera and crop results come back to
			// onActivityResult here.
			CameraPicTureUtil.pictureToTalk(context, this);
			break;
		case R.id.tx_addsure:
			// This return leaves onClick entirely, so nothing is posted without a key.
			if (TextUtils.isEmpty(driverLicenseImg)) {
				YHToastUtil.YIHOMEToast(context, "请上传行驶证照片");
				return;
			}
			mapParam.clear();
			mapParam.put("carNum", carNum);
			mapParam.put("driverLicenseImg", driverLicenseImg);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/car/find_back.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
						if (info.isSuccess()) {
							YHToastUtil.YIHOMEToast(context, "找回申请已提交，请等待审核");
							// Only success closes the screen; on failure it stays open so the user
							// can try again.
							closeAct();
						} else {
							info.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, photo or crop changes nothing, keeping the previous image and key.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1000 && data != null) {// 相册
			CameraPicTureUtil.cropPhoto(this, data.getData());
		} else if (requestCode == 2000) {// 相机
			// The camera result carries no data, so the photo is read from the path stored in
			// CameraPicTureUtil.takePhotoImage.
			CameraPicTureUtil.cropPhoto(this, Uri.fromFile(new File(CameraPicTureUtil.takePhotoImage)));
		} else if (requestCode == 3000 && data != null && data.getExtras() != null) {// 裁剪
			// The cropped image comes back as a bitmap under the "data" extra.
			Bitmap head = data.getExtras().getParcelable("data");
			if (head == null) {
				return;
			}
			iv_add_driving.setImageBitmap(head);
			// A fixed file name, so each new crop overwrites the previous file.
			String path = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera/findcar.jpg";
			// Hands the bitmap and path to CameraPicTureUtil.setPicToView; the same path is
			// uploaded next, so that file must be written by then.
			CameraPicTureUtil.setPicToView(context, head, path);
			try {
				IMOkHttpClientManager.Param[] params = new IMOkHttpClientManager.Param[] {
						new IMOkHttpClientManager.Param("fileBucket", "userCar"),
						new IMOkHttpClientManager.Param("type", "3"),
						new IMOkHttpClientManager.Param("source", "1") };
				YHHttpFrameExtend.okHttpPostAsynFile(context, "https://service.example/guantong/file/upload.htm", new YHResultCallback<String>(context) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCarAddPictureInfo info = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
							if (info.isSuccess()) {
								// A success reply with null data throws here and is caught below,
								// leaving the key unset.
								driverLicenseImg = info.getData().getFileKey();
							} else {
								info.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new File(path), "file", params);
			} catch (Exception e) {
				// Catches errors raised while building or starting the upload, as distinct from
				// errors in parsing its reply.
				e.printStackTrace();
			}
		}
	}
}
