/*
 * Shows a shop's reviews by chaining three requests that all send the shop id. On view setup it
 * asks for review statistics. Only if that succeeds does it fill the all, good, mid and bad counts
 * and request the review list. Only if the list succeeds does it request the shop's star score. A
 * failed response shows a toast and ends the chain. The shop comes from the hosting
 * MerchantMainShopAct or, failing that, from the shared YHAppConfig.hashMap entry "mainInfo", and
 * each step clears and refills the same parameter map with shopId before sending.
 */
package com.syroto.yihome.activity.index.merchant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoEvaluateFragAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.QueryStarScoreInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoEvaluateFragListInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoEvaluateStatisticalInfo;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.ListViewUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 商家首页 评价界面
 */
public class ShopoEvaluateFrag extends BaseFragment {
    private TextView allCount, goodCount, badCount,midCount;
    private ShopoEvaluateFragAdt adapter;
    private ListView merchant_evaluate;
    private TextView shopEvaluate;
    private TextView shopGoodsEvaluate;
    /**
     * Shop whose id every request sends; it has to be set before initView starts the chain.
     */
    MerchantMainInfo mainInfo;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        // When the activity has no info yet, the shared map entry is used instead, and that may
        // also be null.
        MerchantMainShopAct mainShopAct = (MerchantMainShopAct) activity;
        if (mainShopAct.mainInfo != null) {
            mainInfo = mainShopAct.mainInfo;
        } else {
            mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
        }
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means layout parameters on the layout's root view are not
        // applied.
        return inflater.inflate(R.layout.activity_merchant_main_shop_evaluate_fragment, null);
    }

    @Override
    protected void initView(View view) {
        merchant_evaluate = (ListView) view.findViewById(R.id.merchant_evaluate);
        allCount = (TextView) view.findViewById(R.id.allCount);
        goodCount = (TextView) view.findViewById(R.id.goodCount);
        badCount = (TextView) view.findViewById(R.id.badCount);
        midCount = (TextView) view.findViewById(R.id.midCount);
        shopEvaluate = (TextView) view.findViewById(R.id.shop_evaluate);
        shopGoodsEvaluate = (TextView) view.findViewById(R.id.shop_goods_evaluate);
        // The goods rating area gets a fixed no-reviews text at 14sp, and nothing in this class
        // replaces it later.
        shopGoodsEvaluate.setText("暂无评价");
        shopGoodsEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        //评论统计接口
        if(mainInfo == null){
            mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
        }
        if(mainInfo != null){
            // Cleared first so that keys left from an earlier request are not sent along with
            // shopId.
            mapParam.clear();
            mapParam.put("shopId", mainInfo.getShopId());
            postCommentStatistical(mapParam);
        }else{
            // Without a shop, no request is sent and the count labels keep their layout text.
            YHToastUtil.YIHOMEToast(context,"数据异常");
        }
    }

    @Override
    protected void setViewOper() {

    }
    @Override
    protected void setOtherOper() {

    }

    /**
     * Fetches the review rows for the shopId in mapParam. It is called from the statistics
     * callback, and on success it passes control on to the star score request.
     */
    public void postCommentList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/comment/query_list.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ShopoEvaluateFragListInfo evaluateFragListInfo = YHResponse.getResult(context, response, ShopoEvaluateFragListInfo.class);
                    if (evaluateFragListInfo.isSuccess()) {
                        // Each successful response builds a new adapter, so earlier rows are
                        // replaced rather than appended to.
                        adapter = new ShopoEvaluateFragAdt(context,evaluateFragListInfo.getRows());
                        merchant_evaluate.setAdapter(adapter);
                        // Runs after setAdapter so that the rows it sizes the list from are
                        // already available.
                        ListViewUtil.setListViewHeightBasedOnChildren(merchant_evaluate);
                        // Inside the callback, mapParam is the map passed to this method, which is
                        // the fragment's own map, so clearing it also resets the caller's
                        // parameters.
                        mapParam.clear();
                        mapParam.put("shopId", mainInfo.getShopId());
                        postQueryStarScore(mapParam);
                    }
                    else {
                        evaluateFragListInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 评论统计接口。
     */
    public void postCommentStatistical(ConcurrentHashMap<String, String> mapParam) {
        // First link of the chain. The counts must arrive before the list is requested, because a
        // failed statistics call never triggers the list.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/comment/query_comment_statistical.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ShopoEvaluateStatisticalInfo statisticalInfo = YHResponse.getResult(context, response, ShopoEvaluateStatisticalInfo.class);
                    if (statisticalInfo.isSuccess()) {
                        ShopoEvaluateStatisticalInfo info = statisticalInfo.getData();
                        // Each label wraps its count in the tab text, so an all-count of 12 shows
                        // as 全部(12).
                        allCount.setText("全部("+info.getAllCount()+")");
                        goodCount.setText("好评("+info.getGoodCount()+")");
                        midCount.setText("中评("+info.getMidCount()+")");
                        badCount.setText("差评("+info.getBadCount()+")");
                       // Only shopId is put back, so the list request receives exactly that one
                       // key.
                       mapParam.clear();
                        mapParam.put("shopId", mainInfo.getShopId());
                        postCommentList(mapParam);
                    }
                    else {
                        statisticalInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * 获取评分
     * @param mapParam 请求参数
     */
    public void postQueryStarScore(ConcurrentHashMap<String, String> mapParam) {
        // Last link of the chain, reached only after both the statistics and the list requests
        // have succeeded.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/query_star_score.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    QueryStarScoreInfo queryStarScoreInfo = YHResponse.getResult(context, response, QueryStarScoreInfo.class);
                    if (queryStarScoreInfo.isSuccess()) {
                        QueryStarScoreInfo info = queryStarScoreInfo.getData();
                        // A null star falls back to a no-score text at 14sp. Any non-null value,
                        // even an empty one, is shown as it is at the layout's text size.
                        if(info. getShopStar() != null){
                            shopEvaluate.setText(info.getShopStar());
                        }else{
                            shopEvaluate.setText("暂无评分");
                            shopEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        }
                    }
                    else {
                        queryStarScoreInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    // If the star score fails, the counts and rows already shown stay in place.
                    e.printStackTrace();
                }

            }
        });
    }
}
