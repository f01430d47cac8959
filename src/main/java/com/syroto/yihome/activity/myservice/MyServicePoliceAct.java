/*
 * Shows the community police officer linked to the user's garden and lets the user like or dislike
 * the officer, open a comment screen, or phone the officer. setOtherOper fills the shared mapParam
 * with garden and user ids and calls getPlist, which posts them and stores the parsed reply in
 * FHBean. Every click handler and setView read the first row of FHBean. insertZC posts a like or
 * dislike and updates only the two count views. Returning from the comment screen runs
 * setOtherOper again, so the whole record is fetched anew.
 */
package com.syroto.yihome.activity.myservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServicePoliceBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Screen built on BaseActivity's setup hooks. Each network reply arrives in an anonymous callback
 * that writes straight to the view fields.
 */
public class MyServicePoliceAct extends BaseActivity{
    private ImageView service_police_img;
    private TextView service_police_name,service_police_code,service_police_sq,service_police_phone,service_police_weixin,service_police_station,service_police_dz,service_police_dc,service_police_pl;
    private LinearLayout ll_back,service_police_ldz,service_police_ldc,service_police_lpl,service_police_linphone;
    /**
     * Reply of the officer query. Row 0 is the one officer shown, and the click handlers read its
     * id, phone and like flag.
     */
    private MyServicePoliceBean FHBean;
    /**
     * Reply of the like or dislike request. Only its row 0 like and dislike counts are used.
     */
    private MyServicePoliceBean ZCBean;
    /**
     * Kept as a field so the dialog's anonymous button listeners can dismiss it.
     */
    private AlertDialog isExit;
    /**
     * Placeholder shown instead of service_police_scr when the query fails or returns no officer
     * name.
     */
    private TextView service_police_wu;
    private ScrollView service_police_scr;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.myserver_activity_police);
    }

    @Override
    protected void initView() {
        service_police_scr = (ScrollView) findViewById(R.id.service_police_scr);
        service_police_wu = (TextView) findViewById(R.id.service_police_wu);
        service_police_name = (TextView) findViewById(R.id.service_police_name);
        service_police_code = (TextView) findViewById(R.id.service_police_code);
        service_police_sq = (TextView) findViewById(R.id.service_police_sq);
        service_police_phone = (TextView) findViewById(R.id.service_police_phone);
        service_police_weixin = (TextView) findViewById(R.id.service_police_weixin);
        service_police_station = (TextView) findViewById(R.id.service_police_station);
        service_police_dz = (TextView) findViewById(R.id.service_police_dz);
        service_police_dc = (TextView) findViewById(R.id.service_police_dc);
        service_police_pl = (TextView) findViewById(R.id.service_police_pl);
        service_police_img = (ImageView) findViewById(R.id.service_police_img);
        service_police_ldz = (LinearLayout) findViewById(R.id.service_police_ldz);
        service_police_ldc = (LinearLayout) findViewById(R.id.service_police_ldc);
        service_police_lpl = (LinearLayout) findViewById(R.id.service_police_lpl);
        service_police_linphone = (LinearLayout) findViewById(R.id.service_police_linphone);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Only the back button is wired here. The other click targets are wired in setViewOper.
        ll_back.setOnClickListener(this);
    }

    /**
     * Copies row 0 of FHBean into the text views and the photo. getPlist calls it only after the
     * reply succeeded with a non-null police name.
     */
    private void setView(){
        service_police_name.setText("本社区民警："+FHBean.getRows().get(0).getPoliceName());
        service_police_code.setText(FHBean.getRows().get(0).getAreaCode());
        service_police_sq.setText(FHBean.getRows().get(0).getCommunity());
        service_police_phone.setText(FHBean.getRows().get(0).getPhoneNum());
        service_police_weixin.setText(FHBean.getRows().get(0).getWeiXin());
        service_police_station.setText(FHBean.getRows().get(0).getStation());
        service_police_dz.setText(FHBean.getRows().get(0).getZan());
        service_police_dc.setText(FHBean.getRows().get(0).getCai());
        service_police_pl.setText(FHBean.getRows().get(0).getCnt());

        // The photo URL comes from the same row, so the picture always belongs to the shown
        // officer.
        YHImageLoadUtil.loadImage(FHBean.getRows().get(0).getPicurl(),service_police_img);
    }

    @Override
    protected void setViewOper() {
        service_police_ldz.setOnClickListener(this);
        service_police_ldc.setOnClickListener(this);
        service_police_lpl.setOnClickListener(this);
        service_police_linphone.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {
        // mapParam is shared with the click handlers, which put policeId and type into it.
        // Clearing it first keeps those keys out of this query.
        mapParam.clear();
        mapParam.put("gardenId", AppCom.getGid(context));
        mapParam.put("userId",AppCom.getId(context));
        getPlist(mapParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                closeAct();
                break;
            // A like is sent only while the row's getFlagZan is "N". Type "1" marks a like for the
            // server.
            case R.id.service_police_ldz://点赞
                if (FHBean.getRows().get(0).getFlagZan().equals("N")) {
                    mapParam.clear();
                    mapParam.put("userId", AppCom.getId(context));
                    mapParam.put("policeId", FHBean.getRows().get(0).getPoliceId());
                    mapParam.put("type", "1");
                    insertZC(mapParam);
                } else {
                    YHToastUtil.YIHOMEToast(context, "你已点过赞，请勿重复点击。");
                }
                break;
            case R.id.service_police_ldc://点踩
                // Checks the same getFlagZan field as the like branch, so a like and a dislike are
                // allowed or refused together. Type "2" marks a dislike.
                if (FHBean.getRows().get(0).getFlagZan().equals("N")) {
                    mapParam.clear();
                    mapParam.put("userId",AppCom.getId(context));
                    mapParam.put("policeId",FHBean.getRows().get(0).getPoliceId());
                    mapParam.put("type","2");
                    insertZC(mapParam);
                } else {
                    YHToastUtil.YIHOMEToast(context,"你已点过踩，请勿重复点击。");
                }
                break;
            case R.id.service_police_lpl://评论
                Intent intent = new Intent(context,MyServiceCommentAct.class);
                intent.putExtra("policeId",FHBean.getRows().get(0).getPoliceId());
                // onActivityResult does not check this request code and reloads the record on any
                // return.
                startActivityForResult(intent, 10001);
                break;
            case R.id.service_police_linphone://电话
                // An empty phone number shows an error toast instead of the call dialog.
                if (!FHBean.getRows().get(0).getPhoneNum().equals("")) {
                    // The dialog is shown before its window gets the custom layout, and the
                    // buttons are looked up in that window's content.
                    isExit = new AlertDialog.Builder(context).create();
                    isExit.show();
                    Window window2 = isExit.getWindow();
                    window2.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
                    TextView mall_dialog_qd = (TextView) window2.findViewById(R.id.mall_dialog_qd);
                    TextView mall_dialog_qx = (TextView) window2.findViewById(R.id.mall_dialog_qx);
                    final TextView mall_dialog_bt = (TextView) window2.findViewById(R.id.mall_dialog_bt);
                    TextView mall_dialog_nr = (TextView) window2.findViewById(R.id.mall_dialog_nr);
                    mall_dialog_bt.setText("提示");
                    mall_dialog_nr.setText(FHBean.getRows().get(0).getPhoneNum());
                    mall_dialog_qd.setText("呼叫");
                    mall_dialog_qx.setText("取消");
                    mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly instead of opening the dialer.
                            // Android allows this only with the call-phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + FHBean.getRows().get(0).getPhoneNum()));
                            startActivity(intent);
                            isExit.dismiss();
                        }
                    });
                    mall_dialog_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isExit.dismiss();
                        }
                    });
                } else {
                    YHToastUtil.YIHOMEToast(context, "获取数据错误。");
                }
        }
    }

    /**
     * Posts userId, policeId and type from mapParam asynchronously. On success it refreshes the
     * like and dislike counts from the reply's row 0. A null like count gives a network toast, and
     * a failed reply shows the server's message.
     */
    public void insertZC(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/gt/sp_InsertPoliceClickLike.flow", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf",response);
                try {
                    // Parsed into its own bean so FHBean, which the handlers still read, keeps the
                    // officer record.
                    ZCBean = YHResponse.getResult(context, response, MyServicePoliceBean.class);
                    if (ZCBean.isSuccess()) {
                        // A null like count is taken as a missing result, so neither count view is
                        // touched.
                        if (ZCBean.getRows().get(0).getZan() != null) {
                            service_police_dz.setText(ZCBean.getRows().get(0).getZan());
                            service_police_dc.setText(ZCBean.getRows().get(0).getCai());
                        } else {
                            YHToastUtil.YIHOMEToast(context, "或因网络原因导致数据无法获取，请检查网络或重启本程序。");
                        }
                    } else {
                        YHToastUtil.YIHOMEToast(context, ZCBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                YHToastUtil.YIHOMEToast(context,"连接服务器错误。");
            }
        });
    }

    /**
     * Posts gardenId and userId asynchronously and stores the reply in FHBean. It shows the scroll
     * view and fills it for a success with a named officer. Otherwise it shows the placeholder
     * with a toast.
     */
    public void getPlist(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/gt/sp_GetPolice.flow", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf",response);
                try {
                    // FHBean is replaced on every reply, even a failed one, so later clicks see
                    // the latest reply.
                    FHBean = YHResponse.getResult(context, response, MyServicePoliceBean.class);
                    if (FHBean.isSuccess()) {
                        // A success with a null police name means there is no officer to show. It
                        // is handled like a failure, apart from the toast text.
                        if (FHBean.getRows().get(0).getPoliceName() != null) {
                            service_police_scr.setVisibility(View.VISIBLE);
                            service_police_wu.setVisibility(View.GONE);
                            setView();
                        } else {
                            service_police_scr.setVisibility(View.GONE);
                            service_police_wu.setVisibility(View.VISIBLE);
                            YHToastUtil.YIHOMEToast(context, "或因网络原因导致数据无法获取，请检查网络或重启本程序。");
                        }
                    } else {
                        service_police_scr.setVisibility(View.GONE);
                        service_police_wu.setVisibility(View.VISIBLE);
                        YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                YHToastUtil.YIHOMEToast(context,"连接服务器错误。");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches after the comment screen closes, whatever the result code, so the comment
        // count and like state on screen are current.
        setOtherOper();
    }
}
