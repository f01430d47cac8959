/*
 * Shows the user's repair records one category at a time, in a list that gives way to a
 * placeholder image when nothing is returned. The category comes from the radio group as a code
 * from "1" to "4". The first start, every tab change and every return through onActivityResult
 * each post userId and that code to the same list endpoint. Each reply rebuilds the adapter from
 * the parsed bean, which item clicks then use to open the detail page. A toolbar button leads to
 * filing a new repair, but only if the user has a bound room.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.MyServiceDeclareAct;
import com.syroto.yihome.activity.personal.adapter.PersonalRepairAdapter;
import com.syroto.yihome.activity.personal.moble.PersonalRepairBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 维修记录
 */
public class PersonalRepairAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ListView personal_repair_list;
    /**
     * The latest parsed list; item clicks read userRepairId from its rows, so it has to be the
     * same data the adapter was built from.
     */
    private PersonalRepairBean FHBean;
    private PersonalRepairAdapter adapter;
    /**
     * Request code of the selected category, starting at "1" to match the default request in
     * setOtherOper.
     */
    private String categoId = "1";
    private ImageView img_wu;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_personal_repair);
    }

    @Override
    protected void initView() {
        findViewById(R.id.toback).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.set_right_toobd);
        tv.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.personal_repair_rg);
        radioGroup.setOnCheckedChangeListener(this);
        personal_repair_list = (ListView) findViewById(R.id.personal_repair_list);
        img_wu = (ImageView) findViewById(R.id.img_wu);

        // The placeholder shows until a reply proves there are rows.
        img_wu.setVisibility(View.VISIBLE);
        personal_repair_list.setVisibility(View.GONE);
    }

    @Override
    protected void setViewOper() {


        personal_repair_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent it = new Intent(context, PersonalRepairDetailsAct.class);
                // position is used directly as an index into FHBean.getRows().
                it.putExtra("userRepairId", FHBean.getRows().get(position).getUserRepairId());
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.set_right_toobd:
                // A missing or empty room id from AppCom blocks the declaration page, and a toast
                // explains why.
                if (AppCom.getHid(context) == null || AppCom.getHid(context).equals("")) {
                    YHToastUtil.YIHOMEToast(context, "您未绑定房间，无法提交维修申报。");
                } else {
                    startAct(MyServiceDeclareAct.class);
                }
                break;
        }
    }

    @Override
    protected void setOtherOper() {
        mapParam.clear();
        mapParam.put("userId",AppCom.getId(context));
        // The hard-coded "1" equals the initial categoId, so this builds the same request load()
        // would.
        mapParam.put("categoId", "1");
        postList(mapParam);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Each tab id maps to one category code; an id not listed leaves categoId and the list
        // unchanged.
        switch (checkedId){
            case R.id.tabrb0:
                categoId = "1";
                load();
                break;
            case R.id.tabrb1:
                categoId = "2";
                load();
                break;
            case R.id.tabrb2:
                categoId = "3";
                load();
                break;
            case R.id.tabrb3:
                categoId = "4";
                load();
                break;
        }
    }

    public void load(){
        mapParam.clear();
        mapParam.put("userId",AppCom.getId(context));
        mapParam.put("categoId",categoId);
        postList(mapParam);
    }

    public void postList(ConcurrentHashMap<String, String> mapParam){
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://app.example/gt/sp_GetUserRepairList.flow", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("netlog",response);
                        try {

                            // Reset to the placeholder before parsing, so a failed or empty reply
                            // never leaves the previous category's list visible.
                            img_wu.setVisibility(View.VISIBLE);
                            personal_repair_list.setVisibility(View.GONE);
                            FHBean = YHResponse.getResult(context,response,PersonalRepairBean.class);
                            if (FHBean.isSuccess()) {
                                if(FHBean.getRows().size()>0){
                                    img_wu.setVisibility(View.GONE);
                                    personal_repair_list.setVisibility(View.VISIBLE);
                                }
                                // The adapter is replaced even when there are no rows, which
                                // clears old rows from the hidden list.
                                adapter = new PersonalRepairAdapter(context,FHBean);
                                personal_repair_list.setAdapter(adapter);
                            }else{
                                YHToastUtil.YIHOMEToast(context,FHBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current category whatever the request or result code, so the list is
        // refreshed after any activity result.
        load();
    }
}
