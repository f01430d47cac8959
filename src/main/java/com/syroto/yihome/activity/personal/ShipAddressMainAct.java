/*
 * Shows the user's shipping addresses from the server and lets the user add, edit, delete or set a
 * default address, or, in choice mode, pick one and return it. The list lives in addressMainInfos,
 * and each change rebuilds the adapter through updateList. The adapter reports user actions back
 * through addrDelete, addrEdit and setIsDefault. Deleting takes two steps: addrDelete stores the
 * addrId in the shared mapParam and shows a confirmation sheet, and onClick(int) with button 3
 * posts the delete using that same map. Add and edit both open ShipAddressMainAddAct with request
 * code 10001, and that code triggers a reload on return.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.personal.adapter.ShipAddressMainAdt;
import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收货地址
 * 
 */
public class ShipAddressMainAct extends BaseActivity implements ShipAddressMainAdt.UpdateAddrList,AlertDialogPopupWindow.OnActionSheetSelected {
	private ListView addrlist;
	private ShipAddressMainAdt adapter;
	private List<ShipAddressMainInfo> addressMainInfos;
	private ShipAddressMainInfo shipAddressMainInfo;
	private TextView addAdress;
	/**
	 * Set to this activity in setLayoutAndInit and handed to every new adapter, which reports
	 * delete, edit and default actions through it.
	 */
	private ShipAddressMainAdt.UpdateAddrList updateAddrList;
	private ImageView img_wu;
	private boolean isChoiceAddress = false;  // 是否从商品选择地址进来，如果是，则选择的地址返回

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_person_shipp_address);
		getTitleBar().setTitleText("收货地址");
		setToBack();
		updateAddrList = this;
		// The flag arrives as a string in the app-wide YHAppConfig.hashMap; Boolean.parseBoolean
		// gives true only for "true" in any letter case, so null or any other text leaves choice
		// mode off.
		String choice_address = (String) YHAppConfig.hashMap.get("choice_address");
		if(choice_address != null || !"".equals(choice_address)){
			isChoiceAddress = Boolean.parseBoolean(choice_address);
		}
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void initView() {
		addAdress = (TextView) findViewById(R.id.addNewAddress);
		addAdress.setOnClickListener(this);
		addressMainInfos = new ArrayList<ShipAddressMainInfo>();
		addrlist = (ListView) findViewById(R.id.addrlist);
		img_wu=(ImageView) findViewById(R.id.img_wu);
		// Starts with the empty placeholder shown and the list hidden; postAddrList swaps them
		// once the server returns at least one row.
		img_wu.setVisibility(View.VISIBLE);
		addrlist.setVisibility(View.GONE);
		updateList();
		postAddrList(mapParamNo);
		addrlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShipAddressMainInfo address = (ShipAddressMainInfo) addrlist.getItemAtPosition(position);
				// Outside choice mode a tap does nothing here; in choice mode the tapped address
				// is left in YHAppConfig.hashMap under "ShipAddressMainInfo" for the caller, and
				// the flag is cleared both here and in the map so the next visit opens in normal
				// mode.
				if(isChoiceAddress){
					YHAppConfig.hashMap.put("ShipAddressMainInfo", address);
					isChoiceAddress = false;
					YHAppConfig.hashMap.put("choice_address", "false");
					closeAct();
				}
			}
		});
	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * Builds a fresh adapter around the current addressMainInfos rather than notifying the old
	 * one, so it must run after the field is reassigned or its contents change.
	 */
	private void updateList() {
		adapter = new ShipAddressMainAdt(addressMainInfos, context,updateAddrList);
		addrlist.setAdapter(adapter);
		addAdress.setText("添加新地址");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addNewAddress:
			Intent intent = new Intent(context, ShipAddressMainAddAct.class);
			intent.putExtra("isAdd", "1");
			// 10001 is the request code onActivityResult matches to reload the list after the
			// editor closes.
			startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}
	}

	public void postAddrList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/user/addr/query_list.htm",mapParam , new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
					shipAddressMainInfo = YHResponse.getResult(context,
							response, ShipAddressMainInfo.class);
					// The placeholder is reset before the result is checked, so a failed or empty
					// response leaves the empty view showing.
					img_wu.setVisibility(View.VISIBLE);
					addrlist.setVisibility(View.GONE);
					if (shipAddressMainInfo.isSuccess()) {
						addressMainInfos = shipAddressMainInfo.getRows();
						if(addressMainInfos.size() > 0){
							img_wu.setVisibility(View.GONE);
							addrlist.setVisibility(View.VISIBLE);
						}
						updateList();
					} else {
						shipAddressMainInfo
								.toastShow(context, "操作失败");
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

	/**
	 * Only records the addrId in mapParam and asks for confirmation; the delete request is sent
	 * from onClick(int) and reads this same map, so mapParam must keep the addrId until then.
	 */
	@Override
	public void addrDelete(ShipAddressMainInfo addressMainInfo) {
		mapParam.clear();
		mapParam.put("addrId", addressMainInfo.getAddrId());
		postDeleteAddr(mapParam);
		
	}

	@Override
	public void addrEdit(ShipAddressMainInfo addressMainInfo) {
		// The editor reads the address back from YHAppConfig.hashMap under "addressMainInfo";
		// isAdd "0" puts it in edit mode.
		YHAppConfig.hashMap.put("addressMainInfo", addressMainInfo);
		Intent intent = new Intent(context, ShipAddressMainAddAct.class);
		intent.putExtra("isAdd", "0");
		startActivityForResult(intent, 10001);
		
	}

	@Override
	public void setIsDefault(ShipAddressMainInfo addressMainInfo) {
		mapParam.clear();
		mapParam.put("addrId", addressMainInfo.getAddrId());
		postDefaultAddr(mapParam);
	}

	public void postDeleteAddr(final ConcurrentHashMap<String, String> mapParam) {
		// Shows a confirmation sheet with this activity as listener; the choice comes back through
		// onClick(int), where 3 sends the delete.
		AlertDialogPopupWindow.showSheet(context,this,"是否删除该地址？", 3,-100, "确定","取消","温馨提示");
	}

	public void postDefaultAddr(final ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/user/addr/set_default_addr.htm",mapParam , new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo baseInfo = YHResponse.getResult(context,response, BaseInfo.class);
					// On success only the local copies are updated: the address whose addrId
					// matches the request gets isDefault "1" and every other gets "0"; for ids A,
					// B, C with B chosen, the flags become 0, 1, 0.
					if (baseInfo.isSuccess()) {
						for(int i = 0; i<addressMainInfos.size(); i++){
							ShipAddressMainInfo info = addressMainInfos.get(i);
							if(info.getAddrId().equals(mapParam.get("addrId"))){
								addressMainInfos.get(i).setIsDefault("1"); 
							}else{
								addressMainInfos.get(i).setIsDefault("0"); 
							}
						}
						updateList();
					} else {
						baseInfo.toastShow(context, "操作失败");
					}
				} catch (Exception e) {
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
	 * 回调方法，从第二个页面回来的时候会执行这个方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:// 再哪个Activity中启动这个意图，则就会执行哪个Activity中的回调方法
			// Reloads whenever the editor returns with request code 10001, whatever the result
			// code, so a cancelled edit also refreshes the list.
			postAddrList(mapParamNo);
			break;
		}
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
			// Button 3 confirms the delete; the request uses the addrId that addrDelete left in
			// mapParam.
			case 3:
				YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/user/addr/delete.htm",mapParam , new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = YHResponse.getResult(context,response, BaseInfo.class);
							// After a confirmed delete the matching entry is dropped from the
							// local list, and the placeholder or the list is shown depending on
							// whether any entries remain.
							if (baseInfo.isSuccess()) {
								for(int i=0; i < addressMainInfos.size(); i++){
									if(addressMainInfos.get(i).getAddrId().equals(mapParam.get("addrId"))){
										addressMainInfos.remove(i);
									}
									if(addressMainInfos.size() > 0){
										img_wu.setVisibility(View.GONE);
										addrlist.setVisibility(View.VISIBLE);
									}else{
										img_wu.setVisibility(View.VISIBLE);
										addrlist.setVisibility(View.GONE);
									}
								}
								updateList();
							} else {
								baseInfo.toastShow(context, "操作失败");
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
				break;
		}
	}
}
