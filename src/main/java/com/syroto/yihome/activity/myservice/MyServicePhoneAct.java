/*
 * Loads the service phone book for the user's garden and shows it in an expandable list.
 * setOtherOper picks the gid, with "1" as a fallback, and calls getType. On a successful reply
 * with non-null info, getType builds an adapter from the parsed bean plus a fixed set of icons and
 * expands the first group.
 */
package com.syroto.yihome.activity.myservice;

import android.util.Log;
import android.widget.ExpandableListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.adapter.MyServicePhoneAdapter;
import com.syroto.yihome.activity.myservice.bean.MyServicePhoneBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class MyServicePhoneAct extends BaseActivity {
    private ExpandableListView service_phone_list;
    private MyServicePhoneBean bean;
    private MyServicePhoneAdapter adapter;
    /**
     * Nine icon resources handed to the adapter together with the reply. initView must fill them
     * before any response arrives.
     */
    private int[] list;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_phone);

        getTitleBar().setTitleText("服务电话");

        setToBack();

    }

    @Override
    protected void initView() {
        list = new int[]{R.drawable.myservice_phone_cyhm, R.drawable.myservice_phone_yh, R.drawable.myservice_phone_ggfw,
                R.drawable.myservice_phone_txkf, R.drawable.myservice_phone_tlhk, R.drawable.myservice_phone_kdkf,
                R.drawable.myservice_phone_sjsh, R.drawable.myservice_phone_wq, R.drawable.myservice_phone_dqcs};

        service_phone_list = (ExpandableListView) findViewById(R.id.service_phone_list);

    }

    @Override
    protected void setViewOper() {
    }

    @Override
    protected void setOtherOper() {
        mapParam.clear();
        // A null or empty garden id falls back to "1", so the request is always sent with some
        // gid.
        if (AppCom.getGid(context) != null && !"".equals(AppCom.getGid(context))) {
            mapParam.put("gid", AppCom.getGid(context));
        } else {
            mapParam.put("gid", "1");
        }
        Log.d("gzf", "gid:---" + AppCom.getGid(context));
        getType(mapParam);
    }

    public void getType(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://service-host.example/gt/sp_GetTelBook.flow?gid=1", mapParam,
                new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf", response);
                        try {
                            bean = YHResponse.getResult(context, response,
                                    MyServicePhoneBean.class);
                            // Three outcomes are possible. Success with info shows the list.
                            // Success without info shows a data-error toast. Non-success shows the
                            // server message.
                            if (bean.isSuccess()) {
                                if (bean.getInfo() != null) {
                                    adapter = new MyServicePhoneAdapter(context, list, bean);
                                    service_phone_list.setAdapter(adapter);
                                    // Group 0 is expanded so the first category's numbers are
                                    // visible without a tap.
                                    service_phone_list.expandGroup(0);
                                } else {
                                    YHToastUtil.YIHOMEToast(context,
                                            "数据错误，请检查网络或重启程序。");
                                }

                            } else {
                                YHToastUtil.YIHOMEToast(context, bean.getMsg());
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed. The list then keeps whatever adapter
                            // it had, or none.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
                    }
                });
    }
}
