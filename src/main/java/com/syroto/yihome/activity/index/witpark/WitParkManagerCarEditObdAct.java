/*
 * Binds an OBD device to an existing car. It shows the car handed over through the static
 * YHAppConfig.hashMap and collects the device serial, password, VIN, model year, displacement and
 * gearbox, then posts them with the car's brand and plate. The serial and password can also be
 * filled by scanning with SMewm, whose result is split in onActivityResult. A separate button
 * fetches the OBD product and opens its store page, passing the product id through the same shared
 * map. A successful bind closes the screen.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarEditInfo;
import com.syroto.yihome.activity.openclose.activity.SMewm;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WitParkManagerCarEditObdAct extends BaseActivity {

    private TextView brandid, carnum, type, date, tv_disp;
    private EditText sn, etPassword, etVin, mj, etDisplacement;
    private RadioButton rt0;

    private WitParkManagerCarEditInfo cariInfo;
    /**
     * Cleared and refilled with the data of each product response, so after a success it holds
     * that one entry.
     */
    private List<ShopoOrderDishesRightInfo> rightInfos = new ArrayList<ShopoOrderDishesRightInfo>();
    private ShopoOrderDishesRightInfo info1 = null;
    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_witpark_manager_caredit_obd);
        // The previous screen must put a WitParkManagerCarEditInfo under "obddata" before starting
        // this one; the map is cleared right after so the object is not left behind. If the key is
        // missing, cariInfo is null and initView throws a NullPointerException when reading it.
        cariInfo = (WitParkManagerCarEditInfo) YHAppConfig.hashMap.get("obddata");
        YHAppConfig.hashMap.clear();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tx_addsure).setOnClickListener(this);
        findViewById(R.id.toback).setOnClickListener(this);
        TextView tv=( TextView) findViewById(R.id.set_right_toobd);
        tv.setOnClickListener(this);
        img_obd_scan= (ImageView) findViewById(R.id.img_obd_scan);
        img_obd_scan.setOnClickListener(this);
        brandid = (TextView) findViewById(R.id.tv_brandid);
        type = (TextView) findViewById(R.id.tv_type);
        date = (TextView) findViewById(R.id.tv_date);
        carnum = (TextView) findViewById(R.id.tv_carnum);
        tv_disp = (TextView) findViewById(R.id.tv_disp);
        tv_disp.setOnClickListener(this);
        brandid.setText(cariInfo.getBrandName());
        type.setText(cariInfo.getModelName());
        date.setText(cariInfo.getLicenseTime());
        carnum.setText(cariInfo.getCarNum());

        sn = (EditText) findViewById(R.id.et_sn);
        etPassword = (EditText) findViewById(R.id.et_password);
        mj = (EditText) findViewById(R.id.et_mj);
        etVin = (EditText) findViewById(R.id.et_vin);
        etDisplacement = (EditText) findViewById(R.id.et_displacement);
        // rt0 is kept as a field because the gearbox value is read from it on submit; rt1 only
        // needs a click listener.
        rt0 = (RadioButton) findViewById(R.id.rt0);
        RadioButton rt1 = (RadioButton) findViewById(R.id.rt1);
        rt0.setOnClickListener(this);
        rt1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tx_addsure:
                // Checks run in a fixed order and stop at the first empty field, so one toast
                // appears. Whitespace-only input counts as filled, since TextUtils.isEmpty tests
                // only for null or zero length.
                String sn1 = sn.getText().toString();
                String pw1 = etPassword.getText().toString();
                String vin1 = etVin.getText().toString();
                String mj1 = mj.getText().toString();
                String displa1 = etDisplacement.getText().toString();
                if (TextUtils.isEmpty(sn1)) {
                    YHToastUtil.YIHOMEToast(context, "请输入S/N值");
                    return;
                }
                if (TextUtils.isEmpty(pw1)) {
                    YHToastUtil.YIHOMEToast(context, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(vin1)) {
                    YHToastUtil.YIHOMEToast(context, "请输入车驾号VIN");
                    return;
                }
                if (TextUtils.isEmpty(mj1)) {
                    YHToastUtil.YIHOMEToast(context, "请输入年款");
                    return;
                }
                if (TextUtils.isEmpty(displa1)) {
                    YHToastUtil.YIHOMEToast(context, "请输入排量");
                    return;
                }
                String rt1;
                // Gearbox code sent to the server is "1" when rt0 is checked and "0" otherwise,
                // including when neither button is checked.
                if (rt0.isChecked()) {
                    rt1 = "1";
                } else {
                    rt1 = "0";
                }
                mapParam.clear();
                // Car fields come from cariInfo; the "" + concatenation turns a null value into
                // the text "null" instead of failing.
                mapParam.put("codeId", "" + cariInfo.getBrandId());
                mapParam.put("brandName", "" + cariInfo.getBrandName());
                mapParam.put("carNum", "" + cariInfo.getCarNum());
                mapParam.put("serialNo", sn1);
                mapParam.put("password", pw1);
                mapParam.put("vin", vin1);
                mapParam.put("yearNum", mj1);
                // The unit letter shown in tv_disp is appended to the number, so an entry of 1.6
                // with "T" shown is sent as "1.6T".
                mapParam.put("displacement", displa1 + tv_disp.getText().toString());
                mapParam.put("gearBoxType", rt1);
                postObdBind(mapParam);
                break;
            case R.id.set_right_toobd:
                GetProductId();
                break;
            case R.id.img_obd_scan:
                Intent cameraIntent = new Intent(context, SMewm.class);
                cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cameraIntent.putExtra("sbm", "main");
                // Started for a result with SCANNIN_GREQUEST_CODE so the scanned text returns to
                // onActivityResult.
                startActivityForResult(cameraIntent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.tv_disp:
                String str=tv_disp.getText().toString();
                // Toggles the unit; any text other than "L", including the layout's initial text,
                // becomes "L".
                if ("L".equals(str)){
                    tv_disp.setText("T");
                }else {
                    tv_disp.setText("L");
                }
                break;

        }
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }

    /**
     * Posts the bind request; on success shows a success toast and closes, otherwise toasts the
     * failure text. Parsing exceptions are printed and the screen stays open.
     */
    public void postObdBind(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://carpark.example/guantong/golo/user/car/add.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    BaseInfo baseinfo = YHResponse.getResult(context, response, BaseInfo.class);
                    if (baseinfo.isSuccess()) {
                        baseinfo.toastShowUpdate(context, "绑定成功");
                        closeAct();
                    } else {
                        baseinfo.toastShow(context, "操作失败");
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

    public void GetProductId(){
        // Sends the inherited mapParamNo unchanged; unlike postObdBind, the callback hooks here do
        // not call the YHResultCallback super methods.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://carpark.example/guantong/shop/product/query_obd_product.htm", mapParamNo, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    ShopoOrderDishesRightInfo info = YHResponse.getResult(context, response, ShopoOrderDishesRightInfo.class);
                    if (info.isSuccess()) {
                        rightInfos.clear();
                        rightInfos.add(info.getData());
                        if (rightInfos != null && rightInfos.size() > 0) {
                            info1 = rightInfos.get(0);
                            Intent intent = new Intent(context, YhStoreDesAct.class);
                            // The shared map is cleared before productId is put, so it holds only
                            // that key when YhStoreDesAct starts.
                            YHAppConfig.hashMap.clear();
                            YHAppConfig.hashMap.put("productId", info1.getProductId());
                            startActivity(intent);
                        }
                    } else {
                        info.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onAfter() {

            }
        });
    }


    private static final int SCANNIN_GREQUEST_CODE = 1;
    private ImageView img_obd_scan;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A cancelled scan or any other result code leaves the fields untouched.
                if (resultCode == RESULT_OK) {
                    String value = data.getStringExtra("result");
                    // expected form: ...golo<sn>-<password>
                    if (value.lastIndexOf("golo")>=0 && value.lastIndexOf("-") >= value.lastIndexOf("golo")+4) {
                        String sn = value.substring(value.lastIndexOf("golo")+4, value.lastIndexOf("-"));
                        String pw = value.substring(value.lastIndexOf("-")+1, value.length());
                        this.sn.setText(sn);
                        etPassword.setText(pw);
                    }else {
                        YHToastUtil.YIHOMEToast(context,"数据错误");
                    }
                }
                break;
        }
    }
}
