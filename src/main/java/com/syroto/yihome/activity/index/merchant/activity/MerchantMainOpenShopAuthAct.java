/*
 * Collects two certification images for a merchant application, an ID card and a business licence,
 * and submits their server file keys with the rest of the application. Tapping either "select"
 * label sets isIdCard and opens a bottom dialog that starts the camera or the gallery.
 * onActivityResult decodes the returned image and passes it to setBitmap. setBitmap watermarks the
 * image, shows it in the matching ImageView, writes it to a fixed external file and uploads that
 * file. The upload response stores the file key in iDCardPic or kbisPic, and the confirm button
 * posts both keys in mapParam.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.IMOkHttpClientManager;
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
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainOpenShopAuthAct extends BaseActivity {

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop_authentication);
		getTitleBar().setTitleText("商家认证");
		setToBack();
		// mapParam is an inherited field filled from the process-wide YHAppConfig.hashMap; it must
		// be present before confirm is pressed, because onClick writes into it without a null
		// check.
		mapParam = (ConcurrentHashMap<String, String>) YHAppConfig.hashMap.get("mapParam");
	}
	private ImageView idcardpicture,businesspicture;// 身份证
	private TextView businesspictureselect,idcardpictureselect;// 、营业执照
	@Override
	protected void initView() {
		findViewById(R.id.tx_addsure).setOnClickListener(this);
		idcardpicture = (ImageView) findViewById(R.id.idcardpicture);
		businesspicture = (ImageView) findViewById(R.id.businesspicture);
		businesspictureselect = (TextView) findViewById(R.id.businesspictureselect);
		idcardpictureselect = (TextView) findViewById(R.id.idcardpictureselect);
		
		businesspictureselect.setOnClickListener(this);
		idcardpictureselect.setOnClickListener(this);
		
		idcardpicture.setOnClickListener(this);
		businesspicture.setOnClickListener(this);
	}

	/**
	 * Server file keys from the upload endpoint; each stays null until its upload succeeds, which
	 * is what the confirm checks test.
	 */
	private String iDCardPic,kbisPic;//身份证证明、营业执照证明
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tx_addsure:
			// The ID card is checked first, so with both keys missing only the ID-card toast
			// appears and nothing is posted.
			if (TextUtils.isEmpty(iDCardPic)) {
				YHToastUtil.YIHOMEToast(context, "请上传身份证");
				break;
			}
			if (TextUtils.isEmpty(kbisPic)) {
				YHToastUtil.YIHOMEToast(context, "请上传营业执照");
				break;
			}
			// The keys go into the shared map itself, so they remain in YHAppConfig.hashMap after
			// the post.
			mapParam.put("iDCardPic", iDCardPic);
			mapParam.put("kbisPic", kbisPic);
			postAuth(mapParam);
			break;
		case R.id.idcardpictureselect://上传身份证
			// The flag is set before the dialog opens because setBitmap and the later upload
			// callback both read it to pick the target view and key.
			isIdCard = true;
			pictureToTalk();
			break;
		case R.id.businesspictureselect://上传营业执照
			isIdCard = false;
			pictureToTalk();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	// 选择照片
	private AlertDialog pictToTalkDialog;
	// 拍照
	private String takePhotoImage;//拍照
	private Bitmap head;
	/**
	 * True routes the next picked image to the ID card slot, false to the business licence slot;
	 * the upload callback reads it again when its response arrives.
	 */
	private boolean isIdCard ;
	
	
	/**
	 * 进行商家初审
	 * @param mapParam
	 */
	public void postAuth(ConcurrentHashMap<String, String> mapParam){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant.example/service/shop/shopca/regist.htm", mapParam,new YHResultCallback<String>(context) {
			public void onBefore(final Request request) {
				super.onBefore(request);
            }

            public void onAfter() {
                super.onAfter();
            }

            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void onResponse(String response) {
                super.onResponse(response);
                try{
                    BaseInfo baseInfo=YHResponse.getResult(context,response, BaseInfo.class);
                   
                    if(baseInfo.isSuccess()){
                    	//结束我要开店页面
                    	ActManager.getAppManager().finishActivity(MerchantMainOpenShopAct.class);
                    	
                    	startAct(MerchantMainOpenShopAuthResultAct.class);
						closeAct();
    				}else{
    					baseInfo.toastShow(context,"操作失败");
    				}
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
	}
	

	
	/**
	 * 上传或添加图片
	 */
	private void pictureToTalk() {
		// A new dialog is built on every call. Its window content is replaced after show(), so the
		// custom layout is used instead of the default alert layout.
		pictToTalkDialog = new AlertDialog.Builder(context).create();
		pictToTalkDialog.show();
		pictToTalkDialog.getWindow().setContentView(R.layout.activity_witpark_manager_caradd_camera_pop);
		WindowManager.LayoutParams params =pictToTalkDialog.getWindow().getAttributes();
		// Full width, wrap height and bottom gravity make the dialog sit as a strip along the
		// bottom edge.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		pictToTalkDialog.getWindow().setAttributes(params);
		pictToTalkDialog.getWindow().setGravity(Gravity.BOTTOM);
		pictToTalkDialog.getWindow().setWindowAnimations(R.style.AnimationFade);


		//取消
		pictToTalkDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictToTalkDialog.dismiss();
			}
		});

		//进入相机
		pictToTalkDialog.getWindow().findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is "aa" plus a 14-digit yyyyMMddHHmmss stamp plus ".jpg", so two
				// captures within the same second share one file name.
				takePhotoImage = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+"aa"+ DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  

				// With EXTRA_OUTPUT the camera writes the full image to that file, so case 2000
				// reads it back from takePhotoImage rather than from the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,  
						Uri.fromFile(new File(takePhotoImage)));  
				startActivityForResult(intent, 2000);  
				pictToTalkDialog.dismiss();
			}
		});

		//进入相册
		pictToTalkDialog.getWindow().findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,null);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				// Request codes: 1000 is the gallery, 2000 the camera and 3000 the crop started by
				// cropPhoto.
				startActivityForResult(intent, 1000);  
				pictToTalkDialog.dismiss();
			}
		});
	}

	/**
	 * 处理从相机或相册返回的图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK skips every case and the super call as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The crop intent sets return-data, so the cropped bitmap (480x270) comes back in the
			// "data" extra instead of a file.
			case 3000:
				if (data != null) {  
					Bundle extras = data.getExtras();  
					head = (Bitmap) extras.getParcelable("data");  
					if (head != null) {  
						setBitmap();
					}  
				} 
				break;
			case 2000:
				if(resultCode == RESULT_OK){

					try {  
						head = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.fromFile(new File(takePhotoImage)));
						if(head != null) {  
							setBitmap();
						}
					} catch (FileNotFoundException e) {  
						e.printStackTrace();  
					} catch (IOException e) {  
						e.printStackTrace();  
					} 
				}
				
				break;
			case 1000:
				if(resultCode == RESULT_OK){

					try {  
						// The gallery returns a content Uri in data.getData(), and the resolver
						// decodes it at full size.
						head = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
						if(head != null) {  
							setBitmap();
						}
					} catch (FileNotFoundException e) {  
						e.printStackTrace();  
					} catch (IOException e) {  
						e.printStackTrace();  
					}  
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Watermarks the current image, displays it, saves it to a fixed path for its kind and uploads
	 * that file. Each new pick of the same kind overwrites the same file.
	 */
	public void setBitmap(){
		String avaterPath ;
		if(isIdCard){
			avaterPath = Environment.getExternalStorageDirectory().getPath()+"/dcim/camera/driving.jpg";
			// 加水印 防伪唯一  
			Bitmap btWater =createWaterMaskImage(context,head,
					BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.myblog_01)));
			idcardpicture.setImageBitmap(btWater);
			// head is replaced so that the saved and uploaded file holds the watermarked image,
			// not the raw pick.
			head = btWater;
		}else{
			avaterPath = Environment.getExternalStorageDirectory().getPath()+"/dcim/camera/mycar.jpg";
			// 加水印 防伪唯一  
			Bitmap btWater =createWaterMaskImage(context,head,
					BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.myblog_01)));
			businesspicture.setImageBitmap(btWater);
			head = btWater;
		}
		
		// The file is written synchronously here, before its File object is handed to the upload.
		setPicToView(head,avaterPath);
		File file = new File(avaterPath);

		//上传文件
		try {
			// The loading indicator is dismissed in both onError and onResponse.
			LoadDeal.loadShow(context);
			// 上传文件
			IMOkHttpClientManager.Param param1=new IMOkHttpClientManager.Param("fileBucket","shopca");
			IMOkHttpClientManager.Param param2=new IMOkHttpClientManager.Param("type","3");
			IMOkHttpClientManager.Param param3=new IMOkHttpClientManager.Param("source","1");
			IMOkHttpClientManager.Param[] paramsFile =new IMOkHttpClientManager.Param[3];
			paramsFile[0]=param1;
			paramsFile[1]=param2;
			paramsFile[2]=param3;
			YHHttpFrameExtend.okHttpPostAsynFile(context,"https://merchant.example/service/file/upload.htm", new IMOkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					LoadDeal.loadCancel();
				}

				@Override
				public void onResponse(String response) {
					LoadDeal.loadCancel();
					try{
						// On success the returned file key goes to iDCardPic or kbisPic according
						// to isIdCard at the moment the response arrives.
						WitParkManagerCarAddPictureInfo witParkManagerCarAddPictureInfo=YHResponse.getResult(context,response, WitParkManagerCarAddPictureInfo.class);
						if(witParkManagerCarAddPictureInfo.isSuccess()){
							if(isIdCard){
								iDCardPic = witParkManagerCarAddPictureInfo.getData().getFileKey();
							}else{
								kbisPic = witParkManagerCarAddPictureInfo.getData().getFileKey();
							}
						}else{
							witParkManagerCarAddPictureInfo.toastShow(context,"操作失败");
						}
					}catch(Exception e){

					}
				}
			}, file, "file", paramsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开相机或相册后裁剪图片的方法
	 */
	public void cropPhoto(Uri uri) {
		// Asks for a 16:9 crop scaled to 480x270 (480/16 = 30 and 270/9 = 30, so the output keeps
		// the same ratio).
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);

		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 270);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3000);

	}

	/**
	 * 将图片保存到指定路径
	 */
	private void setPicToView(Bitmap mBitmap,String avaterPath) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			YHToastUtil.YIHOMEToast(context, "请插入内存卡");
			return;
		}
		FileOutputStream b = null;
		File oldFile = new File(avaterPath); //本地图片路径
		// The old file is deleted and recreated so the JPEG is written into an empty file.
		oldFile.delete(); //删除，准备新的 
		File file = new File(avaterPath);
		try {
			file.createNewFile(); //创建 
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {  
			b = new FileOutputStream(avaterPath);
			// Quality 100 gives the largest JPEG the encoder produces.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b); 
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} finally {  
			// The stream is flushed and closed only if it was opened.
			if (b != null) {
				try {  
					b.flush();
					b.close();
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}
		}  
	}
	/** 
	 * 给图添加水印  
	 * @param src
	 * @param watermark
	 * @return
	 */
	private Bitmap createWaterMaskImage(Context gContext,Bitmap src, Bitmap watermark) {  
		// A null source yields null, so the ImageView is cleared and head becomes null.
		if (src == null) {  
			return null;  
		}  

		int w = src.getWidth();  
		int h = src.getHeight();  
		// 需要处理图片太大造成的内存超过的问题,这里我的图片很小所以不写了  
		int ww = watermark.getWidth();  
		int wh = watermark.getHeight();  

		// The output has the source's size. The watermark is drawn unscaled at the top-left, so a
		// 600-px-wide watermark on a 480x270 image is clipped at 480 px.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和src长度宽度一样的位图  
		Canvas cv = new Canvas(newb);  
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src  
		cv.drawBitmap(watermark, 0, 0, null);// 在 0，0坐标画入水印  
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存  
		cv.restore();// 存储  
		return newb;  
	}
}
