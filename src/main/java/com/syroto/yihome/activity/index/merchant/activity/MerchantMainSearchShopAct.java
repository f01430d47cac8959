/*
 * Lets the user search one shop's products, browse them by category and add results to a cart
 * inherited from ShopCarListAct. setLayoutAndInit reads the shop's MerchantMainInfo from the
 * shared YHAppConfig.hashMap and the shop id from the launching intent. The search button, or a
 * tap on a left-list category, rebuilds the shared mapParam and calls postRight, whose response
 * fills the right XListView. Tapping a product calls postDes, which fetches the shop detail,
 * stores it with the product id and current cart in the global maps and opens YhStoreDesAct. The
 * shopAddCar callback, given to the right adapter, updates the inherited shopoOrderDishes totals
 * and calls yesDataCar.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopCarlistAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesLeftAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesRightAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesLeftInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商家搜索
 *
 */
public class MerchantMainSearchShopAct extends ShopCarListAct implements AdapterView.OnItemClickListener {

    private TextView titleName;
    private EditText shopName;
    private ListView xListViewLeft;//列表
    private XListView xListViewRight;//列表
    private RelativeLayout bottomshopcar;
    /**
     * Filled from the category response, with a synthetic sales-ranking entry placed in front at
     * index 0.
     */
    private List<ShopoOrderDishesLeftInfo> leftInfos;
    /**
     * Rows of the latest product response; each new search or category tap replaces them.
     */
    private List<ShopoOrderDishesRightInfo> rightInfos;

    /**
     * Inside the anonymous request callbacks `this` means the callback, so this field lets them
     * register the activity itself as the item-click listener.
     */
    AdapterView.OnItemClickListener itemClickListener = this;
    ShopCarlistAdt.ShopCarList shopCarListInter = this;

