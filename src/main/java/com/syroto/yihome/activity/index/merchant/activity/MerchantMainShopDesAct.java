/*
 * Shows a shop's description page for the shop id passed in the launching intent. initView fires
 * two independent requests at once, one for the shop detail and one for the star score. The detail
 * reply fills the name and phone and hands the shop's activities to a list adapter. The score
 * reply fills the numeric label and the five star images through showEvalue. The replies touch
 * separate views, so they may arrive in either order; the same inherited mapParam is cleared and
 * refilled with the shop id before each call.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoMerchantFragAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.QueryStarScoreInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoMerchantFragInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainShopDesAct extends BaseActivity {

    /**
     * Set in setLayoutAndInit from the shopId extra and sent with both requests.
     */
    private String shopId;

    private ListView merchantlist;


    //头部
    private TextView shopName;
    private TextView tel;
    /**
     * The first to fifth star images, all set together by showEvalue.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    /**
     * Shows the score string exactly as received, or 0.0 when the server sends none.
     */
    private TextView tv_score;


    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_merchant_main_shop_des);
        // initView sends both requests with this id, so it must be read here first.
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected void initView() {
        findViewById(R.id.toback).setOnClickListener(this);
        merchantlist= (ListView) findViewById(R.id.merchantlist);
        shopName= (TextView) findViewById(R.id.shopName);
        tel= (TextView) findViewById(R.id.tel);
        img1= (ImageView) findViewById(R.id.score1);
        img2= (ImageView) findViewById(R.id.score2);
        img3= (ImageView) findViewById(R.id.score3);
        img4= (ImageView) findViewById(R.id.score4);
        img5= (ImageView) findViewById(R.id.score5);
        tv_score= (TextView) findViewById(R.id.tv_score);


        // Both requests go out back to back, and neither waits for the other's reply.
        mapParam.clear();
        mapParam.put("shopId",shopId);
        postDes(mapParam);

        mapParam.clear();
        mapParam.put("shopId", shopId);
        postQueryStarScore(mapParam);
    }
    /**
     * Posts the shop id to the same detail endpoint the main shop screen uses, but parses the
     * reply as ShopoMerchantFragInfo. It fills the name, the phone line and the activity list; a
     * failed reply only toasts.
     */
    public void postDes(ConcurrentHashMap<String,String> mapParam){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context){
            // Held by the callback object and built anew from each successful reply.
            private ShopoMerchantFragAdt adapter;


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ShopoMerchantFragInfo merchantFragInfo = YHResponse.getResult(context, response, ShopoMerchantFragInfo.class);
                    if (merchantFragInfo.isSuccess()){
                        ShopoMerchantFragInfo shopoMerchantFragInfo = merchantFragInfo.getData();
                        shopName.setText(shopoMerchantFragInfo.getShopName());
                        // The phone follows an ordering-inquiry label; a null phone would be
                        // concatenated as the text null.
                        tel.setText("订餐咨询 "+shopoMerchantFragInfo.getTel());
                        // The list shows the shop's activities from the detail reply.
                        adapter = new ShopoMerchantFragAdt(context,shopoMerchantFragInfo.getActives(),true);
                        merchantlist.setAdapter(adapter);
                    }else {
                        merchantFragInfo.toastShow(context,"操作失败");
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
    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }


   /**
    * 评分数
     */
    public void postQueryStarScore(ConcurrentHashMap<String,String> mapParam){
        // Fetches the shop's star score and draws it. A failed reply only toasts, and a network
        // error only reaches the parent handler.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/query_star_score.htm", mapParam, new YHResultCallback<String>(context){


            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    QueryStarScoreInfo queryStarScoreInfo = YHResponse.getResult(context, response, QueryStarScoreInfo.class);

                    if (queryStarScoreInfo.isSuccess()){
                        QueryStarScoreInfo info = queryStarScoreInfo.getData();
                        // A missing star becomes 0.0, which showEvalue draws as five empty stars.
                        if (info.getShopStar()!=null){
                            showEvalue(info.getShopStar());
                        }else {
                            showEvalue("0.0");
                        }
                    }else {
                        queryStarScoreInfo.toastShow(context,"操作失败");
                    }
                } catch (Exception e) {
                    // Also catches a NumberFormatException thrown by Double.valueOf inside
                    // showEvalue, in which case no view changes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 显示评价右侧的评价图标显示
     */
    private void showEvalue(String score) {
        // Parsing comes before the label is set, so a non-numeric string throws before anything on
        // screen is touched.
        Double starScore = Double.valueOf(score);
        tv_score.setText(score);
        // Each branch sets all five images: whole stars filled, one partial star for any fraction,
        // the rest empty. For example, 3.5 falls in the range above 3 and below 4, giving three
        // full stars, a partial fourth and an empty fifth, while 4.0 gives four full and one
        // empty.
        if (starScore <= 0.0000) {
            img1.setImageResource(R.drawable.merchant_startno);
            img2.setImageResource(R.drawable.merchant_startno);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 0.000 && starScore < 1.000) {
            img1.setImageResource(R.drawable.merchant_startless);
            img2.setImageResource(R.drawable.merchant_startno);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore == 1.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startno);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 1.000 && starScore < 2.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startless);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore == 2.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 1.000 && starScore < 2.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startless);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore == 2.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startno);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 2.000 && starScore < 3.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startless);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore == 3.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startno);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 3.000 && starScore < 4.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startless);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore == 4.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startall);
            img5.setImageResource(R.drawable.merchant_startno);
        } else if (starScore > 4.000 && starScore < 5.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startall);
            img5.setImageResource(R.drawable.merchant_startless);
        } else if (starScore == 5.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startall);
            img5.setImageResource(R.drawable.merchant_startall);
        } else if (starScore > 5.000) {
            img1.setImageResource(R.drawable.merchant_startall);
            img2.setImageResource(R.drawable.merchant_startall);
            img3.setImageResource(R.drawable.merchant_startall);
            img4.setImageResource(R.drawable.merchant_startall);
            img5.setImageResource(R.drawable.merchant_startall);
        }
    }
}
