/*
 * Shows an incoming intercom call from one fixed outdoor device, lets the user answer, reject,
 * hang up, toggle two-way voice and trigger a door-open request. Once the screen is resumed, a
 * background thread polls the cloud SDK for the device's call status every two seconds and posts
 * to a main-thread handler, which shows or hides buttons, or closes the screen when the call goes
 * idle. Answering sends an "answer" signal and, on success, starts live video on the surface, then
 * voice talk once video is running. Pausing releases both players and stops polling, remembering
 * whether a call was playing so that it can resume when the surface is recreated.
 */
package cn.com.dalverix.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 可视对讲
 */
public class VideoTalkActivity extends Activity {

    /**
     * Saved in surfaceCreated and handed to the live-view player in startPlay, so video can only
     * render once the surface exists.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Set true only when live video starts, and cleared by releasePlay or an idle status; the
     * answer and hang-up buttons branch on it.
     */
    private boolean isPlaying = false;

    /**
     * Two players for the same device and channel: the first renders live video, the second is
     * used only for voice talk.
     */
    private CloudVideoPlayer mRealPlayer;
    private CloudVideoPlayer mTalkPlayer;

    private ImageView mAnswerBtn;
    private ImageView mHangUpBtn;

    private String mDeviceSerial;
    private int mChannelNo;

    /**
     * Whether a call was playing when the screen paused or the surface went away; surfaceCreated
     * uses it to restart playback.
     */
    private boolean isOldPlaying = false;
    /**
     * When true, both players get the verify code from config before playing.
     */
    private boolean isEncry = false;

    /**
     * Static so the static polling thread can write it without an activity reference; the handler
     * reads it rather than the message code.
     */
    private static String mDeviceCallStatus;

    private TextView videpTips;
    private TextView videpPosition;

    private TimerTaskThread mTimerTaskThread;

    private LinearLayout videoBg;
    private TextView videoOpenDoor;

    /**
     * Reused request parameters for the door-open call; ConcurrentHashMap rejects null values, so
     * both config values must be non-null.
     */
    protected ConcurrentHashMap<String, String> mapParam;

