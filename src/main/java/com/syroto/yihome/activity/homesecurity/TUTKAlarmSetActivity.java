/*
 * Lets the user edit the alarm-reminder settings of a home-security camera: a master alarm switch,
 * push and motion-detection switches, SMS, MMS and phone flags, and a reminder window of whole
 * hours. setOtherOper loads the current values from the launching Intent into paired fields, and
 * the switch listeners and time dialog update the change* copies. On save, a TUTK camera whose
 * master switch changed is first updated over a device connection on a worker thread, and
 * myHandler then posts the notice settings to the server. Otherwise the notice settings are posted
 * straight away, or the screen closes when nothing differs. The back button compares the same
 * pairs and asks whether to save.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.SharepreferenceUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Implements OnActionSheetSelected so the save-or-discard prompt shown by the back button reports
 * its choice to onClick(int).
 */
public class TUTKAlarmSetActivity extends BaseActivity implements AlertDialogPopupWindow.OnActionSheetSelected{

    @Override
    protected void setLayoutAndInit() {
        this.setAbContentView(R.layout.homesecurity_alarm_set);
        this.getTitleBar().setTitleText("报警计划");
        setToBack();
    }

    /**
     * Stays true only when no "info" extra arrives; otherwise receiveIntentData replaces it with
     * the "alarm" extra, defaulting to false.
     */
    boolean alarm = true;
    boolean push;
    /**
     * Each change* field is the edited copy of the field without the prefix; checkChange and the
     * save paths compare the pairs to decide whether anything must be sent.
     */
    boolean changePush;
    boolean sms;
    boolean mms;
    boolean phone;
    boolean changeSms;
    boolean changeMms;
    boolean changePhone;
    String start;
    String end;
    String changeStart;
    String changeEnd;

    String[] items; //start,end,sms,mms,phone,push

    private DaHuaInfo info;
    private int operationType = 0;//0初始化;1移动侦测设置
    ToggleButton tb_monitor_alarm_set_alarm_zd;
    private TextView btn_save;
    ToggleButton tb_monitor_alarm_set_sy;

    /**
     * Hour labels for the two wheels, filled by initStringTime: start hours "00:00" to "23:00",
     * end hours "01:00" to "24:00".
     */
    String[] startTimes;
    String[] endTimes;
    private String uid="";

    //移动侦测部分
    ToggleButton alarmTB;
    ToggleButton pushTB;
    ToggleButton smsTB;
    ToggleButton mmsTB;
    ToggleButton phoneTB;
    LinearLayout alramTimeLayout;
    TextView alarmTimeTV;
    /**
     * Index into MonitorManager's video list for this camera; it is -1 when the Intent has no
     * "position" extra.
     */
    int position;
    String cuid;
    boolean changeAlarm;
    /**
     * Written by the worker thread in setMonitorAlarm and read by myHandler afterwards; -100 is
     * the value it holds when the device call never returned.
     */
    int result;

    /**
     * 接收Intent传过来的数据
     */
    private void receiveIntentData() {
        // Without an "info" extra nothing is read, so info, items and cuid keep their defaults.
        if (getIntent().getSerializableExtra("info") != null) {
            info = (DaHuaInfo) getIntent().getSerializableExtra("info");
            if("TUTK".equals(info.getMonitorType())){
                position = getIntent().getIntExtra("position", -1);
                // Only TUTK cameras get a cuid; for other types it stays null, and
                // setMonitorNotice uses it only in a log line.
                cuid = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getCuid();
            }

            alarm = getIntent().getBooleanExtra("alarm", false);
            items = getIntent().getStringArrayExtra("items");
        }
    }

