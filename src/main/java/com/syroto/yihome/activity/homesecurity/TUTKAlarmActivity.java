/*
 * Shows a monitor's alarm records, one row per alarm date. A tap opens that date's records on
 * another screen, and a long press deletes them after confirmation. setOtherOper reads the
 * DaHuaInfo "info" extra, titles the screen with its monitor name and loads the list; without that
 * extra nothing is loaded and info stays null. getAlarmList posts the monitor id with type "1" and
 * binds a new adapter on success. deleteAlarmInfo posts type "2" with the chosen date and reloads
 * the list on success. Both requests reuse the inherited mapParam and clear it first.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.model.AlarmInfo;
import com.syroto.yihome.activity.homesecurity.model.AlarmInfoResult;
import com.syroto.yihome.activity.homesecurity.model.AlarmsResult;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TUTKAlarmActivity extends BaseXListAct{

	private JjafAlarmAdapter adapter;
	private XListView listview;
	private List<AlarmInfo> list=new ArrayList<AlarmInfo>();
	/**
	 * Set only from the intent. deleteAlarmInfo and the row click both read it, and both can be
	 * reached only after rows have loaded, which happens only when it is non-null.
	 */
	private DaHuaInfo info;
	private AlertDialog myDialog3;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.homesecurity_alarm_list);
		getTitleBar().setTitleText("报警记录");
		setToBack();
	}

	@Override
	protected void initView() {
		listview=(XListView)findViewById(R.id.listview);

	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {
		if (getIntent().getSerializableExtra("info")!=null) {
			info=(DaHuaInfo)getIntent().getSerializableExtra("info");
			getTitleBar().setTitleText(info.getMonitorName());
			getAlarmList();
		}
	}
	/**
	 * On success list is cleared and refilled in place and wrapped in a new JjafAlarmAdapter each
	 * time; a null response is ignored and exceptions are only printed.
	 */
	private void getAlarmList(){
		mapParam.clear();
		mapParam.put("monitorId", info.getMonitorId());
		mapParam.put("type","1");
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/alarm/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if(response!=null){
					try {
						AlarmInfoResult result=YHResponse.getResult(context, response, AlarmInfoResult.class);
						if(result.isSuccess()){
							list.clear();
							list.addAll(result.getRows());
							adapter = new JjafAlarmAdapter(TUTKAlarmActivity.this,list);
							XListViewUtil.initXListViewNone(context, listview, adapter, TUTKAlarmActivity.this);
						}else{
							result.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			@Override
			public void onAfter() {
				super.onAfter();
			}
		});
	}
	/**
	 * alarmDate is the value the row shows in tv_name. The response is parsed as AlarmsResult
	 * rather than the query's AlarmInfoResult, and only its success flag is used.
	 */
	public void deleteAlarmInfo(String alarmDate){
		mapParam.clear();
		mapParam.put("monitorId", info.getMonitorId());
		mapParam.put("type","2");
		mapParam.put("alarmDate",alarmDate);
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/alarm/delete.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if(response!=null){
					try {
						AlarmsResult result=YHResponse.getResult(context, response, AlarmsResult.class);
						if(result.isSuccess()){
							getAlarmList();
						}else{
							result.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			@Override
			public void onAfter() {
				super.onAfter();
			}
		});
	}
	/**
	 *删除弹出提示框
	 */
	private void popDeleteDialog(String text,String alarmDate) {
		// show comes before setContentView on the window, since AlertDialog sets its own layout
		// when first shown and would replace the custom one.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		android.view.WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes(); //获取对话框当前的参数值
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); //显示软键盘
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		TextView dia_tx1 = (TextView)myDialog3.getWindow().findViewById(R.id.dia_tx1);
		dia_tx1.setText(text);

		TextView sure = (TextView)myDialog3.getWindow().findViewById(R.id.dia_sure);
		TextView dia_cancel= (TextView)myDialog3.getWindow().findViewById(R.id.dia_cancel);
		dia_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the request is sent; the list reloads only when the server
				// reports success.
				myDialog3.dismiss();
				deleteAlarmInfo(alarmDate);
			}
		});
	}


	/**
	 * Binds each AlarmInfo to a recycled row that shows its alarm date; a tap opens
	 * TUTKAlarmListActivity and a long press asks to delete that date.
	 */
	class JjafAlarmAdapter extends BaseAdapter{
		private boolean isDeleteMode = false; //是否删除模式
		private boolean isSelect;    // 是否选中

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public boolean isDeleteMode() {
			return isDeleteMode;
		}
		public void setDeleteMode(boolean isDeleteMode) {
			this.isDeleteMode = isDeleteMode;
		}
		private Context ctx;
		private List<AlarmInfo> list;
		private LayoutInflater mInflater;
		Holder holder=null;
		String cuid="";
		FinalBitmap finalBitmap;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public List<AlarmInfo> getList() {
			return list;
		}
		public void setList(List<AlarmInfo> list) {
			this.list = list;
		}
		public JjafAlarmAdapter(Context mcontext, List<AlarmInfo> list) {
			this.ctx = mcontext;
			this.list = list;
			mInflater = LayoutInflater.from(mcontext);
			this.cuid=cuid;
			finalBitmap = FinalBitmap.create(ctx);
		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A row is inflated and its Holder built only when no recycled view is passed in;
			// otherwise the Holder comes back from the view's tag.
			if (contentView == null) {
				holder=new Holder();
				contentView = mInflater.inflate(R.layout.homesecurity_alarm_item, null);
				holder.tv_name = (TextView)contentView.findViewById(R.id.tv_name);
				holder.tv_other = (TextView)contentView.findViewById(R.id.tv_other);
				holder.ll_item=(LinearLayout)contentView.findViewById(R.id.ll_item);
				contentView.setTag(holder);
			}
			Holder views = (Holder) contentView.getTag();
			final AlarmInfo alarminfo=list.get(position);
			views.tv_name.setText(alarminfo.getAlarmDate());
			// Hidden again on every bind, so recycled rows stay the same as freshly inflated ones.
			views.tv_other.setVisibility(View.GONE);
			// Listeners are set on every bind, not only at inflation, so a recycled row's tap and
			// long press use the AlarmInfo now at this position and not the one the row first
			// showed.
			views.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The next screen receives both the selected AlarmInfo under "alarmInfo" and
					// the monitor's DaHuaInfo under "info".
					Intent intent=new Intent(ctx, TUTKAlarmListActivity.class);
					intent.putExtra("alarmInfo",alarminfo);
					intent.putExtra("info", info);
					ctx.startActivity(intent);
				}
			});
			views.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					popDeleteDialog("是否删除当前所选当天的所有报警记录？", alarminfo.getAlarmDate());
					// Returning true consumes the long press, so the tap listener does not also
					// open the detail screen.
					return true;
				}
			});
			return contentView;
		}

		public class Holder {
			TextView tv_name;
			TextView tv_other;
			private LinearLayout  ll_item;

		}
	}
}
