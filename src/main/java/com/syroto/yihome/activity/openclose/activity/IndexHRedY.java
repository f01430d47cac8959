/*
 * Runs the grab screen: a countdown label, a meteor-shower animation and a result dialog, all
 * driven through one Handler. setOtherOper reads the ids from the intent, sends message 10012 to
 * hide the countdown and start the animation, and registers a static callback on
 * MeteorShowerSurface. When the surface calls onSetVG, the callback sends message 10010, which
 * posts the grab request and opens the result dialog; the request's response later fills in the
 * dialog text. The dialog's button opens the payment page when couponType is "1" and the coupon
 * list otherwise. The countdown view, the surface, second and isClose are static, so each instance
 * that runs initView overwrites what the handler uses.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.IndexHRedYBean;
import com.syroto.yihome.activity.openclose.tool.hred.meteorshower.MeteorShowerSurface;
import com.syroto.yihome.activity.personal.PersonalCouponAct;
import com.syroto.yihome.activity.personal.PersonalPayAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.CommonUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 抢红包成功
 */
public class IndexHRedY extends BaseActivity {

    private ImageView hredy_tab;
    /**
     * Static field, read by the handler's cases.
     */
    private static TextView hredy_djs; // 倒计时
    private static MeteorShowerSurface meteorShowerSurface; // 效果视图类

    /**
     * Set to 3 in initView, displayed by message 10011, and passed to CommonUtil.closeThread in
     * onDestroy.
     */
    private static int second; // 倒计时秒
    /**
     * True after initView, cleared once message 10012 starts the animation, and passed to
     * CommonUtil.closeThread on destroy.
     */
    private static boolean isClose; // 多线程是否关闭


    /**
     * These defaults are kept unless the intent supplies a non-null, non-empty extra.
     */
    private String couponType = "1";
    private String activityId = "0";

    /**
     * Checked by message 10010 so that a repeated message while the dialog is showing neither
     * sends another request nor stacks a second dialog.
     */
    private AlertDialog isExit; // 对话框
    private TextView hredy_dialog_text;

    /**
     * Created without a Looper argument, so the handler binds to the thread that builds the
     * activity, and its cases run where the views can be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10012: // 倒计时
                    hredy_djs.setVisibility(View.GONE);
                    isClose = false;
                    // Posting places start on the view's message queue, so it runs after work
                    // already queued there rather than inside this case.
                    meteorShowerSurface.post(new Runnable() {

                        @Override
                        public void run() {
                            meteorShowerSurface.start();
                        }

                    });
                    break;
                case 10011:
                    hredy_djs.setText("" + second);
                    break;
                case 10010:
                    if (isExit == null || !isExit.isShowing()) {
                        // Cleared first so that only the two ids are sent.
                        mapParam.clear();
                        mapParam.put("couponType", couponType);
                        mapParam.put("activityId", activityId);
                        // The response callback writes hredy_dialog_text, which is assigned below
                        // when the dialog's content view is set.
                        postList(mapParam);

                        isExit = new AlertDialog.Builder(context).create();
                        isExit.setCanceledOnTouchOutside(false);
                        isExit.show();
                        Window window = isExit.getWindow();
                        // The content view is set after show(), because showing an AlertDialog
                        // installs its own layout, which would replace an earlier content view.
                        window.setContentView(R.layout.dialog_index_hred);

                        hredy_dialog_text = (TextView) window.findViewById(R.id.hredy_dialog_text);
                        TextView hredy_dialog_close = (TextView) window.findViewById(R.id.hredy_dialog_close);
                        TextView hredy_dialog_btn = (TextView) window.findViewById(R.id.hredy_dialog_btn);

                        hredy_dialog_btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                meteorShowerSurface.stop();
                                // Coupon type "1" goes to the payment page and any other type to
                                // the coupon list; the animation is stopped and this screen closed
                                // in both cases.
                                if ("1".equals(couponType)) {
                                    startAct(PersonalPayAct.class);
                                } else {
                                    startAct(PersonalCouponAct.class);
                                }
                                closeAct();
                            }
                        });

                        hredy_dialog_close.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismissing makes isExit report not showing, so a later 10010
                                // message can open the dialog again.
                                if (isExit != null && isExit.isShowing()) {
                                    isExit.dismiss();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_index_hred_y);
    }

    @Override
    protected void initView() {
        hredy_tab = (ImageView) findViewById(R.id.hredy_tab);
        hredy_djs = (TextView) findViewById(R.id.hredy_djs);
        meteorShowerSurface = (MeteorShowerSurface) findViewById(R.id.meteor_surface);

        second = 3;
        isClose = true;
    }

    @Override
    protected void setViewOper() {
        hredy_tab.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {
        // An extra only overrides the default when it is non-null and non-empty, so a missing id
        // leaves "1" or "0".
        if (getIntent().getStringExtra("couponType") != null && !"".equals(getIntent().getStringExtra("couponType"))) {
            couponType = getIntent().getStringExtra("couponType");
        }
        if (getIntent().getStringExtra("activityId") != null && !"".equals(getIntent().getStringExtra("activityId"))) {
            activityId = getIntent().getStringExtra("activityId");
        }

        // Starts the animation as soon as setup is done, without waiting for input.
        CommonUtil.sendMessage(handler, 10012);

        // Registered through a static setter, so the listener belongs to the class and not to this
        // surface instance; it turns onSetVG into message 10010 so the work runs on the handler's
        // thread.
        MeteorShowerSurface.setOnIndexHRedY(new OnIndexHRedY() {

            @Override
            public void onSetVG() {
                CommonUtil.sendMessage(handler, 10010);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hredy_tab:
                // The animation is stopped before the screen closes.
                meteorShowerSurface.stop();
                closeAct();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the current values of second and isClose, not the fields themselves.
        CommonUtil.closeThread(second, isClose);
    }

    /**
     * 获取抢红包信息
     */
    public void postList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/coupon/activity/grap_coupon.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    IndexHRedYBean Bean = YHResponse.getResult(context, response, IndexHRedYBean.class);

                    // Only the detail text is read from the response, and it is written into the
                    // dialog opened by message 10010.
                    hredy_dialog_text.setText(Bean.getData().getDetail());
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
     * 倒计时完成后的更新界面接口
     */
    public interface OnIndexHRedY {
        public void onSetVG();
    }
}
