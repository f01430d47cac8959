/*
 * Builds the convenience-services screen from three icon grids, each filled from a pair of
 * index-aligned arrays and given its own click handler. initView must run before setViewOper and
 * setOtherOper, because it creates the arrays and looks up the grids those two methods use. A tap
 * is routed by its position alone: it opens another activity, opens a payment screen with a
 * "payTypeId" extra, or only shows a toast. The first grid's first item is gated on the stored hid
 * value, and positions without a case do nothing.
 */
package com.syroto.yihome.activity.myservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.paymentlife.LifePropertyAct;
import com.syroto.yihome.activity.paymentlife.LifeTelecomAct;
import com.syroto.yihome.activity.paymentlife.adapter.LifeMainAdapter02;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.util.YHToastUtil;

public class MyServiceMainAct extends BaseActivity {
    /**
     * One adapter per grid. Each pairs an icon array with its label array, so a grid shows as many
     * items as its arrays hold.
     */
    private LifeMainAdapter02 adapter, adapter01, adapter02;
    private GridView service_main_grid;
    private GridView service_main_grid01;
    private GridView service_main_grid02;
    // 图片
    private int[] list, list01, list02;
    /**
     * Labels shown under each icon. names, names01 and names02 have 6, 4 and 4 entries, matching
     * list, list01 and list02 by index.
     */
    private String[] names, names01, names02;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_main);

        getTitleBar().setTitleText("便民服务");

        setToBack();

    }

    @Override
    protected void initView() {
        // The order of these icons, together with the labels below, fixes which switch case each
        // tile triggers. Reordering one array without the others and the switch cases mislabels or
        // misroutes a tile.
        list = new int[]{R.drawable.myservice_wxsb, R.drawable.myservice_wytz,
                R.drawable.myservice_wyfc, R.drawable.myservice_yzxz,
                R.drawable.myservice_fwdh, R.drawable.myservice_jyfk};

        list01 = new int[]{R.drawable.myservice_ybfzs, R.drawable.myservice_sqmj,
                R.drawable.lifemain_wyf, R.drawable.lifemain_tcf};

        list02 = new int[]{R.drawable.lifemain_ccb, R.drawable.lifemain_dx, R.drawable.lifemain_lt, R.drawable.lifemain_yd};
        names = new String[]{"维修申报", "物业通知", "物业风采", "业主须知", "服务电话", "建议反馈"};
        names01 = new String[]{"样板房展示", "社区民警", "物业费", "停车费"};
        names02 = new String[]{"建行", "电信", "联通", "移动"};

        // The grids must exist before setViewOper attaches listeners and setOtherOper attaches
        // adapters. Otherwise those calls hit null fields.
        service_main_grid = (GridView) findViewById(R.id.service_main_grid);
        service_main_grid01 = (GridView) findViewById(R.id.service_main_grid01);
        service_main_grid02 = (GridView) findViewById(R.id.service_main_grid02);
    }

    @Override
    protected void setViewOper() {
        // The position i is the index into list and names. Tapping the fourth tile gives i = 3 and
        // opens MyServiceOwner.
        service_main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {

                    case 0:

                        // The repair-declaration screen opens only when getHid returns a non-null,
                        // non-empty value. Otherwise the user gets a toast and stays on this
                        // screen.
                        if (AppCom.getHid(context) != null && !AppCom.getHid(context).equals("")) {
                            //维修申报
                            startAct(MyServiceDeclareAct.class);
                        } else {
                            YHToastUtil.YIHOMEToast(context, "您未绑定房间，无法提交维修申报。");
                        }

                        break;
                    case 1:
                        //物业通知
                        startAct(MyServiceNoticeAct.class);

                        break;
                    case 2:
                        //业务风采
                        startAct(MyServiceStyleAct.class);

                        break;
                    case 3:
                        //业主须知
                        startAct(MyServiceOwner.class);

                        break;
                    case 4:
                        //服务电话
                        startAct(MyServicePhoneAct.class);

                        break;
                    case 5:
                        //建议反馈
                        startAct(MyServiceProposalAct.class);

                        break;

                }
            }
        });
        // The second grid's four positions follow list01/names01. Its label at index 0 comes from
        // names01[0], whatever the case comment says.
        service_main_grid01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {

                    case 0:
                        //业主房产
                        startAct(MyServiceHousesAct.class);
                        break;
                    case 1:
                        //社区治安
                        startAct(MyServicePoliceAct.class);

                        break;
                    case 2://物业费
                        // Positions 2 and 3 both open LifePropertyAct and differ only in the
                        // "payTypeId" extra, "1" or "2". That value is what tells the target
                        // screen which fee is being paid.
                        Intent intent = new Intent(context, LifePropertyAct.class);
                        intent.putExtra("payTypeId", "1");
                        startActivity(intent);
                        break;
                    case 3://停车费
                        Intent intent2 = new Intent(context, LifePropertyAct.class);
                        intent2.putExtra("payTypeId", "2");
                        startActivity(intent2);
                        break;
                }
            }
        });
        // The third grid routes positions 1 to 3 to LifeTelecomAct with payTypeId "7", "8" and "9"
        // respectively.
        service_main_grid02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {

                    case 0:
                        // Position 0 opens nothing and only reports that the feature is not
                        // available.
                        YHToastUtil.YIHOMEToast(context, "功能暂未开放！");

                        break;
                    case 1:
                        Intent intent4 = new Intent(context, LifeTelecomAct.class);
                        intent4.putExtra("payTypeId", "7");
                        startActivity(intent4);

                        break;
                    case 2:
                        Intent intent5 = new Intent(context, LifeTelecomAct.class);
                        intent5.putExtra("payTypeId", "8");
                        startActivity(intent5);

                        break;
                    case 3:
                        Intent intent6 = new Intent(context, LifeTelecomAct.class);
                        intent6.putExtra("payTypeId", "9");
                        startActivity(intent6);
                        break;

                }
            }
        });
    }

    @Override
    protected void setOtherOper() {
        // Each adapter is built with its own icon and label arrays. If an array pair differs in
        // length, the adapter receives mismatched data.
        adapter = new LifeMainAdapter02(context, list, names);
        service_main_grid.setAdapter(adapter);

        adapter01 = new LifeMainAdapter02(context, list01, names01);
        service_main_grid01.setAdapter(adapter01);

        adapter02 = new LifeMainAdapter02(context, list02, names02);
        service_main_grid02.setAdapter(adapter02);

    }

}
