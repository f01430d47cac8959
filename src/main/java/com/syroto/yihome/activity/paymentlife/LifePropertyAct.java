/*
 * Lists one kind of living-payment bill for the user's bound house and lets the user pay unpaid
 * ones, with the bill type taken from the "payTypeId" intent extra. The radio group switches
 * between the paid list (isPay "1", display mode "1") and the unpaid list (isPay "0", mode "0"),
 * and each switch fetches a fresh list through getList, which builds a new adapter. In the unpaid
 * mode the adapter reports checkbox changes through the static OnLifePropertyAct listener, which
 * fills MoneyId and ZJMoney from the rows in bean. Paying runs in this order: isPayPassword, then
 * popPayMoney, then postMoney, which reloads the unpaid list. The inherited mapParam is shared by
 * every request and is cleared before each use.
 */
package com.syroto.yihome.activity.paymentlife;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.paymentlife.adapter.LifePropertyAdapter;
import com.syroto.yihome.activity.paymentlife.bean.LifePropertyBean;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LifePropertyAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ListView life_property_list;
    /**
     * Holds the latest list response. onSetMoney reads its rows by the same positions as the
     * adapter's check map, so it must match the adapter that is currently shown.
     */
    private LifePropertyBean bean;
    private IsHavePwdInfo isBean;
    private RadioGroup kmgm_main_rg;
    private TextView kmgm_yiy_visitor_btn;
    private LifePropertyAdapter adapter;
    /**
     * Formats to exactly two decimals, so 12.5 becomes "12.50". The pay button compares the
     * formatted total with the string "0.00", not with a number.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Running sum of paid amounts. It is reset to 0 before each sum so that reloading the paid
     * list does not add onto the old total.
     */
    private double ZFY = 0;
    private TextView life_property_qxbtn, life_property_ljzf, life_property_hj, life_property_jnje;
    private LinearLayout life_property_qx, life_property_lin;
    /**
     * When true, the next tap on the select-all button selects every bill; when false, it clears
     * the selection. The adapter callback onSetQXZ also changes it.
     */
    private boolean isQX = true;
    private BaseInfo FHBean;
    private String payTypeId;
    /**
     * Comma-joined pay ids of the checked rows, for example "11,13" when the rows with ids 11 and
     * 13 are checked. It is sent as "payId" when paying.
     */
    private String MoneyId;
    /**
     * Stays null until onSetMoney first runs. Until then, the select-all button does nothing and
     * the pay button only shows a toast.
     */
    private String ZJMoney;
    /**
     * Created in popPayMoney and dismissed by postMoney's response, so it must be set before
     * postMoney can succeed.
     */
    private AlertDialog myDialog;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.paymentlife_activity_life_property);
        setToBack();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        payTypeId = intent.getStringExtra("payTypeId");
        // Sets a title only for ids "1", "2" and "6". Any other id leaves the title bar text
        // unchanged.
        if (payTypeId.equals("1")) {
            getTitleBar().setTitleText("物业费");
        } else if (payTypeId.equals("2")) {
            getTitleBar().setTitleText("停车费");
        } else if (payTypeId.equals("6")) {
            getTitleBar().setTitleText("有线电视费");
        }
        life_property_list = (ListView) findViewById(R.id.life_property_list);
        kmgm_main_rg = (RadioGroup) findViewById(R.id.kmgm_main_rg);
        life_property_qx = (LinearLayout) findViewById(R.id.life_property_qx);
        life_property_lin = (LinearLayout) findViewById(R.id.life_property_lin);
        kmgm_yiy_visitor_btn = (TextView) findViewById(R.id.kmgm_yiy_visitor_btn);
        life_property_qxbtn = (TextView) findViewById(R.id.life_property_qxbtn);
        life_property_ljzf = (TextView) findViewById(R.id.life_property_ljzf);
        life_property_hj = (TextView) findViewById(R.id.life_property_hj);
        life_property_jnje = (TextView) findViewById(R.id.life_property_jnje);
    }

    @Override
    protected void setViewOper() {
        kmgm_main_rg.setOnCheckedChangeListener(this);
        life_property_qxbtn.setOnClickListener(this);
        life_property_ljzf.setOnClickListener(this);
        // Checks the user id first, then the garden id, then the house id. The first empty one
        // shows a toast, opens the login or plot-binding screen and closes this screen, so the
        // list is requested only when all three are non-empty.
        if (!AppCom.getId(context).equals("")) {
            if (!AppCom.getGid(context).equals("")) {
                if (!AppCom.getHid(context).equals("")) {
                    mapParam.clear();
                    mapParam.put("gardenId", AppCom.getGid(context));
                    mapParam.put("houseId", AppCom.getHid(context));
                    mapParam.put("userId", AppCom.getId(context));
                    mapParam.put("payTypeId", payTypeId);
                    // The first load asks for the isPay "1" list in display mode "1", the same
                    // request that tabrb0 sends.
                    mapParam.put("isPay", "1");
                    getList(mapParam, "1");
                } else {
                    YHToastUtil.YIHOMEToast(context, "请先绑定房间");
                    context.startActivity(new Intent(context, PlotAct.class));
                    closeAct();
                }
            } else {
                YHToastUtil.YIHOMEToast(context, "请先绑定小区");
                context.startActivity(new Intent(context, PlotAct.class));
                closeAct();
            }
        } else {
            YHToastUtil.YIHOMEToast(context, "请先登录系统");
            context.startActivity(new Intent(context, LoginAct.class));
            closeAct();
        }
    }

    @Override
    protected void setOtherOper() {
        // The listener is registered through a static setter on the adapter, not on an instance,
        // so it also applies to the adapters that getList creates later.
        LifePropertyAdapter.setOnLifePropertyAct(new OnLifePropertyAct() {
            @Override
            public void onSetQX(boolean isQXBox) {
                // true greys out the pay button and false turns it orange. Which value is sent is
                // decided by the adapter.
                if (isQXBox) {
                    life_property_ljzf.setBackgroundColor(getResources().getColor(R.color.text_color_gray_ness));
                } else {
                    life_property_ljzf.setBackgroundColor(getResources().getColor(R.color.orage_common));
                }
            }

            @Override
            public void onSetQXZ(boolean isQXBox) {
                // Keeps isQX and the button label in step with the adapter's selection, so the
                // next tap on select-all does the opposite of the current state.
                if (isQXBox) {
                    isQX = false;
                    life_property_qxbtn.setText("取消");
                } else {
                    isQX = true;
                    life_property_qxbtn.setText("全选");
                }
            }

            @Override
            public void onSetMoney(Map<Integer, Boolean> mapCheck) {
                // Rebuilt from scratch on every callback, so rows that are no longer checked drop
                // out of both the id list and the total.
                MoneyId = "";
                double money = 0;
                // Walks the rows of bean by index and looks up each index in the adapter's check
                // map.
                for (int i = 0; i < bean.getRows().size(); i++) {
                    if (mapCheck.get(i)) {
                        if (MoneyId != null && !"".equals(MoneyId)) {
                            MoneyId = MoneyId + "," + bean.getRows().get(i).getPayId();
                        } else {
                            MoneyId = bean.getRows().get(i).getPayId();
                        }
                        // Example: if rows with payAmt "120.5" and "30" are checked, money is
                        // 150.5, ZJMoney becomes "150.50", and MoneyId joins the two pay ids in
                        // row order.
                        money += Double.parseDouble(bean.getRows().get(i).getPayAmt());
                    }
                }
                ZJMoney = df.format(money);
                // The total text is orange when something is selected and dark grey when the sum
                // is zero.
                if (money != 0) {
                    life_property_hj.setTextColor(getResources().getColor(R.color.orage_common));
                } else {
                    life_property_hj.setTextColor(getResources().getColor(R.color.text_color_gray_dark));
                }
                life_property_hj.setText("合计： " + ZJMoney);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.life_property_qxbtn:
                // Select-all is ignored until onSetMoney has run at least once, that is, until
                // ZJMoney is non-null.
                if (ZJMoney != null) {
                    if (isQX) {
                        isQX = false;
                        // QX and init change selection state that the adapter keeps statically.
                        // notifyDataSetChanged is needed so the visible rows redraw with that new
                        // state.
                        LifePropertyAdapter.QX();
                        life_property_qxbtn.setText("取消");
                        life_property_ljzf.setBackgroundColor(getResources().getColor(R.color.orage_common));
                        adapter.notifyDataSetChanged();
                    } else {
                        isQX = true;
                        LifePropertyAdapter.init();
                        life_property_qxbtn.setText("全选");
                        life_property_ljzf.setBackgroundColor(getResources().getColor(R.color.text_color_gray_ness));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.life_property_ljzf:
                // Goes on only when the formatted total is not "0.00". The next step is a server
                // check that a pay password exists, not the payment itself.
                if (ZJMoney != null && !ZJMoney.equals("0.00")) {
                    isPayPassword();
                } else {
                    YHToastUtil.YIHOMEToast(context, "请选择账单。");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs rebuild the shared mapParam from scratch. They differ only in isPay and the
        // display mode, with tabrb0 giving "1" (paid) and tabrb1 giving "0" (unpaid).
        switch (checkedId) {
            case R.id.tabrb0:
                mapParam.clear();
                mapParam.put("gardenId", AppCom.getGid(context));
                mapParam.put("houseId", AppCom.getHid(context));
                mapParam.put("userId", AppCom.getId(context));
                mapParam.put("payTypeId", payTypeId);
                mapParam.put("isPay", "1");
                getList(mapParam, "1");
                break;
            case R.id.tabrb1:
                mapParam.clear();
                mapParam.put("gardenId", AppCom.getGid(context));
                mapParam.put("houseId", AppCom.getHid(context));
                mapParam.put("userId", AppCom.getId(context));
                mapParam.put("payTypeId", payTypeId);
                mapParam.put("isPay", "0");
                getList(mapParam, "0");
                break;
        }
    }

    /**
     * Posts mapParam to the list endpoint. isYC chooses which bars are visible and is passed to
     * the new adapter as its mode.
     */
    public void getList(ConcurrentHashMap<String, String> mapParam, final String isYC) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://payment.example/gt/sp_GetLivingPayList.flow", mapParam, new YHResultCallback<String>(
                context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    // bean is replaced by every parsed response, even one that then reports
                    // failure.
                    bean = YHResponse.getResult(context, response, LifePropertyBean.class);
                    if (bean.isSuccess()) {
                        if (isYC.equals("1")) {
                            if (bean.getRows() != null && !bean.getRows().isEmpty()) {
                                // The paid total is recomputed only when the first row has a
                                // createTime. Otherwise the total text keeps its previous value.
                                if (bean.getRows().get(0).getCreateTime() != null) {
                                    ZFY = 0;
                                    for (int i = 0; i < bean.getRows().size(); i++) {
                                        // Example: rows with payAmt "100" and "50.5" give ZFY
                                        // 150.5, which is shown as "150.50".
                                        ZFY += Double.parseDouble(bean.getRows().get(i).getPayAmt());
                                    }
                                    kmgm_yiy_visitor_btn.setText(" 总共已缴纳费用:  ¥" + df.format(ZFY));
                                }
                            }
                            life_property_jnje.setText("已缴纳金额");
                            // In paid mode the select-all bar and the pay bar are hidden and the
                            // total line is shown. Unpaid mode does the reverse.
                            life_property_qx.setVisibility(View.GONE);
                            life_property_lin.setVisibility(View.GONE);
                            kmgm_yiy_visitor_btn.setVisibility(View.VISIBLE);
                            adapter = new LifePropertyAdapter(context, bean, "1");
                        } else {
                            life_property_jnje.setText("未缴纳金额");
                            life_property_qx.setVisibility(View.VISIBLE);
                            life_property_lin.setVisibility(View.VISIBLE);
                            kmgm_yiy_visitor_btn.setVisibility(View.GONE);
                            adapter = new LifePropertyAdapter(context, bean, "0");
                        }
                        // Every successful response installs a new adapter, which drops any
                        // earlier checkbox selection.
                        life_property_list.setAdapter(adapter);
                    } else {
                        YHToastUtil.YIHOMEToast(context, bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
            }
        });

    }

    /**
     * Expects mapParam to hold userId, the comma-joined payId and the hashed payPassWord.
     */
    public void postMoney(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://payment.example/gt/sp_UpdatePay.flow", mapParam, new YHResultCallback<String>(
                context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    FHBean = YHResponse.getResult(context, response, BaseInfo.class);
                    if (FHBean.isSuccess()) {
                        // The dialog is closed whether the server accepts or rejects the payment.
                        myDialog.dismiss();
                        // A new local map shadows the parameter, so the unpaid-list reload does
                        // not reuse the payment fields.
                        ConcurrentHashMap<String, String> mapParam = new ConcurrentHashMap<String, String>();
                        mapParam.put("gardenId", AppCom.getGid(context));
                        mapParam.put("houseId", AppCom.getHid(context));
                        mapParam.put("userId", AppCom.getId(context));
                        mapParam.put("payTypeId", payTypeId);
                        mapParam.put("isPay", "0");
                        // Reloads the unpaid list in mode "0", which also resets the selection
                        // because a new adapter is built.
                        getList(mapParam, "0");
                        YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
                    } else {
                        myDialog.dismiss();
                        YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
            }
        });
    }

    /**
     * Posts with no parameters. Only a successful response with hasPayPassword true opens the
     * password dialog, and every other outcome shows a toast.
     */
    public void isPayPassword() {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://payment.example/guantong/user/is_has_pay_password.htm", new YHResultCallback<String>(
                context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);
                try {
                    isBean = YHResponse.getResult(context, response, IsHavePwdInfo.class);
                    if (isBean.isSuccess()) {
                        if (isBean.getData().isHasPayPassword()) {
                            popPayMoney();
                        } else {
                            YHToastUtil.YIHOMEToast(context, "您未设置支付密码，请前往个人中心我的钱包进行设置。");
                        }
                    } else {
                        YHToastUtil.YIHOMEToast(context, isBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
            }
        });
    }

    /**
     * 输入支付密码弹框
     */
    private void popPayMoney() {
        // A new dialog is built on each call and kept in the field so that postMoney can dismiss
        // it.
        myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // shown and would replace a layout set earlier.
        myDialog.getWindow().setContentView(R.layout.dialog_personal_password);
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        // 设置对话框的大小
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        myDialog.getWindow().setAttributes(params);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        // Clearing these two flags lets the EditText in the custom layout take focus and input, so
        // the SOFT_INPUT_STATE_VISIBLE request below can raise the keyboard.
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        final TextView cancle = (TextView) myDialog.getWindow().findViewById(R.id.dia_cancle);

        final TextView sure = (TextView) myDialog.getWindow().findViewById(R.id.dia_sure);

        final EditText et_money = (EditText) myDialog.getWindow().findViewById(R.id.et_money);

        cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        sure.setOnClickListener(new android.view.View.OnClickListener() {
            /**
             * 支付所选账单
             *
             * @param v
             */
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString().trim();
                // An empty entry keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(money)) {
                    YHToastUtil.YIHOMEToast(context, "请输入支付密码。");
                    return;
                } else {
                    // Clears the shared map so that list parameters such as gardenId are not sent
                    // with the payment.
                    mapParam.clear();
                    mapParam.put("userId", AppCom.getId(context));
                    mapParam.put("payId", MoneyId);
                    // Sends an MD5 hash of the entered password, never the raw text, together with
                    // the ids collected by onSetMoney.
                    mapParam.put("payPassWord", MD5Util.getMd5Value(money));
                    postMoney(mapParam);
                    Log.d("gzf", AppCom.getId(context) + "   " + MoneyId);
                    return;
                }
            }
        });
    }

    /**
     * 账单选择状态回调
     */
    public interface OnLifePropertyAct {
        /**
         * Receives the adapter's map from row position to checked flag and recomputes MoneyId and
         * ZJMoney from it.
         */
        void onSetMoney(Map<Integer, Boolean> isChecked);

        /**
         * true means the pay button should look disabled (grey) and false means it should look
         * active (orange).
         */
        void onSetQX(boolean isQXBox);

        /**
         * true means all bills are selected, so the select-all button should offer to clear them.
         */
        void onSetQXZ(boolean isQXBox);
    }

}
