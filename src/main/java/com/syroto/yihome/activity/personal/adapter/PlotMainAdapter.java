/*
 * Lists the entries of a PlotMyInfo's rows with the main-screen row layout, one text per row. The
 * text is built from the garden name and, when present, the house name. Only the name view is
 * looked up; it is kept in a ViewHolder on the view's tag so recycled rows skip the lookup.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PlotMyInfo;

public class PlotMainAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows are read through this object on each call rather than copied at construction.
     */
    private PlotMyInfo baseInfo;

    public PlotMainAdapter(Context context, PlotMyInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    @Override
    public int getCount() {
        return baseInfo.getRows().size();
    }

    @Override
    public Object getItem(int i) {
        return baseInfo.getRows().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        PlotMyInfo.RowsEntity plotInfo = (PlotMyInfo.RowsEntity) getItem(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zhxq_zntc_mycar_manager_foot_view_item_main, null);
            viewHolder = new ViewHolder();
            viewHolder.areaname = (TextView) convertView.findViewById(R.id.area_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null house name and the text "null" both count as no house name. Otherwise the two
        // names are joined by two spaces, so "A" and "3-101" give "A  3-101".
        if (plotInfo.getHouseName() == null || plotInfo.getHouseName().equals("null")) {
            viewHolder.areaname.setText(plotInfo.getGardenName());
        } else {
            viewHolder.areaname.setText(plotInfo.getGardenName() + "  " + plotInfo.getHouseName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView areaname;
    }
}
