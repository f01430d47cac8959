/*
 * Shows the report categories fetched from the server for one neighbourhood post, lets the user
 * highlight one, and submits the choice. initView wires the list and the submit button and then
 * starts the category request. The category response installs the list adapter. A tap stores that
 * row's category id in catego. Submit posts blogId with catego and closes the screen on success.
 * Both requests reuse the inherited mapParam, which is cleared before it is filled.
 */
package com.syroto.yihome.activity.neighbour;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopReportTypeInfo;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainShopReportTypeAdt;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 邻里守望：举报类型
 *
 */
public class NeighbourReportAct extends BaseActivity {

    private ListView listView;
    private Button btnSubmit;
    private MerchantMainShopReportTypeAdt adapter;
    private String catego;// 举报类型id
    private String blogId;// 邻里守望blode id
    /**
     * Row view that is highlighted now; the next tap turns it white again before the new row is
     * coloured.
     */
    private View preView;
    private boolean isSelected = false;// 是否已选择

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_neighbour_report);
        getTitleBar().setTitleText("举报");
        setToBack();
        // Id of the post being reported; it is sent unchanged with every submit.
        blogId = getIntent().getStringExtra("blogId");
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_report_type);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // After the first tap, each tap resets the previous row to white and then colours
                // the tapped one. Tapping the same row again sets it white and then back to
                // orange, so it stays highlighted.
                if (!isSelected) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.orage_common));
                    preView = view;
                    isSelected = true;
                }else {
                    preView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    view.setBackgroundColor(context.getResources().getColor(R.color.orage_common));
                    preView = view;
                    isSelected = true;
                }
                // The category id comes from the adapter's item rather than from the view, so it
                // matches whichever list the latest category response installed.
                Adapter adapter = parent.getAdapter();
                MerchantMainShopReportTypeInfo item = (MerchantMainShopReportTypeInfo) adapter
                        .getItem(position);
                catego = item.getCategoId();
            }
        });

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until a row has been tapped catego is null, so the submit is blocked and a
                // prompt is shown.
                if (catego == null || "".equals(catego)) {
                    YHToastUtil.YIHOMEToast(context, "请选择举报类型");
                } else {
                    // Clearing first keeps funId from the category request out of the submit
                    // request; only blogId and catego are sent.
                    mapParam.clear();
                    mapParam.put("blogId", blogId);
                    mapParam.put("catego", catego);
                    querySubmitReport(mapParam);
                }
            }
        });

        // The category request is started only after the click listener exists, so rows that
        // arrive can be tapped at once.
        mapParam.clear();
        mapParam.put("funId", "BlogInform");
        queryReportType(mapParam);
    }

    @Override
    protected void setViewOper() {
    }

    @Override
    protected void setOtherOper() {
    }

    /**
     * 请求举报类型
     */
    public void queryReportType(ConcurrentHashMap<String, String> mapParam) {
        // Sends funId to the category endpoint. The callback parses the reply into ReportType and,
        // on success, builds a new adapter from its rows. A parse or null failure is caught and
        // only printed, leaving the list empty.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/catego/query_list.htm",
                mapParam, new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {

                            ReportType info = (ReportType) YHResponse
                                    .getResult(context, response,
                                            ReportType.class);

                            // Each successful reply replaces the adapter with a fresh one, so no
                            // rows are kept from an earlier reply.
                            if (info.isSuccess()) {
                                // 加载举报类型
                                listView.setAdapter(new MerchantMainShopReportTypeAdt(
                                        NeighbourReportAct.this, info.getRows()));
                            } else {
                                info.toastShow(context, "获取数据失败！");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });
    }

    /**
     * 提交举报
     */
    public void querySubmitReport(ConcurrentHashMap<String, String> mapParam) {
        // Posts the report. On success it shows a confirmation and closes the screen; on failure
        // it shows the server message or the fallback text, and the screen stays open so the user
        // can retry.
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://service.example/guantong/blog/inform/add.htm", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            BaseInfo info = YHResponse.getResult(context,
                                    response, BaseInfo.class);
                            if (info.isSuccess()) {
                                YHToastUtil.YIHOMEToast(context, "您的举报已受理！");
                                closeAct();
                            } else {
                                info.toastShow(context, "获取数据失败！");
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
     * 举报类型实体
     *
     */
    public static class ReportType extends BaseInfo {
        /**
         * Category rows parsed from the reply; each one supplies the categoId read when its row is
         * tapped.
         */
        private List<MerchantMainShopReportTypeInfo> rows;

        public List<MerchantMainShopReportTypeInfo> getRows() {
            return rows;
        }

        public void setRows(List<MerchantMainShopReportTypeInfo> rows) {
            this.rows = rows;
        }

    }

}
