/*
 * Lists the user's notices as a paged pull-to-refresh list. The first load runs in setOtherOper,
 * and later loads run on refresh or load-more, all through load() and getList(). Replies are
 * appended to a shared rows list that the adapter displays. An empty-state image is shown whenever
 * nothing is listed. A static flag keeps a second request from starting until the current one ends
 * in success, failure, exception or error. A user with an empty id is sent to the login screen
 * instead.
 */
package com.syroto.yihome.activity.myservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.myservice.adapter.MyServiceNoticeAdapter;
import com.syroto.yihome.activity.myservice.bean.MyServiceNoticeBean;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyServiceNoticeAct extends BaseXListAct {
    private MyServiceNoticeAdapter adapter;
    private ImageView img_wu;
    // 防止重复提交
    private static boolean onRefreshBoolean = true;
    /**
     * Shared with the adapter. It is cleared only on refresh or first load, so load-more replies
     * accumulate in it.
     */
    private List<MyServiceNoticeBean.RowsEntity> rows = new ArrayList<MyServiceNoticeBean.RowsEntity>();
    /**
     * Page size. offset advances by this amount on each load-more and returns to 0 on refresh.
     */
    private int limit = 30;
    private int offset = 0;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_notice);

        getTitleBar().setTitleText("物业通知");

        setToBack();

    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.service_notice_list);
        adapter = new MyServiceNoticeAdapter(context, rows);

        XListViewUtil.initXListView(context, xListView, adapter,
                iXListViewListener, itemClickListener);

        img_wu = (ImageView) findViewById(R.id.img_wu);

        img_wu.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
    }

    /**
     * The "limit" sent is offset plus limit, not the page size. For the second page, offset = 30
     * and limit = 30 send limit "60" and offset "30". mapParam is cleared first so no earlier keys
     * carry over.
     */
    public void load() {
        mapParam.clear();
        mapParam.put("userId", AppCom.getId(context));
        mapParam.put("type", "2");
        mapParam.put("limit", (offset + limit) + "");
        mapParam.put("offset", offset + "");
        getList(mapParam);
    }

    /**
     * Both handlers go through the static onRefreshBoolean flag. Because the flag is static, a
     * request still pending from any instance of this screen blocks new ones until its callback
     * sets the flag back to true.
     */
    XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            if (onRefreshBoolean) {
                onRefreshBoolean = false;
                // The list is cleared before the request is sent, so rows empties even if the
                // reply later fails.
                rows.clear();
                offset = 0;
                load();
            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
            }
        }

        @Override
        public void onLoadMore() {
            if (onRefreshBoolean) {
                onRefreshBoolean = false;
                // The offset moves forward before load(). Data from the next page is appended, not
                // swapped in.
                offset = offset + limit;
                load();
            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
            }
        }
    };

    @Override
    protected void setViewOper() {
    }

    @Override
    protected void setOtherOper() {
        // An empty user id means no request is made. The login screen is started and ActManager's
        // finishActivity is called.
        if (!AppCom.getId(context).equals("")) {
            if (onRefreshBoolean) {
                onRefreshBoolean = false;
                rows.clear();
                offset = 0;
                load();
            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
            }
        } else {
            YHToastUtil.YIHOMEToast(context, "请先登录系统");
            context.startActivity(new Intent(context, LoginAct.class));
            ActManager.getAppManager().finishActivity();
        }
    }

    /**
     * Posts the parameters asynchronously and handles the reply in the callback below. Every exit
     * path of the callback sets onRefreshBoolean back to true, which allows the next refresh or
     * load-more.
     */
    public void getList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend
                .okHttpPostAsyn(
                        context,
                        "https://service-host.example/gt/sp_GetUserMessage.flow",
                        mapParam,
                        new YHResultCallback<String>(context) {

                            @Override
                            public void onBefore(Request request) {
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d("gzf", response);
                                try {
                                    // The empty-state image is shown first, so a non-success reply
                                    // or a parse exception leaves it visible and the list hidden.
                                    img_wu.setVisibility(View.VISIBLE);
                                    xListView.setVisibility(View.GONE);
                                    MyServiceNoticeBean FHBean = (MyServiceNoticeBean) YHResponse
                                            .getResult(context, response,
                                                    MyServiceNoticeBean.class);
                                    if (FHBean.isSuccess()) {
                                        // New rows are appended to the shared list. The visibility
                                        // choice depends on the total count, not on the size of
                                        // this page.
                                        rows.addAll(FHBean.getRows());
                                        if (rows.size() > 0) {
                                            img_wu.setVisibility(View.GONE);
                                            xListView.setVisibility(View.VISIBLE);
                                        } else {
                                            img_wu.setVisibility(View.VISIBLE);
                                            xListView.setVisibility(View.GONE);
                                        }
                                        adapter.setRows(rows);
                                        adapter.notifyDataSetChanged();
                                        xListView.stop();
                                        // The flag is released only after the adapter is refreshed
                                        // and the list view stops its loading state.
                                        onRefreshBoolean = true;
                                    } else {
                                        onRefreshBoolean = true;
                                        YHToastUtil.YIHOMEToast(context,
                                                FHBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    // A parse failure still stops the list's loading state and
                                    // releases the flag, so the user can retry.
                                    e.printStackTrace();
                                    xListView.stop();
                                    onRefreshBoolean = true;
                                }

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // Network errors release the flag too. Without this, all further
                                // refresh and load-more attempts would only show the "please wait"
                                // toast.
                                onRefreshBoolean = true;
                                YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
                            }
                        });
    }

}
