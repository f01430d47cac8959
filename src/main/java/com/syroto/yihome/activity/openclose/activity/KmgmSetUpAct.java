/*
 * Lets the user choose one of three door-opening sensitivity levels and keeps the choice as "1",
 * "2" or "3" under the key "sensitivity" in the private preferences file "kmgm_set_up". initView
 * must run before setOtherOper, because it loads the stored level (writing "2" if none exists) and
 * finds the three option views. setOtherOper then highlights the stored option and records the
 * padding that setPadding reapplies. Each tap in onClick recolours all three options and commits
 * the new level straight away.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;

/**
 * 妙投设置界面
 */
public class KmgmSetUpAct extends BaseActivity {
//    开门敏感度（1：高；2：中；3：低）
    private TextView kmgm_setup_g,kmgm_setup_z,kmgm_setup_d;
    /**
     * Opened once in initView and reused by onClick for every write, so all reads and writes go to
     * the same preferences file.
     */
    private SharedPreferences mySharedPreferences;
    /**
     * Read only at startup and used only by setOtherOper to pick the option to highlight; taps
     * write to preferences without changing this field.
     */
    private String sensitivity;// 开门敏感度存储
    /**
     * Vertical padding of the high option, captured before any background is swapped so setPadding
     * can restore it on all three options.
     */
    private int top,bottom;
    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.openclose_activity_kmgm_setup);
        getTitleBar().setTitleText("设置");
        setToBack();
    }

    @Override
    protected void initView() {
        // MODE_PRIVATE keeps the file readable only by this app.
        mySharedPreferences = this.getSharedPreferences("kmgm_set_up", Activity.MODE_PRIVATE);
        sensitivity =  mySharedPreferences.getString("sensitivity","");
        // getString returns the empty default when the key is absent, so on first launch the level
        // becomes "2" (medium) and is committed synchronously before any view is set up.
        if (sensitivity==null||sensitivity.equals("")){
            SharedPreferences.Editor editor=mySharedPreferences.edit();
            editor.putString("sensitivity","2");
            editor.commit();
            sensitivity="2";
        }
        kmgm_setup_g=  (TextView) findViewById(R.id.kmgm_setup_g);
        kmgm_setup_z=  (TextView) findViewById(R.id.kmgm_setup_z);
        kmgm_setup_d=  (TextView) findViewById(R.id.kmgm_setup_d);
    }

    @Override
    protected void setViewOper() {

        kmgm_setup_g.setOnClickListener(this);
        kmgm_setup_z.setOnClickListener(this);
        kmgm_setup_d.setOnClickListener(this);

    }

    @Override
    protected void setOtherOper() {
        top = kmgm_setup_g.getPaddingTop();
        bottom = kmgm_setup_g.getPaddingBottom();
        // Only the exact strings "1" and "2" pick high or medium; any other stored value, such as
        // "3", highlights low.
        if (sensitivity.equals("1")){
            kmgm_setup_g.setTextColor(getResources().getColor(R.color.white));
            kmgm_setup_g.setBackgroundResource(R.drawable.kmgm_setup_bk02);
        }else if (sensitivity.equals("2")){
            kmgm_setup_z.setTextColor(getResources().getColor(R.color.white));
            kmgm_setup_z.setBackgroundResource(R.drawable.kmgm_setup_bk02);
        }else{
            kmgm_setup_d.setTextColor(getResources().getColor(R.color.white));
            kmgm_setup_d.setBackgroundResource(R.drawable.kmgm_setup_bk02);
        }
        // Swapping a background can replace a view's padding with the drawable's own padding, so
        // the saved values are put back after the highlight.
        setPadding();
    }
    /**
     * Sets left and right padding to zero and uses the top and bottom values saved in
     * setOtherOper, so it gives wrong spacing if called before those are read.
     */
    public  void setPadding(){
        kmgm_setup_g.setPadding(0, top, 0, bottom);
        kmgm_setup_z.setPadding(0, top, 0, bottom);
        kmgm_setup_d.setPadding(0, top, 0, bottom);
    }

    @Override
    public void onClick(View v) {
        // Each case gives the tapped option white text on bk02, resets the other two to orange on
        // bk01, restores padding, then commits "1", "2" or "3".
        switch (v.getId()){
            case R.id.kmgm_setup_g://高
                kmgm_setup_g.setTextColor(getResources().getColor(R.color.white));
                kmgm_setup_g.setBackgroundResource(R.drawable.kmgm_setup_bk02);
                kmgm_setup_z.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_z.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                kmgm_setup_d.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_d.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                setPadding();
                // Each case uses its own editor name because every case shares the switch body's
                // scope, where a second declaration of the same local name would not compile.
                SharedPreferences.Editor editor=mySharedPreferences.edit();
                editor.putString("sensitivity","1");
                editor.commit();
                break;
            case R.id.kmgm_setup_z://中
                kmgm_setup_g.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_g.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                kmgm_setup_z.setTextColor(getResources().getColor(R.color.white));
                kmgm_setup_z.setBackgroundResource(R.drawable.kmgm_setup_bk02);
                kmgm_setup_d.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_d.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                setPadding();
                SharedPreferences.Editor editor2=mySharedPreferences.edit();
                editor2.putString("sensitivity","2");
                editor2.commit();
                break;
            case R.id.kmgm_setup_d://低
                kmgm_setup_g.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_g.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                kmgm_setup_z.setTextColor(getResources().getColor(R.color.orage_common));
                kmgm_setup_z.setBackgroundResource(R.drawable.kmgm_setup_bk01);
                kmgm_setup_d.setTextColor(getResources().getColor(R.color.white));
                kmgm_setup_d.setBackgroundResource(R.drawable.kmgm_setup_bk02);
                setPadding();
                SharedPreferences.Editor editor3=mySharedPreferences.edit();
                editor3.putString("sensitivity","3");
                editor3.commit();
                break;
        }
    }
}
