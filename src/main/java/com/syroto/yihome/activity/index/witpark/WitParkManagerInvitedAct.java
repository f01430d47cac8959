/*
 * Lets the user invite a visitor's car to a parking lot: the user picks a lot, a visit date and a
 * plate, then the invite is posted and, on success, a share dialog is built from the values sent.
 * A lot is chosen either from a pinyin-sorted list fetched from the server or through a broadcast
 * carrying its id and name; both paths store parkId and parkName and then fetch that lot's
 * free-space count. The plate is typed on a custom keypad dialog that edits strCarNum and mirrors
 * it into the GridPasswordView, whose value is checked and stripped of its first character on
 * submit. The inherited parameter map mapParam is cleared and refilled before each request.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.share.ShareActivity;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarNumAdt;
import com.syroto.yihome.activity.index.witpark.adapter.WitparkSortAdapter;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInvitedParkNumInfo;
import com.syroto.yihome.activity.index.witpark.util.CharacterParser;
import com.syroto.yihome.activity.index.witpark.util.PinyinComparator;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.PopupWindowUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.syroto.yihome.fragment.model.MyGridView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *邀请
 */
public class WitParkManagerInvitedAct extends ShareActivity implements AlertDialogPopupWindow.OnActionSheetSelected {

    private TextView park, spaceNum, tx_time;
    private EditText ed_hyc, ed_hsc;
    private CheckBox openclose;
    /**
     * Set only by a list pick or the broadcast receiver; an empty parkId blocks the invite, and
     * parkName is used later in the share text.
     */
    private String parkId, parkName;
    /**
     * Free-space count from the last situation query, kept as the server's string and shown in
     * spaceNum.
     */
    private String freenum;
    /**
     * Displays strCarNum; it is filled only by the keypad dialog that opens when it is clicked.
     */
    private GridPasswordView gridView;
    private ListView brandid_list;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_witpark_manager_invited);
    }

    /**
     * Wires the click targets, shows the plate grid as visible text, and registers the park
     * receiver that onDestroy unregisters.
     */
    @Override
    protected void initView() {
        findViewById(R.id.invited_right_recode).setOnClickListener(this);
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.gotime).setOnClickListener(this);
        findViewById(R.id.tx_addsure).setOnClickListener(this);
        gridView = (GridPasswordView) findViewById(R.id.gv);
        gridView.setPasswordVisibility(true);
        gridView.setPasswordType(PasswordType.TEXTVISIBLE);
        // Clicking the grid opens the custom plate keypad instead of typing into it directly.
        gridView.setOnClickListener(grClickListener);
        park = (TextView) findViewById(R.id.select_park);
        park.setOnClickListener(this);
        spaceNum = (TextView) findViewById(R.id.tx_spaceNum);
        tx_time = (TextView) findViewById(R.id.gotime);
        ed_hyc = (EditText) findViewById(R.id.ed_hyc);
        ed_hsc = (EditText) findViewById(R.id.ed_hsc);
        openclose = (CheckBox) findViewById(R.id.openclose);

        //注册广播.
        IntentFilter filterHeadPark = new IntentFilter(YHConstant.PARKINVITED);
        // This registration must stay paired with the unregisterReceiver in onDestroy, otherwise
        // the receiver leaks when the activity is destroyed.
        context.registerReceiver(broadcastReceiverPark, filterHeadPark);
        // DealData depends on these two, so they must be set before any park-list reply arrives.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }

    @Override
    protected void onDestroy() {
        context.unregisterReceiver(broadcastReceiverPark);
        super.onDestroy();
    }

    /**
     * Routes view clicks: submit the invite, open the invite record screen, load the lot list, or
     * open the date picker.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tx_addsure://邀请
                //多了一位首位
                String time = tx_time.getText().toString();
                // Includes the leading character of strCarNum, so a complete plate is 8 characters
                // here but 7 when sent.
                String inviteCarNum = gridView.getPassWord();
                if (TextUtils.isEmpty(parkId)) {
                    YHToastUtil.YIHOMEToast(context, "请选择停车场");
                    return;
                }

                if (TextUtils.isEmpty(time)) {
                    YHToastUtil.YIHOMEToast(context, "请选择到访时间");
                    return;
                }

                // Example: "A" plus a province character plus six more gives length 8 and passes;
                // a shorter entry shows the plate prompt.
                if (TextUtils.isEmpty(inviteCarNum) || inviteCarNum.length() != 8) {
                    YHToastUtil.YIHOMEToast(context, "请输入对方车牌号");
                    return;
                }
                // The checkbox state is sent as "1" when checked and "0" when not.
                String isTakePay;
                if (openclose.isChecked()) {
                    isTakePay = "1";
                } else {
                    isTakePay = "0";
                }
                mapParam.clear();
                // Drops the leading character, e.g. a grid value of 8 characters becomes a
                // 7-character plate.
                mapParam.put("inviteCarNum", inviteCarNum.substring(1, inviteCarNum.length()));
                mapParam.put("parkId", parkId);
                mapParam.put("visitTime", time);
                mapParam.put("isTakePay", isTakePay);
                mapParam.put("welcomingWord", ed_hyc.getText().toString());
                mapParam.put("sendoffWord", ed_hsc.getText().toString());
                // postInvite keeps this same map and reads visitTime, inviteCarNum and the two
                // greetings from it when the reply arrives.
                postInvite(mapParam);
                break;
            case R.id.invited_right_recode: //邀请记录
                startAct(WitParkManagerInvitedRecodeAct.class);
                break;
            case R.id.select_park://选择停车场
                mapParam.clear();
                // Requests only the lots for which the flag isOwner is "1".
                mapParam.put("isOwner", "1");
                postParkQuery(mapParam);
                break;
            case R.id.gotime:
                showDatePickDailog();
                break;
        }
    }

    /**
     * 邀请
     *
     * @param mapParam
     */
    public void postInvite(final ConcurrentHashMap<String, String> mapParam) {
        // Posts the invite asynchronously; on success it builds the share message from the user's
        // name and the map's values and opens the share dialog, otherwise it shows the server's
        // error or a default text.
        String url = "https://parking.example/guantong/invite/add.htm";
        YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {

                    // A parse failure throws into the catch below, which only prints the trace, so
                    // nothing changes on screen.
                    BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                    if (baseInfo.isSuccess()) {
                        UserInfo userInfo = AppCom.getUserData(context);
                        setText("", "您的朋友(" + userInfo.getUsername() + ")邀请您于" + mapParam.get("visitTime")
                                + "驾车（" + mapParam.get("inviteCarNum") + "）光临" + parkName + ",享受VIP停车服务，期待您的到来!"
                                , "", "益通百通");
                        share1("停车场：" + parkName + "\n到访时间：" + mapParam.get("visitTime") + "\n车牌：" + mapParam.get("inviteCarNum") + "\n欢迎词：" + mapParam.get("welcomingWord") + "\n欢送词：" + mapParam.get("sendoffWord"));
                    } else {
                        baseInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 停车场余位
     *
     * @param mapParam
     */
    public void postSituation(final ConcurrentHashMap<String, String> mapParam) {
        // Asks for the free-space count of the lot whose id is in the map and writes it to
        // spaceNum; a failed reply shows an error toast and leaves the old count.
        String url = "https://parking.example/guantong/park/query_parking_situation.htm";
        YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {

                    WitParkManagerInvitedParkNumInfo parkNumInfo = YHResponse.getResult(context, response, WitParkManagerInvitedParkNumInfo.class);
                    if (parkNumInfo.isSuccess()) {
                        freenum = parkNumInfo.getData().getFreeNum();
                        spaceNum.setText(freenum + "");
                    } else {
                        parkNumInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    // 设置日期对话框中的文本、listener
    DatePickerDialog dateDialog;

    // 显示dialog的方法
    private void showDatePickDailog() {

        // 取得系统当前时间
        Calendar calendar = Calendar.getInstance();

        // Opens a date picker preset to today and writes the chosen day to tx_time as yyyy-MM-dd.
        dateDialog = new DatePickerDialog(context,

                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String mm, dd;
                        // monthOfYear is zero-based, so 8 becomes "09" and 9 becomes "10".
                        if (monthOfYear < 9) {
                            mm = "0" + (monthOfYear + 1);
                        } else {
                            mm = String.valueOf(monthOfYear + 1);
                        }
                        // Pads single-digit days, e.g. 5 becomes "05" and 12 stays "12".
                        if (dayOfMonth <= 9) {
                            dd = "0" + dayOfMonth;
                        } else {
                            dd = String.valueOf(dayOfMonth);
                        }
                        tx_time.setText(String.valueOf(year) + "-"
                                + mm + "-" + dd);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Resets the calendar to midnight today so the earliest allowed date is today itself
        // rather than the current moment.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);// 最早可选今天（从零点起，否则旧式日历控件报错）
        calendar.set(Calendar.MILLISECOND, 0);
        dateDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        dateDialog.show();
    }

    /**
     * 查询可邀请的停车场
     *
     * @param params
     */
    public void postParkQuery(ConcurrentHashMap<String, String> params) {
        // Loads the lots the user may invite to, sorts them by pinyin initial and shows them in a
        // picker; an empty list gives a toast instead.
        String url = "https://parking.example/guantong/park/query_can_invite_list.htm";
        YHHttpFrameExtend.okHttpPostAsyn(context, url, params, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {

                    WitParkManagerCarAddBrandidInfo brandidInfo = YHResponse.getResult(context, response, WitParkManagerCarAddBrandidInfo.class);
                    if (brandidInfo.isSuccess()) {
                        if (brandidInfo.getRows().size() > 0) {
                            brandidInfods = brandidInfo.getRows();
                            // DealData tags every row with its sort letter before the comparator
                            // sorts them.
                            SourceDateList = DealData(brandidInfods);
                            // 根据a-z进行排序源数据
                            Collections.sort(SourceDateList, pinyinComparator);

                            WitparkSortAdapter adapter = new WitparkSortAdapter(context,
                                    SourceDateList, 4);
                            popCarNum2(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // Closes the picker before the choice is applied.
                                    if (myDialog3 != null) {
                                        if (myDialog3.isShowing())
                                            myDialog3.dismiss();
                                    }

                                    WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo) parent
                                            .getAdapter().getItem(position);

                                    brandidInfo.getId();
                                    brandidInfo.getName();
                                    // Same result as the broadcast path: store id and name, show
                                    // the name, then query free spaces for this lot.
                                    parkId = brandidInfo.getId();
                                    parkName = brandidInfo.getName();
                                    park.setText(parkName);

                                    mapParam.clear();
                                    mapParam.put("id", parkId);
                                    postSituation(mapParam);
                                }
                            }, null, adapter, "停车场");

                        } else {
                            YHToastUtil.YIHOMEToast(context, "没有可邀请的停车场！");
                        }
                    } else {
                        brandidInfo.toastShow(context, "操作失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * Sets each row's sort letter to the upper-cased first letter of its name's pinyin, or "#"
     * when that letter is not A to Z, and returns the rows in their original order.
     */
    private List<WitParkManagerCarAddBrandidInfo> DealData(List<WitParkManagerCarAddBrandidInfo> brandidInfods) {
        List<WitParkManagerCarAddBrandidInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < brandidInfods.size(); i++) {
            WitParkManagerCarAddBrandidInfo sortModel = brandidInfods.get(i);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(sortModel.getName()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }

        return mSortList;
    }

    /**
     * The last successful list reply, kept as received before DealData tags it.
     */
    List<WitParkManagerCarAddBrandidInfo> brandidInfods;
    private List<WitParkManagerCarAddBrandidInfo> SourceDateList;
    /**
     * Keypad dialog, its grid and its adapter, replaced each time the keypad opens.
     */
    private MyGridView myGridViewDialog;
    private AlertDialog alertDialog;
    private WitParkManagerCarNumAdt adapter;

    /**
     * Opens the plate keypad at the bottom of the screen with the key set that matches how far
     * strCarNum has been typed.
     */
    View.OnClickListener grClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            alertDialog = PopupWindowUtil.popFriendAndGroup(context, R.layout.activity_witpark_manager_car_carnum_dialog, Gravity.BOTTOM);
            myGridViewDialog = (MyGridView) alertDialog.getWindow().findViewById(R.id.gridview_gsd);
            TextView sureCancle = (TextView) alertDialog.getWindow().findViewById(R.id.sureCancle);
            myGridViewDialog.setOnItemClickListener(myClickListener);
            sureCancle.setOnClickListener(sureCancleListener);

            // Length 1 means only the leading character is present, so province keys are shown;
            // length 2 means a province was picked, so letters follow; otherwise digits and
            // letters.
            int carNumLen = strCarNum.length();

            myGridViewDialog.setSelector(new ColorDrawable(0));
            if (carNumLen == 1) {
                adapter = new WitParkManagerCarNumAdt(context, seng);
                myGridViewDialog.setAdapter(adapter);
            } else if (carNumLen == 2) {
                adapter = new WitParkManagerCarNumAdt(context, city);
                myGridViewDialog.setAdapter(adapter);
            } else {
                adapter = new WitParkManagerCarNumAdt(context, plateChars);
                myGridViewDialog.setAdapter(adapter);
            }


        }
    };
    /**
     * Closes the keypad; strCarNum keeps whatever was typed.
     */
    View.OnClickListener sureCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.cancel();
        }
    };

    /**
     * Province keys; the last entry in each key set is the delete key.
     */
    private String[] seng = {"京", "津", "冀", "蒙", "辽", "鲁", "晋", "吉", "苏", "皖", "豫", "陕", "黑", "沪", "浙", "赣", "鄂", "湘", "渝", "川", "甘", "宁", "闽", "粤", "桂", "贵", "云", "藏", "青", "新", "琼", "删"};
    /**
     * Second-position keys: the letters A to Z plus delete, 27 entries.
     */
    private String[] city = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"
            , "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "删"};
    /**
     * Remaining-position keys: digits, letters and delete, 37 entries.
     */
    private String[] plateChars = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "删"};

    /**
     * 车牌号键盘点击事件
     */
    AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {
        // Applies one key press to strCarNum, swaps the key set when the length moves between
        // stages, and copies the result into the grid.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String content = (String) parent.getAdapter().getItem(position);

            // The current key count tells which set is showing, since the three sets have 32, 27
            // and 37 entries.
            int sizeLen = parent.getAdapter().getCount();

            if ("删".equals(content)) {
                // Delete never removes the leading character, so strCarNum keeps at least one
                // character.
                if (strCarNum.length() > 1)
                    strCarNum = strCarNum.substring(0, strCarNum.length() - 1);

            } else {
                // Typing stops at 8 characters, the length the submit check requires.
                if (strCarNum.length() < 8)
                    strCarNum += content;
            }
            int carNumLen = strCarNum.length();

            // Example: from "A" a province tap gives "A京", length 2, and the 32-key set is
            // replaced by the 27 letters; a further tap gives length 3 and the 37-key set.
            if (carNumLen == 1 && sizeLen != seng.length) {
                adapter = new WitParkManagerCarNumAdt(context, seng);
                myGridViewDialog.setAdapter(adapter);
            } else if (carNumLen == 2 && sizeLen != city.length) {
                adapter = new WitParkManagerCarNumAdt(context, city);
                myGridViewDialog.setAdapter(adapter);
            } else if (sizeLen != plateChars.length) {
                adapter = new WitParkManagerCarNumAdt(context, plateChars);
                myGridViewDialog.setAdapter(adapter);
            }
            gridView.setPassword(strCarNum);
        }
    };

    /**
     * Starts with one leading character, which the submit step removes before sending.
     */
    private String strCarNum = "A";

    /**
     * Handles action-sheet results: 30 rebuilds the share message and reopens the share dialog,
     * while -100 and any other value close the activity.
     */
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case -100:
                closeAct();
                break;
            case 30:
                UserInfo userInfo = AppCom.getUserData(context);
                setText("", "您的朋友(" + userInfo.getUsername() + ")邀请您于(" + mapParam.get("visitTime") +
                        ")驾车(" + mapParam.get("inviteCarNum") + ")光临" + parkName + ",享受VIP免费停车服务，期待您的到来!", "", "益通百通");
                share1("停车场：" + parkName + "\n到访时间：" + mapParam.get("visitTime") + "\n车牌：" + mapParam.get("inviteCarNum") + "\n欢迎词：" + mapParam.get("welcomingWord") + "\n欢送词：" + mapParam.get("sendoffWord"));
                break;
            default:
                closeAct();
                break;
        }
    }

    /**
     * Closes the share dialog if one exists, then closes the activity, so finishing a share also
     * leaves this screen.
     */
    @Override
    public void onDismiss() {
        if (carDialog1 != null) {
            carDialog1.dismiss();
        }
        closeAct();
    }

    /*
    *显示分享对话框
    */
    public void share1(String content) {

        // The content view is set only after show(), because an AlertDialog installs its own
        // layout when it is shown and would otherwise replace the custom one.
        load();
        carDialog1 = new AlertDialog.Builder(context).create();
        carDialog1.show();
        carDialog1.getWindow().setContentView(R.layout.activity_witpark_share_dialog);

        WindowManager.LayoutParams layoutParams = carDialog1.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        carDialog1.getWindow().setAttributes(layoutParams);
        carDialog1.getWindow().setGravity(Gravity.CENTER);
        carDialog1.getWindow().setWindowAnimations(R.style.AnimationFade);
        // The dialog cannot be cancelled by back or outside touch, so tv_ok, through onDismiss, is
        // the way out.
        carDialog1.setCancelable(false);
        carDialog1.setCanceledOnTouchOutside(false);

        TextView tv_content = (TextView) carDialog1.getWindow().findViewById(R.id.tv_content);
        TextView tv_wx = (TextView) carDialog1.getWindow().findViewById(R.id.tv_wx);
        TextView tv_qq = (TextView) carDialog1.getWindow().findViewById(R.id.tv_qq);
        TextView tv_ok = (TextView) carDialog1.getWindow().findViewById(R.id.tv_ok);
        // Shows the summary built by the caller; the two share buttons call the inherited wx1 and
        // qq1.
        tv_content.setText(content);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wx1();
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qq1();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });
    }


    /**
     * 选择停车场广播
     */
    BroadcastReceiver broadcastReceiverPark = new BroadcastReceiver() {
        // Takes a lot id and name from the PARKINVITED broadcast, shows the name and queries its
        // free spaces; any exception here is caught and ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                parkId = intent.getStringExtra("id");
                parkName = intent.getStringExtra("name");
                park.setText(parkName);
                mapParam.clear();
                mapParam.put("id", parkId);
                postSituation(mapParam);
            } catch (Exception e) {
            }
        }
    };

}
