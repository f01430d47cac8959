/*
 * Plays back one recorded clip for the device ID passed in the launching intent, in a fullscreen,
 * landscape window that keeps the screen on. The record is looked up through Business using that
 * ID. A missing ID or record shows a toast and closes the screen. The first press of the play
 * button starts playback, and later presses toggle pause and resume. Player callbacks arrive on
 * MyBaseWindowListener: error results are posted to mHander to show a retry tip and stop the
 * stream, while start and finish events go to iHandler as messages 1 and 2.
 */
package cn.com.meldario;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalverix.control.R;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.ProgressDialog;
import com.lorreno.demo.business.entity.RecordInfo;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

public class DaHuaAlarmPlayActivity extends BaseActivity {
    //大华告警的实时流
    private String deviceSerial;
    private LinearLayout llBack;
    private RecordInfo recordInfo;
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    //用于标识播放器的播放状态 是否可以播放
    protected boolean isPlaying = true;
    //声音的播放状态  isTalk声音的状态 是否能说话
    protected boolean isPlayAudio = true, isTalk = false;
    //当前系统的音量控制
    private int playAudio = 0;
    /**
     * True means the next button press starts a new playback instead of toggling pause. The click
     * handler clears it, and showErrorTip and message 2 on iHandler set it again.
     */
    private boolean isPlayingb = true;
    /**
     * Error handling from the listener is posted here, so showErrorTip and stopRealPlay run on
     * this handler's thread rather than inside the SDK callback.
     */
    protected Handler mHander = new Handler();
    private ImageButton realplayPlayBtn;
    private TextView play_pressed;
    protected ProgressDialog mProgressDialog;
    @Override
    protected void setLayoutAndInit() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除状态栏
        //设置当前界面的方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.homesecurity_dahua_realplay_alarm);
        //一直保持屏幕的长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        realplayPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        play_pressed = (TextView) findViewById(R.id.play_pressed);
        // This is the demo's own ProgressDialog view found in the layout. showLoading starts it,
        // and stopRealPlay and message 1 stop it.
        mProgressDialog = (ProgressDialog) findViewById(R.id.play_window_load);
        //初始化播放窗口
        mPlayWin.initPlayWindow(this, (ViewGroup) findViewById(R.id.live_window_content), 0);
        MyBaseWindowListener myBaseWindowListener = new MyBaseWindowListener();
        // Without this listener, play results and start/finish events would never reach the button
        // or the loading indicator.
        mPlayWin.setWindowListener(myBaseWindowListener);
        // 打开触摸滑动
        mPlayWin.openTouchListener();
    }

    @Override
    protected void setViewOper() {
        llBack.setOnClickListener((v) -> finish());
        realplayPlayBtn.setOnClickListener((v) -> {
            // Only the first press after launch, an error, or a finished clip starts playback.
            // Every other press goes to pausePlay.
            if (isPlayingb) {
                isPlayingb = false;
                startRealPlay();
            } else {
                pausePlay();
            }
        });
    }

    @Override
    protected void setOtherOper() {
        // The same "ID" extra is used as the device serial and as the key for looking up the
        // record.
        deviceSerial = getIntent().getStringExtra("ID");
        if (deviceSerial!=null){
            recordInfo = Business.getInstance().getRecord(deviceSerial);
            // The play button is made visible only when an ID was supplied.
            realplayPlayBtn.setVisibility(View.VISIBLE);
        }
        //判断设备或者录像是否存在
        if (recordInfo == null || TextUtils.isEmpty(deviceSerial)) {
            toast("设备/录像不存在");
            // finish does not return early, but nothing follows in this method, so the null record
            // is not used afterwards.
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }
    public void startRealPlay() {
        //正在播放时先停止当前播放
        if (isPlaying){
            // isPlaying starts as true, so the very first call also runs stopRealPlay before
            // anything has been started.
            stopRealPlay();
        }
        //显示大华的进度条
        showLoading();
        // Public-cloud records are played with playCloud and the record ID, and the last argument
        // evaluates to 86400. Any other type uses RTSP playback bounded by the record's own start
        // and end times.
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud)
        {
            //公有云录像回放
            mPlayWin.playCloud(Business.getInstance().getToken(), deviceSerial, String.valueOf(0)
                    , deviceSerial, recordInfo.getRecordID(), 1000,0,24*60*60);
        }
        else
        {
            mPlayWin.playRtspPlayback(Business.getInstance().getToken(), deviceSerial, 0
                    , deviceSerial, recordInfo.getRecordID(), recordInfo.getStartTime(), recordInfo.getEndTime()
                    , 0, 0, true);
        }
    }
    /**
     * isPlaying false means paused. While paused the button shows the play drawable, and while
     * playing it shows the stop drawable.
     */
    public void pausePlay() {
        //判断当前的播放状态
        if (isPlaying) {
            isPlaying = false;
            mPlayWin.pause();
            realplayPlayBtn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);
        } else {
            isPlaying = true;
            mPlayWin.resume();
            realplayPlayBtn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);
        }
    }
    /**
     * Uses the same record-type test as startRealPlay to choose the matching stop call. A null
     * recordInfo falls through to stopRtspPlayback.
     */
    public void stopRealPlay() {
        if(mPlayWin != null)
        {
            //关闭进度条 并且停止播放
            mProgressDialog.setStop();
            //本页播放的是录像回放，按回放的类型停止
            if (recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
                mPlayWin.stopCloud();
            } else {
                mPlayWin.stopRtspPlayback();
            }
        }
    }
    protected void toast(String text)
    {
        // No toast is shown once the activity is finishing.
        if(isFinishing())
        {
            return;
        }
        else
        {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(isTalk)
        {
            mPlayWin.stopAudio();
        }

        if(!isPlayAudio)
        {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, playAudio, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }

        // Because mPlayWin is set to null here, any error runnable that runs later finds the
        // window null and stopRealPlay does nothing.
        if(mPlayWin != null)
        {
            // The stream is stopped before the window is uninitialised.
            stopRealPlay();
            mPlayWin.uninitPlayWindow();
            mPlayWin = null;
            isPlaying = false;
        }
    }

    /**
     * Shows the retry tip and re-arms isPlayingb, so the next button press starts a fresh playback
     * instead of resuming.
     */
    protected void showErrorTip()
    {
        play_pressed.setVisibility(View.VISIBLE);
        isPlayingb = true;
    }

    protected void showLoading()
    {
        // Hides any earlier error tip before the loading indicator appears.
        play_pressed.setVisibility(View.GONE);
        mProgressDialog.setStart("努力加载中");
    }

    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        @Override
        public void onPlayerResult(int index, String code, int type) {
            // Every result is logged before it is classified.
            Log.d("gzf", "index = " + index + " code = " + code + " type = " + type);
            // 播放结果  //播放出错 停止码流
            //播放出错
            if(type == 99)
            {
                // Any type 99 result is treated as an error, whatever its code.
                if(mHander!= null)
                {
                    mHander.post(() -> {
                        showErrorTip();
                        stopRealPlay();
                    });
                }
            }
            //回放返回错误码
            else if(type == 5)
            {
                // For type 5 results, only codes "1000" and "0" are not errors. A code of "2", for
                // example, shows the tip and stops playback.
                if(!code.equals("1000") && !code.equals("0"))
                {
                    if(mHander != null)
                    {
                        mHander.post(() -> {
                            showErrorTip();
                            stopRealPlay();
                        });
                    }
                }
            }
            //直播返回错误码
            else if(type == 0)
            {
                // For type 0 the logic is reversed: only the codes "0", "1", "3" and "7" count as
                // errors, and every other code is ignored.
                if(code.equals("0") || code.equals("1") || code.equals("3") || code.equals("7"))
                {
                    if(mHander != null)
                    {
                        mHander.post(() -> {
                            showErrorTip();
                            stopRealPlay();
                        });
                    }
                }
            }
        }

        @Override
        public void onZooming(int windowID, float scale) {

        }

        @Override
        public void onZoomEnd(int windowID, ZoomType zoomType) {

        }

        @Override
        public boolean onSlipBegin(int windowID, Direction direction, float distanceX, float distanceY) {
            // Returns true for every slip start, whatever the direction or distance.
            return true;
        }

        @Override
        public void onSlipping(int windowID, Direction direction, float startX, float startY, float distanceX, float distanceY) {

        }

        @Override
        public void onSlipEnd(int windowID, Direction direction, float speedX, float speedY) {

        }

        // 长按窗口开始
        @Override
        public void onWindowLongPressBegin(int wndId, Direction direction, float x, float y) {

        }

        // 长按窗口结束
        @Override
        public void onWindowLongPressEnd(int wndId) {

        }

        // 播放开始回调
        @Override
        public void onPlayBegan(int wndId) {
            // Message 1 makes iHandler switch the button to the stop drawable and hide the loading
            // indicator.
            Message msg = new Message();
            msg.what = 1;
            iHandler.sendMessage(msg);

        }

        @Override
        public void onPlayFinished(int wndId) {
            super.onPlayFinished(wndId);
            Message msg = new Message();
            // Message 2 re-arms isPlayingb and switches the button back to the play drawable, so
            // the next press starts the clip again.
            msg.what = 2;
            iHandler.sendMessage(msg);
        }

        // 方向转换，将SDK中的方向枚举转换为云台方向
        private Cloud direction2Cloud(Direction direction) {
            Cloud cloud = null;
            // Maps the eight SDK directions to Cloud values. Any other Direction leaves cloud as
            // null, and null is returned.
            switch (direction) {
                case Left: //左
                    cloud = Cloud.left;
                    break;
                case Up:  //上
                    cloud = Cloud.up;
                    break;
                case Right: //右
                    cloud = Cloud.right;
                    break;
                case Down: //下
                    cloud = Cloud.down;
                    break;
                case Left_up: //左斜上
                    cloud = Cloud.leftUp;
                    break;
                case Left_down: //左斜下
                    cloud = Cloud.leftDown;
                    break;
                case Right_up: //右斜上
                    cloud = Cloud.rightUp;
                    break;
                case Right_down: //右斜下
                    cloud = Cloud.RightDown;
                    break;
            }
            return cloud;
        }
    }
    /**
     * Holds the eight pan directions plus zoomin, zoomout and stop. direction2Cloud never returns
     * these last three.
     */
    enum Cloud {
        up,
        down,
        left,
        right,
        leftUp,
        rightUp,
        leftDown,
        RightDown,
        zoomin,
        zoomout,
        stop,
    }


    /**
     * Created when the activity is constructed, so messages are handled on that thread's looper.
     * Only what values 1 and 2 do anything.
     */
    Handler iHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Playback has begun, so the button now shows stop and the loading indicator
                    // is closed.
                    realplayPlayBtn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);
                    mProgressDialog.setStop();
                    break;
                }
                case 2: {
                    isPlayingb = true;
                    realplayPlayBtn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
