/*
 * Fetches the owner notices for the user's bound garden and lists them. setOtherOper checks for a
 * garden id and then calls getMyHome, which posts that id with type "2". The reply is parsed into
 * a MyServiceStyleBean, and a new adapter is built from the whole bean when it holds rows. The
 * empty-state image stays visible in every other outcome. With no garden id, the user is sent to
 * PlotAct instead.
 */
package com.syroto.yihome.activity.myservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.adapter.MyServiceOwnerAdapter;
import com.syroto.yihome.activity.myservice.bean.MyServiceStyleBean;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class MyServiceOwner extends BaseActivity {
    private ListView service_owner_list;
    private ImageView img_wu;
    private MyServiceOwnerAdapter adapter;
    /**
     * Holds the latest parsed reply. It is replaced on each response and passed whole to the
     * adapter.
     */
    private MyServiceStyleBean FHBean;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_owner);

        getTitleBar().setTitleText("业主须知");

        setToBack();

    }

    @Override
    protected void initView() {
        service_owner_list = (ListView) findViewById(R.id.service_owner_list);
        img_wu = (ImageView) findViewById(R.id.img_wu);
        // The list starts hidden behind the empty-state image until a reply with rows arrives.
        img_wu.setVisibility(View.VISIBLE);
        service_owner_list.setVisibility(View.GONE);

    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
        // An empty garden id means no request is made. The user gets a toast, PlotAct is started,
        // and ActManager's finishActivity is called.
        if (!AppCom.getGid(context).equals("")) {
            mapParam.clear();
            mapParam.put("gardenId", AppCom.getGid(context));
            mapParam.put("type", "2");
            getMyHome(mapParam);
        } else {
            YHToastUtil.YIHOMEToast(context, "请先绑定小区");
            context.startActivity(new Intent(context, PlotAct.class));
            ActManager.getAppManager().finishActivity();
        }
    }

    /**
     * Posts the parameters asynchronously. Each callback first calls the YHResultCallback base
     * method before its own handling.
     */
    public void getMyHome(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend
                .okHttpPostAsyn(
                        context,
                        "https://service-host.example/yhm/description/mobileApp/notice_list.htm",
                        mapParam, new YHResultCallback<String>(context) {

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onResponse(String response) {
                                super.onResponse(response);
                                Log.d("gzf", response);
                                try {
                                    FHBean = YHResponse.getResult(context,
                                            response, MyServiceStyleBean.class);
                                    // Visibility is reset to the empty state before checking the
                                    // reply. Failure and empty replies therefore never leave a
                                    // stale list showing.
                                    img_wu.setVisibility(View.VISIBLE);
                                    service_owner_list.setVisibility(View.GONE);
                                    if (FHBean.isSuccess()) {
                                        // A null row list and an empty one are treated the same
                                        // way: a "no notices" toast, with the placeholder kept.
                                        if (FHBean.getRows() != null
                                                && FHBean.getRows().size() != 0) {
                                            img_wu.setVisibility(View.GONE);
                                            service_owner_list
                                                    .setVisibility(View.VISIBLE);
                                            // A new adapter is created on every successful reply
                                            // instead of updating the old one.
                                            adapter = new MyServiceOwnerAdapter(
                                                    context, FHBean);
                                            service_owner_list.setAdapter(adapter);
                                        } else {
                                            YHToastUtil.YIHOMEToast(context,
                                                    "暂无业主须知！");
                                        }
                                    } else {
                                        // When success is false, the server's own message is shown
                                        // to the user.
                                        YHToastUtil.YIHOMEToast(context,
                                                FHBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    // Exceptions from parsing or from the bean accessors are only
                                    // printed, so the screen keeps the empty-state image.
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
