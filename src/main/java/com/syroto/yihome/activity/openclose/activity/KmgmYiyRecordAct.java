/*
 * Shows the current user's door-opening records in an expandable list and lets the user delete a
 * whole group by long-pressing it and confirming. setOtherOper sends the user id to postList,
 * which parses the reply into the list field, binds it to a new adapter and switches between the
 * list and an empty-state image. A long press stores the group index in position and opens a
 * confirm dialog. onClick then reads that group's delete key and calls postDelete, which removes
 * the same index from the shared list on success. The inherited mapParam is reused by both
 * requests and cleared before each.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.adapter.KmgmYiyRActAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmFHBean;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyOpenRecordBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 妙投的开门记录
 */
public class KmgmYiyRecordAct extends BaseActivity implements AdapterView.OnItemLongClickListener{
    private ExpandableListView kmgm_yiy_record_list;
    private KmgmYiyRActAdapter adapter;
    /**
     * Confirm dialog made fresh on each long press; onClick dismisses whichever one was shown
     * last.
     */
    private AlertDialog isExit;
    private KmgmFHBean fhBean;
    /**
     * Group index from the latest long press, read by onClick when the user confirms.
     */
    private int position ;
    private ImageView img_wu;
    /**
     * Parsed list response; postDelete removes entries from its info list in place, so later long
     * presses index the shortened list.
     */
    private KmgmYiyOpenRecordBean list;//开门记录
    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.openclose_activity_kmgm_yiy_record);
        getTitleBar().setTitleText("开门记录");
        setToBack();
    }

    @Override
    protected void initView() {
        kmgm_yiy_record_list = (ExpandableListView) findViewById(R.id.kmgm_yiy_record_list);
        kmgm_yiy_record_list.setOnItemLongClickListener(this);
        img_wu = (ImageView) findViewById(R.id.img_wu);
        // The screen starts in the empty state and only a successful, non-empty reply shows the
        // list.
        img_wu.setVisibility(View.VISIBLE);
        kmgm_yiy_record_list.setVisibility(View.GONE);
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
        // mapParam is shared with the delete request, so clearing it drops leftover userId and
        // delDate keys before adding uid.
        mapParam.clear();
        mapParam.put("uid",AppCom.getId(context));
        postList(mapParam);
    }
//    列表
    public  void  postList(ConcurrentHashMap<String, String> mapParam){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://doorapp.example/gt/sql_door_miaodou_log_list.flow", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf",response);
                        try {
                            // Resetting to the empty state before parsing means a failed parse, a
                            // failure flag or an empty result all leave the image showing.
                            img_wu.setVisibility(View.VISIBLE);
                            kmgm_yiy_record_list.setVisibility(View.GONE);
                           list = YHResponse.getResult(context,response, KmgmYiyOpenRecordBean.class);
                            if (list.isSuccess()){
                                if (list.getInfo().size()>0){
                                    img_wu.setVisibility(View.GONE);
                                    kmgm_yiy_record_list.setVisibility(View.VISIBLE);
                                }
                                // The adapter is bound even when info is empty, so the list exists
                                // for later deletes while staying hidden.
                                adapter = new KmgmYiyRActAdapter(KmgmYiyRecordAct.this,list);
                                kmgm_yiy_record_list.setAdapter(adapter);
                            }else{
                                // When the success flag is false, only the server's message is
                                // shown and the previous adapter, if any, stays bound.
                                YHToastUtil.YIHOMEToast(context,list.getMsg());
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
    //    删除
    public void postDelete(ConcurrentHashMap<String, String> mapParam, final int position){//删除
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://doorapp.example/gt/sp_door_miaodou_log_del.flow", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            fhBean = YHResponse.getResult(context,response, KmgmFHBean.class);
                            if (fhBean.isSuccess()){
                                YHToastUtil.YIHOMEToast(context,fhBean.getMsg());

                                // Removes by index, so the group is deleted locally only after the
                                // server reports success; the visibility check below then follows
                                // the new size.
                                list.getInfo().remove(position);
                                if (list.getInfo().size()>0){
                                    img_wu.setVisibility(View.GONE);
                                    kmgm_yiy_record_list.setVisibility(View.VISIBLE);
                                }else{
                                    img_wu.setVisibility(View.VISIBLE);
                                    kmgm_yiy_record_list.setVisibility(View.GONE);
                                }
                                // Redraws the list from the adapter after the removal.
                                adapter.notifyDataSetChanged();
                            }else{
                                YHToastUtil.YIHOMEToast(context,fhBean.getMsg());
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        isExit = new AlertDialog.Builder(this).create();
        isExit.show();
        // Converts the flat row index into a packed position and keeps only its group, so a long
        // press on a child row still selects its whole group; for example, any row under group 2
        // gives 2.
        this.position = ExpandableListView.getPackedPositionGroup(kmgm_yiy_record_list.getExpandableListPosition(position));
        Window window = isExit.getWindow();
        window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
        TextView mall_dialog_qd= (TextView) window.findViewById(R.id.mall_dialog_qd);
        TextView mall_dialog_qx= (TextView) window.findViewById(R.id.mall_dialog_qx);
        TextView mall_dialog_bt= (TextView) window.findViewById(R.id.mall_dialog_bt);
        TextView mall_dialog_nr= (TextView) window.findViewById(R.id.mall_dialog_nr);
        mall_dialog_bt.setText("提示");
        mall_dialog_nr.setText("确定删除该数据吗？");
        mall_dialog_qd.setText("确认");
        mall_dialog_qx.setText("取消");
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        mall_dialog_qd.setOnClickListener(this);
        mall_dialog_qx.setOnClickListener(this);
        // Returning true consumes the long press so it is not handled as an ordinary click.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mall_dialog_qd:
                mapParam.clear();
                mapParam.put("userId",AppCom.getId(context));
                // The delete key is the delDate of the first data entry in the selected group, so
                // the group needs at least one entry.
                mapParam.put("delDate",list.getInfo().get(position).getData().get(0).getDelDate());
                postDelete(mapParam,position);
                // The dialog closes right after the request is sent, without waiting for the
                // server's reply.
                isExit.dismiss();
                break;
            case R.id.mall_dialog_qx:
                isExit.dismiss();
                break;
        }
    }
}
