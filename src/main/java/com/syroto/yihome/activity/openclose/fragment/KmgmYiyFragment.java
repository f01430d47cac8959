/*
 * Runs the shake-to-open door screen. It loads the user's door keys from the server, falling back
 * to a cached response kept in shared preferences, then turns them into SDK virtual keys and shows
 * the doors as paged buttons, three per page. A shake starts a Bluetooth scan through
 * MiaodouKeyAgent, while a tap on a door asks the agent to open that door directly; the agent then
 * calls back into this fragment with success or an error code. Each outcome is logged to the
 * server, or, when there is no network, stored in a local SQLite table that setOtherOper uploads
 * and deletes on a later start with network. Boolean fields such as processFlag, isDYC, isYIYZ,
 * isGGGB and isGB stop repeated actions and one-time registrations from running twice across these
 * asynchronous callbacks.
 */
package com.syroto.yihome.activity.openclose.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.openclose.activity.KmgmSetUpAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyRecordAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyVisitorAct;
import com.syroto.yihome.activity.openclose.adapter.SlidePagerAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmJLkmBean;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyGGBean;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyLockBean;
import com.syroto.yihome.activity.openclose.tool.DBOpenHandler;
import com.syroto.yihome.activity.openclose.tool.ShakeListener;
import com.syroto.yihome.activity.personal.PersonalCouponAct;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.syroto.yihome.view.IsWifi;
import com.solbelor.util.LoadDeal;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开门关门：摇一摇功能
 */
