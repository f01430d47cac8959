/*
 * Plays back one recorded alarm clip in landscape through an LCOpenSDK play window, either from
 * the public cloud or as RTSP playback from the device. The record and its channel are looked up
 * only when setOtherOper runs in landscape, from the "ID" intent extra; if either is missing, the
 * screen toasts and closes. Play-button taps start playback first and then toggle pause and
 * resume. Play-window callbacks post messages to iHandler, which swaps the button icon and, when
 * playback finishes, re-arms the button to start a fresh playback. onDestroy stops whatever
 * playback is still flagged as running.
 */
package com.syroto.yihome.activity.homesecurity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.business.entity.ChannelInfo;
import com.syroto.yihome.activity.homesecurity.business.entity.RecordInfo;
import com.syroto.yihome.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class DaHuaAlarmPlayActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Created with the activity, but only bound to the live_window_content container in initView;
     * every play, pause and stop call goes through this one window.
     */
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();

    private Rect mRealPlayRect = null;

    private LinearLayout ll_back;
    private ImageButton realplay_play_btn;
    private ImageButton realplay_sound_btn;

    private FinalBitmap finalBitmap;
    private ChannelInfo channelInfo;
    private RecordInfo recordInfo;
    private String thumbUrl = "";

    private String DeviceSerial = "";

    /**
     * Starts true, so the first startRealPlay also calls stopRealPlay before playing; pausePlay
     * flips it, and onDestroy reads it.
     */
    protected boolean isPlaying = true;
    /**
     * onDestroy restores the music volume to PlayAudio only when this is false.
     */
    protected boolean isPlayAudio = true;
    protected boolean isTalk = false;
    protected boolean isvideo = false;
    protected int bateMode = 0;

    private int PlayAudio = 0;
    private int encrypt = 0;
    private boolean isReady = false;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.homesecurity_dahua_realplay_alarm);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        finalBitmap = FinalBitmap.create(context);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        realplay_play_btn = (ImageButton) findViewById(R.id.realplay_play_btn);
        realplay_sound_btn = (ImageButton) findViewById(R.id.realplay_sound_btn);

        // 初始化播放窗口
        mPlayWin.initPlayWindow(this, (ViewGroup) findViewById(R.id.live_window_content), 0);
        MyBaseWindowListener mBaseWindowListener = new MyBaseWindowListener();
        // The listener turns play-began and play-finished callbacks into iHandler messages, so the
        // button icon follows the player state.
        mPlayWin.setWindowListener(mBaseWindowListener);
        mPlayWin.openTouchListener();
    }

    @Override
    protected void setViewOper() {
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeAct();
            }
        });
        realplay_play_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isPlayingb true means nothing has started yet or the last playback finished, so
                // the tap starts a new one. Otherwise taps go to pausePlay. Example: tap 1 starts,
                // tap 2 pauses, tap 3 resumes; after onPlayFinished, tap 4 starts again.
                if (isPlayingb) {
                    isPlayingb = false;
                    startRealPlay();
                } else {
                    pausePlay();
                }
            }
        });

    }
    private String StartTime = "";
    private String EndTime = "";
    private String type = "";
    private long recordId = 0;
    @Override
    protected void setOtherOper() {

        // In portrait this only requests landscape and loads nothing; the record lookup happens
        // only when this method runs with a landscape configuration.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if(this.getIntent().getStringExtra("ID") != null){
                String id = this.getIntent().getStringExtra("ID");
                recordInfo = Business.getInstance().getRecord(id);
                // The channel is found through the record's channel UUID; a null record skips the
                // lookup and leaves the channel null.
                channelInfo = recordInfo == null ? null : Business.getInstance().getChannel(recordInfo.getChnlUuid());
                realplay_play_btn.setVisibility(View.VISIBLE);
            }
            // This also catches a missing "ID" extra, because recordInfo then stays null.
            if (recordInfo == null || channelInfo == null){
                toast("设备/录像不存在");
                closeAct();
            }
        }

    }

    public void toast(int res) {
        // Toasts are dropped once the activity is finishing, so none appear after closeAct.
        if (!isFinishing()) {
            Toast.makeText(DaHuaAlarmPlayActivity.this, res, Toast.LENGTH_SHORT).show();
        }
    }
    protected void toast(String content) {
        if (!isFinishing()) {
            Toast.makeText(DaHuaAlarmPlayActivity.this, content, Toast.LENGTH_SHORT).show();
        }
    }
    protected void dismissLoading() {
    }

    /**
     * Formats epoch milliseconds in the default time zone and drops the date; for example, 3723000
     * in a UTC zone gives "01:01:03".
     */
    public String getDateHMS(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(time);
        String date1 = format1.format(date);
        return date1;
    }


    /** 创建文件 **/
    public static boolean createFilePath(File parent,String fileName){
        boolean success = false;
        int index = fileName.indexOf("/");
        if(index!=-1){
            if(index == 0 ){
                fileName = fileName.substring(index+1, fileName.length());
                index = fileName.indexOf("/");
            }
            String newDirName = fileName.substring(0,index);
            File newParent;
            if(parent == null){
                newParent = new File(newDirName);
            }else{
                newParent = new File(parent.getPath()+"/"+newDirName);
            }
            if(newParent.exists() || newParent.mkdir()){
                if(index<fileName.length()-1){
                    String exFileName = fileName.substring(index+1, fileName.length());
                    createFilePath(newParent,exFileName);
                }
                success = true;
            }
        }
        return success;
    }
    public void toastWithImg(String content,int imgId) {
        if (!isFinishing()) {
            Toast toast = Toast.makeText(DaHuaAlarmPlayActivity.this, content, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
            ImageView imageCodeProject = new ImageView(this);
            imageCodeProject.setImageResource(imgId);
            // The image goes in at child index 0 of the toast's own layout, so it sits before the
            // text.
            toastView.addView(imageCodeProject, 0);
            toast.show();
        }
    }
    /**
     * Free external storage in whole megabytes, truncated by integer division; for example, 25600
     * free blocks of 4096 bytes make 104857600 bytes, which gives 100.
     */
    public long getSDFreeSize(){
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        long sdFreeMB = ((freeBlocks * blockSize) / 1024) / 1024;
        return sdFreeMB;
    }
    protected void onResume() {
        super.onResume();
    }


    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops playback only while isPlaying is set; pausePlay clears that flag when it pauses.
        if (isPlaying) {
            stopRealPlay();
        }
        if (isTalk) {
            mPlayWin.stopAudio();
        }
        if(!isPlayAudio){
            AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, PlayAudio, 5);
        }
    }

    /**
     * True while the next play-button tap should start a new playback rather than pause or resume;
     * iHandler sets it back to true on message 2.
     */
    private boolean isPlayingb = true;
    /**
     * Built during activity construction, so messages are handled on the main thread and the
     * button can be changed from SDK callbacks.
     */
    Handler iHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent by onPlayBegan: show the stop icon while playing.
                case 1:
                    realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);//播放
                    break;
                // Sent by onPlayFinished: re-arm the start path and show the play icon.
                case 2:
                    isPlayingb = true;
                    realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);//暂停播放
                    break;
                default:
                    break;
            }

        };
    };
    /**
     * Stream constants: Main is 0 and Assist is Main + 1, giving 1.
     */
    protected class MediaMode {
        /** 主码流  **/
        protected static final int Main = 0;
        /** 辅码流 **/
        protected static final int Assist = Main + 1;
    }
    /**
     * Needs recordInfo and channelInfo from setOtherOper. Cloud records play by record ID; any
     * other type plays over RTSP by channel index and the record's start and end times. Both paths
     * use the token held by Business.
     */
    public void startRealPlay() {
        if (isPlaying) {
            stopRealPlay();
        }
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud){

            mPlayWin.playCloud(Business.getInstance().getmToken(),channelInfo.getDeviceCode(), recordInfo.getRecordID());
        }else {
            mPlayWin.playRtspPlaybackByUtcTime(Business.getInstance().getmToken(), channelInfo.getDeviceCode(),channelInfo.getIndex(),
                    recordInfo.getStartTime(), recordInfo.getEndTime());
        }
    }

    /** 暂停播放 **/

    public void pausePlay() {
        // Toggles between pause and resume on the same window and keeps the icon in step, so it
        // applies only after startRealPlay has run.
        if (isPlaying) {
            isPlaying = false;
            mPlayWin.pause();
            realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_play_selector);//暂停播放
        } else {
            isPlaying = true;
            mPlayWin.resume();
            realplay_play_btn.setBackgroundResource(R.drawable.homesecurity_play_stop_selector);//播放
        }
    }

    public void stopRealPlay() {
        if (mPlayWin != null) {
            // 本页播放的是录像回放，按回放的类型停止
            if (recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
                mPlayWin.stopCloud();
            } else {
                mPlayWin.stopRtspPlayback();
            }
        }
    }

    /**
     * Only onPlayBegan and onPlayFinished act; the zoom, long-press and slip callbacks do nothing
     * here.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {
        @Override
        public void onPlayerResult(int windowId, String method, int code) {
        }

        @Override
        public void onPlayBegan(int windowId) {
            Message message = new Message();
            message.what = 1;
            iHandler.sendMessage(message);
        }
        @Override
        public void onWindowLongPressBegin(int arg0, Direction arg1, float arg2, float arg3) {
        }
        @Override
        public void onWindowLongPressEnd(int windowId) {
        }
        @Override
        public void onZooming(int windowId, float scale) {
        }
        @Override
        public void onZoomEnd(int windowId, ZoomType zoomType) {
        }

        /**
         * Maps each of the eight gesture directions to the same-named Cloud value; any other
         * direction returns null.
         */
        private Cloud direction2Cloud(Direction direction) {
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
            }
            return cloud;
        }
        @Override
        public boolean onSlipBegin(int arg0, Direction arg1, float arg2, float arg3) {
            return true;
        }
        @Override
        public void onSlipping(int arg0, Direction arg1, float prex, float prey, float curx, float cury) {
        }

        @Override
        public void onSlipEnd(int arg0, Direction arg1, float arg2, float arg3) {
        }

        /**
         * Posts message 2, so the icon resets and the next tap starts playback from the beginning.
         */
        public void onPlayFinished(int windowId) {
            super.onPlayFinished(windowId);
            Message message = new Message();
            message.what = 2;
            iHandler.sendMessage(message);
        }
    }


}
