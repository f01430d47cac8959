/*
 * Lets a user bind to a house by confirming the owner's mobile number and choosing a relation
 * type. After setup, setOtherOper asks the server whether the user is the holder of the house id
 * supplied by PersonalRBAct, then postList fetches the owner's mobile section, shows its fixed
 * characters in read-only views and leaves four editable digits blank. The four EditTexts pass
 * focus forward one digit at a time, and touching one makes it and the later ones editable again.
 * On submit, onClick rebuilds the full number from the stored characters plus the typed digits and
 * posts it with the relation type in JLJS and the ids from the fragment arguments. The inherited
 * mapParam is cleared and refilled before each request chain.
 */
package com.syroto.yihome.activity.personal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.PersonalRBAct;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.activity.personal.PlotSelectAct;
import com.syroto.yihome.activity.personal.moble.PersonalPhoneBean;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class PersonalInformationFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Items 1-5 show characters 0-4 of the returned mobile section and items 10-11 show characters
     * 6-7; the user cannot type into any of them.
     */
    private TextView Personal_info_item1, Personal_info_item2, Personal_info_item3, Personal_info_item4, Personal_info_item5,
            Personal_info_item10, Personal_info_item11;// 前5位 后2位
    /**
     * Each takes one typed digit; together they fill the gap between item5 and item10 and supply
     * characters 5-8 of the submitted number.
     */
    private EditText Personal_info_item6, Personal_info_item7, Personal_info_item8, Personal_info_item9;// 中间4位
    private RadioButton tabrb0, tabrb1, tabrb2;
    private RadioGroup personal_info_rg;// 选择框
    private TextView Personal_info_btn;// 提交按钮

    /**
     * One watcher instance is shared by all four EditTexts, so it cannot tell which field changed.
     */
    private TextWatcher tw;

    /**
     * Sent only in the bind request; houseId here is separate from houseid below, which drives the
     * lookups. ConcurrentHashMap rejects null values, so a missing argument makes the put in
     * onClick throw NullPointerException.
     */
    private String gardenId, buildId, houseId;// 通过arguments传递
    /**
     * Read in setOtherOper and used only for the holder check and the number fetch.
     */
    private String houseid;// 由PersonalRBAct提供
    private String Phone;
    /**
     * Sent as relationType; onCheckedChanged sets "1", "2" or "3" for tabrb0, tabrb1 and tabrb2.
     */
    private String JLJS = "1";// 用来判断是什么角色 默认为 ‘是’
    /**
     * Slot i holds character i of the mobile section for i in 0-4 and 6-7; slot 5 is never written
     * and stays "", so it adds nothing when concatenated in onClick.
     */
    private String[] list = new String[]{"", "", "", "", "", "", "", ""};//用来保存后台返回的数据
    /**
     * Overwritten by both the holder check response and the number fetch response.
     */
    private PersonalPhoneBean FHPhone;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With a null root the layout's root layout params are dropped, which is the lint warning
        // suppressed above.
        View view = inflater.inflate(R.layout.item_personal_information, null);
        return view;
    }

    @Override
    protected void initView(final View view) {

        Bundle bundle = getArguments();
        gardenId = bundle.getString("gardenId");
        buildId = bundle.getString("buildId");
        houseId = bundle.getString("houseId");
        personal_info_rg = (RadioGroup) view.findViewById(R.id.personal_info_rg);
        Personal_info_btn = (TextView) view.findViewById(R.id.Personal_info_btn);
        Personal_info_item1 = (TextView) view.findViewById(R.id.Personal_info_item1);
        Personal_info_item2 = (TextView) view.findViewById(R.id.Personal_info_item2);
        Personal_info_item3 = (TextView) view.findViewById(R.id.Personal_info_item3);
        Personal_info_item4 = (TextView) view.findViewById(R.id.Personal_info_item4);
        Personal_info_item5 = (TextView) view.findViewById(R.id.Personal_info_item5);
        Personal_info_item10 = (TextView) view.findViewById(R.id.Personal_info_item10);
        Personal_info_item11 = (TextView) view.findViewById(R.id.Personal_info_item11);
        Personal_info_item6 = (EditText) view.findViewById(R.id.Personal_info_item6);
        Personal_info_item7 = (EditText) view.findViewById(R.id.Personal_info_item7);
        Personal_info_item8 = (EditText) view.findViewById(R.id.Personal_info_item8);
        Personal_info_item9 = (EditText) view.findViewById(R.id.Personal_info_item9);
        tabrb0 = (RadioButton) view.findViewById(R.id.tabrb0);
        tabrb1 = (RadioButton) view.findViewById(R.id.tabrb1);
        tabrb2 = (RadioButton) view.findViewById(R.id.tabrb2);

        // EditText监听 达到顺延的目的
        tw = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 0, as from the setText("") calls in postList, and lengths above one leave
                // focus unchanged.
                if (s.toString().length() == 1) {
                    if (Personal_info_item6.isFocusable()) {
                        Personal_info_item6.setFocusable(false);
                        Personal_info_item6.setFocusableInTouchMode(false);
                        Personal_info_item7.requestFocus();
                    } else if (Personal_info_item7.isFocusable()) {
                        Personal_info_item7.setFocusable(false);
                        Personal_info_item7.setFocusableInTouchMode(false);
                        Personal_info_item8.requestFocus();
                    } else if (Personal_info_item8.isFocusable()) {
                        Personal_info_item8.setFocusable(false);
                        Personal_info_item8.setFocusableInTouchMode(false);
                        Personal_info_item9.requestFocus();
                    } else if (Personal_info_item9.isFocusable()) {
                        Personal_info_item9.setFocusable(false);
                        Personal_info_item9.setFocusableInTouchMode(false);
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state rather than forcing it closed;
                        // HIDE_NOT_ALWAYS only affects a keyboard that was not shown explicitly.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        };
    }

    @Override
    protected void setViewOper() {

        personal_info_rg.setOnCheckedChangeListener(this);
        Personal_info_btn.setOnClickListener(this);
        Personal_info_item6.addTextChangedListener(tw);
        Personal_info_item7.addTextChangedListener(tw);
        Personal_info_item8.addTextChangedListener(tw);
        Personal_info_item9.addTextChangedListener(tw);

        //-----------触摸事件让EditText可编辑------------//
        Personal_info_item6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Personal_info_item6.setFocusable(true);
                Personal_info_item6.setFocusableInTouchMode(true);
                Personal_info_item7.setFocusable(true);
                Personal_info_item7.setFocusableInTouchMode(true);
                Personal_info_item8.setFocusable(true);
                Personal_info_item8.setFocusableInTouchMode(true);
                Personal_info_item9.setFocusable(true);
                Personal_info_item9.setFocusableInTouchMode(true);
                return false;
            }
        });
        Personal_info_item7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Personal_info_item7.setFocusable(true);
                Personal_info_item7.setFocusableInTouchMode(true);
                Personal_info_item8.setFocusable(true);
                Personal_info_item8.setFocusableInTouchMode(true);
                Personal_info_item9.setFocusable(true);
                Personal_info_item9.setFocusableInTouchMode(true);
                return false;
            }
        });
        Personal_info_item8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Personal_info_item8.setFocusable(true);
                Personal_info_item8.setFocusableInTouchMode(true);
                Personal_info_item9.setFocusable(true);
                Personal_info_item9.setFocusableInTouchMode(true);
                return false;
            }
        });
        Personal_info_item9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Personal_info_item9.setFocusable(true);
                Personal_info_item9.setFocusableInTouchMode(true);
                return false;
            }
        });

    }

    @Override
    protected void setOtherOper() {

        // The host must be a PersonalRBAct or this cast throws; getFragment2() must return
        // non-null because ConcurrentHashMap rejects null values.
        PersonalRBAct act = (PersonalRBAct) context;
        houseid = act.getFragment2();

        //------------------前端请求------------------//
        mapParam.clear();
        mapParam.put("houseId", houseid);
        // Starts the chain holder check then postList; the same map object is passed on and sent
        // again by postList with whatever it holds at that moment.
        postCheckIsHouseHolder(mapParam);// 初始化数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Personal_info_btn:

                String edt_6 = Personal_info_item6.getText().toString();
                String edt_7 = Personal_info_item7.getText().toString();
                String edt_8 = Personal_info_item8.getText().toString();
                String edt_9 = Personal_info_item9.getText().toString();
                // Only emptiness is checked, so any single character, including "*", passes.
                if (edt_6.equals("") || edt_7.equals("") || edt_8.equals("") || edt_9.equals("")) {
                    YHToastUtil.YIHOMEToast(context, "请填写完整业主号码。");
                    return;
                }
                // Example: section "12345X78" gives list ["1","2","3","4","5","","7","8"]; typing
                // 9, 0, 1, 2 yields "12345" + "9012" + "78" = "12345901278". The section's
                // character at index 5 is never used.
                Phone = list[0] + list[1] + list[2] + list[3] + list[4] + edt_6 + edt_7 + edt_8 + edt_9 + list[6] + list[7];

                Log.d("gzf", Phone + "     " + JLJS + "     " + gardenId + "    " + buildId + "    " + houseId);

                //------------------前端绑定------------------//
                mapParam.clear();
                mapParam.put("gardenId", gardenId);
                mapParam.put("buildId", buildId);
                mapParam.put("houseId", houseId);
                mapParam.put("relationType", JLJS);
                mapParam.put("holderMobile", Phone);
                postBound(mapParam);

                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on user taps and also on the check() calls in postList, so the server response sets
        // JLJS too; an id not listed leaves JLJS unchanged.
        switch (checkedId) {
            case R.id.tabrb0:
                JLJS = "1";
                break;
            case R.id.tabrb1:
                JLJS = "2";
                break;
            case R.id.tabrb2:
                JLJS = "3";
                break;
        }
    }

    /**
     * 绑定
     *
     * @param mapParam
     */
    public void postBound(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/user/house/add_user_house.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    // Any exception while parsing or switching screens is caught and only printed,
                    // so the user sees no message for it.
                    BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                    if (baseInfo.isSuccess()) {
                        baseInfo.toastShow(context, "操作成功");
                        // On success PlotAct and PlotSelectAct are finished through ActManager, a
                        // new PlotAct is started, and only then is the no-argument finishActivity
                        // called.
                        ActManager.getAppManager().finishActivity(PlotAct.class);
                        ActManager.getAppManager().finishActivity(PlotSelectAct.class);
                        startAct(PlotAct.class);
                        ActManager.getAppManager().finishActivity();
                    } else {
                        baseInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 此函数的执行，可以确定是否是业主
     *
     * @param mapParam
     */
    public void postCheckIsHouseHolder(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/house/holder/check_is_house_holder.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    // If getResult returns null, the isSuccess call throws and the catch below
                    // swallows it, so the number fetch never starts.
                    FHPhone = YHResponse.getResult(context, response, PersonalPhoneBean.class);
                    if (FHPhone.isSuccess()) {
                        // The holder flag chooses which layout postList builds; a null getData()
                        // here throws and is caught below.
                        postList(mapParam, FHPhone.getData().isHolder());
                    } else {
                        YHToastUtil.YIHOMEToast(context, FHPhone.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }

    /**
     * 获取业主号码并初始化界面
     *
     * @param mapParam
     * @param bool
     */
    public void postList(ConcurrentHashMap<String, String> mapParam, boolean bool) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/house/holder/get_house_holder_mobile.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    FHPhone = YHResponse.getResult(context, response, PersonalPhoneBean.class);
                    if (FHPhone.isSuccess()) {

                        // Holder case: tabrb0 is checked, which sets JLJS to "1", and tabrb1 and
                        // tabrb2 are disabled and hidden so the relation cannot change; tx_1 is
                        // shown in the host activity.
                        if (bool) {
                            personal_info_rg.check(R.id.tabrb0);//选中tabrb0
                            tabrb1.setEnabled(false);
                            tabrb2.setEnabled(false);
                            if (FHPhone.getData() != null) {
                                int i;
                                for (i = 0; i < 5; i++) {
                                    // substring(i, i + 1) needs a mobile section of at least 8
                                    // characters; a shorter one throws
                                    // StringIndexOutOfBoundsException, caught below, leaving the
                                    // views partly filled.
                                    list[i] = FHPhone.getData().getMobileSection().substring(i, i + 1);
                                }
                                Personal_info_item1.setText(list[0]);
                                Personal_info_item2.setText(list[1]);
                                Personal_info_item3.setText(list[2]);
                                Personal_info_item4.setText(list[3]);
                                Personal_info_item5.setText(list[4]);

                                for (i = 6; i < 8; i++) {
                                    list[i] = FHPhone.getData().getMobileSection().substring(i, i + 1);
                                }
                                // Clearing the inputs fires the watcher with empty text, which
                                // moves no focus.
                                Personal_info_item6.setText("");
                                Personal_info_item7.setText("");
                                Personal_info_item8.setText("");
                                Personal_info_item9.setText("");
                                Personal_info_item10.setText(list[6]);
                                Personal_info_item11.setText(list[7]);

                                // tx_1 to tx_3 are looked up in the host activity's views, not
                                // this fragment's; getActivity() returns null once the fragment is
                                // detached, so a late response throws here and is caught.
                                getActivity().findViewById(R.id.tx_1).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.tx_2).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.tx_3).setVisibility(View.GONE);

                                tabrb0.setVisibility(View.VISIBLE);
                                tabrb1.setVisibility(View.GONE);
                                tabrb2.setVisibility(View.GONE);
                            } else {
                                YHToastUtil.YIHOMEToast(context, "获取服务器数据错误。");
                            }
                        } else {
                            // Non-holder case: tabrb1 is checked so JLJS becomes "2"; tabrb0 is
                            // hidden and disabled, leaving a choice between relation types "2" and
                            // "3", and tx_2 and tx_3 are shown.
                            personal_info_rg.check(R.id.tabrb1);//选中tabrb1
                            if (FHPhone.getData() != null) {
                                int i;
                                for (i = 0; i < 5; i++) {
                                    list[i] = FHPhone.getData().getMobileSection().substring(i, i + 1);
                                }
                                Personal_info_item1.setText(list[0]);
                                Personal_info_item2.setText(list[1]);
                                Personal_info_item3.setText(list[2]);
                                Personal_info_item4.setText(list[3]);
                                Personal_info_item5.setText(list[4]);

                                for (i = 6; i < 8; i++) {
                                    list[i] = FHPhone.getData().getMobileSection().substring(i, i + 1);
                                }
                                Personal_info_item6.setText("");
                                Personal_info_item7.setText("");
                                Personal_info_item8.setText("");
                                Personal_info_item9.setText("");
                                Personal_info_item10.setText(list[6]);
                                Personal_info_item11.setText(list[7]);

                                // tabrb1 is checked again after tabrb0 is cleared so the group
                                // still ends on tabrb1 and JLJS on "2".
                                tabrb0.setChecked(false);
                                personal_info_rg.check(R.id.tabrb1);

                                tabrb0.setEnabled(false);

                                getActivity().findViewById(R.id.tx_1).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.tx_2).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.tx_3).setVisibility(View.VISIBLE);

                                tabrb0.setVisibility(View.GONE);
                                tabrb1.setVisibility(View.VISIBLE);
                                tabrb2.setVisibility(View.VISIBLE);
                            } else {
                                // No data for a non-holder: every digit view shows "*", the inputs
                                // are disabled and tabrb0 is checked so JLJS becomes "1"; radio
                                // visibility is not changed in this branch. Because the inputs
                                // hold "*", onClick's emptiness check passes and list keeps
                                // whatever it held before.
                                Personal_info_item1.setText("*");
                                Personal_info_item2.setText("*");
                                Personal_info_item3.setText("*");
                                Personal_info_item4.setText("*");
                                Personal_info_item5.setText("*");
                                Personal_info_item6.setText("*");
                                Personal_info_item7.setText("*");
                                Personal_info_item8.setText("*");
                                Personal_info_item9.setText("*");
                                Personal_info_item10.setText("*");
                                Personal_info_item11.setText("*");

                                Personal_info_item6.setEnabled(false);
                                Personal_info_item7.setEnabled(false);
                                Personal_info_item8.setEnabled(false);
                                Personal_info_item9.setEnabled(false);
                                personal_info_rg.check(R.id.tabrb0);//选中tabrb0
                            }
                        }
                    } else {
                        // A server-side failure shows the server's message and leaves the digit
                        // views as they were.
                        YHToastUtil.YIHOMEToast(context, FHPhone.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }
}
