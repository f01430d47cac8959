/*
 * Screen for changing the user's password. When the button is clicked, the three text fields are
 * checked in order: each must be filled in, and the new and confirm entries must match. If every
 * check passes, the old and new passwords are MD5-hashed into the parameter map and posted
 * asynchronously. The response callback parses the reply into zyfhBean, closes the screen when the
 * reply reports success, and shows the server's message either way.
 */
package com.syroto.yihome.activity.personal;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class PersonalPasswordAct extends BaseActivity {

    private EditText personal_pw_jmm;
    private EditText personal_pw_xmm;
    private EditText personal_pw_qrxmm;
    private Button personal_pw_btn;


    /**
     * Holds the latest parsed server reply and is written only in the response callback.
     */
    private KmgmZYFHBean	zyfhBean ;
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_personal_password);
        getTitleBar().setTitleText("修改密码");
        setToBack();

    }

    protected void initView() {

        personal_pw_jmm= (EditText)findViewById(R.id.personal_pw_jmm);
        personal_pw_xmm= (EditText)findViewById(R.id.personal_pw_xmm);
        personal_pw_qrxmm= (EditText)findViewById(R.id.personal_pw_qrxmm);
        personal_pw_btn= (Button)findViewById(R.id.personal_pw_btn);

    }

    protected void setViewOper() {
        // The activity itself is the listener, and onClick dispatches clicks by view id.
        personal_pw_btn.setOnClickListener(this);
    }


    protected void setOtherOper() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_pw_btn:
                // Checks run as old, new, confirm, then match. Only the first failing check shows
                // a toast, and no request is sent unless all of them pass. Text made only of
                // spaces counts as filled in.
                if(!personal_pw_jmm.getText().toString().equals("")){
                    if(!personal_pw_xmm.getText().toString().equals("")){
                        if(!personal_pw_qrxmm.getText().toString().equals("")){
                            if(personal_pw_xmm.getText().toString().equals(personal_pw_qrxmm.getText().toString())) {
                                // Clearing first leaves only the two keys below in the inherited
                                // map.
                                mapParam.clear();
                                mapParam.put("oldPassword", MD5Util.getMd5Value(personal_pw_jmm.getText().toString()));
                                // This reads the confirm field, which the check above has shown
                                // equals the new password text.
                                mapParam.put("password", MD5Util.getMd5Value(personal_pw_qrxmm.getText().toString()));
                                postList(mapParam);
                            }else{
                                YHToastUtil.YIHOMEToast(context, "确认密码与新密码不一致。");
                            }
                        }else{
                            YHToastUtil.YIHOMEToast(context, "请填写确认新密码。");
                        }
                    }else{
                        YHToastUtil.YIHOMEToast(context, "请填写新密码。");
                    }
                }else{
                    YHToastUtil.YIHOMEToast(context, "请填写旧密码。");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the request without blocking, so the outcome arrives in the callback overrides rather
     * than as a return value.
     */
    public void postList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/update_password.htm",
                mapParam,  new YHResultCallback<String>(context){
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }


                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf", response);
                        try {
                            // Any exception while parsing or reading the result is only printed,
                            // and the user sees no toast.
                            zyfhBean = YHResponse.getResult(context, response, KmgmZYFHBean.class);

                            if(zyfhBean.isSuccess()){
                                // On success the screen closes, and both branches then show the
                                // message from the server.
                                closeAct();
                                YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
                            }else{
                                YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the base class's error handling runs here.
                        super.onError(request, e);
                    }

                });
    }

}