public class KmgmYiyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, MDActionListener,
        ShakeListener.OnShakeListener {
    static int num = -1;
    private ArrayAdapter<String> adapter;
    private BluetoothAdapter mBluetoothAdapter;// 蓝牙适配器

    /**
     * True while an open started by a shake or a tap is waiting for the agent's result. onComplete
     * and both onError methods clear it. getInfo refuses a new tap while it is set.
     */
    private boolean isYIYZ = false;

    /**
     * Makes sure registerBluetooth is called at most once when Bluetooth is found to be off,
     * whether that happens on a shake or on a tap.
     */
    private boolean YIYbool = true;
    private ShakeListener shakeListener;
    // 定义Vibrator对象
    public Vibrator vibrator;
    /**
     * Virtual keys built by setYIY, one per row of list and in the same order. They are handed to
     * MiaodouKeyAgent.keyList just before Bluetooth is registered.
     */
    private List<MDVirtualKey> keyList;
    /**
     * Last key-list response that parsed, taken from the server or from the shared-preferences
     * cache. setYIY, miaodouId and the visitor screen all read it.
     */
    private KmgmYiyLockBean list;
    private RadioButton fkmgm_yiy_visitor;
    private RadioButton fkmgm_yiy_record;
    private RadioButton fkmgm_yiy_setLMD;

    /**
     * Name of the shared-preferences file. The raw key-list JSON is stored in it under the key
     * Hid.
     */
    private String fileName = "SAVELXDATE";

    private String Hid;

    private BaseInfo baseInfo;

    /**
     * Raw cached key-list JSON as read by setNoWIfiList. It is null when nothing has been cached
     * for this Hid.
     */
    private String MyResponse;

    /**
     * Only gates a single debug log line on the first shake.
     */
    private boolean isDYCYIY = true;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True means the current keyList has not yet been registered with the agent. setYIY sets it
     * back to true each time keys are rebuilt, so the next shake or tap registers the fresh list.
     */
    private boolean isDYC = true;
    Timer timer;
    /**
     * Debounce for shakes. setProcessFlag clears it when a shake is accepted, and TimeThread sets
     * it again 1.2 seconds later.
     */
    private boolean processFlag = true;


    private String uid;
    private String phone;
    private String gid;
    /**
     * True when a coupon or advert request may be sent. It is cleared before getImg runs and set
     * again 6 seconds after a response arrives, or at once on a network error.
     */
    private boolean isGGGB = true;
    private FinalBitmap finalBitmap;
    private KmgmYiyGGBean ImgBean;
    /**
     * Whichever dialog was shown most recently. Every popup reassigns it, so dismiss() and the
     * delayed close always act on the latest dialog, not necessarily the one that scheduled them.
     */
    private AlertDialog isExit;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<KmgmJLkmBean> lists;
    private KmgmJLkmBean listJL;
    /**
     * False from onStop until onResume, so shakes that arrive while the screen is not visible are
     * ignored.
     */
    private boolean isGB = true;
    /**
     * Created in setOtherOper, which opens kmgm.db at version 1. setMDJL's offline path, findAll
     * and delete all need it, so they must not run before setOtherOper.
     */
    private DBOpenHandler dbOpenHandler;

    /**
     * 判断网络连接是否已开
     */
    private boolean isWifi;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root view gets no layout params from container.
        return inflater.inflate(R.layout.openclose_fragment_tab_kmgm_yiy, null);
    }

    @Override
    protected void initView(View view) {
        finalBitmap = FinalBitmap.create(getActivity());
        uid = AppCom.getId(context);
        gid = AppCom.getGid(context);
        Log.d("gzf", uid + "     " + gid);
        phone = AppCom.getName(context);
        Hid = AppCom.getHid(context);
        slidePager = (ViewPager) view.findViewById(R.id.viewPager1);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        RadioGroup fkmgm_yiy_rg = (RadioGroup) view.findViewById(R.id.fkmgm_yiy_rg);
        fkmgm_yiy_rg.setOnCheckedChangeListener(this);
        fkmgm_yiy_visitor = (RadioButton) view.findViewById(R.id.fkmgm_yiy_visitor);
        fkmgm_yiy_record = (RadioButton) view.findViewById(R.id.fkmgm_yiy_record);
        fkmgm_yiy_setLMD = (RadioButton) view.findViewById(R.id.fkmgm_yiy_setLMD);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeListener = new ShakeListener(context);
        shakeListener.setOnShakeListener(this);
    }

    /**
     * 喵豆配置
     */
    public void setMiaoDou() {
        MiaodouKeyAgent.init(context);
        MiaodouKeyAgent.setMDActionListener(this);
    }

    @Override
    protected void setViewOper() {
    }

    // 自定义填充长度的函数
    public static String bytePadLeft(String str, int len) {
        if (str.length() > 2) {
            str = str.substring(str.length() - 2);
        }
        String pad = "0000000000000000";
        // 补位
        if (len > str.length() && len <= 16 && len >= 0) {
            str = pad.substring(0, len - str.length()) + str;
        }
        return str;
    }

    /**
     * Parses an 18-character hex string into 9 bytes, two characters per byte. Any other length
     * returns null rather than a partial array.
     */
    public static byte[] stringToBytes(String outStr) {
        byte[] mac;
        if (outStr.length() != 18) {
            mac = null;
        } else {
            int len = outStr.length() / 2;
            mac = new byte[len];
            for (int i = 0; i < len; i++) {
                String s = outStr.substring(i * 2, i * 2 + 2);
                // Byte.valueOf with radix 16 only accepts −128..127, so larger values are shifted
                // into two's complement by hand. For example, "ff" is 255, which becomes 255 − 256
                // = −1.
                if (Integer.valueOf(s, 16) > 127) {
                    mac[i] = (byte) (Integer.valueOf(s, 16) - 256);
                } else {
                    mac[i] = Byte.valueOf(s, 16);
                }
            }
        }
        return mac;
    }

    @Override
    protected void setOtherOper() {
        dbOpenHandler = new DBOpenHandler(context, "kmgm.db", null, 1);
        isWifi = IsWifi.isNetworkAvailable(getActivity());
        setNoWIfiList();
        if (isWifi) {
            // mapParam is one shared map reused by every request in this class, so it is cleared
            // before each new set of parameters is filled in.
            mapParam.clear();
            mapParam.put("uid", uid);
            mapParam.put("gid", gid);
            postList(mapParam);
            lists = findAll();
            Log.d("gzf", lists.size() + "");
            // Each stored row is resent with its own database id, so a successful upload deletes
            // exactly that row. Failed uploads stay in the table for the next start.
            if (lists.size() != 0) {
                for (int i = 0; i < lists.size(); i++) {
                    LoadDeal.loadCancel();
                    listJL = lists.get(i);
                    Log.d("gzf", listJL.getId() + "");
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
    }

    /**
     * Rebuilds the door screen from the cached response. Nothing happens when no response has been
     * cached. A successful parse with at least one row builds the keys and pages; a failure reply
     * shows its message; any parse exception is only printed.
     */
    public void setNoWIfiList() {
        MyResponse = SharedPreferencesUtil.readUserName(context, fileName, Hid);
        if (MyResponse != null) {
            try {
                list = YHResponse.getResult(context, MyResponse,
                        KmgmYiyLockBean.class);
                if (list.isSuccess()) {
                    if (list.getRows() != null && list.getRows().size() != 0) {
                        setYIY();
                        getsrc(list.getRows());
                    }
                } else {
                    YHToastUtil.YIHOMEToast(context, list.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onShake() {
        // isGB drops shakes while the fragment is stopped, and processFlag drops shakes within 1.2
        // seconds of the last accepted one.
        if (isGB) {
            if (processFlag) {
                setProcessFlag();
                if (mBluetoothAdapter.isEnabled()) {
                    if (isDYC) {
                        isDYC = false;
                        MiaodouKeyAgent.keyList = keyList;
                        MiaodouKeyAgent.registerBluetooth(getActivity());
                    }
                    MiaodouKeyAgent.scanDevices();
                    MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.shake);
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.start();
                    LoadDeal.loadCancel();
                    isWifi = IsWifi.isNetworkAvailable(getActivity());
                    if (isDYCYIY) {
                        isDYCYIY = false;
                        Log.d("gzf", "gzf进来了     " + isYIYZ);
                    }
                    vibrator.vibrate(200);
                    // The coupon request goes out only when the previous one has finished (isGGGB)
                    // and the network check just above succeeded.
                    if (isGGGB && isWifi) {
                        isGGGB = false;
                        mapParam.clear();
                        mapParam.put("userId", uid);
                        getImg(mapParam);
                    }
                    isYIYZ = true;
                    LoadDeal.loadCancel();
                    YHToastUtil.YIHOMEToast(context, "正在开门中，请稍后···");
                    // Stops listening for shakes, and a delayed runnable restarts the listener
                    // after 2 seconds, so one long shake does not trigger several scans.
                    shakeListener.stop();
                    // 2 秒后重新开始监听摇动
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            shakeListener.start();
                        }
                    }, 2000);
                } else {
                    // With Bluetooth off, the agent is registered only once (YIYbool) and the user
                    // is asked to switch Bluetooth on.
                    if (YIYbool) {
                        YIYbool = false;
                        MiaodouKeyAgent.registerBluetooth(getActivity());
                    }
                    YHToastUtil.YIHOMEToast(context, "蓝牙设备未打开,请打开设备。");
                }
                // Runs in both branches, so processFlag always comes back after 1.2 seconds, even
                // when Bluetooth was off.
                new TimeThread().start();
            }
        }

    }


    private synchronized void setProcessFlag() {
        // Blocks further shakes until TimeThread sets the flag back.
        processFlag = false;
    }

    /**
     * 获取列表
     */
    public void postList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/gt/sp_door_miaodou_list.flow", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @SuppressWarnings("static-access")
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf", response);
                        try {
                            KmgmYiyLockBean result = YHResponse.getResult(context, response,
                                    KmgmYiyLockBean.class);
                            if (result.isSuccess()) {
                                list = result;
                                SharedPreferencesUtil.saveSharedPreferences(context, fileName, Hid, response);
                                KmgmMainAct.setBean(list);
                                if (list.getRows() != null && list.getRows().size() != 0) {
                                    setYIY();
                                    getsrc(list.getRows());
                                }
                            } else {
                                // setNoWIfiList reassigns list from the cache first, so
                                // KmgmMainAct receives the cached list when one exists and the
                                // failed result only when nothing usable is held.
                                setNoWIfiList();
                                KmgmMainAct.setBean(list != null ? list : result);
                                YHToastUtil.YIHOMEToast(context, result.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        setNoWIfiList();
                        super.onError(request, e);
                    }
                });
    }

    ViewPager slidePager;

    @SuppressLint("InflateParams")
    public void getsrc(final List<KmgmYiyLockBean.RowsEntity> mdlist) {
        getActivity().getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(getActivity());
        View view1;
        ArrayList<View> viewList = new ArrayList<View>();
        TextView tx_1, tx_2, tx_3, tx_num_1, tx_num_2, tx_num_3;
        LinearLayout ll_1, ll_2, ll_3, ll_num_1, ll_num_2, ll_num_3;
        // 每页最多三个门锁
        for (int i = 0; i < mdlist.size(); i++) {
            // i changes after this point, so each click listener captures its own final copy (x, y
            // or z) of the index it belongs to.
            final int x = i;
            view1 = lf.inflate(R.layout.openclose_activity_kmgm_yao_item, null);
            tx_1 = (TextView) view1.findViewById(R.id.tx_1);
            ll_1 = (LinearLayout) view1.findViewById(R.id.ll_1);
            ll_1.setVisibility(View.VISIBLE);
            ll_num_1 = (LinearLayout) view1.findViewById(R.id.ll_num_1);
            // Doors whose shared flag is "Y" get a different number background from the user's own
            // doors.
            if ("Y".equals(mdlist.get(i).getF_flagshared())) {
                ll_num_1.setBackgroundResource(R.drawable.openclose_kmgm_yao_ls);
            } else {
                ll_num_1.setBackgroundResource(R.drawable.openclose_kmgm_yao_bg);
            }
            tx_num_1 = (TextView) view1.findViewById(R.id.tx_num_1);
            tx_num_1.setText((i + 1) + "");
            tx_1.setText(mdlist.get(i).getF_miaodou_name());
            ll_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getInfo(mdlist.get(x));
                }
            });
            i++;
            final int y = i;
            if (i < mdlist.size()) {
                tx_2 = (TextView) view1.findViewById(R.id.tx_2);
                ll_2 = (LinearLayout) view1.findViewById(R.id.ll_2);
                ll_2.setVisibility(View.VISIBLE);
                ll_num_2 = (LinearLayout) view1.findViewById(R.id.ll_num_2);
                if ("Y".equals(mdlist.get(i).getF_flagshared())) {
                    ll_num_2.setBackgroundResource(R.drawable.openclose_kmgm_yao_ls);
                } else {
                    ll_num_2.setBackgroundResource(R.drawable.openclose_kmgm_yao_bg);
                }
                tx_num_2 = (TextView) view1.findViewById(R.id.tx_num_2);
                tx_num_2.setText((i + 1) + "");
                tx_2.setText(mdlist.get(i).getF_miaodou_name());
                ll_2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        getInfo(mdlist.get(y));
                    }
                });
            }
            i++;
            final int z = i;
            if (i < mdlist.size()) {
                tx_3 = (TextView) view1.findViewById(R.id.tx_3);
                ll_3 = (LinearLayout) view1.findViewById(R.id.ll_3);
                ll_3.setVisibility(View.VISIBLE);
                ll_num_3 = (LinearLayout) view1.findViewById(R.id.ll_num_3);
                if ("Y".equals(mdlist.get(i).getF_flagshared())) {
                    ll_num_3.setBackgroundResource(R.drawable.openclose_kmgm_yao_ls);
                } else {
                    ll_num_3.setBackgroundResource(R.drawable.openclose_kmgm_yao_bg);
                }
                tx_num_3 = (TextView) view1.findViewById(R.id.tx_num_3);
                tx_num_3.setText((i + 1) + "");
                tx_3.setText(mdlist.get(i).getF_miaodou_name());
                ll_3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        getInfo(mdlist.get(z));
                    }
                });
            }
            viewList.add(view1);
        }
        // With an empty list no adapter is set, and the pager keeps whatever it showed before.
        if (viewList.size() > 0) {
            SlidePagerAdapter adapter = new SlidePagerAdapter(viewList, slidePager);
            slidePager.setAdapter(adapter);
            slidePager.setCurrentItem(0);
        }

    }

    /**
     * Tap path. Instead of scanning, it asks the agent to open the chosen door directly, using
     * that row's user id, key name, community and key number. While an earlier open is still
     * waiting for its callback, a repeat tap only shows the waiting message.
     */
    public void getInfo(KmgmYiyLockBean.RowsEntity rowsEntity) {
        if (mBluetoothAdapter.isEnabled()) {
            if (!isYIYZ) {
                isYIYZ = true;
                // 注册蓝牙
                if (isDYC) {
                    isDYC = false;
                    MiaodouKeyAgent.keyList = keyList;
                    MiaodouKeyAgent.registerBluetooth(getActivity());
                }
                vibrator.vibrate(200);
                MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.shake);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                // isWifi here is the value from the last check in setOtherOper or onShake; it is
                // not refreshed on a tap.
                if (isGGGB && isWifi) {
                    isGGGB = false;
                    mapParam.clear();
                    mapParam.put("userId", uid);
                    getImg(mapParam);
                }
                MiaodouKeyAgent.openDoor(getActivity(), rowsEntity.getF_user_id(),
                        rowsEntity.getF_keyname(), rowsEntity.getF_community(), rowsEntity.getF_keyno());
                LoadDeal.loadCancel();
                YHToastUtil.YIHOMEToast(context, "正在开门中，请稍后···");
            } else {
                YHToastUtil.YIHOMEToast(getActivity(), "正在开门中，请稍后···");
            }
        } else {
            if (YIYbool) {
                YIYbool = false;
                MiaodouKeyAgent.registerBluetooth(getActivity());
            }
            YHToastUtil.YIHOMEToast(context, "蓝牙设备未打开,请打开设备。");
        }
    }

    /**
     * Does nothing unless a dialog exists and is showing. In that case it also cancels
     * startCount's timer.
     */
    private void dismiss() {
        if (isExit != null) {
            if (isExit.isShowing()) {
                isExit.dismiss();
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * 开门后获取广告或优惠券并弹窗显示
     */
    public void getImg(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/door/miaodou/query_door_rand_coupon.htm",
                mapParam, new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // 6 秒后关闭弹窗
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isExit != null) {
                                    isExit.dismiss();
                                }
                                isGGGB = true;
                            }
                        }, 6000);
                        Log.d("gzf", "图片·····" + response);
                        try {
                            ImgBean = YHResponse.getResult(context, response,
                                    KmgmYiyGGBean.class);
                            if (ImgBean.isSuccess()) {
                                if (ImgBean != null) {
                                    if (ImgBean.getRows() != null && ImgBean.getRows().size() > 0) {
                                        if (!ImgBean.getRows().get(0).getStatus().equals("1")) {
                                            isExit = new AlertDialog.Builder(context).create();
                                            isExit.show();
                                            Window window2 = isExit.getWindow();
                                            window2.setContentView(R.layout.dialog_kmgm_yiy_gg);
                                            ImageView fkmgm_yiy_imgNo = (ImageView) window2
                                                    .findViewById(R.id.fkmgm_yiy_imgNo);
                                            LinearLayout fkmgm_yiy_imgIc = (LinearLayout) window2
                                                    .findViewById(R.id.fkmgm_yiy_imgIc);
                                            final KmgmYiyGGBean.RowsEntity MyBean = ImgBean.getRows()
                                                    .get(0);
                                            String url;
                                            // The image address is cut at the first underscore.
                                            // For example, "abc_x.jpg" becomes "abc", while a
                                            // value without an underscore is used as given.
                                            if (MyBean.getPic().indexOf("_") != -1) {
                                                url = MyBean.getPic().substring(0,
                                                        MyBean.getPic().indexOf("_"));
                                            } else {
                                                url = MyBean.getPic();
                                            }
                                            Log.d("gzf", url + "---url");
                                            finalBitmap.display(fkmgm_yiy_imgIc, url);
                                            fkmgm_yiy_imgNo.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isExit.dismiss();
                                                }
                                            });
                                            fkmgm_yiy_imgIc.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isExit.dismiss();
                                                    try {
                                                        // Appending "" turns a null parameter into the text
                                                        // "null" instead of passing null on.
                                                        String customParam = MyBean.getCustomParam() + "";
                                                        switch (MyBean.getCategoId()) {
                                                            // Category 1 opens the advert's url in the in-app
                                                            // web view.
                                                            case 1:
                                                                Intent intent = new Intent(context,
                                                                        MyWebViewActivity.class);
                                                                intent.putExtra("url", MyBean.getUrl());
                                                                intent.putExtra("title", "谊家");
                                                                context.startActivity(intent);
                                                                break;
                                                            // Category 2 reads a phone number from the JSON
                                                            // field "value" and asks for confirmation in a
                                                            // second dialog before dialling it.
                                                            case 2:
                                                                if (ContextUtil.getStringBoolean(customParam)) {
                                                                    JSONObject js = new JSONObject(customParam);
                                                                    final String value = js.getString("value");
                                                                    isExit = new AlertDialog.Builder(context).create();
                                                                    isExit.show();
                                                                    Window window2 = isExit.getWindow();
                                                                    window2.setContentView(
                                                                            R.layout.openclose_dialog_kmgm_code_r_list);
                                                                    TextView mall_dialog_qd = (TextView) window2
                                                                            .findViewById(R.id.mall_dialog_qd);
                                                                    TextView mall_dialog_qx = (TextView) window2
                                                                            .findViewById(R.id.mall_dialog_qx);
                                                                    TextView mall_dialog_bt = (TextView) window2
                                                                            .findViewById(R.id.mall_dialog_bt);
                                                                    TextView mall_dialog_nr = (TextView) window2
                                                                            .findViewById(R.id.mall_dialog_nr);
                                                                    mall_dialog_bt.setText("是否呼叫");
                                                                    mall_dialog_nr.setText(value);
                                                                    mall_dialog_qd.setText("呼叫");
                                                                    mall_dialog_qx.setText("取消");
                                                                    mall_dialog_qd
                                                                            .setOnClickListener(new View.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    Intent intent = new Intent(
                                                                                            Intent.ACTION_CALL,
                                                                                            Uri.parse("tel:" + value));
                                                                                    context.startActivity(intent);
                                                                                    isExit.dismiss();
                                                                                }
                                                                            });
                                                                    mall_dialog_qx
                                                                            .setOnClickListener(new View.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    isExit.dismiss();
                                                                                }
                                                                            });
                                                                }
                                                                break;
                                                            // Category 3 passes productId and shopId to the
                                                            // product page through the shared
                                                            // YHAppConfig.hashMap, which is cleared first.
                                                            case 3:
                                                                if (ContextUtil.getStringBoolean(customParam)) {
                                                                    JSONObject js = new JSONObject(customParam);
                                                                    Intent intent3 = new Intent(context,
                                                                            YhStoreDesAct.class);
                                                                    YHAppConfig.hashMap.clear();
                                                                    YHAppConfig.hashMap.put("productId",
                                                                            js.getString("productId"));
                                                                    YHAppConfig.hashMap.put("shopId",
                                                                            js.getString("shopId"));
                                                                    context.startActivity(intent3);
                                                                }
                                                                break;
                                                            // Category 4 opens the own store when value equals
                                                            // YHCommonUrl.SHOPID and a merchant shop otherwise.
                                                            // Unlike category 3, it only overwrites shopId and
                                                            // does not clear the map.
                                                            case 4:
                                                                if (ContextUtil.getStringBoolean(customParam)) {
                                                                    JSONObject js = new JSONObject(customParam);
                                                                    Intent intent4;
                                                                    YHAppConfig.hashMap.put("shopId",
                                                                            js.getString("value"));
                                                                    if (YHCommonUrl.SHOPID.equals(js.getString("value"))) {
                                                                        intent4 = new Intent(context,
                                                                                YhStoreAct.class);
                                                                    } else {
                                                                        intent4 = new Intent(context,
                                                                                MerchantMainShopAct.class);
                                                                    }

                                                                    context.startActivity(intent4);
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            isExit = new AlertDialog.Builder(context).create();
                                            isExit.show();
                                            Window window2 = isExit.getWindow();
                                            window2.setContentView(R.layout.zhxq_kmgm_yao_red_dialog);
                                            TextView fkmgm_gg_msg = (TextView) window2
                                                    .findViewById(R.id.fkmgm_gg_msg);
                                            TextView fkmgm_gg_out = (TextView) window2
                                                    .findViewById(R.id.fkmgm_gg_out);
                                            TextView fkmgm_gg_yes = (TextView) window2
                                                    .findViewById(R.id.fkmgm_gg_yes);
                                            TextView tx_money = (TextView) window2.findViewById(R.id.tx_money);
                                            TextView tx_tx1 = (TextView) window2.findViewById(R.id.tx_tx1);
                                            TextView tx_tx2 = (TextView) window2.findViewById(R.id.tx_tx2);
                                            ImageView view = (ImageView) window2.findViewById(R.id.ima_logo3);
                                            fkmgm_gg_msg.setText(
                                                    "恭喜您获得了" + (ImgBean.getRows().get(0).getCouponName()));
                                            tx_money.setText((ImgBean.getRows().get(0).getCouponAmt()) + "元");
                                            tx_tx1.setText(ImgBean.getRows().get(0).getUseRule());
                                            tx_tx2.setText("有效期:" + ImgBean.getRows().get(0).getExpiry());
                                            fkmgm_gg_out.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isExit.dismiss();
                                                }
                                            });
                                            fkmgm_gg_yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    isExit.dismiss();
                                                    // Opens the coupon list with request code 10008.
                                                    startAct(PersonalCouponAct.class, 10008);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                YHToastUtil.YIHOMEToast(context, ImgBean.getMsg());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Without this reset, a failed request would block every later coupon
                        // request.
                        isGGGB = true;
                    }
                });
    }

    /**
     * 图片点击触发
     */
    public void togo(String type, String url, String name) {
        if ("0".equals(type)) {

        } else if ("1".equals(type)) {
            Intent intent = new Intent(context, MyWebViewActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if ("2".equals(type)) {
            if (!TextUtils.isEmpty(url)) {
                final String value = url;
                isExit = new AlertDialog.Builder(context).create();
                isExit.show();
                Window window2 = isExit.getWindow();
                window2.setContentView(R.layout.openclose_dialog_kmgm_code_r_list);
                TextView mall_dialog_qd = (TextView) window2.findViewById(R.id.mall_dialog_qd);
                TextView mall_dialog_qx = (TextView) window2.findViewById(R.id.mall_dialog_qx);
                TextView mall_dialog_bt = (TextView) window2.findViewById(R.id.mall_dialog_bt);
                TextView mall_dialog_nr = (TextView) window2.findViewById(R.id.mall_dialog_nr);
                mall_dialog_bt.setText("提示");
                mall_dialog_nr.setText(value);
                mall_dialog_qd.setText("呼叫");
                mall_dialog_qx.setText("取消");
                mall_dialog_qd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
                        context.startActivity(intent);
                        // dismiss() here also cancels any pending startCount timer.
                        dismiss();
                    }
                });
                mall_dialog_qx.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else if ("3".equals(type)) {
        }
    }

    /**
     * 提交操作记录，成功后删除本地缓存的记录（id 为 99999 时不删除）
     */
    public void newMDR(ConcurrentHashMap<String, String> mapParam, final int id) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/gt/sp_door_miaodou_log_insert.flow", mapParam,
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
                            baseInfo = YHResponse.getResult(context, response,
                                    BaseInfo.class);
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
                        super.onError(request, e);
                    }
                });
    }

    /**
     * Creates one SDK virtual key for each row of list, keeping the row order. It then marks the
     * keys as unregistered so that the next shake or tap registers this new list.
     */
    private void setYIY() {
        keyList = new ArrayList<MDVirtualKey>();
        if (list != null) {
            for (int i = 0; i < list.getRows().size(); i++) {
                MDVirtualKey key = new MDVirtualKey();
                key = MiaodouKeyAgent.makeVirtualKey(context, list.getRows().get(i).getF_user_id(),
                        list.getRows().get(i).getF_keyname(), list.getRows().get(i).getF_community(),
                        list.getRows().get(i).getF_keyno());
                keyList.add(key);
            }
        }
        isDYC = true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.fkmgm_yiy_visitor:
                fkmgm_yiy_visitor.setChecked(false);
                Intent intent = new Intent(getActivity(), KmgmYiyVisitorAct.class);
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            case R.id.fkmgm_yiy_record:
                fkmgm_yiy_record.setChecked(false);
                startAct(KmgmYiyRecordAct.class);
                break;
            case R.id.fkmgm_yiy_setLMD:
                fkmgm_yiy_setLMD.setChecked(false);
                Intent intent2 = new Intent(context, KmgmSetUpAct.class);
                startActivityForResult(intent2, 666);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 666:
                // A fresh shake listener replaces the old one when settings returns. It is not
                // started here; onResume, which runs after this result callback, starts it.
                shakeListener = new ShakeListener(context);
                shakeListener.setOnShakeListener(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void scaningDevices() {

    }

    @Override
    public void findAvaliableKey(MDVirtualKey key) {
        Log.d("gzf", "进来了---" + key.getID2());
        MiaodouKeyAgent.openDoor(key);
    }

    /**
     * 开门成功回调
     *
     * @param result 操作状态
     * @param key    操作的门锁
     */
    @Override
    public void onComplete(int result, MDVirtualKey key) {
        // Plays the door sound and requests the points entry for opening by shake. It clears
        // isYIYZ so that new taps are allowed, then logs the success with category "1" and the
        // door's id found by key name.
        YHToastUtil.YIHOMEToast(getActivity(), "开门成功···");
        MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.door);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.start();
        mapParam.clear();
        mapParam.put("actionKey", "APPROACH006");
        mapParam.put("description", "摇一摇开门获取积分");
        postAddIntegral(mapParam);
        isYIYZ = false;
        String categoid = miaodouId(key);
        setMDJL(categoid, "1", "开门成功");
    }

    /**
     * Records one open attempt stamped with the current time. Category "1" means success and "2"
     * means error. With a network the record is posted at once under id 99999; without one it is
     * inserted into t_users for setOtherOper to upload later. isWifi is the last checked value.
     */
    public void setMDJL(String miaodouid, String categoid, String msg) {
        long startTime = System.currentTimeMillis();
        Date startDate = new Date(startTime);
        String TimeStr = format.format(startDate);
        if (isWifi) {
            mapParam.clear();
            mapParam.put("uid", uid);
            mapParam.put("miaodouid", miaodouid);
            mapParam.put("categoid", categoid);
            mapParam.put("msg", msg);
            mapParam.put("account", phone);
            mapParam.put("createtime", TimeStr);
            newMDR(mapParam, 99999);
        } else {
            // 无网络时先存入本地数据库
            SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
            db.execSQL(
                    "insert into t_users (uid,miaodouid,categoid,msg,phone,TimeStr) values(?,?,?,?,?,?)",
                    new Object[]{uid, miaodouid, categoid, msg, phone, TimeStr});
            db.close();
        }

        LoadDeal.loadCancel();
    }

    /**
     * 遍历表中数据
     */
    public List<KmgmJLkmBean> findAll() {
        // Reads every row of t_users into beans, in the order SQLite returns them. An empty table
        // gives an empty list, not null.
        List<KmgmJLkmBean> lists = new ArrayList<KmgmJLkmBean>();
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_users ", null);
        while (cursor.moveToNext()) {
            KmgmJLkmBean tusers = new KmgmJLkmBean();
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

    /**
     * 删除表中数据
     *
     * @param id 记录 id
     */
    public void delete(Integer id) {
        // Removes a single row by its id. It is called only after that row's upload succeeded.
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
        db.execSQL("delete from t_users where id=?", new Object[]{id.toString()});
        db.close();
    }

    /**
     * 钥匙对应的妙兜 ID：按钥匙名在钥匙列表中查找，没有时为空
     */
    private String miaodouId(MDVirtualKey key) {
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

    @Override
    public void onError(int flag, int errorCode) {
        // The two-argument form has no key, so the error record is logged with an empty door id.
        onError(flag, errorCode, null);
    }

    /**
     * 错误信息提示，并记录开门失败（有钥匙时记下其门锁）
     */
    @Override
    public void onError(int flag, int errorCode, MDVirtualKey key) {
        // Clears isYIYZ so that a new tap is allowed. Each known code shows its message and uses
        // the same text for the error record; any code not listed falls to the device-not-found
        // message. Every path ends by logging the record with category "2".
        Log.d("gzf", errorCode + "        " + flag);
        isYIYZ = false;
        String msg = "";
        switch (errorCode) {
            case -2002:
                YHToastUtil.YIHOMEToast(context, "蓝牙未开启");
                msg = "蓝牙未开启";
                break;
            case -2001:
                YHToastUtil.YIHOMEToast(context, "设备 mac 地址为空");
                msg = "设备 mac 地址为空";
                break;
            case -2004:
                YHToastUtil.YIHOMEToast(context, "与设备建立连接失败");
                msg = "与设备建立连接失败";
                break;
            case -2003:
                YHToastUtil.YIHOMEToast(context, "设备无效");
                msg = "设备无效";
                break;
            case -2007:
                YHToastUtil.YIHOMEToast(context, "解析数据失败");
                msg = "解析数据失败";
                break;
            case -2005:
                YHToastUtil.YIHOMEToast(context, "开门失败");
                msg = "开门失败";
                break;
            case -2006:
                YHToastUtil.YIHOMEToast(context, "与设备断开连接");
                msg = "与设备断开连接";
                break;
            case -2009:
                YHToastUtil.YIHOMEToast(context, "没有可用的设备");
                msg = "没有可用的设备";
                break;
            case -1000:
                YHToastUtil.YIHOMEToast(context, "APP_ID 缺失");
                Log.d("gzf", "APP_ID 缺失");
                msg = "APP_ID 缺失";
                break;
            case 0:
                YHToastUtil.YIHOMEToast(context, "未知原因导致开门失败");
                msg = "未知原因导致开门失败";
                break;
            default:
                YHToastUtil.YIHOMEToast(context, "开门失败,未找到该设备");
                msg = "开门失败,未找到该设备";
                break;
        }
        setMDJL(key == null ? "" : miaodouId(key), "2", msg);
    }

    @Override
    public void onOpendoorGetSurpirsed(List<BigSurprise> surprises) {
        Log.d("gzf", "onOpendoorGetSurpirsed");
    }

    @Override
    public void onDisconnect() {

    }

    // 5 秒后关闭弹窗
    public void startCount() {
        timer = new Timer();
        // 开启定时器
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 0;
                // 发送
                handler.sendMessage(message);

                // 取消定时器
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 5000);
    }

    @Override
    public void onDetach() {
        // Stops any running vibration and the shake sensor when the fragment leaves its activity.
        super.onDetach();
        vibrator.cancel();
        shakeListener.stop();
        Log.d("gzf", "暂时关闭");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("gzf", "关闭-摇一摇首页界面");
        // Besides stopping the sensor, this makes onShake ignore any event that still arrives
        // until onResume sets the flag back.
        isGB = false;
        if (shakeListener != null) {
            shakeListener.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the agent before the fragment is destroyed.
        MiaodouKeyAgent.unregisterMiaodouAgent();
        super.onDestroy();
    }

    /**
     * Posts the points entry built by onComplete. The reply is parsed, but neither outcome changes
     * the screen.
     */
    public void postAddIntegral(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/integral/detail/add.htm", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            BaseInfo mList = YHResponse.getResult(context, response,
                                    BaseInfo.class);
                            mList.isSuccess();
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
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        isGB = true;
        MiaodouKeyAgent.init(context);
        MiaodouKeyAgent.setMDActionListener(this);
        shakeListener.start();
        super.onResume();
    }

    // 1.2 秒后允许再次响应摇动
    private class TimeThread extends Thread {
        public void run() {
            try {
                Thread.sleep(1200);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
