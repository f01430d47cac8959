/*
 * Plays a live RTSP camera stream full-screen in landscape for the camera id passed as the
 * "monitorCid" extra, and lets the user take snapshots, record, talk back, switch stream quality
 * and steer the camera. onCreate wires the views, registers MyBaseWindowListener on the play
 * window and starts playback. The listener's onPlayBegan sets isPlaying, which gates snapshot,
 * recording, talk and pan/tilt commands. Failures reported by either listener are posted to
 * mHander so UI changes and stopRealPlay run on the main thread. stopRealPlay ends any recording
 * and talk before stopping the stream, and onPause and onResume stop and restart playback.
 */
package cn.com.fenlanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalverix.control.R;
import cn.com.meldario.DaHuaAlarmListActivity;
import cn.com.meldario.DaHuaSnapActivity;
import cn.com.meldario.DaHuaVideosActivity;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.ProgressDialog;
import com.lorreno.demo.business.entity.ChannelPTZInfo;
import com.lorreno.demo.business.util.MediaPlayHelper;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Talk;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class DaHuaPlayActivity extends Activity implements View.OnClickListener {

    private Context context;
    /**
     * Must be initialised by initPlayWindow in initView before any play, record or snapshot call;
     * onDestroy releases it.
     */
    private LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();// 播放窗口
    protected ProgressDialog mProgressDialog;       //loading
    private String monitorCid;
    private Dialog mDialog;
    private TextView play_definition;
    private ImageView play_videotape;
    private ImageView  play_voice;
    /**
     * True while a quality switch is allowed; realPlayHd clears it and its timer sets it back
     * after the cooldown.
     */
    private boolean hdbool = true;
    /**
     * Seconds left in the quality-switch cooldown, shown in the "please wait" toast.
     */
    private int recLen;
    private Timer timer;
    private boolean isvideo = false;//是否录像
    private boolean isTalk = false;//是否开启语音
    /**
     * A zero return code from play-window calls, and a zero msg.what from the PTZ handler, are
     * treated as success.
     */
    private final int RET_OK = 0;
    private TextView play_pressed;
    /**
     * Value 99 in a callback's source or resultCode is handled as a failure by both listeners.
     */
    protected static final int RESULT_SOURCE_OPENAPI = 99;
    /**
     * Handles talk results by posting toasts, and stopTalk on failure, to mHander so they run on
     * the main thread.
     */
    public class AudioTalkerListener extends LCOpenSDK_TalkerListener {// 语音对讲回调
        @Override
        public void onTalkResult(String strVideoId, int resultCode) {
            // The string argument, not resultCode, is compared with the string forms of codes 0, 1
            // and 3 or with "-1000"; for example a strVideoId of "3" stops the talk, and
            // resultCode 99 stops it whatever the string.
            if (resultCode == RESULT_SOURCE_OPENAPI || strVideoId.equals(PlayerResultCode.AUDIO_TALK_ERROR) || strVideoId.equals(String.valueOf(PlayerResultCode.STATE_PACKET_FRAME_ERROR)) || strVideoId.equals(String.valueOf(PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR)) || strVideoId.equals(String.valueOf(PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL))
            ) {
                if (mHander != null)
                    mHander.post(() -> {
                        Toast.makeText(context, "开启对讲失败", Toast.LENGTH_SHORT).show();
                        stopTalk();
                    });
            } else if (strVideoId.equals(String.valueOf(PlayerResultCode.STATE_RTSP_PLAY_READY))) {
                if (mHander != null)
                    mHander.post(() -> {
                        Toast.makeText(context, "开启对讲成功", Toast.LENGTH_SHORT).show();
                    });
            }
        }
    }
    /**
     * Codes compared as strings in the talk listener and against the source argument in the window
     * listener.
     */
    protected class PlayerResultCode {
        static final int STATE_PACKET_FRAME_ERROR = 0;
        static final int STATE_RTSP_TEARDOWN_ERROR = 1;
        static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;
        static final int STATE_RTSP_DESCRIBE_READY = 2;
        static final int STATE_RTSP_PLAY_READY = 4;
        static final int STATE_RTSP_FILE_PLAY_OVER = 5;
        static final String AUDIO_TALK_ERROR = "-1000";
    }
    protected static final int MediaMain = 0;
    protected static final int MediaAssist = 1;

    // 主线程Handler
    protected Handler mHander = new Handler();

    private AudioTalkerListener audioTalkerListener = new AudioTalkerListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation 0 is landscape.
        setRequestedOrientation(0);
        // 被带到前台启动时直接关闭
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // finish() only schedules closing, so the setup below still runs.
            DaHuaPlayActivity.this.finish();
        }
        setContentView(R.layout.activity_play);

        // initView must come first because it initialises mPlayWin; the listener is then
        // registered before setOtherOper starts playback, so onPlayBegan is caught.
        initView();

        setViewOper();

        setOtherOper();
    }

    private void initView() {
        // May be null if the extra is missing; it is used as the camera id for playback, talk, PTZ
        // and file paths.
        monitorCid = getIntent().getStringExtra("monitorCid");
        play_definition = findViewById(R.id.play_definition);
        play_videotape = findViewById(R.id.play_videotape);
        play_voice = findViewById(R.id.play_voice);
        play_pressed = findViewById(R.id.play_pressed);
        // Here the loading indicator is a view from the layout, started by showLoading and stopped
        // by onPlayBegan or stopRealPlay.
        mProgressDialog = findViewById(R.id.play_window_load);
        // 初始化播放窗口
        FrameLayout windows = findViewById(R.id.play_window_content);
        mPlayWin.initPlayWindow(this, windows, 0);
        findViewById(R.id.play_up).setOnClickListener(this);
        findViewById(R.id.play_down).setOnClickListener(this);
        findViewById(R.id.play_left).setOnClickListener(this);
        findViewById(R.id.play_right).setOnClickListener(this);
        findViewById(R.id.play_more).setOnClickListener(this);
        findViewById(R.id.play_photograph).setOnClickListener(this);
        play_definition.setOnClickListener(this);
        play_videotape.setOnClickListener(this);
        play_pressed.setOnClickListener(this);
        play_voice.setOnClickListener(this);
        // Closing only finishes the activity; onPause then stops playback and onDestroy releases
        // the window.
        findViewById(R.id.play_close).setOnClickListener(view -> DaHuaPlayActivity.this.finish());
    }

    private void setViewOper() {
        MyBaseWindowListener mWinListener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(mWinListener);
        // Enables the long-press, zoom and slip callbacks handled by MyBaseWindowListener.
        mPlayWin.openTouchListener();  //启动Touch监听事件，响应窗口touch事件
    }

    private void setOtherOper() {
        startRealPlay();
    }


    @Override
    public void onClick(View v) {
        // Handles both main-screen buttons and the three buttons of the "more" dialog; the dialog
        // cases dismiss mDialog, which exists because those buttons are only wired in
        // dialogPlayMore.
        int id = v.getId();
        if (id == R.id.play_up) {
            // Taps send short moves; long presses on the window send long ones.
            sendCloudOrder(Cloud.up, false);
        } else if (id == R.id.play_down) {
            sendCloudOrder(Cloud.down, false);
        } else if (id == R.id.play_left) {
            sendCloudOrder(Cloud.left, false);
        } else if (id == R.id.play_right) {
            sendCloudOrder(Cloud.right, false);
        } else if (id == R.id.play_more) {
            dialogPlayMore();
        } else if (id == R.id.play_photograph) {
            // Snapshot, recording and talk require isPlaying, which is set only after the stream
            // reports it began.
            if (!isPlaying) {
                YIHOMEToast("视频未开启");
            } else {
                // Argument 1 selects toasts for both success and failure.
                snap(1);
            }
        } else if (id == R.id.play_videotape) {
            if (!isPlaying) {
                YIHOMEToast("视频未开启");
            } else {
                videotape();
            }
        } else if (id == R.id.play_voice) {
            if (!isPlaying) {
                YIHOMEToast("视频未开启");
                return;
            }
            if (!isTalk) {
                startTalk();
            } else {
                stopTalk();
            }
        } else if (id == R.id.play_alarm_record) {
            mDialog.dismiss();
            Intent intent = new Intent(DaHuaPlayActivity.this, DaHuaAlarmListActivity.class);
            intent.putExtra("monitorCid", monitorCid);
            startActivity(intent);
        } else if (id == R.id.play_video_recording) {
            mDialog.dismiss();
            Intent intent = new Intent(DaHuaPlayActivity.this, DaHuaVideosActivity.class);
            intent.putExtra("monitorCid", monitorCid);
            startActivity(intent);
        } else if (id == R.id.play_snapshot_record) {
            mDialog.dismiss();
            Intent intent = new Intent(DaHuaPlayActivity.this, DaHuaSnapActivity.class);
            intent.putExtra("monitorCid", monitorCid);
            startActivity(intent);
        } else if (id == R.id.play_definition) {
            realPlayHd();
        } else if (id == R.id.play_pressed) {
            // This is the retry button that showErrorTip reveals after a playback failure.
            startRealPlay();
        }
    }
    /**
     * Toggles recording; isvideo and the icon change only when the SDK returns RET_OK, so a failed
     * start or stop leaves the state as it was. stopRealPlay calls this to end a running
     * recording.
     */
    private void videotape() {
        if (!isvideo) {
            // getCaptureAndVideoPath adds the external files directory and a
            // "video/<monitorCid>/<timestamp>.mp4" tail, so the camera id appears twice in the
            // full path.
            String mPath =  getResources().getString(R.string.app_name1) + "/" + monitorCid;
            String filePath = getCaptureAndVideoPath(mPath, "video");
            int code = mPlayWin.startRecord(filePath, 1, Integer.MAX_VALUE);
            if (code == RET_OK) {
                isvideo = true;
                play_videotape.setBackgroundResource(R.mipmap.play_videotape_start);
                YIHOMEToast("开始录像成功");
            } else {
                YIHOMEToast("开始录像失败");
            }
        } else {
            int code2 = mPlayWin.stopRecord();
            if (code2 == RET_OK) {
                isvideo = false;
                play_videotape.setBackgroundResource(R.mipmap.play_videotape);
                YIHOMEToast("结束录像成功");
            } else {
                YIHOMEToast("结束录像失败");
            }
        }

    }
    /**
     * Sets the talk icon and isTalk before the result is known; a failure callback calls stopTalk
     * to undo this.
     */
    public void startTalk() {
        play_voice.setImageResource(R.mipmap.play_voice_true);
        if (mPlayWin != null) {
            boolean isAudio = openAudio();
            Log.d("gzf", "isAudio---" + isAudio);
        }

        // Recorded only when the stream is playing, so stopTalk closes play audio only in that
        // case.
        if (!isOpenSound) {
            if (isPlaying) {
                isOpenSound = true;
            }
        }
        LCOpenSDK_Talk.setListener(audioTalkerListener);// 回调监听
        // The same Business token is used for playback and talk.
        String RTSPDevice = Business.getInstance().getToken();//你的token
        LCOpenSDK_Talk.playTalk(RTSPDevice, monitorCid);
        isTalk = true;
    }

    /**
     * Reverses startTalk: play audio is closed only if isOpenSound was set, then the talk is
     * stopped and its listener cleared.
     */
    public void stopTalk() {
        play_voice.setImageResource(R.mipmap.play_voice);
        if (isOpenSound) {
            isOpenSound = false;
            boolean isAudio = closeAudio();
            Log.d("gzf", "isAudio---" + isAudio);
        }
        isTalk = false;
        LCOpenSDK_Talk.stopTalk();
        LCOpenSDK_Talk.setListener(null);
    }
    /**
     * A zero result from the play window counts as success.
     */
    private boolean openAudio() {
        int res = mPlayWin.playAudio();
        return res == 0;
    }

    public boolean closeAudio() {
        int res = mPlayWin.stopAudio();
        return res == 0;
    }

    private boolean isPlaying = false;
    private boolean isOpenSound = false;
    private boolean isRecord = false;
    private boolean isPTZOpen = true;

    /**
     * Passed through to playRtspReal unchanged.
     */
    private boolean isOneLive = true;        //设备是否为单http
    /**
     * Starts on MediaAssist (1); realPlayHd toggles between this and MediaMain (0).
     */
    protected int bateMode = MediaAssist;

    /**
     * 开始 播放
     */
    public void startRealPlay() {
        // Restarting first stops the current stream, which also ends recording and talk.
        if (isPlaying) {
            stopRealPlay();
        }

        // Hides the retry button and starts the loading indicator until onPlayBegan or a failure.
        showLoading();

        String RTSPDevice = Business.getInstance().getToken();//你的token
        mPlayWin.playRtspReal(RTSPDevice, monitorCid, monitorCid, 0, bateMode, isOneLive);

    }
    /**
     * cap 1 gives toasts for success and failure; cap 0 only logs the path on success and stays
     * silent on failure.
     */
    private void snap(int cap) {
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isMounted) {
            YIHOMEToast("未安装SD卡！");
            return;
        }
        String mPath =  getResources().getString(R.string.app_name1) + "/" + monitorCid;
        String filePath = getCaptureAndVideoPath(mPath, "image");
        // Null when the app's external files directory is unavailable.
        if (filePath != null) {
            int code = mPlayWin.snapShot(filePath);
            if (code == RET_OK) {
                if (cap == 0) {
                    Log.d("gzf", "FilePath---" + filePath);
                } else {
                    YIHOMEToast("抓拍成功");
                }
            } else {
                if (cap == 1) {
                    YIHOMEToast("抓拍失败");
                }
            }
        } else {
            YIHOMEToast("获取储存地址失败");
        }
    }

    /**
     * Builds "<external files dir>/<name>/image|video/<monitorCid>/<yyyyMMddHHmmss>.jpg|.mp4" and
     * prepares it with MediaPlayHelper; any dir other than "image" gives the video form. Two
     * captures within the same second get the same path.
     */
    public String getCaptureAndVideoPath(String name, String dir) {
        // 格式化时间戳
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String filePath = null;
        String path = "";
        File sd = getExternalFilesDir(null);
        if (sd != null) {
            path = sd.getPath();
            if ("image".equals(dir)) {
                filePath = path + "/" + name + "/" + "image" + "/" + monitorCid + "/"
                        + timeStamp + ".jpg";
            } else {
                filePath = path + "/" + name + "/" + "video" + "/" + monitorCid + "/"
                        + timeStamp + ".mp4";
            }
            Log.d("gzf", "path---" + filePath);
            // 创建文件
            MediaPlayHelper.createFilePath(null, filePath);
            return filePath;
        }

        return null;
    }
    /**
     * Toggles stream quality and restarts playback with the new mode, then blocks further switches
     * for about five seconds. Example: a tap sets recLen to 5, the timer ticks at 1 s through 5 s,
     * and at the fifth tick recLen reaches 0 and hdbool is restored; a tap at 2.5 s shows a wait
     * of 3 seconds.
     */
    private void realPlayHd() {
        if (hdbool) {
            hdbool = false;
            // Main switches to assist and is labelled standard definition; assist switches to main
            // and is labelled high definition.
            if (bateMode == MediaMain) {
                bateMode = MediaAssist;
                startRealPlay();
                play_definition.setText("标清");
            } else if (bateMode == MediaAssist) {
                bateMode = MediaMain;
                startRealPlay();
                play_definition.setText("高清");
            }
            recLen = 5;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Runs on the UI thread so recLen and hdbool change on the same thread that
                    // realPlayHd reads them from.
                    runOnUiThread(() -> {
                        recLen--;

                        if (recLen <= 0) {
                            timer.cancel();
                            timer.purge();
                            hdbool = true;
                        }
                    });
                }
            }, 1000, 1000);

        } else {
            YIHOMEToast("正在切换，请等待" + recLen + "秒");
        }
    }
    private void YIHOMEToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();//显示提示信息
    }
    /**
     * Builds the "more" dialog once and reuses it; the layout is set after show() so it replaces
     * the content the AlertDialog installs when first shown.
     */
    private void dialogPlayMore() {
        if (mDialog == null) {
            AlertDialog.Builder bulider = new AlertDialog.Builder(context, R.style.dialog_01);
            mDialog = bulider.create();
            mDialog.show();
            Window window = mDialog.getWindow();
            Objects.requireNonNull(window).setContentView(R.layout.dialog_play);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // The dialog's buttons route to this activity's onClick, which dismisses the dialog
            // before opening the target screen.
            window.findViewById(R.id.play_alarm_record).setOnClickListener(this);
            window.findViewById(R.id.play_video_recording).setOnClickListener(this);
            window.findViewById(R.id.play_snapshot_record).setOnClickListener(this);
        } else {
            mDialog.show();
        }

    }

    //收起软键盘
    private void hintKbTwo() {
        // Hides the soft keyboard only when the input method is active and the focused view has a
        // window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Commands for pan, tilt and zoom; direction2Cloud produces the diagonal values from touch
     * directions.
     */
    private enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop;
    }

    public void sendCloudOrder(Cloud cloud, boolean longClick) {
        // Commands are dropped until the stream has begun.
        if (!isPlaying) {
            return;
        }
        ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction direction = null;
        switch (cloud) {
            case up:
                direction = ChannelPTZInfo.Direction.Up;
                break;
            case down:
                direction = ChannelPTZInfo.Direction.Down;
                break;
            case left:
                direction = ChannelPTZInfo.Direction.Left;
                break;
            case right:
                direction = ChannelPTZInfo.Direction.Right;
                break;
            case zoomin:
                direction = ChannelPTZInfo.Direction.ZoomIn;
                break;
            case zoomout:
                direction = ChannelPTZInfo.Direction.ZoomOut;
                break;
            case stop:
                // Stop keeps a null direction.
                operation = ChannelPTZInfo.Operation.Stop;
                break;
            default:
                break;
        }

        ChannelPTZInfo param = new ChannelPTZInfo(operation, direction);
        // Long presses get the long duration; the stop sent at long-press end uses the short one.
        param.setDuration(ChannelPTZInfo.Duration.Short);
        if (longClick) {
            param.setDuration(ChannelPTZInfo.Duration.Long);
        }
        // The handler only logs the result; msg.obj is cast to Business.RetObject and msg.what
        // equal to RET_OK marks success.
        Handler mcontrollerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                final Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == RET_OK) {
                    Log.d("gzf", "retObject.mMsg---" + retObject.mMsg);
                } else {
                    Log.d("gzf", "retObject.mMsg---222" + retObject.mMsg);
                }
            }

        };

        Business.getInstance().AsynControlPtz(monitorCid, param, mcontrollerHandler);

    }
    /**
     * Receives play-window events: play results, play start, raw stream data and touch gestures
     * that drive PTZ commands.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        // 播放回调
        @Override
        public void onPlayerResult(int playId, String resultCode, int source) {
            Log.d("gzf", "index = " + playId + " code = " + resultCode + " type = " + source);
            // Source 99 is handled as a failure whatever the result code.
            if (source == RESULT_SOURCE_OPENAPI) {
                if (mHander != null)
                    mHander.post(() -> {
                        // 播放失败，显示错误提示并停止播放
                        showErrorTip();
                        stopRealPlay();
                    });

                return;
            }
            if (source == PlayerResultCode.STATE_RTSP_FILE_PLAY_OVER) {
                // For source 5, "1000" and "0" are ignored and any other code is a failure.
                if (!resultCode.equals("1000") && !resultCode.equals("0")) {
                    if (mHander != null) {
                        mHander.post(() -> {
                            // 播放失败，显示错误提示并停止播放
                            showErrorTip();
                            stopRealPlay();
                        });
                    }
                }
            } else if (source == PlayerResultCode.STATE_PACKET_FRAME_ERROR) {
                // For source 0 only codes "0", "1", "3" and "7" are failures; others are ignored.
                if (resultCode.equals("0") || resultCode.equals("1")
                        || resultCode.equals("3") || resultCode.equals("7")
                ) {
                    if (mHander != null) {
                        mHander.post(() -> {
                            // 播放失败，显示错误提示并停止播放
                            showErrorTip();
                            stopRealPlay();
                        });
                    }
                }
            }
        }

        @Override
        public void onPlayBegan(int playId) {
            // Stops the loading indicator and unlocks the controls that check isPlaying.
            mProgressDialog.setStop();
            isPlaying = true;
        }

        @Override
        public void onStreamCallback(int playId, byte[] buffer, int length) { // 视频流回调
            // Appends each chunk to streamCallback.ts in the external files directory, opening and
            // closing the file per callback; append mode lets the file keep growing across
            // sessions.
            try {
                File sd = getExternalFilesDir(null);
                if (sd != null) {
                    String path = sd.getPath();
                    String filePath = path + "/streamCallback.ts";
                    FileOutputStream oos = null;
                    oos = new FileOutputStream(filePath, true);
                    oos.write(buffer);
                    oos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWindowLongPressBegin(int playId, Direction touchOri, float x, float y) { // 窗口长按事件
            // A long press sends a long-duration move in the touched direction;
            // onWindowLongPressEnd then sends stop.
            sendCloudOrder(direction2Cloud(touchOri), true);
        }

        @Override
        public void onWindowLongPressEnd(int playId) { // 窗口长按结束
            sendCloudOrder(Cloud.stop, false);
        }

        /**
         * Returns null for any direction not listed.
         */
        private Cloud direction2Cloud(Direction dir) {
            Cloud c = null;
            switch (dir) {
                case Up:
                    c = Cloud.up;
                    break;
                case Down:
                    c = Cloud.down;
                    break;
                case Left:
                    c = Cloud.left;
                    break;
                case Right:
                    c = Cloud.right;
                    break;
                case Left_up:
                    c = Cloud.leftUp;
                    break;
                case Left_down:
                    c = Cloud.leftDown;
                    break;
                case Right_up:
                    c = Cloud.rightUp;
                    break;
                case Right_down:
                    c = Cloud.RightDown;
                    break;
                default:
                    break;
            }
            return c;
        }

        @Override
        public void onZooming(int index, float values) {
            // isPTZOpen is initialised true, so pinch gestures are not scaled locally and
            // onZoomEnd sends a camera zoom instead.
            if (!isPTZOpen) {
                mPlayWin.doScale(values);
            }
        }

        @Override
        public void onZoomEnd(int index, final ZoomType zoomType) {
            if (!isPTZOpen) {
                return;
            }
            // ZOOM_IN maps to zoomin; any other zoom type maps to zoomout.
            sendCloudOrder(zoomType == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout, false);
        }

        @Override
        public void onSlipping(int index, Direction direction, float x, float y, float deltaX, float deltaY) {// 实现随窗口放大缩小而移动
            if (!isPTZOpen) {
                mPlayWin.getScale();
            }
        }

        @Override
        public void onSlipEnd(int index, Direction direction, float finalDeltaX, float finalDeltaY) {
            if (!isPTZOpen) {
                mPlayWin.getScale();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // 从暂停恢复时延时重新开始播放
        if (isPause) {
            isPause = false;
            // Playback restarts 600 ms after resuming.
            new Handler().postDelayed(() -> startRealPlay(), 600);
        }
    }

    private boolean isPause = false;

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;
        // Stopping on pause also ends any recording and talk.
        stopRealPlay();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayWin != null) {
            // Releases the play window, and cancelling the timer stops a pending cooldown task
            // from running after destroy.
            mPlayWin.uninitPlayWindow();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 显示正在加载状态
     */
    protected void showLoading() {
        play_pressed.setVisibility(View.GONE);
        mProgressDialog.setStart("努力加载中");
    }
    /**
     * 显示错误提示
     */
    protected void showErrorTip() {

        // Reveals the retry button, which calls startRealPlay.
        play_pressed.setVisibility(View.VISIBLE);
    }

    /**
     * 停止播放
     */
    protected void stopRealPlay() {
        // Order matters: recording and talk are ended while the stream is still open, then the
        // stream is stopped and isPlaying cleared; exceptions are printed and leave isPlaying
        // unchanged.
        try {
            mProgressDialog.setStop();
            if (mPlayWin != null) {
                if (isvideo) {
                    videotape();
                }
                if (isTalk) {
                    stopTalk();
                }
                // 停止rtsp播放
                mPlayWin.stopRtspReal();

                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
