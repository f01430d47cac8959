/*
 * Shows the discounts applied to an order as list rows: getCount and getItem read the list given
 * to the constructor, and getView fills each row with the deducted amount, the discount name and
 * an image chosen by category id. Rows are recycled, and their views are looked up again on every
 * call.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfo;

import java.util.List;

/**
 * 订单详情优惠列表适配器
 * 
 */
public class MerchantOrderFormDesHistoryAdt extends MerchantBase {
    
    List<MerchantOrderFormDesHistoryInfo> orderActives;
    
    public MerchantOrderFormDesHistoryAdt(Context context,
            List<MerchantOrderFormDesHistoryInfo> orderActives) {
        super(context);
        this.orderActives = orderActives;
    }
    
    public int getCount() {
        return orderActives.size();
    }
    
    public Object getItem(int position) {
        return orderActives.get(position);
    }
    
    /**
     * Shared across calls and reassigned in every getView call, so they hold only the views of the
     * row filled last.
     */
    private TextView result,activeName;
    private ImageView merchantImg;
    
    public View getView(int position, View convertView, ViewGroup arg2) {
        final MerchantOrderFormDesHistoryInfo historyInfo = (MerchantOrderFormDesHistoryInfo) getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_merchant_orderform_des_hist_item, null);
        }
        // 复用的行也要取它自己的控件
        result=(TextView) convertView.findViewById(R.id.result);
        activeName=(TextView) convertView.findViewById(R.id.activeName);
        merchantImg=(ImageView) convertView.findViewById(R.id.merchantImg);
        // Any exception while filling is caught and ignored, and the row is returned with whatever
        // was set before it.
        try {
            // Shows the amount as a deduction, so a result of 5 appears as -5￥.
            result.setText("-"+historyInfo.getResult()+"￥");
            activeName.setText(historyInfo.getActiveName());
            int catego=historyInfo.getCategoId();
            // Only ids 1, 2 and 3 set an image; any other id leaves whatever image a recycled row
            // already had.
            switch (catego) {
            case 1:
                merchantImg.setImageResource(R.drawable.merchant_mermain_lessen);
                break;
            case 2:
                merchantImg.setImageResource(R.drawable.merchant_mermain_folder);
                break;
            case 3:
                merchantImg.setImageResource(R.drawable.merchant_mermain_free);
                break;
            }
        }
        catch (Exception e) {
        }
        return convertView;
    }
}
