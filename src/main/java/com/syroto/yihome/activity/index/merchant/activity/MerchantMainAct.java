/*
 * Merchant home screen. initView requests the advertisement list with type "3"; when rows come
 * back, it fills a slide pager with page indicators and starts rotation. setViewOper requests up
 * to 30 shops and shows them in a list. Category tiles write a style code and a title into static
 * YHConstant fields before opening MerchantMainClassifyAct. The special-offer tiles pass "bargain"
 * and "title" extras to MerchantMainBargainNewIncomAct instead. Tapping a shop stores its id under
 * "shopId" in YHAppConfig.hashMap and opens MerchantMainShopAct. mapParam is shared by both
 * requests and is cleared before each one is filled.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.adapter.SlidePagerAdapter;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.bean.IndexFragmentBean;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.listener.OnSlidePageChangeListener;
import com.solbelor.util.ListViewUtil;
import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：商家首页
 */
public class MerchantMainAct extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mermain_list;
    private MerchantMainAdt adapter;
    /**
     * Becomes true only once the ad response has built pageChangeListener; onStop reads it so
     * rotation is stopped only when a listener exists.
     */
    private boolean isAD = false;
    ViewPager slidePager;
    LinearLayout indicatorContainer;
    OnSlidePageChangeListener pageChangeListener;
    /**
     * Replaced wholesale by the rows of each successful shop response.
     */
    List<MerchantMainInfo> mainInfos = new ArrayList<>();

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_merchant_main);
    }

    @Override
    protected void initView() {
        slidePager = (ViewPager) findViewById(R.id.viewPager1);
        indicatorContainer = (LinearLayout) findViewById(R.id.indicatorContainer);
        // Reset before a new ad request, so onStop will not use a listener until this request has
        // created one.
        isAD = false;
        // Cleared first so that keys from an earlier request are not sent along with "type".
        mapParam.clear();
        mapParam.put("type", "3");
        queryAD(mapParam);
        ((LinearLayout) findViewById(R.id.mermain_cate)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_amusement)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_flower)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_life)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_medicine)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_shop)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_fruit)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.mermain_market)).setOnClickListener(this);
        // These ids and the tiles above all go to onClick in this class.
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.bargain).setOnClickListener(this);
        findViewById(R.id.newincom).setOnClickListener(this);
        findViewById(R.id.withless).setOnClickListener(this);
        findViewById(R.id.merchant_search).setOnClickListener(this);
    }

    @Override
    protected void setViewOper() {
        mermain_list = (ListView) findViewById(R.id.mermain_list);
        mermain_list.setOnItemClickListener(this);
        LoadDeal.loadCancel();
        // Clearing drops the "type" key put in by initView, so the shop request carries only
        // "limit".
        mapParam.clear();
        mapParam.put("limit", "30");
        postShop(mapParam);
    }

    public void postShop(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/shop/query_list.htm",
                mapParam, new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            MerchantMainInfo mainInfo = YHResponse.getResult(context,
                                    response, MerchantMainInfo.class);
                            if (mainInfo.isSuccess()) {
                                // A new adapter is built for each successful response rather than
                                // updating the old one, so the list always shows the latest rows
                                // only.
                                mainInfos = mainInfo.getRows();
                                adapter = new MerchantMainAdt(context, mainInfos);
                                mermain_list.setAdapter(adapter);
                                ListViewUtil.setListViewHeightBasedOnChildren(mermain_list);
                            } else {
                                mainInfo.toastShow(context, "操作失败");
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
    protected void setOtherOper() {
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids such as toback are not handled in the switch
        // below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.merchant_search:
                startAct(MerchantMainSearchAct.class);
                break;
            case R.id.mermain_cate:
                // The category tiles share one screen and differ only in the style code and title
                // left in these static fields, which stay set after the screen opens.
                YHConstant.merchantStyle = "20";
                YHConstant.merchantTitle = "美食";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_market:
                YHConstant.merchantStyle = "21";
                YHConstant.merchantTitle = "超市";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_fruit:
                YHConstant.merchantStyle = "22";
                YHConstant.merchantTitle = "新鲜水果";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_amusement:
                YHConstant.merchantStyle = "23";
                YHConstant.merchantTitle = "休闲娱乐";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_life:
                YHConstant.merchantStyle = "24";
                YHConstant.merchantTitle = "生活服务";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_flower:
                YHConstant.merchantStyle = "25";
                YHConstant.merchantTitle = "鲜花蛋糕";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_medicine:
                YHConstant.merchantStyle = "26";
                YHConstant.merchantTitle = "送药上门";
                startAct(MerchantMainClassifyAct.class);
                break;
            case R.id.mermain_shop:
                // The open-shop tile sets no static fields or extras.
                startAct(MerchantMainOpenShopAct.class);
                break;
            case R.id.withless:
                // The three offer tiles all open the same screen; the "bargain" value "0", "1" or
                // "2" picks its header image there, and "title" sets its title bar.
                Intent intentLess = new Intent(context, MerchantMainBargainNewIncomAct.class);
                intentLess.putExtra("bargain", "2");
                intentLess.putExtra("title", "大额满减");
                startActivity(intentLess);
                break;
            case R.id.bargain:
                Intent intent = new Intent(context, MerchantMainBargainNewIncomAct.class);
                intent.putExtra("bargain", "0");
                intent.putExtra("title", "今日特价");
                startActivity(intent);
                break;
            case R.id.newincom:
                Intent intentBar = new Intent(context, MerchantMainBargainNewIncomAct.class);
                intentBar.putExtra("bargain", "1");
                intentBar.putExtra("title", "新店来袭");
                startActivity(intentBar);
                break;
        }
    }

    @Override
    public void onStop() {
        // Without this guard, stopping before any ad response arrived would call a null listener.
        if (isAD)
            pageChangeListener.onActivityStop();
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the item from the list's own adapter, so it matches the row that was actually
        // shown at that position.
        MerchantMainInfo mainInfo = (MerchantMainInfo) parent.getAdapter().getItem(position);
        // The shop id is passed through the shared map rather than an intent extra.
        YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
        startAct(MerchantMainShopAct.class);
    }

    /**
     * 获取商家广告的数据
     */
    public void queryAD(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/advertisement/query_list.htm",
                mapParam, new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Logs the raw ad response before it is parsed.
                        Log.d("gzf", response);
                        try {
                            IndexFragmentBean adList = YHResponse.getResult(context, response,
                                    IndexFragmentBean.class);
                            // With no rows the pager is left empty, and isAD stays false, so
                            // onStop skips stopping rotation.
                            if (adList.getRows() != null) {
                                // The indicator count equals the number of ad rows; for example, 4
                                // rows give 4 indicators.
                                pageChangeListener = new OnSlidePageChangeListener(slidePager, indicatorContainer,
                                        adList.getRows().size());
                                // The listener is attached before the adapter is set, so the first
                                // page change already updates the indicators.
                                slidePager.setOnPageChangeListener(pageChangeListener);
                                slidePager.setAdapter(new SlidePagerAdapter(MerchantMainAct.this, adList));
                                // Set before rotation starts so that a later onStop will stop it.
                                isAD = true;
                                /** 开启广告轮播 */
                                pageChangeListener.onActivityStart();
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
