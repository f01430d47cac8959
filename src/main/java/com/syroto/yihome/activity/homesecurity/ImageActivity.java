/*
 * Shows one image, loaded by FinalBitmap from the "url" string extra, under a fixed title.
 * receiveIntentData needs img and finalBitmap already set.
 */
package com.syroto.yihome.activity.homesecurity;

import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;

import net.tsz.afinal.FinalBitmap;

public class ImageActivity extends BaseActivity {
	private ImageView img;
	private FinalBitmap finalBitmap;
	private String url;
	
	@Override
    protected void setLayoutAndInit() {
    	setAbContentView(R.layout.homesecurity_img);
        getTitleBar().setTitleText("图片详情");
		setToBack();
        
    }

	@Override
    protected void initView() {
    	img = (ImageView) findViewById(R.id.img);
    }
    
	@Override
    protected void setViewOper() {
    	finalBitmap = FinalBitmap.create(this);
    }
    
	@Override
    protected void setOtherOper() {
    	receiveIntentData();
    }

	//获取并展示intent传递的数据
		private void receiveIntentData() {
			// Without a "url" extra, the image view is left empty.
			if (getIntent().getStringExtra("url") != null) {
				url = getIntent().getStringExtra("url");
				finalBitmap.display(img, url);
				
			}

		}
    
	
}