    /***
     * 布局文件和初始化
     */
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_merchant_main_search_shop);
        super.setLayoutAndInit();
        // Expects an earlier screen to have stored the shop info under "mainInfo"; if the key is
        // absent, mainInfo stays null until shopAddCar tries to load it again.
        mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
        //商家id
        shopID = getIntent().getStringExtra("shopId");
        YHAppConfig.hashMap.put("shopId", shopID);
    }

    /***
     * 寻找控件
     */
    protected void initView() {
        super.initView();
        findViewById(R.id.toback).setOnClickListener(this);
        findViewById(R.id.set_right_sure).setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.titleName);
        shopName = (EditText) findViewById(R.id.shopName);
        xListViewLeft = (ListView) findViewById(R.id.merchant_class_left);
        xListViewRight = (XListView) findViewById(R.id.merchant_class_right);
        bottomshopcar = (RelativeLayout) findViewById(R.id.bottomshopcar);
        // Hidden at first; postRight shows it only when a response contains at least one product,
        // and nothing here hides it again.
        bottomshopcar.setVisibility(View.GONE);
    }

    /***
     * 为控件添加点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_right_sure:
                String key = shopName.getText().toString();
               // An empty search box only shows a toast ("please enter a shop or product name")
               // and sends no request.
               if(TextUtils.isEmpty(key)){
                   YHToastUtil.YIHOMEToast(context,"请输入商家或商品名称");
               }else{
                   // mapParam is a shared field, so it is cleared first; otherwise a categoId left
                   // by an earlier category tap would also filter this name search.
                   mapParam.clear();
                   mapParam.put("shopId", mainInfo.getShopId());
                   // Results are requested sorted by the monthSalesCount field, the same order
                   // used for category browsing.
                   mapParam.put("orderBy", "monthSalesCount");
                   mapParam.put("productName", key);
                   postRight(mapParam);
               }
                break;
        }
    }

    /***
     * 网络请求左菜单
     */
    public void postLeft(ConcurrentHashMap<String, String> mapParam) {
        // Fetches the shop's product categories with whatever parameters the caller put in
        // mapParam.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/catego/query_list.htm", mapParam, new YHResultCallback<String>(context) {

            private ShopoOrderDishesLeftAdt adapterLeft;

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    // A response that fails to parse throws into the catch below, which only
                    // prints the trace, so the left list keeps its old contents.
                    ShopoOrderDishesLeftInfo yhReleaseInfo = YHResponse.getResult(context, response, ShopoOrderDishesLeftInfo.class);
                    if (yhReleaseInfo.isSuccess()) {
                        leftInfos = yhReleaseInfo.getRows();
                        // Index 0 becomes a "sales ranking" pseudo-category with an empty id;
                        // every real category moves down one place.
                        leftInfos.add(0, new ShopoOrderDishesLeftInfo("销量排行", ""));
                        adapterLeft = new ShopoOrderDishesLeftAdt(context, leftInfos);
                        xListViewLeft.setAdapter(adapterLeft);
                        xListViewLeft.setOnItemClickListener(itemClickListener);
                        // Simulates a tap on row 0, so onItemClick runs at once and loads products
                        // for the pseudo-category, sending an empty categoId.
                        xListViewLeft.performItemClick(xListViewLeft.getAdapter().getView(0, null, null), 0, 0);
                    } else {
                        yhReleaseInfo.toastShow(context, "操作失败");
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

    /***
     * 网络请求右部菜单
     */
    public void postRight(ConcurrentHashMap<String, String> mapParam) {
        // Fetches the product list; mapParam holds either productName (search) or categoId
        // (category tap), plus shopId and orderBy.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/product/query_list.htm", mapParam, new YHResultCallback<String>(context) {

            private ShopoOrderDishesRightAdt adapterRight;

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ShopoOrderDishesRightInfo yhReleaseInfo = YHResponse.getResult(context, response, ShopoOrderDishesRightInfo.class);
                    if (yhReleaseInfo.isSuccess()) {
                        rightInfos = yhReleaseInfo.getRows();
                        // Checking for null and then size keeps an empty or missing row list from
                        // revealing the cart bar.
                        if (rightInfos != null && rightInfos.size() > 0) {
                            bottomshopcar.setVisibility(View.VISIBLE);
                        }
                        // The adapter receives shopAddCar, so each row's add action runs the cart
                        // update defined at the bottom of this class.
                        adapterRight = new ShopoOrderDishesRightAdt(context, rightInfos, shopAddCar);
                        // The same itemClickListener is used, so taps on products reach the else
                        // branch of onItemClick.
                        XListViewUtil.initXListViewNone(context, xListViewRight, adapterRight, itemClickListener);
                    } else {
                        yhReleaseInfo.toastShow(context, "操作失败");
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

    /***
     * 设置控件操作
     */
    @Override
    protected void setViewOper() {
        super.setViewOper();
    }

    /***
     * 设置其他操作
     */
    @Override
    protected void setOtherOper() {
        super.setOtherOper();
    }

    /***
     * listview item点击操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are routed by the id of the list view they come from: the category list goes one
        // way, any other list is treated as the product list.
        if (parent.getId() == R.id.merchant_class_left) {
            ShopoOrderDishesLeftInfo info = (ShopoOrderDishesLeftInfo) parent.getAdapter().getItem(position);
            // The title shows the chosen category; for row 0 that is the sales-ranking label.
            titleName.setText(info.getCategoName());
            mapParam.clear();
            mapParam.put("shopId", mainInfo.getShopId());
            mapParam.put("orderBy", "monthSalesCount");
            mapParam.put("categoId", info.getCategoId());
            postRight(mapParam);
        } else {
            // A product tap sends only shopId; the tapped row is passed along separately so the
            // response callback can read its product id.
            ShopoOrderDishesRightInfo info = (ShopoOrderDishesRightInfo) parent.getAdapter().getItem(position);
            mapParam.clear();
            mapParam.put("shopId", mainInfo.getShopId());
            postDes(mapParam, info);
        }
    }

    /***
     * 网络请求商家详情
     */
    public void postDes(ConcurrentHashMap<String, String> mapParam, ShopoOrderDishesRightInfo rightInfo) {
        // Loads the shop detail; on success the callback opens the product's store page instead of
        // just updating this screen.
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://shop.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    MerchantMainInfo yhStoreInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);
                    if (yhStoreInfo.isSuccess()) {
                        // The screen's data comes from getData(), but the open status further down
                        // is read from the outer response object.
                        MerchantMainInfo storeInfo = yhStoreInfo.getData();
                        Intent intent = new Intent(context, YhStoreDesAct.class);
                        YHAppConfig.hashMap.put("mainInfo", storeInfo);
                        YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
                        YHAppConfig.hashMap.put("productId", rightInfo.getProductId());
                        YHAppConfig.hashMap.put("OpenStatus", yhStoreInfo.getOpenStatus());
                        // The current cart is saved under the shop id before the next screen
                        // starts, so it holds every item added here.
                        YHAppConfig.shopDishMap.put(mainInfo.getShopId(), shopoOrderDishes);
                        startActivity(intent);
                    } else {
                        yhStoreInfo.toastShow(context, "操作失败");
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
     * 加入购物车操作
     */
    ShopoOrderDishesRightAdt.ShopAddCar shopAddCar = new ShopoOrderDishesRightAdt.ShopAddCar() {
        @Override
        public void shopAddCar(ShopoOrderDishesRightInfo info) {
            // Three cases: shop info is loaded; it can be loaded from the global map; or neither,
            // in which case the detail is fetched again.
            if (mainInfo != null) {
                // Adding is allowed only when the open status is exactly "1"; any other value
                // shows the shop-resting sheet.
                if ("1".equals(mainInfo.getOpenStatus())) {
                    // Totals change before the item is looked up. For example, count 2 and money
                    // 10.0 plus a product priced "3.5" become 3 and 13.5. A price string that is
                    // not numeric makes parseDouble throw.
                    shopoOrderDishes.totalNum = shopoOrderDishes.totalNum + 1;
                    shopoOrderDishes.totalMoney = shopoOrderDishes.totalMoney + Double.parseDouble(info.getPrice());
                    // Linear search by productId; a match has its carNum raised by one and the
                    // method returns, so each product has at most one cart entry.
                    for (int x = 0; x < shopoOrderDishes.dishesLists.size(); x++) {
                        ShopoOrderDishesList dish = shopoOrderDishes.dishesLists.get(x);
                        if (dish.productId.equals(info.getProductId())) {
                            shopoOrderDishes.dishesLists.get(x).carNum = shopoOrderDishes.dishesLists.get(x).carNum + 1;
                            //有数据
                            yesDataCar();
                            return;
                        }
                    }
                    // A product not yet in the cart is added with a count of 1 and its parsed unit
                    // price.
                    shopoOrderDishes.dishesLists.add(new ShopoOrderDishesList(Double.parseDouble(info.getPrice()),
                            info.getProductName(), info.getProductId(), 1));
                    //有数据
                    yesDataCar();
                } else {
                    // Tells the user the shop is resting and not taking new orders; the cart is
                    // left unchanged.
                    showSheetOk(context, "商家休息中，暂时不接受新订单。", "", "知道了");
                }
            } else if (YHAppConfig.hashMap.get("mainInfo") != null) {
                mainInfo = (MerchantMainInfo) YHAppConfig.hashMap.get("mainInfo");
                // An empty open status is stored as "1" in the inherited OpenStatus field; any
                // other value is copied as it is.
                if ("".equals(mainInfo.getOpenStatus())) {
                    OpenStatus = "1";
                } else {
                    OpenStatus = mainInfo.getOpenStatus();
                }
                // Calls itself again now that mainInfo is set, so the first branch handles the
                // item and this branch does not run twice.
                shopAddCar(info);
            } else {
                //数据异常再次请求
                mapParam.clear();
                // Falls back to the fixed YHCommonUrl.SHOPID rather than the intent's shop id when
                // no shop info is available anywhere.
                mapParam.put("shopId", YHCommonUrl.SHOPID);
                postDes(mapParam, YHCommonUrl.SHOPID);
                YHToastUtil.YIHOMEToast(context, "数据异常,请重试！");
            }
        }
    };
}
