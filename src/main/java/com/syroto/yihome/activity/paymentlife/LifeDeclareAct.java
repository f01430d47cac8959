/*
 * Screen that sets its layout and title-bar heading and calls setToBack; its view, view-operation
 * and other-operation hooks are left empty.
 */
package com.syroto.yihome.activity.paymentlife;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;

public class LifeDeclareAct extends BaseActivity {

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.paymentlife_activity_life_telecom_business);
        getTitleBar().setTitleText("业务办理");
        this.setToBack();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }


}
