/*
 * Shows an order's progress entries as list rows: getCount and getItem read the list given to the
 * constructor, and getView fills one row per entry with its status, note, creation time as
 * yyyy-MM-dd HH:mm, and an icon chosen by the row's position rather than by the entry's data.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesContinueInfo;

import java.util.List;

/**
 * 订单详情进度列表适配器
 * 
 */
public class MerchantOrderFormDesContinueAdt extends MerchantBase {
    
    /**
     * Kept by reference, so later changes to the caller's list reach getCount and getItem on the
     * next redraw.
     */
    List<MerchantOrderFormDesContinueInfo> desContinueInfos;
    
    int icons[] = { R.drawable.merchant_myorderdes01, R.drawable.merchant_myorderdes02,
            R.drawable.merchant_myorderdes03, R.drawable.merchant_myorderdes04, R.drawable.merchant_myorderdes04, R.drawable.merchant_myorderdes05 };
    
    public MerchantOrderFormDesContinueAdt(Context context,
            List<MerchantOrderFormDesContinueInfo> desContinueInfos) {
        super(context);
        this.desContinueInfos = desContinueInfos;
    }
    
    public int getCount() {
        return desContinueInfos.size();
    }
    
    public Object getItem(int position) {
        return desContinueInfos.get(position);
    }
    
    /**
     * Reassigned in every getView call, so afterwards they point only at the views of the row
     * filled last.
     */
    private TextView statusInfo,createTime,note;
    private ImageView myorderdesImg;
    
    public View getView(int position, View convertView, ViewGroup arg2) {
        final MerchantOrderFormDesContinueInfo shopInfo = (MerchantOrderFormDesContinueInfo) getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_merchant_orderform_des_cont_item, null);
        }
        // 复用的行也要取它自己的控件
        statusInfo=(TextView) convertView.findViewById(R.id.statusInfo);
        note=(TextView) convertView.findViewById(R.id.note);
        createTime=(TextView) convertView.findViewById(R.id.createTime);
        myorderdesImg=(ImageView) convertView.findViewById(R.id.myorderdesImg);
        try {
            // Only the second row hides its note; every other row sets it visible again, since a
            // recycled row may arrive with it hidden.
            if(position==1){
                note.setVisibility(View.GONE);
            }else{
                note.setVisibility(View.VISIBLE);
            }
            statusInfo.setText(shopInfo.getStatusInfo());
            note.setText(shopInfo.getNote());
            createTime.setText(DateUtil.getFormatTimeString(shopInfo.getCreateTime(), "yyyy-MM-dd HH:mm"));
            // Row 0 takes the first icon; a position of 6 or more runs past the array's end and
            // throws, and the catch leaves that row with its texts set but no new icon.
            myorderdesImg.setImageResource(icons[position]);
        }
        catch (Exception e) {
        }
        return convertView;
    }
}
