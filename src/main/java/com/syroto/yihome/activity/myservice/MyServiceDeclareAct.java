/*
 * Repair request form. setOtherOper loads the repair items for the current garden into typeBean,
 * and the item row opens a dialog listing them. Each of the three image slots picks a gallery
 * photo, scales it, saves it to the cache and uploads it, storing the returned URL in picurls. The
 * submit button validates item, description and phone, fills mapParam and calls insertRepair,
 * which closes the screen on success. isIMG records which slot was tapped so the result and its
 * upload land in the same place.
 */
package com.syroto.yihome.activity.myservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.activity.myservice.adapter.MyServiceDeclareAdapter;
import com.syroto.yihome.activity.myservice.bean.MyServiceDeclareBeanList;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 维修申报：选择维修项目，填写描述、电话、预约时间，最多 3 张图片
 */
public class MyServiceDeclareAct extends BaseActivity {
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中获取
	private TextView service_declare_type, service_declare_addr;
	private EditText service_declare_nr, service_declare_phone, service_declare_time;
	/**
	 * imgs and picurls are parallel arrays, index 0 to 2. picurls starts as empty strings, so
	 * slots without an uploaded picture are still sent as empty picurl1 to picurl3 values.
	 */
	private ImageView[] imgs = new ImageView[3];
	private String[] picurls = {"", "", ""};
	/**
	 * Set before the picker starts and read in onActivityResult. The upload copies it into its own
	 * index.
	 */
	private int isIMG;// 点的哪张图片
	private MyServiceDeclareBeanList typeBean;
	/**
	 * Stays null until an item is chosen in the dialog, and submission is refused while it is
	 * null.
	 */
	private String repairInfoId;
	private AlertDialog dialog;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.myserver_activity_declare);
		getTitleBar().setTitleText("维修申报");
		setToBack();
	}

	@Override
	protected void initView() {
		service_declare_type = (TextView) findViewById(R.id.service_declare_type);
		service_declare_addr = (TextView) findViewById(R.id.service_declare_addr);
		service_declare_nr = (EditText) findViewById(R.id.service_declare_nr);
		service_declare_phone = (EditText) findViewById(R.id.service_declare_phone);
		service_declare_time = (EditText) findViewById(R.id.service_declare_time);
		imgs[0] = (ImageView) findViewById(R.id.service_declare_img1);
		imgs[1] = (ImageView) findViewById(R.id.service_declare_img2);
		imgs[2] = (ImageView) findViewById(R.id.service_declare_img3);
	}

	@Override
	protected void setViewOper() {
		for (ImageView img : imgs) {
			img.setOnClickListener(this);
		}
		service_declare_type.setOnClickListener(this);
		findViewById(R.id.service_declare_btn).setOnClickListener(this);
		UserInfo user = AppCom.getUserData(context);
		// The phone field is prefilled from AppCom.getName and stays editable. The address label
		// is filled only when user data exists.
		service_declare_phone.setText(AppCom.getName(context));
		if (user != null) {
			service_declare_addr.setText(user.getUsingGardenName() + " " + user.getUsingHouseName());
		}
	}

	@Override
	protected void setOtherOper() {
		mapParam.clear();
		mapParam.put("gardenId", AppCom.getGid(context));
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetRepairInfoList.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					// Stored even when isSuccess is false, so the dialog check below also requires
					// getRows to be non-null.
					typeBean = YHResponse.getResult(context, response, MyServiceDeclareBeanList.class);
					if (!typeBean.isSuccess()) {
						typeBean.toastShow(context, "获取维修项目失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Image taps are matched by reference here. Their ids hit no case in the switch below, so
		// nothing else runs for them.
		for (int i = 0; i < imgs.length; i++) {
			if (v == imgs[i]) {
				isIMG = i;
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		}
		switch (v.getId()) {
			case R.id.service_declare_type:
				if (typeBean == null || typeBean.getRows() == null) {
					YHToastUtil.YIHOMEToast(context, "正在获取维修项目，请稍后...");
					return;
				}
				// setContentView comes after show() so the custom layout replaces the one
				// AlertDialog installs when it is shown.
				dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.openclose_dialog_kmgm_code_v_bt);
				((TextView) window.findViewById(R.id.kmgm_dialog_btn)).setText("请选择维修项目");
				ListView list = (ListView) window.findViewById(R.id.kmgm_dialog_list);
				list.setAdapter(new MyServiceDeclareAdapter(context, typeBean));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						MyServiceDeclareBeanList.RowsEntity row = typeBean.getRows().get(position);
						repairInfoId = row.getRepairInfoId();
						service_declare_type.setText(row.getRepairContent());
						dialog.dismiss();
					}
				});
				break;
			case R.id.service_declare_btn:
				String content = service_declare_nr.getText().toString().trim();
				// Checks run in the order item, description, phone, and only the first failure is
				// shown. The appointment time is sent unchecked and may be empty.
				if (repairInfoId == null) {
					YHToastUtil.YIHOMEToast(context, "请选择维修项目。");
				} else if (TextUtils.isEmpty(content)) {
					YHToastUtil.YIHOMEToast(context, "请填写故障描述。");
				} else if (TextUtils.isEmpty(service_declare_phone.getText().toString().trim())) {
					YHToastUtil.YIHOMEToast(context, "联系电话不能为空。");
				} else {
					mapParam.clear();
					mapParam.put("userId", AppCom.getId(context));
					mapParam.put("gardenId", AppCom.getGid(context));
					mapParam.put("houseId", AppCom.getHid(context));
					mapParam.put("repairInfoId", repairInfoId);
					// Prefixes the chosen item label: item "Water pipe" with description "Leak"
					// gives "Water pipe：Leak".
					mapParam.put("repairContent", service_declare_type.getText() + "：" + content);
					mapParam.put("phone", service_declare_phone.getText().toString().trim());
					mapParam.put("addr", service_declare_addr.getText().toString());
					mapParam.put("times", service_declare_time.getText().toString().trim());
					// Slot i goes out as picurl(i+1). A picture whose upload has not finished is
					// sent with the slot's previous value, "" at first.
					for (int i = 0; i < picurls.length; i++) {
						mapParam.put("picurl" + (i + 1), picurls[i]);
					}
					insertRepair();
				}
				break;
		}
	}

	/**
	 * 提交维修申报
	 */
	private void insertRepair() {
		// Sends mapParam exactly as onClick filled it, so it must run right after the submit
		// branch builds the map.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_InsertUserRepair.flow", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
					if (info.isSuccess()) {
						YHToastUtil.YIHOMEToast(context, "维修申报提交成功。");
						closeAct();
					} else {
						info.toastShow(context, "提交失败");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a result without a URI are all ignored.
		if (requestCode != PHOTO_REQUEST_GALLERY || data == null || data.getData() == null) {
			return;
		}
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			// Shrinks the longer side to at most 560 px, keeping the ratio, and never enlarges.
			// Example: 2240x1120 gives s=0.25 and 560x280, while 400x300 gives s=1 and stays as
			// is.
			float s = Math.min(1f, 560f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * s), (int) (bitmap.getHeight() * s), true);
			// The preview changes before the upload runs. If the upload fails, the slot shows the
			// new picture while picurls keeps its older value.
			imgs[isIMG].setImageBitmap(bitmap);
			// One cache file per slot, MyServiceDea01 to MyServiceDea03, so picking again for a
			// slot overwrites that slot's previous file.
			File file = new File(getCacheDir(), "MyServiceDea0" + (isIMG + 1) + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			upload(file, isIMG);
		} catch (Exception e) {
			e.printStackTrace();
			YHToastUtil.YIHOMEToast(context, "图片读取失败");
		}
	}

	/**
	 * 上传图片
	 */
	private void upload(File file, final int index) throws Exception {
		// Fixed form fields sent together with the file.
		IMOkHttpClientManager.Param[] params = {new IMOkHttpClientManager.Param("fileBucket", "serviceRepair"),
				new IMOkHttpClientManager.Param("type", "3"), new IMOkHttpClientManager.Param("source", "1")};
		// The loading indicator is cancelled in both callbacks, on success and on error.
		LoadDeal.loadShow(context);
		YHHttpFrameExtend.okHttpPostAsynFile(context, "https://service.example/guantong/file/upload.htm", new IMOkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				LoadDeal.loadCancel();
				try {
					WitParkManagerCarAddPictureInfo info = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
					if (info.isSuccess()) {
						// index is the slot captured when the upload began, so a later tap that
						// changes isIMG does not redirect this URL.
						picurls[index] = info.getData().getAccessUrl();
						YHToastUtil.YIHOMEToast(context, "图片上传成功。");
					} else {
						info.toastShow(context, "图片上传失败");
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
}
