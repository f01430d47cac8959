/*
 * Shows each comment row of a MyServiceCommentBean as a list item with the commenter's nickname
 * and comment text. The bean passed to the constructor must hold a non-null row list, because the
 * count, item and view lookups all read it directly with no null checks. getView reuses recycled
 * rows through a holder kept in each view's tag.
 */
package com.syroto.yihome.activity.myservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceCommentBean;
import com.syroto.yihome.adapter.CommonAdapter;

public class MyServiceCommentAdapter extends CommonAdapter {

	private MyServiceCommentBean list;
	
    public MyServiceCommentAdapter(Context context,MyServiceCommentBean list) {
        super(context);
        this.list=list;
    }
    
    @Override
    public int getCount() {
    	return list.getRows().size();
    }

    @Override
    public Object getItem(int position) {
    	return list.getRows().get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder_comment_tab holder;
        // The layout is inflated and its views looked up only for a new row; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.myserver_item_comment, null);
            holder = new Holder_comment_tab();
            holder.item_comment_name=(TextView)convertView.findViewById(R.id.item_comment_name);
            holder.item_comment_nr=(TextView)convertView.findViewById(R.id.item_comment_nr);
            holder.item_comment_img=(ImageView)convertView.findViewById(R.id.item_comment_img);
            convertView.setTag(holder);
        } else {
        	holder = (Holder_comment_tab)convertView.getTag();
        }
          // Both texts are set on every call, so a recycled row never shows the previous
          // position's values.
          holder.item_comment_name.setText(list.getRows().get(position).getNickname());
          holder.item_comment_nr.setText(list.getRows().get(position).getComment());
          
        return convertView;
    }
    static class Holder_comment_tab {
        TextView item_comment_name ;
        TextView item_comment_nr ;
        ImageView item_comment_img ;
    }
}
