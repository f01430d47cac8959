/*
 * Edits the user's avatar and nickname. setViewOper fills the form from the saved user. Tapping
 * the avatar opens the gallery; the picked image is shrunk, written as a JPEG to the cache and
 * uploaded, and the returned URL is kept in iconUrl. Save posts the nickname with iconUrl; on
 * success it stores the returned user locally, sets RESULT_OK and closes.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.solbelor.util.ObjectSaveUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人资料：头像、昵称
 */
public class PersonalDataAct extends BaseActivity {
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中获取
	private ImageView personal_data_head;
	private EditText personal_data_nickname;
	/**
	 * Starts as the saved avatar URL and changes only when an upload succeeds, so a failed upload
	 * keeps the old URL.
	 */
	private String iconUrl;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.personal_activity_data);
		getTitleBar().setTitleText("个人资料");
		setToBack();
	}

	@Override
	protected void initView() {
		personal_data_head = (ImageView) findViewById(R.id.personal_data_head);
		personal_data_nickname = (EditText) findViewById(R.id.personal_data_nickname);
		personal_data_head.setOnClickListener(this);
		findViewById(R.id.personal_data_save).setOnClickListener(this);
	}

	@Override
	protected void setViewOper() {
		UserInfo user = AppCom.getUserData(context);
		if (user != null) {
			iconUrl = user.getIconUrl();
			if (!TextUtils.isEmpty(iconUrl)) {
				YHImageLoadUtil.loadImageHead(iconUrl, personal_data_head);
			}
			personal_data_nickname.setText(user.getNickname());
			((TextView) findViewById(R.id.personal_data_phone)).setText(user.getUsername());
			((TextView) findViewById(R.id.personal_data_garden)).setText(user.getUsingGardenName());
		}
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the cases below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.personal_data_head:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			case R.id.personal_data_save:
				String nickname = personal_data_nickname.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					YHToastUtil.YIHOMEToast(context, "昵称不能为空");
					// A nickname that is empty after trimming, such as only spaces, blocks the
					// save.
					return;
				}
				mapParam.clear();
				mapParam.put("nickname", nickname);
				// With no avatar at all, an empty string is sent.
				mapParam.put("iconUrl", iconUrl == null ? "" : iconUrl);
				postUpdate(mapParam);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back with no data and is ignored; resultCode itself is not
		// checked.
		if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				// Forces 200×200 whatever the source aspect ratio is.
				bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
				personal_data_head.setImageBitmap(bitmap);
				// The same file name is used every time, so each pick overwrites the last one.
				File file = new File(getCacheDir(), "head.jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The upload starts at once; pressing save before it answers posts the previous
				// iconUrl.
				upload(file);
			} catch (Exception e) {
				e.printStackTrace();
				YHToastUtil.YIHOMEToast(context, "图片读取失败");
			}
		}
	}

	/**
	 * 上传头像
	 */
	private void upload(File file) throws Exception {
		// Extra form fields sent along with the file part named file.
		IMOkHttpClientManager.Param[] params = {new IMOkHttpClientManager.Param("fileBucket", "userIcon"),
				new IMOkHttpClientManager.Param("type", "3"), new IMOkHttpClientManager.Param("source", "1")};
		// The loading indicator is hidden in both the response and the error callback.
		LoadDeal.loadShow(context);
		YHHttpFrameExtend.okHttpPostAsynFile(context, "https://service.example/guantong/file/upload.htm", new IMOkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				LoadDeal.loadCancel();
				try {
					WitParkManagerCarAddPictureInfo info = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
					if (info.isSuccess()) {
						iconUrl = info.getData().getAccessUrl();
					} else {
						info.toastShow(context, "头像上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				LoadDeal.loadCancel();
				YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
			}
		}, file, "file", params);
	}

	/**
	 * 保存资料，返回更新后的用户信息
	 */
	private void postUpdate(java.util.concurrent.ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/update_user_info.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					UserInfo user = YHResponse.getResult(context, response, UserInfo.class);
					if (user.isSuccess()) {
						// The user is stored before setResult, so the caller gets RESULT_OK only
						// after the new data has been saved.
						ObjectSaveUtil.saveObject(context, user);
						user.toastShow(context, "保存成功");
						setResult(RESULT_OK);
						closeAct();
					} else {
						user.toastShow(context, "保存失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
