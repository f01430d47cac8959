/*
 * Lists the user's parking card records. initView shows the empty-state image, then fetches the
 * list, and the response switches to the list only when it has rows. The adapter and
 * itemClickListener used here are inherited fields, not declared in this class.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerMonthRecodeAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车场月卡记录
 */
public class WitParkManagerMonthRecodeAct extends BaseXListAct {

    private ImageView img_wu;
    private XListView xListView;
    /**
     * Replaced by the server rows on each successful response.
     */
    List<WitParkManagerMonthInfo> witParkManagerMonthInfos=new ArrayList<>();

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_witpark_manager_monthrecode);
        getTitleBar().setTitleText("办卡记录");
        setToBack();
    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.witmark_bkjl);
        img_wu= (ImageView) findViewById(R.id.img_wu);
        // The empty state stays up until a response shows there are rows, so a failed request
        // leaves the image visible.
        img_wu.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
        postMonthCardList(mapParamNo);
    }

    @Override
    protected void setViewOper() {
    }
    @Override
    protected void setOtherOper() {

    }
    /**************************************** 网络请求 *********************************************/
    /*** 获取包月卡列表*/
    public void postMonthCardList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/user/park/card/query_list.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerMonthInfo baseInfo = YHResponse.getResult(context, response, WitParkManagerMonthInfo.class);
                    // Reset to the empty state on every response, so a reload that returns no rows
                    // hides the previous list.
                    img_wu.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    if (baseInfo.isSuccess()) {
                        witParkManagerMonthInfos = baseInfo.getRows();
                        if(witParkManagerMonthInfos.size()>0){
                            img_wu.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                        }
                        // The adapter is built and bound even for an empty list, so the list view
                        // is set up after every successful response; on failure only a toast is
                        // shown.
                        adapter = new WitParkManagerMonthRecodeAdt(context,witParkManagerMonthInfos);
                        XListViewUtil.initXListViewNone(context,xListView,adapter,itemClickListener);
                    } else {
                        baseInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
	
}