    /**
     * True until the first "ring" status is handled, so the answer button is made visible only
     * once.
     */
    private boolean isDYC = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_talk);

        initViews();
        initListeners();
        initData();
    }

    protected void initViews() {
        videoBg = findViewById(R.id.video_bg);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.videotalk_id_surface_v);
        progressBar = (ProgressBar) findViewById(R.id.videotalk_id_pb);
        videoOpenDoor = findViewById(R.id.video_open_door);
        mAnswerBtn = findViewById(R.id.video_answer);
        mHangUpBtn = findViewById(R.id.video_hang_up);
        videpTips = findViewById(R.id.videp_tips);
        videpPosition = findViewById(R.id.videp_position);
        videpPosition.setText(ConfigCst.DEVICE_NAME);

        mDeviceSerial = ConfigCst.DEVICE_SERIAL;
        mChannelNo = ConfigCst.DEVICE_CHANNEL_NO;
        mapParam = new ConcurrentHashMap<>();

        // surfaceview状态监听
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Must be stored before startPlay runs, because startPlay attaches this holder to
                // the live-view player.
                mSurfaceHolder = surfaceHolder;

                if (isOldPlaying) {
                    startPlay(isEncry);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // OR keeps a true value set in onPause: onPause records true, releasePlay then
                // clears isPlaying, and true || false still gives true here.
                isOldPlaying = isOldPlaying || isPlaying;
            }
        });

    }

    protected void initListeners() {
        //一键开门
        videoOpenDoor.setOnClickListener(view -> {
            // Cleared first so parameters from an earlier tap never remain in the shared map.
            mapParam.clear();
            mapParam.put("deviceSerial", ConfigCst.DEVICE_SERIAL);
            mapParam.put("userId", ConfigCst.USER_ID);
            postOpen(mapParam);
        });

        findViewById(R.id.video_return).setOnClickListener(view -> {
            finish();
        });

        mAnswerBtn.setOnClickListener(view -> {
            // During a call this button toggles voice talk; isVoiceTalk flips only in the talk
            // listener callbacks, which also dismiss the loading dialog.
            if (isPlaying) {
                // 停止或开始语音对讲
                LoadDeal.loadShow(VideoTalkActivity.this);
                if (isVoiceTalk) {
                    mTalkPlayer.stopVoiceTalk();
                } else {
                    mTalkPlayer.startVoiceTalk();
                }
            } else if ("ring".equals(mDeviceCallStatus)) {
                videpTips.setText("连接中...");
                mAnswerBtn.setVisibility(View.GONE);
                // 接听
                answer();
            }
        });

        mHangUpBtn.setOnClickListener(view -> {
            // The same button hangs up an active call, or rejects one that is still ringing.
            if (isPlaying) {
                // 挂断
                hangUp();
            } else if ("ring".equals(mDeviceCallStatus)) {
                // 拒接
                reject();
            }
        });

    }

    /**
     * 安防 一键开门
     */
    public void postOpen(ConcurrentHashMap<String, String> mapParam) {
        // Runs asynchronously; the response is parsed into BaseInfo and any parse failure is only
        // printed, with no toast.
        YHHttpFrameExtend.okHttpPostAsyn(this, ConfigCst.VIDEO_URL, mapParam, new YHResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("intercom", "一键开门---" + response);
                try {
                    BaseInfo info = YHResponse.getResult(VideoTalkActivity.this, response, BaseInfo.class);
                    if (info.isSuccess()) {
                        YHToastUtil.YIHOMEToast(VideoTalkActivity.this, "开门成功");
                    } else {
                        YHToastUtil.YIHOMEToast(VideoTalkActivity.this, "开门失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void initData() {

    }

    /**
     * Built during activity construction, so it runs on that thread's looper, normally the main
     * thread, and may touch views.
     */
    private Handler mCallStatusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Switches on the latest polled status, not on msg.what; any status other than "ring"
            // or "idle" changes nothing.
            switch (mDeviceCallStatus) {
                case "ring": {
                    if (isDYC) {
                        isDYC = false;
                        // 来电响铃，只在第一次显示接听按钮
                        mAnswerBtn.setVisibility(View.VISIBLE);
                    }
                    // 显示挂断和开门按钮
                    mHangUpBtn.setVisibility(View.VISIBLE);
                    videoOpenDoor.setVisibility(View.VISIBLE);
                }
                break;
                case "idle": {
                    isPlaying = false;
                    toast("对方已挂断");
                    // The first poll that reports idle closes the screen 600 ms later, including
                    // when no call was ever ringing.
                    new Handler().postDelayed(() -> finish(), 600);
                    // 对方挂断，隐藏所有操作按钮
                    mAnswerBtn.setVisibility(View.GONE);
                    mHangUpBtn.setVisibility(View.GONE);
                    videoOpenDoor.setVisibility(View.GONE);

                }
                break;
            }
            return false;
        }
    });


    /**
     * Polling loop: queries status, posts a message, sleeps two seconds, and repeats until isAlive
     * is cleared.
     */
    private static class TimerTaskThread extends Thread {
        private Handler mHandler;
        /**
         * Cleared by stopTimerTask; the loop only notices after its current sleep, and each send
         * checks it again.
         */
        public boolean isAlive;

        public TimerTaskThread(Handler handler) {
            isAlive = true;
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            while (isAlive) {
                try {
                    CloudOpenSDK sdk = CloudOpenSDK.getInstance();
                    mDeviceCallStatus = sdk.getVideoIntercomCallStatus(ConfigCst.DEVICE_SERIAL);
                    Log.d("intercom", "设备的状态： " + mDeviceCallStatus);
                    if ("idle".equals(mDeviceCallStatus)) {
                        if (isAlive) {
                            // Code 1 for idle and 0 otherwise, though the handler reads
                            // mDeviceCallStatus itself.
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        if (isAlive) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    // A failed query is only printed; the loop keeps polling with the previous
                    // status.
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startTimerTask() {
        // A new thread is created on each resume because releasePlay in onPause ends the previous
        // one.
        mTimerTaskThread = new TimerTaskThread(mCallStatusHandler);
        mTimerTaskThread.start();
    }

    private void stopTimerTask() {
        if (mTimerTaskThread != null) {
            mTimerTaskThread.isAlive = false;
            mTimerTaskThread = null;
        }
    }

    private void answer() {
        LoadDeal.loadShow(this);
        // Fixed call descriptor, identical in hangUp and reject; only the signal string sent with
        // it differs.
        TalkCallInfo talkCallInfo = new TalkCallInfo();
        talkCallInfo.setDeviceSerial(mDeviceSerial);
        talkCallInfo.setRoomNum("102");
        talkCallInfo.setPeriodNumber("1");
        talkCallInfo.setBuildingNumber("1");
        talkCallInfo.setUnitNumber("1");
        talkCallInfo.setFloorNumber("1");
        talkCallInfo.setDevIndex("1");
        talkCallInfo.setUnitType("outdoor");// outdoor 室外机
        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(talkCallInfo, "answer", new OnCommonCallBack() {

            @Override
            public void onSuccess() {
                LoadDeal.loadCancel();
                videpTips.setText("正在通话中");
                // Video starts only after the device accepts the answer; voice talk then follows
                // from onRealPlaySuccess.
                startPlay(isEncry);
                toast("接听成功");
            }

            @Override
            public void onFailed(Exception e) {
                LoadDeal.loadCancel();
                toast("接听失败：" + e.getMessage());
                videpTips.setText("接听失败");
                // Restores the button hidden by the answer tap, since isDYC stops the ring handler
                // from showing it again.
                mAnswerBtn.setVisibility(View.VISIBLE);
            }

        });
    }

    private void hangUp() {
        LoadDeal.loadShow(this);
        // 构造TalkCallInfo
        TalkCallInfo cTalkCallInfo = new TalkCallInfo();
        cTalkCallInfo.setDeviceSerial(mDeviceSerial);
        cTalkCallInfo.setRoomNum("102");
        cTalkCallInfo.setPeriodNumber("1");
        cTalkCallInfo.setBuildingNumber("1");
        cTalkCallInfo.setUnitNumber("1");
        cTalkCallInfo.setFloorNumber("1");
        cTalkCallInfo.setDevIndex("1");
        cTalkCallInfo.setUnitType("outdoor");

        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(cTalkCallInfo, "hangUp", new OnCommonCallBack() {

            @Override
            public void onSuccess() {
                LoadDeal.loadCancel();
                toast("挂断成功");
                // releasePlay stops polling and both players before finishing; the later onPause
                // and onDestroy calls find null players and only stop the already cleared timer
                // again.
                releasePlay();
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                LoadDeal.loadCancel();
                toast("挂断失败：" + e.getMessage());
            }

        });
    }

    private void reject() {
        LoadDeal.loadShow(this);
        // 构造TalkCallInfo
        TalkCallInfo cTalkCallInfo = new TalkCallInfo();
        cTalkCallInfo.setDeviceSerial(mDeviceSerial);
        cTalkCallInfo.setRoomNum("102");
        cTalkCallInfo.setPeriodNumber("1");
        cTalkCallInfo.setBuildingNumber("1");
        cTalkCallInfo.setUnitNumber("1");
        cTalkCallInfo.setFloorNumber("1");
        cTalkCallInfo.setDevIndex("1");
        cTalkCallInfo.setUnitType("outdoor");

        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(cTalkCallInfo, "reject", new OnCommonCallBack() {

            @Override
            public void onSuccess() {
                LoadDeal.loadCancel();
                toast("拒接成功");
                // Cleared here as well because no player may exist yet when a ringing call is
                // rejected, so releasePlay would skip the branch that clears it.
                isPlaying = false;
                releasePlay();
                finish();

            }

            @Override
            public void onFailed(Exception e) {
                LoadDeal.loadCancel();
                toast("拒接失败：" + e.getMessage());
            }

        });
    }

    // 开始播放实时预览和对讲
    private void startPlay(boolean isEncry) {
        // 初始化实时预览播放控件
        mRealPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        // 初始化语音对讲播放控件
        mTalkPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        // Uses whatever holder surfaceCreated last saved.
        mRealPlayer.setSurfaceHolder(mSurfaceHolder);// 设置预览画面
        mRealPlayer.setOnRealPlayListener(mOnRealPlayListener);// 设置推流状态监听
        // 设置语音对讲状态监听
        mTalkPlayer.setOnVoicTalkListener(mOnVoiceTalkListener);
        if (isEncry){
            mRealPlayer.setPlayVerifyCode(ConfigCst.VERIFY_CODE);
            mTalkPlayer.setPlayVerifyCode(ConfigCst.VERIFY_CODE);
        }
        // Both players start muted; the live-view player then starts streaming and reports back
        // through mOnRealPlayListener.
        mRealPlayer.closeSound();
        mTalkPlayer.closeSound();
        mRealPlayer.startRealPlay();
        // Hidden again by either onRealPlaySuccess or onRealPlayFailed.
        progressBar.setVisibility(View.VISIBLE);
    }

    private boolean isVoiceTalk = false;

    private CloudVideoPlayer.OnVoiceTalkListener mOnVoiceTalkListener = new CloudVideoPlayer.OnVoiceTalkListener() {

        @Override
        public void onStartVoiceTalkSuccess() {
            // Both success callbacks set the flag that decides the next tap's action, while a
            // failure leaves it unchanged and only dismisses the loading dialog.
            isVoiceTalk = true;
            LoadDeal.loadCancel();
        }

        @Override
        public void onStopVoiceTalkSuccess() {
            isVoiceTalk = false;
            LoadDeal.loadCancel();
        }

        @Override
        public void onVoiceTalkFail(int errorCode, String moduleCode, String description, String stackInfo) {
            LoadDeal.loadCancel();
        }
    };

    private CloudVideoPlayer.OnRealPlayListener mOnRealPlayListener = new CloudVideoPlayer.OnRealPlayListener() {

        @Override
        public void onStopRealPlaySuccess() {
        }

        @Override
        public void onRealPlaySuccess() {
            // Only this callback sets isPlaying, so answer and hang-up taps switch to their
            // in-call behaviour once video is actually showing.
            isPlaying = true;
            progressBar.setVisibility(View.GONE);
            // Voice talk starts automatically with the video, so the first in-call tap of the
            // answer button stops it.
            mTalkPlayer.startVoiceTalk();
        }

        @Override
        public void onRealPlayFailed(int errorCode, String moduleCode, String description, String stackInfo) {
            toast(String.format("errorCode：%d, %s", errorCode, description));
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void toast(String str) {
        Toast.makeText(VideoTalkActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Polling starts on every resume, not in onCreate.
        startTimerTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded before releasePlay clears isPlaying, so a call that was playing can restart
        // when the surface is recreated.
        isOldPlaying = isPlaying;
        releasePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlay();
    }

    private ProgressBar progressBar;

    private void releasePlay() {
        // Polling stops first so no new status messages are posted while the players are torn
        // down.
        stopTimerTask();
        if (mRealPlayer != null) {
            mRealPlayer.stopRealPlay();
            // Only cleared when a live-view player exists.
            isPlaying = false;
            mRealPlayer.release();
            mRealPlayer = null;
        }
        if (mTalkPlayer != null) {
            mTalkPlayer.stopVoiceTalk();
            mTalkPlayer.release();
            mTalkPlayer = null;
        }

        if (mCallStatusHandler != null) {
            // Drops status messages already queued but not yet handled, so none arrives after
            // release.
            mCallStatusHandler.removeCallbacksAndMessages(null);
        }
    }

}
