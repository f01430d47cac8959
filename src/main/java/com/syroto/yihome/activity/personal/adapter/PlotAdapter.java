/*
 * Fills a list with one row per entry in the info object's rows. Each row shows the garden name,
 * followed by the house name when there is one, and a verification label whose text and colour
 * come from the entry's checked value. getView inflates a row only once and keeps its two text
 * views in a ViewHolder stored as the view's tag. It rebinds both views every time the row is
 * recycled.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PlotMyInfo;

public class PlotAdapter extends BaseAdapter {

    private Context context;
    /**
     * Count and items are read through this object's rows on every call, so nothing is cached
     * here.
     */
    private PlotMyInfo baseInfo;

    public PlotAdapter(Context context, PlotMyInfo baseInfo) {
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
            convertView = View.inflate(context, R.layout.zhxq_zntc_mycar_manager_foot_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.areaname = (TextView) convertView.findViewById(R.id.area_name);
            viewHolder.areaver = (TextView) convertView.findViewById(R.id.area_verf);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so the
            // findViewById lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A house name held as the literal text "null" is treated like a missing one, so the row
        // shows only the garden name.
        if (plotInfo.getHouseName() == null || plotInfo.getHouseName().equals("null")) {
            viewHolder.areaname.setText(plotInfo.getGardenName());
        } else {
            viewHolder.areaname.setText(plotInfo.getGardenName() + "  " + plotInfo.getHouseName());
        }
        String ver;
        // Appending "" turns the checked value into text whatever its type, so both 0 and "0"
        // match; any other value takes the verified branch.
        if ("0".equals(plotInfo.getChecked() + "")) {
            ver = "未验证";
            // Text colour is set in both branches because a recycled row keeps the colour of the
            // entry it showed before.
            viewHolder.areaver.setTextColor(context.getResources().getColor(R.color.text_color_gray_light));
        } else {
            ver = "已验证";
            viewHolder.areaver.setTextColor(context.getResources().getColor(R.color.orage_common));
        }
        viewHolder.areaver.setText(ver);
        return convertView;
    }

    class ViewHolder {
        TextView areaname;
        TextView areaver;
    }
}
