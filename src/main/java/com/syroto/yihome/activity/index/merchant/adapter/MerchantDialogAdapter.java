/*
 * Lists coupons for selection in a dialog, plus one extra last row for not using a coupon. Each
 * coupon row shows its title and a checked or unchecked icon from its selection flag. The extra
 * row is checked only while no coupon in the list is selected. setList swaps the list the rows are
 * built from.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.Coupons;
import com.syroto.yihome.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MerchantDialogAdapter extends CommonAdapter {
    private List<Coupons> list = new ArrayList<Coupons>();
    private FinalBitmap finalBitmap;

    public MerchantDialogAdapter(Context context, List<Coupons> list) {
        super(context);
        this.list = list;
        finalBitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        // Positions 0 to size-1 are coupons and position size is the extra row, so an empty list
        // still yields one row.
        return list.size() + 1;//增加一个不使用优惠券的条目 
    }

    public void setList(List<Coupons> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a Coupons object, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_merchant_coupon_item, null);
            viewHolder = new ViewHolder();
            viewHolder.personal_coupon_dec = (TextView) convertView.findViewById(R.id.personal_coupon_dec);
            viewHolder.personal_coupon_yes = (ImageView) convertView.findViewById(R.id.personal_coupon_yes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may come from either kind of row, so both branches set the text and the
        // icon.
        if (position < list.size()) {
            Coupons coupons = list.get(position);

            if (coupons.isSelection()) {
                viewHolder.personal_coupon_yes.setImageResource(R.drawable.person_coupon_yes);
            } else {
                viewHolder.personal_coupon_yes.setImageResource(R.drawable.person_coupon_no);
            }
            viewHolder.personal_coupon_dec.setText(coupons.getTitle());
        } else {//最后一行显示的是不使用优惠券的选项

            viewHolder.personal_coupon_dec.setText("不使用优惠券");
            // Start checked, then uncheck if any coupon is selected; e.g. flags [false, true]
            // leave this row unchecked.
            viewHolder.personal_coupon_yes.setImageResource(R.drawable.person_coupon_yes);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isSelection()) {
                    viewHolder.personal_coupon_yes.setImageResource(R.drawable.person_coupon_no);
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView personal_coupon_dec;
        ImageView personal_coupon_yes;

    }

}
