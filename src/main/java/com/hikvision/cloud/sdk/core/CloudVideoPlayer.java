/*
 * Wraps one EZPlayer bound to a device serial and channel. Live view, playback, local recording,
 * sound, snapshot and voice-talk calls are forwarded to it, and the player-backed methods return
 * false or null once it is gone. Player events arrive as messages on mMsgHandler, whose callback
 * switches on the message code and passes each event to the matching optional listener. Voice-talk
 * state is kept in mVoicTalkStatus. stopVoiceTalk arms a 10-second timeout on a second, lazily
 * made Handler; the stop message cancels it, and otherwise the timeout reports a failure. release
 * tears the player down and drops pending messages on both handlers, while setVideoLevel still
 * reaches the SDK afterwards.
 */
package com.hikvision.cloud.sdk.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * <p/>
 * 云视频播放器类
 * </p>
 *
 */
public class CloudVideoPlayer implements IPlayerControl {

    /**
     * Null after release; the delegating methods test it, so calls made after release take the
     * false or null branch instead of throwing.
     */
    private EZPlayer mEzPlayer;
    /**
     * Receives the player's event messages through mMsgCallback; release empties its queue but
     * keeps the object.
     */
    private Handler mMsgHandler;
    private String mDeviceSerial;
    private int mChannelNo;
    /**
     * The what code of the timeout message posted on mDelayHandler; the delay callback acts on no
     * other code.
     */
    private static final int PLAYER_FUNCTION_STOP_VOICE_TALK = 0x1001;
    /**
     * True only while the timeout failure is being delivered to the voice-talk listener; while it
     * is set, a handled stop message updates the status without also calling
     * onStopVoiceTalkSuccess.
     */
    private volatile boolean isInterceptVoiceTalkCallback = false;

    private OnRealPlayListener mRealPlayListener;
    private OnBackPlayListener mBackPlayListener;
    private OnVoiceTalkListener mVoicTalkListener;
    /**
     * Starts OFF, becomes ON on message 113 and OFF on message 115. The timeout reports a failure
     * only while it is ON, so a talk that never started stops without a timeout report.
     */
    private volatile int mVoicTalkStatus = VoicTalkStatus.OFF;

    /**
     * 首次创建播放对象
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     */
    public CloudVideoPlayer(String deviceSerial, int channelNo) {
        // The SDK singleton has to exist before a player can be built; if it does not,
        // construction fails with IllegalStateException and no fields are set.
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        if(ezOpenSDK == null)
            throw new IllegalStateException("请初始化CloudOpenSDK");

        // Serial and channel are kept because setVideoLevel addresses the device through the SDK,
        // not through the player.
        mDeviceSerial = deviceSerial;
        mChannelNo = channelNo;
        mEzPlayer = ezOpenSDK.createPlayer(deviceSerial, channelNo);

        // 初始化Handler
        mMsgHandler = new Handler(mMsgCallback);
        // mMsgCallback is an instance field initializer, so it is already set when the constructor
        // body runs. Handler(Callback) binds to the constructing thread's Looper, so listener
        // callbacks run on that thread.
        mEzPlayer.setHandler(mMsgHandler);
    }

    /**
     * 设置SurfaceHolder
     *
     * @param surfaceView SurfaceHolder对象
     */
    public void setSurfaceHolder(SurfaceHolder surfaceView) {
        // Does nothing after release; surfaces are cleared again during release.
        if (mEzPlayer != null)
            mEzPlayer.setSurfaceHold(surfaceView);
    }

    /**
     * 设置SurfaceTexture
     *
     * @param surface SurfaceTexture对象
     */
    public void setSurfaceTexture(SurfaceTexture surface) {
        if (mEzPlayer != null)
            mEzPlayer.setSurfaceEx(surface);
    }

    /**
     * 获取当前ezPlayer
     *
     * @return EZPlayer | 返回播放器对象
     */
    public EZPlayer getEzPlayer() {
        return mEzPlayer;
    }

    /**
     * 设置预览或回放播放取流密码
     *
     * @param code 密码明文
     */
    public void setPlayVerifyCode(String code) {
        // The code is handed to the player unchanged; after release the call is ignored.
        if (mEzPlayer != null)
            mEzPlayer.setPlayVerifyCode(code);
    }

    @Override
    public boolean startRealPlay() {
        // Returns the player's own result, or false after release.
        if (mEzPlayer != null)
            return mEzPlayer.startRealPlay();
        return false;
    }

