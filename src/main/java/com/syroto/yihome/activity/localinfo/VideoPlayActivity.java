/*
 * Plays a live camera stream in a player sized to half the screen height, shows an optional
 * one-page banner below it, and lets the user share a screenshot of the video area. A
 * VideoPlayInfo passed in the Intent supplies the title, the banner image and link, and the stream
 * address, and initView must run before setOtherOper because the latter writes to tv_title and the
 * player. Sharing runs as one chain: crop a screenshot, save it, upload it, request a share link
 * for the uploaded image URL, then open the inherited share flow. On a network other than type 1
 * the user must confirm data use in a sheet whose button codes come back through onClick(int), and
 * isplay remembers that choice.
 */
package com.syroto.yihome.activity.localinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cellcom.video.IPlayerEventHandler;
import cellcom.video.VideoMiniPlayer;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.share.ShareActivity;
import com.syroto.yihome.activity.localinfo.adapter.VideoPagerAdapter;
import com.syroto.yihome.activity.localinfo.model.VideoPlayInfo;
import com.syroto.yihome.activity.localinfo.widget.NetUtil;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddPictureInfo;
import com.syroto.yihome.activity.myservice.bean.ShareUrl;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.listener.OnSlidePageChangeListener;
import com.syroto.yihome.model.SimpleMenu;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the sheet callback so the mobile-data warning can report which choice was made as an
 * int code.
 */
