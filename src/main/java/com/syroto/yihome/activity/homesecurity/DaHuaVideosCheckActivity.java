package com.syroto.yihome.activity.homesecurity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cellcom.video.IPlayerEventHandler;
import cellcom.video.VideoMiniPlayer;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.Radio;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 功能：大华视频查看界面
 */
public class DaHuaVideosCheckActivity extends BaseActivity {
	private Dialog dialog;
	
	/**
	 * Read from the "info" extra; its monitor type ("DAHUA" or "TUTK") picks the player for clicks
	 * and for onDestroy, and any other type makes the play button do nothing.
	 */
	private DaHuaInfo info;
	
	private LinearLayout ll_right_operation;//右上角操作区域按钮
	
	private LinearLayout ll_player;//视频区域
	/**
	 * Set from playerFixedSize and used only as an aspect ratio for the video area, not as the
	 * on-screen size.
	 */
	private int widthPixels;//视频宽度
	private int heightPixels;//视频高度
	private VideoView vmp_player;
	private VideoMiniPlayer mini_player;
	private ImageView iv_image;//图片
	private ImageView iv_play;//暂停播放图片
	
	private TextView tv_time;//时间
	
	/**
	 * Recording read from the "radio" extra; it supplies the local file path (used without a
	 * scheme prefix), the time text and the title.
	 */
	private Radio radio;
	