    @Override
    public boolean stopRealPlay() {
        if (mEzPlayer != null)
            return mEzPlayer.stopRealPlay();
        return false;
    }

    @Override
    public boolean setVideoLevel(int level) throws BaseException {
        // Goes through the SDK singleton with the stored serial and channel rather than mEzPlayer,
        // so it still runs after release, and SDK failures surface as BaseException.
        return EZOpenSDK.getInstance().setVideoLevel(mDeviceSerial, mChannelNo, level);
    }

    @Override
    public boolean startLocalRecordWithFile(String file) {
        // The null check comes before the player check, so a null path throws even after release.
        if (null == file)
            throw new NullPointerException("recordFile参数不能为空");
        if(mEzPlayer != null) {
            return mEzPlayer.startLocalRecordWithFile(file);
        }
        return false;
    }

    @Override
    public boolean stopLocalRecord() {
        if (mEzPlayer != null)
            return mEzPlayer.stopLocalRecord();
        return false;
    }


    @Override
    public boolean setPlaybackRate(EZConstants.EZPlaybackRate playbackRate) {
        if (mEzPlayer != null)
            return mEzPlayer.setPlaybackRate(playbackRate);
        return false;
    }

    @Override
    public boolean startPlayback(EZCloudRecordFile cloudFile) {
        // Argument checks come first, so a null file throws NullPointerException whether or not
        // the player has been released.
        if (cloudFile == null)
            throw new NullPointerException("cloudFile参数不能为空");
        if (mEzPlayer != null)
            return mEzPlayer.startPlayback(cloudFile);
        else
            return false;

    }

    @Override
    public boolean startPlayback(EZDeviceRecordFile deviceFile) {
        if(deviceFile == null)
            throw new NullPointerException("deviceFile参数不能为空");
        if(mEzPlayer != null)
            return mEzPlayer.startPlayback(deviceFile);
        return false;
    }

