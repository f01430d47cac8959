/*
 * Lists the recorded videos of one camera, identified by the "monitorCid" extra, and lets the user
 * play or delete them. URLTask lists the camera's video folder in the background, and getSnap
 * turns each file into a Radio entry in the shared list that DaHuaVideosAdapter draws in the grid.
 * In edit mode each entry's stats is "1" when selected and "0" otherwise. Every selection change
 * goes through setall and setmoney, which recount the selection and update the select-all icon and
 * the delete button. The delete dialog removes the selected files and their entries. Tapping an
 * entry outside edit mode opens DaHuaVideosCheckActivity.
 */
package cn.com.meldario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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

public class DaHuaVideosActivity extends BaseActivity {
    /**
     * Kept so onDestroy can cancel the listing if the screen closes before it finishes.
     */
    private URLTask urltask;
    private LinearLayout ll_back, ll_all, ll_delete;
    private ImageView img_all;
    private TextView tv_title, tx_go, tv_right_operation;
    /**
     * The adapter is given this same list instance, so changing it and then calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private List<Radio> list = new ArrayList<>();
    private AlertDialog myDialog3;
    /**
     * isDeleteMode is read by getView to show or hide each row's checkbox; allSelected is
     * recomputed only by setall.
     */
    private boolean isDeleteMode = false, allSelected = false;
    /**
     * Number of entries with stats "1", recounted by setmoney; tx_go does nothing while it is
     * zero.
     */
    private int selectedCount = 0;
    private GridView gridview;
    private DaHuaVideosAdapter adapter;
    private String monitorCid;
    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.homesecurity_dahua_snap);
    }

    @Override
    protected void initView() {
        // Used twice in the folder path, once inside the first argument to getCaptureAndVideoPath
        // and again inside that method.
        monitorCid = getIntent().getStringExtra("monitorCid");
        gridview = findViewById(R.id.gridview);
        tv_right_operation = findViewById(R.id.tv_right);
        tv_right_operation.setText("编辑");
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("录像记录");

        ll_delete = findViewById(R.id.ll_delete);
        ll_all = findViewById(R.id.ll_all);
        tx_go = findViewById(R.id.tx_go);
        img_all = findViewById(R.id.img_all);

    }

    @Override
    protected void setViewOper() {
        ll_back.setOnClickListener(v -> finish());
        tv_right_operation.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        tx_go.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The right-hand title button toggles edit mode: the first tap enters it, and a second tap
        // leaves it through setEdit, which also clears every selection.
        if (v.getId() == R.id.tv_right) {
            if (isDeleteMode) {
                setEdit();
            } else {
                tv_right_operation.setText("取消");
                isDeleteMode = true;
                // The rows are redrawn so getView makes every checkbox visible.
                adapter.notifyDataSetChanged();
                ll_delete.setVisibility(View.VISIBLE);
                Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.homesecurity_push_up_in);
                ll_delete.setAnimation(translateAnimation);
            }
        } else if (v.getId() == R.id.ll_all) {
            // This toggles the whole list. For example, with 2 of 3 entries selected, allSelected
            // is false, so all three become "1"; a second tap sets all of them back to "0".
            String stats = allSelected ? "0" : "1";
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setStats(stats);
            }
            adapter.notifyDataSetChanged();
            setall();
        } else if (v.getId() == R.id.tx_go) {
            // The dialog asks about all recordings when every entry is selected and gives the
            // count otherwise.
            if (selectedCount > 0) {
                if (selectedCount == list.size()) {
                    popDeleteDialog("是否删除所有的录像？");
                } else {
                    popDeleteDialog("是否删除选中的" + selectedCount + "个录像？");
                }
            }

        }

    }

    @Override
    protected void setOtherOper() {
        // The adapter must exist before the task completes, because onPostExecute and the click
        // handlers call notifyDataSetChanged on it.
        initAdapter();
        LoadDeal.loadShow(context);
        urltask = new URLTask();
        urltask.execute(0);
    }

    private void popDeleteDialog(String str) {
        myDialog3 = new AlertDialog.Builder(context).create();
        // The content view is set after show(), once the dialog window exists; the layout size and
        // gravity are then applied to that window.
        myDialog3.show();
        myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
        android.view.WindowManager.LayoutParams params = myDialog3.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog3.getWindow().setAttributes(params);
        myDialog3.getWindow().setGravity(Gravity.CENTER);
        myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myDialog3.setCancelable(true);
        myDialog3.setCanceledOnTouchOutside(true);
        TextView tv = myDialog3.getWindow().findViewById(R.id.dia_tx1);
        tv.setText(str);

        TextView btn_no = myDialog3.getWindow().findViewById(R.id.dia_sure);
        // The view dia_cancel only dismisses the dialog, while dia_sure, held in btn_no, runs the
        // deletion.
        TextView btn_yes = myDialog3.getWindow().findViewById(R.id.dia_cancel);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myDialog3.dismiss();

            }
        });
        btn_no.setOnClickListener(v -> {
            myDialog3.dismiss();
            // Stays true only if every selected entry's file was deleted.
            boolean isAllDeleted = true;
            for (int i = 0; i < list.size(); i++) {
                Radio radio = list.get(i);
                if ("1".equals(radio.getStats())) {
                    boolean deleted;
                    // A file counts as deleted only if ContextUtil.isExist accepts the path, the
                    // path is a regular file, and File.delete succeeds; each failure shows its own
                    // toast.
                    if (ContextUtil.isExist(radio.getRadioUrl())) {
                        File file = new File(radio.getRadioUrl());
                        if (file.isFile() && file.exists()) {
                            deleted = file.delete();
                            if (!deleted) {
                                YHToastUtil.YIHOMEToast(context, "录像删除失败！");
                            }
                        } else {
                            deleted = false;
                            YHToastUtil.YIHOMEToast(context, "录像删除失败！找不到路径！");
                        }

                    } else {
                        deleted = false;
                        YHToastUtil.YIHOMEToast(context, "录像删除失败！地址错误！");
                    }
                    if (deleted) {
                        // Stepping i back after the removal keeps the loop from skipping the entry
                        // that has shifted into index i. For example, if entries 0 and 1 are both
                        // selected, removing 0 moves the old 1 to index 0, and i-- makes the loop
                        // check index 0 again.
                        list.remove(i);
                        i--;
                    } else {
                        isAllDeleted = false;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Edit mode ends only if every selected entry was deleted. Otherwise the entries that
            // failed stay in the list and stay checked.
            if (isAllDeleted) {
                YHToastUtil.YIHOMEToast(context, "录像删除成功！");
                setEdit();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when an entry is opened from the adapter; -1 is
        // Activity.RESULT_OK.
        if (requestCode == 1001) {
            if (resultCode == -1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (urltask != null) {
            // Passing true asks AsyncTask to interrupt the worker thread if it is still listing
            // files.
            urltask.cancel(true);
        }
    }

    /**
     * Sets allSelected only when every entry is "1", so an empty list counts as all selected. It
     * then recounts the selection through setmoney.
     */
    private void setall() {
        allSelected = true;
        for (int i = 0; i < list.size(); i++) {
            if (!"1".equals(list.get(i).getStats())) {
                allSelected = false;
            }
        }
        if (allSelected) {
            img_all.setImageResource(R.mipmap.zhxq_grzx_wdsc_check2);
        } else {
            img_all.setImageResource(R.mipmap.zhxq_grzx_wdsc_normal);
        }
        setmoney();
    }

    /**
     * Counts entries with stats "1" and colours tx_go to show whether a delete is possible. It
     * calls equals on getStats directly, so each entry's stats must be non-null.
     */
    private void setmoney() {
        selectedCount = 0;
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

    /**
     * Leaves edit mode: it hides the bottom bar with an animation, resets every entry to "0" and
     * refreshes the icons and counts through setall.
     */
    private void setEdit() {
        tv_right_operation.setText("编辑");
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        ll_delete.setAnimation(translateAnimation);
        ll_delete.setVisibility(View.GONE);
        if (isDeleteMode) {
            isDeleteMode = false;
            adapter.notifyDataSetChanged();
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setStats("0");
        }
        adapter.notifyDataSetChanged();
        setall();
    }

    private void initAdapter() {
        adapter = new DaHuaVideosAdapter(this, list);
        gridview.setAdapter(adapter);
    }

    public class URLTask extends AsyncTask<Integer, Integer, Integer> {
        private ArrayList<File> snapFiles;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Stays -1 if anything in the try throws, including when getCaptureAndVideoPath
            // returns null because there is no external files directory.
            int b = -1;
            try {
                String path = getCaptureAndVideoPath(getResources().getString(R.string.app_name1) + "/" + monitorCid, "video");
                Log.d("gzf", "地址：" + path);
                File[] files = new File(path).listFiles();
                // With a missing or empty folder snapFiles stays null, so onPostExecute ends with
                // an empty list and the "no recordings" toast instead of an error.
                if (null != files && files.length > 0) {
                    snapFiles = ContextUtil.refrushFile(files);
                }
                b = 0;
            } catch (Exception e) {
            }

            return b;
        }

        @Override
        protected void onPostExecute(Integer b) {
            super.onPostExecute(b);
            LoadDeal.loadCancel();
            // The list is cleared on the UI thread before it is rebuilt, so a failure in getSnap
            // can leave only some entries in it.
            list.clear();
            if (snapFiles != null) {
                try {
                    // getSnap throws for file names it cannot cut into date fields, and that turns
                    // the whole load into the failure toast.
                    getSnap(snapFiles);
                } catch (Exception e) {
                    b = -1;
                }
            }
            if (b < 0) {
                YHToastUtil.YIHOMEToast(DaHuaVideosActivity.this, "加载列表失败！");
            } else {
                if (list.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    YHToastUtil.YIHOMEToast(DaHuaVideosActivity.this, "暂无录像记录");
                }
            }

        }
    }

    class DaHuaVideosAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Radio> list;
        private Context ctx;
        private FinalBitmap finalBitmap;

        public DaHuaVideosAdapter(Context context, List<Radio> list1) {
            ctx = context;
            list = list1;
            mInflater = LayoutInflater.from(ctx);
            finalBitmap = FinalBitmap.create(context);
        }

        public class Holder {
            ImageView iv_logo;
            TextView tv_name;
            TextView tv_time;
            LinearLayout ll_1;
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
            Holder holder = new Holder();
            convertView = mInflater.inflate(R.layout.homesecurity_dahua_sanp_item, null);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
            final CheckBox cb_delete = convertView.findViewById(R.id.cb_delete);
            convertView.setTag(holder);
            final Radio radio = list.get(position);
            holder.tv_name.setText(radio.getName());
            holder.tv_time.setText(radio.getTime());
            if ("1".equals(list.get(position).getStats())) {
                cb_delete.setChecked(true);
            } else {
                cb_delete.setChecked(false);
            }
            if (isDeleteMode) {
                cb_delete.setVisibility(View.VISIBLE);
            } else {
                cb_delete.setVisibility(View.GONE);
            }
            // Each row decodes its video thumbnail on the UI thread whenever it is drawn; entries
            // whose path ContextUtil.isExist rejects show the default image.
            if (ContextUtil.isExist(radio.getRadioUrl())) {
                holder.iv_logo.setImageBitmap(getVidioBitmap(radio.getRadioUrl(), 600, 600, 3));
            } else {
                holder.iv_logo.setImageResource(R.mipmap.homesecurity_snap_default);
            }

            holder.ll_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Outside edit mode the Radio goes in the intent as an extra, which
                    // DaHuaVideosCheckActivity reads with getSerializableExtra. Request code 1001
                    // routes the result back to onActivityResult.
                    if (!isDeleteMode) {
                        Intent intent = new Intent(DaHuaVideosActivity.this, DaHuaVideosCheckActivity.class);
                        intent.putExtra("radio", radio);
                        startActivityForResult(intent, 1001);
                    } else {
                        // Edit-mode taps change the entry and its checkbox in place without
                        // redrawing the grid, then setall refreshes the select-all icon and the
                        // count.
                        if ("1".equals(radio.getStats())) {
                            list.get(position).setStats("0");
                            cb_delete.setChecked(false);
                            setall();
                        } else {
                            list.get(position).setStats("1");
                            cb_delete.setChecked(true);
                            setall();
                        }
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Builds "<external files dir>/<email>/image/<monitorCid>/" when imagePath is "image" and the
     * video form for any other value, making the directories as needed. It returns null when
     * getExternalFilesDir returns null.
     */
    public String getCaptureAndVideoPath(String email, String imagePath) {
        String path = null;
        File nPath = getExternalFilesDir(null);
        if (nPath != null) {
            path = nPath.getPath();
            if ("image".equals(imagePath)) {
                path = path + "/" + email + "/" + "image/" + monitorCid + "/";
            } else {
                path = path + "/" + email + "/" + "video/" + monitorCid + "/";
            }
            createFilePath(null, path);
        }
        return path;
    }

    /**
     * Walks the path one segment at a time, creating each directory under the previous one and
     * recursing on the rest. For example, "a/b/" makes "a", then recurses with dirPath "a" and
     * "b/", making "a/b" and stopping because the cursor is on the final slash. Only a failure on
     * the first segment makes it return false.
     */
    public static boolean createFilePath(File dirPath, String path) {
        int cursor = path.indexOf("/");

        if (cursor == -1) {
            return false;
        }

        if (cursor == 0) {
            path = path.substring(++cursor);
            cursor = path.indexOf("/");
        }

        String dirName = path.substring(0, cursor);

        File file;
        if (dirPath == null) {
            file = new File(dirName);
        } else {
            file = new File(dirPath.getPath() + "/" + dirName);
        }

        if ((!file.exists()) && (!file.mkdir())) {
            return false;
        }

        if (cursor < path.length() - 1) {
            createFilePath(file, path.substring(cursor + 1));
        }
        return true;
    }

    private void getSnap(ArrayList<File> list2) {
        for (File string : list2) {
            Log.d("gzf", "file.name---------------->" + string.getName());
            // Drops known media extensions and then cuts fixed character positions, stripping a
            // leading zero from positions 4-5 and 6-7. For example, "202403051230.mp4" gives
            // "20243.5 12: 30". Names shorter than 12 characters throw
            // StringIndexOutOfBoundsException.
            String file = string.getName().replace(".png", "").replace(".h264", "").replace(".mjpeg", "").replace(".mp4", "").replace(".jpg", "");
            String old = (file.substring(0, 4)) + (file.substring(4, 5).equalsIgnoreCase("0") ? file.substring(5, 6) : file.substring(4, 6)) + "." + (file.substring(6, 7).equalsIgnoreCase("0") ? file.substring(7, 8) : file.substring(6, 8)) + " " + file.substring(8, 10) + ": " + file.substring(10, 12);
            // The folder path is rebuilt for each file, which also re-runs createFilePath each
            // time.
            String radioUrl = getCaptureAndVideoPath(getResources().getString(R.string.app_name1) + "/" + monitorCid, "video") + string.getName();
            Radio radio = new Radio(monitorCid, old, "", radioUrl);
            list.add(radio);
        }
    }

    public Bitmap getVidioBitmap(String videoPath, int width, int height, int kind) {
        // 生成视频缩略图并缩放到指定大小
        Bitmap Bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy is made, so only
        // the returned bitmap is valid.
        Bitmap = ThumbnailUtils.extractThumbnail(Bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return Bitmap;
    }

}
