/*
 * Lists notices with their title, content and time, and colors unread ones. A tap either opens the
 * details screen or first reports the notice as read to the server. Each bound row gets a click
 * listener that holds its position. For an unread row, the listener posts the message and user id,
 * and only after a successful reply does it mark the row read, redraw the list and open the
 * details activity with the row. The adapter's rows, isChecked map and request parameter map are
 * shared by all listeners.
 */
package com.syroto.yihome.activity.myservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.MyServiceNoDetails;
import com.syroto.yihome.activity.myservice.bean.MyServiceNoticeBean;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyServiceNoticeAdapter extends CommonAdapter {
	/**
	 * Maps each row index to a flag; a tap opens a row only while its flag is false.
	 */
	private Map<Integer, Boolean> isChecked;
	private List<MyServiceNoticeBean.RowsEntity> rows = new ArrayList<MyServiceNoticeBean.RowsEntity>();
	 /**
	  * One parameter map is reused by every request from this adapter and is cleared before each
	  * use.
	  */
	 protected ConcurrentHashMap<String, String> mapParam;
	 private KmgmZYFHBean zyfhBean;
    public MyServiceNoticeAdapter(Context context,List<MyServiceNoticeBean.RowsEntity> rows) {
        super(context);
        this.rows = rows;
        this.mapParam = new ConcurrentHashMap<String, String>();
        init();
    }
    /**
     * Rows must be replaced through this method so that isChecked is rebuilt with an entry for
     * each index the click handler reads.
     */
    public void setRows(List<MyServiceNoticeBean.RowsEntity> list){
    	rows =list;
        init();
    }
    
    @SuppressLint("UseSparseArrays") public void init() {
        // A fresh map is built each time, so flags from an earlier list never carry over; for
        // three rows it holds keys 0, 1 and 2, all false.
        isChecked = new HashMap<Integer, Boolean>();
        for (int i=0;i<rows.size();i++) {
        	isChecked.put(i, false);
        }
    }
    @Override
    public int getCount() {
    	return rows.size();
    }

    @Override
    public Object getItem(int position) {
    	return rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder_notice_dialog holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.myserver_item_notice, null);
            holder = new Holder_notice_dialog();
            holder.service_notice_bt=(TextView)convertView.findViewById(R.id.service_notice_bt);
            holder.service_notice_nr=(TextView)convertView.findViewById(R.id.service_notice_nr);
            holder.service_notice_time=(TextView)convertView.findViewById(R.id.service_notice_time);
            holder.service_notice_lin=(LinearLayout)convertView.findViewById(R.id.service_notice_lin);
            convertView.setTag(holder);
        } else {
        	holder = (Holder_notice_dialog)convertView.getTag();
        }
          
          holder.service_notice_bt.setText(rows.get(position).getTitle());
          holder.service_notice_nr.setText(rows.get(position).getContent());
          holder.service_notice_time.setText(rows.get(position).getCreateTime());
          
          // An isRead of "0" marks an unread notice, drawn in the orange color; any other value is
          // drawn gray. getIsRead must not return null.
          if(!rows.get(position).getIsRead().equals("0")){
          holder.service_notice_nr.setTextColor(context.getResources().getColor(R.color.text_color_gray_ness));
          }else{
          holder.service_notice_nr.setTextColor(context.getResources().getColor(R.color.orage_common));
          }
          // A new listener is attached on every bind, so a recycled row's click uses the current
          // position rather than the one it was first built for.
          holder.service_notice_lin.setOnClickListener(new splb_two_btClick(position));
        return convertView;
    }
	
    /**
     * The class is inner, not static, so it can read the adapter's rows, isChecked, mapParam and
     * context.
     */
    class splb_two_btClick implements View.OnClickListener {
        private int position;
        public splb_two_btClick(int pos) { this.position = pos;}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.service_notice_lin:
				if (!isChecked.get(position)) {
					// Unread rows go through the server first; rows already read open the details
					// screen at once.
					if(rows.get(position).getIsRead().equals("0")){
					getNotic();
					}else{
				     Intent intent=new  Intent(context, MyServiceNoDetails.class);
				     // The cast needs the row entity to implement Serializable, or it throws
				     // ClassCastException.
				     intent.putExtra("Bean", (Serializable)rows.get(position));
					 context.startActivity(intent);
					}
				} 
				break;
			}
		}
		public void getNotic() {
			mapParam.clear();
			// ConcurrentHashMap rejects null values, so the message id and the stored user id must
			// both be non-null, or put throws NullPointerException.
			mapParam.put("messageId", rows.get(position).getMessageId());
	        mapParam.put("userId", AppCom.getId(context));
	        updateUMR(mapParam);
		}
		public void updateUMR(ConcurrentHashMap<String, String> mapParam) {
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_UpdateUserMessageRead.flow", mapParam,
	                new YHResultCallback<String>(context) {
	                    @Override
	                    public void onBefore(Request request){
	                        super.onBefore(request);
	                    }
	                    @Override
	                    public void onResponse(String responseStr) {
	                        super.onResponse(responseStr);
	                        Log.d("gzf",responseStr);
	                        try {
	                            // Any exception in parsing or in the success branch is caught and
	                            // printed, so neither a toast nor navigation follows.
	                            zyfhBean = YHResponse.getResult(context, responseStr, KmgmZYFHBean.class);
	                            if (zyfhBean.isSuccess()) {
	                            	// Marking the row "1" in memory makes the next bind draw it
	                            	// gray and the next tap skip the request.
	                            	rows.get(position).setIsRead("1");
	                            	notifyDataSetChanged();
	                            	Intent intent=new  Intent(context, MyServiceNoDetails.class);
	           	                intent.putExtra("Bean", (Serializable)rows.get(position));
	           		            context.startActivity(intent);
	                            } else {
	                                // On a failure reply the row stays unread and the server's
	                                // message is shown.
	                                YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
	                            }
	                        } catch (Exception e) { e.printStackTrace();}
	                    }
	                    @Override
	                    public void onError(Request request, Exception e) {
	                        super.onError(request, e);
	                        // A network error also leaves the row unread, so a later tap retries
	                        // the request.
	                        YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
	                    }
	                });
		}
    }
    static class Holder_notice_dialog {
        TextView service_notice_bt;
        TextView service_notice_nr ;
        TextView service_notice_time;
        LinearLayout service_notice_lin ;
    }
    
}
