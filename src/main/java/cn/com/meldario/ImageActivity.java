/*
 * Shows one image whose address comes in the "url" extra, loaded by FinalBitmap into the single
 * ImageView, with a back button that closes the screen.
 */
package cn.com.meldario;

import android.view.View;
import android.widget.ImageView;

import cn.com.dalverix.control.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片预览
 */
public class ImageActivity extends BaseActivity {

    private ImageView img;

    private FinalBitmap finalBitmap;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.homesecurity_img);
    }

    @Override
    protected void initView() {
        img = (ImageView) findViewById(R.id.img);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected void setViewOper() {
        // receiveIntentData uses finalBitmap, so this must run before setOtherOper.
        finalBitmap = FinalBitmap.create(this);
    }

    @Override
    protected void setOtherOper() {
        receiveIntentData();
    }

    private void receiveIntentData() {
        // Without a "url" extra the image view is left empty.
        if (getIntent().getStringExtra("url") != null) {
            String url = getIntent().getStringExtra("url");

            finalBitmap.display(img, url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