    @Override
    protected void initView() {
        // The stored uid is appended to the preference keys below, so each user keeps separate
        // motion-detection flags.
        uid = SharepreferenceUtil.getDate(this, "uid","zhxq");
        alarmTB = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_switch);
        pushTB = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_push_switch);
        smsTB = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_sms_switch);
        mmsTB = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_mms_switch);
        phoneTB = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_phone_switch);
        tb_monitor_alarm_set_sy = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_sy);
        tb_monitor_alarm_set_alarm_zd = (ToggleButton)findViewById(R.id.tb_monitor_alarm_set_alarm_zd);
        alramTimeLayout = (LinearLayout)findViewById(R.id.layout_alarm_time);
        alarmTimeTV = (TextView)findViewById(R.id.tv_monitor_alarm_set_time);

        btn_save = (TextView)findViewById(R.id.btn_save);
        System.out.println("alarm------->" + alarm);
    }

    @Override
    protected void setViewOper() {
        // Save button: a changed master switch on a TUTK camera first goes to the device, and
        // myHandler then posts the notice settings. Otherwise the settings are posted only if
        // checkChange finds a difference; with none, the success toast is shown and the screen
        // closes.
        btn_save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if("TUTK".equals(info.getMonitorType())){//TUTK摄像头
                            if(changeAlarm!=alarm){
                                operationType = 1;
                                setMonitorAlarm();
                            }else{
                                if(checkChange()){
                                    setMonitorNotice(cuid);
                                }else{
                                    YHToastUtil.YIHOMEToast(TUTKAlarmSetActivity.this,"设置保存成功！");
                                    closeAct();
                                }
                            }
                        }else if("DAHUA".equals(info.getMonitorType())){//大华摄像头
                            // A DAHUA camera always posts its notice settings, whatever changed.
                            setMonitorNotice(cuid);
                        }
                    }
                }
        );

        // When this listener runs, alarmTB already reports its new state, so the checked push
        // switch passes its own guard. The push switch is set before the two motion switches so
        // their guards see push on; in the reverse order they would force themselves off.
        alarmTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){//---------打开报警提醒
                    buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_on);
                    pushTB.setChecked(true);
                    //移动侦测部分
                    tb_monitor_alarm_set_sy.setChecked(true);
                    tb_monitor_alarm_set_alarm_zd.setChecked(true);
                    //默认数据
                    SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_sy" + uid, "Y" } }, "zhxq");
                    SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_zd" + uid, "Y" } }, "zhxq");
                }else{//---------关闭报警提醒
                    buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                    pushTB.setChecked(false);
                    //移动侦测部分
                    tb_monitor_alarm_set_sy.setChecked(false);
                    tb_monitor_alarm_set_alarm_zd.setChecked(false);
                    SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_sy" + uid, "N" } }, "zhxq");
                    SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_zd" + uid, "N" } }, "zhxq");
                }
                // The recorded change is compared with alarm on save and on back, so toggling
                // twice back to the original value counts as no change.
                changeAlarm = isChecked;
            }
        });

        pushTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Push cannot stay on while the master switch is off; the forced uncheck fires
                // this listener once more, with isChecked false, and leaves changePush false.
                if(!alarmTB.isChecked()){//主报警提醒没打开，手动关闭推送
                    pushTB.setChecked(false);
                    buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                    changePush = false;
                }else{
                    if(isChecked){
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_on);
                    }else{
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                        //移动侦测部分
                        tb_monitor_alarm_set_sy.setChecked(false);
                        tb_monitor_alarm_set_alarm_zd.setChecked(false);
                    }
                    changePush = isChecked;
                }
            }
        });

        //移动侦测部分
        tb_monitor_alarm_set_sy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both motion switches fall back to off unless master and push are on, so they can
                // only be switched on after those two; the preference is written only in the
                // allowed branch.
                if(!alarmTB.isChecked()||!pushTB.isChecked()){//主报警、推送没打开，手动关闭移动侦测
                    tb_monitor_alarm_set_sy.setChecked(false);
                    buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                }else{
                    if(isChecked){
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_on);
                        SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_sy" + uid, "Y" } }, "zhxq");
                    }else{
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                        SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_sy" + uid, "N" } }, "zhxq");
                    }
                }
            }
        });
        tb_monitor_alarm_set_alarm_zd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!alarmTB.isChecked()||!pushTB.isChecked()){//主报警、推送没打开，手动关闭移动侦测
                    tb_monitor_alarm_set_alarm_zd.setChecked(false);
                    buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                }else{
                    if(isChecked){
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_on);
                        SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_zd" + uid, "Y" } }, "zhxq");
                    }else{
                        buttonView.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
                        SharepreferenceUtil.saveData(TUTKAlarmSetActivity.this, new String[][] { { "jjaf_alarmset_zd" + uid, "N" } }, "zhxq");
                    }
                }
            }
        });

        alramTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel indices come from the current hours: changeStart "07" selects
                // startTimes[7], "07:00". changeEnd "20" minus one selects endTimes[19], "20:00",
                // because endTimes starts at "01:00".
                showAlarmTimeDialog(Integer.parseInt(changeStart),Integer.parseInt(changeEnd)-1);
            }
        });
    }

    @Override
    protected void setOtherOper() {
        // Order matters: items must be parsed before initValue reads them, and the hour arrays
        // must exist before the time dialog opens.
        receiveIntentData();
        initStringTime();
        initValue();
        // Setting changeAlarm equal to alarm here makes an untouched screen compare as unchanged.
        changeAlarm = alarm;

        if(alarm){//警报提醒打开
            if(push){
                pushTB.setChecked(true);
                pushTB.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_on);
            }else{
                pushTB.setChecked(false);
                pushTB.setBackgroundResource(R.drawable.homesecurity_monitor_alarm_switch_off);
            }
        }

        // If this changes the switch state, the alarmTB listener fires and cascades to push and
        // the motion switches; the next line then sets push to its loaded value, which may clear
        // the motion switches again.
        alarmTB.setChecked(alarm);
        pushTB.setChecked(push);
        alarmTimeTV.setText(start+":00 - "+end+":00");
    }

    //判断控件状态和后台返回的值是否一致
    public boolean checkChange(){
        LogMgr.showLog("changePush------->"+changePush);
        LogMgr.showLog("push------->"+push);

        LogMgr.showLog("changeMms------->"+changePush);
        LogMgr.showLog("mms------->"+mms);

        LogMgr.showLog("changeSms------->"+changeSms);
        LogMgr.showLog("sms------->"+sms);

        LogMgr.showLog("changePhone------->"+changePhone);
        LogMgr.showLog("phone------->"+phone);

        LogMgr.showLog("changeStart------->"+changeStart);
        LogMgr.showLog("start------->"+start);
        LogMgr.showLog("changeEnd------->"+changeEnd);
        LogMgr.showLog("end------->"+end);

        // Hours are compared as strings, so "07" and "7" would count as a change; the dialog
        // always produces two-digit hours.
        if(changePush!=push||changeMms!=mms||changeSms!=sms||changePhone!=phone||!changeStart.equalsIgnoreCase(start)||!changeEnd.equalsIgnoreCase(end)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * For i from 0 to 24, each label is zero-padded to two digits. i=0 fills only
     * startTimes[0]="00:00", i=24 fills only endTimes[23]="24:00", and every i in between fills
     * startTimes[i] and endTimes[i-1], so both 24-entry arrays end up full.
     */
    public void initStringTime(){
        startTimes = new String[24];
        endTimes = new String[24];
        for (int i = 0; i <= 24; i++) {
            String time = "";
            if (i < 10) {
                time = "0";
            }
            time += (i + ":00");
            if (i != 0 && i != 24) {
                startTimes[i] = time;
                endTimes[i - 1] = time;
            } else if (i == 0) {
                startTimes[i] = time;
            } else {
                endTimes[i - 1] = time;
            }
        }
    }

    /**
     * Fills the loaded values and their change* copies from items in the order start, end, sms,
     * mms, phone, push; with no items, every field keeps its default.
     */
    public void initValue(){
        if(items!=null){
            // A blank start or end hour falls back to "07" or "20", giving a default window of
            // 07:00 - 20:00.
            if (ContextUtil.isNotNull(items[0], true)) {
                start = items[0];
            } else {
                start = "07";
            }
            changeStart = start;

            if (ContextUtil.isNotNull(items[1], true)) {
                end = items[1];
            } else {
                end = "20";
            }
            changeEnd = end;

            // A flag is true only when its entry is "Y" in any case; anything else, including a
            // missing value, reads as false.
            if (ContextUtil.isNotNull(items[2], true) && items[2].equalsIgnoreCase("Y")) {
                sms = true;
            } else {
                sms = false;
            }

            if (ContextUtil.isNotNull(items[3], true) && items[3].equalsIgnoreCase("Y")) {
                mms = true;
            } else {
                mms = false;
            }

            if (ContextUtil.isNotNull(items[4], true) && items[4].equalsIgnoreCase("Y")) {
                phone = true;
            } else {
                phone = false;
            }
            changeSms = sms;
            changeMms = mms;
            changePhone = phone;

            if (ContextUtil.isNotNull(items[5], true) && items[5].equalsIgnoreCase("Y")) {
                push = true;
                System.out.println("push------100------" + push);
            } else {
                push = false;
                System.out.println("push------101------" + push);
            }

            //大华摄像头报警状态由报警提醒的推送决定
            if("DAHUA".equals(info.getMonitorType())){
                alarm = push;
            }
        }
    }

    //安防移动侦测设置
    public void setMonitorAlarm(){
        // Shows the loading dialog, starts the device connection, then on a worker thread waits
        // for it and writes the new alarm state; the outcome reaches myHandler through result.
        LoadingDailog.showLoading(TUTKAlarmSetActivity.this, "提交中...");
        // Resetting the sentinel first means an exception before setMonitorAlarmState returns
        // still reads as a failure in myHandler.
        result = -100;
        MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startMonitorConnect();
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    // The thread sleeps one second, then polls once a second for as long as
                    // getConnectState() stays above zero.
                    while (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getConnectState() > 0) {
                        sleep(1000);
                    }
                    int alarms = 0;
                    // The device gets 75 when the master switch is on and 0 when it is off.
                    if(changeAlarm){
                        alarms = 75;
                    }
                    LogMgr.showLog("alarms----------------->"+alarms);
                    result = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setMonitorAlarmState(alarms);
                } catch (Exception e) {
                } finally {
                    // The finally block always hides the loading dialog and posts message 0, so
                    // myHandler runs even when an exception was swallowed.
                    LoadingDailog.hideLoading();
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    //侦测移动提醒
    private void setMonitorNotice(final String cuid) {
        // mapParam is cleared first so keys from an earlier request are not sent again; every
        // value comes from the edited change* fields in the "Y"/"N" form.
        mapParam.clear();
        mapParam.put("monitorId",info.getMonitorId());
        mapParam.put("updateType", "3");
        mapParam.put("ifSms", getYesNo(changeSms));
        mapParam.put("ifMms", getYesNo(changeMms));
        mapParam.put("ifIvr", getYesNo(changePhone));
        mapParam.put("ifSon", getYesNo(changePush));
        mapParam.put("sonBeginTime", changeStart);
        mapParam.put("sonEndTime", changeEnd);
        YHHttpFrameExtend.okHttpPostAsyn(
                context,
                "https://api.example/guantong/monitor/update.htm",
                mapParam, new YHResultCallback<String>(context) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        if (response != null) {
                            try {
                                System.out.println("cuid------1----->" + cuid);
                                DaHuaResult result = YHResponse.getResult(context, response, DaHuaResult.class);
                                // Only a successful result updates push, syncs the switch, returns
                                // the saved values to the calling screen as extras with code
                                // 10009, and closes; on any other result or a parse exception the
                                // screen stays open.
                                if (result.isSuccess()) {
                                    push = changePush;
                                    pushTB.setChecked(push);
                                    System.out.println("侦测提醒设置成功！");
                                    YHToastUtil.YIHOMEToast(TUTKAlarmSetActivity.this,"侦测提醒设置成功！");
                                    Intent intent = new Intent();
                                    intent.putExtra("ifSms", getYesNo(changeSms));
                                    intent.putExtra("ifMms", getYesNo(changeMms));
                                    intent.putExtra("ifIvr", getYesNo(changePhone));
                                    intent.putExtra("ifSon", getYesNo(changePush));
                                    intent.putExtra("sonBeginTime", changeStart);
                                    intent.putExtra("sonEndTime", changeEnd);
                                    setResult(10009, intent);
                                    closeAct();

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
     * Produces the same "Y"/"N" form that initValue parses, so values round-trip between the
     * Intent and the server request.
     */
    public String getYesNo(boolean flag) {
        LogMgr.showLog("flag-------->"+(flag?"Y":"N"));
        return flag ? "Y" : "N";
    }

    Dialog dialog;
    public void showAlarmTimeDialog(final int start,int end) {
        dialog = new Dialog(TUTKAlarmSetActivity.this, R.style.loadingdialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.homesecurity_alarm_set_alarm_time_dialog, null);
        // The oversized minimum width makes the content as wide as the dialog allows.
        layout.setMinimumWidth(10000);
        TextView tv_popup_title = (TextView)layout.findViewById(
                R.id.tv_popup_title);
        tv_popup_title.setText("提醒时间");
        ImageView cancel = (ImageView)layout.findViewById(R.id.iv_monitor_alarm_set_alarm_time_dialog_cancel);
        final WheelView startTime = (WheelView)layout.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_start_time);
        final WheelView endTime = (WheelView)layout.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_end_time);
        TextView tv_ok = (TextView)layout.findViewById(R.id.tv_ok);

        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(this, startTimes);
        arrayWheelAdapter.setTextSize(20);
        startTime.setViewAdapter(arrayWheelAdapter);
        startTime.setVisibleItems(5);
        startTime.setCurrentItem(start);
        // Cyclic wheels wrap past the last hour back to the first, so 23:00 scrolls on to 00:00.
        startTime.setCyclic(true);

        ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(this, endTimes);
        arrayWheelAdapter2.setTextSize(20);
        endTime.setViewAdapter(arrayWheelAdapter2);
        endTime.setVisibleItems(5);
        endTime.setCurrentItem(end);
        endTime.setCyclic(true);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogMgr.showLog("startTime.getCurrentItem()------------>"+startTimes[startTime.getCurrentItem()]);
                LogMgr.showLog("endTime.getCurrentItem()------------>"+endTimes[endTime.getCurrentItem()]);
                alarmTimeTV.setText(startTimes[startTime.getCurrentItem()]+" - "+endTimes[endTime.getCurrentItem()]);
                // Every label is zero-padded, so the first two characters are always the hour:
                // "07:00" gives "07" and "24:00" gives "24". These strings feed checkChange and
                // the request.
                changeStart = startTimes[startTime.getCurrentItem()].substring(0,2);
                changeEnd = endTimes[endTime.getCurrentItem()].substring(0, 2);

                LogMgr.showLog("start------------>"+changeStart);
                LogMgr.showLog("end------------>"+changeEnd);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The Handler is created with the activity, so handleMessage runs on the main thread, where
     * setMonitorAlarm's worker thread cannot touch views.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(result >= 0){
                        LogMgr.showLog("移动侦测设置成功！"+push);
                        // Push is sent as on only if the master switch is now on and the push
                        // switch is checked; turning the alarm off therefore always posts "N" for
                        // push.
                        changePush = changeAlarm && pushTB.isChecked();
                        setMonitorNotice(cuid);
                    }else{
                        // Any negative result other than -20009 shows the connection-failure
                        // toast, including the -100 sentinel left by a failed thread; in no
                        // failure case are the notice settings posted.
                        if(result == -20009){
                            LogMgr.showLog("设备密码错误！");
                            YHToastUtil.YIHOMEToast(TUTKAlarmSetActivity.this, "设备密码错误！");
                        }else{
                            LogMgr.showLog("设备连接失败！");
                            YHToastUtil.YIHOMEToast(TUTKAlarmSetActivity.this, "设备连接失败！");
                        }
                    }
                    break;
                default:
                    // setMonitorAlarm only ever posts message 0, so this branch runs only for
                    // other message codes.
                    YHToastUtil.YIHOMEToast(TUTKAlarmSetActivity.this,"修改失败");
                    break;
            }
        };
    };

    /**
     * 返回监听事件，用于判断是否保存数据
     */
    @Override
    public void onClick(int whichButton) {
        // Button 1 saves with the same checks as the save button, but without setting
        // operationType and closing silently when nothing differs.
        if (whichButton == 1) {//保存

            // No camera-type check here: a changed master switch always goes through
            // setMonitorAlarm and its device connection.
            if(changeAlarm!=alarm){
                setMonitorAlarm();
            }else{
                if(checkChange()){
                    setMonitorNotice(cuid);
                }else{
                    closeAct();
                }
            }

        }else if(whichButton == -100){//丢弃
            // Discarding closes without sending anything, so the switch edits are lost; only the
            // motion-detection preferences written by the listeners stay.
            closeAct();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toback:
                // Back closes at once only when both the master switch and every checkChange pair
                // are unchanged; otherwise the save prompt opens with this activity as its
                // listener.
                if(changeAlarm==alarm&&!checkChange()){
                    closeAct();
                }else{
                    AlertDialogPopupWindow.showSheet(this
                            ,this
                            ,"报警进行了修改，是否需要保存？"
                            ,1);
                }
                break;
            default:
                break;
        }
    }

}
