/*
 * Shows one name per row from one of two sources, a PersonalRB_NO_Bean or a PersonalRoomBean,
 * depending on which constructor was used. Each constructor sets only its own field, and FHBean is
 * checked first in every method. With neither set, the count is zero.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalRB_NO_Bean;
import com.syroto.yihome.activity.personal.moble.PersonalRoomBean;
import com.syroto.yihome.adapter.CommonAdapter;

public class PersonalRB_NO_Adapter extends CommonAdapter {
    private PersonalRB_NO_Bean FHBean;
    private PersonalRoomBean list;

    /**
     * Sets only FHBean; list stays null, so every method uses the FHBean rows.
     */
    public PersonalRB_NO_Adapter(Context context, PersonalRB_NO_Bean homeBean) {
        super(context);
        this.FHBean = homeBean;
    }

    /**
     * Sets only list; FHBean stays null, so every method falls through to the room rows.
     */
    public PersonalRB_NO_Adapter(Context context, PersonalRoomBean list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        if (FHBean != null) {
            // Assumes getRows() is non-null on whichever bean was supplied.
            return FHBean.getRows().size();
        } else if (list != null) {
            return list.getRows().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (FHBean != null) {
            return FHBean.getRows().get(position);
        } else {
            // For the room source this returns the position itself as an Integer, not the row
            // object.
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_personal_rb_no, null);
            viewHolder = new ViewHolder();
            viewHolder.personal_rb_name = (TextView) convertView.findViewById(R.id.personal_rb_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name comes from the same source getCount used, so positions stay in range.
        if (FHBean != null) {
            viewHolder.personal_rb_name.setText(FHBean.getRows().get(position).getName());
        } else {
            viewHolder.personal_rb_name.setText(list.getRows().get(position).getName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView personal_rb_name;
    }
}
