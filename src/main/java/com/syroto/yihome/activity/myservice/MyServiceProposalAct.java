/*
 * Collects a property suggestion made of a subject, body text and up to three photos, and posts it
 * to the server as form fields. Tapping one of the three image views records the chosen slot in
 * isIMG and offers a gallery pick or a camera shot. onActivityResult hands the picked image to the
 * handler, which calls crop on the main thread. crop shows the image, saves it to a fixed JPEG
 * file for that slot and uploads it, and the upload callback stores the returned access URL in
 * imgUri01, imgUri02 or imgUri03. The submit button reads those three fields and sends an empty
 * string for any slot whose upload has not yet succeeded, so an upload must finish before submit
 * for its photo to be included.
 */
package com.syroto.yihome.activity.myservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.activity.openclose.tool.ImageFactory;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 物业建议页面
 *
 */

public class MyServiceProposalAct extends BaseActivity {
    /**
     * service_proposal_bt supplies the "subject" parameter and service_proposal_nr the "content"
     * parameter on submit.
     */
    private EditText service_proposal_bt, service_proposal_nr;
    private ImageView service_proposal_img1, service_proposal_img2, service_proposal_img3;
    private Button service_proposal_btn;
    private KmgmZYFHBean zyfhBean;
    /**
     * Access URLs returned by the upload service for slots 1 to 3; each stays null until that
     * slot's first successful upload and is sent as "" while null.
     */
    private String imgUri01, imgUri02, imgUri03;
    /**
     * Camera image decoded on the Timer thread and read by handler case 1, so this field carries
     * the bitmap from the background thread to the main thread.
     */
    private Bitmap bitmap;//图片缓存
    /**
     * Camera output file, created with a timestamped name in changeHeadIcon, decoded after the
     * camera returns and deleted when a crop result arrives.
     */
    private File tempFile;//缓存图片，临时文件。
    /**
     * These request codes let onActivityResult tell camera, gallery and crop results apart.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 从相机中取
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中获取
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Holds "01", "02" or "03" from the last image tap; crop and the crop-result branch map "01"
     * and "02" to their slots and any other value to slot 3.
     */
    private String isIMG;//判断点的哪张图片
    private WitParkManagerCarAddPictureInfo IMGBean;
    /**
     * Gallery content URI, written by the Timer thread and read by handler case 0.
     */
    private Uri uri;
    /**
     * Built during construction on the main thread, so handleMessage runs there and may update the
     * ImageViews; what 0 means a gallery URI waits in uri, what 1 means a camera bitmap waits in
     * bitmap.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap picked = getBitmapFromUri(uri);
                    // A failed decode returns null; the loading indicator shown in
                    // onActivityResult is cancelled here because crop, which would otherwise
                    // cancel it, is skipped.
                    if (picked == null) {
                        LoadDeal.loadCancel();
                        break;
                    }
                    crop(picked);
                    break;
                case 1:
                    crop(bitmap);
                    break;
            }

        }
    };
    /**
     * Helper used to decode the camera file from its path and to scale bitmaps before display and
     * upload.
     */
    private ImageFactory setimage = new ImageFactory();

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_proposal);
        getTitleBar().setTitleText("物业建议");
        setToBack();
    }

    @Override
    protected void initView() {
        service_proposal_bt = (EditText) findViewById(R.id.service_proposal_bt);
        service_proposal_nr = (EditText) findViewById(R.id.service_proposal_nr);
        service_proposal_img1 = (ImageView) findViewById(R.id.service_proposal_img1);
        service_proposal_img2 = (ImageView) findViewById(R.id.service_proposal_img2);
        service_proposal_img3 = (ImageView) findViewById(R.id.service_proposal_img3);
        service_proposal_btn = (Button) findViewById(R.id.service_proposal_btn);
    }

    @Override
    protected void setViewOper() {
        service_proposal_img1.setOnClickListener(this);
        service_proposal_img2.setOnClickListener(this);
        service_proposal_img3.setOnClickListener(this);
        service_proposal_btn.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {

    }

    /**
     * Image taps store the slot before opening the source chooser. The submit checks run in order:
     * subject, content, login id, then garden id. Each failure shows a toast, and a missing login
     * or garden also opens LoginAct or PlotAct and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_proposal_img1:
                isIMG = "01";
                changeHeadIcon();
                break;
            case R.id.service_proposal_img2:
                isIMG = "02";
                changeHeadIcon();
                break;
            case R.id.service_proposal_img3:
                isIMG = "03";
                changeHeadIcon();
                break;
            case R.id.service_proposal_btn:
                // Trimming makes whitespace-only input count as empty, but the untrimmed text is
                // what gets sent below.
                if (!service_proposal_bt.getText().toString().trim().equals("")) {
                    if (!service_proposal_nr.getText().toString().trim().equals("")) {
                        if (!AppCom.getId(context).equals("") && AppCom.getId(context) != null) {
                            if (!AppCom.getGid(context).equals("") && AppCom.getGid(context) != null) {
                                // mapParam is shared with other requests, so it is cleared first
                                // to keep earlier parameters from going out with this one.
                                mapParam.clear();
                                mapParam.put("userId", AppCom.getId(context));
                                mapParam.put("gardenId", AppCom.getGid(context));
                                mapParam.put("subject", service_proposal_bt.getText().toString());
                                mapParam.put("content", service_proposal_nr.getText().toString());
                                // Every request carries all three picture keys; for example, with
                                // only slot 2 uploaded, picurl1 and picurl3 are sent as "".
                                if (imgUri01 != null) {
                                    mapParam.put("picurl1", imgUri01);
                                } else {
                                    mapParam.put("picurl1", "");
                                }
                                if (imgUri02 != null) {
                                    mapParam.put("picurl2", imgUri02);
                                } else {
                                    mapParam.put("picurl2", "");
                                }

                                if (imgUri03 != null) {
                                    mapParam.put("picurl3", imgUri03);
                                } else {
                                    mapParam.put("picurl3", "");
                                }
                                InsertJY(mapParam);
                            } else {
                                YHToastUtil.YIHOMEToast(context, "请先绑定小区。");
                                context.startActivity(new Intent(context, PlotAct.class));
                                ActManager.getAppManager().finishActivity();
                            }
                        } else {
                            YHToastUtil.YIHOMEToast(context, "请先登录系统");
                            context.startActivity(new Intent(context, LoginAct.class));
                            ActManager.getAppManager().finishActivity();
                        }

                    } else {
                        YHToastUtil.YIHOMEToast(context, "内容不能为空。");
                    }
                } else {
                    YHToastUtil.YIHOMEToast(context, "标题不能为空。");
                }
                break;
        }
    }

    /**
     * 提交网络
     */
    public void InsertJY(ConcurrentHashMap<String, String> mapParam) {
        // Sends the map asynchronously; the outcome arrives only through the callback methods
        // below.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/gt/sp_InsertUserFeedBack.flow", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                // Any exception while reading the reply, such as an empty rows list, is caught and
                // only printed, so the user sees no toast in that case.
                try {
                    zyfhBean = YHResponse.getResult(context, response, KmgmZYFHBean.class);
                    // Success takes two checks: the wrapper's isSuccess, then code "200" in the
                    // first row. Only when both pass does the screen close; otherwise the row's or
                    // the wrapper's message is shown.
                    if (zyfhBean.isSuccess()) {
                        if (zyfhBean.getRows().get(0).getCode().equals("200")) {
                            YHToastUtil.YIHOMEToast(context, zyfhBean.getRows().get(0).getMsg() + "建议提交成功。");
                            closeAct();
                        } else {
                            YHToastUtil.YIHOMEToast(context, zyfhBean.getRows().get(0).getMsg());
                        }
                    } else {
                        YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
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

    /**
     * 选择图片来源
     */
    private void changeHeadIcon() {
        // Item index 0 is the gallery and 1 is the camera, matching the branch in onClick below.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 这里item是根据选择的方式
                        if (item == 0) {
                            // 从相册中取
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY); // 从相册中去获取
                        } else {// 拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera path needs mounted external storage because EXTRA_OUTPUT
                            // makes the camera app write the full-size photo to tempFile instead
                            // of returning it in the result intent.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // The yyyyMMddHHmmss pattern yields a 14-digit timestamp, so each
                                // shot taken in a different second gets its own file under
                                // DCIM/Camera.
                                tempFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/aa" + getCurrentDate("yyyyMMddHHmmss") + ".jpg");
                                // This local uri shadows the field of the same name; the field is
                                // left unchanged.
                                Uri uri = Uri.fromFile(tempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                            } else {
                                Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }).create();
        dlg.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                if (data.getData() != null) {
                    // The Timer thread only copies the URI into the uri field and posts message 0;
                    // the decode itself runs in handleMessage on the main thread.
                    LoadDeal.loadShow(context);
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("gzf", "进来了");
                            uri = data.getData();
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    };
                    // Runs once, after a 100 ms delay.
                    timer.schedule(timerTask, 100);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            // 从相机返回的数据
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LoadDeal.loadShow(context);
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("gzf", "进来了");
                        // The decode runs off the main thread, and a message is posted only when
                        // it produced a bitmap.
                        bitmap = setimage.getBitmap(Uri.fromFile(tempFile).getPath());
                        if (bitmap != null) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                };
                timer.schedule(timerTask, 100);

            } else {
                Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (data != null) {
                // The crop result carries its bitmap in the "data" extra. It uses the same slot
                // mapping as crop but without scaling.
                Bitmap bitmap = data.getParcelableExtra("data");
                int isimg_int;
                String avaterPath;
                if (isIMG.equals("01")) {
                    isimg_int = 1;
                    service_proposal_img1.setImageBitmap(bitmap);
                    avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea01.jpg";

                } else if (isIMG.equals("02")) {
                    isimg_int = 2;
                    service_proposal_img2.setImageBitmap(bitmap);
                    avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea02.jpg";

                } else {
                    isimg_int = 3;
                    service_proposal_img3.setImageBitmap(bitmap);
                    avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea03.jpg";

                }
                setPicToView(bitmap, avaterPath);
                upload(avaterPath, isimg_int);

            }
            // The camera temp file is removed after a crop result even when data is null.
            try {
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * crop scales the bitmap through ImageFactory.ratio with 560 by 560, shows it in the chosen
     * slot, cancels the loading indicator, saves it and uploads it. For example, isIMG "02" fills
     * service_proposal_img2, writes MyServiceDea02.jpg and passes 2 to upload, so the URL lands in
     * imgUri02. Because each slot has a fixed file name, choosing a new image for a slot
     * overwrites that slot's earlier file.
     */
    private void crop(Bitmap bitmap1) {
        String avaterPath;
        Bitmap bitmap = setimage.ratio(bitmap1, 560f, 560f);
        int isimg_int;
        if (isIMG.equals("01")) {
            isimg_int = 1;
            service_proposal_img1.setImageBitmap(bitmap);
            avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea01.jpg";

        } else if (isIMG.equals("02")) {
            isimg_int = 2;
            service_proposal_img2.setImageBitmap(bitmap);
            avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea02.jpg";

        } else {
            isimg_int = 3;
            service_proposal_img3.setImageBitmap(bitmap);
            avaterPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/camera" + "/MyServiceDea03.jpg";

        }
        LoadDeal.loadCancel();
        setPicToView(bitmap, avaterPath);
        upload(avaterPath, isimg_int);
    }

    /**
     * Returns null on any exception and logs both the message and the URI, so the handler can
     * cancel the loading indicator.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap pic;
        try {
            pic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("gzf", e.getMessage());
            Log.e("gzf", "目录为：" + uri);
            e.printStackTrace();
            pic = null;
        }
        return pic;
    }

    /**
     * 上传图片
     */
    private void upload(String url, final int isIMG) {
        File file = new File(url);
        IMOkHttpClientManager.Param[] params = {new IMOkHttpClientManager.Param
                ("fileBucket", "serviceCommit"), new IMOkHttpClientManager.Param
                ("type", "3"), new IMOkHttpClientManager.Param
                ("source", "1")};
        try {
            LoadDeal.loadShow(context);
            // crop has just cancelled the indicator, so it is shown again for the upload; both
            // callbacks cancel it.
            YHHttpFrameExtend.okHttpPostAsynFile(context, "https://portal.example/guantong/file/upload.htm", new IMOkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    LoadDeal.loadCancel();
                    try {
                        Log.d("gzf", response);
                        IMGBean = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
                        // Only a successful reply stores a URL; on failure the slot keeps whatever
                        // URL an earlier upload left, and that earlier URL is what submit sends.
                        if (IMGBean.isSuccess()) {
                            YHToastUtil.YIHOMEToast(context, "图片上传成功。");
                            if (isIMG == 1) {
                                imgUri01 = IMGBean.getData().getAccessUrl();
                            } else if (isIMG == 2) {
                                imgUri02 = IMGBean.getData().getAccessUrl();
                            } else if (isIMG == 3) {
                                imgUri03 = IMGBean.getData().getAccessUrl();
                            }
                        } else {
                            YHToastUtil.YIHOMEToast(context, IMGBean.getMsg());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    LoadDeal.loadCancel();
                    YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
                }

            }, file, "file", params);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前日期
     *
     * @return String
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate(String formatString) {
        String curDate = null;
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(formatString);// 获取当前时间
            Calendar c = new GregorianCalendar();
            curDate = mSimpleDateFormat.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curDate;
    }

    /**
     * 保存方法
     */
    private void setPicToView(Bitmap mBitmap, String avaterPath) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream b = null;
            File file = new File(avaterPath);
            file.delete();
            file = new File(avaterPath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                b = new FileOutputStream(avaterPath);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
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
        } else {
            Toast.makeText(context, "请插入内存卡。", Toast.LENGTH_SHORT).show();
        }
    }

}
