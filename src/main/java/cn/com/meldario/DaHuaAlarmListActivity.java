/*
 * Shows a paged list of alarm recordings for one camera on one chosen day, switching between cloud
 * recordings (queryType 1) and on-device recordings (queryType 2). The device and start day come
 * from either a "monitorCid" extra or a "json" extra, and the first load is fired two seconds
 * later through handlerHolder. Each load is two chained Business calls: a count query whose
 * callback computes an end index, then a list query whose records are appended to mRecordList.
 * onRefreshBoolean acts as a busy flag: load() clears it and stop() restores it, so tab switches,
 * date picks, refresh and load-more are refused while a request is running.
 */
package cn.com.meldario;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalverix.control.R;
import cn.com.dalverix.control.http.model.YHToastUtil;
import cn.com.fenlanor.LoadDeal;
import cn.com.meldario.pullref.xlistview.XListView;
import cn.com.meldario.thread.ThreadFactory;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 大华报警记录列表
 */
public class DaHuaAlarmListActivity extends BaseXListAct implements
        HandlerUtils.OnReceiveMessageListener {

    /**
     * Shared backing list for the adapter; cleared on every refresh, tab switch or date change,
     * and appended to by each successful page.
     */
    private List<RecordInfo> mRecordList = new ArrayList<RecordInfo>();

    private String deviceSerial = "";//设备序列号
    /**
     * Built with this activity as its listener, so the delayed empty message 0 lands in
     * handlerMessage.
     */
    protected HandlerUtils.HandlerHolder handlerHolder;
    private String monitorCid;

    /**
     * Calendar fields for today, with the month zero-based as Calendar.MONTH returns it.
     */
    int oldyear = 0, oldmonth = 0, oldday = 0;
    private ListAdapter adapter;

    /**
     * Parses the picked or current day back to its local midnight in milliseconds, which becomes
     * time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    /**
     * Any instant on the day being queried; every query formats it to yyyy-MM-dd and asks for
     * 00:00:00 to 23:59:59 of that day.
     */
    private long time = 0;

    private ImageView v_ksy, v_ysy;
    private Button btn_ksy, btn_ysy;
    private long starttime, endtime;
    private long starttime1, endtime1;
    /**
     * Chooses which Business count and list pair load() calls; handlerMessage resets it to 1.
     */
    private int queryType = 1;// 1--云录像 2--设备录像
    /**
     * Page size; onLoadMore advances offset by this much, and the count callbacks cap the
     * requested end index at offset plus limit.
     */
    private int limit = 10;
    /**
     * One-based start index of the next page; reset to 1 whenever the list is cleared.
     */
    private int offset = 1;
    private String monitorName = "";
    private DatePickerDialog datePickerDialog;
    private ImageView toback;
    private TextView txRight;
    /**
     * True when no request is in flight; load() sets it false and only stop() sets it back.
     */
    private boolean onRefreshBoolean = true;
    /**
     * Starts true so the onRefresh fired from initXListView during setup only clears this flag
     * instead of loading before deviceSerial is known.
     */
    private boolean startBool = true;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.homesecurity_dahua_alarm);
    }

    @Override
    protected void initView() {
        // May be null; setOtherOper then falls back to the "json" extra.
        monitorCid = getIntent().getStringExtra("monitorCid");

        handlerHolder = new HandlerUtils.HandlerHolder(this);
        xListView = (XListView) findViewById(R.id.myorderformlist);
        adapter = new ListAdapter(context, mRecordList);
        // Must run after adapter and the listener fields exist; inside, it triggers onRefresh
        // once, which only consumes startBool.
        initXListView(context, xListView, adapter, iXListViewListener,
                itemClickListener);
        xListView.stop();

        v_ksy = (ImageView) findViewById(R.id.v_ksy);
        v_ysy = (ImageView) findViewById(R.id.v_ysy);
        btn_ksy = (Button) findViewById(R.id.btn_ksy);
        btn_ysy = (Button) findViewById(R.id.btn_ysy);
        toback = (ImageView) findViewById(R.id.toback);
        txRight = (TextView) findViewById(R.id.map_right);
    }

    @Override
    protected void setViewOper() {
        toback.setOnClickListener(view -> finish());
        // Opens a date picker preset to today; the picked date is handled by callBack.
        txRight.setOnClickListener(view -> {
            // 日历显示
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            //  为DatePickerDialog指定默认日期
            datePickerDialog = new DatePickerDialog(this, callBack, year, month, day);
            // Caps the picker at the current moment so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(
                    c.getTime().getTime());
            datePickerDialog.show();
        });
        // Cloud tab: only acts when idle; it swaps the indicator and text colours, empties the
        // list and restarts paging at offset 1 before loading.
        btn_ksy.setOnClickListener(view -> {
            if (onRefreshBoolean) {
                queryType = 1;
                v_ksy.setVisibility(View.VISIBLE);
                v_ysy.setVisibility(View.GONE);

                btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
                btn_ysy.setTextColor(getResources().getColor(R.color.black));

                mRecordList.clear();
                notifyDataSetChanged();
                offset = 1;
                LoadDeal.loadShow(context);
                load();

            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");

            }
        });
        // Device tab: same sequence as the cloud tab but sets queryType to 2 so load() goes
        // through queryRecordList.
        btn_ysy.setOnClickListener(view -> {

            if (onRefreshBoolean) {
                queryType = 2;
                v_ksy.setVisibility(View.GONE);
                v_ysy.setVisibility(View.VISIBLE);

                btn_ksy.setTextColor(getResources().getColor(R.color.black));
                btn_ysy.setTextColor(getResources().getColor(R.color.cheng));

                mRecordList.clear();
                notifyDataSetChanged();
                offset = 1;
                LoadDeal.loadShow(context);
                load();

            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");

            }
        });

    }

    /**
     * Starts the count query for the current queryType and marks the screen busy; any queryType
     * other than 1 or 2 sets the flags but sends nothing.
     */
    public void load() {

        // Requests go out only when ContextUtil.getStringBoolean accepts deviceSerial; otherwise a
        // toast is shown and the busy flag is left unchanged.
        if (ContextUtil.getStringBoolean(deviceSerial)) {

            // Clearing startBool here means later pull-to-refresh gestures really reload.
            startBool = false;
            onRefreshBoolean = false;
            if (queryType == 1) {
                this.queryCloudRecordNum();
            } else if (queryType == 2) {

                this.queryRecordList();
            }

        } else {

            YHToastUtil.YIHOMEToast(context, "设备编号异常");
        }

    }

    @Override
    protected void setOtherOper() {
        LoadDeal.loadShow(context);
        String monitorCid = this.monitorCid;
        // Camera path: the cid doubles as display name and as deviceSerial.
        if (monitorCid != null) {
            monitorName = monitorCid;

            Calendar c = Calendar.getInstance();
            oldyear = c.get(Calendar.YEAR);
            oldmonth = c.get(Calendar.MONTH);
            oldday = c.get(Calendar.DAY_OF_MONTH);

            // Month is shifted by one because Calendar.MONTH is zero-based; day and month are not
            // zero-padded, and sdf still parses the single-digit form.
            String s = (oldyear + "-" + (oldmonth + 1) + "-" + oldday);
            try {
                java.util.Date temp = sdf.parse(s);
                time = temp.getTime();

                // starttime and endtime span the whole day: 86400000 ms is 24 × 60 × 60 × 1000.
                starttime = time + 0;
                endtime = time + 86400000;
                starttime1 = time + 0;
                endtime1 = time + 86400000;

            } catch (Exception e) {
                e.printStackTrace();
            }

            txRight.setVisibility(View.VISIBLE);
            txRight.setText((oldmonth + 1) + "-" + oldday);

            v_ksy.setVisibility(View.VISIBLE);
            v_ysy.setVisibility(View.GONE);

            btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
            btn_ysy.setTextColor(getResources().getColor(R.color.black));

            // Set only after the date and tab UI are ready, so the delayed load sees a valid
            // serial.
            deviceSerial = this.monitorCid;

            // The first load is posted through the scheduled pool with a 2000 ms delay and runs in
            // handlerMessage.
            if (onRefreshBoolean) {
                ThreadFactory.getScheduledPool().executeDelay(() -> handlerHolder.sendEmptyMessage(0), 2000);
            }
        } else {
            // Alarm path: reads deviceName, deviceSerial and waringTime from the JSON extra; if it
            // is missing, only an error toast is shown.
            if (getIntent().getStringExtra("json") != null) {
                String json = getIntent().getStringExtra("json");
                Log.d("gzf", "json---" + json);

                Calendar c = Calendar.getInstance();
                oldyear = c.get(Calendar.YEAR);
                oldmonth = c.get(Calendar.MONTH);
                oldday = c.get(Calendar.DAY_OF_MONTH);

                txRight.setVisibility(View.VISIBLE);
                txRight.setText((oldmonth + 1) + "-" + oldday);

                v_ksy.setVisibility(View.VISIBLE);
                v_ysy.setVisibility(View.GONE);

                btn_ksy.setTextColor(getResources().getColor(R.color.cheng));
                btn_ysy.setTextColor(getResources().getColor(R.color.black));

                try {
                    JSONObject job = new JSONObject(json);
                    monitorName = job.getString("deviceName");
                    deviceSerial = job.getString("deviceSerial");
                    // waringTime is in seconds; multiplying by 1000 gives milliseconds, so the
                    // queried day is the day the alarm happened.
                    time = job.getLong("waringTime") * 1000;


                    // Window around the alarm: 5 s before to 20 s after; for a waringTime of 1000
                    // s that is 995000 to 1020000 ms.
                    starttime = (job.getLong("waringTime") * 1000 - 5000);
                    endtime = (job.getLong("waringTime") * 1000 + 20000);

                    starttime1 = (job.getLong("waringTime") * 1000 - 5000);
                    endtime1 = (job.getLong("waringTime") * 1000 + 20000);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Still scheduled if JSON parsing threw part-way, in which case fields keep
                // whatever values were set before the exception.
                if (onRefreshBoolean) {
                    ThreadFactory.getScheduledPool().executeDelay(() -> handlerHolder.sendEmptyMessage(0), 2000);
                }
            } else {
                YHToastUtil.YIHOMEToast(this, "数据异常");
            }
        }

    }

    /**
     * Only message 0 is handled: it forces the cloud tab, empties the list, restarts at offset 1
     * and loads.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 0:
                queryType = 1;
                mRecordList.clear();
                offset = 1;
                load();
                break;

            default:
                break;
        }

    }

    XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // The first call, from initXListView, only clears startBool; later pulls reload from
            // offset 1 when idle or show a wait toast when busy.
            if (!startBool) {
                if (onRefreshBoolean) {
                    mRecordList.clear();
                    notifyDataSetChanged();
                    offset = 1;
                    load();
                } else {
                    YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
                }
            } else {
                startBool = false;
            }
        }

        @Override
        public void onLoadMore() {
            if (onRefreshBoolean) {
                // Moves to the next page: offset goes 1, 11, 21… with limit 10.
                offset += limit;
                load();
            } else {
                YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
            }
        }
    };

    private boolean isNumber(String str) {
        String reg = "[0-9]+";
        return str.matches(reg);
    }

    /**
     * Points the adapter at mRecordList again before redrawing; both refer to the same list
     * object.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.setList(mRecordList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the list's refresh or load-more state and releases the busy flag; every callback path
     * that finishes a request calls it.
     */
    public void stop() {
        xListView.stop();
        onRefreshBoolean = true;
    }


    /**
     * 查询设备当天的云录像数目
     * deviceSerial   设备序列号
     * beginTime    查找的开始时间  格式：yyyy-MM-dd HH:mm:ss
     * endTime    查找的结束时间  格式：yyyy-MM-dd HH:mm:ss
     * Handler
     * msg.what： 0  成功
     * 其他 失败
     * msg.arg1:录像总数
     */
    public void queryCloudRecordNum() {
        // Builds the full-day range from time, for example "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd
        // 23:59:59" of the selected day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//小写的mm表示的是分钟
        String s = sdf.format(new Date(time));
        String beginTime = s + " 00:00:00";
        String endTime = s + " 23:59:59";
        try {
            // The callback reports success as what 0 with the total count in arg1; any other what
            // is shown as an error code.
            Business.getInstance().queryCloudRecordNum(deviceSerial, beginTime, endTime, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Hides the loading indicator shown before load(), whatever the result.
                        LoadDeal.loadCancel();
                        Log.d("gzf", "msg.what---" + msg.what);
                        if (msg.what == 0) {
                            Log.d("gzf", "msg.arg1---" + msg.arg1);
                            if (msg.arg1 > 0) {
                                // Computes the end index of the page. With 25 records: offset 1
                                // gives x 11, offset 11 gives 21, offset 21 gives 11+10 capped to
                                // 25, and offset 31 exceeds 25 so "no more" is shown.
                                if (offset <= msg.arg1) {
                                    int x = offset + limit;
                                    if (x > msg.arg1) {
                                        x = msg.arg1;
                                    }
                                    queryCloudRecordNum_1(x);
                                } else {
                                    stop();
                                    YHToastUtil.YIHOMEToast(context, "没有更多了");
                                }
                            } else {
                                // Zero records: the busy flag is released without a toast, leaving
                                // an empty list.
                                stop();
                            }
                        } else {
                            Toast.makeText(DaHuaAlarmListActivity.this, "查询录像失败，错误码：" + msg.what, Toast.LENGTH_SHORT).show();
                            stop();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Second step of the cloud path: fetches records from offset to x for the same day and appends
     * them.
     */
    public void queryCloudRecordNum_1(int x) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);// 小写的mm表示的是分钟
        String s = sdf.format(new Date(time));
        String beginTime = s + " 00:00:00";
        String endTime = s + " 23:59:59";
        try {
            Business.getInstance().queryCloudRecordList(deviceSerial, beginTime, endTime,
                    offset, x,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                Log.d("gzf", "queryCloudRecordNum_1---msg.what---" + msg.what);
                                if (msg.what == 0) {
                                    // A non-empty list in msg.obj is appended and drawn; an empty
                                    // one means the page ran past the end.
                                    if (((List<RecordInfo>) msg.obj).size() > 0) {
                                        mRecordList.addAll((List<RecordInfo>) msg.obj);
                                        System.out.println("--------------" + mRecordList.size() + "--------------");
                                        notifyDataSetChanged();
                                        stop();
                                    } else {  //无更多内容
                                        stop();
                                        YHToastUtil.YIHOMEToast(context, "没有更多了");
                                    }
                                } else {
                                    stop();
                                    YHToastUtil.YIHOMEToast(context, "没有更多了");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    // 查找视频记录次数
    public void queryRecordList() {

        // Device-recording count step; it mirrors queryCloudRecordNum but calls queryRecordNum and
        // hands off to queryRecordList_1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 小写的mm表示的是分钟
        String s = sdf.format(new Date(time));
        String beginTime = s + " 00:00:00";
        String endTime = s + " 23:59:59";
        try {
            Business.getInstance().queryRecordNum(deviceSerial, beginTime, endTime, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        LoadDeal.loadCancel();
                        if (msg.what == 0) {

                            if (msg.arg1 > 0) {
                                if (offset <= msg.arg1) {
                                    int x = offset + limit;
                                    if (x > msg.arg1) {
                                        x = msg.arg1;
                                    }

                                    // Same paging rule as the cloud path: x is offset + limit,
                                    // capped at the total in arg1.
                                    queryRecordList_1(x);
                                } else {

                                    YHToastUtil.YIHOMEToast(context, "没有更多了");
                                    stop();
                                }
                            } else {

                                stop();
                            }
                        } else {

                            Toast.makeText(DaHuaAlarmListActivity.this, "查询录像失败，错误码：" + msg.what,
                                Toast.LENGTH_SHORT).show();
                            stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Second step of the device path: fetches records from offset to x and appends them to
     * mRecordList.
     */
    public void queryRecordList_1(int x) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 小写的mm表示的是分钟
        String s = sdf.format(new Date(time));
        String beginTime = s + " 00:00:00";
        String endTime = s + " 23:59:59";
        try {
            Business.getInstance().queryRecordList(deviceSerial, beginTime, endTime,
                    offset, x,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                super.handleMessage(msg);
                                if (msg.what == 0) {
                                    if (((List<RecordInfo>) msg.obj).size() > 0) {
                                        mRecordList.addAll((List<RecordInfo>) msg.obj);
                                        System.out.println("--------------" + mRecordList.size() + "--------------");
                                        notifyDataSetChanged();
                                        // stop() also calls xListView.stop(), so the list's state
                                        // is ended twice on this path.
                                        xListView.stop();
                                        stop();
                                    } else {
                                        stop();
                                        YHToastUtil.YIHOMEToast(context, "没有更多了");
                                    }
                                } else {

                                    stop();
                                    YHToastUtil.YIHOMEToast(context, "没有更多了");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Reacts to a picked date by rebuilding time as that day's local midnight and reloading from
     * offset 1 when idle.
     */
    DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            datePickerDialog.dismiss();
            String month = "", day = "";
            // DatePicker months are zero-based; adding 1 and padding gives a two-digit month, so
            // month index 2 becomes "03".
            monthOfYear = monthOfYear + 1;
            if (monthOfYear < 10) {
                month = "0" + monthOfYear;
            } else {
                month = monthOfYear + "";
            }
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            } else {
                day = dayOfMonth + "";
            }
            // For example year Y, month "03", day "07" gives "Y-03-07", which sdf parses to local
            // midnight of that day.
            String s = (year + "-" + month + "-" + day);
            try {
                java.util.Date temp = sdf.parse(s);
                // If parsing fails, time keeps its previous value and the reload queries the old
                // day.
                time = temp.getTime();

                starttime = time + 0;
                endtime = time + 86400000;
                starttime1 = time + 0;
                endtime1 = time + 86400000;

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (onRefreshBoolean) {
                txRight.setText(month + "-" + day);
                mRecordList.clear();
                notifyDataSetChanged();
                offset = 1;
                load();
            } else {
                // When busy, the picked date is dropped: time is already updated but the label and
                // list stay unchanged.
                YHToastUtil.YIHOMEToast(context, "正在加载...");
            }

        }
    };

    /**
     * Renders each RecordInfo as a row with the camera name, the record start time and a cover
     * image.
     */
    class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context ctx;
        private List<RecordInfo> list;

        public ListAdapter(Context context, List<RecordInfo> li) {
            ctx = context;
            inflater = LayoutInflater.from(ctx);
            list = li;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Replaces the backing list reference only; callers must still call notifyDataSetChanged.
         */
        public void setList(List<RecordInfo> li) {
            list = li;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row every time, so convertView is never reused and each row gets its
         * own holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(
                R.layout.homesecurity_dahua_cameralist_item, null);
            ViewHolder holder = new ViewHolder();
            // 设置名称
            holder.ll_set = (LinearLayout) convertView
                .findViewById(R.id.ll_set);
            holder.cameraNameTv = (TextView) convertView
                .findViewById(R.id.camera_name_tv);
            holder.camera_name_tv1 = (TextView) convertView
                .findViewById(R.id.camera_name_tv1);
            // 设置录像封面图
            holder.itemIconArea = (ImageView) convertView
                .findViewById(R.id.item_icon_area);
            holder.camera_item_rl = (RelativeLayout) convertView
                .findViewById(R.id.camera_item_rl);

            convertView.setTag(holder);

            // Every row shows the same monitorName; only the time and cover differ per record.
            RecordInfo alarmsElement = list.get(position);
            holder.cameraNameTv.setText(monitorName);
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            // getStartTime is read as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss.
            Date date = new Date(alarmsElement.getStartTime());
            holder.camera_name_tv1
                .setText(sdf.format(date));

            // A non-empty background URL is loaded asynchronously; a null or empty one gets the
            // default cover at once.
            if (alarmsElement.getBackgroudImgUrl() != null
                    && alarmsElement.getBackgroudImgUrl().length() > 0) {

                ImageHelper.loadRealImage(alarmsElement.getBackgroudImgUrl(),
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // The loader reports the URL's hashCode in what; the drawable is
                            // applied only when it matches this record's URL.
                            if (alarmsElement.getBackgroudImgUrl().hashCode() == msg.what) {
                                if (msg.obj != null) {
                                    Drawable drawable = (Drawable) msg.obj;
                                    holder.itemIconArea
                                        .setBackground(drawable);
                                }
                            }
                        }
                    });
            } else {
                holder.itemIconArea.setBackgroundResource(R.mipmap.homesecurity_my_cover);
            }

            // 远程回放
            holder.camera_item_rl.setOnClickListener(v -> {
                // Opens the playback screen with the device serial under "ID"; the clicked record
                // itself is not passed.
                Intent intent = new Intent(DaHuaAlarmListActivity.this,
                        DaHuaAlarmPlayActivity.class);
                intent.putExtra("ID", deviceSerial);
                startActivity(intent);
            });
            // Hides the settings area from the shared camera-list row layout and keeps the time
            // line visible.
            holder.ll_set.setVisibility(View.GONE);

            holder.camera_name_tv1.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Holds the views of one row; the row lambdas capture it directly.
     */
    class ViewHolder {
        public TextView cameraNameTv, camera_name_tv1;
        public ImageView itemIconArea;
        public ImageButton alarmListBtn, remoteplaybackBtn, setDeviceBtn;
        public RelativeLayout camera_item_rl;
        public LinearLayout ll_set;
    }

    /**
     * Wires the adapter and listeners into the XListView with pull-to-refresh and pull-to-load
     * enabled.
     */
    public void initXListView(Context ctx, final XListView xlistView,
            android.widget.ListAdapter adapter, XListView.IXListViewListener onRefListener,
            AdapterView.OnItemClickListener itemClickListener) {
        xlistView.setAdapter(adapter);
        // Calls onRefresh before the listener is attached; with startBool still true this only
        // clears the flag.
        onRefListener.onRefresh();
        xlistView.setPullLoadEnable(true);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(onRefListener);
        xlistView.setOnItemClickListener(itemClickListener);

    }

}
