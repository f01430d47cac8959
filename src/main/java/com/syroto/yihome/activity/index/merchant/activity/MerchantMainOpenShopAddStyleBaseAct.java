/*
 * Base screen for picking a shop type from a category list fetched from the server. postAddStyle
 * posts the caller's parameters and parses the rows. When info holds a chosen parent, rows with
 * the same type id are dropped. A non-empty result fills the list. An empty result means the
 * chosen category has no children, so info's name and id are broadcast as MERCHANTSELECTTYPE (or a
 * toast appears when nothing was chosen) and the screen closes. Subclasses supply the parameters
 * and set info in onItemClick.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainOpenShopAddStyleAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainOpenShopAddStyleInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainOpenShopAddStyleBaseAct extends BaseActivity implements AdapterView.OnItemClickListener  {
	private ListView listView;
	/**
	 * Rows of the latest response, replaced on every request.
	 */
	List<MerchantMainOpenShopAddStyleInfo> addStyleInfos;
	/**
	 * 控制是否是进入二级类目的标识，如果为null，是进入二级类目，否者是进入三级类目
	 */
	public MerchantMainOpenShopAddStyleInfo info;
	MerchantMainOpenShopAddStyleInfo shopAddStyleInfo;
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop_add_type);
		getTitleBar().setTitleText("选择类型");
		setToBack();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.merchant_openshop_style_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void setViewOper() {
		
	}
	
	@Override
	protected void setOtherOper() {
	}
	
	/**
	 * 从服务器请求网络
	 */
	public void postAddStyle(ConcurrentHashMap<String, String> mapParam){	
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/app/shop/type/query_simple_list.htm", mapParam, new YHResultCallback<String>(context){
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try{
					MerchantMainOpenShopAddStyleInfo infoRoot = YHResponse.getResult(MerchantMainOpenShopAddStyleBaseAct.this.context, response, MerchantMainOpenShopAddStyleInfo.class);
					if(infoRoot.isSuccess()){
						addStyleInfos = infoRoot.getRows();
						//如果控制类目标识不为null，删除与其类型相同的条目
						if(info !=null && !info.getTypeId().equals("")){
							for (int i = 0; i < addStyleInfos.size(); i++) {
								if(info.getTypeId().equals(addStyleInfos.get(i).getTypeId())){
									addStyleInfos.remove(i);
									i--;
								}
							}
						}
						// Each request builds a new adapter, so the same list view is refilled
						// level by level.
						if(addStyleInfos.size()>0){
							MerchantMainOpenShopAddStyleAdt adapter = new MerchantMainOpenShopAddStyleAdt(MerchantMainOpenShopAddStyleBaseAct.this.context, addStyleInfos);
							listView.setAdapter(adapter);
						}else {
							if(info != null){
								//发送所选类型的广播
								Intent intent = new Intent(YHConstant.MERCHANTSELECTTYPE);
								intent.putExtra("typeName",info.getTypeName());
								intent.putExtra("typeId", info.getTypeId());
								sendBroadcast(intent);
							}else{
								YHToastUtil.YIHOMEToast(MerchantMainOpenShopAddStyleBaseAct.this.context, "没有获取到数据！");
							}
							// Both empty-result branches end the screen.
							closeAct();
						}
					 }else{
						 // The server reported failure; "操作失败" is passed as the fallback message.
						 infoRoot.toastShow(MerchantMainOpenShopAddStyleBaseAct.this.context, "操作失败");
					 }
				}catch(Exception e){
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
	
	/**
	 * Does nothing here; subclasses override it to drive the next request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
}
