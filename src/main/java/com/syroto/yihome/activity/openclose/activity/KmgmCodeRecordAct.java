/*
 * Lists the door open/close invitations for the current user and gid, and deletes one after a long
 * press is confirmed. setOtherOper posts uid and gid, and the response builds an adapter over
 * lockList; until rows arrive, a placeholder image is shown in place of the list. A long press
 * stores the row index and opens a confirmation dialog whose two buttons are handled in onClick.
 * Confirming posts uid and the row's invite id, and a successful reply removes that row from
 * lockList, switches between list and placeholder, and refreshes the adapter. Both the list
 * request and the delete request share the inherited mapParam, which each caller clears first.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.adapter.KmgmCRActAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmFHBean;
import com.syroto.yihome.activity.openclose.bean.KmgmInvitationRecord;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 邀请记录
 */
public class KmgmCodeRecordAct extends BaseActivity
        implements AdapterView.OnItemLongClickListener {

    private ListView kmgm_yq_record_list;
    private ImageView img_wu;
    /**
     * Holds the last list response; the adapter is given this same object, and deletions remove
     * rows from it directly.
     */
    private KmgmInvitationRecord lockList;
    private AlertDialog isExit;
    /**
     * Created anew on each successful list response and refreshed after a delete.
     */
    private KmgmCRActAdapter adapter;
    private KmgmFHBean fhBean;
    /**
     * Index of the long-pressed row, kept while the confirmation dialog is open and then used to
     * read the invite id.
     */
    private int position;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.openclose_activity_kmgm_code_record);
        getTitleBar().setTitleText("邀请记录");
        setToBack();
    }

    @Override
    protected void initView() {
        kmgm_yq_record_list = (ListView) findViewById(
                R.id.kmgm_yq_record_list);
        img_wu = (ImageView) findViewById(R.id.img_wu);
        // The screen starts in the empty state until a response shows rows.
        img_wu.setVisibility(View.VISIBLE);
        kmgm_yq_record_list.setVisibility(View.GONE);
    }

    @Override
    protected void setViewOper() {
    }

    @Override
    protected void setOtherOper() {
        // Cleared first so that leftover keys from an earlier request are not sent.
        mapParam.clear();
        mapParam.put("uid", AppCom.getId(context));
        mapParam.put("gid", AppCom.getGid(context));
        postList(mapParam);
        kmgm_yq_record_list.setOnItemLongClickListener(this);
    }

    /**
     * POST 请求 开门关门邀请记录
     */
    public void postList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://api.example/gt/sp_door_qrcode_invite_list.flow", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("netlog", response);
                        try {
                            // Every response resets to the empty state, so a failure or zero rows
                            // leaves the placeholder showing.
                            img_wu.setVisibility(View.VISIBLE);
                            kmgm_yq_record_list.setVisibility(View.GONE);
                            lockList = (KmgmInvitationRecord) YHResponse
                                    .getResult(context, response,
                                            KmgmInvitationRecord.class);
                            if (lockList.isSuccess()) {
                                // For example, three rows show the list, while zero rows keep the
                                // placeholder even though an adapter is still attached.
                                if (lockList.getRows().size() > 0) {
                                    img_wu.setVisibility(View.GONE);
                                    kmgm_yq_record_list
                                            .setVisibility(View.VISIBLE);
                                }
                                adapter = new KmgmCRActAdapter(
                                        KmgmCodeRecordAct.this,
                                        lockList);
                                kmgm_yq_record_list.setAdapter(adapter);
                            } else {
                                YHToastUtil.YIHOMEToast(context,
                                        lockList.getMsg());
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

    /**
     * POST 请求 开门关门邀请删除
     */
    public void postDelete(ConcurrentHashMap<String, String> mapParam,
                           final int position) {
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://api.example/gt/sp_door_miaodou_invite_del.flow", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("netlog", response);
                        try {
                            fhBean = (KmgmFHBean) YHResponse
                                    .getResult(context, response,
                                            KmgmFHBean.class);
                            if (fhBean.isSuccess()) {
                                YHToastUtil.YIHOMEToast(context,
                                        fhBean.getMsg());
                                // The int argument removes the row by index, so position 2 drops
                                // the third row; the captured final position is used, not the
                                // field.
                                lockList.getRows().remove(position);
                                // If the removed row was the last one, the placeholder comes back.
                                if (lockList.getRows().size() > 0) {
                                    img_wu.setVisibility(View.GONE);
                                    kmgm_yq_record_list
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    img_wu.setVisibility(View.VISIBLE);
                                    kmgm_yq_record_list
                                            .setVisibility(View.GONE);
                                }
                                // Tells the list view to redraw from the rows that were just
                                // changed.
                                adapter.notifyDataSetChanged();
                            } else {
                                YHToastUtil.YIHOMEToast(context,
                                        fhBean.getMsg());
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
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Each long press builds a new dialog and replaces isExit, which onClick later dismisses.
        isExit = new AlertDialog.Builder(this).create();
        isExit.show();
        // Stored before the dialog's buttons can be tapped, because onClick reads it to pick the
        // row.
        this.position = position;
        isExit.getWindow().setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
        ((TextView) isExit.getWindow().findViewById(R.id.mall_dialog_nr)).setText("确定删除该数据吗？");
        // The confirm and cancel buttons both route to this activity's onClick.
        isExit.getWindow().findViewById(R.id.mall_dialog_qd).setOnClickListener(this);
        isExit.getWindow().findViewById(R.id.mall_dialog_qx).setOnClickListener(this);
        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_dialog_qx:
                isExit.dismiss();
                break;
            case R.id.mall_dialog_qd:
                // Cleared so the gid from the list request is not sent with the delete.
                mapParam.clear();
                mapParam.put("uid", AppCom.getId(context));
                mapParam.put("inviteid",
                        lockList.getRows().get(position).getF_invite_id());
                // Passing position as a parameter lets the response remove the row that was
                // confirmed, even if another long press changes the field in the meantime.
                postDelete(mapParam, position);
                // The dialog closes immediately, and the outcome is shown later by a toast.
                isExit.dismiss();
                break;
        }
    }
}
