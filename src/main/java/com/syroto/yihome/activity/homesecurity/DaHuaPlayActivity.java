/*
 * Plays the live picture of one camera, passed in the "info" extra, using one of two back ends
 * chosen by the monitor's type string: an SDK play window fed by a Business token and channel
 * info, or a VideoMiniPlayer fed by a connection held in MonitorManager's video list. setOtherOper
 * (or an action-sheet answer in onClick(int)) calls play(), which either starts the play-window
 * stream after a one-second delay or starts a three-second timer that samples traffic and watches
 * for idle time. Worker threads and player callbacks report through integer codes posted to
 * handler, iHandler, startHandler, tutkHandler and myHandler, which change buttons, toasts and the
 * player layout. Shared flags such as isPlaying, isListen, isRecord, getVideoPixels and closeTime
 * link the buttons, callbacks and lifecycle methods, and onDestroy tears down whichever back end
 * the monitor type selected.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.video.IPlayerEventHandler;
import cellcom.video.VideoMiniPlayer;

import com.cn.yitongbaitong.activity.R;
import com.example.dhcommonlib.enums.DHFilesType;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Talk;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.business.ProgressDialog;
import com.syroto.yihome.activity.homesecurity.business.entity.ChannelInfo;
import com.syroto.yihome.activity.homesecurity.business.entity.ChannelPTZInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow.OnActionSheetSelected;
import com.syroto.yihome.activity.homesecurity.widget.DbHelp;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.activity.localinfo.widget.NetUtil;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Besides the view listeners, the activity receives the answer to the mobile-data warning sheet
 * through onClick(int) at the end of the class, which is how playback starts or the page closes
 * when the phone is not on the network state NetUtil reports as 1.
 */
public class DaHuaPlayActivity extends BaseActivity implements OnClickListener, OnActionSheetSelected {

    /**
     * X方向最小滑动距离
     */
    public static final int FLING_MIN_DISTANCE_X = 200;
    /**
     * Y方向最小滑动距离
     */
    public static final int FLING_MIN_DISTANCE_Y = 100;
    /**
     * 最小滑动速度
     */
    public static final int FLING_MIN_VELOCITY = 200;

    protected class MediaMode {
        protected static final int Main = 0;
        protected static final int Assist = 1;
    }

    private enum AudioTalkStatus {
        talk_close, talk_opening, talk_open
    }

    /**
     * 监控
     */
    private int result;
    /**
     * Read from the "info" intent extra in setOtherOper and dereferenced by nearly every button
     * and playback method. Its monitor type string picks the back end: the play-window branch or
     * the mini-player branch. A type matching neither makes most buttons do nothing.
     */
    private DaHuaInfo info; // 监控信息
    private String cuid;
    /**
     * Index into MonitorManager's video list for this camera's cuid. play() sets it to 0 for
     * mini-player monitors and to -1 when that list is missing or empty; initView also sets -1
     * when the player runs out of memory. resumeplay closes the page when it is negative.
     */
    private int position;
    private FinalDb db;
    private String videoPath;
    /**
     * Full path of the last snapshot, set by getPhoto before the bitmap is taken. showSnapImage
     * shows and may delete it, and closeThread stores it as the monitor's logo when the shared
     * result is 1.
     */
    private String preview;
    private FinalBitmap fb;
    protected ProgressDialog mProgressDialog;
    /**
     * Stream quality. For play-window monitors it is 0 or 1, passed straight to playRtspReal and
     * swapped by realplay_hd_btn. For mini-player monitors it holds the device quality: 1 is
     * labelled high, 5 standard, and a device value of 3 is turned into 5 by startHandler.
     */
    protected int bateMode = 0;// 高清 普清

    /**
     * 屏幕旋转
     */
    private int mOrientation = 1;// 屏幕方向
    private Rect mRealPlayRect = null;
    /**
     * Created with the activity; initView attaches it to live_window_content and onDestroy calls
     * uninitPlayWindow, so it is never null while the page is alive.
     */
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    /**
     * False while the sound button has muted the music stream; in that state onDestroy restores
     * the volume saved in PlayAudio for play-window monitors.
     */
    protected boolean isPlayAudio = true;
    /**
     * Play-window intercom state. onPause stops the talk but sets this back to true, so resumeplay
     * knows to reopen it.
     */
    protected boolean isTalk = false;
    /**
     * Play-window recording state, toggled only when startRecord or stopRecord returns 1.
     */
    protected boolean isvideo = false;
    /**
     * Music-stream volume saved just before muting. Example: at volume 7 a mute click stores 7 and
     * sets 0; the next click sets 7 again.
     */
    private int PlayAudio = 0;

    /**
     * 播放控制
     */
    private LinearLayout ll_back;
    private RelativeLayout realplay_play_rl;
    private LinearLayout realplay_operate_bar;
    private ImageButton realplay_play_btn;
    private ImageButton realplay_sound_btn;
    private ImageButton realplay_talk_btn;
    private TextView realplay_quality_btn;
    private ImageButton realplay_top_btn;
    private ImageButton realplay_left_btn;
    private ImageButton realplay_ptz_btn;
    private ImageButton realplay_right_btn;
    private ImageButton realplay_bottom_btn;
    private ImageButton realplay_previously_btn;
    private TextView realplay_bj_btn;
    private TextView realplay_hf_btn;
    private ImageButton realplay_video_btn;
    private TextView realplay_hd_btn;
    private RelativeLayout rl_topbar;

    /* TUTK 视频通讯 */
    protected ViewGroup mSurfaceParentView;
    /**
     * Shared by showSnapImage and showRadioNotice; each call replaces the reference, so the OK and
     * delete listeners dismiss whichever dialog was created last.
     */
    private Dialog dialog;
    private VideoMiniPlayer player;
    private ImageView playerIV, playerBgIV;
    private FrameLayout player_layout;
    private int encrypt = 0;
    private boolean isReady = false;
    /**
     * One listener instance, registered with the talk SDK on every startTalk call.
     */
    private AudioTalkerListener audioTalkerListener = new AudioTalkerListener();
    /**
     * Set only when startTalk opens play-window audio, so stopTalk closes audio only if startTalk
     * opened it.
     */
    private boolean isOpenSound = false;
    /**
     * Shared by both back ends. Play window: set by startRealPlay, cleared by stopRealPlay,
     * flipped by pausePlay. Mini-player: set by startHandler when the connection succeeds and
     * flipped by pauseTUTKPlay. sendCloudOrder ignores gestures while it is false.
     */
    private boolean isPlaying = false;
    /**
     * Becomes true once the user accepts the mobile-data warning, so later plays and resumes skip
     * the sheet; the -100 answer resets it.
     */
    private boolean isplay = false;// 是否允许播放
    /**
     * False only until the first onResume, which follows setOtherOper; that first resume is
     * skipped because setOtherOper has already started playback.
     */
    private boolean isdialog = false;// 弹出框标识
    private boolean isListen = false;
    private boolean isSpeak = false;
    /**
     * Two-element answer from a monitor's setMonitorQuality; reset to {-1, -100} before each
     * attempt so an exception before the call leaves the "request failed" branch in handler.
     */
    private int[] qualityResult;
    /**
     * Set by startPlay from the current configuration; setMonitorPlayer uses it to pick
     * full-screen or width-scaled sizing.
     */
    private boolean isLandscape = false;// 是否横屏
    private boolean videoPress = false;
    private boolean stopThread = true;
    /**
     * Mini-player recording state; cleared by the record button, by the player-stopped event
     * (myHandler code 4) and by closeAllVoid.
     */
    private boolean isRecord = false;
    private boolean isMode = false;
    /**
     * Time of the last user interaction (onUserInteraction) or of the mini-player start. The timer
     * task closes the monitor when three minutes have passed since it; 0 means no start yet and is
     * excluded by the task.
     */
    private long closeTime = 0;
    /**
     * Device audio format read from the monitor, then rewritten in place by checkAudioFormat into
     * the argument player.startRecord takes.
     */
    private int audioFormat = -1;// 音频格式
    /**
     * Time of the last "please wait" toast in moveDevice; ContextUtil.checkTime decides whether
     * enough time has passed to show another.
     */
    private long lastTime = 0;// 上次操作云台的时刻
    /**
     * Device mode. getMonitorMode sets -100 and polls until the device returns a non-negative
     * value; setMonitorMode switches between 0 and 3.
     */
    private int mode = 0;// 工作模式
    /**
     * Traffic samples: flow2 is the latest queryFlow reading taken by the timer task, flow3 the
     * reading from the previous tick, and flow1 the running sum of the differences; myHandler code
     * 1 updates them.
     */
    double flow1 = 0;// 累计流量
    double flow2 = 0;// 当前流量
    double flow3 = 0;// 上次的流量
    /**
     * Set by myHandler code 9 just before the page closes; loadMonitor then stops posting its
     * result to startHandler.
     */
    public boolean isFinish = false;
    /**
     * Becomes true on the first playerFixedSize callback. It gates pan commands, traffic sampling
     * and player resizing, and myHandler code 4 clears it so the next frame size is measured
     * again.
     */
    private boolean getVideoPixels = false;// 来标识是否测试出分辨率等
    /**
     * Starts true and is read by moveDevice; moveHandler, which moveDevice passes to
     * setMonitorMove, sets it back to true.
     */
    boolean hasStop = true;// 是否停止了此次操作
    /**
     * Video frame size from the first playerFixedSize callback, zero before that. setMonitorPlayer
     * and showSnapImage use the ratio heightPixels / widthPixels to scale views.
     */
    private int widthPixels = 0;
    private int heightPixels = 0;
    /**
     * Reused by setMonitorPlayer and showSnapImage to read the current display size; each call
     * refills it.
     */
    DisplayMetrics dm = new DisplayMetrics();

