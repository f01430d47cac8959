/*
 * Runs the app's home tab: it inflates the layout, wires up the menu grid, banner pager, news
 * line, shop and product strips and a QR-scan button, and fills each from its own asynchronous
 * POST whose callback updates the views. The fragment is also the listener for MiaodouKeyAgent,
 * the shake detector and the action sheet, so a shake turns the door-key list fetched by postList
 * into virtual keys, scans for a lock, and logs each result reported to onComplete or onError
 * through setMDJL. A log is sent at once when the network was last seen as available; otherwise it
 * goes into a local t_users table, which setOtherOper uploads and newMDR deletes row by row. Key
 * lists and the garden list are cached in shared preferences so the offline paths can reuse them,
 * and the shared mapParam map is cleared and refilled before each request.
 */
package com.syroto.yihome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.syroto.yihome.activity.homesecurity.DaHuaActivity;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.index.witpark.WitParkAct;
import com.syroto.yihome.activity.index.witpark.WitParkManagerCarLocationAct;
import com.syroto.yihome.activity.localinfo.CxzsActivity;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.myservice.MyServiceMainAct;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.openclose.activity.SMewm;
import com.syroto.yihome.activity.openclose.bean.KmgmJLkmBean;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyLockBean;
import com.syroto.yihome.activity.openclose.tool.DBOpenHandler;
import com.syroto.yihome.activity.openclose.tool.ImageViewFeedback;
import com.syroto.yihome.activity.openclose.tool.ShakeListener;
import com.syroto.yihome.activity.paymentlife.LifeMainAct;
import com.syroto.yihome.activity.personal.PersonalDataAct;
import com.syroto.yihome.activity.personal.adapter.PlotMainAdapter;
import com.syroto.yihome.activity.personal.moble.PlotMyInfo;
import com.syroto.yihome.adapter.SlidePagerAdapter;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.bean.IndexFragmentBean;
import com.syroto.yihome.bean.IndexHbBean;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.fragment.model.AdInfo;
import com.syroto.yihome.fragment.model.AdInfoResult;
import com.syroto.yihome.fragment.model.IndexFragmentBean2;
import com.syroto.yihome.fragment.model.MyGridAdapter;
import com.syroto.yihome.fragment.model.MyGridView;
import com.syroto.yihome.fragment.model.NewsInfo;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.listener.OnSlidePageChangeListener;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.syroto.yihome.view.IsWifi;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.LoadDeal;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback interfaces so that door-lock events, shake events and action-sheet
 * choices all land in this one object and can reach the same fields: list, keyList, isWifi, uid
 * and phone.
 */
