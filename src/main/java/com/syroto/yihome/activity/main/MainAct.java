package com.syroto.yihome.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.igexin.sdk.PushManager;
import com.syroto.yihome.activity.neighbour.BlogListBean;
import com.syroto.yihome.activity.personal.moble.PersonalMSGBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.fragment.IndexFragment;
import com.syroto.yihome.fragment.MyhomeFragment;
import com.syroto.yihome.fragment.NeighbourFragment;
import com.syroto.yihome.fragment.PersonalFragment;
import com.syroto.yihome.fragment.ShopCartFragment;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.solbelor.util.manager.FragOperManager;
import com.squareup.okhttp.Request;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 主页面
 */
@SuppressLint("NewApi") public class MainAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton tabrb0, tabrb1, tabrb2, tabrb3, tabrb4;
    private RadioGroup rg;
    private FragOperManager manager;
    private IndexFragment indexFrag;
    private MyhomeFragment myHomeFrag;
    private NeighbourFragment neighbourFrag;
    private ShopCartFragment shopCartFrag;
    private PersonalFragment personalFrag;
    private String username;
    private String password;

    private EditText et_comment;
    private Button btn_send_comment;
    private int limit = 10;
    private int offset = 0;
    private LinearLayout layout_comment;
    private boolean isNeighbourComment = false;
    private int i = 0;
    /**
     * Handles four UI actions from other screens. It touches views that are only assigned later,
     * in setLayoutAndInit and initView, so broadcasts must not arrive before those have run.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The add-comment action swaps the tab bar for the comment input bar and focuses the
            // field. isNeighbourComment records this so the back key closes the bar instead of the
            // activity.
            if (action.equals("com.syroto.yitongbaitong.neighbour.add.blog.comment.UPDATE_UI")) {
                isNeighbourComment = true;
                layout_comment.setVisibility(View.VISIBLE);
                rg.setVisibility(View.GONE);
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus(); //获取焦点 光标出现
                InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // A toggle with flag 0 opens the keyboard when it is hidden, so the user can type
                // right away.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            } else if (action.equals("com.syroto.yihome.neighbour.delete.blog.comment.main.UPDATE_UI")) {
                isNeighbourComment = false;
                layout_comment.setVisibility(View.GONE);
                rg.setVisibility(View.VISIBLE);
            } else if (action.equals("com.syroto.yitongbaitong.neighbour.new.NEW_UI")) {
                // The neighbour badge is only updated while that tab is not selected. Selecting
                // the tab resets the stored count to "0".
                if (!tabrb2.isChecked()) {
                    long num = 0;
                    String neighbournum = SharedPreferencesUtil.readUserName(context, WelcomeAct.fileName, "NEIGHBOURNUM");
                    // A missing or empty NEIGHBOURNUM counts as zero, which shows the plain icon.
                    if (null != neighbournum && !"".equals(neighbournum)) {
                        num = Long.parseLong(neighbournum);
                    }
                    if (num > 0) {
                        Drawable option_icon_img = context.getResources().getDrawable(R.drawable.tab_neighbour_msg);
                        tabrb2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, option_icon_img, null, null);
                    } else {
                        Drawable option_icon_img = context.getResources().getDrawable(R.drawable.tab_neighbour_bg);
                        tabrb2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, option_icon_img, null, null);
                    }

                }
            } else if (action.equals("com.syroto.yitongbaitong.main.new.MSG")) {
                // The personal unread badge is refreshed only when logged in and not already on
                // the personal tab.
                if (!tabrb4.isChecked() && YHConstant.isLogin) {
                    postQueryPersonalMSG(mapParamNo);
                }
            }

        }
    };

    /*
     * 页面布局加属性注入，普通属性注入，若有特殊的属性注入或控件处理，比如一次性要addView好几个特殊view，那么可以在程序中处理
     */
    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_main);

        indexFrag = new IndexFragment();
        myHomeFrag = new MyhomeFragment();
        neighbourFrag = new NeighbourFragment();
        shopCartFrag = new ShopCartFragment();
        personalFrag = new PersonalFragment();
        // Every tab swaps its fragment into R.id.fragment_container under a fixed tag, fragment01
        // to fragment05.
        manager = new FragOperManager(MainAct.this, R.id.fragment_container);
        registerBoradcastReceiver();
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send_comment = (Button) findViewById(R.id.btn_neighbour_send_comment);
        layout_comment = (LinearLayout) findViewById(R.id.neighbour_comment_content_input);
        btn_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText().toString() does not return null, so this check in effect rejects only
                // an empty comment.
                if (et_comment.getText().toString() != null && !"".equals(et_comment.getText().toString())) {
                    InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The comment needs the blog stored under "BlogEntity" in the shared map.
                    // Without it only a toast is shown.
                    if (null != YHAppConfig.hashMap.get("BlogEntity")) {
                        BlogListBean.RowsEntity blog = (BlogListBean.RowsEntity) YHAppConfig.hashMap.get("BlogEntity");
                        mapParam.clear();
                        mapParam.put("blogId", String.valueOf(blog.getId()));
                        String beReplierId = "";
                        String beReplierName = "";
                        // A reply target is used once. It is cleared to "" right after, so the
                        // next comment goes to the blog itself. "beReplierName" must be present
                        // whenever "beReplierId" is set, because toString() is called on it.
                        if (null != YHAppConfig.hashMap.get("beReplierId") && !"".equals(YHAppConfig.hashMap.get("beReplierId"))) {
                            beReplierId = YHAppConfig.hashMap.get("beReplierId").toString();
                            beReplierName = YHAppConfig.hashMap.get("beReplierName").toString();
                            mapParam.put("beReplierId", String.valueOf(beReplierId));
                            YHAppConfig.hashMap.put("beReplierId", "");
                            YHAppConfig.hashMap.put("beReplierName", "");
                        }
                        mapParam.put("content", et_comment.getText().toString());
                        postAddComment(mapParam, beReplierId, beReplierName);
                    } else {
                        Toast.makeText(context, "没有获取到数据！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "不说点什么吗?", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /*
     * 控件功能的初始化，创建各种Dialog，PopupWindow或特殊控件监听事件等功能
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // Paired with unregisterMiaodouAgent in onDestroy.
        MiaodouKeyAgent.init(this);
        tabrb0 = (RadioButton) findViewById(R.id.tabrb0);
        tabrb1 = (RadioButton) findViewById(R.id.tabrb1);
        tabrb2 = (RadioButton) findViewById(R.id.tabrb2);
        tabrb3 = (RadioButton) findViewById(R.id.tabrb3);
        tabrb4 = (RadioButton) findViewById(R.id.tabrb4);

        rg = (RadioGroup) findViewById(R.id.main_rg);
        rg.setOnCheckedChangeListener(this);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("gzf","关闭-主界面");
        MiaodouKeyAgent.unregisterMiaodouAgent();
        // Paired with the registration in registerBoradcastReceiver.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void setViewOper() {

    }

    /*
     * 程序执行体，处理业务逻辑
     */
    @Override
    protected void setOtherOper() {
        // The home tab is shown first. If the user is logged in, the personal badge is fetched as
        // well.
        manager.chReplaceFrag(indexFrag, "fragment01", false);
        if (YHConstant.isLogin) {
            postQueryPersonalMSG(mapParamNo);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.tabrb0:
            // i holds the chosen tab (0 to 4) so onActivityResult can show it again after a login
            // round trip.
            i = 0;
            manager.chReplaceFrag(indexFrag, "fragment01", false);
            if (YHConstant.isLogin) {
                postQueryPersonalMSG(mapParamNo);
            }

            break;
        case R.id.tabrb1:
            i = 1;
            manager.chReplaceFrag(myHomeFrag, "fragment02", false);
            if (YHConstant.isLogin) {
                postQueryPersonalMSG(mapParamNo);
            }
            break;
        case R.id.tabrb2:
            i = 2;
            // Opening the neighbour tab counts its news as seen. The stored count becomes "0" and
            // the icon goes back to plain.
            SharedPreferencesUtil.saveSharedPreferences(context, WelcomeAct.fileName, "NEIGHBOURNUM", "0");
            Drawable option_icon_img = context.getResources().getDrawable(R.drawable.tab_neighbour_bg);
            tabrb2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, option_icon_img, null, null);

            manager.chReplaceFrag(neighbourFrag, "fragment03", false);
            if (YHConstant.isLogin) {
                postQueryPersonalMSG(mapParamNo);
            }
            break;
        case R.id.tabrb3:
            i = 3;
            manager.chReplaceFrag(shopCartFrag, "fragment04", false);
            if (YHConstant.isLogin) {
                postQueryPersonalMSG(mapParamNo);
            }
            break;
        case R.id.tabrb4:
            i = 4;
            // The personal tab needs a login. With stored credentials a silent login is tried
            // first, otherwise LoginAct is opened.
            if (!AppCom.isLogin(context)) {
                username = SharedPreferencesUtil.readUserName(context, WelcomeAct.fileName, "username");
                password = SharedPreferencesUtil.readUserName(context, WelcomeAct.fileName, "password");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                    // The SIM serial is the device id. Without one, a random UUID is made once and
                    // kept in YHAppConfig.hashMap for the process, so repeat attempts send the
                    // same id.
                    String szImei = TelephonyMgr.getSimSerialNumber();
                    if (null == szImei || "".equals(szImei)) {
                        if (null == YHAppConfig.hashMap.get("szImei") || "".equals(YHAppConfig.hashMap.get("szImei").toString())) {
                            UUID uuid = UUID.randomUUID();
                            szImei = uuid.toString();
                            YHAppConfig.hashMap.put("szImei", szImei);
                        } else {
                            szImei = YHAppConfig.hashMap.get("szImei").toString();
                        }
                    }
                    mapParam.clear();
                    mapParam.put("username", username);
                    // The server gets the MD5 hash of the password. The stored value is passed to
                    // MD5Util as read.
                    mapParam.put("password", MD5Util.getMd5Value(password));
                    mapParam.put("deviceVersion", Build.MODEL + "");
                    mapParam.put("osVersion", Build.VERSION.RELEASE + "");
                    Log.d("gzf", Build.MODEL + "     " + Build.VERSION.RELEASE);
                    mapParam.put("version", "2.0");
                    mapParam.put("osType", "1");
                    mapParam.put("deviceNum", szImei);
                    postLogin(mapParam);
                } else {
                    // Without full credentials, the push alias bound to the stored username is
                    // removed before sending the user to log in.
                    if (YHConstant.isLogin == false && !TextUtils.isEmpty(username)) {
                        PushManager.getInstance().unBindAlias(this, username, true);
                    }
                    YHConstant.isloginback = true;
                    // Request code 10000 is the one onActivityResult checks.
                    startAct(LoginAct.class, 10000);
                }

            } else {
                manager.chReplaceFrag(personalFrag, "fragment05", false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After LoginAct returns, the tab saved in i is shown again if the login worked. Otherwise
        // the home tab is checked.
        if (requestCode == 10000) {
            if (AppCom.isLogin(context)) {
                switch (i) {
                case 0:
                    manager.chReplaceFrag(indexFrag, "fragment01", false);
                    break;
                case 1:
                    manager.chReplaceFrag(myHomeFrag, "fragment02", false);
                    break;
                case 2:
                    manager.chReplaceFrag(neighbourFrag, "fragment03", false);
                    break;
                case 3:
                    manager.chReplaceFrag(shopCartFrag, "fragment04", false);
                    break;
                case 4:
                    manager.chReplaceFrag(personalFrag, "fragment05", false);
                    break;
                default:
                    break;
                }
            } else {
                // setChecked fires onCheckedChanged, which shows indexFrag and may query the
                // badge.
                tabrb0.setChecked(true);
            }
        }

    }
    /**
     * Silent login. On success it saves the UserInfo and credentials, binds the push alias and
     * shows the personal page. A failed result, a parse error or a network error all open LoginAct
     * with request code 10000.
     */
    public void postLogin(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/guantong/user/login.htm", mapParam, new YHResultCallback<String>(context) {
            @Override public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("gzf",response);
                    UserInfo baseInfo = YHResponse.getResult(context, response, UserInfo.class);
                    if (baseInfo.isSuccess()) {
                        YHConstant.isLogin = true;
                        ObjectSaveUtil.saveObject(context, baseInfo);
                        // This stores the username and password fields read in onCheckedChanged,
                        // not the hashed value sent.
                        SharedPreferencesUtil
                            .saveSharedPreferences(context, WelcomeAct.fileName, "username", username);
                        SharedPreferencesUtil
                                .saveSharedPreferences(context, WelcomeAct.fileName, "password", password);
                        PushManager.getInstance().bindAlias(MainAct.this, username);
                        manager.chReplaceFrag(personalFrag, "fragment05", false);

                    } else {
                        YHConstant.isloginback = true;
                        startAct(LoginAct.class, 10000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YHConstant.isloginback = true;

                    startAct(LoginAct.class, 10000);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                YHConstant.isloginback = true;
                startAct(LoginAct.class, 10000);
            }
        });
    }
    /**
     * Sets the personal tab icon from the unread message count. Failures leave the icon unchanged.
     */
    public void postQueryPersonalMSG(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend
            .okHttpPostAsyn(context, "https://app.example/guantong/user/message/log/query_list.htm", mapParam, new YHResultCallback<String>(context) {
            @Override public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    PersonalMSGBean personalMSGBean = (PersonalMSGBean) YHResponse
                        .getResult(context, response, PersonalMSGBean.class);
                    if (personalMSGBean.isSuccess()) {
                        int sum = getMSGCount(personalMSGBean);
                        if (sum > 0) {
                            Drawable option_icon_img = context.getResources().getDrawable(R.drawable.personal_msg);
                            tabrb4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, option_icon_img, null, null);
                        } else {
                            Drawable option_icon_img = context.getResources().getDrawable(R.drawable.tab_personal_bg);
                            tabrb4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, option_icon_img, null, null);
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
    /**
     * Counts rows whose readStatus is "0". For example, statuses "0", "1", "0" give 2.
     */
    private int getMSGCount(PersonalMSGBean personalMSGBean) {
        int num = 0;
        for (int i = 0; i < personalMSGBean.getRows().size(); i++) {
            if (null != personalMSGBean) {
                if ("0".equals(((PersonalMSGBean.RowsEntity) personalMSGBean.getRows().get(i)).getReadStatus())) {
                    num++;
                }
            }
        }
        return num;
    }

    /*
      * 注册广播
      */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.syroto.yitongbaitong.neighbour.add.blog.comment.UPDATE_UI");
        myIntentFilter.addAction("com.syroto.yihome.neighbour.delete.blog.comment.main.UPDATE_UI");
        myIntentFilter.addAction("com.syroto.yitongbaitong.neighbour.new.NEW_UI");
        myIntentFilter.addAction("com.syroto.yitongbaitong.main.new.MSG");
        // 注册广播
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 提交评论
    public void postAddComment(ConcurrentHashMap<String, String> mapParam, final String beReplierId,
                               final String beReplierName) {
        // Posts the comment. On success the text, the new comment id and any reply target (under
        // the "1"-suffixed keys) go into the shared map, the input bar closes and the complete
        // broadcast is sent.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/guantong/blog/comment/add.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
                    if (info.isSuccess()) {
                        JSONObject response1 = new JSONObject(response);
                        JSONObject data = response1.getJSONObject("data");
                        String blogCommentId = data.getString("id");
                        info.toastShow(context, "操作成功");
                        // The text must be read before setText("") below clears it.
                        YHAppConfig.hashMap.put("BlogComment", et_comment.getText().toString());
                        YHAppConfig.hashMap.put("BlogCommentId", blogCommentId);
                        if (null != beReplierId && !"".equals(beReplierId)) {
                            YHAppConfig.hashMap.put("beReplierId1", beReplierId);
                            YHAppConfig.hashMap.put("beReplierName1", beReplierName);
                        }
                        layout_comment.setVisibility(View.GONE);
                        rg.setVisibility(View.VISIBLE);
                        et_comment.setText("");

                        // This is sent after the map entries are written, so receivers can read
                        // the new comment.
                        Intent mIntent = new Intent("com.syroto.yitongbaitong.neighbour.add.blog.comment.complete.UPDATE_UI");
                        context.sendBroadcast(mIntent);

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
    /**
     * Back while commenting only closes the input bar. Otherwise the activity is closed. False is
     * returned in both cases.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isNeighbourComment){
            isNeighbourComment = false;
            layout_comment.setVisibility(View.GONE);
            rg.setVisibility(View.VISIBLE);
        } else if(keyCode == KeyEvent.KEYCODE_BACK && !isNeighbourComment){
            closeAct();
        }
        return false;
    }
}