    @Override
    protected void setLayoutAndInit() {
        // The layout must contain every id that initView looks up, or findViewById returns null
        // and the later casts and listeners fail.
        setContentView(R.layout.homesecurity_dahua_realplay_page);

    }

    @Override
    protected void initView() {
        // Binds every view, keeps the screen on, sizes the play window to 16:9 of the screen width
        // and initialises both the SDK play window and the mini-player. Both are set up whatever
        // the monitor type, because info is only read later in setOtherOper.
        fb = FinalBitmap.create(this);
        db = DbHelp.getInstance(this);

        rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAct();
            }
        });
        // Keeps the display awake for as long as this window is showing, so a long viewing session
        // does not let the screen time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化播放层
        player = (VideoMiniPlayer) findViewById(R.id.mini_player);
        playerIV = (ImageView) findViewById(R.id.iv_player);
        playerBgIV = (ImageView) findViewById(R.id.iv_player_bg);

        /**
         * 布局
         */
        realplay_operate_bar = (LinearLayout) findViewById(R.id.realplay_operate_bar);
        realplay_play_rl = (RelativeLayout) findViewById(R.id.realplay_play_rl);
        player_layout = (FrameLayout) findViewById(R.id.player_layout);
        /**
         * 控制
         */
        realplay_play_btn = (ImageButton) findViewById(R.id.realplay_play_btn);
        realplay_sound_btn = (ImageButton) findViewById(R.id.realplay_sound_btn);
        realplay_talk_btn = (ImageButton) findViewById(R.id.realplay_talk_btn);
        realplay_quality_btn = (TextView) findViewById(R.id.realplay_quality_btn);
        realplay_top_btn = (ImageButton) findViewById(R.id.realplay_top_btn);
        realplay_left_btn = (ImageButton) findViewById(R.id.realplay_left_btn);
        realplay_ptz_btn = (ImageButton) findViewById(R.id.realplay_ptz_btn);
        realplay_right_btn = (ImageButton) findViewById(R.id.realplay_right_btn);
        realplay_bottom_btn = (ImageButton) findViewById(R.id.realplay_bottom_btn);
        realplay_previously_btn = (ImageButton) findViewById(R.id.realplay_previously_btn);
        realplay_video_btn = (ImageButton) findViewById(R.id.realplay_video_btn);
        realplay_bj_btn = (TextView) findViewById(R.id.realplay_bj_btn);
        realplay_hf_btn = (TextView) findViewById(R.id.realplay_hf_btn);
        realplay_hd_btn = (TextView) findViewById(R.id.realplay_hd_btn);
        /**
         * 播放相关
         */
        mProgressDialog = (ProgressDialog) findViewById(R.id.live_play_load);
        mSurfaceParentView = (ViewGroup) findViewById(R.id.live_window);

        // The live window spans the screen width and takes 9/16 of it in height with integer
        // division: a 1080-pixel-wide display gives 1080 * 9 / 16 = 607 pixels.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mSurfaceParentView
                .getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLayoutParams.width = metric.widthPixels;
        mLayoutParams.height = metric.widthPixels * 9 / 16;
        mLayoutParams.setMargins(0, 10, 0, 0);
        mSurfaceParentView.setLayoutParams(mLayoutParams);

        // openTouchListener turns on the gesture callbacks of MyBaseWindowListener; without it
        // long press, pinch and slide would send no PTZ or zoom commands.
        mPlayWin.initPlayWindow(this, (ViewGroup) findViewById(R.id.live_window_content),
                0);
        MyBaseWindowListener mBaseWindowListener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(mBaseWindowListener);
        mPlayWin.openTouchListener();// 打开动作模式

        try {
            // Only OutOfMemoryError is caught. Setting position to -1 marks the mini-player
            // unusable, so play() and resumeplay later show a message or close the page instead of
            // playing.
            player.init(240, 180, 1);
        } catch (OutOfMemoryError e) {
            LogMgr.showLog("player_init_error------->" + e.toString());
            position = -1;
            return;
        }

    }

    @Override
    protected void setViewOper() {

        // The two back ends number directions differently: up is 1 for both, left is 4 for ublr
        // and 3 for moveDevice, down 3 and 2, right 2 and 6. The four arrow listeners must keep
        // these pairs matched.
        realplay_top_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("DAHUA".equals(info.getMonitorType())) {
                    ublr(1);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    moveDevice(1);
                }
            }
        });

        realplay_left_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("DAHUA".equals(info.getMonitorType())) {
                    ublr(4);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    moveDevice(3);
                }
            }
        });

        realplay_bottom_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("DAHUA".equals(info.getMonitorType())) {
                    ublr(3);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    moveDevice(2);
                }
            }
        });

        realplay_right_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("DAHUA".equals(info.getMonitorType())) {
                    ublr(2);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    moveDevice(6);
                }
            }
        });

        realplay_ptz_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the picture orientation of a play-window camera: it reads the current
                // reverse status, then sends the opposite value, with the spinner shown until an
                // answer arrives.
                if ("DAHUA".equals(info.getMonitorType())) {
                    showLoading("正在切换中");
                    try {
                        Business.getInstance().frameReverseStatus(info.getMonitorCuid(),
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // A what of 0 is taken as success and obj as the status
                                        // string; any other what only hides the spinner.
                                        if (msg.what == 0) {
                                            String result = (String) msg.obj;
                                            boolean canSwitch = false;
                                            String direction = "normal";
                                            if ("normal".equals(result)) {
                                                canSwitch = true;
                                                direction = "reverse";
                                            } else if ("reverse"
                                                    .equals(result)) {
                                                canSwitch = true;
                                                direction = "normal";
                                            }
                                            // Only "normal" and "reverse" are flipped. An unknown
                                            // string ends the spinner without sending a change,
                                            // and every path through both handlers calls setStop.
                                            if (canSwitch) {
                                                Business.getInstance().modifyFrameReverseStatus(
                                                        info.getMonitorCuid(), direction,
                                                        new Handler() {
                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                if (msg.what != 0) {
                                                                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this,
                                                                            "切换失败");
                                                                }
                                                                mProgressDialog.setStop();
                                                            }
                                                        });
                                            } else {
                                                mProgressDialog.setStop();
                                            }
                                        } else {
                                            mProgressDialog.setStop();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressDialog.setStop();
                    }
                } else if ("TUTK".equals(info.getMonitorType())) {
                }
            }
        });

        realplay_play_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 暂停与播放
                if ("DAHUA".equals(info.getMonitorType())) {
                    // Play-window monitors pause and resume the SDK stream in place, while
                    // mini-player monitors stop and reconnect through stopPlay and startPlay.
                    pausePlay();
                } else if ("TUTK".equals(info.getMonitorType())) {
                    pauseTUTKPlay();
                }
            }
        });

        realplay_bj_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 报警记录
                Intent it;
                // Both monitor types open their own alarm list with the info extra and request
                // code 3.
                if ("DAHUA".equals(info.getMonitorType())) {
                    it = new Intent(DaHuaPlayActivity.this, DaHuaAlarmListActivity.class);
                    it.putExtra("info", info);
                    startActivityForResult(it, 3);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    it = new Intent(DaHuaPlayActivity.this, TUTKAlarmListActivity.class);
                    it.putExtra("info", info);
                    startActivityForResult(it, 3);
                }
            }
        });

        realplay_hf_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 回放记录
                // Only a mini-player monitor is stopped before the playback list opens; a
                // play-window stream keeps running behind it.
                if (!"DAHUA".equals(info.getMonitorType()) && "TUTK".equals(info.getMonitorType())) {
                    stopPlay();
                }
                Intent it = new Intent(DaHuaPlayActivity.this, DaHuaVideosActivity.class);
                it.putExtra("info", info);
                startActivityForResult(it, 3);
            }
        });

        realplay_hd_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 切换视频清晰度
                // The button label names the quality now in use. Play window: bateMode switches
                // between 0 and 1 and startRealPlay restarts the stream, stopping the old one
                // first. Mini-player: bateMode switches between 1 and 5 and setMonitorQuality
                // applies it to the device; any other value, such as 0 before the connection is
                // made, leaves the click without effect.
                if ("DAHUA".equals(info.getMonitorType())) {
                    if (bateMode == 0) {
                        bateMode = 1;
                        startRealPlay();
                        realplay_hd_btn.setText("标清");
                    } else if (bateMode == 1) {
                        bateMode = 0;
                        startRealPlay();
                        realplay_hd_btn.setText("高清");
                    }
                } else if ("TUTK".equals(info.getMonitorType())) {
                    if (bateMode == 1) {
                        bateMode = 5;
                        setMonitorQuality(bateMode);
                        realplay_hd_btn.setText("标清");
                    } else if (bateMode == 5) {
                        bateMode = 1;
                        setMonitorQuality(bateMode);
                        realplay_hd_btn.setText("高清");
                    }
                }
            }
        });

        realplay_previously_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Play-window snapshots need mounted external storage and at least 10 MB free, as
                // reported by getSDFreeSize; snapShot returns 1 on success.
                if ("DAHUA".equals(info.getMonitorType())) {
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        toast("未安装SD卡！");
                        return;
                    } else if (getSDFreeSize() < 10) {
                        toast("SD卡容量不足！");
                        return;
                    }
                    UserInfo userInfo = AppCom.getUserData(context);
                    // The folder is the app name string plus "/" plus the user name, so each
                    // account gets its own tree of image and video files under that name.
                    String captureFilePath = getCaptureAndVideoPath(getResources().getString(R.string.app_name1) + "/" + userInfo.getUsername(), DHFilesType.DHImage, "local");
                    int result = mPlayWin.snapShot(captureFilePath);
                    if (result == 1) {
                        toast("抓拍成功");
                    } else {
                        toast("抓拍失败");
                    }
                } else if ("TUTK".equals(info.getMonitorType())) {
                    // Mini-player snapshots are only taken while frames are arriving; otherwise
                    // getSnapShot would have nothing to capture.
                    if (player.isPlaying()) {
                        getVideoImg();
                    } else {
                        toast("视频加载中，请稍好再拍照！");
                    }
                }
            }
        });

        realplay_video_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 录像
                if ("DAHUA".equals(info.getMonitorType())) {
                    // For play-window monitors the record button toggles isvideo, which only
                    // changes when startRecord or stopRecord returns 1, so a failed call leaves
                    // the button state unchanged.
                    if (!isvideo) { // 打开
                        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            toast("未安装SD卡！");
                            return;
                        } else if (getSDFreeSize() < 10) {
                            toast("SD卡容量不足！");
                            return;
                        }
                        // Dashes are removed from the cuid before it is passed on, for example
                        // "ab-cd" becomes "abcd".
                        String cuid;
                        if (info != null) {
                            cuid = info.getMonitorCuid();
                        } else {
                            cuid = "";
                        }
                        UserInfo userInfo = AppCom.getUserData(context);
                        cuid = cuid.replace("-", "");
                        String videoFilePath = getCaptureAndVideoPath(getResources().getString(R.string.app_name1) + "/" + userInfo.getUsername(), DHFilesType.DHVideo, cuid);
                        int result = mPlayWin.startRecord(videoFilePath);
                        if (result == 1) {
                            isvideo = true;
                            realplay_video_btn.setBackgroundResource(R.drawable.homesecurity_play_video_start);
                            toast("开始录像成功");
                        } else {
                            toast("开始录像失败");
                        }
                    } else {// 关闭
                        int result = mPlayWin.stopRecord();
                        if (result == 1) {
                            isvideo = false;
                            realplay_video_btn.setBackgroundResource(R.drawable.homesecurity_play_video_selector);
                            toast("结束录像成功");
                        } else {
                            toast("结束录像失败");
                        }
                    }
                } else if ("TUTK".equals(info.getMonitorType())) {
                    // Mini-player recording needs a playing stream for both stopping and starting,
                    // so a stalled stream cannot be stopped from this button; closeAllVoid and
                    // myHandler code 4 cover that case.
                    if (!player.isPlaying()) {
                        toast("视频加载中，请稍好再录像！");
                        return;
                    }

                    if (isRecord) {// 停止录像
                        LogMgr.showLog("停止录像了");
                        isRecord = false;
                        // A failure to stop is only logged; the flag, button and save-location
                        // dialog are still reset so the user can start again.
                        try {
                            player.stopRecordVideo();
                        } catch (Exception e) {
                            LogMgr.showLog("error----->" + e.toString());
                        }

                        toast("停止录像");
                        realplay_video_btn.setBackgroundResource(R.drawable.homesecurity_play_video_selector);

                        showRadioNotice();
                    } else {
                        if (ContextUtil.IsCanUseSdCard()) {

                            LogMgr.showLog("开始录像了");
                            // 开始录像
                            isRecord = true;
                            View cv = getWindow().getDecorView();
                            // The extension follows the player's codec: value 2 gets ".mjpeg", any
                            // other ".h264". The name is the current time as 14 digits in
                            // yyyyMMddHHmmss form.
                            int videoCode = player.getVideoCodec();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            String str = sdf.format(new Date());
                            String photoName = str + ".png";
                            String videoName = "";
                            if (videoCode == 2) {
                                videoName = str + ".mjpeg";
                            } else {
                                videoName = str + ".h264";
                            }
                            // A 320 × 240 PNG cover frame is saved with storage type 2 before
                            // recording begins, using the same time stamp as the video file.
                            ContextUtil.getPhotoFormImg(DaHuaPlayActivity.this,player.getSnapShot(), 320, 240, cv,
                                    photoName, 2, info.getMonitorCuid());
                            player.startRecordVideo(
                                    ContextUtil.initSDCardDir(DaHuaPlayActivity.this, 1, info.getMonitorCuid()),
                                    videoName);
                            // initSDCardDir is called again with the same arguments to build the
                            // full video path, matching the folder just passed to
                            // startRecordVideo.
                            videoPath = ContextUtil.initSDCardDir(DaHuaPlayActivity.this, 1, info.getMonitorCuid()) + videoName;
                            toast("开始录像");
                            realplay_video_btn.setBackgroundResource(R.drawable.homesecurity_play_video_start);
                        } else {
                            toast("SD卡空间不足,无法录像！");
                            return;
                        }
                    }
                }
            }
        });

        realplay_sound_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 静音

                // Muting works on the whole music stream, not just this page: the current volume
                // is saved in PlayAudio, then set to 0; unmuting writes the saved value back. Both
                // calls show the system volume UI.
                final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (!isPlayAudio) {
                    isPlayAudio = true;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, PlayAudio,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    realplay_sound_btn.setBackgroundResource(R.drawable.homesecurity_remote_list_soundon_btn_selector);
                } else {
                    isPlayAudio = false;
                    PlayAudio = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    realplay_sound_btn.setBackgroundResource(R.drawable.homesecurity_remote_list_soundoff_btn_selector);
                }
            }
        });

        realplay_talk_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { // 对讲
                if ("DAHUA".equals(info.getMonitorType())) {
                    // Play-window intercom is a simple toggle on isTalk; startTalk and stopTalk
                    // keep isTalk and the button drawable in step.
                    if (!isTalk) {
                        startTalk();
                    } else {
                        stopTalk();
                    }
                } else if ("TUTK".equals(info.getMonitorType())) {
                    // Mini-player audio calls run on worker threads and report through
                    // tutkHandler. Closing stops the speaker and the microphone together; if
                    // either returns a negative value the "close failed" codes 6 and 8 are posted,
                    // otherwise 5 and 7.
                    if (isListen) {
                        new Thread() {
                            @Override
                            public void run() {
                                int audioRet = player.cancelAudio();
                                int recordRet = player.stopRecord();
                                if (audioRet < 0 || recordRet < 0) {
                                    tutkHandler.sendEmptyMessage(6);
                                    tutkHandler.sendEmptyMessage(8);
                                } else {
                                    tutkHandler.sendEmptyMessage(5);
                                    tutkHandler.sendEmptyMessage(7);
                                }
                            }
                        }.start();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {

                                // cancelAudio first clears any earlier audio session, then the
                                // speaker is requested and the microphone started with the
                                // device's audio format converted by checkAudioFormat.
                                player.cancelAudio();
                                int requestRet = player.requestAudio();
                                // Reads the format from the monitor at position, so this needs the
                                // list that play() checked to still hold that entry.
                                audioFormat = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getAudioFormat();
                                checkAudioFormat();
                                int recordRet = player.startRecord(audioFormat);

                                // Both succeeding posts 3. When only one side opens it is rolled
                                // back and 2 or 4 is posted. When both fail no message is posted,
                                // so isListen and the button stay as they were.
                                if (requestRet >= 0 && recordRet >= 0) {// 同时打开成功
                                    tutkHandler.sendEmptyMessage(3);
                                } else {
                                    if (requestRet < 0 && recordRet >= 0) {// 收音打开失败
                                        player.stopRecord();
                                        tutkHandler.sendEmptyMessage(2);
                                    }
                                    if (requestRet >= 0 && recordRet < 0) {// 语音打开失败
                                        player.cancelAudio();
                                        tutkHandler.sendEmptyMessage(4);
                                    }
                                }
                            }
                        }.start();
                    }
                }

            }
        });

        // 画质设置
        realplay_quality_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it;
                // Both monitor types open the same snapshot screen with the info extra and request
                // code 3.
                if ("DAHUA".equals(info.getMonitorType())) {
                    it = new Intent(DaHuaPlayActivity.this, DaHuaSnapActivity.class);
                    it.putExtra("info", info);
                    startActivityForResult(it, 3);
                } else if ("TUTK".equals(info.getMonitorType())) {
                    it = new Intent(DaHuaPlayActivity.this, DaHuaSnapActivity.class);
                    it.putExtra("info", info);
                    startActivityForResult(it, 3);
                }
            }
        });

        // Player callbacks are turned into myHandler codes so that layout changes run on the main
        // thread: 1 and 7 after the first frame size, 2 on network error, 3 when frames play and 4
        // when playback stops.
        player.registerPlayerEventHandler(new IPlayerEventHandler() {

            @Override
            public void playerError(int errorcode) {

            }

            @Override
            public void playerFixedSize(int width, int height) {// 动态播放试图的大小
                LogMgr.showLog("videocode--------------->" + player.getVideoCodec());
                // Only the first size report is used; getVideoPixels is cleared again in myHandler
                // code 4, so a restarted stream is measured anew.
                if (!getVideoPixels) {
                    widthPixels = width;
                    heightPixels = height;
                    LogMgr.showLog("widthPixels:" + widthPixels + " heightPixels:" + heightPixels);
                    getVideoPixels = true;
                    myHandler.sendEmptyMessage(1);
                    myHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void playerNetworkError() { // 网络错误，重新连接
                LogMgr.showLog("player_NetWork_error");
                myHandler.sendEmptyMessage(2);
            }

            @Override
            public void playerPlaying() {// 视频正常播放
                myHandler.sendEmptyMessage(3);
            }

            @Override
            public void playerStopped() {// 播放停止
                myHandler.sendEmptyMessage(4);
            }
        });
    }

    @Override
    protected void setOtherOper() {
        // Playback is only started when this runs in landscape; in portrait it just requests
        // landscape and starts nothing. Any network state other than 1 counts as mobile data and,
        // without earlier consent, shows the warning sheet whose answer arrives in onClick(int) as
        // 2 or -100.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (getIntent().getSerializableExtra("info") != null) {
                info = (DaHuaInfo) getIntent().getSerializableExtra("info");
                if (NetUtil.getNetworkState(this) != 1) {// 手机网络
                    if (isplay) {
                        play();
                    } else {
                        AlertDialogPopupWindow.showSheet2G(this, this, "当前处于手机网络，继续观看监控视频将消耗流量", 2, -100, true);
                    }
                } else {
                    play();
                }

            }
        }
    }

    // ------------------------------------------------------------函数处理，或者方法处理------------------------------
    public void play() {
        // Play-window branch: fetches channelInfo, which ublr and sendCloudOrder need, shows the
        // play-window layout, and after a one-second sleep on a worker thread posts iHandler code
        // 1 so startRealPlay runs on the main thread.
        if ("DAHUA".equals(info.getMonitorType())) {
            channelInfo = Business.getInstance().getChannel_DeviceCode(info.getMonitorCuid());
            realplay_play_rl.setVisibility(View.VISIBLE);
            player_layout.setVisibility(View.GONE);
            encrypt = 0;
            if (bateMode == 0) {
                realplay_hd_btn.setText("高清");
            } else if (bateMode == 1) {
                realplay_hd_btn.setText("标清");
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 1;
                    iHandler.sendMessage(message);
                }
            }).start();
        } else if ("TUTK".equals(info.getMonitorType())) {
            // Mini-player branch: always uses the first entry of the video list for this cuid, and
            // stops with a toast if the list is missing or empty.
            position = 0;
            realplay_play_rl.setVisibility(View.GONE);
            player_layout.setVisibility(View.VISIBLE);

            cuid = info.getMonitorCuid();
            if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()) == null || MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).size() <= position) {
                position = -1;
                YHToastUtil.YIHOMEToast(context, "未获取到数据流！");
                return;
            }
            closeTime = System.currentTimeMillis();
            // Starts the idle and traffic task every DURATION (3000 ms). A TimerTask can only be
            // scheduled once, so this branch may run only once per activity; a second call throws
            // IllegalStateException.
            timer.schedule(task, 0, DURATION);
        }
    }

    private void setMonitorQuality(final int qualities) {
        // Applies a new quality to a mini-player device. The thread waits one second, then checks
        // once a second until the monitor reports a non-empty version string and a connect state
        // of 0 or less, and only then sends the quality. For "smarteye" devices the value is also
        // stored on the monitor and saved to the database.
        LoadingDailog.showLoading(this, "重置中...");
        qualityResult = new int[]{-1, -100};
        MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startMonitorConnect();
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    while (true) {
                        if (!TextUtils.isEmpty(MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorVertor())) {
                            if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getConnectState() <= 0) {
                                qualityResult = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setMonitorQuality(qualities);
                                if (!TextUtils.isEmpty(MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorVertor()) && MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorVertor().equalsIgnoreCase("smarteye")) {
                                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setQuality(qualities);
                                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).saveDBMonitor(db);
                                }
                                break;
                            }
                        }
                        sleep(1000);
                    }
                } catch (Exception e) {
                    // 结果在 finally 中统一通知
                } finally {
                    LoadingDailog.hideLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 reads qualityResult: a non-negative first value with second value 0 means the
            // device accepted and resume() reconnects; a non-negative first value with any other
            // second value is a refusal; a negative first value with -20009 shows the password
            // toast, and any other pair, including the initial {-1, -100}, shows "request failed".
            switch (msg.what) {
                case 0:
                    if (qualityResult[0] >= 0) {
                        if (qualityResult[1] == 0) {
                            LogMgr.showLog("设备画质设置成功,result---->" + result);
                            YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备视频质量设置成功，摄像机重启中，请耐心等待10秒左右");
                            resume();
                        } else {
                            LogMgr.showLog("设置设备画质失败！");
                            YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设置设备画质失败！");
                        }
                    } else {
                        if (qualityResult[1] == -20009) {
                            {
                                LogMgr.showLog("设备密码错误！");
                                YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备密码错误！");
                            }
                        } else {
                            LogMgr.showLog("请求发送失败！");
                            YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "请求发送失败！");
                        }
                    }
                    break;
                default:
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设置失败");
                    break;
            }
        }
    };


    /**
     * 云台
     */
    private ChannelInfo channelInfo;
    /**
     * A resultSource value that onPlayerResult treats as a failure of the open API request and
     * onTalkResult ignores.
     */
    protected static final int RESULT_SOURCE_OPENAPI = 99;
    protected static final int retOK = 1;
    protected static final int retNG = 0;

    /**
     * Codes compared as strings with the result passed to onPlayerResult: 0, 1 and 3 make it stop
     * the stream.
     */
    protected class PlayerResultCode {
        static final int STATE_PACKET_FRAME_ERROR = 0;// 码流出错,服务器与客户端关闭
        static final int STATE_RTSP_TEARDOWN_ERROR = 1;// 客户端设置事件断开失败
        static final int STATE_RTSP_DESCRIBE_READY = 2;// 链接ok,可播放
        static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;// 授权失败
        static final int STATE_RTSP_PLAY_READY = 4;// 播放就绪
        static final int STATE_RTSP_FILE_PLAY_OVER = 5;// 文件播放完
    }

    protected static final String AUDIO_TALK_ERROR = "-1000";

    /**
     * Moves the delayed startRealPlay from play()'s sleeping thread onto the main thread.
     */
    Handler iHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startRealPlay();
                    break;
            }
        }
    };

    Timer timer = new Timer();
    private static int DURATION = 3000;
    /**
     * Runs on the Timer's own thread every three seconds. Once three minutes (180000 ms) have
     * passed since closeTime it posts code 8; otherwise, while the player is playing and the frame
     * size is known, it samples queryFlow into flow2 and posts code 1. Example: closeTime t, last
     * touch at t; the first tick at or past t + 180000 closes the monitor.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            long differTime = System.currentTimeMillis() - closeTime;
            LogMgr.showLog("differTime---------------------------->" + differTime);

            if (differTime >= 1000 * 60 * 3 && closeTime > 0) {
                LogMgr.showLog("-------------------------closeMonitor-------------------------");
                myHandler.sendEmptyMessage(8);
            } else {
                if (player.isPlaying()) {
                    if (getVideoPixels) {
                        flow2 = player.queryFlow();
                        Message message = new Message();
                        message.what = 1;
                        myHandler.sendMessage(message);
                    }
                }
            }
        }
    };

    /*
     * Monitor Mode
     */

    Handler moveHandler = new Handler() {
        // Any message re-enables moves in moveDevice by setting hasStop.
        @Override
        public void handleMessage(Message msg) {
            LogMgr.showLog("停止了吗");
            hasStop = true;
        }
    };

    Handler startHandler = new Handler() {
        // Receives loadMonitor's result as msg.what. Negative values -19 and -20009 close the
        // monitor; other negatives reconnect through getMonitorState, which can repeat until a
        // connection plays. A non-negative value marks the stream playing, reads the device
        // quality for the hd label and starts getMonitorMode.
        public void handleMessage(Message msg) {
            LogMgr.showLog("msg.what———————>" + msg.what);
            if (msg.what < 0) {
                // 密码错误 或 启动线程失败
                if (msg.what == -19 || msg.what == -20009) {
                    closeMonitor();
                } else {
                    if (isLandscape) {
                        YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备连接中");
                    } else {
                        YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备连接中");
                    }
                    getMonitorState();
                }
            } else {// 连接成功，进行视频的播放
                YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备连接成功！");
                isPlaying = true;
                realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);
                // Device quality 3 is shown as standard and stored as 5 so the hd button's 1/5
                // toggle keeps working; other values leave the label unchanged.
                bateMode = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorQuality();
                if (bateMode == 1) {
                    realplay_hd_btn.setText("高清");
                } else if (bateMode == 3) {
                    bateMode = 5;
                    realplay_hd_btn.setText("标清");
                } else if (bateMode == 5) {
                    realplay_hd_btn.setText("标清");
                }

                getMonitorMode();
            }
        }
    };

    /**
     * While false, pinch and drag act on the local picture (digital zoom and pan); while true, the
     * end of a pinch sends an optical zoom command instead.
     */
    private boolean IsPTZOpen = false;
    Handler tutkHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Result codes from the mini-player audio threads: 1 and 3 mean audio was opened, 2
            // and 4 that opening failed, 5 and 7 that it was closed, 6 and 8 that closing failed.
            // isListen and the talk drawable follow each code, so a failed close keeps the session
            // marked open.
            switch (msg.what) {
                case 1:
                    toast("开启收音");
                    isListen = true;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel);
                    break;

                case 2:
                    toast("开启收音失败");
                    isListen = false;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
                    break;

                case 3:
                    toast("开启语音");
                    isListen = true;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel);
                    break;

                case 4:
                    toast("开启语音失败");
                    isListen = false;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
                    break;

                case 5:
                    toast("关闭收音");
                    isListen = false;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
                    break;

                case 6:
                    isListen = true;
                    toast("关闭收音失败");
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel);
                    break;

                case 7:
                    toast("关闭语音");
                    isListen = false;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
                    break;

                case 8:
                    toast("关闭语音失败");
                    isListen = true;
                    realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Two-decimal format for the speed figure, e.g. 200 becomes "200.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Main-thread dispatcher for the timer task, player callbacks and closeMonitor; codes
            // 1 to 9 are described case by case below.
            switch (msg.what) {

                case 1: {// 统计流量
                    LogMgr.showLog("flow1--->" + flow1 + "flow2--->" + flow2 + "flow3--->" + flow3);
                    // flow2 - flow3 is the traffic of one three-second tick; dividing by 3072 (3 ×
                    // 1024) gives the KB/s figure. Example: 614400 between ticks gives 614400 /
                    // 3072 = 200.00. Changing DURATION needs this divisor changed too.
                    double speed = (flow2 - flow3) / 3072.0;
                    flow1 = flow1 + flow2 - flow3;
                    flow3 = flow2;
                    LogMgr.showLog("flow1---------------->" + flow1);
                    String rate = "速度：" + df.format(speed) + "KB/s";
                    if (getVideoPixels) {
                        rate = rate + "  分辨率：" + widthPixels + "x" + heightPixels;
                    }
                    break;
                }

                // On a network error the player is hidden behind the placeholder image and a new
                // connection is started.
                case 2:// 网络错误，重新连接
                    player.setVisibility(View.GONE);
                    playerIV.setVisibility(View.VISIBLE);
                    playerBgIV.setVisibility(View.GONE);
                    getMonitorState();
                    break;

                case 3:// 显示监控的视频回放，根据横竖处理

                    // The player is only shown when the frame size is known, because
                    // setMonitorPlayer divides by widthPixels.
                    if (getVideoPixels) {

                        setMonitorPlayer();
                    } else {
                        player.setVisibility(View.GONE);
                        playerIV.setVisibility(View.VISIBLE);
                        playerBgIV.setVisibility(View.GONE);
                    }
                    break;

                case 4:// 播放停止
                    player.setVisibility(View.GONE);
                    playerIV.setVisibility(View.VISIBLE);
                    playerBgIV.setVisibility(View.GONE);
                    // Clearing the flag makes the next playerFixedSize call measure and resize
                    // again, and pauses traffic sampling in the meantime.
                    getVideoPixels = false;

                    // A recording still running when playback stops is closed here and the save
                    // location is shown, so the file is not left open.
                    if (isRecord) {// 停止录像
                        isRecord = false;
                        player.stopRecordVideo();
                        YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "停止录像！");
                        showRadioNotice();
                    }
                    break;

                case 5:// 监控故障
                    closeMonitor();
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "设备连接失败，正在退出视频页面！");
                    break;

                case 7:
                    setMonitorPlayer();
                    break;

                case 8:
                    // Resetting closeTime keeps the timer task from posting code 8 again on the
                    // next tick while the close is in progress.
                    closeTime = System.currentTimeMillis();
                    closeMonitor();
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "亲，您已经3分钟没有操作了，为了保护您的流量，自动退出观看界面咯！");
                    break;

                case 9:
                    // Posted by closeMonitor after teardown; isFinish stops a still-running
                    // loadMonitor from posting to startHandler once the page is closing.
                    isFinish = true;
                    closeAct();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class AudioTalkerListener extends LCOpenSDK_TalkerListener {
        @Override
        public void onTalkPlayReady() {
        }

        /**
         * Registered by startTalk. Results from the open API source or carrying the "-1000" token
         * are ignored.
         */
        @Override
        public void onTalkResult(String tokenId, int resultType) {
            if (resultType == RESULT_SOURCE_OPENAPI || tokenId.equals(AUDIO_TALK_ERROR)) {
                return;
            }

            if (tokenId.equals(PlayerResultCode.STATE_PACKET_FRAME_ERROR)) {

            } else if (tokenId.equals(PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR)) {

            } else if (tokenId.equals(PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL)) {

            } else if (tokenId.equals(PlayerResultCode.STATE_RTSP_PLAY_READY)) {
                realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
                isTalk = false;
            }
        }
    }

    /**
     * Turns touch gestures on the play window into PTZ commands or local zoom. A long press starts
     * a long-duration move and releasing it sends a stop; a slide sends one short move. Pinching
     * scales the picture locally while IsPTZOpen is false.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        @Override
        public void onWindowLongPressBegin(int windowID, Direction direction, float px, float py) {// 长按
            sendCloudOrder(direction2Cloud(direction), true);
        }

        @Override
        public void onWindowLongPressEnd(int windowID) {// 长按结束
            sendCloudOrder(Cloud.stop, false);
        }

        @Override
        public void onZooming(int windowID, float zoom) {// 缩放过程

            if (IsPTZOpen == false) {
                mPlayWin.doScale(zoom);
            }
        }

        /**
         * 缩放结束回调
         */
        @Override
        public void onZoomEnd(int windowID, ZoomType zoomType) {// 缩放结束

            if (IsPTZOpen) {
                // 变倍+|-
                sendCloudOrder(zoomType == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout, false);
            }

        }

        /**
         * 滑动开始回调
         */
        @Override
        public boolean onSlipBegin(int windowID, Direction direction, float px, float py) {// 滑动开始
            if (IsPTZOpen == false) {
                mPlayWin.getScale();
            }
            sendCloudOrder(direction2Cloud(direction), false);
            return true;
        }

        /**
         * 滑动过程回调
         */
        @Override
        public void onSlipping(int windowID, LCOpenSDK_EventListener.Direction direction, float px, float py, float begonx, float begony) {
            // Panning is only applied while the picture is zoomed in beyond scale 1, so a plain
            // slide at normal size only sends the PTZ move from onSlipBegin.
            if (IsPTZOpen == false && mPlayWin.getScale() > 1) {
                mPlayWin.doTranslate(begonx, begony);
            }
        }

        /**
         * 滑动结束回调
         */
        @Override
        public void onSlipEnd(int windowID, LCOpenSDK_EventListener.Direction direction, float px, float py) {

            if (IsPTZOpen == false && mPlayWin.getScale() > 1) {

            }
        }

        /**
         * 播放结果回调
         */
        @Override
        public void onPlayerResult(int windowID, String result, int resultSource) {
            // Failures from the open API side show a toast and stop the stream; other results stop
            // it only for codes 0, 1 and 3, and any other code keeps the stream as it is.
            if (resultSource == RESULT_SOURCE_OPENAPI) {
                YHToastUtil.YIHOMEToast(context, "画面打开失败,请检查网络或摄像头后重试！");
                stopRealPlay();
            } else {
                System.out.println("index = " + windowID + " code = " + result + " type = " + resultSource);
                if (result.equals(String.valueOf(PlayerResultCode.STATE_PACKET_FRAME_ERROR))
                        || result.equals(String.valueOf(PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR))
                        || result.equals(String.valueOf(PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL))) {
                    stopRealPlay();
                }
            }
        }

        /**
         * 播放开始回调
         */
        @Override
        public void onPlayBegan(int windowID) {
            // The first frame ends the spinner started by startRealPlay or by the flip button.
            mProgressDialog.setStop();
        }

        private Cloud direction2Cloud(Direction direction) {
            // Converts the SDK gesture direction to the Cloud value sendCloudOrder expects;
            // directions not listed return null.
            Cloud cloud = null;
            switch (direction) {
                case Up:
                    cloud = Cloud.up;
                    break;
                case Down:
                    cloud = Cloud.down;
                    break;
                case Left:
                    cloud = Cloud.left;
                    break;
                case Right:
                    cloud = Cloud.right;
                    break;
                case Left_up:
                    cloud = Cloud.leftUp;
                    break;
                case Left_down:
                    cloud = Cloud.leftDown;
                    break;
                case Right_up:
                    cloud = Cloud.rightUp;
                    break;
                case Right_down:
                    cloud = Cloud.RightDown;
                    break;
                default:
                    break;
            }
            return cloud;
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            "android.intent.action.SCREEN_OFF".equals(intent.getAction());
        }
    }

    private void moveDevice(int type) {
        // Mini-player pan commands need a known frame size and a playing stream. While an earlier
        // move has not finished (hasStop false) the click is dropped, and the "please wait" toast
        // is shown at most once per ContextUtil.checkTime interval.
        if (getVideoPixels) {
            if (player.isPlaying()) {
                LogMgr.showLog("hasStop------------->" + hasStop);
                if (!hasStop) {// 没有停止
                    if (ContextUtil.checkTime(lastTime)) {
                        lastTime = System.currentTimeMillis();
                        Toast.makeText(DaHuaPlayActivity.this, "亲，不要着急，正在发送转动指令，请稍后再试噢！",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setMonitorMove(type, 0, moveHandler);
                }
            } else {
                Toast.makeText(DaHuaPlayActivity.this, "设备正在连接中，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DaHuaPlayActivity.this, "设备正在连接中，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上下左右旋转
     */
    private void ublr(int code) {
        // Sends one short Move for codes 1 to 4 as labelled; the reply handler ignores the result.
        // channelInfo is only set by play(), so these arrows must not be used before it has run.
        ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction dir = null;
        switch (code) {
            case 1:// 上
                dir = ChannelPTZInfo.Direction.Up;
                break;
            case 2:// 右
                dir = ChannelPTZInfo.Direction.Right;
                break;
            case 3:// 下
                dir = ChannelPTZInfo.Direction.Down;
                break;
            case 4:// 左
                dir = ChannelPTZInfo.Direction.Left;
                break;
            default:
                break;
        }
        ChannelPTZInfo ptzInfo = new ChannelPTZInfo(operation, dir);
        ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
        Business.getInstance().AsynControlPtz(channelInfo.getUuid(), ptzInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        });
    }

    /**
     * 开始播放大华监控
     */
    public void startRealPlay() {
        // Stops an active stream before opening a new one, so a quality switch replaces the stream
        // instead of stacking a second one. isPlaying is set before the SDK answers; a failure
        // clears it through stopRealPlay in onPlayerResult.
        if (isPlaying) {
            stopRealPlay();
        }
        showLoading("努力加载中");
        isPlaying = true;
        mPlayWin.playRtspReal(Business.getInstance().getmToken(), info.getMonitorCuid(), 0, bateMode);
    }

    /**
     * 显示加载对话框
     */
    protected void showLoading(String lodingText) {
        mProgressDialog.setStart(lodingText);
    }

    /**
     * 暂停或播放大华监控
     */
    public void pausePlay() {
        // Toggles between pause and resume of the same SDK stream without reconnecting, and swaps
        // the play button drawable to match.
        if (isPlaying) {
            isPlaying = false;
            mPlayWin.pause();
            realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);
        } else {
            isPlaying = true;
            mPlayWin.resume();
            realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);
        }
    }

    /**
     * 停止大华监控
     */
    public void stopRealPlay() {
        // Exceptions are only printed; if stopRtspReal throws, isPlaying stays true.
        try {
            if (mPlayWin != null) {
                mPlayWin.stopRtspReal();
                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pauseTUTKPlay() {
        // isPlaying is flipped before the call; stopPlay clears it again, while after startPlay it
        // only becomes true through startHandler once the reconnection succeeds.
        if (isPlaying) {
            isPlaying = false;
            stopPlay();
        } else {
            isPlaying = true;
            startPlay();
        }
    }

    public void resume() {
        // Full reconnect cycle, used after the device accepts a new quality and restarts.
        stopPlay();
        startPlay();
    }

    public void stopPlay() {
        // Pauses the mini-player. Open audio is closed on a worker thread first, with the result
        // reported to tutkHandler as in the talk button, and the play button is switched back to
        // the play icon.
        if (isListen) {
            new Thread() {
                @Override
                public void run() {
                    int audioRet = player.cancelAudio();
                    int recordRet = player.stopRecord();

                    if (audioRet < 0 || recordRet < 0) {
                        tutkHandler.sendEmptyMessage(6);
                        tutkHandler.sendEmptyMessage(8);
                    } else {
                        tutkHandler.sendEmptyMessage(5);
                        tutkHandler.sendEmptyMessage(7);
                    }
                }
            }.start();
        }
        isPlaying = false;

        if (player != null && player.isPlaying()) {
            player.pause();// 暂停
        }

        realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);
    }

    public void startPlay() {

        // Applies the layout for the current orientation, then reconnects only when the player is
        // not already playing; the traffic samples are zeroed so the speed figure starts again
        // from the new stream.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
            isLandscape = true;
        } else {
            portrait();
            isLandscape = false;
        }
        LogMgr.showLog("isPlaying4---->" + player.isPlaying());
        if (player != null && !player.isPlaying()) {
            LogMgr.showLog("再次启动了吗？");
            flow2 = 0;
            flow3 = 0;
            getMonitorState();
        }
    }

    public void sendCloudOrder(Cloud mCloud, boolean longclick) {
        // Ignored unless a stream is playing. Directions become a Move with that direction, stop
        // becomes a Stop with no direction, and the duration is Short unless the command comes
        // from a long press, which uses Long until the release sends the stop. The reply handler
        // ignores results.
        if (!isPlaying) {
            return;
        }
        System.out.println("-----is longclick:" + longclick);
        ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction direction = null;

        switch (mCloud) {
            case up:
                direction = ChannelPTZInfo.Direction.Up;
                System.out.println("-----Up");
                break;
            case down:
                direction = ChannelPTZInfo.Direction.Down;
                System.out.println("-----Down");
                break;
            case left:
                direction = ChannelPTZInfo.Direction.Left;
                System.out.println("-----case left");
                break;
            case right:
                direction = ChannelPTZInfo.Direction.Right;
                System.out.println("-----case right");
                break;
            case zoomin:
                direction = ChannelPTZInfo.Direction.ZoomIn;
                System.out.println("-----ZoomIn");
                break;
            case zoomout:
                direction = ChannelPTZInfo.Direction.ZoomOut;
                System.out.println("-----ZoomOut");
                break;
            case stop:
                System.out.println("-----stop");
                operation = ChannelPTZInfo.Operation.Stop;
                break;
            default:
                break;
        }
        ChannelPTZInfo ptzInfo = new ChannelPTZInfo(operation, direction);
        ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);

        if (longclick) {
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Long);
        }

        Business.getInstance().AsynControlPtz(channelInfo.getUuid(), ptzInfo, new Handler() {});
    }

    // ------------------------------------------------------------函数处理，或者方法处理------------------------------

    public void toast(int resId) {
        // Both toast overloads do nothing once the activity is finishing, so late callbacks from
        // worker threads do not show messages after the page closes.
        if (!isFinishing()) {
            YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, resId + "");
        }
    }

    /**
     * 显示消息提示
     */
    protected void toast(String toast) {
        if (!isFinishing()) {
            YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, toast + "");
        }
    }

    public String getDateHMS(long time) {
        // Formats a millisecond time as hours, minutes and seconds in the device's time zone.
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(time);
        String date1 = format1.format(date);
        return date1;
    }

    /**
     * 检查文件路径是否存在，如不存在则创建
     *
     * @param f    ：父目录
     * @param path ：文件路径
     * @return
     */
    public static boolean createFilePath(File f, String path) {
        // Creates each directory along the path one segment at a time, recursing on the rest.
        // Trace for "/sd/app/a.jpg" with f null: the leading slash starts from "/", "sd" becomes
        // /sd, the recursive call makes /sd/app, and "a.jpg" has no slash after it, so it is not
        // created. The result is true when the first segment exists or is made; the deeper calls'
        // results are not combined into it. A path without "/" returns false and creates nothing.
        boolean result = false;
        String str = null;
        File file = f;

        int pos = path.indexOf("/");

        if (pos != -1) {
            if (pos == 0) {// 如果有/符号
                if (file == null) file = new File("/"); // 绝对路径从根目录建起
                // 去掉/符号
                str = path.substring(pos + 1, path.length());
                pos = str.indexOf("/");
            } else {
                str = path;
            }
            // 截取路径
            String strPath = str.substring(0, pos);

            if (file == null) {
                file = new File(strPath);
            } else {
                String filename = file.getPath() + "/" + strPath;
                file = new File(filename);
            }

            if (file.exists() || file.mkdir()) {
                if (pos < str.length() - 1) {
                    String s = str.substring(pos + 1, str.length());
                    createFilePath(file, s);
                }
                result = true;
            }
        }
        return result;
    }

    public String getCaptureAndVideoPath(String folder, DHFilesType fileTyppe, String cameraName) {
        // Builds <external storage>/<folder>/image/<cuid>/<14-digit time>.jpg for images, or the
        // same with video and .mp4, then creates the parent directories. Example: folder "F/u" and
        // cuid "C" give ".../F/u/image/C/<time>.jpg".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = sdf.format(new Date());
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        String sdPath = Environment.getExternalStorageDirectory().getPath();
        String fileType = "image";
        String picPath = null;

        if (fileTyppe == DHFilesType.DHImage) {
            fileType = "image";
            picPath = sdPath + "/" + folder + "/" + fileType + "/" + info.getMonitorCuid() + "/" + str + ".jpg";

        } else {
            fileType = "video";
            picPath = sdPath + "/" + folder + "/" + fileType + "/" + info.getMonitorCuid() + "/" + str + ".mp4";
        }

        createFilePath(null, picPath);
        return picPath;
    }

    /**
     * 提示信息带图片
     */
    public void toastWithImg(String val, int imgId) {
        // Adds the image in front of the toast's text view by inserting it at index 0 of the
        // toast's own layout, centred on screen.
        if (!isFinishing()) {
            Toast toast = Toast.makeText(this, val, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
            ImageView imageCodeProject = new ImageView(this);
            imageCodeProject.setImageResource(imgId);
            toastView.addView(imageCodeProject, 0);
            toast.show();
        }
    }

    /**
     * 取SD卡空闲空间
     */
    public long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space in whole MB, computed in long to avoid overflow and truncated by integer
        // division: 2500000 free blocks of 4096 bytes give 10240000000 / 1024 / 1024 = 9765.
        // Callers refuse snapshots and recordings under 10.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();

        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    @Override
    protected void onResume() {
        // The first resume is skipped because setOtherOper has already handled start-up. Later
        // resumes on mobile data without earlier consent show the warning sheet, whose answer 3
        // resumes through onClick(int).
        super.onResume();

        if (isdialog) {
            if (NetUtil.getNetworkState(this) != 1) {
                if (isplay) {
                    resumeplay();
                } else {
                    AlertDialogPopupWindow.showSheet2G(this, this, "当前处于手机网络，继续观看监控视频将消耗流量", 3, -100, true);
                }
            } else {
                resumeplay();
            }

        } else {
            isdialog = true;
        }
    }

    /**
     * 继续开始播放
     */
    private void resumeplay() {
        // For play-window monitors only the intercom is reopened here, since onPause kept isTalk
        // true; the stream itself is not restarted. For mini-player monitors a negative position
        // closes the page instead of reconnecting.
        if ("DAHUA".equals(info.getMonitorType())) {
            if (isTalk) {
                startTalk();
            }
        } else if ("TUTK".equals(info.getMonitorType())) {

            if (position < 0) {
                closeAct();
            } else {
                startPlay();
            }
            LogMgr.showLog("isPlaying----------5-------------->" + player.isPlaying());
        }

    }

    @Override
    protected void onPause() {
        // info can still be null here, for example when the activity started in portrait and
        // setOtherOper only requested the rotation.
        if (info != null && info.getMonitorType() != null) {
            if ("DAHUA".equals(info.getMonitorType())) {
                if (isTalk) { // 停止对讲
                    stopTalk();
                    isTalk = true; // 回到页面时由 resumeplay() 重新开启对讲
                }
            }
        }
        super.onPause();
    }

    /**
     * 竖屏播放
     */
    private void portrait() {
        // Leaves full screen and shows the player only when the frame size is known and frames are
        // playing; otherwise the placeholder image stays visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getVideoPixels) {
            if (player.isPlaying()) {
                setMonitorPlayer();
            } else {
                player.setVisibility(View.GONE);
                playerIV.setVisibility(View.VISIBLE);
            }
        } else {
            player.setVisibility(View.GONE);
            playerIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 横屏播放
     */
    private void landscape() {
        // Enters full screen; without a measured, playing stream the player is just hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getVideoPixels) {
            if (player.isPlaying()) {
                setMonitorPlayer();
            } else {
                player.setVisibility(View.GONE);
            }
        } else {
            player.setVisibility(View.GONE);
        }
    }

    /**
     * 启动监控
     */
    private void getMonitorState() {
        // Opens the mini-player connection. On success the receive thread starts and loadMonitor
        // begins playback; a -20009 failure asks for the password, and any other failure is only
        // logged with no retry from here.
        MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startMonitorConnect(new Monitor.MonitorResultCallBack() {
            @Override
            public void onSuccess(int result) {// 连接成功
                try {
                    LogMgr.showLog("进来了吗");
                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startReciveThread2();
                    loadMonitor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                LogMgr.showLog("开始进去");
            }

            @Override
            public void onFailure(int result) {
                switch (result) {
                    case -20009:// 密码错误
                        LogMgr.showLog("密码错误");
                        showFkxmDialog();
                        break;
                    default:
                        LogMgr.showLog("其他错误" + result);
                        break;
                }
            }
        });
    }

    /**
     * 密码输入对话框
     */
    public void showFkxmDialog() {
        // Asks for the device password. Cancel closes the page. OK stores the text on the monitor,
        // reconnects with it and sends it to the server through getUpdate, without checking it
        // first.
        final Dialog dlg = new Dialog(this, R.style.loadingdialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.homesecurity_app_alertdialog_popup5, null);
        layout.setMinimumWidth(10000);
        final EditText et_content = (EditText) layout.findViewById(R.id.et_content);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        tv_ok.setText("确定");

        TextView iv_popup_title = (TextView) layout.findViewById(R.id.iv_popup_title);
        iv_popup_title.setText("请输入密码");

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                closeAct();
                return;
            }
        });

        tv_ok.setOnClickListener(new OnClickListener() {// 确定按钮
            @Override
            public void onClick(View v) {
                // The password is set on the monitor before getMonitorState, because the
                // connection and the avapi URL in loadMonitor read it from there.
                MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setPassword(et_content.getText().toString());
                getMonitorState();
                getUpdate(et_content.getText().toString());
                dlg.dismiss();
                return;
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * 更新设备密码
     *
     * @param Pwd
     */
    private void getUpdate(final String Pwd) {
        // Posts the monitor id, update type "2" and the new password. Only a successful parsed
        // result copies the password into info; a null response is ignored and parse errors are
        // printed.
        mapParam.clear();
        mapParam.put("monitorId", info.getMonitorId());
        mapParam.put("updateType", "2");
        mapParam.put("newPwd", Pwd);
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/monitor/update.htm", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        if (response == null) {
                            return;
                        }

                        try {
                            DaHuaResult result = YHResponse.getResult(
                                    DaHuaPlayActivity.this.context, response, DaHuaResult.class);
                            if (result.isSuccess()) {
                                info.setMonitorPassword(Pwd);
                                YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "修改成功");
                            } else {
                                result.toastShow(context, "操作失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 请求失败
                     */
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
     * 播放视频
     */
    private void loadMonitor() {
        // Runs on a worker thread. If a stored quality is set, it waits in 100 ms steps until the
        // device reports a version string, and for "smarteye" devices sends that quality when the
        // device reports a different one. It then clears the buffer, starts the device video and,
        // if that returns 0 or more, plays an avapi URL built from the monitor's password and uid.
        new Thread() {
            @Override
            public void run() {
                try {
                    int quality = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getQuality();
                    LogMgr.showLog("quality————————》" + quality);
                    if (quality >= 0) {
                        while (true) {
                            if (!TextUtils.isEmpty(MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorVertor())) {
                                break;
                            }

                            sleep(100);
                        }

                        if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorVertor().equalsIgnoreCase("smarteye")) {
                            int qualitis = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getMonitorQuality();
                            LogMgr.showLog("qualitis————————》" + qualitis);
                            if (quality >= 0 && quality != qualitis) {
                                MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setMonitorQuality(quality);
                            }
                        }
                    }

                    String url = "avapi://admin:" + MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getPassword() + "@" + MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getUid();
                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).cleanBuf();
                    result = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startMonitorVideo();
                    LogMgr.showLog("result0————————》" + result);

                    if (result >= 0) {
                        LogMgr.showLog("result1————————》" + result);
                        result = player.play(url, MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getAvIndex(), MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getSid());
                    }

                    LogMgr.showLog("result2————————》" + result);
                } catch (Exception e) {
                    // Any exception becomes -1, which startHandler treats as a reconnect case
                    // rather than a close.
                    result = -1;
                    LogMgr.showLog("error==>" + e.getMessage());
                } finally {
                    // The result is reused as the message code, so negative codes reach
                    // startHandler unchanged.
                    if (startHandler != null && !isFinish) {
                        startHandler.sendEmptyMessage(result);
                    }
                }
            }
        }.start();


    }

    public void getVideoImg() {
        // result starts at -2. Usable storage leads to getPhoto(0); otherwise retNG (0) shows the
        // storage toast. Only 1 opens the preview dialog; other values such as -100 from getPhoto
        // show nothing.
        result = -2;
        try {
            if (ContextUtil.IsCanUseSdCard()) {
                result = getPhoto(0);
            } else {
                result = retNG;
            }
            switch (result) {
                case -1:
                    LogMgr.showLog("拍照失败！");
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "抓拍失败！");
                    break;
                case 0:
                    LogMgr.showLog("SD卡不可用！");
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "SD卡不可用！");
                    break;
                case 1:

                    if (result == 1) {
                        showSnapImage();
                    }
                    break;
            }
        } finally {
            stopThread = true;
        }
    }

    /**
     * 拍照
     *
     * @param type 存储类型，3 时保存小尺寸图片
     * @return
     */
    public int getPhoto(int type) {
        // preview is set before the bitmap is taken, so it names the intended file even when
        // capture fails. Type 3 saves a 100 × 75 thumbnail, used by closeMonitor for the logo;
        // other types save 320 × 240. A NullPointerException or OutOfMemoryError while capturing
        // returns -100.
        View cv = getWindow().getDecorView();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = sdf.format(new Date());
        String photoName = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getName() + "_" + str + ".png";
        preview = ContextUtil.initSDCardDir(this, type, info.getMonitorCuid()) + photoName;
        Bitmap bitmap;

        try {
            bitmap = player.getSnapShot();
        } catch (NullPointerException e) {
            LogMgr.showLog("getPhotoError------>NullPointerException");
            return -100;
        } catch (OutOfMemoryError e) {// 超出内存抛出异常
            LogMgr.showLog("getPhotoError----->OutOfMemoryError");
            return -100;
        }

        if (type == 3) {
            return ContextUtil.getPhotoFormImg(this, bitmap, 100, 75, cv, photoName, type, info.getMonitorCuid());

        } else {
            return ContextUtil.getPhotoFormImg(this, bitmap, 320, 240, cv, photoName, type, info.getMonitorCuid());

        }
    }

    private void showSnapImage() {
        // Shows the saved snapshot with its path, with "/mnt/sdcard" removed from the title, plus
        // OK and delete buttons; the dialog ignores touches outside it so the user must choose.
        dialog = new Dialog(this, R.style.loadingdialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.homesecurity_snap_dialog, null);
        layout.setMinimumWidth(10000);
        TextView tv_popup_title = (TextView) layout.findViewById(R.id.tv_popup_title);
        ImageView iv_snap = (ImageView) layout.findViewById(R.id.iv_snap);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        TextView tv_del = (TextView) layout.findViewById(R.id.tv_del);
        tv_del.setVisibility(View.VISIBLE);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        ContextUtil.initSDCardDir(DaHuaPlayActivity.this, 0, info.getMonitorCuid());

        String str = preview.replaceAll(".png", "");

        int start = str.lastIndexOf("/") + 1;

        int start2 = str.indexOf("_", start) + 1; // 文件名里的 _，路径里也可能有

        String cameraName = str.substring(start, start2);

        String year = str.substring(start2, start2 + 4);

        String month = str.substring(start2 + 4, start2 + 6);

        String day = str.substring(start2 + 6, start2 + 8);

        String hour = str.substring(start2 + 8, start2 + 10);

        String minute = str.substring(start2 + 10, start2 + 12);

        String second = str.substring(start2 + 12, start2 + 14);

        String text = cameraName + year + "年" + month + "月" + day + "日\n" + hour + "时" + minute + "分"
                + second + "秒";

        tv_popup_title.setText("保存位置：" + preview.replace("/mnt/sdcard", ""));
        LogMgr.showLog("preview--------------------->" + preview);

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The preview is half the screen width, with height scaled to the video's aspect: a
        // 1080-pixel-wide screen and a 1280 × 720 video give 540 × (720 × 540 / 1280) = 540 × 303.
        int width = dm.widthPixels / 2;

        fb.display(iv_snap, preview, width, heightPixels * width / widthPixels);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        tv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the file only when ContextUtil.isExist reports it; either way the
                // dialog closes.
                if (ContextUtil.isExist(preview)) {
                    new File(preview).delete();
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "图片删除成功！");
                } else {
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "图片删除失败！");
                }
                dialog.dismiss();
            }
        });
    }

    private void showRadioNotice() {

        // Tells the user where mini-player recordings are saved, reusing the snapshot dialog
        // layout with no image; "/mnt" is removed from the displayed directory.
        dialog = new Dialog(this, R.style.loadingdialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.homesecurity_snap_dialog,
                null);
        layout.setMinimumWidth(10000);
        TextView tv_popup_title = (TextView) layout.findViewById(R.id.tv_popup_title);
        ImageView view = (ImageView) layout.findViewById(R.id.iv_snap);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();

        String message = "录像已保存至SD卡" + ContextUtil.initSDCardDir(this, 1, info.getMonitorCuid()).replace("/mnt", "") + "中，您可以在SD卡" + ContextUtil.initSDCardDir(this, 1, info.getMonitorCuid()).replace("/mnt", "") + "或是本客户端的记录查询中查看，谢谢！";

        tv_popup_title.setText(message);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 关闭监控
     */
    private void closeMonitor() {
        // Runs on a worker thread. When the player is visible and playing it takes a type 3
        // thumbnail into result, which closeThread later saves as the monitor's logo. It then
        // stops any audio or recording with the toasts turned off and posts code 9 to close the
        // page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            if (player.getVisibility() != View.GONE) {
                                result = getPhoto(3);
                            }
                        }
                    }
                } catch (Exception e) {
                    result = -100;// 内存不足报错
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "End exception :" + e.toString());
                } finally {
                    closeAllVoid(true);
                    myHandler.sendEmptyMessage(9);
                }
            }
        }).start();
    }

    /**
     * 监控模式
     */

    public void getMonitorMode() {

        // Polls the device mode once a second until it is non-negative, skipping the query while
        // speaking or listening so it does not compete with audio calls.
        new Thread() {
            public void run() {
                mode = -100;
                while (mode < 0) {

                    isMode = true;
                    if (isSpeak == false && isListen == false) {
                        mode = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getDeviceMode();
                        LogMgr.showLog("mode---------->" + mode);
                    }
                    isMode = false;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                isMode = false;
            }
        }.start();
    }

    public void setMonitorMode() {
        // Switches the device mode between 0 and 3; mode only changes when setDeviceMode returns
        // 0.
        new Thread() {
            int modes;

            public void run() {
                modes = 0;
                if (mode == 0)
                    modes = 3;
                LogMgr.showLog("modes------------------>" + modes);

                isMode = true;
                int ret = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setDeviceMode(modes);
                isMode = false;
                LogMgr.showLog("set mode_ret------->" + ret);
                if (ret == 0) {
                    mode = modes;
                }

                isMode = false;
            }
        }.start();
    }

    private void setMonitorPlayer() {
        // Shows the player over the placeholder. Landscape fills the screen; portrait uses the
        // full width and a height scaled to the video: 1080 wide with a 640 × 480 video gives 1080
        // × 480 / 640 = 810. Every caller shown reaches it only after getVideoPixels is set, so
        // widthPixels is non-zero.
        playerIV.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (isLandscape) {
            player.setVideoSize(dm.widthPixels, dm.heightPixels);
            playerBgIV.setVisibility(View.GONE);
        } else {
            player.setVideoSize(dm.widthPixels, (dm.widthPixels * heightPixels) / widthPixels);

            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, dm.heightPixels / 2);
            lp.gravity = Gravity.CENTER;
            playerBgIV.setLayoutParams(lp);
            playerBgIV.setVisibility(View.VISIBLE);

        }

    }

    public void closeAllVoid(boolean isDestroy) {
        // Only acts while the player is playing. At most one of speaking, listening or recording
        // is stopped, in that order of checks, then the video itself is stopped. A true isDestroy
        // suppresses the toasts, which closeMonitor needs because it calls this from a worker
        // thread.
        if (player.isPlaying()) {
            if (isSpeak) {

                try {
                    player.stopRecord();
                } catch (Exception e) {
                    LogMgr.showLog("Error_talk----->" + e.toString());
                }
                isSpeak = false;
                if (!isDestroy) {
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "停止语音！");
                }

            } else if (isListen) {

                try {
                    player.cancelAudio();
                } catch (Exception e) {
                    LogMgr.showLog("Error_radio----->" + e.toString());
                }
                isListen = false;
                if (!isDestroy) {
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "停止收音！");
                }
            } else if (isRecord) {
                LogMgr.showLog("停止录像了");
                try {
                    player.stopRecordVideo();
                } catch (Exception e) {
                    LogMgr.showLog("Error_video----->" + e.toString());
                }
                isRecord = false;
                if (!isDestroy) {
                    YHToastUtil.YIHOMEToast(DaHuaPlayActivity.this, "停止录像！");
                }
            }
            try {
                player.stopVideo();
            } catch (Exception e) {
                LogMgr.showLog("Error_play----->" + e.toString());
            }
        }
    }

    // 将设备的音频格式转换为录音参数
    private void checkAudioFormat() {
        // Rewrites audioFormat in place: three device codes map to 2, 0 and 3, while negative or
        // unlisted values become 1. It must run once after each read from the monitor, as the talk
        // button does.
        if (audioFormat >= 0) {
            if (audioFormat == 143) {
                audioFormat = 2;
            } else if (audioFormat == 140) {
                audioFormat = 0;
            } else if (audioFormat == 138) {
                audioFormat = 3;
            } else {
                audioFormat = 1;
            }
        } else {
            audioFormat = 1;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the three-minute idle countdown checked by the timer
        // task.
        closeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is released when info was never set. Play window: the stream and talk are
        // stopped, a muted music stream gets its saved volume back and the window is
        // uninitialised. Mini-player: audio and video are stopped, the monitor connection is ended
        // in the background, the player is released and the timer task is cancelled.
        if (info != null && info.getMonitorType() != null) {
            if ("DAHUA".equals(info.getMonitorType())) {
                if (isPlaying) {
                    stopRealPlay();
                }
                if (isTalk) {
                    stopTalk();
                }
                if (!isPlayAudio) {
                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, PlayAudio,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                mPlayWin.uninitPlayWindow();
            } else if ("TUTK".equals(info.getMonitorType())) {
                if (isListen) {
                    new Thread() {
                        @Override
                        public void run() {
                            player.cancelAudio();
                            player.stopRecord();
                        }
                    }.start();
                }
                closeAllVoid(false);
                closeThread();
                try {
                    if (player != null) {
                        LogMgr.showLog("has_release");
                        player.release();
                    }
                } catch (Exception e) {
                }

                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    private void closeThread() {
        // stopMonitor starts its own thread, so the logo may be saved before the device video has
        // stopped. The logo is only stored when the shared result equals 1.
        new Thread() {
            @Override
            public void run() {
                stopMonitor();

                if (result == 1) {
                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setLogo(preview);
                    MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).saveDBMonitor(db);
                }

            }
        }.start();
    }

    /**
     * 结束监控
     */
    private void stopMonitor() {
        new Thread() {
            @Override
            public void run() {
                // Bounds-checked so a failed start-up (position -1 or an empty list) does nothing
                // here.
                List<Monitor> list = MonitorManager.getInstance().getVideoList(info.getMonitorCuid());

                if (list != null && position >= 0 && list.size() > position) {
                    list.get(position).stopMonitorVideo();
                }
            }
        }.start();
    }

    protected void dismissLoading() {

    }

    public void stopRecord() {
        // Stops play-window recording and resets the record button; the return value of stopRecord
        // is not checked.
        mPlayWin.stopRecord();
        isRecord = false;
        toast("录制成功");
        realplay_video_btn.setBackgroundResource(R.drawable.homesecurity_play_video_selector);
    }

    public boolean openAudio() {
        // The SDK calls return 1 on success, the same convention the snapshot and record buttons
        // check.
        return mPlayWin.playAudio() == 1;
    }

    public boolean closeAudio() {
        return mPlayWin.stopAudio() == 1;
    }

    public void startTalk() {
        // Switches the button to the talking drawable, turns on stream audio once if a stream is
        // playing (remembered in isOpenSound), registers the listener and starts the talk with the
        // session token and cuid.
        realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel);
        if (mPlayWin != null) {
            mPlayWin.playAudio();
        }
        Log.i("yihome", "-----------------------isOpenSound = " + isOpenSound);
        if (!isOpenSound && isPlaying) {
            isOpenSound = true;
            boolean b = openAudio();
            Log.i("yihome", "-----------------------b = " + b);
        }

        LCOpenSDK_Talk.setListener(audioTalkerListener);
        LCOpenSDK_Talk.playTalk(Business.getInstance().getmToken(), info.getMonitorCuid());
        isTalk = true;
    }

    public void stopTalk() {
        // Stops the talk and closes stream audio only when startTalk opened it, so a user who
        // never had audio on is left unchanged.
        realplay_talk_btn.setBackgroundResource(R.drawable.homesecurity_play_talk_disabel1);
        LCOpenSDK_Talk.stopTalk();
        Log.i("yihome", "-----------------------isOpenSound = " + isOpenSound);
        if (isOpenSound) {
            isOpenSound = false;
            boolean b = closeAudio();
            Log.i("yihome", "-----------------------b = " + b);
        }
        isTalk = false;
    }

    @Override
    public void onClick(int whichButton) {
        // Answers from the mobile-data sheet: 2 comes from setOtherOper and plays, 3 comes from
        // onResume and resumes, -100 closes the page. The first two remember consent in isplay so
        // the sheet is not shown again.
        switch (whichButton) {
            case 2:
                isplay = true;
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
            default:
                break;
        }
    }
}
