/*
 * Shows the details of a red-envelope coupon activity loaded from the server and lets the user go
 * on to the grab screen. The overrides inflate the layout, bind the views, attach click handlers
 * and start the detail request. The request's response stores the coupon type and activity id,
 * fills in the time range, description and notes, and enables the join button when the activity is
 * running. A tap on the enabled button opens IndexHRedY and passes both ids as intent extras.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.IndexHRedBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

/**
 * 首页之抢红包
 */
public class IndexHRed extends BaseActivity {

    private ImageView hred_tab;
    private TextView hred_btn;
    private TextView hred_time;
    private TextView hred_content;
    private TextView hred_xz;

    /**
     * These defaults are replaced by the server response, and both are forwarded as String extras
     * to IndexHRedY.
     */
    private String couponType = "1";
    private String activityId = "0";

    /**
     * Stays false until a response reports isActivating == 1, so taps made before the response
     * arrives, or while the activity is not running, do nothing.
     */
    private boolean isNote = false; // 是否可以点击

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_index_hred);
    }

    @Override
    protected void initView() {
        hred_tab = (ImageView) findViewById(R.id.hred_tab);
        hred_btn = (TextView) findViewById(R.id.hred_btn);
        hred_time = (TextView) findViewById(R.id.hred_time);
        hred_content = (TextView) findViewById(R.id.hred_content);
        hred_xz = (TextView) findViewById(R.id.hred_xz);
    }

    @Override
    protected void setViewOper() {
        hred_tab.setOnClickListener(this);
        hred_btn.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {
        postList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hred_tab:
                closeAct();
                break;
            case R.id.hred_btn:
                // All three checks must pass: the activity is running and both ids pass
                // ContextUtil.getStringBoolean; otherwise the tap is ignored.
                if (isNote && ContextUtil.getStringBoolean(couponType) && ContextUtil.getStringBoolean(activityId)) {
                    Intent intent = new Intent(this, IndexHRedY.class);
                    intent.putExtra("couponType", couponType);
                    intent.putExtra("activityId", activityId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取抢红包信息
     */
    public void postList() {
        // The request sends no parameters, and its response is parsed into IndexHRedBean.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/coupon/activity/query_detail.htm", new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    IndexHRedBean Bean = YHResponse.getResult(context, response, IndexHRedBean.class);
                    if (Bean.isSuccess()) {
                        // Concatenating with an empty string turns the returned values into the
                        // String form that the intent extras use.
                        couponType = "" + Bean.getData().getCouponType();
                        activityId = "" + Bean.getData().getActivityId();
                        hred_time.setText("" + Bean.getData().getStartTime() + "至" + Bean.getData().getEndTime());
                        hred_content.setText(Bean.getData().getDescription());
                        hred_xz.setText(Bean.getData().getNote());
                        // Only the value 1 switches the button to its active text, color and
                        // background and sets isNote; any other value leaves the button in its
                        // default state.
                        if (Bean.getData().getIsActivating() == 1) {
                            hred_btn.setText("立即参与");
                            hred_btn.setTextColor(getResources().getColor(R.color.white));
                            hred_btn.setBackgroundResource(R.drawable.bg_hb_01);
                            isNote = true;
                        }
                    } else {
                        // When the server reports failure, the ids keep their defaults and the
                        // button stays inactive.
                        YHToastUtil.YIHOMEToast(context, Bean.getMsg());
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
}
