/*
 * Lists points-detail records from a list of PersonalIntegralDetailBean. Each row shows the
 * record's creation time, formatted as year-month-day and 24-hour time, above its description,
 * using a shared message-item layout. Errors while filling a row are caught so the row is still
 * returned.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkBase;
import com.syroto.yihome.activity.personal.moble.PersonalIntegralDetailBean;

import java.util.List;

public class PersonalIntegralDetaiAdt extends WitParkBase {

    List<PersonalIntegralDetailBean> personalIntegralDetaiInfos;

    public PersonalIntegralDetaiAdt(Context mContext, List<PersonalIntegralDetailBean> personalIntegralDetailInfo) {
        super(mContext);
        personalIntegralDetaiInfos = personalIntegralDetailInfo;
    }

    @Override
    public int getCount() {
        // The list must be non-null; getItem indexes it directly.
        return personalIntegralDetaiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return personalIntegralDetaiInfos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalIntegralDetailBean personalIntegralDetailBean = (PersonalIntegralDetailBean) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_witpark_manager_message_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.tx_time);
            viewHolder.decription = (TextView) convertView.findViewById(R.id.tx_note);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while formatting the time or reading the bean is swallowed, so a recycled
        // row can keep the text of the row it last showed.
        try {
            // createTime is passed to the SDK DateUtil with the pattern "yyyy-MM-dd HH:mm:ss".
            viewHolder.time.setText(DateUtil.getFormatTimeString(personalIntegralDetailBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            viewHolder.decription.setText(personalIntegralDetailBean.getDescription());
        } catch (Exception e) {

        }
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView decription;
    }
}
