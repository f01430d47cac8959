/*
 * Shows a shop's opening time, phone, address, delivery info and a list of its actives, all loaded
 * by one detail request that initView sends with the shop id. Tapping the phone row calls the
 * number currently displayed. Tapping the report row stores the shop in the shared
 * YHAppConfig.hashMap under "mainInfo" and then opens MerchantMainShopReportAct. The shop comes
 * from the host MerchantMainShopAct, or from that same shared entry when the activity has none.
 */
package com.syroto.yihome.activity.index.merchant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopReportAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoMerchantFragAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoMerchantFragInfo;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.solbelor.view.NoScrollListView;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 商家首页  商家fragment
 */
public class ShopoMerchantFrag extends BaseFragment {
    private TextView openTime, tel, addr, deliveryBy;
    private NoScrollListView merchantlist;
    private MerchantMainInfo mainInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than MerchantMainShopAct makes this cast throw ClassCastException. If
        // both sources are empty, mainInfo stays null.
        MerchantMainShopAct mainShopAct = (MerchantMainShopAct) activity;
        if (mainShopAct.mainInfo != null) {
            mainInfo = mainShopAct.mainInfo;
        } else {
            mainInfo =  (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null parent means layout parameters on the layout's root view are ignored.
        return inflater.inflate(R.layout.activity_merchant_main_shop_merchant_fragment, null);
    }

    @Override
    protected void initView(View view) {
        openTime = (TextView) view.findViewById(R.id.openTime);
        tel = (TextView) view.findViewById(R.id.tel);
        addr = (TextView) view.findViewById(R.id.addr);
        deliveryBy = (TextView) view.findViewById(R.id.deliveryBy);
        // Both rows send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.merchantTel).setOnClickListener(this);
        view.findViewById(R.id.Toreport).setOnClickListener(this);
        merchantlist = (NoScrollListView) view.findViewById(R.id.merchantlist);
        mapParam.clear();
        // There is no null check here, so mainInfo must have been set in onAttach, or getShopId
        // throws NullPointerException.
        mapParam.put("shopId", mainInfo.getShopId());
        postDes(mapParam);
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // ACTION_CALL dials directly without showing the dialer, and it needs the CALL_PHONE
            // permission. The number is read from the tel view, so before the detail response
            // arrives it is whatever text the layout holds.
            case R.id.merchantTel:
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel.getText().toString()));
                startActivity(intent);
                break;
            // The report screen receives the shop through the shared map, not through the intent,
            // so the map entry has to be written before the activity starts.
            case R.id.Toreport:
                //商家报备
                YHAppConfig.hashMap.put("mainInfo",mainInfo);
                startAct(MerchantMainShopReportAct.class);//商家报备
                break;
        }
    }


    /**
     * 商家信息
     */
    public void postDes(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop-api.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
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

            // Held by the callback object, so each detail request builds and keeps its own
            // adapter.
            private ShopoMerchantFragAdt adapter;

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ShopoMerchantFragInfo merchantFragInfo = YHResponse.getResult(context, response, ShopoMerchantFragInfo.class);
                    if (merchantFragInfo.isSuccess()) {
                        ShopoMerchantFragInfo shopoMerchantFragInfo = merchantFragInfo.getData();
                        openTime.setText(shopoMerchantFragInfo.getOpenTime());
                        tel.setText(shopoMerchantFragInfo.getTel());
                        addr.setText(shopoMerchantFragInfo.getAddr());
                        deliveryBy.setText(shopoMerchantFragInfo.getDeliveryBy());
                        // Each successful response replaces the actives list instead of adding to
                        // it.
                        adapter = new ShopoMerchantFragAdt(context, shopoMerchantFragInfo.getActives());
                        merchantlist.setAdapter(adapter);
                    }
                    else {
                        merchantFragInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    // Failures are only logged, and the text views keep whatever they showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }


}
