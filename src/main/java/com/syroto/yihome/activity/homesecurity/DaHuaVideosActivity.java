/*
 * Lists one monitor's recorded videos from external storage in a grid with thumbnails, and lets
 * the user select and delete them. setOtherOper builds the adapter, reads the DaHuaInfo extra and
 * starts URLTask. URLTask lists the monitor's video folder in the background, then onPostExecute
 * clears the shared list and getSnap turns each file into a Radio whose time comes from the file
 * name. The activity and the adapter share one list and the isDeleteMode flag, and a Radio whose
 * stats is "1" counts as selected. setall refreshes the select-all icon and selectedCount after
 * each selection change, and the delete button words its confirmation dialog from that count.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syroto.yihome.activity.homesecurity.model.Radio;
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

public class DaHuaVideosActivity extends BaseActivity {
	private ImageView img_all;
	private LinearLayout ll_delete, ll_all;
	private TextView tx_go, tv_right_operation;
	private List<Radio> list = new ArrayList<Radio>();
	private AutoGridView gridview;
	private TextView tv_title;
	private URLTask urltask;
	private LinearLayout ll_back;
	private AlertDialog myDialog3;
	private Dialog dialog;
	private DaHuaVideosAdapter adapter;
	private DaHuaInfo info;

	/**
	 * Read by the adapter on each getView to show or hide every row's checkbox, and on each row
	 * tap to choose between opening the player and toggling selection.
	 */
	private boolean isDeleteMode = false;// 是否编辑模式（删除模式）
	/**
	 * Written only by setall; the select-all button reads it to decide whether to clear or set
	 * every row.
	 */
	private boolean isAllSelected = false;// 是否全选
	/**
	 * Recomputed only by setmoney through setall, so every change to a stats value must be
	 * followed by setall or the delete button sees an old count.
	 */
	private int selectedCount = 0;// 删除的数量

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_dahua_snap);
	}
	
	@Override
	protected void initView() {
		gridview = (AutoGridView) findViewById(R.id.gridview);
		// 右键操作
		tv_right_operation = (TextView) findViewById(R.id.tv_right);
		tv_right_operation.setText("编辑");
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("视频监控");

		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tx_go = (TextView) findViewById(R.id.tx_go);
		img_all = (ImageView) findViewById(R.id.img_all);
	}

	@Override
	protected void setViewOper() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeAct();
			}
		});
		
		tv_right_operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In delete mode this calls setEdit, which also drops all selections; otherwise it
				// enters delete mode and redraws so that the checkboxes appear.
				if (isDeleteMode) {
					setEdit();
				} else {
					tv_right_operation.setText("取消");
					isDeleteMode = true;
					adapter.notifyDataSetChanged();
					ll_delete.setVisibility(View.VISIBLE);
					ll_delete.setAnimation(AnimationUtils.loadAnimation(
							DaHuaVideosActivity.this, R.anim.homesecurity_push_up_in));
				}
			}
		});
		ll_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets every row to the opposite of the current select-all state: if all were
				// selected, each stats becomes "0"; otherwise each becomes "1", including rows
				// that were already selected.
				String stats = "";
				if (isAllSelected) {
					stats = "0";
				} else {
					stats = "1";
				}
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setStats(stats);
				}
				adapter.notifyDataSetChanged();
				// Must follow the stats change so that the icon and selectedCount match the list
				// again.
				setall();
			}
		});
		tx_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens with zero selected. With 3 of 3 selected the "all" wording is
				// used; with 2 of 3 the message names the number 2.
				if (selectedCount > 0) {
					if (selectedCount == list.size()) {
						popDeleteDialog("是否删除所有的录像？");
					} else {
						popDeleteDialog("是否删除选中的" + selectedCount + "个录像？");
					}
				}
			}
		});
	}

	@Override
	protected void setOtherOper() {

		initAdapter();

		// Without an "info" extra no task runs and the grid stays empty; info is also read by
		// getCaptureAndVideoPath, getSnap and URLTask.
		if (getIntent().getSerializableExtra("info") != null) {
			info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			getTitleBar().setTitleText("手机录像");

			YHToastUtil.YIHOMEToast(DaHuaVideosActivity.this, "玩命加载中");
			urltask = new URLTask();
			urltask.execute(0);
		}
	}
	/**
	 * Shows a centred confirmation dialog built from a custom layout that is set on the window
	 * after show(). Confirming deletes the selected videos, and cancelling or touching outside
	 * only dismisses the dialog.
	 */
	private void popDeleteDialog(String Str) {
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3
				.getWindow()
				.setContentView(
						R.layout.homesecurity_activity_dahua_add_dialog1);

		WindowManager.LayoutParams layoutParams = myDialog3.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);

		// Clearing these flags lets the dialog window take focus and the input method.
		myDialog3.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);

		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_tx1);
		dia_tx1.setText(Str);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_sure);
		TextView dia_cancel = (TextView) myDialog3.getWindow().findViewById(
				R.id.dia_cancel);

		dia_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();

			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				// Deletes the selected files one at a time. A row leaves the list only when
				// File.delete returns true, so rows that fail stay selected. Each outcome shows
				// its own toast, so several selections produce several toasts.
				for (int i = 0; i < list.size(); i++) {
					Radio radio = list.get(i);
					if ("1".equals(radio.getStats())) {
						// 删除选中的radio
						if (ContextUtil.isExist(radio.getRadioUrl())) {
							File file = new File(radio.getRadioUrl());
							if (file.isFile() && file.exists()) {
								boolean isDelete = file.delete();
								if (isDelete) {
									// After remove(i) the next item moves into index i, so i--
									// makes the loop check that index again; without it, the item
									// right after each deleted one would be skipped.
									list.remove(i);
									i--;
									adapter.notifyDataSetChanged();
									Toast.makeText(DaHuaVideosActivity.this,
											"录像删除成功！", Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(DaHuaVideosActivity.this,
											"录像删除失败！", Toast.LENGTH_LONG)
											.show();
								}
							} else {
								Toast.makeText(DaHuaVideosActivity.this,
										"录像删除失败！找不到路径！",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(DaHuaVideosActivity.this,
									"录像删除失败！地址错误！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code the row tap passes to startActivityForResult. A RESULT_OK reply
		// only redraws the grid and does not reload the file list.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a task that is still running means its onPostExecute is not called, so the
		// list and the views are not touched after destroy.
		if (urltask != null) {
			urltask.cancel(true);
		}
	}

	/**
	 * isAllSelected ends true only when every item's stats is "1". An empty list therefore counts
	 * as all selected and shows the checked icon. Then setmoney brings selectedCount up to date.
	 */
	private void setall() {
		isAllSelected = true;
		for (int i = 0; i < list.size(); i++) {
			if (!"1".equals(list.get(i).getStats())) {
				isAllSelected = false;
			}
		}
		if (isAllSelected) {
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_check2);

		} else {
			img_all.setImageResource(R.drawable.zhxq_grzx_wdsc_normal);
		}

		setmoney();
	}

	/**
	 * Counts the items whose stats equals "1" from scratch, so the result never depends on earlier
	 * counts.
	 */
	private void setmoney() {
		selectedCount = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStats().equals("1")) {
				selectedCount += 1;
			}
		}
	}

	/**
	 * 完成编辑状态
	 */
	private void setEdit() {
		// Hides the delete bar, leaves delete mode, then resets every stats to "0" and calls
		// setall, so leaving delete mode never keeps a selection and selectedCount drops to 0.
		tv_right_operation.setText("编辑");
		ll_delete.setAnimation(AnimationUtils.loadAnimation(
				DaHuaVideosActivity.this, R.anim.push_bottom_out));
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

	/**
	 * The adapter holds this same list object, so clear, add and remove on list reach the grid
	 * after notifyDataSetChanged; assigning a new list to the field would cut that link.
	 */
	private void initAdapter() {
		adapter = new DaHuaVideosAdapter(this, list);
		gridview.setAdapter(adapter);
	}

	/**
	 * Builds sdPath/projectName/image-or-video/cuid/ and passes it to createFilePath to make the
	 * missing folders. For example, projectName "App/alice" with DHVideo and cuid "c1" gives
	 * "<sd>/App/alice/video/c1/". Any type other than DHImage uses the video folder, and the
	 * returned string is the same whether or not the folders could be made.
	 */
	public String getCaptureAndVideoPath(String projectName, DHFilesType type) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		// 如果是照片
		String picType = "";
		String path = "";
		if (type == DHFilesType.DHImage) {
			picType = "image";
			path = sdPath + "/" + projectName + "/" + picType + "/"
					+ info.getMonitorCuid() + "/";
		} else {
			picType = "video";
			path = sdPath + "/" + projectName + "/" + picType + "/"
					+ info.getMonitorCuid() + "/";
		}
		boolean isok = createFilePath(null, path);
		return path;
	}

	/**
	 * Creates folders one segment at a time: the text before the first "/" is made under FPath, or
	 * as a relative path when FPath is null, and the rest is passed to a recursive call. A leading
	 * "/" starts from the root. For "/sd/a/", the call strips the root slash, makes "/sd", then
	 * recurses with "a/", which makes "/sd/a" and stops because the slash is the last character.
	 * Text after the last "/" is never created, and the return value reflects only the first
	 * segment.
	 */
	public static boolean createFilePath(File FPath, String path) {
		boolean isOK = false;
		String barCHar = "/";
		int bz = path.indexOf(barCHar);
		if (bz != -1) {
			if (bz == 0) {
				if (FPath == null) FPath = new File("/"); // 绝对路径从根目录建起
				path = path.substring(bz + 1, path.length());
				bz = path.indexOf(barCHar);
			}
			String mPath = path.substring(0, bz);
			File fPath = null;
			if (FPath == null) {
				fPath = new File(mPath);
			} else {
				fPath = new File(FPath.getPath() + "/" + mPath);
			}
			if (fPath.exists()) {
				isOK = true;
			} else {
				if (fPath.mkdir()) {
					isOK = true;
				} else {
					isOK = false;
				}
			}
			if (isOK) {
				if (bz < path.length() - 1) {
					String exPath = path.substring(bz + 1, path.length());
					createFilePath(fPath, exPath);
				}
			}
		}
		return isOK;

	}

	/**
	 * Appends one Radio per file to list. Files of types other than DAHUA and TUTK add nothing.
	 * The base name must start with at least twelve digits in yyyyMMddHHmm form, otherwise
	 * substring throws, which onPostExecute reports as a load failure.
	 */
	private void getSnap(ArrayList<File> fileList) {
		if ("DAHUA".equals(info.getMonitorType())) {
			for (File file : fileList) {
				LogMgr.showLog("file.name---------------->" + file.getName());
				// file.name----------------> 20130806151445.h264
				String photo = "";
				// replace removes these extensions wherever they appear in the name, not only at
				// the end.
				photo = file.getName().replace(".png", "")
						.replace(".h264", "").replace(".mjpeg", "")
						.replace(".mp4", "");

				String text = photo;
				LogMgr.showLog("time-------->" + text);
				// 20160130122439
				// 20150205151005
				// 20121220104951

				String year = ""; // 年
				String mouth = ""; // 月
				String day = ""; // 日
				String hour = ""; // 时
				String minute = null; // 分

				// Worked example: "20160130122439" becomes "2016.1.30 12: 24". Only the first
				// digit of the month and of the day is checked for zero, so "05" becomes "5" while
				// "12" stays "12".
				year = text.substring(0, 4);

				mouth = text.substring(4, 5);
				if (mouth.equalsIgnoreCase("0")) {
					mouth = text.substring(5, 6);
				} else {
					mouth = text.substring(4, 6);
				}

				day = text.substring(6, 7);
				if (day.equalsIgnoreCase("0")) {
					day = text.substring(7, 8);
				} else {
					day = text.substring(6, 8);
				}

				// Hour and minute keep their leading zeros, so 09:05 shows as "09: 05".
				hour = text.substring(8, 10);
				minute = text.substring(10, 12);

				String time = year + "." + mouth + "." + day + " " + hour
						+ ": " + minute;
				 // The project name is the app_name1 string plus the current user's username,
				 // which is the same folder URLTask lists for DAHUA. The call also creates the
				 // folders again for every file.
				 UserInfo userInfo = AppCom.getUserData(context);
				 String radioUrl = getCaptureAndVideoPath(getResources().getString(R.string.app_name1)+"/" +userInfo.getUsername(),
				 DHFilesType.DHVideo) + file.getName();
				// DAHUA entries get an empty snapshot path.
				Radio radio = new Radio(info.getMonitorName(), time, "",
						radioUrl);
				list.add(radio);
			}
		} else if ("TUTK".equals(info.getMonitorType())) {
			for (File file : fileList) {
				LogMgr.showLog("file.name---------------->" + file.getName());
				// file.name----------------> 20130806151445.h264
				String photo = "";
				photo = file.getName().replace(".png", "")
						.replace(".h264", "").replace(".mjpeg", "")
						.replace(".mp4", "");

				String text = photo;
				LogMgr.showLog("time-------->" + text);
				// 20160130122439
				// 20150205151005
				// 20121220104951

				String year = ""; // 年
				String mouth = ""; // 月
				String day = ""; // 日
				String hour = ""; // 时
				String minute = null; // 分

				year = text.substring(0, 4);

				mouth = text.substring(4, 5);
				if (mouth.equalsIgnoreCase("0")) {
					mouth = text.substring(5, 6);
				} else {
					mouth = text.substring(4, 6);
				}

				day = text.substring(6, 7);
				if (day.equalsIgnoreCase("0")) {
					day = text.substring(7, 8);
				} else {
					day = text.substring(6, 8);
				}

				hour = text.substring(8, 10);
				minute = text.substring(10, 12);

				String time = year + "." + mouth + "." + day + " " + hour
						+ ": " + minute;

				// The TUTK snapshot is a .png with the video's base name in the folder
				// initSDCardDir returns for 2; the video itself comes from the folder for 1, the
				// same one URLTask lists.
				String sanpUrl = ContextUtil.initSDCardDir(this, 2,
						info.getMonitorCuid()) + photo + ".png";
				String radioUrl = ContextUtil.initSDCardDir(this, 1,
						info.getMonitorCuid()) + file.getName();
				Radio radio = new Radio(info.getMonitorName(), time, sanpUrl,
						radioUrl);
				list.add(radio);
			}
		}
	}

	/**
	 * Decodes a frame of the given kind from the video, then scales and crops it to width by
	 * height; OPTIONS_RECYCLE_INPUT recycles the intermediate frame. It can return null when the
	 * video cannot be decoded.
	 */
	public Bitmap getVidioBitmap(String filePath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	class DaHuaVideosAdapter extends BaseAdapter {

		/**
		 * Caches one row's views in the row's tag so a recycled row skips findViewById.
		 */
		public class Holder {
			ImageView iv_logo;
			TextView tv_name;
			TextView tv_time;
			LinearLayout ll_1;
			CheckBox cb_delete;
		}

		private LayoutInflater mInflater;
		private Context ctx;
		private FinalBitmap finalBitmap;
		private List<Radio> list;

		public DaHuaVideosAdapter(Context ctx, List<Radio> list) {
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
		public Object getItem(int pos) {

			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		@Override
		public View getView(final int x, View convertView, ViewGroup arg2) {
			Holder holder;
			// A final copy of the position so the click listener below can use it.
			final int position = x;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.homesecurity_dahua_sanp_item,
						null);

				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.ll_1 = (LinearLayout) convertView
						.findViewById(R.id.ll_1);
				holder.cb_delete = (CheckBox) convertView
						.findViewById(R.id.cb_delete);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Radio radio = list.get(position);
			holder.tv_name.setText(radio.getName());
			holder.tv_time.setText(radio.getTime());
			// The checked state is set again on every bind because a recycled row still shows the
			// previous row's state.
			if ("1".equals(list.get(position).getStats())) {
				holder.cb_delete.setChecked(true);
			} else {
				holder.cb_delete.setChecked(false);
			}
			if (isDeleteMode) {
				holder.cb_delete.setVisibility(View.VISIBLE);
			} else {
				holder.cb_delete.setVisibility(View.GONE);
			}

			// When ContextUtil.isExist accepts the video path, a 600 by 600 thumbnail is decoded
			// from the file on every bind; otherwise the default drawable is shown.
			if (ContextUtil.isExist(radio.getRadioUrl())) {
				holder.iv_logo.setImageBitmap(getVidioBitmap(radio.getRadioUrl(),
						600, 600, MediaStore.Images.Thumbnails.MICRO_KIND));
			} else {
				holder.iv_logo
						.setImageResource(R.drawable.homesecurity_snap_default);
			}

			holder.ll_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Outside delete mode, a tap opens the viewer with this Radio and info under
					// request code 1001. In delete mode, it flips this row's stats between "0" and
					// "1", then redraws and calls setall so the count and icon follow.
					if (!isDeleteMode) {
						Intent intent = new Intent(DaHuaVideosActivity.this,
								DaHuaVideosCheckActivity.class);
						intent.putExtra("radio", radio); // 存储选中的录像Radio信息
						intent.putExtra("info", info); // 存储选中的监控信息
						startActivityForResult(intent, 1001);
					} else {
						if ("1".equals(radio.getStats())) {
							DaHuaVideosAdapter.this.list.get(position)
									.setStats("0");
							adapter.notifyDataSetChanged();
							setall();
						} else {
							DaHuaVideosAdapter.this.list.get(position)
									.setStats("1");
							adapter.notifyDataSetChanged();
							setall();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Lists the video folder off the UI thread. snapFiles carries the files from doInBackground to
	 * onPostExecute and stays null when storage is unusable or listFiles finds nothing, and the
	 * Integer result is 0 on success or -1 on an exception.
	 */
	public class URLTask extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<File> snapFiles;

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int flag = 0;
			try {
				if (ContextUtil.IsCanUseSdCard()) {// 判断外部存储是否可用。
					String url = "";
					// Both types resolve the same folder that getSnap uses to build each Radio's
					// video path.
					if ("DAHUA".equals(info.getMonitorType())) {
						UserInfo userInfo = AppCom.getUserData(context);
						url = getCaptureAndVideoPath(getResources().getString(R.string.app_name1)+"/" +userInfo.getUsername(),
								DHFilesType.DHVideo);
					} else if ("TUTK".equals(info.getMonitorType())) {
						url = ContextUtil.initSDCardDir(DaHuaVideosActivity.this,
								1, info.getMonitorCuid());
					}
					LogMgr.showLog("地址：" + url);
					File file = new File(url);
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						snapFiles = ContextUtil.refrushFile(files);
					}
				}
			} catch (Exception e) {
				flag = -1;
				LogMgr.showLog("error----->" + e.toString());
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer id) {
			super.onPostExecute(id);
			LoadingDailog.hideLoading();
			list.clear();
			if (snapFiles != null) {
				try {
					getSnap(snapFiles);
				} catch (Exception e) {
					id = -1;
				}
			}
			if (id < 0) {
				YHToastUtil.YIHOMEToast(DaHuaVideosActivity.this, "加载列表失败！");
			} else {
				if (list.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					YHToastUtil.YIHOMEToast(DaHuaVideosActivity.this, "暂无手机录像！");
				}
			}
		}
	}

}
