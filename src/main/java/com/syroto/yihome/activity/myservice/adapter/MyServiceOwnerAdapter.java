/*
 * Lists owner service entries with a title and a formatted creation time, and opens
 * MyServiceStyleAct with the tapped entry. The creation time arrives as a string of epoch
 * milliseconds and is parsed and formatted on every bind.
 */
package com.syroto.yihome.activity.myservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.MyServiceStyleAct;
import com.syroto.yihome.activity.myservice.bean.MyServiceStyleBean;
import com.syroto.yihome.adapter.CommonAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyServiceOwnerAdapter extends CommonAdapter {
	private MyServiceStyleBean list;
	private Context context;
	
    public MyServiceOwnerAdapter(Context context,MyServiceStyleBean list) {
        super(context);
        this.context=context;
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
    	// A final copy of the position lets the anonymous click listener below capture it.
    	final int  x=position;
        Holder_owner_dialog holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.myserver_item_owner, null);
            holder = new Holder_owner_dialog();
            holder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
            holder.tv_2=(TextView)convertView.findViewById(R.id.tv_2);
            holder.ll_1=(LinearLayout)convertView.findViewById(R.id.ll_1);
            convertView.setTag(holder);
        } else {
        	holder = (Holder_owner_dialog)convertView.getTag();
        }
        holder.tv_1.setText(list.getRows().get(position).getTitle());
        holder.tv_2.setText(list.getRows().get(position).getCreateTime());
        // A new formatter is built on each bind and uses the device's default time zone, so the
        // same value can show different hours on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime must be a decimal count of milliseconds since the epoch; any other value
        // makes Long.parseLong throw NumberFormatException out of getView.
        Date dt = new Date(Long.parseLong(list.getRows().get(position).getCreateTime()));
        holder.tv_2.setText(sdf.format(dt));
        holder.ll_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent=new  Intent(context, MyServiceStyleAct.class);
			    // The whole row object goes to the next screen under the key "url", which requires
			    // the row to be Serializable.
			    intent.putExtra("url", (Serializable)list.getRows().get(x));
				context.startActivity(intent);
			}
		});
        return convertView;
    }
	
	static class Holder_owner_dialog {
        TextView tv_1;
        TextView tv_2;
        LinearLayout ll_1;
    }
}
