/*
 * Reuses the plot picker: a tap broadcasts the chosen plot's address and garden id under
 * YHConstant.MERCHANTSELECTADDRESS, then closes the screen.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syroto.yihome.activity.personal.PlotSelectAct;
import com.syroto.yihome.activity.personal.moble.PlotInfo;
import com.syroto.yihome.global.YHConstant;

public class MerchantMainOpenShopAddAreaAct extends PlotSelectAct {
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		PlotInfo plotInfo = (PlotInfo) parent.getAdapter().getItem(position);
		// The address is the provcity label's text followed directly by the plot name, with
		// nothing between them.
		String address = provcity.getText().toString()+ plotInfo.getName();
		Intent intent = new Intent(YHConstant.MERCHANTSELECTADDRESS);
        intent.putExtra("address", address);
        intent.putExtra("gardenId", plotInfo.getId());
        sendBroadcast(intent);	
        closeAct();
	}
}
