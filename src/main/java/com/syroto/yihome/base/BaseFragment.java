/*
 * Base fragment for the app's pages. onAttach keeps the host activity; onViewCreated creates the
 * parameter maps, sets context and then runs the three abstract hooks in order. The shared back
 * view finishes the host and opens the main screen. The class also supplies a list-picker dialog
 * that toggles on repeated calls and a static centered notice dialog.
 */
package com.syroto.yihome.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.syroto.yihome.activity.main.MainAct;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context context;

	protected ConcurrentHashMap<String, String> mapParam;
	protected ConcurrentHashMap<String, String> mapParamNo;

	public AlertDialog myDialog3;
	protected Activity beginAct;
	protected Gson gson = new Gson();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is stored so onClick can finish it later.
		this.beginAct = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapParam = new ConcurrentHashMap<String, String>();
		// context is set only here, so startAct and popCarNum need the view to have been created
		// first.
		context = this.getActivity();
		mapParamNo = new ConcurrentHashMap<String, String>();
		// Starts with a single placeholder entry whose key and value are both "mapParamNo".
		mapParamNo.put("mapParamNo", "mapParamNo");
		initView(view);
		setViewOper();
		setOtherOper();
	}

	/**
	 * 跳转Activity
	 * @param cls 将要打开的activity类
	 */
	protected void startAct(Class<?> cls){
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}

	/**
	 * 跳转Activity
	 * @param cls 将要打开的activity类
	 * @param requestCode 请求码
	 */
	protected void startAct(Class<?> cls, int requestCode){
		Intent intent = new Intent(context, cls);
		startActivityForResult(intent, requestCode);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toback :
				// finish() only requests that the host close, so context can still start MainAct
				// right after.
				beginAct.finish();
				startAct(MainAct.class);
				break;

			default :
				break;
		}
	}

	protected abstract void initView(View view);

	protected abstract void setViewOper();

	protected abstract void setOtherOper();

	/**
	 * 弹出列表选择对话框，已显示时再次调用则关闭
	 */
	public void popCarNum(AdapterView.OnItemClickListener itemClickListener,AdapterView.OnItemLongClickListener longClickListener, ListAdapter adapter) {
		// A second call while the dialog is showing closes it instead of opening another one.
		if(myDialog3 !=null && myDialog3.isShowing()){
			myDialog3.dismiss();
		}else{
			myDialog3 = new AlertDialog.Builder(context).create();
			myDialog3.show();
			// Shows the dialog before setting window content, because AlertDialog installs its own
			// content when shown.
			myDialog3.getWindow().setContentView(R.layout.activity_main_select_xq_dia);
			WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			// Full height and 0.9 alpha let the dialog cover the page vertically while staying
			// slightly translucent; it is centered only horizontally.
			layoutParams.height = LayoutParams.FILL_PARENT;
			layoutParams.alpha = 0.9f;
			myDialog3.getWindow().setAttributes(layoutParams);
			myDialog3.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
			myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			myDialog3.setCancelable(true);
			myDialog3.setCanceledOnTouchOutside(true);

			ListView listView = (ListView) myDialog3.getWindow().findViewById(R.id.car_list);
			LinearLayout lin = (LinearLayout) myDialog3.getWindow().findViewById(R.id.lin);
			// Tapping the lin container also closes the dialog, in addition to the
			// cancel-on-outside setting.
			lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(myDialog3 !=null && myDialog3.isShowing()) {
						myDialog3.dismiss();
					}
				}
			});
			// Null listeners leave the list without that handler; the adapter is always set.
			if(itemClickListener!=null){
				listView.setOnItemClickListener(itemClickListener);
			}
			if(longClickListener!=null){
				listView.setOnItemLongClickListener(longClickListener);
			}
			listView.setAdapter(adapter);

		}
	}

	// 提示弹框
	public static Dialog showSheetOk(final Context context, String text,
									 String title, String ok) {

		// Builds, shows and returns a centered notice dialog. An empty title or button text keeps
		// the layout's text; the OK button and a tap outside both dismiss it.
		final Dialog dlg = new Dialog(context, R.style.loadingdialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.homesecurity_app_alertdialog_popup2, null);
		// A minimum width far beyond any screen stretches the content to the full width the dialog
		// window allows.
		layout.setMinimumWidth(10000);
		TextView iv_popup_title = (TextView) layout
				.findViewById(R.id.iv_popup_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		if (!"".equals(title)) {
			iv_popup_title.setText(title);
		}
		if (!"".equals(ok)) {
			tv_ok.setText(ok);
		}
		tv_content.setText(text);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
}
