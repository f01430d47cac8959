/*
 * Hosts the door open/close screen as two fragment tabs that a radio group switches between. Each
 * fragment is created once in initView, and FragOperManager replaces the content of
 * kmgm_fragment_container with the selected one, starting with fragment0. A static lock bean, set
 * and read through the static methods, is held here across instances.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.widget.RadioGroup;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyLockBean;
import com.syroto.yihome.activity.openclose.fragment.KmgmCodeFragment;
import com.syroto.yihome.activity.openclose.fragment.KmgmYiyFragment;
import com.syroto.yihome.base.BaseActivity;
import com.solbelor.util.manager.FragOperManager;

/**
 * 开门关门主页
 */
public class KmgmMainAct extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Each fragment instance is created once and reused on every tab switch.
     */
    private KmgmYiyFragment fragment0;
    private KmgmCodeFragment fragment1;
    private FragOperManager manager;
    private RadioGroup group;

    /**
     * Static, so the value outlives this activity instance and is shared by any code that calls
     * setBean or getBean.
     */
    private static KmgmYiyLockBean bean;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.openclose_activity_kmgm_main);
        getTitleBar().setTitleText("开门关门");
        setToBack();

    }

    @Override
    protected void initView() {
        fragment0 = new KmgmYiyFragment();
        fragment1 = new KmgmCodeFragment();
        manager = new FragOperManager(this, R.id.kmgm_fragment_container);
        group = (RadioGroup) findViewById(R.id.kmgm_main_rg);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setViewOper() {
        // Shows the first tab's fragment before any radio selection is made.
        manager.chReplaceFrag(fragment0, "fragment0", false);
    }

    @Override
    protected void setOtherOper() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tabrb0:
                // Each tab passes its own tag together with its reused fragment instance.
                manager.chReplaceFrag(fragment0, "fragment0", false);
                break;
            case R.id.tabrb1:
                manager.chReplaceFrag(fragment1, "fragment1", false);
                break;

        }
    }

    public static void setBean(KmgmYiyLockBean yiyLockBean) {
        bean = yiyLockBean;
    }

    /**
     * Returns the stored bean, or null if setBean has not been called.
     */
    public static KmgmYiyLockBean getBean() {
        return bean != null ? bean : null;
    }
}
