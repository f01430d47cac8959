/*
 * Shows a shop's main page. setOtherOper reads a shop id from the shared YHAppConfig.hashMap and
 * postDes loads the shop detail. On success postDes fills the header, creates the three tab
 * fragments, shows the ordering one and then asks the server whether the user has collected the
 * shop. Tab changes and header clicks do nothing until that detail has arrived. The isCollected
 * flag and the collect icon are kept in step by the check, add and delete responses, and the
 * inherited mapParam is cleared and refilled before each request.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.fragment.ShopoEvaluateFrag;
import com.syroto.yihome.activity.index.merchant.fragment.ShopoMerchantFrag;
import com.syroto.yihome.activity.index.merchant.fragment.ShopoOrderDishesFrag;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantCollectInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.share.ShareActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.ContextUtil;
import com.solbelor.util.manager.FragOperManager;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商家主页
 *
 */
public class MerchantMainShopAct extends ShareActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    /**
     * Bound in setLayoutAndInit to the fragment container in this layout; every tab switch goes
     * through it.
     */
    private FragOperManager manager;
    /**
     * The three tab fragments stay null until the detail response succeeds, and onCheckedChanged
     * returns early while any of them is null.
     */
    private ShopoEvaluateFrag evaluateFrag;
    private ShopoMerchantFrag merchantFrag;
    private ShopoOrderDishesFrag orderDishesFrag;

    /**
     * Same view as the collect button; its drawable is swapped to match isCollected whenever a
     * collect response succeeds.
     */
    private ImageView img;

    private ImageView logoPic;
    private TextView shopName;
    private TextView startingPrice;
    private TextView deliveryAmt;
    private TextView deliveryTime;
    private TextView activeName;


    //商家信息
    public MerchantMainInfo mainInfo;

    //状态
    private boolean isCollected;


    /**
     * Sets the layout first, then creates the manager against a container id that lives in that
     * layout.
     */
    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_merchant_main_shop);
        manager= new FragOperManager(this, R.id.merchant_fragment_container);
    }

    /**
     * Routes the back, description, search, collect and share buttons to onClick and the tab group
     * to onCheckedChanged, and keeps the header views that postDes later fills.
     */
    @Override
    protected void initView() {
        rg= (RadioGroup) findViewById(R.id.merchant_shop);
        rg.setOnCheckedChangeListener(this);
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.todes).setOnClickListener(this);
        findViewById(R.id.merchant_search).setOnClickListener(this);

        findViewById(R.id.merchant_collect).setOnClickListener(this);
        findViewById(R.id.merchant_share).setOnClickListener(this);

        // The collect button is also held as an ImageView so its icon can show the collected or
        // uncollected state.
        img= (ImageView) findViewById(R.id.merchant_collect);

        logoPic= (ImageView) findViewById(R.id.logoPic);
        shopName= (TextView) findViewById(R.id.shopName);
        startingPrice= (TextView) findViewById(R.id.startingPrice);
        deliveryAmt= (TextView) findViewById(R.id.deliveryAmt);
        deliveryTime= (TextView) findViewById(R.id.deliveryTime);
        activeName= (TextView)findViewById(R.id.activeName);
    }
    /**
     * Lets the parent handle the click first. mainInfo starts empty in setOtherOper and only gains
     * a shop id in postDes, so before loading finishes none of these buttons acts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mainInfo.getShopId() == null) return; // 商家信息还没加载
        Intent intent=null;
        switch (v.getId()){
            case R.id.todes:
                //商家介绍
                intent=new Intent(context,MerchantMainShopDesAct.class);
                intent.putExtra("shopId",mainInfo.getShopId());
                startActivity(intent);
                break;
            // The search screen gets the full shop info through the shared map, while only the id
            // travels as an intent extra.
            case R.id.merchant_search:
                //搜索
                YHAppConfig.hashMap.put("mainInfo", mainInfo);
                intent=new Intent(context,MerchantMainSearchShopAct.class);
                intent.putExtra("shopId",mainInfo.getShopId());
                startActivity(intent);
                break;
            case R.id.merchant_collect:
                // Picks delete or add from the last state the server reported. The flag and icon
                // change only after a request succeeds, so a second tap before the reply sends the
                // same request again.
                if (isCollected){
                    mapParam.clear();
                    mapParam.put("shopId",mainInfo.getShopId());
                    postShopCollectDelete(mapParam);
                }else {
                    mapParam.clear();
                    mapParam.put("shopId",mainInfo.getShopId());
                    postShopCollectAdd(mapParam);
                }

                break;
            // Puts an action key and description into the shared map, then passes the logo, a
            // share sentence naming the shop, a share page address carrying the shop id and a
            // title to the inherited setText before calling share().
            case R.id.merchant_share:
                YHAppConfig.hashMap.put("actionKey", "APPROACH003");
                YHAppConfig.hashMap.put("description", "分享优品汇的商品给好友");
                setText(mainInfo.getLogoPic(), "我在" + mainInfo.getShopName() + "购买了东西，感觉很实惠，大家也来看看吧！", "https://mall-service.example/yhm/shop/share/shop_shar.htm?shopId="+mainInfo.getShopId(), "优品汇");
                share();
                break;
        }
    }

    @Override
    protected void setViewOper() {

    }

    /**
     * Resets mainInfo to an empty object so the id check in onClick fails until loading completes.
     * It proceeds only when the shared map holds a non-empty shop id; otherwise it shows a notice
     * and closes the screen.
     */
    @Override
    protected void setOtherOper() {
        mainInfo=new MerchantMainInfo();
        if (YHAppConfig.hashMap.get("shopId")!=null&&!"".equals(YHAppConfig.hashMap.get("shopId"))){
            String shopId= (String) YHAppConfig.hashMap.get("shopId");
            mapParam.clear();
            mapParam.put("shopId",shopId);
            postDes(mapParam, shopId);
        }else{
            showSheetOk(context, "获取商家信息失败", "", "知道了");
            closeAct();
        }
    }


    /**
     * Posts the shop id to the detail endpoint. On success it replaces mainInfo, publishes it in
     * the shared map under the key the search click also uses, fills the header, shows the
     * ordering tab and chains the collect check. A failed response only toasts, and a network
     * error does nothing, so the buttons stay inert in both cases.
     */
    public void postDes(final ConcurrentHashMap<String,String> mapParam, final String shopId){
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
            }
            @Override
            public void onResponse(String response) {
                try {
                    MerchantMainInfo storeInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);
                    if (storeInfo.isSuccess()){
                        mainInfo=storeInfo.getData();
                        // The id comes from the argument rather than the response, so every later
                        // request uses the id this screen was opened with.
                        mainInfo.setShopId(shopId);
                        YHAppConfig.hashMap.put("mainInfo",mainInfo);
                        //评价
                        evaluateFrag = new ShopoEvaluateFrag();
                        //点餐
                        orderDishesFrag = new ShopoOrderDishesFrag();
                        //详情
                        merchantFrag = new ShopoMerchantFrag();

                        // Each field falls back when getStringBoolean is false: a blank name, zero
                        // prices, zero minutes. For example, a starting price of 20 is shown as
                        // the yuan sign followed by 20.
                        if (ContextUtil.getStringBoolean(mainInfo.getShopName())){
                            shopName.setText(mainInfo.getShopName());
                        }else {
                            shopName.setText("");
                        }
                        if (ContextUtil.getStringBoolean(mainInfo.getStartingPrice())){
                            startingPrice.setText("￥"+mainInfo.getStartingPrice());
                        }else {
                            startingPrice.setText("￥0.00");
                        }
                        if (ContextUtil.getStringBoolean(mainInfo.getDeliveryAmt())){
                            deliveryAmt.setText("￥"+mainInfo.getDeliveryAmt());
                        }else {
                            deliveryAmt.setText("￥0.00");
                        }

                        if (ContextUtil.getStringBoolean(mainInfo.getDeliveryTime())){
                            deliveryTime.setText(mainInfo.getDeliveryTime()+"分钟");
                        }else {
                            deliveryTime.setText("0分钟");
                        }
                        YHImageLoadUtil.loadImage(mainInfo.getLogoPic(),logoPic);

                        // Only the first activity's name is shown; with a null or empty list the
                        // label keeps whatever text the layout gave it.
                        List<MerchantMainInfo.Actives> actives = mainInfo.getActives();
                        if (actives!=null&&actives.size()>0){
                            MerchantMainInfo.Actives info = actives.get(0);
                            activeName.setText(info.getActiveName());
                        }
                        // Opens on the ordering fragment under tag fragment01, the same tag the
                        // first tab uses.
                        manager.chReplaceFrag(orderDishesFrag, "fragment01", false);
                        // The collect check runs only after the detail succeeded, so the collect
                        // icon is never set for a shop whose detail failed.
                        mapParam.clear();
                        mapParam.put("shopId",mainInfo.getShopId());
                        postShopCollectIsCollected(mapParam);
                    }else {
                        storeInfo.toastShow(context, "操作失败");
                    }
                } catch (Exception e) {
                    // A parse failure or missing data is only printed, and the views keep their
                    // current contents.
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
     * Maps each of the three tab ids to its fragment and tag; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (orderDishesFrag == null || evaluateFrag == null || merchantFrag == null) return;
        switch (checkedId) {
            case R.id.shoprb01:
                
                manager.chReplaceFrag(orderDishesFrag,
                        "fragment01", false);
                break;
            case R.id.shoprb02:
                manager.chReplaceFrag(evaluateFrag,
                        "fragment02", false);
                break;
            case R.id.shoprb03:
                manager.chReplaceFrag(merchantFrag,
                        "fragment03", false);
                break;
        }
    }


    /**
     * 是否收藏过用店铺
     */
    public void postShopCollectIsCollected(ConcurrentHashMap<String,String> mapParam){
        // Asks whether the shop is already collected and sets the flag and icon from the answer.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/collect/check_is_collected.htm", mapParam, new YHResultCallback<String>(context){


            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    MerchantCollectInfo info = YHResponse.getResult(context, response, MerchantCollectInfo.class);
                    if (info.isSuccess()){
                        MerchantCollectInfo merchantCollectInfo = info.getData();
                        // The answer is a string compared with false and true. Any other value
                        // leaves both the flag and the icon unchanged, and a null value throws and
                        // is caught below.
                        if (merchantCollectInfo.getIsCollected().equals("false")){
                            isCollected=false;
                            img.setImageResource(R.drawable.merchant_collect);
                        }else if (merchantCollectInfo.getIsCollected().equals("true")){
                            isCollected=true;
                            img.setImageResource(R.drawable.merchant_collected);
                        }
                    }else {
                        info.toastShow(context,"操作失败");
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

            }
        });
    }


    /**
     * 添加收藏
     */
    public void postShopCollectAdd(ConcurrentHashMap<String,String> mapParam){
        // Adds the shop to the user's collection; only a successful reply marks it collected,
        // toasts and fills the icon.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/collect/add.htm", mapParam, new YHResultCallback<String>(context){


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    MerchantCollectInfo merchantCollectInfo = YHResponse.getResult(context, response, MerchantCollectInfo.class);
                    if (merchantCollectInfo.isSuccess()){
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        // Updating the flag here makes the next tap on the collect button take the
                        // delete path.
                        isCollected=true;
                        img.setImageResource(R.drawable.merchant_collected);
                    }else {
                        merchantCollectInfo.toastShow(context,"操作失败");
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
     * 取消收藏
     */
    public void postShopCollectDelete(ConcurrentHashMap<String,String> mapParam){
        // Removes the shop from the collection; only a successful reply clears the flag, toasts
        // and restores the empty icon.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://mall-service.example/guantong/shop/collect/delete.htm", mapParam, new YHResultCallback<String>(context){


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    MerchantCollectInfo merchantCollectInfo = YHResponse.getResult(context, response, MerchantCollectInfo.class);
                    if (merchantCollectInfo.isSuccess()){
                        // Clearing the flag makes the next tap on the collect button take the add
                        // path again.
                        isCollected=false;
                        Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        img.setImageResource(R.drawable.merchant_collect);
                    }else {
                        merchantCollectInfo.toastShow(context,"操作失败");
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
}
