package cn.com.meldario;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.dalverix.control.R;
import cn.com.dalverix.control.http.model.YHToastUtil;

/**
 * 大华录像查看页面
 */
public class DaHuaVideosCheckActivity extends BaseActivity {
    private TextView tv_title, tv_time;
    private Radio radio;
    private VideoView vmp_player;
    private ImageView iv_play, iv_image;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.homesecurity_dahua_videos);
    }

    @Override
    protected void initView() {
        vmp_player = findViewById(R.id.vmp_player);
        tv_title = findViewById(R.id.tv_title);
        iv_image = findViewById(R.id.iv_image);
        iv_play = findViewById(R.id.iv_play);
        tv_time = findViewById(R.id.tv_time);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void setViewOper() {
        iv_play.setOnClickListener(v -> {
            // When already playing, a tap stops playback and shows the preview image again.
            if (vmp_player.isPlaying()) {
                iv_image.setVisibility(View.VISIBLE);
                vmp_player.setVisibility(View.GONE);
                iv_play.setBackgroundResource(R.mipmap.homesecurity_radio_start);
                vmp_player.stopPlayback();
            } else {
                // Playback needs the record read in setOtherOper; when radio is null this branch
                // shows the address-error toast.
                if (radio != null && !ContextUtil.isExist("file://" + radio.getRadioUrl())) {
                    Log.d("gzf", "uri---->" + "file://" + radio.getRadioUrl());
                    try {
                        MediaController mc = new MediaController(this);
                        vmp_player.setMediaController(mc);
                        iv_image.setVisibility(View.GONE);
                        vmp_player.setVisibility(View.VISIBLE);
                        iv_play.setBackgroundResource(R.mipmap.homesecurity_radio_stop);
                        Uri uri = Uri.parse("file://" + radio.getRadioUrl());
                        vmp_player.setVideoURI(uri);
                        vmp_player.start();
                        // When the video ends on its own, the preview and the start icon come back
                        // without stopPlayback being called.
                        vmp_player.setOnCompletionListener(mp -> {
                            iv_image.setVisibility(View.VISIBLE);
                            vmp_player.setVisibility(View.GONE);
                            iv_play.setBackgroundResource(R.mipmap.homesecurity_radio_start);

                        });
                    } catch (Exception e) {
                        YHToastUtil.YIHOMEToast(DaHuaVideosCheckActivity.this, "视频加载失败！");
                    }
                } else {
                    YHToastUtil.YIHOMEToast(DaHuaVideosCheckActivity.this, "视频地址出错！");
                }


            }
        });


    }

    @Override
    protected void setOtherOper() {
        // The extra is read again for the cast; if the extra is absent, radio stays null and the
        // labels keep their layout text.
        if (getIntent().getSerializableExtra("radio") != null) {
            radio = (Radio) getIntent().getSerializableExtra("radio");
            if (radio != null) {
                tv_time.setText(radio.getTime());
                tv_title.setText(radio.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vmp_player.isPlaying()) {
            try {
                if (vmp_player != null) {
                    vmp_player.stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


}
