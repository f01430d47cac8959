/*
 * Lists the snapshot images stored on external storage for one monitor in a grid and lets the user
 * select and delete them. setOtherOper attaches the adapter to the shared list and, when an "info"
 * extra is present, starts URLTask. URLTask picks a directory by monitor type, lists its files in
 * the background, then rebuilds the list on the UI thread through getSnap, which reads a capture
 * time from each file name. A Snap whose stats is "1" is selected; setall recomputes allSelected
 * and selectedCount after each change, and the select-all toggle and delete button read those
 * values.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.example.dhcommonlib.enums.DHFilesType;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.Snap;
import com.syroto.yihome.activity.homesecurity.widget.AutoGridView;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.YHToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DaHuaSnapActivity extends BaseActivity {
	private LinearLayout ll_back, ll_right_operation, ll_delete,ll_all;
	private TextView tv_title;
	private TextView tv_right_operation;
	private DaHuaInfo info;
	private AutoGridView gridview;
	
	private TextView tx_go;
	private ImageView img_all;
	
	private DaHuaSnapAdapter adapter;
	private Dialog dialog;
	private URLTask urltask;
	/**
	 * The adapter is handed this same list object, so adding, removing or clearing entries here
	 * followed by notifyDataSetChanged is how the grid refreshes; the list is cleared, never
	 * replaced.
	 */
	private List<Snap> list = new ArrayList<Snap>();
	
	/**
	 * Recreated each time popDeleteDialog runs, so it refers to the most recently shown prompt.
	 */
	private AlertDialog myDialog3;//弹出删除属性
	// 是否进入编辑模式
	private boolean isDeleteMode = false;
	
	// 是否全选
	private boolean allSelected = false;
	
	/**
	 * 选择图片总数
	 */
	private int selectedCount=0;
	
	
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_dahua_snap);
	}

	@Override
	protected void initView() {
		this.gridview = (AutoGridView) findViewById(R.id.gridview);
		this.ll_right_operation = (LinearLayout) findViewById(R.id.ll_right_operation);
		this.tv_right_operation = (TextView) findViewById(R.id.tv_right);
		this.tv_right_operation.setText("编辑");
		this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.tv_title.setText("抓拍记录");
		this.ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		this.ll_all = (LinearLayout) findViewById(R.id.ll_all);
		this.tx_go = (TextView) findViewById(R.id.tx_go);
		this.img_all = (ImageView) findViewById(R.id.img_all);
	}

	@Override
	protected void setViewOper() {
		this.ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeAct();
			}

		});
		// getView reads isDeleteMode, so flipping it and notifying is what shows the checkboxes;
		// leaving edit mode goes through setEdit, which also clears every selection.
		ll_right_operation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDeleteMode) {
					setEdit();
				} else {
					tv_right_operation.setText("取消");
					isDeleteMode = true;
					adapter.notifyDataSetChanged();
					ll_delete.setVisibility(View.VISIBLE);
					ll_delete.setAnimation(AnimationUtils.loadAnimation(
							DaHuaSnapActivity.this, R.anim.homesecurity_push_up_in));
				}
			}
		});
		// allSelected holds the result of the last setall: if everything was selected, all stats
		// become "0", otherwise all become "1". For example, with 3 items and 2 selected,
		// allSelected is false, so all 3 become "1" and setall then sets it true. setall must run
		// afterwards to refresh the icon and selectedCount.
		ll_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String stats="";
				if(allSelected){// 判断是否全选了
					stats="0";
				}else{
					stats="1";
				}
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setStats(stats);;
				}
				adapter.notifyDataSetChanged();
				setall();
			}
		});
		tx_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens with no selection; the wording changes when the selected count
				// equals the list size.
				if(selectedCount>0){
					if(selectedCount==list.size()){
						popDeleteDialog("是否删除所有的图片？");
					}else{
						popDeleteDialog("是否删除选中的"+selectedCount+"张图片？");
					 }
				}
			}
		});
	}
	
	/**
	 * 弹出删除提示
	 * 
	 * @param Str
	 */
	private void popDeleteDialog(String Str) {
		// The window content is set after show(), because AlertDialog installs its own layout when
		// it is first shown and would replace an earlier one.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		WindowManager.LayoutParams lp = myDialog3.getWindow().getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(lp);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		// Clearing these flags lets the dialog window take focus and input-method interaction.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		myDialog3.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);// 点击外部可关闭
		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_tx1);
		dia_tx1.setText(Str);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_sure);
		TextView dia_cancel = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_cancel);
		dia_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				// 删除选中的本地图片
				for (int i = 0; i < list.size(); i++) {
					Snap snap = list.get(i);
					if ("1".equals(snap.getStats())) {
						if (ContextUtil.isExist(snap.getUrl())) {
							new File(snap.getUrl()).delete();
							list.remove(i);
							i--;
							adapter.notifyDataSetChanged();
							Toast.makeText(DaHuaSnapActivity.this,
									"图片删除成功！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(DaHuaSnapActivity.this,
									"图片删除失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void setOtherOper() {
		// The adapter must exist before URLTask finishes, since onPostExecute calls
		// notifyDataSetChanged on it.
		initAdapter();
		if(getIntent().getSerializableExtra("info")!=null){
			this.info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			YHToastUtil.YIHOMEToast(this, "玩命加载中");
			urltask = new URLTask();
			urltask.execute(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (urltask != null) {
			// cancel(true) means onPostExecute is not called for a cancelled AsyncTask, so the
			// destroyed activity's views are not touched afterwards.
			urltask.cancel(true);
		}
	}

	/**
	 * allSelected ends true only if every entry has stats "1", so an empty list also yields true
	 * and the checked icon. setmoney then refreshes selectedCount.
	 */
	private void setall() {
		allSelected = true;
		for (int i = 0; i < list.size(); i++) {
			if (!"1".equals(list.get(i).getStats())) {
				allSelected = false;
			}
		}
		if (allSelected) {
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_check2);
		} else {
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_normal);
		}
		setmoney();
	}

	/**
	 * Counts the entries with stats "1"; the delete button's handler reads this count to choose
	 * its prompt.
	 */
	private void setmoney() {
		/**
		 * 选中图片数
		 */
		selectedCount=0;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getStats().equals("1")){
				selectedCount++;
			}
		}
	}
	
	/**
	 * Hides the delete bar, leaves edit mode, resets every stats to "0", then lets setall
	 * recompute the icon and count.
	 */
	private void setEdit() {
		tv_right_operation.setText("编辑");
		ll_delete.setAnimation(AnimationUtils.loadAnimation(DaHuaSnapActivity.this,
				R.anim.push_bottom_out));
		ll_delete.setVisibility(View.GONE);
		if (isDeleteMode) {
			isDeleteMode = false;
			adapter.notifyDataSetChanged();
		}
		String stats = "0";
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setStats(stats);
		}
		adapter.notifyDataSetChanged();
		setall();
	}
	
	
	private void initAdapter() {
		adapter = new DaHuaSnapAdapter(this,list);
		gridview.setAdapter(adapter);
	}
	
	/**
	 * Binds the activity's list and reads the outer isDeleteMode and adapter fields directly.
	 */
	class DaHuaSnapAdapter extends BaseAdapter {

		@SuppressWarnings("unused")
		private Context ctx;
		private List<Snap> list;
		private LayoutInflater mInflater;
		private FinalBitmap finalBitmap;
		
		public DaHuaSnapAdapter(Context ctx, List<Snap> list) {
			this.ctx = ctx;
			this.list = list;
			mInflater = LayoutInflater.from(ctx);
			finalBitmap = FinalBitmap.create(ctx);
		}
		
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
		
		@Override
		public View getView(final int x, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.homesecurity_dahua_sanp_item, null);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
				holder.cb_delete = (CheckBox)convertView.findViewById(R.id.cb_delete);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			final Snap snap = list.get(x);
			holder.tv_name.setText(snap.getName());
			holder.tv_time.setText(snap.getTime());
			if(("1").equals(list.get(x).getStats())){
				holder.cb_delete.setChecked(true);
			}else{
				holder.cb_delete.setChecked(false);
			}
			if(isDeleteMode){
				holder.cb_delete.setVisibility(View.VISIBLE);
			}else{
				holder.cb_delete.setVisibility(View.GONE);
			}
			LogMgr.showLog("url--------------1----------->"+snap.getUrl());
			// The image is loaded from its path only when the file exists; otherwise the default
			// drawable is shown.
			if (ContextUtil.isExist(snap.getUrl())) {
				LogMgr.showLog("url------------2------------->"+snap.getUrl());
				finalBitmap.display(holder.iv_logo, snap.getUrl());
			} else {
				holder.iv_logo.setImageResource(R.drawable.homesecurity_snap_default);
			}
			// The listener is reassigned on every bind so it captures this call's position x and
			// snap. Outside edit mode it opens ImageActivity with the path; in edit mode it flips
			// that entry between "1" and "0" and refreshes the count.
			holder.ll_1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!isDeleteMode){
						Intent intent = new Intent(DaHuaSnapActivity.this, ImageActivity.class);
						intent.putExtra("url", snap.getUrl());
						startActivity(intent);
					}else{
						if(("1").equals(snap.getStats())){
							((Snap)list.get(x)).setStats("0");
							adapter.notifyDataSetChanged();
							setall();
						}else{
							((Snap)list.get(x)).setStats("1");
							adapter.notifyDataSetChanged();
							setall();
						}
					}
				}
			});
			return convertView;
		}
		
		public class Holder {
			ImageView iv_logo;
			TextView tv_name, tv_time;
			LinearLayout ll_1;
			CheckBox cb_delete;
		}

	}
	
	/**
	 * Returns external-storage/projectName/image-or-video/monitorCuid/ with a trailing slash and
	 * creates the directories first. For example, projectName "A/u1" with DHImage and cuid "c9"
	 * gives sdPath + "/A/u1/image/c9/". The trailing slash matters because createFilePath only
	 * creates a segment that is followed by "/".
	 */
	public String getCaptureAndVideoPath(String projectName,
			DHFilesType type) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		String picType;
		String path;
		if (type == DHFilesType.DHImage) {
			picType = "image";
			path = sdPath + "/" + projectName + "/" + picType + "/"
					+ info.getMonitorCuid() + "/";
		} else {
			picType = "video";
			path = sdPath + "/" + projectName + "/" + picType + "/"
					+ info.getMonitorCuid() + "/";
		}
		createFilePath(null, path);
		return path;
	}
	
	/**
	 * 创建文件夹的具体实现
	 * 
	 * @param file
	 * @param filePath
	 * @return
	 */
	public static boolean createFilePath(File file, String filePath) {
		boolean isFinished = false;
		int nextEndIndex = 0;
		nextEndIndex = filePath.indexOf("/");
		if (nextEndIndex != -1) {
			if (nextEndIndex == 0) {
				if (file == null) file = new File("/"); // 绝对路径从根目录建起
				filePath = filePath.substring(nextEndIndex + 1,
						filePath.length());
				nextEndIndex = filePath.indexOf("/");
			}
			String fileUpStr = filePath.substring(0, nextEndIndex);
			File f;
			if (file == null) {
				f = new File(fileUpStr);
			} else {
				f = new File(file.getPath() + "/" + fileUpStr);
			}
			if (!f.exists()) {
				if (!f.mkdir()) {
					return false;
				}
			}
			if (nextEndIndex < filePath.length() - 1) {
				String afterStr = filePath.substring(nextEndIndex + 1,
						filePath.length());
				createFilePath(f, afterStr);
			}
			isFinished = true;
		}
		return isFinished;
	}
	
	/**
	 * result is 0 even when the SD card cannot be used; snapFiles then stays null and the list
	 * ends up empty.
	 */
	public class URLTask extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<File> snapFiles;

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = -1;
			try {
				if (ContextUtil.IsCanUseSdCard()) {
					String url = "";
					// Only "DAHUA" and "TUTK" select a directory; any other type leaves url empty.
					if("DAHUA".equals(info.getMonitorType())){
						UserInfo user_info = AppCom.getUserData(context);
						url = getCaptureAndVideoPath(getResources().getString(R.string.app_name1)+ "/" + user_info.getUsername(), DHFilesType.DHImage);
					}else if("TUTK".equals(info.getMonitorType())){
						url = ContextUtil.initSDCardDir(DaHuaSnapActivity.this, 0, info.getMonitorCuid());
					}
					LogMgr.showLog("地址："+url);
					File file = new File(url);
					File[] files = file.listFiles();
					// listFiles returns null when the path is not a readable directory, so
					// refrushFile only receives non-empty arrays.
					if (files != null && files.length > 0) {
						snapFiles = ContextUtil.refrushFile(files);
					}
				}
				result = 0;
			} catch (Exception e) {
				result = -1;
				LogMgr.showLog("error----->"+e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			LoadingDailog.hideLoading();
			list.clear();
			if (snapFiles != null) {
				try {
					getSnap(snapFiles);
				} catch (Exception e) {
					result = -1;
				}
			}
			if (result < 0) {
				YHToastUtil.YIHOMEToast(DaHuaSnapActivity.this, "加载列表失败！");
			} else {
				// An empty result shows the "no snapshots" toast instead of refreshing the grid.
				if(list.size()>0){
					adapter.notifyDataSetChanged();
				}else{
					YHToastUtil.YIHOMEToast(DaHuaSnapActivity.this, "暂无抓拍图片！");
				}
			}
		}
	}
	
	/**
	 * Strips the known extensions and reads the first 12 characters as yyyyMMddHHmm, dropping a
	 * leading zero from month and day. A month of "03" becomes "3", a day of "12" stays "12", and
	 * the time part is "HH: mm". A name shorter than 12 characters throws
	 * StringIndexOutOfBoundsException, which onPostExecute reports as a load failure.
	 */
	private void getSnap(ArrayList<File> fileList){
		if("DAHUA".equals(info.getMonitorType())){
			for (File file : fileList) {
				LogMgr.showLog("file.name---------------->" + file.getName());
				String photo = file.getName().replace(".png", "").replace(".h264", "").replace(".mjpeg", "").replace(".mp4", "").replace(".jpg", "").replace(".dav", "");
				String text = photo;
				LogMgr.showLog("time-------->" + text);
				String year = text.substring(0, 4);
				String mouth;
				if (text.substring(4, 5).equalsIgnoreCase("0")) {
					mouth = text.substring(5, 6);
				} else {
					mouth = text.substring(4, 6);
				}
				String day;
				if (text.substring(6, 7).equalsIgnoreCase("0")) {
					day = text.substring(7, 8);
				} else {
					day = text.substring(6, 8);
				}
				String hour = text.substring(8, 10);
				String minute = text.substring(10, 12);
				String time = year + "." + mouth + "." + day + " " + hour
						+ ": " + minute;
				String url = file.getAbsolutePath();
				Snap snap = new Snap(info.getMonitorName(), time, url);
				list.add(snap);
			}
		}else if("TUTK".equals(info.getMonitorType())){
			for (File file : fileList) {
				LogMgr.showLog("file.name---------------->" + file.getName());
				String photo = file.getName().replace(".png", "").replace(".h264", "").replace(".mjpeg", "").replace(".mp4", "");
				// Only the text after the last underscore is parsed. A name without an underscore
				// gives lastIndexOf -1, so the whole name is used.
				String text = photo.substring(photo.lastIndexOf("_") + 1); // 播放画面存的名字是 <名称>_<时间>
				LogMgr.showLog("time-------->" + text);
				String year = text.substring(0, 4);
				String mouth;
				if (text.substring(4, 5).equalsIgnoreCase("0")) {
					mouth = text.substring(5, 6);
				} else {
					mouth = text.substring(4, 6);
				}
				String day;
				if (text.substring(6, 7).equalsIgnoreCase("0")) {
					day = text.substring(7, 8);
				} else {
					day = text.substring(6, 8);
				}
				String hour = text.substring(8, 10);
				String minute = text.substring(10, 12);
				String time = year + "." + mouth + "." + day + " " + hour
						+ ": " + minute;
				String url = file.getAbsolutePath();
				Snap snap = new Snap(info.getMonitorName(), time, url);
				list.add(snap);
			}
		}
	}

}
