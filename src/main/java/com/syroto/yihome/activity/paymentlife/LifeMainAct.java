/*
 * Shows two icon grids of payment categories for the user's garden and opens a payment screen when
 * an icon is tapped. setOtherOper posts the garden id to the pay-type endpoint. Only a successful
 * reply with at least one row attaches adapters and click handlers, so the grids stay empty until
 * then. Each grid position maps to a fixed row index of that reply: the first grid uses rows 0 and
 * 1 and opens LifePropertyAct, and the second uses rows 3 to 5 and opens LifeTelecomAct, each
 * passing that row's payTypeId. isAppInstalled separately launches a package if it is present.
 */
package com.syroto.yihome.activity.paymentlife;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.paymentlife.adapter.LifeMainAdapter02;
import com.syroto.yihome.activity.paymentlife.bean.LifeMainBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.fragment.model.MyGridView;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @描述：生活缴费主界面
 */

public class LifeMainAct extends BaseActivity {
    private LifeMainAdapter02 adapter01;
    private LifeMainAdapter02 adapter02;
    /**
     * Drawable ids paired by index with names01; list02 and names02 are paired the same way.
     */
    private int[] list01;
    private int[] list02;
    private String[] names01, names02;
    private MyGridView life_main_grid01;
    private MyGridView life_main_grid02;
    /**
     * Kept as a field so the click handlers read the rows of the latest reply when an icon is
     * tapped.
     */
    private LifeMainBean Bean;


    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.paymentlife_activity_life_main);
        getTitleBar().setTitleText("生活缴费");
        this.setToBack();
    }

    @Override
    protected void initView() {
        // Icon and label arrays must stay the same length and order, because a grid position is
        // used directly as the row lookup key.
        list01 = new int[]{R.drawable.lifemain_wyf, R.drawable.lifemain_tcf};
        list02 = new int[]{R.drawable.lifemain_dx, R.drawable.lifemain_lt, R.drawable.lifemain_yd};
        names01 = new String[]{"物业费", "停车费"};
        names02 = new String[]{"电信", "联通", "移动"};
        this.life_main_grid01 = (MyGridView) findViewById(R.id.life_main_grid);
        this.life_main_grid02 = (MyGridView) findViewById(R.id.life_main_grid02);
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
        // Cleared first so keys left by earlier requests on this shared map are not sent.
        mapParam.clear();
        mapParam.put("gardenId", AppCom.getGid(context));

        getType(mapParam);

    }

    public void getType(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/gt/sp_GetLivingPayType.flow", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf",response);
                try {
                    // A parse failure jumps to the catch below, leaving both grids without
                    // adapters and with no message shown.
                    Bean = YHResponse.getResult(context, response, LifeMainBean.class);
                    if (Bean.isSuccess()) {

                        // A missing or empty row list shows nothing and no toast.
                        if (Bean.getRows() != null && Bean.getRows().size() > 0) {

                            // The icons and labels come from the local arrays, not from the reply;
                            // the reply only supplies the payTypeId values.
                            adapter01 = new LifeMainAdapter02(context, list01, names01);
                            life_main_grid01.setAdapter(adapter01);

                            adapter02 = new LifeMainAdapter02(context, list02, names02);
                            life_main_grid02.setAdapter(adapter02);

                            life_main_grid01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    switch (position) {
                                        case 0:
                                            //调转到物业费
                                            if (Bean.getRows().size() > 0) {
                                                Intent intent = new Intent(context,LifePropertyAct.class);
                                                intent.putExtra("payTypeId",Bean.getRows().get(0).getPayTypeId());
                                                startActivity(intent);
                                            }
                                            break;
                                        case 1:
                                            if (Bean.getRows().size() > 1) {
                                                Intent intent = new Intent(context,LifePropertyAct.class);
                                                intent.putExtra("payTypeId",Bean.getRows().get(1).getPayTypeId());
                                                startActivity(intent);
                                            }
                                            break;
                                    }

                                }
                            });

                            life_main_grid02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    switch (position) {
                                        case 0:
                                            // The second grid is offset by three rows, so position
                                            // 0 reads row 3. A reply with four rows makes only the
                                            // first icon work.
                                            if (Bean.getRows().size() > 3) {
                                                Intent intent1 = new Intent(context,LifeTelecomAct.class);

                                                intent1.putExtra("payTypeId",Bean.getRows().get(3).getPayTypeId());

                                                startActivity(intent1);
                                            }
                                            break;
                                        case 1:
                                            if (Bean.getRows().size() > 4) {
                                                Intent intent1 = new Intent(context,LifeTelecomAct.class);

                                                intent1.putExtra("payTypeId",Bean.getRows().get(4).getPayTypeId());

                                                startActivity(intent1);
                                            }
                                            break;
                                        case 2:
                                            if (Bean.getRows().size() > 5) {
                                                Intent intent1 = new Intent(context,LifeTelecomAct.class);

                                                intent1.putExtra("payTypeId",Bean.getRows().get(5).getPayTypeId());

                                                startActivity(intent1);
                                            }
                                            break;
                                    }

                                }
                            });

                        }

                    } else {
                        // When the reply is not a success, the server's own message is shown.
                        YHToastUtil.YIHOMEToast(context, Bean.getMsg());
                    }
                } catch (Exception e) {
                    // Errors are only printed, so the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Transport failures get a fixed message instead of the server's.
                YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
            }
        });
    }

    /**
     * Collects the name of every installed package, checks whether packageName is among them, and
     * starts its launch intent if so. Otherwise it shows a fixed toast that does not depend on
     * packageName.
     */
    public void isAppInstalled(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // If the package list is null the loop is skipped, so the name list stays empty and
            // the not-installed toast is shown.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有则启动该程序
        if (pName.contains(packageName)) {
            PackageManager pm = getPackageManager();

            Intent intent = new Intent();
            intent = pm.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            YHToastUtil.YIHOMEToast(context, "你未安装支付宝。");
        }
    }

}