    @Override
    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        // Both bounds are required; either one being null throws before the player is touched.
        if(startTime == null || stopTime == null)
            throw new NullPointerException("startTime或stopTime不能为空");
        if(mEzPlayer != null)
            return mEzPlayer.startPlayback(startTime, stopTime);
        return false;
    }

    @Override
    public boolean seekPlayback(Calendar offsetTime) {
        // A null offset throws before the player check, as with the playback start methods.
        if (offsetTime == null)
            throw new NullPointerException("offsetTime参数不能为空");
        if (mEzPlayer != null)
            return mEzPlayer.seekPlayback(offsetTime);
        return false;
    }

    @Override
    public boolean stopPlayback() {
        if (mEzPlayer != null)
            return mEzPlayer.stopPlayback();
        else
            return false;
    }

    @Override
    public boolean startVoiceTalk() {
        // 开始对讲
        if (mEzPlayer != null)
            return mEzPlayer.startVoiceTalk();
        else
            return false;
    }

    @Override
    public void setVoiceTalkStatus(boolean enable) {
        if (mEzPlayer != null)
            mEzPlayer.setVoiceTalkStatus(enable);
    }

    @Override
    public boolean stopVoiceTalk() {
        // Stays false when the player is gone, and in that case no timeout is armed.
        boolean result = false;
        // 停止对讲
        if (mEzPlayer != null) {
            // The timeout is armed whatever the stop call returns. For example, stop at t=0 posts
            // a message due after 10 * 1000 = 10000 ms. If message 115 arrives at t=3 s, it
            // cancels the timeout; if no 115 arrives by t=10 s while the status is ON, the
            // listener gets onVoiceTalkFail with OPERATION_TIME_OUT.
            result = mEzPlayer.stopVoiceTalk();
            // 设置10s延时处理
            getDelayHandler().sendEmptyMessageDelayed(PLAYER_FUNCTION_STOP_VOICE_TALK, 10 * 1000);
        }
        return result;
    }

    @Override
    public Bitmap capturePicture() {
        // Null after release; otherwise it returns whatever the player captures.
        if (mEzPlayer == null)
            return null;
        return mEzPlayer.capturePicture();
    }

    @Override
    public boolean openSound() {
        if (mEzPlayer == null)
            return false;
        return mEzPlayer.openSound();
    }

    @Override
    public boolean closeSound() {
        if (mEzPlayer == null)
            return false;
        return mEzPlayer.closeSound();
    }

    @Override
    public void release() {
        // 播放销毁
        if (mEzPlayer != null) {
            // Surfaces and the handler are cleared on the player before it is released, and
            // mEzPlayer is nulled after, so later calls take the null branch. The queues of both
            // handlers are then emptied, which also drops an armed voice-talk timeout.
            mEzPlayer.setSurfaceEx(null);
            mEzPlayer.setSurfaceHold(null);
            mEzPlayer.setHandler(null);
            mEzPlayer.release();
            mEzPlayer = null;
        }
        // 消息机制销毁
        if (mMsgHandler != null)
            mMsgHandler.removeCallbacksAndMessages(null);
        // 延时销毁
        if (mDelayHandler != null)
            mDelayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 消息机制Handler
     */
    private Handler.Callback mMsgCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Codes not listed here only reach the log below.
            switch (msg.what) {
                // 预览成功
                case 102:
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onRealPlaySuccess();
                    }
                    break;
                // 预览失败
                case 103:
                    // The cast and field reads run even when no listener is set, so obj has to be
                    // an ErrorInfo for this code; its four fields are passed to the failure
                    // callback in order.
                    ErrorInfo realPlayError = (ErrorInfo) msg.obj;
                    int realPlayErrorCode = realPlayError.errorCode;
                    String realPlayModuleCode = realPlayError.moduleCode;
                    String realPlayDescription = realPlayError.description;
                    String realPlaySolution = realPlayError.sulution;
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onRealPlayFailed(realPlayErrorCode, realPlayModuleCode, realPlayDescription, realPlaySolution);
                    }
                    break;
                // 回放成功
                case 205:
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onBackPlaySuccess();
                    }
                    break;
                // 回放失败
                case 206:
                    ErrorInfo playBackError = (ErrorInfo) msg.obj;
                    int playbackErrorCode = playBackError.errorCode;
                    String playbackModuleCode = playBackError.moduleCode;
                    String playbackDescription = playBackError.description;
                    String playbackSolution = playBackError.sulution;
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onBackPlayFailed(playbackErrorCode, playbackModuleCode, playbackDescription, playbackSolution);
                    }
                    break;
                // 开启对讲成功
                case 113:
                    // The status is set before the listener runs, so from here on a timeout check
                    // sees ON.
                    mVoicTalkStatus = VoicTalkStatus.ON;
                    if (mVoicTalkListener != null) {
                        mVoicTalkListener.onStartVoiceTalkSuccess();
                    }
                    break;
                // 对讲失败
                case 114:
                    ErrorInfo voiceTalkError = (ErrorInfo) msg.obj;
                    int voiceTalkErrorCode = voiceTalkError.errorCode;
                    String voiceTalkModuleCode = voiceTalkError.moduleCode;
                    String voiceTalkDescription = voiceTalkError.description;
                    String voiceTalkSolution = voiceTalkError.sulution;
                    if (mVoicTalkListener != null) {
                        mVoicTalkListener.onVoiceTalkFail(voiceTalkErrorCode, voiceTalkModuleCode,
                                voiceTalkDescription, voiceTalkSolution);
                    }
                    break;

                // 画面尺寸变化，obj为"宽:高"
                case 134:
                    // For example, obj "1280:720" splits into "1280" and "720", giving width 1280
                    // and height 720. Both listeners receive the size if they are set, because
                    // this code does not check whether live view or playback is running.
                    String[] data = ((String) msg.obj).split(":");
                    int videoWidth = Integer.parseInt(data[0]);
                    int videoHeight = Integer.parseInt(data[1]);
                    if (mRealPlayListener != null)
                        mRealPlayListener.onVideoSizeChanged(videoWidth, videoHeight);
                    if (mBackPlayListener != null)
                        mBackPlayListener.onVideoSizeChanged(videoWidth, videoHeight);
                    break;
                // 对讲停止
                case 115:
                    // Marks the talk as off and cancels a pending timeout, so a stop confirmed
                    // within 10 s never produces the timeout failure.
                    mVoicTalkStatus = VoicTalkStatus.OFF;
                    if (mDelayHandler != null)
                        mDelayHandler.removeMessages(PLAYER_FUNCTION_STOP_VOICE_TALK);
                    if (mVoicTalkListener != null && !isInterceptVoiceTalkCallback) {
                        mVoicTalkListener.onStopVoiceTalkSuccess();
                    }
                    break;
                // 预览停止
                case 133:
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onStopRealPlaySuccess();
                    }
                    break;
                // 回放停止
                case 221:
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onStopBackPlaySuccess();
                    }
                    break;
            }

            // Every message, handled or not, is logged with its what and arg1.
            Log.d(CloudVideoPlayer.class.getSimpleName(), "msg.what=" + msg.what + ",msg.arg1=" + msg.arg1);
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    };

    /**
     * Created on first use by getDelayHandler; release empties it but does not null it.
     */
    private Handler mDelayHandler;

    /**
     * 延时处理Handler，主要延时处理停止对讲在10s内没有收到回调情况
     *
     * @return Handler | Handler对象
     */
    public Handler getDelayHandler() {
        // Lazy creation binds the handler to the Looper of its first caller, which through
        // stopVoiceTalk is the thread that stopped the talk.
        if (mDelayHandler == null)
            mDelayHandler = new Handler(mDelayCallback);
        return mDelayHandler;
    }

    /**
     * 延时处理回调
     */
    private Handler.Callback mDelayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case PLAYER_FUNCTION_STOP_VOICE_TALK:
                    // Fires only if a listener is set and the status is still ON, meaning no stop
                    // message arrived within the delay. Module code and solution are null, and the
                    // code and text come from OPERATION_TIME_OUT.
                    if (mVoicTalkListener != null && mVoicTalkStatus == VoicTalkStatus.ON) {
                        isInterceptVoiceTalkCallback = true;
                        mVoicTalkListener.onVoiceTalkFail(CloudErrorCode.OPERATION_TIME_OUT.getCode(), null,
                                CloudErrorCode.OPERATION_TIME_OUT.getMsg(), null);
                        isInterceptVoiceTalkCallback = false;
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * 设置实时播放监听
     *
     * @param realPlayListener 实时播放监听
     */
    public void setOnRealPlayListener(OnRealPlayListener realPlayListener) {
        // Listeners can be set or replaced at any time, because the message callback reads the
        // field as each message arrives; passing null turns those events off.
        this.mRealPlayListener = realPlayListener;
    }

    /**
     * 设置回放播放监听
     *
     * @param backPlayListener 回放播放监听
     */
    public void setOnBackPlayListener(OnBackPlayListener backPlayListener) {
        this.mBackPlayListener = backPlayListener;
    }

    /**
     * 设置对讲监听
     *
     * @param voicTalkListener 对讲监听
     */
    public void setOnVoicTalkListener(OnVoiceTalkListener voicTalkListener) {
        this.mVoicTalkListener = voicTalkListener;
    }

    /**
     * 对讲状态
     */
    public static class VoicTalkStatus {
        /**
         * 关闭
         **/
        public static final int OFF = 0x0101;
        /**
         * 开启
         **/
        public static final int ON = 0x0102;
    }

    /**
     * 实时播放监听
     */
    public interface OnRealPlayListener {
        /**
         * 播放成功
         */
        void onRealPlaySuccess();

        /**
         * 播放失败
         *
         * @param errorCode   错误码
         * @param moduleCode  模块码
         * @param description 错误描述
         * @param solution    解决方案
         */
        void onRealPlayFailed(int errorCode, String moduleCode, String description, String solution);

        /**
         * 停止播放成功
         */
        void onStopRealPlaySuccess();

        /**
         * 画面尺寸发生变化
         *
         * @param width  宽度
         * @param height 高度
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * 回放播放监听
     */
    public interface OnBackPlayListener {
        /**
         * 播放成功
         */
        void onBackPlaySuccess();

        /**
         * 播放失败
         *
         * @param errorCode   错误码
         * @param moduleCode  模块码
         * @param description 错误描述
         * @param solution    解决方案
         */
        void onBackPlayFailed(int errorCode, String moduleCode, String description, String solution);

        /**
         * 停止播放成功
         */
        void onStopBackPlaySuccess();

        /**
         * 画面尺寸发生变化
         *
         * @param width  宽度
         * @param height 高度
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * 对讲监听
     */
    public interface OnVoiceTalkListener {
        /**
         * 开启对讲成功
         */
        void onStartVoiceTalkSuccess();

        /**
         * 关闭对讲成功
         */
        void onStopVoiceTalkSuccess();

        /**
         * 对讲失败
         *
         * @param errorCode   错误码
         * @param moduleCode  模块码
         * @param description 错误描述
         * @param solution    解决方案
         */
        void onVoiceTalkFail(int errorCode, String moduleCode, String description, String solution);
    }
}