public class VideoPlayActivity extends ShareActivity implements View.OnClickListener,
        AlertDialogPopupWindow.OnActionSheetSelected {
    private LinearLayout ll_back;
    private TextView tv_title;
    private ImageView iv_right_operation;
    LinearLayout indicatorContainer;
    // 相关数据
    private final static int[] slideImages = new int[]{R.drawable.zhxq_banner1,
            R.drawable.zhxq_banner1, R.drawable.zhxq_banner1, R.drawable.zhxq_banner1};
    /**
     * A new lock is created by each resumeplay call, and onPause releases whichever one is current
     * if it is still held.
     */
    private PowerManager.WakeLock wakeLock;
    private VideoMiniPlayer player;
    FrameLayout fl_video_player;
    private LinearLayout ll_topbar;
    private LinearLayout pb_video_player;
    /**
     * Stays false until the first onResume, which only sets it, so onResume runs its network check
     * from the second resume onward, for example after returning from another screen.
     */
    private boolean isdialog = false;
    /**
     * Set true when the user accepts the mobile-data warning (codes 2 or 3) and false on code
     * -100, so later checks can skip the warning.
     */
    private boolean isplay = false;
    private String name;
    ViewPager slidePager;
    OnSlidePageChangeListener pageChangeListener;
    /**
     * Holds the parsed reply of the most recent screenshot upload.
     */
    private WitParkManagerCarAddPictureInfo IMGBean;

    private FrameLayout fl_ad;

    VideoPlayInfo videoPlayInfo;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.localinfo_activity_videoplay);
        load();
    }

    /**
     * Leaves videoPlayInfo unchanged when the extra is absent; when the camera name is null the
     * title uses the same fallback text that the share request later uses.
     */
    private void receiveIntentData() {
        if (getIntent().getSerializableExtra("VideoPlayInfo") != null) {
            videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("VideoPlayInfo");
            tv_title.setText(videoPlayInfo.getCameraName() != null ? videoPlayInfo.getCameraName() : "城市交通");
        }
    }

    @Override
    protected void initView() {
        fl_video_player = (FrameLayout) findViewById(R.id.fl_video_player);
        // The container and the player both use half the screen height, e.g. 960 px on a 1920 px
        // tall screen, so the video area and the screenshot crop below line up.
        fl_video_player.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ContextUtil.getHeith(this) / 2));
        player = (VideoMiniPlayer) findViewById(R.id.vp_video_player);
        // init and setVideoSize get the same width and half height so the decoded picture fills
        // the container.
        player.init(ContextUtil.getWidth(this), ContextUtil.getHeith(this) / 2);
        player.setVideoSize(ContextUtil.getWidth(this), ContextUtil.getHeith(this) / 2);

        pb_video_player = (LinearLayout) findViewById(R.id.pb_video_player);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Placeholder title, which receiveIntentData overwrites when camera data is present.
        tv_title.setText("视频监控");
        iv_right_operation = (ImageView) findViewById(R.id.iv_right_operation);
        ll_topbar = (LinearLayout) findViewById(R.id.ll_topbar);
    }

    @Override
    protected void setViewOper() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAct();
            }
        });

        iv_right_operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享
                // 截图
                name = System.currentTimeMillis() / 1000 + "";
                // The saved file has no extension and is named by the seconds timestamp, and
                // upload reads it back from the same directory plus name, so both paths must stay
                // identical.
                Bitmap bmp = takeScreenShot(VideoPlayActivity.this, name);
                savePic(bmp, Environment.getExternalStorageDirectory() + "/yihome/image/", name);
                // 上传图片
                upload(Environment.getExternalStorageDirectory() + "/yihome/image/" + name);

            }
        });

        // Player events all arrive here; playing and fixed-size events hide the loading view, and
        // network errors retry.
        player.registerPlayerEventHandler(new IPlayerEventHandler() {
            @Override
            public void playerStopped() {
                player.stopVideo();
            }

            @Override
            public void playerPlaying() {
                // Message 0 reaches the handler 1.5 s later and hides the loading view shown in
                // play().
                Message message = new Message();
                message.what = 0;
                handler.sendMessageDelayed(message, 1500);
            }

            @Override
            public void playerNetworkError() {
                // Network errors retry on the same player rather than surfacing to the user.
                player.playAgain();
            }

            @Override
            public void playerFixedSize(int rotate, int data) {
                Message message = new Message();
                message.what = 0;

                handler.sendMessageDelayed(message, 1500);
            }

            @Override
            public void playerError(int errno) {
            }
        });

    }

    @Override
    protected void setOtherOper() {
        receiveIntentData();// 接收传递的数据
        initJazzViewPager();

        // A network state other than 1 is treated as mobile data, matching the warning text; code
        // 2 sent with the warning makes onClick start playback, and -100 closes the screen.
        if (NetUtil.getNetworkState(this) != 1) {
            if (isplay) {
                // 启动播放
                play();
            } else {
                AlertDialogPopupWindow.showSheet2G(this, VideoPlayActivity.this, "当前处于手机网络，继续观看监控视频将消耗流量", 2, -100, true);
            }
        } else {
            // 启动播放
            play();
        }
    }

    /**
     * 上传截图
     *
     * @param avaterPath
     */
    private void upload(String avaterPath) {
        File file = new File(avaterPath);
        // Three form fields go with the file part named "file" in the multipart request.
        IMOkHttpClientManager.Param[] params = new IMOkHttpClientManager.Param[3];
        params[0] = new IMOkHttpClientManager.Param("fileBucket", "userCar");
        params[1] = new IMOkHttpClientManager.Param("type", "3");
        params[2] = new IMOkHttpClientManager.Param("source", "1");

        try {
            // The loading view shown here is cancelled in both onResponse and onError.
            LoadDeal.loadShow(context);

            // 调用后台接口
            YHHttpFrameExtend.okHttpPostAsynFile(context, "https://app.example/guantong/file/upload.htm",
                    new IMOkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            LoadDeal.loadCancel();
                            try {
                                Log.d("gzf", response);
                                // On success the uploaded image's access URL and the camera name
                                // (same fallback as the title) are passed to postShareUrl;
                                // otherwise the server message is shown.
                                IMGBean = YHResponse.getResult(context, response, WitParkManagerCarAddPictureInfo.class);
                                if (IMGBean.isSuccess()) {
                                    // 第三方分享
                                    postShareUrl(IMGBean.getData().getAccessUrl(), videoPlayInfo.getCameraName() != null ? videoPlayInfo.getCameraName() : "城市交通");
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
     * 分享数据 post请求
     *
     * @param picUrl
     */
    public void postShareUrl(final String picUrl, String roadName) {
        // mapParam is an inherited map reused across requests, so it is cleared first to keep keys
        // from an earlier request out of this one.
        mapParam.clear();
        /**
         * 照片连接
         */
        mapParam.put("picUrl", picUrl);
        /**
         * 监控点名称
         */
        String roadNameStr = roadName;
        mapParam.put("roadName", roadNameStr);

        YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/yhm/city/camera/share_insert.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(com.squareup.okhttp.Request request) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    ShareUrl ele = YHResponse.getResult(context, response, ShareUrl.class);
                    if (ele.isSuccess()) {
                        // A success reply without a URL is still treated as an error, since there
                        // is no link to share.
                        if (ele.getUrl() == null || "".equals(ele.getUrl())) {
                            YHToastUtil.YIHOMEToast(context, "分享地址异常");
                        } else {
                            // Fills the inherited share content with the uploaded picture, a fixed
                            // message, the returned link and a title, then starts share(2).
                            setText(picUrl, "我在益通百通实时观看路况视频，避开拥堵路段，很方便，大家都来试试吧", ele.getUrl(), "益通百通");
                            share(2);
                        }
                    } else {
                        ele.toastShow(context, ele.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {

            }
        });

    }


    /**
     * Builds at most one banner page from the pic and link fields; when pic is the empty string no
     * adapter is set and pageChangeListener stays null, which onStart and onStop check for.
     */
    private void initJazzViewPager() {
        fl_ad = (FrameLayout) findViewById(R.id.fl_ad);

        slidePager = (ViewPager) findViewById(R.id.viewPager1);
        indicatorContainer = (LinearLayout) findViewById(R.id.indicatorContainer);

        if (!"".equals(videoPlayInfo.getPic())) {
            List<SimpleMenu> items = new ArrayList<>();
            SimpleMenu sm = new SimpleMenu();
            sm.setImageURL(videoPlayInfo.getPic());
            sm.setUrl(videoPlayInfo.getLink());
            items.add(sm);

            // The listener gets the page count (1 here) so it can manage the indicator dots in
            // indicatorContainer.
            pageChangeListener = new OnSlidePageChangeListener(slidePager, indicatorContainer, items.size());
            slidePager.setOnPageChangeListener(pageChangeListener);
            slidePager.setAdapter(new VideoPagerAdapter(this, items));
        }


    }


    /**
     * Wraps each drawable id in a SimpleMenu in order; slideImages would give four items that all
     * use the same image.
     */
    private List<SimpleMenu> getItems(int[] images) {
        List<SimpleMenu> items = new ArrayList<SimpleMenu>();
        for (int image : images) {
            SimpleMenu item = new SimpleMenu();
            item.setImageRes(image);
            items.add(item);
        }

        return items;
    }

    @Override
    public void onStart() {
        // The listener exists only when a banner was built, so the null check covers the no-banner
        // case.
        if (pageChangeListener != null) {
            pageChangeListener.onActivityStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (pageChangeListener != null) {
            pageChangeListener.onActivityStop();
        }
        super.onStop();
    }

    /**
     * Does nothing while already playing; otherwise shows the loading view and starts the stream,
     * which a playing or fixed-size event later hides.
     */
    private void play() {
        if (!player.isPlaying()) {
            System.out.println("启动视频");
            pb_video_player.setVisibility(View.VISIBLE);//显示加载效果
            try {
                // With an empty stream address only the value is printed, and the loading view
                // stays visible.
                if (!"".equals(videoPlayInfo.getRtsp())) {
                    player.play(videoPlayInfo.getRtsp());
                } else {
                    System.out.println(videoPlayInfo.getRtsp());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Repeats the mobile-data decision from setOtherOper on later resumes, but the confirmed
        // path here only reacquires the wake lock and does not restart the player.
        if (isdialog) {
            if (NetUtil.getNetworkState(this) != 1) {
                if (isplay) {
                    resumeplay();
                } else {
                    // 提示dialog确认继续播放
                    AlertDialogPopupWindow.showSheet2G(this, VideoPlayActivity.this, "当前处于手机网络，继续观看监控视频将消耗流量", 3, -100, true);
                }

            } else {
                resumeplay();
            }
        } else {
            isdialog = true;
        }
        super.onResume();
    }

    private void resumeplay() {
        System.out.println("player onResume");
        // 获得wakeLock锁，保证屏幕常亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen fully on while viewing; ON_AFTER_RELEASE keeps
        // it lit briefly after release in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "MyActivity");
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        System.out.println("player onPause");
        // isHeld guards against releasing a lock that was never acquired or is already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback before releasing the player, then drops the reference.
        if (player.isPlaying()) {
            player.stopVideo();
            player.Stop();
        }
        if (player != null) {
            player.release();
        }
        player = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeAct();
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }


    /**
     * @param activity
     * @return
     * @TODO 获取截图
     */
    private Bitmap takeScreenShot(Activity activity, String name) {
// View是你需要截图的View
        View view = activity.getWindow().getDecorView();

        // The decor view's drawing cache gives a bitmap of the whole window, including the status
        // bar area.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

// 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar height, used as part of the crop
        // offset.
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);

// 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int titleheight = ll_topbar.getHeight();
        int videoheight = (int) getResources().getDimension(R.dimen.DIMEN_400PX_DP);
// 去掉标题栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight + titleheight, width, videoheight);
        // The cache is freed once the cropped copy exists; the returned bitmap is the crop, not
        // the cache.
        view.destroyDrawingCache();
        return b;
    }

    /**
     * Runs on the main thread, so player callbacks can hide the loading view safely; only message
     * 0 is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pb_video_player.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onClick(int whichButton) {
        // Code 2 comes from the warning in setOtherOper and starts playback, code 3 from the
        // warning in onResume and only reacquires the wake lock, and -100 means the user declined,
        // so the screen closes.
        switch (whichButton) {
            case 2:
                isplay = true;
                // 启动播放
                play();
                break;
            case 3:
                isplay = true;
                resumeplay();
                break;
            case -100:
                isplay = false;
                closeAct();
                break;
        }
    }
}
