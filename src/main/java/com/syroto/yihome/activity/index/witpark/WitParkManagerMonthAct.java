/*
 * Shows the user's monthly parking cards and lets them add a card, view records or renew one.
 * initView requests the list with status 1, and the async response chooses between an empty-state
 * image and the list. The adapter gets this activity as its renew callback. monthReNew passes the
 * chosen card to the renew screen through the shared static map, then starts that screen.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerMonthAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 月卡管理
 * @ClassName: WitParkManagerMonthAct
 */
public class WitParkManagerMonthAct extends BaseXListAct implements WitParkManagerMonthAdt.MonthReNew {

    /**
     * Empty-state image; after each response exactly one of it and xListView is visible.
     */
    private ImageView img_wu;
    private XListView xListView;
    /**
     * Replaced wholesale by each successful response's rows, never appended to.
     */
    List<WitParkManagerMonthInfo> witParkManagerMonthInfos = new ArrayList<>();

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_witpark_manager_month);
    }

    protected void initView() {
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.tx_addcard).setOnClickListener(this);
        findViewById(R.id.bkjl_right).setOnClickListener(this);

        img_wu = (ImageView) findViewById(R.id.img_wu);
        xListView = (XListView) findViewById(R.id.witmark_ykjl);
        // Starts in the empty state until a response proves there are rows.
        img_wu.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);

        // mapParam is inherited, so it is cleared to keep keys from earlier requests out of this
        // query.
        mapParam.clear();
        mapParam.put("status", "" + 1);
        postMonthCardList(mapParam);
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not matched here, such as toback, get no extra action in this switch beyond
        // super.onClick.
        switch (v.getId()) {
            case R.id.tx_addcard:
                startAct(WitParkManagerMonthNewAct.class);
                break;
            case R.id.bkjl_right:
                startAct(WitParkManagerMonthRecodeAct.class);
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

    }


    public void postMonthCardList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking-api.example/guantong/user/park/card/query_list.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerMonthInfo baseInfo = YHResponse.getResult(context, response, WitParkManagerMonthInfo.class);

                    // Reset to the empty state on every response, so a failed or empty result
                    // still leaves the image showing.
                    img_wu.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    if (baseInfo.isSuccess()) {
                        witParkManagerMonthInfos = baseInfo.getRows();
                        // With zero rows the views stay in the empty state, but the adapter is
                        // still built below. Null rows would throw here and be caught, leaving the
                        // empty state.
                        if (witParkManagerMonthInfos.size() > 0) {
                            img_wu.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                        }
                        // Builds a new adapter on each response and passes this activity as
                        // MonthReNew, so a row's renew action calls monthReNew.
                        adapter = new WitParkManagerMonthAdt(context, witParkManagerMonthInfos, WitParkManagerMonthAct.this);
                        XListViewUtil.initXListViewNone(context, xListView, adapter, itemClickListener);
                    } else {
                        baseInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    // Parse or view errors are only printed; the views keep whatever state was set
                    // before the throw.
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

    @Override
    public void monthReNew(WitParkManagerMonthInfo monthInfo) {//续费
        // Stored before startAct so the renew screen can read it under the key "monthInfo" when it
        // starts.
        YHAppConfig.hashMap.put("monthInfo", monthInfo);
        startAct(WitParkManagerMonthReNewAct.class);
    }
}
