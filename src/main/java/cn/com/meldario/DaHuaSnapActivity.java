/*
 * Shows, in a grid, the snapshot images stored on external app storage for one monitor, whose id
 * arrives as the "monitorCid" intent extra, and lets the user select and delete them. setOtherOper
 * binds the adapter and starts URLTask, which lists the monitor's image folder off the UI thread.
 * onPostExecute then rebuilds the shared Snap list from the file names and refreshes the grid.
 * Selection lives in each Snap's stats string, with "1" meaning selected. isDeleteMode,
 * isAllSelected and selectedCount are derived from that list and are kept in step by setall and
 * setmoney after every change.
 */
package cn.com.meldario;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalverix.control.R;
import cn.com.dalverix.control.http.model.YHToastUtil;
import cn.com.fenlanor.LoadDeal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DaHuaSnapActivity extends BaseActivity {

	/**
	 * Used twice when the folder path is built, once inside the sub-path passed by URLTask and
	 * once more by getCaptureAndVideoPath. It is also stored in every Snap.
	 */
	private String monitorCid;

	private LinearLayout ll_right_operation;// 编辑
	private TextView tv_right_operation;

	private LinearLayout ll_back;
	private TextView tv_title;

	private GridView gridview;
	/**
	 * The adapter keeps this same list object, so clearing or filling it here only shows once
	 * notifyDataSetChanged is called.
	 */
	private List<Snap> list;
	private URLTask urltask;
	private DaHuaSnapAdapter adapter;

	private LinearLayout ll_delete;// 删除布局

	private LinearLayout ll_all;// 全选
	private TextView tx_go;
	private ImageView img_all;

	/**
	 * The adapter reads this in getView to show or hide each cell's checkbox, and in its click
	 * handler to choose between opening the image and toggling selection.
	 */
	private boolean isDeleteMode = false;// 是否处于删除模式
	private boolean isAllSelected = false;// 是否全选
	/**
	 * Recomputed only by setmoney; the delete button in onClick trusts it, so setall must run
	 * after any stats change.
	 */
	private int selectedCount = 0;// 获取选中照片的数量

	private Dialog dialog;
	private AlertDialog myDialog3;// 弹窗提示布局控件

	public DaHuaSnapActivity() {
		// Created here, before any lifecycle hook, so initAdapter and URLTask both work on one
		// shared list.
		list = new ArrayList<Snap>();
	}

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.homesecurity_dahua_snap);
	}

	@Override
	protected void initView() {
		monitorCid = (String) getIntent().getStringExtra("monitorCid");

		gridview = (GridView) findViewById(R.id.gridview);
		ll_right_operation=(LinearLayout)findViewById(R.id.ll_right_operation);
		tv_right_operation = (TextView) findViewById(R.id.tv_right);
		tv_right_operation.setText("编辑");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("抓拍记录");

		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tx_go = (TextView) findViewById(R.id.tx_go);
		img_all = (ImageView) findViewById(R.id.img_all);


	}

	@Override
	protected void setViewOper() {
		ll_back.setOnClickListener(v -> finish());

		// The header action, select-all and delete views all share the onClick below, which
		// dispatches on the view id.
		ll_right_operation.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		tx_go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.ll_right_operation) {
			// Leaving delete mode goes through setEdit, which also clears every selection and
			// hides the bottom bar.
			if (isDeleteMode) {// 如果当前处于删除模式则退出
				setEdit();
			} else {// 进入删除模式
				tv_right_operation.setText("取消");
				isDeleteMode = true;
				adapter.notifyDataSetChanged();

				ll_delete.setVisibility(View.VISIBLE);
				ll_delete.setAnimation(AnimationUtils.loadAnimation(DaHuaSnapActivity.this, R.anim.homesecurity_push_up_in));

			}
		} else if (id == R.id.ll_all) {
			// Works as a toggle: when everything is already selected, every stats value becomes
			// "0", otherwise every one becomes "1". setall then recomputes the icon and the count.
			String stats = isAllSelected ? "0" : "1";
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setStats(stats);
			}
			adapter.notifyDataSetChanged();
			setall();
		} else if (id == R.id.tx_go) {
			// With nothing selected the button does nothing; the prompt names the count unless
			// every image is selected.
			if (selectedCount > 0) {
				if (selectedCount == list.size()) {
					popDeleteDialog("是否删除所有的图片？");
				} else {
					popDeleteDialog("是否删除选中的" + selectedCount + "张图片？");
				}
			}
		}
	}

	@Override
	protected void setOtherOper() {
		// The adapter must exist before the task starts, because onPostExecute calls
		// adapter.notifyDataSetChanged.
		initAdapter();
		LoadDeal.loadShow(context);
		urltask = new URLTask();
		urltask.execute(0);
	}

	// 删除弹出框
	private void popDeleteDialog(String tx) {

		myDialog3 = new AlertDialog.Builder(context, R.style.dialog_01).create();
		// An AlertDialog builds its own content when it is shown, so the custom layout is set
		// after show() and the views are looked up only after that.
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		android.view.WindowManager.LayoutParams params = myDialog3.getWindow().getAttributes();
		params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(params);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);

		TextView tv_cancel = (TextView) myDialog3.getWindow().findViewById(R.id.dia_cancel); // 取消
		TextView tv_sure = (TextView) myDialog3.getWindow().findViewById(R.id.dia_sure); // 确定
		TextView tv_tip = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);
		tv_tip.setText(tx);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				boolean tag = true;
				// Removing at index i shifts the next item down, so i is stepped back to avoid
				// skipping it.
				for (int i = 0; i < list.size(); i++) {
					Snap sn = list.get(i);
					if ("1".equals(sn.getStats())) {
						// A selected entry whose file is missing stays in the list with its
						// selection kept. A toast is shown for each such entry. The return value
						// of File.delete is not checked.
						if (ContextUtil.isExist(sn.getUrl())) {
							new File(sn.getUrl()).delete();
							list.remove(i);
							i--;
						} else {
							YHToastUtil.YIHOMEToast(context, "图片删除失败！");
							tag = false;
						}
					}
				}
				adapter.notifyDataSetChanged();
				// After any failure the screen stays in delete mode so the leftover selections
				// remain visible.
				if (tag) {
					YHToastUtil.YIHOMEToast(context, "图片删除成功！");
					setEdit();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (urltask != null) {
			// Cancelling stops the AsyncTask from delivering onPostExecute after the activity has
			// gone.
			urltask.cancel(true);
		}
	}

	// 全选
	private void setall() {
		// Starts true and is cleared by any unselected item, so an empty list also counts as all
		// selected.
		isAllSelected = true;
		// 用来检测是否有没被选中的图片
		for (int i = 0; i < list.size(); i++) {
			if (!"1".equals(list.get(i).getStats())) {
				isAllSelected = false;
			}
		}

		if (isAllSelected) {
			img_all.setImageResource(R.mipmap.zhxq_grzx_wdsc_check2);
		} else {
			img_all.setImageResource(R.mipmap.zhxq_grzx_wdsc_normal);
		}
		setmoney();
	}

	// 图片选中数量
	private void setmoney() {
		// Counted afresh on each call; a selected count above zero makes the delete button use the
		// main colour instead of grey.
		selectedCount = 0;
		// 先遍历list，得到选中的个数
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStats().equals("1")) {
				selectedCount++;
			}
		}

		if (selectedCount > 0) {
			tx_go.setBackgroundResource(R.color.main_top_bg);
		} else {
			tx_go.setBackgroundResource(R.color.text_color_gray_ness);
		}
	}

	// 重置布局
	private void setEdit() {
		tv_right_operation.setText("编辑");
		ll_delete.setAnimation(AnimationUtils.loadAnimation(DaHuaSnapActivity.this, R.anim.push_bottom_out));
		ll_delete.setVisibility(View.GONE);
		if (isDeleteMode) {// 如果deletemode为真，then变为假
			isDeleteMode = false;
			adapter.notifyDataSetChanged();
		}
		// Every item is deselected, and setall then brings isAllSelected, the icon and
		// selectedCount (zero) back in line.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setStats("0");
		}
		adapter.notifyDataSetChanged();
		setall();
	}

	private void initAdapter() {
		adapter = new DaHuaSnapAdapter(this, list);
		gridview.setAdapter(adapter);
	}

	public class URLTask extends AsyncTask<Integer, Integer, Integer> {

		private ArrayList<File> snapFiles;

		@Override
		protected Integer doInBackground(Integer... params) {
			// The result stays -1 if anything throws. For example, a null path from
			// getCaptureAndVideoPath makes new File throw, which later shows the load-failure
			// toast.
			int tag = -1;
			try {
				// The sub-path already ends in monitorCid, and getCaptureAndVideoPath appends
				// "/image/" plus monitorCid again.
				String imgStr = getCaptureAndVideoPath(getResources().getString(R.string.app_name1) + "/" + monitorCid,
						"image");
				Log.d("gzf", "地址：" + imgStr);
				File file_img = new File(imgStr);
				if (file_img != null) {
					File file_stats[] = file_img.listFiles();
					if (file_stats != null) {
						if (file_stats.length > 0) {
							snapFiles = ContextUtil.refrushFile(file_stats);
						}
					}
				}

				// Zero even when the folder is empty; snapFiles then stays null and onPostExecute
				// shows the no-snapshots toast.
				tag = 0;
			} catch (Exception e) {
			}
			return tag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			LoadDeal.loadCancel();
			// The list is cleared before it is filled, so a repeated run does not duplicate
			// entries.
			list.clear();
			if (snapFiles != null) {
				try {
					// A file name shorter than twelve characters makes getSnap's substring calls
					// throw, and that case is reported as a load failure.
					getSnap(snapFiles);
				} catch (Exception e) {
					result = -1;
				}
			}
			if (result < 0) {
				YHToastUtil.YIHOMEToast(DaHuaSnapActivity.this, "加载列表失败！");
			} else {
				if (list.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					YHToastUtil.YIHOMEToast(DaHuaSnapActivity.this, "暂无抓拍图片！");
				}
			}
		}
	}

	/**
	 * 获取路径
	 *
	 * @param mTempPath
	 *            子目录
	 * @param flag_image_or_video
	 *            "image"为照片，其他为视频
	 * @return 目录路径，外部存储不可用时为null
	 */
	public String getCaptureAndVideoPath(String mTempPath, String flag_image_or_video) {
		String path = null;
		File sdDir = null;
		// Returns null when external storage is not available, and then no folders are created.
		sdDir = getExternalFilesDir(null);// 获取应用外部存储目录
		if (sdDir != null) {
			path = sdDir.getPath();
			if ("image".equals(flag_image_or_video)) {
				// For a base directory B, sub-path S and id C, the result is B/S/image/C/ with a
				// trailing slash, which createFilePath needs to end its recursion.
				path = path + "/" + mTempPath + "/image/" + monitorCid + "/";
			} else {
				path = path + "/" + mTempPath + "/video/" + monitorCid + "/";
			}
			createFilePath(null, path);
		}
		return path;
	}

	/**
	 * 路径判空创建
	 *
	 * @param currentFile
	 * @param endfilepath
	 */
	public static boolean createFilePath(File currentFile, String endfilepath) {
		// Builds the path one folder per call. The first segment becomes a File by itself when
		// currentFile is null, and each later segment is placed under the previous folder. It
		// returns false when there is no slash or when mkdir fails at this level.
		boolean created = true;
		int findex = endfilepath.indexOf("/");
		if (findex == -1) {
			return false;
		} else if (findex == 0) {
			// One leading slash is dropped so that the first segment is not empty; for "/a/b/"
			// this call handles "a" and passes on "b/".
			endfilepath = endfilepath.substring(1);
			findex = endfilepath.indexOf("/");
		}
		String filesName = endfilepath.substring(0, findex);
		File currentFile_new;
		if (currentFile == null) {
			currentFile_new = new File(filesName);
		} else {
			currentFile_new = new File(currentFile.getPath() + "/" + filesName);
		}
		if (!currentFile_new.exists()) {
			created = currentFile_new.mkdir();
		}
		if (!created) {
			return created;
		}
		// It recurses only while text remains after the slash, so "b/" stops after creating "b".
		// The recursive call's result is not used, so true reflects this level only.
		if (findex < endfilepath.length() - 1) {
			createFilePath(currentFile_new, endfilepath.substring(findex + 1));
		}
		return true;
	}

	private void getSnap(ArrayList<File> flist) {
		for (File file : flist) {
			Log.d("gzf", "file.name---------------->"+file.getName());
			// Every known image or video extension is removed, so only the digit part is parsed.
			String curFileName = file.getName().replace(".png", "").replace(".h264", "").replace(".mjpeg", "").replace(".mp4", "").replace(".jpg","");
			// A single leading zero is dropped from the two-character fields at positions 4 to 6
			// and 6 to 8. For example, "12340607081099" becomes "1234" + "6" + "." + "7" + " " +
			// "08" + ": " + "10", giving "12346.7 08: 10".
			String name = curFileName.substring(0, 4) + (curFileName.substring(4, 5).equalsIgnoreCase("0") ? curFileName.substring(5, 6) : curFileName.substring(4, 6)) + "."
					+ (curFileName.substring(6, 7).equalsIgnoreCase("0") ? curFileName.substring(7, 8) : curFileName.substring(6, 8)) + " "
					+ curFileName.substring(8, 10) + ": " + curFileName.substring(10, 12);
			String filePath = file.getAbsolutePath();
			Snap sn = new Snap(monitorCid, name, filePath);
			list.add(sn);
		}
	}

	/**
	 * Shares the activity's list and reads the outer isDeleteMode, so the activity only has to
	 * call notifyDataSetChanged after changing either one.
	 */
	class DaHuaSnapAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context ctx;
		private List<Snap> list;
		private FinalBitmap finalBitmap;

		public DaHuaSnapAdapter(Context context, List<Snap> list) {
			super();
			this.ctx = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			// Recycled cells reuse their Holder, so the checked state and checkbox visibility
			// below are set on every bind rather than only when the cell is inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.homesecurity_dahua_sanp_item, null);
				holder.iv_logo = ((ImageView) convertView.findViewById(R.id.iv_logo));
				holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
				holder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));

				holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
				holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Snap s = list.get(position);
			holder.tv_name.setText(s.getName());
			holder.tv_time.setText(s.getTime());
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

			// Existing files are given to FinalBitmap to load into the cell; a missing path shows
			// the default snapshot image.
			if (ContextUtil.isExist(s.getUrl())) {
				finalBitmap.display(holder.iv_logo, s.getUrl());
			} else {
				holder.iv_logo.setImageResource(R.mipmap.homesecurity_snap_default);
			}

			holder.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside delete mode a tap opens ImageActivity with the file path. In delete
					// mode it flips this item's stats, and setall then keeps the select-all icon
					// and the delete count correct.
					if (!isDeleteMode) {
						Intent intent = new Intent(DaHuaSnapActivity.this, ImageActivity.class);
						intent.putExtra("url", s.getUrl());
						startActivity(intent);
					} else {
						if ("1".equals(s.getStats())) {
							list.get(position).setStats("0");
							adapter.notifyDataSetChanged();
							setall();
						} else {
							list.get(position).setStats("1");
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
			TextView tv_name;
			TextView tv_time;
			LinearLayout ll_1;
			CheckBox cb_delete;
		}

	}

}
