/*
 * Shows one notice in detail. It reads a MyServiceNoticeBean.RowsEntity passed in the launching
 * intent and writes its title, creation time and content into three text views.
 */
package com.syroto.yihome.activity.myservice;

import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceNoticeBean;
import com.syroto.yihome.base.BaseActivity;

public class MyServiceNoDetails extends BaseActivity {
    private MyServiceNoticeBean.RowsEntity Bean;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_nodetails);

        getTitleBar().setTitleText("通知详情");

        setToBack();

    }

    @Override
    protected void initView() {
        // The intent must carry a serialized RowsEntity under the key "Bean". It is read in
        // initView because the text fields are filled straight afterwards.
        Bean = (MyServiceNoticeBean.RowsEntity) getIntent()
                .getSerializableExtra("Bean");

        TextView service_nodetails_bt, service_nodetails_time, service_nodetails_nr;

        service_nodetails_bt = (TextView) findViewById(R.id.service_nodetails_bt);
        service_nodetails_time = (TextView) findViewById(R.id.service_nodetails_time);
        service_nodetails_nr = (TextView) findViewById(R.id.service_nodetails_nr);

        service_nodetails_bt.setText(Bean.getTitle());
        service_nodetails_time.setText(Bean.getCreateTime());
        service_nodetails_nr.setText(Bean.getContent());

    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
    }
}
