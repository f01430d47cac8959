/*
 * Lists repair requests, showing each row's repair content in one text view per item. The adapter
 * is built from one of two bean types, and only the bean passed to the chosen constructor is set.
 * getCount and getView both check listBean first and fall back to listXBean, so they always agree
 * on which rows are shown.
 */
package com.syroto.yihome.activity.myservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceDeclareBeanList;
import com.syroto.yihome.activity.myservice.bean.MyServiceDeclareBeanXList;
import com.syroto.yihome.adapter.CommonAdapter;

/**
 * 我的报修
 *
 */
public class MyServiceDeclareAdapter extends CommonAdapter {
    private MyServiceDeclareBeanList listBean;
    private MyServiceDeclareBeanXList listXBean;


    public MyServiceDeclareAdapter(Context context,MyServiceDeclareBeanXList listXBean) {
        super(context);
        this.listXBean = listXBean;
    }
    public MyServiceDeclareAdapter(Context context,MyServiceDeclareBeanList listBean) {
        super(context);
        this.listBean = listBean;
    }

    @Override
    public int getCount() {
        // With neither bean set, the count is zero and getView is never asked for a row.
        if(listBean!=null){
            return listBean.getRows().size();
        }else if(listXBean!=null){
            return listXBean.getRows().size();
        }else {
            return 0;
        }

    }
    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the row, so callers have to read the row
        // from the bean.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder_jszx_list_dialog holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.openclose_dialog_kmgm_dadapter, null);
            holder = new Holder_jszx_list_dialog();
            holder.zffs = (TextView)convertView.findViewById(R.id.jszx_dialog_zffs);
            holder.xt = (ImageView)convertView.findViewById(R.id.jszx_dialog_xt);
            convertView.setTag(holder);
        } else {
            holder = (Holder_jszx_list_dialog)convertView.getTag();
        }
        // listXBean is used without a null check. It is non-null here because a zero count keeps
        // any row from being requested.
        if(listBean!=null){
            holder.zffs.setText(listBean.getRows().get(position).getRepairContent());
        }else {
            holder.zffs.setText(listXBean.getRows().get(position).getRepairContent());
        }

        return convertView;
    }
    static class Holder_jszx_list_dialog {
        TextView zffs ;
        ImageView xt;
    }
}
