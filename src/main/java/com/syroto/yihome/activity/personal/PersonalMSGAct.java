package com.syroto.yihome.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.Push;
import com.cn.yitongbaitong.activity.PushInfo;
import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.syroto.yihome.activity.paymentlife.bean.LifeMainBean;
import com.syroto.yihome.activity.personal.moble.PersonalMSGBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XScrollView;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message centre screen. It pages messages in from the server into a pull-to-refresh list. Tapping
 * a row marks it read and may open the activity named in the row's custom push data.
 */
public class PersonalMSGAct extends BaseActivity {

    private LinearLayout ll_list;
    private XScrollView pull_sv;
    private ImageView img_wu;
    /**
     * Collects the rows of every page received so far. setList() is only given the rows of the
     * newest page.
     */
    private PersonalMSGBean personalMSGBean = new PersonalMSGBean();
    private int limit=10;
    private int offset =0;
    private String orderStatus = "0";
    /**
     * Static, so one busy flag is shared by every instance of this screen. It is true when no list
     * request is running; it is set false before load() and set back to true in onAfter().
     */
    private static boolean onRefreshBoolean = true;
    private String			typeKey					= "";	//推送的消息类型
    private String	    	text					= "";	//消息的内容
    private String	    	title					= "";
    private String 			isNotification 			= "" ;	//协议默认Boolean类型，表示后台服务，应用未在运行时是否在通知栏通知，1为是，0为否
    private String			androidClass			= "";	//推送返回要打开的页面
    private PushInfo pushInfo = new PushInfo() ;
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_witpark_manager_message);
        getTitleBar().setTitleText("消息中心");
        setToBack();

    }

    protected void initView() {
        ll_list = (LinearLayout)findViewById(R.id.ll_list);
        ll_list.removeAllViews();
        pull_sv = (XScrollView)findViewById(R.id.pull_sv);
        img_wu = (ImageView)findViewById(R.id.img_wu);
        // The empty-state image shows and the list stays hidden until a successful response has at
        // least one row.
        img_wu.setVisibility(View.VISIBLE);
        pull_sv.setVisibility(View.GONE);

    }

    protected void setViewOper() {
        pull_sv.setScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                if(onRefreshBoolean){
                    // A refresh drops the row views and starts again from offset 0.
                    ll_list.removeAllViews();
                    offset = 0;
                    onRefreshBoolean = false;
                    load();
                }else{
                    YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
                }

            }

            @Override
            public void onLoadMore() {
                if(onRefreshBoolean){
                    onRefreshBoolean = false;
                    // Each load-more moves forward one page, so offset goes 0, 10, 20.
                    offset =offset+limit;
                    load();
                }else{
                    YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
                }

            }
        });

    }


    protected void setOtherOper() {
        if(onRefreshBoolean){
            ll_list.removeAllViews();
            offset = 0;
            onRefreshBoolean = false;
            load();
        }else{
            YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void load(){
        // mapParam is also used by the row click handler for the "id" key, so it is cleared to
        // keep that key out of this request.
        mapParam.clear();
        // "limit" is sent as offset+limit. For example, offset 20 sends limit "30" and offset
        // "20".
        mapParam.put("limit", ""+(offset+limit));
        mapParam.put("offset",""+offset);
        mapParam.put("orderStatus", orderStatus);
        postQueryPersonalMSG(mapParam);
    }

    public void postQueryPersonalMSG(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/message/log/query_list.htm",
                mapParam,  new YHResultCallback<String>(context){
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }


                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Log.d("gzf", response);
                        try {
                            PersonalMSGBean temp = YHResponse.getResult(context, response, PersonalMSGBean.class);
                            List<PersonalMSGBean.RowsEntity> toU = personalMSGBean.getRows();
                            // Rows are added to the running list before the success flag is
                            // checked.
                            toU.addAll(temp.getRows());
                            personalMSGBean.setRows(toU);

                            // Start from the empty state. The list is shown only on success when
                            // the running list has at least one row.
                            img_wu.setVisibility(View.VISIBLE);
                            pull_sv.setVisibility(View.GONE);
                            if (temp.isSuccess()) {
                                if(personalMSGBean.getRows().size()>0){
                                    img_wu.setVisibility(View.GONE);
                                    pull_sv.setVisibility(View.VISIBLE);
                                }
                                // Only the new page is turned into views; views for earlier pages
                                // stay in ll_list.
                                setList(temp.getRows());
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
                        // Frees the busy flag so the next refresh or load-more is accepted.
                        onRefreshBoolean = true;
                    }

                });
    }

    /**
     * Tells the server the message with the given "id" is read. The reply is parsed but nothing
     * changes on screen.
     */
    public void postReadPersonalMSG(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/guantong/user/message/log/update_status.htm",
                mapParam,  new YHResultCallback<String>(context){
                    @Override
                    public void onBefore(Request request) {

                    }


                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            PersonalMSGBean temp = YHResponse.getResult(context, response, PersonalMSGBean.class);
                            temp.isSuccess();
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

    /**
     * Adds one row view per entry to ll_list below any rows already there.
     */
    private void setList(List<PersonalMSGBean.RowsEntity> toU){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i <toU.size() ; i++) {
            final PersonalMSGBean.RowsEntity personalMSGBean = toU.get(i);
            final View v = inflater.inflate(R.layout.activity_personal_message_item,null);
            final TextView tv_personal_msg_content= (TextView)v.findViewById(R.id.tv_personal_msg_content);
            final TextView tv_personal_msg_time= (TextView)v.findViewById(R.id.tv_personal_msg_time);
            final ImageView img_stat= (ImageView)v.findViewById(R.id.img_stat);
            tv_personal_msg_content.setText(personalMSGBean.getContent());
            // If there is no create time, the time line shows the title instead.
            if(personalMSGBean.getCreateTime() != null) {
                tv_personal_msg_time.setText(personalMSGBean.getCreateTime());
            }else{
                tv_personal_msg_time.setText(personalMSGBean.getTitle());
            }
            // Read status "0" shows dark text with the message_yes icon, and "1" shows grey text
            // with message_no. Any other value keeps the layout's defaults.
            if("0".equals(personalMSGBean.getReadStatus())){
                tv_personal_msg_content.setTextColor(Color.parseColor("#ff000000"));
                tv_personal_msg_time.setTextColor(Color.parseColor("#ff000000"));
                img_stat.setImageResource(R.drawable.zhxq_zntc_message_yes);
            }else if("1".equals(personalMSGBean.getReadStatus())){
                tv_personal_msg_content.setTextColor(Color.parseColor("#808080"));
                tv_personal_msg_time.setTextColor(Color.parseColor("#808080"));
                img_stat.setImageResource(R.drawable.zhxq_zntc_message_no);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is greyed out at once, before the server answers the read request.
                    tv_personal_msg_content.setTextColor(Color.parseColor("#808080"));
                    tv_personal_msg_time.setTextColor(Color.parseColor("#808080"));
                    img_stat.setImageResource(R.drawable.zhxq_zntc_message_no);

                    // Reusing mapParam removes the paging keys; load() puts them back on the next
                    // fetch.
                    mapParam.clear();
                    mapParam.put("id",personalMSGBean.getId());
                    postReadPersonalMSG(mapParam);

                    // With empty custom data the tap only marks the message read and opens
                    // nothing.
                    boolean isPush = TextUtils.isEmpty(personalMSGBean.getCustomParam());
                    try {
                        if(!isPush) {
                            // The custom data is JSON for Push. Any parse failure, unknown class
                            // name or missing typeKey throws and is caught below, so no screen
                            // opens.
                            Push pushbase = new Gson().fromJson(personalMSGBean.getCustomParam(), Push.class);
                            typeKey = pushbase.getTypeKey();
                            text = pushbase.getContent();
                            title = pushbase.getTitle();
                            isNotification = pushbase.getIsNotification();
                            androidClass = pushbase.getAndroidClass();

                            pushInfo = pushbase.getData();
                            Intent intent = new Intent(PersonalMSGAct.this, Cla(androidClass));
                            // SERVICE003 passes the pay type from the push data, both as a
                            // RowsEntity and as "payTypeId".
                            if (typeKey.equals("SERVICE003")) {
                                LifeMainBean.RowsEntity lifeMainBean = new LifeMainBean.RowsEntity();
                                lifeMainBean.setPayTypeId(pushInfo.getPayTypeId());
                                lifeMainBean.setPayTypeName(pushInfo.getPayTypeName());
                                intent.putExtra("RowsEntity", lifeMainBean);
                                intent.putExtra("payTypeId", pushInfo.getPayTypeId());
                            }
                            // HOME004 passes the device fields as one JSON string under "json".
                            if (typeKey.equals("HOME004")) {
                                JSONObject js = new JSONObject();
                                try {
                                    js.put("deviceSerial", pushInfo.getDeviceSerial());
                                    js.put("waringTime", pushInfo.getWaringTime());
                                    js.put("deviceName", pushInfo.getDeviceName());

                                    intent.putExtra("json", js.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // onActivityResult only calls super, so the result from request 10001
                            // changes nothing here.
                            startActivityForResult(intent, 10001);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            ll_list.addView(v);
        }
    }

    /**
     * 通过类名字符串获取class
     * @param callActivityName
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public Class Cla(String callActivityName) throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        // androidClass must be a fully qualified class name. Class.forName throws
        // ClassNotFoundException otherwise.
        Class cls = (Class)Class.forName(callActivityName);
        return cls;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
}
