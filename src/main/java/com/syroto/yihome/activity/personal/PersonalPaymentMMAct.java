/*
 * Lets the signed-in user set a six-digit payment password after proving they own their phone
 * number with an SMS or voice verification code. Clicks go through onClick. It either requests a
 * code, or validates the form and posts the hashed password, and each network reply arrives in a
 * YHResultCallback. A successful SMS request starts a Timer whose task posts messages to the
 * handler, and the handler turns them into a countdown on the send button. The button's text also
 * acts as state: only the literal "获取验证码" label lets a new SMS request through, so the countdown
 * blocks repeat requests until it ends.
 */
package com.syroto.yihome.activity.personal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付密码设置
 */
public class PersonalPaymentMMAct extends BaseActivity {
    private TextView verSend, verSend_voice;
    private EditText personal_payment_edtcode, personal_payment_password, personal_payment_pswqr;
    /**
     * Holds the parsed reply of the latest set-password or SMS-code request; both callbacks
     * overwrite it.
     */
    private BaseInfo FHBean;

    /**
     * Created anew by each startCount call; onDestroy and the finish message cancel whichever
     * timer was stored last.
     */
    private Timer timer;
    /**
     * Seconds left in the SMS countdown; it is decremented on the timer thread and read by the
     * handler on the main thread.
     */
    private int count = 120;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is a tick and what 1 is the end of the countdown, both sent by the task in
            // startCount.
            switch (msg.what) {
                case 0:
                    verSend.setText(count + "");
                    break;
                case 1:
                    // Restoring this exact label is what reopens the send button, because onClick
                    // compares its text against the same string.
                    verSend.setText("获取验证码");
                    timer.cancel();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_personal_payment);
        getTitleBar().setTitleText("设置支付密码");
        setToBack();
    }

    @Override
    protected void initView() {
        findViewById(R.id.personal_payment_btn).setOnClickListener(this);
        verSend = (TextView) findViewById(R.id.regist_ver_send);
        verSend_voice = (TextView) findViewById(R.id.regist_ver_send_voice);
        personal_payment_edtcode = (EditText) findViewById(R.id.personal_payment_edtcode);
        personal_payment_password = (EditText) findViewById(R.id.personal_payment_password);
        personal_payment_pswqr = (EditText) findViewById(R.id.personal_payment_pswqr);
    }

    @Override
    protected void setViewOper() {
        verSend.setOnClickListener(this);
        verSend_voice.setOnClickListener(this);
    }

    @Override
    protected void setOtherOper() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page closed before any code was sent, since timer is only
        // assigned in startCount.
        if (timer != null) {
            timer.cancel();// 界面关闭：停止倒计时
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_ver_send:
                // During the countdown the label shows a number, so taps are ignored until the
                // handler restores the text; the phone number comes from AppCom, not from an input
                // field.
                if (verSend.getText().toString().trim().equals("获取验证码"))
                    postRegistVer(AppCom.getName(context));
                break;

            case R.id.regist_ver_send_voice:
                // Voice codes are requested without the label check and do not start the
                // countdown.
                postVoiceRegistVer(AppCom.getName(context));
                break;
            case R.id.personal_payment_btn:
                // The checks run in order and stop at the first failure, each with its own toast:
                // code present, password present, trimmed password exactly 6 characters,
                // confirmation present, confirmation equal to the password. For example, entering
                // "123456" then "123465" passes the length test and fails only the final
                // comparison.
                if (!personal_payment_edtcode.getText().toString().equals("")) {
                    if (!personal_payment_password.getText().toString().equals("")) {
                        if (personal_payment_password.getText().toString().trim().length() == 6) {
                            if (!personal_payment_pswqr.getText().toString().equals("")) {
                                if (personal_payment_pswqr.getText().toString().equals(personal_payment_password.getText().toString())) {
                                    // mapParam is the shared request map inherited from
                                    // BaseActivity; clearing it drops the mobile-only entry left
                                    // by a code request.
                                    mapParam.clear();
                                    mapParam.put("mobile", AppCom.getName(context));
                                    mapParam.put("verifyCode", personal_payment_edtcode.getText().toString().trim());
                                    // Only the MD5 digest is sent, taken from the confirmation
                                    // field, which at this point equals the password field.
                                    mapParam.put("payPassword", MD5Util.getMd5Value(personal_payment_pswqr.getText().toString()));
                                    setPassword(mapParam);
                                } else {
                                    YHToastUtil.YIHOMEToast(context, "确认密码不一致。");
                                }
                            } else {
                                YHToastUtil.YIHOMEToast(context, "密码确认不能为空。");
                            }
                        } else {
                            YHToastUtil.YIHOMEToast(context, "请输入6位支付密码。");
                        }
                    } else {
                        YHToastUtil.YIHOMEToast(context, "支付密码不能为空。");
                    }
                } else {
                    YHToastUtil.YIHOMEToast(context, "验证码不能为空。");
                }
                break;
        }
    }

    /**
     * Posts mobile, verifyCode and payPassword to the set-password endpoint. A successful reply
     * toasts and closes the page; otherwise the server's message is shown.
     */
    public void setPassword(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://app.example/guantong/user/set_pay_password.htm", mapParam,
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
                            FHBean = YHResponse.getResult(context, response, BaseInfo.class);
                            if (FHBean.isSuccess()) {

                                YHToastUtil.YIHOMEToast(context, "密码设置成功。");
                                closeAct();
                            } else {
                                YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged here, leaving the page unchanged with
                            // no toast.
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
     * 获取注册验证码
     */
    public void postRegistVer(final String mobile) {
        // Reuses the shared map, so its previous contents are replaced by the single mobile entry.
        mapParam.clear();
        mapParam.put("mobile", mobile);
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://app.example/guantong/sms/send_verify_code.htm", mapParam,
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
                            FHBean = YHResponse.getResult(context, response, BaseInfo.class);
                            if (FHBean.isSuccess()) {
                                // Resetting to 120 before startCount makes each new countdown
                                // start from the full 120 seconds, even though a finished run
                                // leaves count at -1.
                                count = 120;
                                startCount();
                            } else {
                                YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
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

    /**
     * 获取语音验证码
     */
    public void postVoiceRegistVer(final String mobile) {
        mapParam.clear();
        mapParam.put("mobile", mobile);
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://app.example/guantong/sms/send_voice_verify_code.htm", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            // Kept in a local variable, so unlike the SMS request this reply does
                            // not replace FHBean.
                            BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                            if (baseInfo.isSuccess()) {
                                // Each outcome passes its own text to BaseInfo.toastShow, and the
                                // page state is otherwise left as it was.
                                baseInfo.toastShow(context, "操作成功");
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

    /**
     * 开始计时
     */
    public void startCount() {
        // A fresh Timer is made on each call; the handler cancels it once the countdown ends.
        timer = new Timer();
        // 创建定时任务
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 每秒刷新倒计时，结束时恢复按钮文字
                Message message = handler.obtainMessage();
                message.what = 0;
                // Trace from count = 120. The first run, at delay 0, posts a tick and drops count
                // to 119. The run that finds count = 1 posts the last tick. The next run finds 0,
                // posts what 1 and leaves count at -1, about 121 seconds after the start.
                if (count > 0) {
                    handler.sendMessage(message);
                } else {
                    Message messageFinish = handler.obtainMessage();
                    messageFinish.what = 1;
                    handler.sendMessage(messageFinish);
                }
                count--;
            }
        };
        // The first run happens immediately, then one every 1000 ms until the handler cancels the
        // timer.
        timer.schedule(task, 0, 1000);
    }
}
