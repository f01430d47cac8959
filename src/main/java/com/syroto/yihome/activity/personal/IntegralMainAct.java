/*
 * Shows the user's points balance and two lists of ways to earn points, and opens the screen for a
 * chosen task. initView sends one query with the inherited mapParamNo; a successful response sets
 * the balance, splits the approaches by isCycle into a daily list and a one-time list, and gives
 * each its own IntegralMainAdt with this activity as the IIntegralTask callback. A tapped,
 * unfinished task starts its screen with request code 10001, and any return with that code repeats
 * the query so both lists and the balance are rebuilt.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.index.witpark.WitParkManagerCarAct;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.personal.adapter.IntegralMainAdt;
import com.syroto.yihome.activity.personal.moble.IntegralMainInfo;
import com.syroto.yihome.activity.personal.moble.QueryIntegralInfoBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.solbelor.util.ListViewUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IntegralMainAct extends BaseActivity implements IntegralMainAdt.IIntegralTask {

    ListView integral_data_list;
    ListView integral_day_list;

    List<IntegralMainInfo> integralMainInfos = new ArrayList<>();

    private IntegralMainAdt adapterData;
    private IntegralMainAdt adapterDay;

    /**
     * Both stay null until the first successful response and are rebuilt from scratch on each
     * later one, so entries never pile up across refreshes.
     */
    List<IntegralMainInfo> integralMainInfosData = null;
    List<IntegralMainInfo> integralMainInfosDay = null;

    private IntegralMainAdt.IIntegralTask integralTask;
    private TextView integralNum;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_person_integral);
    }

    @Override
    protected void initView() {

        integralTask = IntegralMainAct.this;

        findViewById(R.id.integral_detail).setOnClickListener(this);
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.personal_integnal_rule).setOnClickListener(this);
        integralNum = (TextView) findViewById(R.id.integral_num);
        integral_data_list = (ListView) findViewById(R.id.integral_data_list);
        integral_day_list = (ListView) findViewById(R.id.integral_day_list);

        // The first load; onActivityResult repeats this same call after a task screen returns.
        postQueryUserIntegralInfo(mapParamNo);

    }

    @Override
    public void onClick(View v) {

        // Base handling runs first; only the rule and detail ids get extra handling here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.personal_integnal_rule:
                startAct(IntegnalRuleAct.class);
                break;

            case R.id.integral_detail:
                startAct(IntegralMaindetailAct.class);
                break;
        }

    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
    }

    /**
     * 获取用户的积分的信息
     * @param mapParam
     */
    public void postQueryUserIntegralInfo(ConcurrentHashMap<String, String> mapParam) {

        String url = "https://service.example/guantong/user/integral/query_integral_info.htm";

        YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam,
                new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, final Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(final String response) {
                super.onResponse(response);
                // A parse failure or a null field in the data is caught and printed, leaving the
                // balance and lists as they were.
                try {
                    QueryIntegralInfoBean queryIntegralInfoBean = YHResponse.getResult(
                            context, response, QueryIntegralInfoBean.class);
                    if (queryIntegralInfoBean.isSuccess()) {
                        QueryIntegralInfoBean info = queryIntegralInfoBean.getData();
                        // The balance is set before the lists, so it still updates if splitting
                        // the approaches throws later.
                        integralNum.setText(info.getNum());

                        // 获取所有积分流程
                        integralMainInfos = info.getApproaches();
                        integralMainInfosData =  new ArrayList<>();
                        integralMainInfosDay = new ArrayList<>();
                        for (int i = 0; i < integralMainInfos.size(); i++) {

                            IntegralMainInfo integralMain = integralMainInfos.get(i);
                            // Only isCycle "1" goes to the daily list; any other value goes to the
                            // one-time list, e.g. values 1, 0, 1 give two daily entries and one
                            // one-time entry. A null isCycle throws and ends the update.
                            if (integralMain.getIsCycle().equals("1")) {    // 每日
                                integralMainInfosDay.add(integralMain);
                            } else {    // 一次性
                                integralMainInfosData.add(integralMain);
                            }
                        }
                        // Both adapters get the same callback, so a tap in either list reaches
                        // toFinishTask.
                        adapterData = new IntegralMainAdt(integralMainInfosData, context,integralTask);
                        adapterDay = new IntegralMainAdt(integralMainInfosDay, context,integralTask);
                        integral_data_list.setAdapter(adapterData);
                        integral_day_list.setAdapter(adapterDay);
                        ListViewUtil.setListViewHeightBasedOnChildren(integral_data_list);
                        ListViewUtil.setListViewHeightBasedOnChildren(integral_day_list);
                    }
                    else {
                        // A response that is not successful shows a failure toast and keeps the
                        // previous lists.
                        queryIntegralInfoBean.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void toFinishTask(IntegralMainInfo integralMain) {

        String actionKey = integralMain.getActionKey();

        // Only entries whose isObtained is "0" open a screen, and an unknown actionKey does
        // nothing; equals is called on isObtained, so it must be non-null.
        if(integralMain.getIsObtained().equals("0")) {
            if ("APPROACH001".equals(actionKey)) {
                // Every branch uses request code 10001, which onActivityResult treats as the
                // signal to reload.
                startAct(LoginAct.class, 10001);
            } else if ("APPROACH002".equals(actionKey)) {
                startAct(ShareUrlActivity.class, 10001);
            } else if ("APPROACH003".equals(actionKey)) {
                startAct(YhStoreAct.class, 10001);
            } else if ("APPROACH004".equals(actionKey)) {
                startAct(WitParkManagerCarAct.class, 10001);
            } else if ("APPROACH005".equals(actionKey)) {
                startAct(PersonalDataAct.class, 10001);
            } else if ("APPROACH006".equals(actionKey)) {
                startAct(KmgmMainAct.class, 10001);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so even a cancelled task screen triggers a fresh query.
        switch (requestCode) {
            case 10001:
                postQueryUserIntegralInfo(mapParamNo);
                break;
        }
    }
}