public class IndexFragment extends BaseFragment implements MDActionListener, ShakeListener.OnShakeListener,
        AlertDialogPopupWindow.OnActionSheetSelected {
    /**
     * Request code passed to startActivityForResult for the scanner screen. onActivityResult
     * handles a result only when its request code equals this one.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private AlertDialog isExit; // 确认对话框
    private BluetoothAdapter mBluetoothAdapter;
    private TextView titleName;
    OnSlidePageChangeListener pageChangeListener;
    ViewPager slidePager;
    LinearLayout indicatorContainer;
    private MyGridAdapter adapter;
    private MyGridView gridView;
    private IndexFragmentBean2 MyBean;
    private ShakeListener shakeListener;// 摇一摇

    public Vibrator vibrator;// 震动

    private RelativeLayout rl_main_parent; // 父布局
    private List<ShopoOrderDishesRightInfo> rightInfos;
    private List<MerchantMainInfo> shopInfos;
    private ImageView homepage_shop_img_1;
    private ImageView homepage_shop_img_2;
    private ImageView homepage_shop_img_3;
    private ImageView homepage_shop_img_4;
    private TextView homepage_shop_tv_1;
    private TextView homepage_shop_tv_2;
    private TextView homepage_shop_tv_3;
    private TextView homepage_shop_tv_4;
    private LinearLayout homepage_yihome_slae_no;
    private LinearLayout homepage_yihome_slae_title_no;
    private FinalBitmap finalBitmap;

    private MerchantMainInfo shopInfo1;
    private MerchantMainInfo shopInfo2;
    private MerchantMainInfo shopInfo3;
    private MerchantMainInfo shopInfo4;
    private String uid;
    /**
     * Virtual keys built by setYIY from the rows of list. onShake hands them to MiaodouKeyAgent;
     * if the list is null or empty, a shake only shows a "no key" toast.
     */
    private List<MDVirtualKey> keyList;
    /**
     * Static, so it holds across instances of this class. onStop sets it to false and onResume
     * sets it to true, which lets onShake react only between those two calls.
     */
    private static boolean isGB = true;
    /**
     * Static flag set to true in onResume and set to false once a shake starts an open or the
     * agent reports a result. In the shown code it is only written and logged.
     */
    private static boolean isYIYZ = true;
    private BaseInfo baseInfo;
    private PlotMyInfo baseInfo2;
    private String MyResponse;
    private boolean isWifi;

    private DBOpenHandler dbOpenHandler;
    /**
     * Last door-key response parsed from the server or from the cache. setYIY, miaodouId and the
     * keyed postList all read its rows, so each fetch replaces what those methods see.
     */
    private KmgmYiyLockBean list; // 门锁钥匙
    private KmgmJLkmBean listJL;
    private List<KmgmJLkmBean> lists;
    /**
     * Static guard for onShake: while true, the next shake re-inits the agent, installs keyList
     * and registers Bluetooth, then clears the flag. onResume and setYIY set it back to true, so
     * the agent picks up a fresh key list after either call.
     */
    private static boolean isDYC = true;
    /**
     * Static one-shot guard: the first shake with Bluetooth off registers the agent with Bluetooth
     * and clears it. Nothing shown sets it back to true, so this registration runs at most once
     * per class load.
     */
    private static boolean YIYbool = true;
    private String gid;
    private LinearLayout ll_parkd;

    private LinearLayout ll_parkd1;
    private ImageView main_SYS;
    private String phone;

    private String Hid;
    private int post1;
    private TextView tv_news;
    private LinearLayout ll_news;
    private String isUid;
    private int post;
    private String isHid;
    public static boolean isTC = false;
    private boolean isAD = false;

    /**
     * Shared-preferences file that holds two caches: the door-key response stored under the
     * current house id Hid, and the garden list stored under the key "PloAct".
     */
    private String fileName = "SAVELXDATE";
    /**
     * Timestamp format for the createtime field of door-open logs. For example, a result at
     * 14:05:09 on the first day of a month in year 2000 is written as "2000-01-01 14:05:09".
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_tab_index, null);
    }

    /**
     * Runs on every return to the tab, and is also called directly after a garden switch or
     * delete, so each data load must tolerate being repeated. isDYC is set to true first so that
     * the next shake re-registers the agent with whatever keys postList loads this time.
     */
    @Override
    public void onResume() {
        isDYC = true;
        if (shakeListener != null)
            shakeListener.start();
        // The banner pager exists only after queryAD has succeeded, so auto-scroll is resumed only
        // when isAD shows that one was built.
        if (isAD == true) {
            pageChangeListener.onActivityStart();
        }
        setTitle();
        if (YHConstant.isLogin) {
            setOtherOper();

            // MyBean is filled by getData. The shop section is shown only when the menu has more
            // than four items, the same threshold that getData uses.
            if (MyBean != null) {
                if (MyBean.getRows() != null && MyBean.getRows().size() > 4) {

                    homepage_shop_title.setVisibility(View.VISIBLE);
                    homepage_shop_out.setVisibility(View.VISIBLE);
                }
            }

            // Parameters for the four newest shops. This request is issued after setOtherOper,
            // which already cleared and refilled mapParam for its own uploads.
            mapParam.clear();
            mapParam.put("limit", "10");
            postShop(mapParam);
            LoadDeal.loadCancel();

            mapParam.clear();
            gid = AppCom.getGid(context);
            Hid = AppCom.getHid(context);
            mapParam.put("uid", uid);
            mapParam.put("gid", gid);
            postList(mapParam);

            // A fresh resume re-enables shake handling, which onStop turned off.
            isGB = true;
            isYIYZ = true;
            Log.d("gzf", "重新进入");
        } else {
            homepage_shop_title.setVisibility(View.GONE);
            homepage_shop_out.setVisibility(View.GONE);

        }

        // When the YHConstant.isYZH flag is set, keys from the preference cache are loaded at
        // once, so a shake can work before the postList call above returns.
        if (YHConstant.isYZH == true) {

            setNoWIfiList();
        }

        super.onResume();
    }

    /**
     * Sets the title text to "app name > garden name", or to a not-logged-in or not-bound label.
     * It also starts the garden ad popup.
     */
    private void setTitle() {
        if (AppCom.isLogin(context)) {// 已登录
            UserInfo userInfo = AppCom.getUserData(context);
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUsingGardenName())) {// 还未绑定小区
                titleName.setText("益通百通" + ">" + "未绑定");
            } else {
                titleName.setText("益通百通" + ">" + userInfo.getUsingGardenName());
                // YHConstant.adid remembers the garden whose ad was last requested. The ad is
                // fetched again only when the user's current garden differs, so repeated resumes
                // do not show it again.
                if (!YHConstant.adid.equals(userInfo.getUsingGardenId())) {
                    YHConstant.adid = userInfo.getUsingGardenId();
                    getGardenAd(YHConstant.adid);
                }
            }
        } else {// 未登录
            titleName.setText("益通百通" + ">" + "未登录");
        }
    }

    /**
     * Called once with the inflated view. It reads the login ids, starts the shake listener, looks
     * up every view that later callbacks change, registers the click targets handled in onClick,
     * and starts the activity check.
     */
    @Override
    protected void initView(View view) {
        uid = AppCom.getId(context);
        gid = AppCom.getGid(context);
        Hid = AppCom.getHid(context);
        phone = AppCom.getName(context);

        // The fragment registers itself, so each shake calls onShake. The listener is started here
        // and again in onResume, and stopped in onStop.
        shakeListener = new ShakeListener(context);
        shakeListener.setOnShakeListener(this);

        ll_parkd = (LinearLayout) view.findViewById(R.id.ll_parkd);
        ll_parkd1 = (LinearLayout) view.findViewById(R.id.ll_parkd1);

        shakeListener.start();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        finalBitmap = FinalBitmap.create(getActivity());
        slidePager = (ViewPager) view.findViewById(R.id.viewPager1);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.indicatorContainer);
        titleName = (TextView) view.findViewById(R.id.titleName);
        rl_main_parent = (RelativeLayout) view.findViewById(R.id.rl_main_parent);

        view.findViewById(R.id.share).setOnClickListener(this);
        main_SYS = (ImageView) view.findViewById(R.id.main_SYS);
        // 二维码扫码按钮
        main_SYS.setOnClickListener(this);

        homepage_yihome_slae_no = (LinearLayout) view.findViewById(R.id.homepage_yihome_slae_no);
        homepage_yihome_slae_title_no = (LinearLayout) view.findViewById(R.id.homepage_yihome_slae_title_no);
        homepage_shop_out = (LinearLayout) view.findViewById(R.id.homepage_shop_out);
        homepage_shop_title = (LinearLayout) view.findViewById(R.id.homepage_shop_title);
        gridView = (MyGridView) view.findViewById(R.id.index_fragment_grid);
        // 首页一级菜单点击事件
        view.findViewById(R.id.homepage_open_door).setOnClickListener(this);
        view.findViewById(R.id.homepage_get_location).setOnClickListener(this);
        view.findViewById(R.id.homepage_monitoring).setOnClickListener(this);

        // 点击最新的商铺
        homepage_shop_img_1 = (ImageView) view.findViewById(R.id.homepage_shop_img_1);
        homepage_shop_img_2 = (ImageView) view.findViewById(R.id.homepage_shop_img_2);
        homepage_shop_img_3 = (ImageView) view.findViewById(R.id.homepage_shop_img_3);
        homepage_shop_img_4 = (ImageView) view.findViewById(R.id.homepage_shop_img_4);
        // 点击最新的商铺图标文字
        homepage_shop_tv_1 = (TextView) view.findViewById(R.id.homepage_shop_tv_1);
        homepage_shop_tv_2 = (TextView) view.findViewById(R.id.homepage_shop_tv_2);
        homepage_shop_tv_3 = (TextView) view.findViewById(R.id.homepage_shop_tv_3);
        homepage_shop_tv_4 = (TextView) view.findViewById(R.id.homepage_shop_tv_4);

        view.findViewById(R.id.homepage_yihome_sale_more).setOnClickListener(this); // 点击益家乐更多
        view.findViewById(R.id.share).setOnClickListener(this); // 分享
        view.findViewById(R.id.homepage_shop_more).setOnClickListener(this); // 最新的商铺更多

        tv_news = (TextView) view.findViewById(R.id.tv_news);
        ll_news = (LinearLayout) view.findViewById(R.id.ll_news);

        titleName.setOnClickListener(this);
        setMiaoDou();
        // 修改首次登录
        if (AppCom.isLogin(context)) {
            UserInfo userInfo = AppCom.getUserData(context);
            // The first-login flag is cleared and saved before the prompt is shown, so the sheet
            // appears only once. Sheet id 3 is the value that onClick(int) checks to open the
            // profile screen.
            if (userInfo != null && userInfo.isFirstLogin()) {
                userInfo.setFirstLogin(false);
                ObjectSaveUtil.saveObject(context, userInfo);
                AlertDialogPopupWindow.showSheet(context, this, "是否去完善个人信息", 3, -100, "去完善", "取消", "温馨提示");
            }
        }
        // The result may add a floating view to rl_main_parent, so this call must come after that
        // layout has been found above.
        iscanenter();
    }

    /**
     * Requests the banner ads (type 1) and installs the grid's click routing. Grid positions are
     * looked up in MyBean, so clicks rely on the rows that getData loaded.
     */
    @Override
    protected void setViewOper() {
        // 网络请求广告轮播图
        mapParam.clear();
        mapParam.put("type", "1");
        queryAD(mapParam);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 按菜单的 actionKey 跳转
                String MyId = MyBean.getRows().get(position).getActionKey();
                // Each item is routed by its server action key, not by its position. The door-key
                // entry needs a non-empty user id, and the bill-payment entry also needs a garden
                // id; otherwise the user is sent to login or shown a toast. Any key not listed
                // here shows a "not yet available" toast.
                if (MyId.equals("HomeMenu001")) {
                    startAct(WitParkAct.class);
                } else if (MyId.equals("HomeMenu002")) {
                    isUid = AppCom.getId(context);
                    if (isUid.equals("")) {
                        YHToastUtil.YIHOMEToast(context, "请先登录系统");
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else {
                        startAct(KmgmMainAct.class);
                    }
                } else if (MyId.equals("HomeMenu003")) {
                    startAct(DaHuaActivity.class);
                } else if (MyId.equals("HomeMenu004")) {
                    startAct(CxzsActivity.class);
                } else if (MyId.equals("HomeMenu005")) {
                    startAct(MerchantMainAct.class);
                } else if (MyId.equals("HomeMenu006")) {
                    startAct(YhStoreAct.class);
                } else if (MyId.equals("HomeMenu007")) {
                    isUid = AppCom.getId(context);
                    isHid = AppCom.getGid(context);
                    Log.d("gzf", isUid + "   " + isHid);
                    if (isUid.equals("")) {
                        YHToastUtil.YIHOMEToast(context, "请先登录系统");
                        context.startActivity(new Intent(context, LoginAct.class));
                    } else if (isHid.equals("")) {
                        YHToastUtil.YIHOMEToast(context, "请先选择小区");
                    } else {
                        startAct(LifeMainAct.class);
                    }
                } else if (MyId.equals("HomeMenu008")) {
                    startAct(MyServiceMainAct.class);
                } else if (MyId.equals("HomeMenu009")) {
                    YHToastUtil.YIHOMEToast(context, "租赁自行车模块正在开发中，敬请期待！");
                } else {
                    YHToastUtil.YIHOMEToast(context, "暂未开通，敬请期待！");
                }
            }
        });
    }

    /**
     * Opens the local pending-log database and, if the network is available, reloads the menu,
     * products and news and then uploads every stored open log. When offline it only records
     * isWifi as false, and setMDJL reads that to choose local storage.
     */
    @Override
    protected void setOtherOper() {
        // Opens version 1 of the database "kmgm.db". setMDJL inserts into its t_users table,
        // findAll reads it and delete removes from it.
        dbOpenHandler = new DBOpenHandler(context, "kmgm.db", null, 1);
        isWifi = IsWifi.isNetworkAvailable(getActivity());
        if (isWifi) {

            getData();

            postRight();
            queryNews();
            LoadDeal.loadCancel();
            // Each stored row is sent with its own row id, so newMDR can delete exactly that row
            // once the server accepts it. Rows whose upload fails stay in the table for the next
            // call.
            lists = findAll();
            Log.d("gzf", lists.size() + "");
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    LoadDeal.loadCancel();
                    listJL = lists.get(i);
                    Log.d("gzf", listJL.getId() + "");

                    // mapParam is cleared and refilled for each row. The database column phone is
                    // sent under the server field name account, the same name setMDJL uses.
                    mapParam.clear();
                    mapParam.put("uid", listJL.getUid());
                    mapParam.put("miaodouid", listJL.getMiaodouid());
                    mapParam.put("categoid", listJL.getCategoid());
                    mapParam.put("msg", listJL.getMsg());
                    mapParam.put("account", listJL.getPhone());
                    mapParam.put("createtime", listJL.getTimeStr());

                    newMDR(mapParam, listJL.getId());
                }
            }
        }

        LoadDeal.loadCancel();
    }

    /**
     * Offline fallback: reads the door-key response that postList cached under the current house
     * id, parses it, and builds virtual keys from it. If nothing is cached it does nothing, and
     * parse errors are only printed.
     */
    public void setNoWIfiList() {
        // The cache key is Hid, the house id read in initView or onResume. A response cached for
        // another house is not found here.
        MyResponse = SharedPreferencesUtil.readUserName(context, fileName, Hid);
        if (MyResponse != null) {
            try {
                list = YHResponse.getResult(context, MyResponse, KmgmYiyLockBean.class);
                // A successful response with no rows shows the server's message. A response that
                // is not successful is skipped without a toast.
                if (list.isSuccess()) {
                    if ((list.getRows() == null || list.getRows().size() == 0)) {
                        YHToastUtil.YIHOMEToast(context, list.getMsg());
                    } else {
                        setYIY();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 二维码回调方法 **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the scanner result. Anything that does not contain "http" is shown as plain
        // text. Links to the app's own index page are dispatched by query prefix, and any other
        // link opens in the in-app web view.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // -1 is the value of Activity.RESULT_OK. A cancelled scan returns another code and
                // is ignored.
                if (resultCode == -1) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    if (scanResult.indexOf("http") == -1 && scanResult.indexOf("https") == -1) {
                        AlertDialogPopupWindow.showSheet(context, scanResult);
                    } else if (scanResult.indexOf("203.0.113.10/index.html?") != -1) {
                        // SN links carry the MD5 of a key name. The agent is registered first,
                        // then the key list is fetched, and the keyed postList opens the lock
                        // whose name hashes to this value.
                        if (scanResult.indexOf("http://203.0.113.10/index.html?SN=") != -1) {
                            scanResult = scanResult.replace("http://203.0.113.10/index.html?SN=", "");
                            MiaodouKeyAgent.setMDActionListener(this);
                            MiaodouKeyAgent.registerBluetooth(getActivity());
                            mapParam.clear();
                            mapParam.put("uid", uid);
                            mapParam.put("gid", gid);
                            postList(mapParam, scanResult);
                        } else if (scanResult.indexOf("http://203.0.113.10/index.html?yiHomeShopId=") != -1) {
                            scanResult = scanResult.replace("http://203.0.113.10/index.html?yiHomeShopId=", "");
                            Intent intent = new Intent(context, YhStoreDesAct.class);
                            YHAppConfig.hashMap.clear();
                            YHAppConfig.hashMap.put("productId", scanResult);
                            context.startActivity(intent);
                        } else if (scanResult.indexOf("http://203.0.113.10/index.html?tel=") != -1) {
                            final String tell = scanResult.replace("http://203.0.113.10/index.html?tel=", "");
                            isExit = new AlertDialog.Builder(context).create();
                            isExit.show();
                            Window dialogWindow = isExit.getWindow();
                            dialogWindow.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);// 为确认对话框设置内容
                            TextView mall_dialog_qd = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qd);
                            TextView mall_dialog_qx = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qx);
                            TextView mall_dialog_bt = (TextView) dialogWindow.findViewById(R.id.mall_dialog_bt);
                            TextView mall_dialog_nr = (TextView) dialogWindow.findViewById(R.id.mall_dialog_nr);
                            mall_dialog_bt.setText("提示");
                            mall_dialog_nr.setText(tell);
                            mall_dialog_qd.setText("呼叫");
                            mall_dialog_qx.setText("取消");

                            mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tell));
                                    context.startActivity(intent);
                                    isExit.dismiss();

                                }
                            });
                            mall_dialog_qx.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isExit.dismiss();
                                }
                            });
                        }
                    } else {
                        // An http link that does not match the app's page prefix is opened as an
                        // ordinary web page.
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("url", scanResult);
                        intent.putExtra("title", "谊家");
                        context.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Initialises the agent and routes its callbacks to this fragment. onShake calls it again
     * before registering Bluetooth, so the listener is set for the current instance.
     */
    public void setMiaoDou() {
        MiaodouKeyAgent.init(context);
        MiaodouKeyAgent.setMDActionListener(this);
    }

    /**
     * Handles taps on the views registered in initView. Tapping the title opens the garden
     * switcher, from the server when online or from the cached "PloAct" response when offline.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleName:

                // Online, the garden list is fetched again and also cached. The placeholder entry
                // in mapParam only makes the request body non-empty; the server fields are not
                // shown here.
                if (IsWifi.isNetworkAvailable(getActivity())) {
                    mapParam.clear();
                    mapParam.put("mapParam", "mapParam");
                    postMyAllArea(mapParam);
                } else {
                    // The cached string is also kept in MyResponse, and the offline branch of
                    // setArea later parses that same field.
                    MyResponse = SharedPreferencesUtil.readUserName(context, fileName, "PloAct");
                    if (MyResponse != null && !"".equals(MyResponse)) {
                        try {
                            baseInfo2 = YHResponse.getResult(context, MyResponse, PlotMyInfo.class);
                            if (baseInfo2.isSuccess()) {
                                if ((baseInfo2.getRows() == null || baseInfo2.getRows().size() == 0)) {

                                } else {
                                    setArea(baseInfo2);
                                }
                            } else {
                                baseInfo2.toastShow(context, "操作失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                break;
            case R.id.homepage_open_door: // 进入一级菜单门禁入口
                startAct(KmgmMainAct.class);
                break;
            case R.id.homepage_get_location: // 进入一级菜单找车位模块入口
                startAct(WitParkManagerCarLocationAct.class);
                break;
            case R.id.homepage_monitoring: // 进入一级菜单监控入口
                startAct(DaHuaActivity.class);
                break;

            case R.id.homepage_yihome_sale_more: // 点击益家乐更多
                startAct(YhStoreAct.class);
                break;
            case R.id.homepage_shop_more: // 点击最新的商铺更多
                startAct(MerchantMainAct.class);
                break;
            case R.id.main_SYS:// 二维码扫码按钮
                // Opens the scanner with the "sbm" extra set to "main". The result comes back to
                // onActivityResult under SCANNIN_GREQUEST_CODE.
                Intent intent = new Intent(context, SMewm.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sbm", "main");
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.share: // 分享
                YHAppConfig.hashMap.put("actionKey", "APPROACH002");
                YHAppConfig.hashMap.put("description", "分享益通百通APP下载地址");
                startAct(ShareUrlActivity.class);
                break;

            default:
                break;
        }

    }

    /***
     * 查找所有得数据
     *
     * @return
     */
    public List<KmgmJLkmBean> findAll() {
        // Reads every pending open log from t_users into beans, reading columns by name. An empty
        // table gives an empty list, so setOtherOper's loop does nothing.
        List<KmgmJLkmBean> lists = new ArrayList<KmgmJLkmBean>();
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_users ", null);
        while (cursor.moveToNext()) {
            KmgmJLkmBean tusers = new KmgmJLkmBean();
            // 通过Cursor类的方法获取Cursor中的数据
            tusers.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tusers.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            tusers.setMiaodouid(cursor.getString(cursor.getColumnIndex("miaodouid")));
            tusers.setCategoid(cursor.getString(cursor.getColumnIndex("categoid")));
            tusers.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            tusers.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            tusers.setTimeStr(cursor.getString(cursor.getColumnIndex("TimeStr")));
            lists.add(tusers);
        }
        db.close();
        return lists;
    }

    /******** 我们自己服务器的数据 *********/
    public void postShop(ConcurrentHashMap<String, String> mapParam) {
        // Fetches the newest shops, limited to the count set in mapParam by onResume, and fills up
        // to four fixed slots. Slot n is filled only when the list has more than n-1 entries, so
        // three shops leave the fourth slot as it was.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/shop/query_list.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {

                try {
                    MerchantMainInfo merchantMainInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);

                    // A response that is not successful shows a failure toast and leaves the slots
                    // unchanged. Parse exceptions are only printed.
                    if (merchantMainInfo.isSuccess()) {
                        shopInfos = merchantMainInfo.getRows();
                        if (shopInfos != null && shopInfos.size() > 0) {
                            shopInfo1 = shopInfos.get(0);
                            homepage_shop_tv_1.setText(shopInfo1.getShopName());
                            YHImageLoadUtil.loadImage(shopInfo1.getHomePic(), homepage_shop_img_1);

                            homepage_shop_img_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YHAppConfig.hashMap.put("shopId", shopInfo1.getShopId());
                                    Intent intent = new Intent(context, MerchantMainShopAct.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // An empty or missing shop list hides the whole shop section, even if
                            // getData showed it.
                            homepage_shop_title.setVisibility(View.GONE);
                            homepage_shop_out.setVisibility(View.GONE);
                        }

                        // Each click listener reads its shopInfoN field when tapped, so a later
                        // response that refills the field also changes where an old listener goes.
                        if (shopInfos != null && shopInfos.size() > 1) {
                            shopInfo2 = shopInfos.get(1);
                            homepage_shop_tv_2.setText(shopInfo2.getShopName());
                            YHImageLoadUtil.loadImage(shopInfo2.getHomePic(), homepage_shop_img_2);

                            homepage_shop_img_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YHAppConfig.hashMap.put("shopId", shopInfo2.getShopId());
                                    startAct(MerchantMainShopAct.class);
                                }
                            });
                        }

                        if (shopInfos != null && shopInfos.size() > 2) {
                            shopInfo3 = shopInfos.get(2);
                            homepage_shop_tv_3.setText(shopInfo3.getShopName());
                            YHImageLoadUtil.loadImage(shopInfo3.getHomePic(), homepage_shop_img_3);

                            homepage_shop_img_3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YHAppConfig.hashMap.put("shopId", shopInfo3.getShopId());
                                    startAct(MerchantMainShopAct.class);
                                }
                            });
                        }

                        if (shopInfos != null && shopInfos.size() > 3) {
                            shopInfo4 = shopInfos.get(3);
                            homepage_shop_tv_4.setText(shopInfo4.getShopName());
                            YHImageLoadUtil.loadImage(shopInfo4.getHomePic(), homepage_shop_img_4);

                            homepage_shop_img_4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YHAppConfig.hashMap.put("shopId", shopInfo4.getShopId());
                                    startAct(MerchantMainShopAct.class);
                                }
                            });
                        }
                    } else {
                        merchantMainInfo.toastShow(context, "操作失败");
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

    /******** 益家乐详情 *********/
    public void postRight() {
        // Fetches the featured products with mapParamNo, a parameter map from the base class that
        // is separate from mapParam. It stores the store's shop id in YHCommonUrl.SHOPID, which
        // togo compares against, and rebuilds the product strip.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/shop/product/query_yihome_product_list.htm", mapParamNo, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @SuppressLint("InflateParams")
            @Override
            public void onResponse(String response) {
                try {
                    final ShopoOrderDishesRightInfo rightInfo = YHResponse.getResult(context, response, ShopoOrderDishesRightInfo.class);
                    if (rightInfo.isSuccess()) {
                        YHCommonUrl.SHOPID = rightInfo.getShopId();
                        rightInfos = rightInfo.getRows();
                        homepage_yihome_slae_no.removeAllViews();
                        // The container is emptied before it is refilled, so repeated resumes do
                        // not stack duplicate rows.
                        if (rightInfos != null && rightInfos.size() > 0) {
                            homepage_yihome_slae_no.setVisibility(View.VISIBLE);
                            homepage_yihome_slae_title_no.setVisibility(View.VISIBLE);
                            // sise is 2 and the body also increments i, so the body runs once. Row
                            // 0 fills the left image, i becomes 1, row 1 fills the right image if
                            // it exists, and the loop's own i++ makes i equal to 2, which ends the
                            // loop. At most two products are shown.
                            int sise = 2;
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            for (int i = 0; i < sise; i++) {
                                View view = inflater.inflate(R.layout.fragment_tab_index_item, null);
                                ImageView homepage_yihome_sale_1 = (ImageView) view.findViewById(R.id.homepage_yihome_sale_1);
                                ImageView homepage_yihome_sale_2 = (ImageView) view.findViewById(R.id.homepage_yihome_sale_2);

                                // Each image is half of the screen width minus a margin dimension,
                                // with a 16:9 ratio. For example, with a 1080 px screen and a
                                // dimension of 40 px, the width is (1080-40)/2 = 520 and the
                                // height is 520*9/16 = 292.
                                int width = (int) ((ContextUtil.getWidth(getActivity()) - getResources().getDimension(R.dimen.DIMEN_40PX_DP)) / 2);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * 9 / 16);
                                lp.leftMargin = (int) getResources().getDimension(R.dimen.DIMEN_10PX_DP);
                                lp.rightMargin = (int) getResources().getDimension(R.dimen.DIMEN_10PX_DP);
                                lp.topMargin = (int) getResources().getDimension(R.dimen.DIMEN_10PX_DP);
                                lp.bottomMargin = (int) getResources().getDimension(R.dimen.DIMEN_10PX_DP);
                                homepage_yihome_sale_1.setLayoutParams(lp);
                                homepage_yihome_sale_2.setLayoutParams(lp);

                                // info1 and info2 are final locals, so each click listener keeps
                                // its own product id.
                                final ShopoOrderDishesRightInfo info1 = rightInfos.get(i);

                                finalBitmap.display(homepage_yihome_sale_1, info1.getPicUrl());
                                homepage_yihome_sale_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, YhStoreDesAct.class);
                                        YHAppConfig.hashMap.clear();
                                        YHAppConfig.hashMap.put("productId", info1.getProductId());
                                        startActivity(intent);
                                    }
                                });
                                i++;
                                if (i < rightInfos.size()) {
                                    final ShopoOrderDishesRightInfo info2 = rightInfos.get(i);
                                    finalBitmap.display(homepage_yihome_sale_2, info2.getPicUrl());
                                    homepage_yihome_sale_2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, YhStoreDesAct.class);
                                            YHAppConfig.hashMap.clear();
                                            YHAppConfig.hashMap.put("productId", info2.getProductId());
                                            startActivity(intent);
                                        }
                                    });
                                }

                                homepage_yihome_slae_no.addView(view);
                            }
                        } else {
                            homepage_yihome_slae_title_no.setVisibility(View.GONE);
                            homepage_yihome_slae_no.setVisibility(View.GONE);
                        }
                    } else {
                        rightInfo.toastShow(context, "操作失败");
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

    /**************************************** 请求数据 ****************************************/
    // 查询门禁
    public void postList(ConcurrentHashMap<String, String> mapParam, final String keyName) {
        // Fetches the door keys and opens the one whose key name hashes to keyName, the MD5 value
        // taken from a scanned code. It needs Bluetooth to be enabled, and it shows a different
        // toast for an empty list, rows without a name, or no match.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/gt/sp_door_miaodou_list.flow", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    list = YHResponse.getResult(context, response, KmgmYiyLockBean.class);
                    if (list.isSuccess()) {
                        if (list.getRows() != null) {
                            if (list.getRows().size() != 0) {
                                if (list.getRows().get(0).getF_keyname() != null) {

                                    // 999 means that no row matched. The search stops at the first
                                    // row whose MD5 of f_keyname equals the scanned value.
                                    int position = 999;
                                    for (int i = 0; i < list.getRows().size(); i++) {
                                        String keyname = MD5Util.getMd5Value(list.getRows().get(i).getF_keyname());
                                        if (keyName.equals(keyname)) {
                                            position = i;
                                            break;
                                        }
                                    }

                                    // This reads the default adapter again instead of the
                                    // mBluetoothAdapter field, so it sees the current on or off
                                    // state at the time the response arrives.
                                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                        if (position != 999) {
                                            MiaodouKeyAgent.openDoor(getActivity(), list.getRows().get(position).getF_user_id(), list.getRows().get(position).getF_keyname(),
                                                    list.getRows().get(position).getF_community(), list.getRows().get(position).getF_keyno());
                                            YHToastUtil.YIHOMEToast(context, "正在开门中，请稍后···");
                                        } else {
                                            YHToastUtil.YIHOMEToast(context, "未找到匹配钥匙。");
                                        }
                                    } else {
                                        YHToastUtil.YIHOMEToast(context, "蓝牙未开启。");
                                    }
                                } else {
                                    YHToastUtil.YIHOMEToast(context, "没有获取到摇一摇门锁钥匙。");
                                }
                            } else {
                                YHToastUtil.YIHOMEToast(context, "没有获取到摇一摇门锁钥匙.");
                            }
                        } else {
                            YHToastUtil.YIHOMEToast(context, "服务器返回错误，未获取到钥匙数据。");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }

        });
    }

    /******************** 苗豆接口 *************************************/
    @Override
    public void findAvaliableKey(MDVirtualKey key) { // 找到可用钥匙
        // 调用开锁接口
        Log.d("gzf", "进来了---" + key.getID2());
        // A key found during a scan is opened at once. The result comes back through onComplete or
        // onError.
        MiaodouKeyAgent.openDoor(key);
    }

    @Override
    public void onOpendoorGetSurpirsed(List<BigSurprise> arg0) { // 中奖了
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * Plays the door sound and sends a success log (status "1"). The value sent as the miaodou id
     * is found by matching the key's name in list, and is empty when nothing matches.
     */
    @Override
    public void onComplete(int resultCode, MDVirtualKey key) { // 反馈开门结果
        YHToastUtil.YIHOMEToast(context, "开门成功···");
        MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.door);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.start();
        isYIYZ = false;
        // 去摇中查找对应的钥匙名称，用于记录日志
        String categoid = miaodouId(key);
        // 发送结果（String）给自己的服务器
        setMDJL(categoid, "1", "开门成功"); // 厂家ID、错误码、错误消息
    }

    /** 钥匙对应的妙兜 ID：按钥匙名在钥匙列表中查找，没有时为空 */
    private String miaodouId(MDVirtualKey key) {
        // Linear search over the current key rows; the first row whose f_keyname equals key.name
        // gives its miaodou id. If list is null or no row matches, the result is "", and the log
        // is sent or stored with an empty id.
        if (list != null) {
            for (int i = 0; i < list.getRows().size(); i++) {
                String keyname = list.getRows().get(i).getF_keyname();
                if (key.name.equals(keyname)) {
                    return list.getRows().get(i).getF_miaodou_id();
                }
            }
        }
        return "";
    }

    /**
     * The two-argument variant forwards with a null key, so it is handled the same way and is
     * logged with an empty miaodou id.
     */
    @Override
    public void onError(int type, int errorCode) {
        onError(type, errorCode, null);
    }

    /**
     * Maps each known agent error code to a toast and a log message, and logs the result with
     * status "2". A code not listed here, for example -2008, falls to the default "device not
     * found" message.
     */
    @Override
    public void onError(int type, int errorCode, MDVirtualKey key) { // 开门失败，错误类型，错误码，有钥匙时为其门锁
        Log.d("gzf", errorCode + "        " + type);
        String msg;
        isYIYZ = false;
        switch (errorCode) {
            case 0:
                YHToastUtil.YIHOMEToast(context, "未知原因导致开门失败");
                msg = "未知原因导致开门失败";
                break;
            case -1000:
                YHToastUtil.YIHOMEToast(context, "APP_ID 缺失");
                msg = "APP_ID 缺失";
                break;
            case -2001:
                YHToastUtil.YIHOMEToast(context, "设备 mac 地址为空");
                msg = "设备 mac 地址为空";
                break;
            case -2002:
                YHToastUtil.YIHOMEToast(context, "蓝牙未开启");
                msg = "蓝牙未开启";
                break;
            case -2003:
                YHToastUtil.YIHOMEToast(context, "设备无效");
                msg = "设备无效";
                break;
            case -2004:
                YHToastUtil.YIHOMEToast(context, "与设备建立连接失败");
                msg = "与设备建立连接失败";
                break;
            case -2005:
                YHToastUtil.YIHOMEToast(context, "开门失败");
                msg = "开门失败";
                break;
            case -2006:
                YHToastUtil.YIHOMEToast(context, "与设备断开连接");
                msg = "与设备断开连接";
                break;
            case -2007:
                YHToastUtil.YIHOMEToast(context, "解析数据失败");
                msg = "解析数据失败";
                break;
            case -2009:
                YHToastUtil.YIHOMEToast(context, "没有可用的设备");
                msg = "没有可用的设备";

                break;

            default:
                YHToastUtil.YIHOMEToast(context, "开门失败,未找到该设备");
                msg = "开门失败,未找到该设备";
                break;
        }

        // A null key is logged with an empty miaodou id instead of being looked up with miaodouId.
        setMDJL(key == null ? "" : miaodouId(key), "2", msg);
    }

    /**
     * Called while the agent searches for devices. It only shows the "opening" toast again.
     */
    @Override
    public void scaningDevices() { // 正在连接设备
        YHToastUtil.YIHOMEToast(context, "正在开门中，请稍后···");
    }

    /**
     * @param miaodouid 钥匙对应的妙兜ID
     * @param categoid  对应的是否成功=：1 成功 2：错误
     * @param msg       开门结果
     */
    public void setMDJL(String miaodouid, String categoid, String msg) {
        // Records one open attempt. If isWifi was true when last checked, the log is posted at
        // once with marker id 99999. Otherwise it is inserted into t_users, and setOtherOper
        // uploads it on a later online call.
        long startTime = System.currentTimeMillis(); // 获取开始时间
        String TimeStr = format2.format(new Date(startTime));

        // isWifi is refreshed only in setOtherOper and onShake, so this uses the network state
        // from the last check, not the current state.
        if (isWifi) {
            mapParam.clear();
            mapParam.put("uid", uid);
            mapParam.put("miaodouid", miaodouid);
            mapParam.put("categoid", categoid);
            mapParam.put("msg", msg);
            mapParam.put("account", phone);
            mapParam.put("createtime", TimeStr);
            // 99999 is the marker newMDR checks: a log sent directly has no local row, so a
            // successful reply deletes nothing.
            newMDR(mapParam, 99999);
        } else {
            // The values are bound as SQL parameters in the order uid, miaodouid, categoid, msg,
            // phone, TimeStr, which matches the column list. id is not supplied, so the table sets
            // it.
            SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
            db.execSQL("insert into t_users (uid,miaodouid,categoid,msg,phone,TimeStr) values(?,?,?,?,?,?)", new Object[]{uid, miaodouid, categoid, msg, phone, TimeStr});
            db.close();
        }
        LoadDeal.loadCancel();
    }

    /******** 我们自己服务器的数据 *********/
    public void newMDR(ConcurrentHashMap<String, String> mapParam) {
        // Posts a log and only prints the reply. It does not touch the local table, unlike the
        // two-argument overload.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/gt/sp_door_miaodou_log_insert.flow", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Log.d("gzf", response);

            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });

    }

    /**
     * Rebuilds keyList from every row of list through the agent's makeVirtualKey. Rows are used in
     * order and duplicates are kept. A null list leaves keyList empty.
     */
    private void setYIY() {
        keyList = new ArrayList<MDVirtualKey>();
        if (list != null) {
            for (int i = 0; i < list.getRows().size(); i++) {
                MDVirtualKey key = new MDVirtualKey();
                key = MiaodouKeyAgent.makeVirtualKey(context, list.getRows().get(i).getF_user_id(), list.getRows().get(i).getF_keyname(), list.getRows().get(i)
                        .getF_community(), list.getRows().get(i).getF_keyno());
                keyList.add(key);
            }
        }
        // New keys have to be installed in the agent, so the next shake is made to re-register
        // with this list.
        isDYC = true;
    }

    /**
     * Fetches the current user's door keys. On success it caches the raw response under Hid and
     * builds virtual keys. On a failed reply or a parse error it falls back to the cached copy
     * through setNoWIfiList.
     */
    public void postList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/gt/sp_door_miaodou_list.flow", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    list = YHResponse.getResult(context, response, KmgmYiyLockBean.class);
                    if (list.isSuccess()) {
                        // The whole raw response is cached, so setNoWIfiList can parse it again
                        // with the same bean class when the network is unavailable.
                        SharedPreferencesUtil.saveSharedPreferences(context, fileName, Hid, response);
                        if ((list.getRows() == null || list.getRows().size() == 0)) {
                        } else {
                            setYIY();
                        }
                    } else {
                        setNoWIfiList();
                    }
                } catch (Exception e) {
                    setNoWIfiList();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /******** 我们自己服务器的数据 *********/
    public void newMDR(ConcurrentHashMap<String, String> mapParam, final int id) {
        // Uploads one log. When the server reports success and id is a real table id (not 99999),
        // that row is deleted, so each stored row is removed only after the server has accepted
        // it.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/gt/sp_door_miaodou_log_insert.flow", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    baseInfo = YHResponse.getResult(context, response, BaseInfo.class);

                    if (baseInfo.isSuccess()) {
                        if (id != 99999) {
                            delete(id);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });

    }

    /**
     * 根据ID删除本地的开门记录
     */
    public void delete(Integer id) {
        // Deletes one pending log by primary key. The id is bound as a string parameter in the
        // WHERE clause.
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
        db.execSQL("delete from t_users where id=?", new Object[]{id.toString()});
        db.close();
    }

    /**
     * Stops banner auto-scroll if a banner was built, and unregisters the agent. onShake and the
     * keyed scan path register it again when needed.
     */
    @Override
    public void onPause() {
        Log.d("gzf", "关闭-首页摇一摇界面");
        if (isAD) {
            pageChangeListener.onActivityStop();
        }

        MiaodouKeyAgent.unregisterMiaodouAgent();
        super.onPause();
    }

    private LinearLayout homepage_shop_out;

    private LinearLayout homepage_shop_title;

    /**
     * Turns shake handling off and stops the sensor listener. onResume reverses both.
     */
    @Override
    public void onStop() {

        super.onStop();
        isGB = false;
        if (shakeListener != null)
            shakeListener.stop();

    }

    /**
     * Loads the home menu into the grid adapter. The number of items also decides visibility: for
     * example, 5 rows show the parking rows, the shop section and the scan button, while 4 or
     * fewer hide them all.
     */
    public void getData() {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/home/menu/query_list.htm", new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    MyBean = YHResponse.getResult(context, response, IndexFragmentBean2.class);
                    if (MyBean.isSuccess()) {
                        adapter = new MyGridAdapter(context, MyBean);
                        gridView.setAdapter(adapter);

                        if (MyBean.getRows().size() > 4) {
                            ll_parkd.setVisibility(View.VISIBLE);
                            ll_parkd1.setVisibility(View.VISIBLE);
                            homepage_shop_title.setVisibility(View.VISIBLE);
                            homepage_shop_out.setVisibility(View.VISIBLE);
                            main_SYS.setVisibility(View.VISIBLE);
                        } else {
                            ll_parkd.setVisibility(View.GONE);
                            ll_parkd1.setVisibility(View.GONE);
                            homepage_shop_title.setVisibility(View.GONE);
                            homepage_shop_out.setVisibility(View.GONE);
                            main_SYS.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Handles a shake. It runs only while the tab is active (isGB) and not within the 1.2 s
     * debounce window (processFlag). Each accepted shake starts a TimeThread, which allows the
     * next shake after the delay.
     */
    @Override
    public void onShake() {// 摇动手机
        if (isGB && processFlag) {
            // The flag is cleared before any other work, so repeated sensor events from one
            // physical shake are ignored.
            setProcessFlag();
            // The key branch runs only if the device adapter is on and keys exist. Otherwise the
            // user gets a toast telling them to ask property staff or to enable Bluetooth.
            if (mBluetoothAdapter.isEnabled()) {
                if (keyList == null || keyList.size() <= 0) {
                    YHToastUtil.YIHOMEToast(context, "您没有摇一摇钥匙，请联系物业管理员！");
                } else {
                    // First shake after a resume or a key reload: the agent is initialised again,
                    // given keyList and registered with Bluetooth. Later shakes only start a new
                    // scan.
                    if (isDYC == true) {
                        isDYC = false;
                        setMiaoDou();
                        MiaodouKeyAgent.keyList = keyList;
                        MiaodouKeyAgent.registerBluetooth(getActivity());
                    }
                    MiaodouKeyAgent.scanDevices();
                    MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.shake);
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.start();

                    isWifi = IsWifi.isNetworkAvailable(getActivity());
                    Log.d("gzf", "gzf进来了     " + isYIYZ);
                    YHToastUtil.YIHOMEToast(context, "正在开门中，请稍后···");
                    vibrator.vibrate(200);
                    // The outer branch has already checked that keyList is non-empty, so this
                    // branch always sets isYIYZ to false.
                    if (keyList != null && keyList.size() > 0) {
                        isYIYZ = false;
                    } else {
                        Log.d("gzf", "进来了。");
                    }

                    LoadDeal.loadCancel();
                }

            } else {
                // With the adapter off, registration happens only on the first such shake. The
                // toast is shown every time.
                if (YIYbool) {
                    YIYbool = false;
                    MiaodouKeyAgent.registerBluetooth(getActivity());
                }

                YHToastUtil.YIHOMEToast(context, "蓝牙设备未打开,请打开设备。");
            }
            new TimeThread().start();
        }
    }

    /**
     * Debounce flag for onShake. It is set to false by the synchronized setter and back to true by
     * TimeThread after 1200 ms.
     */
    private boolean processFlag = true;

    private synchronized void setProcessFlag() {
        processFlag = false;
    }

    // 1.2 秒后允许再次响应摇一摇
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                // Sleeps 1.2 s and then allows the next shake. If the sleep is interrupted, the
                // exception is printed and the flag stays false.
                sleep(1200);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告页面===================================================================================
     ***/

    /** 请求数据 **/
    public void queryAD(ConcurrentHashMap<String, String> mapParam) {

        // Loads the banner list and builds the pager. The page-change listener gets the page count
        // so it can draw one indicator per ad and run the auto-scroll.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/advertisement/query_list.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    IndexFragmentBean adList = YHResponse.getResult(context, response, IndexFragmentBean.class);
                    if (adList.isSuccess()) {
                        if (adList.getRows() != null && adList.getRows().size() > 0) {
                            // 设置页面切换监听器
                            pageChangeListener = new OnSlidePageChangeListener(slidePager, indicatorContainer, adList.getRows().size());
                            // The listener is attached before the adapter, and isAD is set to true
                            // only after both, so onResume and onPause never touch a half-built
                            // banner.
                            slidePager.setOnPageChangeListener(pageChangeListener);
                            slidePager.setAdapter(new SlidePagerAdapter(getActivity(), adList));
                            isAD = true;
                            pageChangeListener.onActivityStart();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }

        });
    }

    /**
     * Shows only the first headline. The click opens the web view only when that row's url is
     * neither null nor empty. An empty list hides the news row, and a failed reply leaves it
     * unchanged.
     */
    public void queryNews() {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/news/query_list.htm", mapParamNo, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {

                try {
                    final NewsInfo newsInfo = YHResponse.getResult(context, response, NewsInfo.class);

                    if (newsInfo.isSuccess()) {
                        if (newsInfo.getRows().size() > 0) {
                            ll_news.setVisibility(View.VISIBLE);
                            tv_news.setText(newsInfo.getRows().get(0).getTitle());
                            tv_news.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (newsInfo.getRows().get(0).getUrl() != null && !"".equals(newsInfo.getRows().get(0).getUrl())) {
                                        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                                        intent.putExtra("title", "益通百通头条");
                                        intent.putExtra("url", newsInfo.getRows().get(0).getUrl());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            ll_news.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /***
     * 在首页启动一个餐厅、超市等点击事件的广告
     */
    public void getGardenAd(String gardenId) {
        // Requests the ads for the given garden and passes only the first row to guanggao. A null
        // or empty row list shows nothing.
        mapParam.clear();
        mapParam.put("gardenId", gardenId);
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/home/shopactive/query_garden_ad.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    AdInfoResult adinforesult = YHResponse.getResult(context, response, AdInfoResult.class);
                    if (adinforesult.getRows() != null) {
                        List<AdInfo> list = adinforesult.getRows();
                        if (list.size() > 0) {
                            guanggao(list.get(0)); // 先处理图片显示，然后跳转弹框。
                        }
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

    /******* 用于显示进入餐厅、超市点击广告 *******/
    private Dialog dialog;

    /**
     * Shows a one-time ad popup. The global YHConstant.ggb flag is true while a popup is open,
     * which stops another one from opening, and it is reset on dismiss. Closing, tapping or the 3
     * s timeout each sends a visit log through getlog.
     */
    @SuppressLint({"NewApi", "HandlerLeak", "InflateParams"})
    public void guanggao(final AdInfo hdgg) {

        if (hdgg == null) { // 若广告为空则停止
        } else if (!YHConstant.ggb) { // 当没有弹出框则显示，避免重复显示
            dialog = new Dialog(getActivity(), R.style.loadingdialog);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.zhxq_main_gg_dialog, null);
            // A very large minimum width lets the dialog window decide the width, so the layout
            // fills whatever width the window gives it.
            layout.setMinimumWidth(10000);

            ImageView img_cancl = (ImageView) layout.findViewById(R.id.img_cancl);
            LinearLayout ll_no1 = (LinearLayout) layout.findViewById(R.id.ll_no1);

            // The ad image is sized to three quarters of the screen width.
            int width = ContextUtil.getWidth(getActivity()) * 3 / 4;

            if (!"".equals(hdgg.getPic())) {
                String[] picParts = hdgg.getPic().split("_");
                // A pic value "url_w_h" that splits into exactly three parts sets the height to
                // h*width/w. For example, "img_600_400" on a 1080 px screen gives width 810 and
                // height 400*810/600 = 540. Any other split keeps the default size and still loads
                // part 0.
                if (picParts.length == 3) { // 由服务器端返回图片链接加宽高固定尺寸。
                    ll_no1.setLayoutParams(new LinearLayout.LayoutParams(width, Integer.parseInt(picParts[2]) * width / Integer.parseInt(picParts[1])));
                }
                finalBitmap.display(ll_no1, picParts[0]);

                ll_no1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // A tap logs the visit and then goes to the ad target through togo, unless
                        // the category is empty.
                        getlog(hdgg.getAdId(), "0");
                        if (!"".equals(hdgg.getCategoId())) {
                            togo(hdgg);
                        }

                    }
                });
            }

            img_cancl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getlog(hdgg.getAdId(), "0");
                    dialog.dismiss();
                }
            });

            // The window attributes are set to a fixed 1000 by 1000 centered box before the
            // content is attached and the dialog is shown.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = 1000;
            lp.height = 1000;
            lp.gravity = Gravity.CENTER;
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);// 点击外部可取消
            dialog.setContentView(layout);
            // Resetting the flag on every dismiss, however it happens, lets the next garden's ad
            // show.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    YHConstant.ggb = false;
                }
            });
            dialog.show();

            YHConstant.ggb = true;

            // 3 秒后自动关闭广告弹框
            new Thread(new ThreadShow()).start();
            // The handler is created after the timer thread starts, and it is the one the thread
            // posts to. After the 3 s sleep it closes the popup only if it is still showing, so a
            // popup the user already closed is not logged twice by this path.
            handler2 = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (dialog != null && dialog.isShowing()) {
                            getlog(hdgg.getAdId(), "0");
                            dialog.dismiss();
                        }
                    }
                }
            };
        }
    }

    private Handler handler2;

    /**
     * Waits 3 s and then sends message 1 to handler2. The loop flag is set to false before the
     * first pass, so the body runs exactly once.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            boolean keepRunning = true;
            while (keepRunning) {
                keepRunning = false;

                try {
                    Thread.sleep(3000);
                    System.out.println("send...");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("thread error...");
                }
                Message msg = new Message();
                msg.what = 1;
                handler2.sendMessage(msg);
            }
        }
    }

    /**
     * Goes to an ad's target by category: 1 opens the ad URL in a web view, 2 asks before calling
     * the number in the custom JSON's "value", 3 opens a product, and 4 opens a shop. Any other
     * category does nothing.
     */
    public void togo(AdInfo hdgg) {
        try {
            // String.valueOf turns a null custom parameter into the text "null". Each JSON branch
            // first requires ContextUtil.getStringBoolean to accept CP, and a JSON error is caught
            // and printed.
            String CP = new StringBuilder(String.valueOf(hdgg.getCustomParam())).toString();
            switch (hdgg.getCategoId()) {
                case 1:
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("url", hdgg.getUrl());
                    intent.putExtra("title", "谊家");
                    context.startActivity(intent);
                    break;
                case 2:
                    if (ContextUtil.getStringBoolean(CP)) {
                        final String tell = new JSONObject(CP).getString("value");
                        isExit = new AlertDialog.Builder(context).create();
                        isExit.show();
                        Window dialogWindow = isExit.getWindow();
                        dialogWindow.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);// 为确认对话框设置内容
                        TextView mall_dialog_qd = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qd);
                        TextView mall_dialog_qx = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qx);
                        TextView mall_dialog_bt = (TextView) dialogWindow.findViewById(R.id.mall_dialog_bt);
                        TextView mall_dialog_nr = (TextView) dialogWindow.findViewById(R.id.mall_dialog_nr);
                        mall_dialog_bt.setText("是否呼叫");
                        mall_dialog_nr.setText(tell);
                        mall_dialog_qd.setText("呼叫");
                        mall_dialog_qx.setText("取消");

                        mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tell));
                                context.startActivity(intent);
                                isExit.dismiss();

                            }
                        });
                        mall_dialog_qx.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isExit.dismiss();
                            }
                        });
                    }
                    break;
                case 3:
                    if (ContextUtil.getStringBoolean(CP)) {
                        JSONObject CPD = new JSONObject(CP);
                        Intent intent1 = new Intent(context, YhStoreDesAct.class);
                        YHAppConfig.hashMap.clear();
                        YHAppConfig.hashMap.put("productId", CPD.getString("productId"));
                        YHAppConfig.hashMap.put("shopId", CPD.getString("shopId"));
                        context.startActivity(intent1);
                    }
                    break;
                case 4:
                    if (ContextUtil.getStringBoolean(CP)) {
                        JSONObject CPD = new JSONObject(CP);
                        YHAppConfig.hashMap.put("shopId", CPD.getString("value"));
                        Intent intent1;
                        // If the shop id equals the featured-store id saved by postRight, the
                        // store screen opens; otherwise the general merchant shop screen opens. If
                        // postRight has not run yet, the comparison uses whatever SHOPID already
                        // holds.
                        if (YHCommonUrl.SHOPID.equals(CPD.getString("value"))) {
                            intent1 = new Intent(context, YhStoreAct.class);
                        } else {
                            intent1 = new Intent(context, MerchantMainShopAct.class);
                        }
                        context.startActivity(intent1);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when str is made only of ASCII digits. Because of the star, an empty string
     * also matches, while "12a" does not.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Posts one ad visit with the ad id and the given osType value. The reply is ignored, so a
     * failed log has no effect on the UI.
     */
    private void getlog(int ADId, String Catego) {
        mapParam.clear();
        mapParam.put("advertisementId", ADId + "");
        mapParam.put("osType", Catego);
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/advertisement/visit/update_advertisement_visit.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /********* 获取小区列表 ***********/
    public void postMyAllArea(ConcurrentHashMap<String, String> params) {
        // Fetches the user's bound houses. On success it caches the raw reply under "PloAct" for
        // the offline title tap and opens the switcher. An empty list opens nothing.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/user/house/query_list.htm", params, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    baseInfo2 = YHResponse.getResult(context, response, PlotMyInfo.class);
                    if (baseInfo2.isSuccess()) {
                        SharedPreferencesUtil.saveSharedPreferences(context, fileName, "PloAct", response);
                        if ((baseInfo2.getRows() == null || baseInfo2.getRows().size() == 0)) {

                        } else {
                            setArea(baseInfo2);
                        }
                    } else {
                        baseInfo2.toastShow(context, "操作失败");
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

    /**
     * Opens the garden picker through popCarNum. A tap switches the active garden, and a long
     * press asks to delete that binding. Both store the chosen index in a field (post or post1)
     * that the later network callback reads.
     */
    private void setArea(final PlotMyInfo baseInfo2) {
        PlotMainAdapter adapter = new PlotMainAdapter(context, baseInfo2);
        popCarNum(new AdapterView.OnItemClickListener() { // 切换小区

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (myDialog3 != null && myDialog3.isShowing()) {
                    myDialog3.dismiss();
                }
                // The index is stored because postCut's callback runs later and reads the row at
                // post from baseInfo2.
                post = arg2;
                mapParam.clear();
                mapParam.put("gardenId", baseInfo2.getRows().get(arg2).getGardenId() + "");
                if (IsWifi.isNetworkAvailable(getActivity())) {
                    postCut(mapParam);
                } else {
                    // Offline, the switch is decided from MyResponse, the last cached string this
                    // fragment read, parsed as a BaseInfo. If that is successful, the chosen row
                    // is written into the saved user data and the tab refreshes itself.
                    try {
                        BaseInfo baseInfo = YHResponse.getResult(context, MyResponse, BaseInfo.class);
                        if (baseInfo.isSuccess()) {
                            UserInfo userInfo = AppCom.getUserData(context);
                            userInfo.setUsingGardenName(baseInfo2.getRows().get(post).getGardenName());
                            userInfo.setUsingHouseId((baseInfo2.getRows().get(post).getHouseId()) + "");
                            userInfo.setUsingGardenId((baseInfo2.getRows().get(post).getGardenId()) + "");
                            ObjectSaveUtil.saveObject(context, userInfo);
                            YHToastUtil.YIHOMEToast(context, "切换小区成功");
                            onResume();
                        } else {
                            baseInfo.toastShow(context, "操作失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new AdapterView.OnItemLongClickListener() { // 长按删除该小区

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (myDialog3 != null && myDialog3.isShowing()) {
                    myDialog3.dismiss();
                }
                isExit = new AlertDialog.Builder(getActivity()).create();
                isExit.show();
                // The long-pressed index is kept for deleteList, which removes the same row from
                // baseInfo2 after the server agrees.
                post1 = arg2;
                Window dialogWindow = isExit.getWindow();

                dialogWindow.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);// 为确认对话框设置内容
                TextView mall_dialog_qd = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qd);
                TextView mall_dialog_qx = (TextView) dialogWindow.findViewById(R.id.mall_dialog_qx);
                TextView mall_dialog_bt = (TextView) dialogWindow.findViewById(R.id.mall_dialog_bt);
                TextView mall_dialog_nr = (TextView) dialogWindow.findViewById(R.id.mall_dialog_nr);
                mall_dialog_bt.setText("提示");
                mall_dialog_nr.setText("确定删除该绑定小区吗？");
                mall_dialog_qd.setText("确认");
                mall_dialog_qx.setText("取消");

                mall_dialog_qd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (IsWifi.isNetworkAvailable(getActivity())) {
                            String hid = baseInfo2.getRows().get(post1).getHouseId() + "";
                            String bid = baseInfo2.getRows().get(post1).getBuildId() + "";
                            String gid = baseInfo2.getRows().get(post1).getGardenId() + "";
                            String Hid = AppCom.getHid(context);
                            Log.d("gzf", Hid);
                            // An empty current house id is compared as "0", so a binding whose
                            // house id is 0 in the current garden is treated as the current one.
                            if (Hid.equals("")) {
                                Hid = "0";
                            }
                            // The garden and house that are in use cannot be deleted. Only other
                            // bindings are sent to deleteList.
                            if (AppCom.getGid(context).equals(gid) && Hid.equals(hid)) {
                                YHToastUtil.YIHOMEToast(context, "不能删除当前选中小区。");
                            } else {
                                mapParam.clear();
                                mapParam.put("houseId", hid);
                                mapParam.put("buildId", bid);
                                mapParam.put("gardenId", gid);
                                deleteList(mapParam);
                            }
                            Log.d("gzf", hid + "   " + bid + "   " + gid + "      HID:" + Hid);

                            isExit.dismiss();
                        } else {
                            YHToastUtil.YIHOMEToast(context, "网络异常");
                        }
                    }
                });
                mall_dialog_qx.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isExit.dismiss();
                    }
                });
                return true;
            }
        }, adapter);

    }

    /**
     * Asks the server to mark the chosen house as in use. On success the row at post is copied
     * into the saved user data, and onResume reloads the title, keys and shops for the new garden.
     */
    public void postCut(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/user/house/change_using_status.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                    if (baseInfo.isSuccess()) {
                        UserInfo userInfo = AppCom.getUserData(context);
                        userInfo.setUsingGardenName(baseInfo2.getRows().get(post).getGardenName());
                        userInfo.setUsingHouseId((baseInfo2.getRows().get(post).getHouseId()) + "");
                        userInfo.setUsingGardenId((baseInfo2.getRows().get(post).getGardenId()) + "");
                        ObjectSaveUtil.saveObject(context, userInfo);
                        YHToastUtil.YIHOMEToast(context, "切换小区成功");
                        onResume();
                    } else {
                        baseInfo.toastShow(context, "操作失败");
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

    /**
     * Deletes a house binding. On success the row at post1 is also removed from the in-memory
     * list, so reopening the picker offline matches. The tab is then refreshed.
     */
    public void deleteList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/user/house/delete.htm", mapParam, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf", response);
                try {
                    BaseInfo baseInfo = YHResponse.getResult(context, response, BaseInfo.class);
                    if (baseInfo.isSuccess()) {

                        baseInfo2.getRows().remove(post1);
                        YHToastUtil.YIHOMEToast(context, "成功删除。");
                        onResume();
                    } else {
                        YHToastUtil.YIHOMEToast(context, baseInfo.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Action-sheet callback. Id 3 comes from the first-login prompt and opens the profile screen
     * with request code 10010; other ids are ignored.
     */
    @Override
    public void onClick(int arg0) {
        switch (arg0) {
            case 3:// 是否去完善信息
                startAct(PersonalDataAct.class, 10010);
                break;

            default:
                break;
        }
    }


    /**
     * Asks the server whether the current user may enter the activity page. If so,
     * ImageViewFeedback adds a view on the root layout. A failed reply shows the server's message
     * as a toast.
     */
    public void iscanenter(){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://portal.example/guantong/coupon/activity/is_can_enter.htm", mapParamNo, new YHResultCallback<String>(context) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("gzf","判断是否可以进入活动页面---"+response);
                try {
                    IndexHbBean bean = YHResponse.getResult(context, response, IndexHbBean.class);
                    if (bean.isSuccess()) {
                        if(bean.getData().isCanEnter()){
                            ImageViewFeedback.addView(context,rl_main_parent);
                        }
                    } else {
                        YHToastUtil.YIHOMEToast(context,bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }
}
