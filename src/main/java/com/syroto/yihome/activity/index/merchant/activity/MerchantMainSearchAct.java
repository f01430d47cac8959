/*
 * Searches shops by keyword and shows the results in a pull-to-refresh list that pages by 30.
 * Search, refresh and load-more all reset or advance offset and then call load. load builds the
 * request map and calls postShop, which appends the returned rows to mainInfos. The static
 * onRefreshBoolean blocks new refresh and load-more requests while one is running. Tapping a row
 * puts its shop id in YHAppConfig.hashMap and opens the shop page.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainSearchAct extends BaseXListAct {
	private EditText shopName;
	/**
	 * Because the flag is static, every instance shares it and it outlives the activity. It is
	 * false while a request runs and is set back to true in onAfter, or in load when the keyword
	 * is empty.
	 */
	private static boolean onRefreshBoolean = true;// 防止下拉或上拉频繁被操作
	private MerchantMainAdt adapter ;
	/**
	 * Rows from every page accumulate here. The adapter is given this same list.
	 */
	List<MerchantMainInfo> mainInfos = new ArrayList<MerchantMainInfo>();
	
	/**
	 * Page size. Each load-more adds it to offset: 0, then 30, then 60.
	 */
	private int limit =30;
	private int offset = 0;
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_merchant_main_search);

	}

	@Override
	protected void initView() {
		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.set_right_sure).setOnClickListener(this);
		shopName = (EditText) findViewById(R.id.shopName);
		xListView = (XListView) findViewById(R.id.merchant_main_search);
		adapter = new MerchantMainAdt(context, mainInfos);
		XListViewUtil.initXListView(context, xListView, adapter, iXListViewListener, itemClickListener);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MerchantMainInfo mainInfo  = (MerchantMainInfo) xListView.getItemAtPosition(position);
				
				
				Intent intent = new Intent(context, MerchantMainShopAct.class);
				//缓存进程参数
				YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
				
				startActivity(intent);
			}
		});
	}

	XListView.IXListViewListener iXListViewListener =new XListView.IXListViewListener(){
        public void onRefresh(){
        	if (onRefreshBoolean) {
    			// A refresh empties the list and rewinds offset to 0, so results start again from
    			// the first page.
    			mainInfos.clear();
    			adapter.notifyDataSetChanged();
    			offset=0;
    			onRefreshBoolean = false;
                load();
    		}else{
    			YHToastUtil.YIHOMEToast(context,"正在获取，请稍后...");
    		}
        }

        public void onLoadMore(){
        	if (onRefreshBoolean) {
            	onRefreshBoolean = false;
            	offset=offset+limit;
                load();
    		}else{
    			YHToastUtil.YIHOMEToast(context,"正在获取，请稍后...");
    		}
        }
    };
	@Override
	protected void setViewOper() {
		super.setViewOper();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.set_right_sure:// 搜索
			mainInfos.clear();
			adapter.notifyDataSetChanged();
			offset=0;
			// The search button does not check the flag before it starts a request; it only sets
			// the flag to false.
			onRefreshBoolean = false;
			load();
			break;

		default:
			break;
		}
	}
	

    public void load(){
    	final String key= shopName.getText().toString();
    	// With an empty keyword no request is sent, so the list indicators are stopped and the
    	// flag is released here, where onAfter would otherwise do it.
    	if(TextUtils.isEmpty(key)){
    		YHToastUtil.YIHOMEToast(context,"请输入商家或商品名称");
    		// 未发起请求，释放加载状态
    		xListView.stop();
    		onRefreshBoolean = true;
    		return;
    	}
    	// The map is cleared so keys left from earlier requests are not sent.
    	mapParam.clear();
		// "limit" is sent as offset plus page size. For the second page, offset 30 gives limit
		// "60" and offset "30".
		mapParam.put("limit", new StringBuilder(String.valueOf(offset+limit)).toString());
		mapParam.put("offset", new StringBuilder(String.valueOf(offset)).toString());//偏移量
		mapParam.put("key", key);//搜索关键字
        postShop(mapParam);
    }
    
	public void postShop(ConcurrentHashMap<String, String> mapParam){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant.example/service/shop/query_list.htm", mapParam,new YHResultCallback<String>(context) {
			public void onBefore(final Request request) {
				super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Once the request completes, this stops the refresh and load-more indicators and
                // lets the next request start.
                xListView.stop();
				onRefreshBoolean = true;
            }

            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void onResponse(String response) {
                super.onResponse(response);
                try{
                    MerchantMainInfo mainInfo=YHResponse.getResult(context,response, MerchantMainInfo.class);
                   
                    if(mainInfo.isSuccess()){
                    	// Rows are appended rather than replacing the list, so each page adds to
                    	// the previous results.
                    	mainInfos.addAll(mainInfo.getRows());
						adapter.setMainInfos(mainInfos);
						adapter.notifyDataSetChanged();
    				}else{
    					mainInfo.toastShow(context,"操作失败");
    				}
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
	}
}
