/*
 * Walks the user through a three-step room choice, with one tab and one fragment per step, each
 * swapped into R.id.personal_rb_framelin by FragOperManager. The step-one fragment receives the
 * FHBean intent extra as its arguments. setFragment and settabrb1 are the public entry points:
 * they record each choice, relabel the tabs and advance to the next fragment, while getFragment
 * and getFragment2 hand the stored ids back. The active tab is marked orange with a down arrow,
 * and the others gray with a right arrow.
 */
package com.syroto.yihome.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.fragment.PersonalBanNoFragment;
import com.syroto.yihome.activity.personal.fragment.PersonalInformationFragment;
import com.syroto.yihome.activity.personal.fragment.PersonalRoomNoFragment;
import com.syroto.yihome.activity.personal.moble.PersonalRB_NO_Bean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.manager.FragOperManager;

public class PersonalRBAct extends BaseActivity {

    private TextView tabrb0, tabrb1, tabrb2;
    private FragOperManager manager;
    private PersonalBanNoFragment fragment0;
    private PersonalRoomNoFragment fragment1;
    private PersonalInformationFragment fragment2;
    private LinearLayout lin0, lin1, lin2;
    private ImageView img0, img1, img2;

    /**
     * Passed unchanged from the launching intent to the first fragment; this activity never reads
     * its contents.
     */
    private PersonalRB_NO_Bean FHBean;

    /**
     * setFragment sets gardenId and houseid, and settabrb1 sets houseid2; each stays null until
     * its call happens.
     */
    private String gardenId, houseid, houseid2;


    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_personal_roomban);
        getTitleBar().setTitleText("选择房间");
        setToBack();
    }

    @Override
    protected void initView() {
        FHBean = (PersonalRB_NO_Bean) getIntent().getSerializableExtra("FHBean");
        fragment0 = new PersonalBanNoFragment();
        fragment1 = new PersonalRoomNoFragment();
        fragment2 = new PersonalInformationFragment();
        tabrb0 = (TextView) findViewById(R.id.tabrb0);
        tabrb1 = (TextView) findViewById(R.id.tabrb1);
        tabrb2 = (TextView) findViewById(R.id.tabrb2);
        lin0 = (LinearLayout) findViewById(R.id.lin0);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        img0 = (ImageView) findViewById(R.id.img0);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        manager = new FragOperManager(PersonalRBAct.this, R.id.personal_rb_framelin);
    }

    @Override
    protected void setViewOper() {
        lin0.setOnClickListener(this);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FHBean", FHBean);
        fragment0.setArguments(bundle);
        // The first step is shown at start without setting any tab colours, so the initial look
        // relies on the layout's own tab styling.
        manager.chReplaceFrag(fragment0, "fragment0", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin0:
                tabrb0.setTextColor(getResources().getColor(R.color.orage_common));
                img0.setImageResource(R.drawable.chooseview_down);
                tabrb1.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
                img1.setImageResource(R.drawable.chooseview_right);
                tabrb2.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
                img2.setImageResource(R.drawable.chooseview_right);
                // Tapping tab 0 or tab 1 only switches fragment and colours; ids already stored
                // are kept, and the same fragment instances are reused rather than recreated.
                manager.chReplaceFrag(fragment0, "fragment0", false);
                break;
            case R.id.lin1:
                tabrb0.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
                img0.setImageResource(R.drawable.chooseview_right);
                tabrb1.setTextColor(getResources().getColor(R.color.orage_common));
                img1.setImageResource(R.drawable.chooseview_down);
                tabrb2.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
                img2.setImageResource(R.drawable.chooseview_right);
                manager.chReplaceFrag(fragment1, "fragment1", false);
                break;
            case R.id.lin2:
                // The third step can't be opened by tapping; it is reached only through settabrb1
                // once a room has been chosen.
                YHToastUtil.YIHOMEToast(context, "请选择房间号。");
                break;
        }
    }

    /**
     * 接口传值
     */
    public void setFragment(String houseid, String name, String gardenId) {
        // Stores the first-step id and the garden id, then makes tab 1 active and labels tab 0
        // with the chosen name.
        this.houseid = houseid;
        this.gardenId = gardenId;

        tabrb0.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
        img0.setImageResource(R.drawable.chooseview_right);
        tabrb1.setTextColor(getResources().getColor(R.color.orage_common));
        img1.setImageResource(R.drawable.chooseview_down);
        tabrb2.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
        img2.setImageResource(R.drawable.chooseview_right);
        manager.chReplaceFrag(fragment1, "fragment1", false);
        tabrb0.setText(name);
    }

    /**
     * 接口传值
     */
    public String getFragment() {
        // Returns null until setFragment has run.
        return houseid;
    }

    /**
     * 接口传值
     */
    public String getFragment2() {
        return houseid2;
    }

    /**
     * 接口传值
     */
    public void settabrb1(String abc, String name) {
        // Must follow setFragment, because the bundle built below copies gardenId and houseid,
        // which would otherwise be null. Here tab 1 is greyed too and only tab 2 is highlighted.
        tabrb1.setText(name);
        houseid2 = abc;
        tabrb0.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
        img0.setImageResource(R.drawable.chooseview_right);
        tabrb1.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
        img1.setImageResource(R.drawable.chooseview_right);
        tabrb2.setTextColor(getResources().getColor(R.color.orage_common));
        img2.setImageResource(R.drawable.chooseview_down);
        Bundle bundle = new Bundle();
        // houseid travels under the key "buildId" and houseid2 under "houseId"; each call replaces
        // fragment2's earlier arguments with a new Bundle.
        bundle.putString("gardenId", gardenId);
        bundle.putString("buildId", houseid);
        bundle.putString("houseId", houseid2);
        fragment2.setArguments(bundle);
        manager.chReplaceFrag(fragment2, "fragment2", false);
    }
}