	private DisplayMetrics dm;
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.homesecurity_dahua_videos);
		getTitleBar().setTitleText("家庭安防");
		setToBack();
	}

	@Override
	protected void initView() {
		ll_right_operation = (LinearLayout) findViewById(R.id.ll_right_operation);
		
		ll_player = (LinearLayout) findViewById(R.id.ll_player);
		vmp_player = (VideoView) findViewById(R.id.vmp_player);
		mini_player = (VideoMiniPlayer) findViewById(R.id.mini_player);
		// Starts at a 320x240 size; the real clip size is reported later through playerFixedSize.
		mini_player.init(320, 240, 1);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	protected void setViewOper() {
		
		iv_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("DAHUA".equals(info.getMonitorType())) {
					// The same button both stops and starts; while playing, a click restores the
					// still image and the start icon.
					if (vmp_player.isPlaying()) {
						LogMgr.showLog("停止播放");
						iv_image.setVisibility(View.VISIBLE);
						vmp_player.setVisibility(View.GONE);
						iv_play.setBackgroundResource(R.drawable.homesecurity_radio_start);
						vmp_player.stopPlayback();
					} else {
						if (!ContextUtil.isExist("file://" + 
								   radio.getRadioUrl())) {//判断文件是否存在
							LogMgr.showLog("uri---->file://" + 
						   radio.getRadioUrl());
							try {
								// A new MediaController is attached on every start, giving the
								// user pause and seek controls.
								MediaController controller = new MediaController(DaHuaVideosCheckActivity.this);
								vmp_player.setMediaController(controller);
								iv_image.setVisibility(View.GONE);
								vmp_player.setVisibility(View.VISIBLE);
								iv_play.setBackgroundResource(R.drawable.homesecurity_radio_stop);
								Uri videoUri = Uri.parse("file://" + 
							   radio.getRadioUrl());
								vmp_player.setVideoURI(videoUri);
								vmp_player.start();
								// When the clip ends on its own, this restores the stopped look so
								// the next click starts playback again.
								vmp_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										iv_image.setVisibility(View.VISIBLE);
										vmp_player.setVisibility(View.GONE);
										iv_play.setBackgroundResource(R.drawable.homesecurity_radio_start);
									}
								});
							} catch (Exception e) {
								// Only a toast is shown; visibility and icon changes made before
								// the failure stay as they are.
								YHToastUtil.YIHOMEToast(DaHuaVideosCheckActivity.this, "视频加载失败！");
							}
						} else {
							YHToastUtil.YIHOMEToast(DaHuaVideosCheckActivity.this, "视频地址出错！");
						}
					}
				} else if ("TUTK".equals(info.getMonitorType())) {
					// The mini player is made visible before deciding whether to start or stop.
					iv_image.setVisibility(View.GONE);
					mini_player.setVisibility(View.VISIBLE);
					if (mini_player.isPlaying()) {
						LogMgr.showLog("停止播放");
						// No UI change here; the stopped look comes from playerStopped posting
						// message 4.
						mini_player.stopVideo();
					} else {
						if (ContextUtil.isExist(radio.getRadioUrl())) {//判断文件是否存在
							LogMgr.showLog("uri---->file://" + radio.getRadioUrl());
							try {
								// The UI switches to the playing look only once playerFixedSize
								// posts message 3.
								mini_player.play("file://" + radio.getRadioUrl());
							} catch (Exception e) {
								YHToastUtil.YIHOMEToast(context, "视频加载失败！");
							}
						} else {
							YHToastUtil.YIHOMEToast(context, "视频地址出错！");
						}
					}
				}
				
			}
		});
		
		// Callbacks are forwarded as messages: 3 when the size is known, 4 when stopped and 5 on a
		// network error, which the handler's switch has no case for.
		mini_player.registerPlayerEventHandler(new IPlayerEventHandler() {

			@Override
			public void playerError(int errorcode) {
			}

			@Override
			public void playerPlaying() {
			}

			@Override
			public void playerStopped() {
				handler.sendEmptyMessage(4);
			}

			@Override
			public void playerNetworkError() {
				LogMgr.showLog("player_NetWork_error");
				handler.sendEmptyMessage(5);
			}

			@Override
			public void playerFixedSize(int width, int height) {
				widthPixels = width;
				heightPixels = height;
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructed the
	 * activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				mini_player.setVisibility(View.VISIBLE);
				iv_image.setVisibility(View.GONE);
				iv_play.setBackgroundResource(R.drawable.homesecurity_radio_stop);
				
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				LogMgr.showLog("widthPixels-------->" + widthPixels);
				LogMgr.showLog("heightPixels-------->" + heightPixels);
				
				// Height keeps the clip's aspect ratio in integer math: screen width 1080 with a
				// reported 640x480 gives 1080*480/640 = 810.
				ll_player.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, 
						dm.widthPixels * heightPixels / widthPixels));
				mini_player.setVideoSize(dm.widthPixels, 
						dm.widthPixels * heightPixels / widthPixels);
				
				break;
			case 4:
				mini_player.setVisibility(View.GONE);
				iv_image.setVisibility(View.VISIBLE);
				iv_play.setBackgroundResource(R.drawable.homesecurity_radio_start);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Mirrors handler for the VideoView; in case 3 it resizes only the container, not the view.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				vmp_player.setVisibility(View.VISIBLE);
				iv_image.setVisibility(View.GONE);
				iv_play.setBackgroundResource(R.drawable.homesecurity_radio_stop);
				
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				LogMgr.showLog("widthPixels-------->" + widthPixels);
				LogMgr.showLog("heightPixels-------->" + heightPixels);
				
				ll_player.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, 
						dm.widthPixels * heightPixels / widthPixels));
				
				break;
			case 4:
				vmp_player.setVisibility(View.GONE);
				iv_image.setVisibility(View.VISIBLE);
				iv_play.setBackgroundResource(R.drawable.homesecurity_radio_start);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setOtherOper() {
		// The extras are read only when both are present; the title set in setLayoutAndInit is
		// then replaced by the recording's name.
		if (getIntent().getSerializableExtra("radio") != null && 
				 getIntent().getSerializableExtra("info") != null) {
			radio = (Radio) getIntent().getSerializableExtra("radio");
			info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			
			tv_time.setText(radio.getTime());
			
			getTitleBar().setTitleText(radio.getName());
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped only when the player matching the monitor type is still playing.
		if ("DAHUA".equals(info.getMonitorType())) {
			if (vmp_player.isPlaying()) {
				try {
					if (vmp_player != null) {
						vmp_player.stopPlayback();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("TUTK".equals(info.getMonitorType())) {
			if (mini_player.isPlaying()) {
				// Audio and recording are stopped on a separate thread, while Stop and pause run
				// at once on this thread, so their relative order is not fixed.
				new Thread() {

					public void run() {
						mini_player.cancelAudio();
						mini_player.stopRecord();
					}
				}.start();
				
				mini_player.Stop();
				mini_player.pause();
			}
		}
	}
}
