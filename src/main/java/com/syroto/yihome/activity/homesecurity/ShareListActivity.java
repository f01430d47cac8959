/*
 * Lists the users a monitor has been shared with. From that list the user can add a share by phone
 * number, switch each share's video-play flag with a checkbox, or remove a share after a confirm
 * dialog. The monitor id comes from the "id" intent extra in setOtherOper, and every request sends
 * it; if the extra is missing the id stays empty and each request method stops at its empty check
 * with a toast. getList posts the query and rebinds the rows from the result. insert, update and
 * delete each call getList again on success, so the rows are reloaded from the server after a
 * change instead of being edited locally. All four requests reuse the inherited mapParam, clearing
 * it before filling it.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.model.ShareInfo;
import com.syroto.yihome.activity.homesecurity.model.ShareResult;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseXListAct{

	private TextView tx_add;
	/**
	 * Shared with the adapter: the same list object is handed to each new ListAdapter, and getList
	 * clears and refills it in place.
	 */
	private List<ShareInfo> infolist=new ArrayList<ShareInfo>();
	/**
	 * Holds the latest delete-confirmation dialog; each popDeleteDialog call replaces it, and the
	 * button listeners dismiss whatever it holds at click time.
	 */
	private AlertDialog myDialog3;
	/**
	 * Stays empty when the launching intent gave no "id"; getList, insert, update and delete all
	 * compare it with the empty string before sending anything.
	 */
	private String monitorId="";

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.homesecurity_share_list);
		getTitleBar().setTitleText("分享列表");
		setToBack();
	}

	@Override
	protected void initView() {
		tx_add=(TextView)findViewById(R.id.tx_add);
		xListView=(XListView)findViewById(R.id.listview);
	}

	@Override
	protected void setViewOper() {
		tx_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneDialog();
			}
		});
	}

	@Override
	protected void setOtherOper() {
		// With no extra, monitorId keeps its empty value, so the getList call below shows a second
		// toast and sends no request.
		if(getIntent().getStringExtra("id")!=null){
			monitorId=getIntent().getStringExtra("id");
		}else{
			YHToastUtil.YIHOMEToast(ShareListActivity.this,"数据异常");
		}
		getList();
	}

	/**
	 * Builds a centered custom dialog from a shared popup layout. It hides et_content and shows
	 * et_content2 for the phone number, and confirming with a non-empty value dismisses the dialog
	 * and passes the text to insert.
	 */
	public void showPhoneDialog() {
		final Dialog dlg = new Dialog(this,R.style.loadingdialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.homesecurity_app_alertdialog_popup5, null);
		// A minimum width far larger than any screen makes the content ask for the widest size the
		// dialog window allows.
		layout.setMinimumWidth(10000);
		final EditText et_content2 = (EditText) layout.findViewById(R.id.et_content2);
		EditText et_content=(EditText)layout.findViewById(R.id.et_content);
		final TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		final TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		et_content.setVisibility(View.GONE);
		et_content2.setVisibility(View.VISIBLE);
		tv_ok.setText("确定");
		final TextView iv_popup_title = (TextView) layout.findViewById(R.id.iv_popup_title);
		iv_popup_title.setText("请输入手机号码");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected here; text made of spaces passes on to
				// insert, which repeats the same empty check.
				if("".equals(et_content2.getText().toString())){
					YHToastUtil.YIHOMEToast(ShareListActivity.this,"分享人手机不能为空");
				}else{
					dlg.dismiss();
					insert(et_content2.getText().toString());
				}
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}
	/**
	 * Posts the monitor id to the share query. On success the rows replace infolist's contents,
	 * and a new ListAdapter is built and bound through XListViewUtil on every call instead of
	 * updating the existing adapter.
	 */
	public void getList(){
		if("".equals(monitorId)){
			YHToastUtil.YIHOMEToast(ShareListActivity.this,"数据异常");
		}else{
			// The map is cleared first because the same inherited map is refilled by every request
			// method in this class.
			mapParam.clear();
			mapParam.put("monitorId", monitorId);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/share/query_list.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					// A null response is ignored, and any exception while parsing or binding is
					// printed and swallowed without a message to the user.
					if(response!=null){
						try {
							ShareResult result=YHResponse.getResult(context, response, ShareResult.class);
							if(result.isSuccess()){
								infolist.clear();
								infolist.addAll(result.getRows());
								adapter = new ListAdapter(ShareListActivity.this,infolist);
								XListViewUtil.initXListViewNone(context, xListView, adapter, ShareListActivity.this);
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
	}
	/**
	 * Sends monitorId with the entered phone as toPhone; after the success toast, getList runs so
	 * the new share appears once the server returns it.
	 */
	public void insert(String phone){
		if("".equals(monitorId)||"".equals(phone)){
			YHToastUtil.YIHOMEToast(ShareListActivity.this,"数据异常");
		}else{
			mapParam.clear();
			mapParam.put("monitorId", monitorId);
			mapParam.put("toPhone", phone);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/share/insert.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					if(response!=null){
						try {
							ShareResult result=YHResponse.getResult(context, response, ShareResult.class);
							if(result.isSuccess()){
								YHToastUtil.YIHOMEToast(ShareListActivity.this,"分享成功");
								getList();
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
	}
	/**
	 * updatedVideoPlay is the flag the row checkbox produces, "1" when checked and "0" when
	 * unchecked. On success the list reloads, which sets each checkbox again from the server's
	 * videoPlay value.
	 */
	public void update(String userId,String updatedVideoPlay){
		if("".equals(monitorId)||"".equals(userId)||"".equals(updatedVideoPlay)){
			YHToastUtil.YIHOMEToast(ShareListActivity.this,"数据异常");
		}else{
			mapParam.clear();
			mapParam.put("monitorId", monitorId);
			mapParam.put("updatedUserId", userId);
			mapParam.put("updatedVideoPlay", updatedVideoPlay);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/share/update.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					if(response!=null){
						try {
							ShareResult result=YHResponse.getResult(context, response, ShareResult.class);
							if(result.isSuccess()){
								YHToastUtil.YIHOMEToast(ShareListActivity.this,"修改成功");
								getList();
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
	}
	/**
	 * Called from the confirm button of popDeleteDialog with the row's user id, which is sent as
	 * delUserId; the list reloads on success.
	 */
	public void delete(String userId){
		if("".equals(monitorId)||"".equals(userId)){
			YHToastUtil.YIHOMEToast(ShareListActivity.this,"数据异常");
		}else{
			mapParam.clear();
			mapParam.put("monitorId", monitorId);
			mapParam.put("delUserId", userId);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/monitor/share/delete.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					if(response!=null){
						try {
							ShareResult result=YHResponse.getResult(context, response, ShareResult.class);
							if(result.isSuccess()){
								YHToastUtil.YIHOMEToast(ShareListActivity.this,"删除成功");
								getList();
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
	}




	/**
	 *删除弹出提示框
	 */
	private void popDeleteDialog(String text,String userId) {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite a custom one set earlier; the dia_
		// views can be found only after this.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		android.view.WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes(); //获取对话框当前的参数值
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and the soft keyboard, which the
		// input mode on the next line asks to show.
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
		// The confirm button dismisses first and then sends the delete; the list refreshes only if
		// the server reports success.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				delete(userId);
			}
		});
	}


	/**
	 * Binds each ShareInfo to a row showing its nickname and a checkbox for its videoPlay flag. A
	 * checkbox change calls update, and a long press opens the delete confirmation for that row's
	 * user.
	 */
	class ListAdapter extends BaseAdapter {
		private List<ShareInfo> infolist;
		private LayoutInflater inflater;
		private Context ctx;

		public ListAdapter(Context ctx,List<ShareInfo> infolist) {
			this.ctx=ctx;
			inflater = LayoutInflater.from(this.ctx);
			this.infolist = infolist;
		}

		@Override
		public int getCount() {
			return infolist.size();
		}
		public void setInfo(List<ShareInfo> infolist) {
			this.infolist = infolist;
		}

		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused, so no
			// listener from an earlier binding is still attached to the checkbox.
			convertView = inflater.inflate(R.layout.homesecurity_dahua_share_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			viewHolder.cb_default_car = (CheckBox)convertView.findViewById(R.id.cb_default_car);
			convertView.setTag(viewHolder);

			final ShareInfo info = infolist.get(position);
			viewHolder.tv_phone.setText(info.getNickName());
			// Only the string "1" counts as checked; any other value, null included, leaves the
			// box unchecked.
			if("1".equals(info.getVideoPlay())){
				viewHolder.cb_default_car.setChecked(true);
			}else{
				viewHolder.cb_default_car.setChecked(false);
			}
			// The listener is attached after setChecked, so setting the initial state does not
			// fire update; attaching it first would send one request for each row drawn.
			viewHolder.cb_default_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						update(info.getUserId(),"1");
					}else{
						update(info.getUserId(),"0");
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					popDeleteDialog("是否取消这个分享",info.getUserId());
					// Returning false marks the long press as not consumed by this listener.
					return false;
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_phone;
			CheckBox cb_default_car;
		}
	}
}
