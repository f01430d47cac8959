/*
 * Full-screen share page whose own layout holds the WeChat chat, WeChat timeline and QQ buttons,
 * which call the inherited wx(), wx_p() and qq() directly instead of opening ShareActivity's
 * dialog. setLayoutAndInit calls load() and records the point-award action in YHAppConfig.hashMap,
 * and setOtherOper replaces the default share text, link, title and image with any intent extras
 * given.
 */
package com.syroto.yihome.activity.index.share;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.global.YHAppConfig;

/**
 * 分享网址
 */
public class ShareUrlActivity extends ShareActivity {

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_share_url);
		getTitleBar().setTitleText("分享");
		setToBack();
		load();
		// postAddIntegral later reads both entries; type stays 1 here, so a successful share
		// awards points.
		YHAppConfig.hashMap.put("actionKey", "APPROACH002");
		YHAppConfig.hashMap.put("description", "分享益通百通的二维码给好友");
	}

	private LinearLayout ll_weixin;
	private LinearLayout ll_weixin_p;
	private LinearLayout ll_qq;
	private ImageView iv_code;

	@Override
	protected void initView() {
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin_p = (LinearLayout) findViewById(R.id.ll_weixin_p);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		iv_code = (ImageView) findViewById(R.id.iv_code);
	}

	@Override
	protected void setViewOper() {
		ll_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wx();

			}
		});
		ll_weixin_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wx_p();

			}
		});
		ll_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				qq();

			}
		});

	}

	@Override
	protected void setOtherOper() {
		// Only extras that are present replace the defaults; an empty-string extra still replaces
		// them.
		if (getIntent().getStringExtra("shareContent") != null) {
			shareContent = getIntent().getStringExtra("shareContent");
		}
		if (getIntent().getStringExtra("shareUrl") != null) {
			shareUrl = getIntent().getStringExtra("shareUrl");
		}
		if (getIntent().getStringExtra("shareTitle") != null) {
			shareTitle = getIntent().getStringExtra("shareTitle");
		}
		if (getIntent().getStringExtra("shareImg") != null) {
			shareImg = getIntent().getStringExtra("shareImg");
		}
	}

}
