/*
 * Shows the message center list, filled with five blank WitParkManagerMsgInfo items and with this
 * activity as the item click listener.
 */
package com.syroto.yihome.activity.index.witpark;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerMsgAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMsgInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class WitParkManagerMsgAct extends BaseXListAct {

    List<WitParkManagerMsgInfo> witParkManagerMsgInfos=new ArrayList<>();
    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_witpark_manager_message);
        getTitleBar().setTitleText("消息中心");
        setToBack();
    }

    @Override
    protected void initView() {
        XListView xListView = (XListView) findViewById(R.id.witmark_msglist);
        // The five entries are new default objects, not loaded from any request, so the adapter
        // always receives five items.
        for(int i=0;i<5;i++){
            witParkManagerMsgInfos.add(new WitParkManagerMsgInfo());
        }
        WitParkManagerMsgAdt adapter = new WitParkManagerMsgAdt(context,witParkManagerMsgInfos);
        XListViewUtil.initXListViewNone(context, xListView, adapter, this);
    }

    @Override
    protected void setViewOper() {
    }
    @Override
    protected void setOtherOper() {
    }
}
