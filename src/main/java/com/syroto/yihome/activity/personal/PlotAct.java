/*
 * Shows the user's bound residential areas in a list: a tap makes one the area in use, and a long
 * press deletes one after a confirmation dialog. initView loads the list either from a server
 * query or, with no network, from the last successful response cached in shared preferences. The
 * parsed PlotMyInfo in myInfo is the one list that the adapter, the switch handlers and the delete
 * callback all index into. A long press stores the row in position and opens the dialog, whose
 * confirm button goes through onClick to deleteList. A tap stores the row in post before postCut
 * or the offline switch reads it, and switching saves the new in-use garden and house into the
 * stored UserInfo and restarts MainAct.
 */
package com.syroto.yihome.activity.personal;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.activity.personal.adapter.PlotAdapter;
import com.syroto.yihome.activity.personal.moble.PlotMyInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.syroto.yihome.view.IsWifi;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 已绑定小区列表：点击切换小区，长按删除绑定小区
 */
public class PlotAct extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Preferences file under which the last successful list response is cached with key "PloAct";
     * initView reads it back when there is no network.
     */
    private String fileName = "SAVELXDATE";
    /**
     * Raw cached list response, set only in the offline branch of initView; the offline branch of
     * onItemClick parses it again.
     */
    private String MyResponse;
    private PlotMyInfo myInfo;
    private PlotAdapter adapter;
    private ListView listView;
    private BaseInfo baseInfo;
    private AlertDialog isExit;
    private ImageView img_wu;
    /**
     * Row picked by the latest long press. The dialog's confirm in onClick reads it, and so does
     * deleteList's callback when it removes the row. A second long press before the delete
     * response arrives therefore changes which row is removed locally.
     */
    private int position;
    /**
     * Row picked by the latest tap, kept because postCut's asynchronous callback reads it instead
     * of the click parameter.
     */
    private int post;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.zhxq_zntc_mycar_manager_foot_view);
        getTitleBar().setTitleText("添加小区");
        setToBack();
        // The footer opens PlotSelectAct, where a new area is added.
        findViewById(R.id.ll_foot).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_foot:
                startAct(PlotSelectAct.class);
                break;
            // Confirm button of the delete dialog; onItemLongClick registers this activity as its
            // listener.
            case R.id.mall_dialog_qd:
                //确定
                String hid = myInfo.getRows().get(position).getHouseId() + "";
                String bid = myInfo.getRows().get(position).getBuildId() + "";
                String gid = myInfo.getRows().get(position).getGardenId() + "";
                // An empty stored house id is compared as "0", because row ids become strings
                // through + "". Example: stored gid "12" and hid "" give Hid "0", so a row with
                // gardenId 12 and houseId 0 counts as the current one.
                String Hid = AppCom.getHid(context);
                Log.d("gzf", Hid);
                if (Hid.equals("")) {
                    Hid = "0";
                }
                // Deletion is refused only when both the garden id and the house id match the area
                // in use.
                if (AppCom.getGid(context).equals(gid) && Hid.equals(hid)) {
                    YHToastUtil.YIHOMEToast(context, "不能删除当前选中小区。");
                } else {
                    // Cleared first so keys from an earlier request are not sent with the delete.
                    mapParam.clear();
                    mapParam.put("houseId", hid);
                    mapParam.put("buildId", bid);
                    mapParam.put("gardenId", gid);
                    deleteList(mapParam);
                }
                Log.d("gzf", hid + "   " + bid + "   " + gid + "      HID:" + Hid);
                // The dialog closes in both branches, whether the delete was sent or refused.
                isExit.dismiss();
                break;
            case R.id.mall_dialog_qx:
                //取消
                isExit.dismiss();
                break;
        }
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.ares_nosl);
        img_wu = (ImageView) findViewById(R.id.img_wu);
        // Start with the empty placeholder shown and the list hidden; they swap only when a
        // successful, non-empty list is parsed.
        img_wu.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        if (IsWifi.isNetworkAvailable(this)) {
            mapParam.clear();
            mapParam.put("mapParam", "mapParam");
            postMyAllArea(mapParam);
        } else {
            // 无网络时使用缓存的列表数据
            MyResponse = SharedPreferencesUtil.readUserName(context, fileName, "PloAct");
            // A missing or empty cache leaves the placeholder on screen and myInfo unset.
            if (MyResponse != null && !"".equals(MyResponse)) {
                try {
                    img_wu.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // A parse failure is caught below and only printed, so the placeholder stays.
                    myInfo = YHResponse.getResult(context, MyResponse, PlotMyInfo.class);
                    if (myInfo.isSuccess()) {
                        if (myInfo.getRows() != null && myInfo.getRows().size() != 0) {
                            img_wu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new PlotAdapter(context, myInfo);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        myInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {

    }

    /**
     * 查询我的所有小区
     *
     * @param mapParam 请求参数
     */
    public void postMyAllArea(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/house/query_list.htm", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("gzf", response);
                        super.onResponse(response);
                        try {
                            myInfo = YHResponse.getResult(
                                    context, response, PlotMyInfo.class);
                            if (myInfo.isSuccess()) {
                                img_wu.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                // Only successful responses are cached, so offline mode always
                                // shows the last good list.
                                SharedPreferencesUtil.saveSharedPreferences(context, fileName, "PloAct", response);
                                // A null or empty rows list keeps the placeholder and creates no
                                // adapter.
                                if (myInfo.getRows() != null && myInfo.getRows().size() != 0) {
                                    img_wu.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // The adapter is built on the same myInfo object whose rows
                                    // deleteList later removes from.
                                    adapter = new PlotAdapter(context, myInfo);
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                myInfo.toastShow(context, "操作失败");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored because the switch paths read the row through post, not through the parameter.
        post = position;
        if (IsWifi.isNetworkAvailable(this)) {
            mapParam.clear();
            // Only gardenId goes to the server; the house id and name saved after success come
            // from the local row.
            mapParam.put("gardenId", myInfo.getRows().get(position)
                    .getGardenId() + "");
            postCut(mapParam);
        } else {
            try {
                // Offline, no request is made. The cached list response is parsed as BaseInfo, and
                // its success flag decides whether the same local update as in postCut runs.
                BaseInfo baseInfo = YHResponse.getResult(context, MyResponse, BaseInfo.class);
                if (baseInfo.isSuccess()) {
                    UserInfo userInfo = AppCom.getUserData(context);
                    userInfo.setUsingGardenName(myInfo.getRows()
                            .get(post).getGardenName());
                    userInfo.setUsingHouseId(myInfo.getRows().get(post)
                            .getHouseId()
                            + "");
                    userInfo.setUsingGardenId(myInfo.getRows()
                            .get(post).getGardenId()
                            + "");
                    // Persisting the updated UserInfo lets the restarted MainAct read the new area
                    // in use.
                    ObjectSaveUtil.saveObject(context, userInfo);
                    YHToastUtil.YIHOMEToast(context, "切换小区成功");
                    // The offline path finishes only MainAct and then closes this activity,
                    // whereas postCut finishes every activity.
                    ActManager.getAppManager().finishActivity(MainAct.class);
                    startAct(MainAct.class);
                    closeAct();
                } else {
                    baseInfo.toastShow(context, "操作失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void postCut(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/house/change_using_status.htm",
                mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("gzf", response);
                        super.onResponse(response);
                        try {
                            BaseInfo baseInfo = YHResponse.getResult(
                                    context, response, BaseInfo.class);
                            if (baseInfo.isSuccess()) {
                                UserInfo userInfo = AppCom.getUserData(context);
                                userInfo.setUsingGardenName(myInfo.getRows()
                                        .get(post).getGardenName());
                                userInfo.setUsingHouseId(myInfo.getRows().get(post)
                                        .getHouseId()
                                        + "");
                                userInfo.setUsingGardenId(myInfo.getRows()
                                        .get(post).getGardenId()
                                        + "");
                                ObjectSaveUtil.saveObject(context, userInfo);
                                YHToastUtil.YIHOMEToast(context, "切换小区成功");
                                // Clears the whole activity stack, including this screen, before
                                // MainAct starts again with the new area.
                                ActManager.getAppManager().finishAllActivity();
                                startAct(MainAct.class);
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A new dialog is made on each long press and replaces the isExit reference that onClick
        // dismisses.
        isExit = new AlertDialog.Builder(this).create();
        isExit.show();
        this.position = position;
        // The window content is replaced only after show(), because AlertDialog installs its own
        // layout when first shown and would cover a view set earlier.
        Window window = isExit.getWindow();
        window.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
        TextView mall_dialog_qd = (TextView) window
                .findViewById(R.id.mall_dialog_qd);
        TextView mall_dialog_qx = (TextView) window
                .findViewById(R.id.mall_dialog_qx);
        TextView mall_dialog_bt = (TextView) window
                .findViewById(R.id.mall_dialog_bt);
        TextView mall_dialog_nr = (TextView) window
                .findViewById(R.id.mall_dialog_nr);
        mall_dialog_bt.setText("提示");
        mall_dialog_nr.setText("确定删除该绑定小区吗？");
        mall_dialog_qd.setText("确认");
        mall_dialog_qx.setText("取消");
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        mall_dialog_qd.setOnClickListener(this);
        mall_dialog_qx.setOnClickListener(this);
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    /**
     * 删除绑定小区
     *
     * @param mapParam 请求参数：houseId 房屋ID，buildId 楼ID，gardenId 小区ID
     */
    public void deleteList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/house/delete.htm", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf", response);
                        try {
                            baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                            if (baseInfo.isSuccess()) {
                                // Removes the row at position from myInfo's rows.
                                // notifyDataSetChanged then redraws the adapter that was built on
                                // myInfo, and the placeholder returns when no rows remain.
                                myInfo.getRows().remove(position);
                                if (myInfo.getRows().size() > 0) {
                                    img_wu.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    img_wu.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                YHToastUtil.YIHOMEToast(context, "成功删除。");
                            } else {
                                // On failure the server's own message is shown, and the local list
                                // stays unchanged.
                                YHToastUtil.YIHOMEToast(context, baseInfo.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors go only to the base callback; the list and the views are left
                    // as they were.
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }
                });
    }
}
