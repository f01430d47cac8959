/*
 * Shows a list of PlotInfo entries in which some rows are letter headers and the others are names.
 * The two kinds are told apart by each entry's style value. Each row is inflated once, and its
 * single text view is kept in a ViewHolder on the view's tag and rebound whenever the row is
 * recycled.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PlotInfo;

import java.util.List;

public class PlotSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; count and items are read from it on each call.
     */
    private List<PlotInfo> plotInfos;

    public PlotSelectAdapter(Context context, List<PlotInfo> plotInfos) {
        this.context = context;
        this.plotInfos = plotInfos;
    }

    @Override
    public int getCount() {
        return plotInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return plotInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        PlotInfo plotInfo = (PlotInfo) getItem(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zhxq_select_xq_new_item, null);
            viewHolder = new ViewHolder();
            viewHolder.areaname = (TextView) convertView.findViewById(R.id.areaname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Style "1" marks a header row, which shows the head letter on a very light gray
        // background. Any other style, null included, shows the name on white.
        if ("1".equals(plotInfo.getStyle())) {
            viewHolder.areaname.setText(plotInfo.getHeadLetter());
            viewHolder.areaname.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray_very_light));
        } else {
            // Both branches set the background, so a recycled row never keeps a header's gray
            // behind a name.
            viewHolder.areaname.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.areaname.setText(plotInfo.getName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView areaname;
    }
}
