/*
 * Runs the per-shop dish ordering screen: a category list on the left drives an asynchronous
 * product query for the right list, and taps on products feed a cart object kept in the shared
 * YHAppConfig.shopDishMap, keyed by shop id. The cart is written to that map in onPause and read
 * back in onResume. YHAppConfig.hashMap carries flags and objects between screens, such as the
 * isPay flag that clears the cart after payment. The fragment implements three callback
 * interfaces: item clicks, add-to-cart from the product adapter, and quantity changes from the
 * cart dialog adapter. Each of them mutates shopoOrderDishes and then repaints either the bottom
 * bar or the cart dialog. The checkout button is enabled only through its own label: once
 * totalMoney reaches startMoney it reads 选好了, and both click handlers compare against that exact
 * text.
 */
package com.syroto.yihome.activity.index.merchant.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormAct;
import com.syroto.yihome.activity.index.merchant.adapter.ShopCarlistAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopCarlistAdt.ShopCarList;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesLeftAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesRightAdt;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesRightAdt.ShopAddCar;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesLeftInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 点餐主界面fragment
 * @ClassName: ShopoOrderDishesFrag 
 *
 */
public class ShopoOrderDishesFrag extends BaseFragment implements OnItemClickListener, ShopAddCar, ShopCarList{
	/**
	 * Shop data that supplies the shopId for every request and the minimum-order and delivery
	 * amounts; it is set in onAttach and replaced by postDes.
	 */
	private MerchantMainInfo mainInfo;
	
	private ListView xListViewLeft;
	private XListView xListViewRight;
	private List<ShopoOrderDishesLeftInfo> leftInfos;
	private List<ShopoOrderDishesRightInfo> rightInfos;
	private TextView titleName;
	
	private ShopoOrderDishesLeftAdt adapterLeft;
	
	/**
	 * These three fields alias this fragment as each interface, so anonymous callbacks and
	 * adapters can be handed the fragment without naming the outer instance.
	 */
	OnItemClickListener itemClickListener = this;
	ShopAddCar shopAddCar = this;
	ShopCarList shopCarListInter = this;
	/**
	 * Mirrors the isPay entry of YHAppConfig.hashMap. That entry is stored as text and parsed with
	 * Boolean.valueOf, so any text other than true, ignoring case, reads as false.
	 */
	private boolean isPay = false;
	/**
	 * Always prints two decimal places, e.g. 4.5 becomes 4.50 and 0 becomes 0.00.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	
	
	/*订单界面*/
	private LinearLayout yesdata;
	private TextView nodata;
	private ImageView shoppingcar;	//购物车
	private TextView shoppingcarred; 	//购物车有多少数量
	private TextView suretopay; //确认去结算
	private TextView deliverymoney; //配送费
	private TextView totalmoney;	//总金额
	private TextView suretopayTv; //确认去结算Tv
	private TextView deliverymoneyTv; //配送费Tv
	private TextView totalmoneyTv;	//总金额Tv
	private TextView deletecarTv;	//删除购物车
	private Dialog carDialog;	//订单列表弹出框
	private ShopoOrderDishes shopoOrderDishes;	//一个订单对象，所有取菜都通过此对象维护数据
	private ListView shopcarlist;
	private ShopCarlistAdt adapterShopcar;
	private TextView shoppingcarredTv;
	/**
	 * Set just before the cart dialog is cancelled so cancelListener empties the cart instead of
	 * refreshing the bar; cancelListener resets it.
	 */
	private boolean isDeleteCar = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not MerchantMainShopAct. When
		// the activity carries no shop info, the shared map is used as the fallback.
		MerchantMainShopAct act = (MerchantMainShopAct)activity;
		if(act.mainInfo != null){
			mainInfo = act.mainInfo;
		}else{
			mainInfo = (MerchantMainInfo)YHAppConfig.hashMap.get("mainInfo");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root's layout params from the XML are not resolved
		// against container.
		View view = inflater.inflate(R.layout.activity_merchant_main_shop_orderdishes_fragment, null);
		return view;
	}
	
	@Override
	protected void initView(View view) {
		//先查询支付标志
		if(YHAppConfig.hashMap.get("isPay") != null){
			isPay = Boolean.valueOf(YHAppConfig.hashMap.get("isPay").toString());
		}
		
		shoppingcar = (ImageView)view.findViewById(R.id.shoppingcar);
		shoppingcarred = (TextView)view.findViewById(R.id.shoppingcarred);
		nodata = (TextView)view.findViewById(R.id.nodata);
		suretopay = (TextView)view.findViewById(R.id.suretopay);
		suretopay.setOnClickListener(this);
		deliverymoney = (TextView)view.findViewById(R.id.deliverymoney);
		totalmoney = (TextView)view.findViewById(R.id.totalmoney);
		yesdata = (LinearLayout)view.findViewById(R.id.yesdata);
		titleName =  (TextView)view.findViewById(R.id.titleName);
		
		shoppingcar.setOnClickListener(this);
		xListViewLeft = (ListView) view.findViewById(R.id.merchant_class_left);
		xListViewRight = (XListView) view.findViewById(R.id.merchant_class_right);
		//获取该商家保存的订单信息
		shopoOrderDishes = YHAppConfig.shopDishMap.get(mainInfo.getShopId());
		//如果对象为空，那么就初始化一个新的订单；有数据则显示购物车
		if(shopoOrderDishes == null){
			initCar();
		}else if(shopoOrderDishes != null && shopoOrderDishes.dishesLists.size() > 0){
			yesDataCar();
		}
		//请求左边菜单列表
		mapParam.clear();
		mapParam.put("shopId", mainInfo.getShopId());
		postLeft(mapParam);
	}

	/** 有值得购物车初始化 */
	private void yesDataCar() {
		//有东西
		shoppingcar.setImageResource(R.drawable.merchant_shoppingcart_press);
		shoppingcarred.setVisibility(View.VISIBLE);
		shoppingcarred.setText(shopoOrderDishes.totalNum+"");
		nodata.setVisibility(View.GONE);
		yesdata.setVisibility(View.VISIBLE);
		totalmoney.setText("￥"+df.format(shopoOrderDishes.totalMoney));
		deliverymoney.setText("另需配送费￥"+df.format(shopoOrderDishes.deliveryMoney));
		// Example: startMoney 20 and totalMoney 15.5 give a gray button reading 还差￥4.50. At 20 or
		// more the label becomes 选好了, which is the text onClick checks before calling toPay.
		if(shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0){
			suretopay.setText("选好了");
			suretopay.setBackgroundColor(getResources().getColor(R.color.orage_common));
		}else{
			suretopay.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
			double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
			suretopay.setText("还差￥"+df.format(submon));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//购物车有数据则存入Map中，否则从Map中移除
		if(shopoOrderDishes != null && shopoOrderDishes.dishesLists.size() > 0){
			YHAppConfig.shopDishMap.put(mainInfo.getShopId(), shopoOrderDishes);
		}else if(YHAppConfig.shopDishMap.containsKey(mainInfo.getShopId())){
			YHAppConfig.shopDishMap.remove(mainInfo.getShopId());
		}
	}
	
	 
	 @Override
	public void onResume() {
		super.onResume();
		//先查询支付标志
		if(YHAppConfig.hashMap.get("isPay") != null){
			isPay = Boolean.valueOf(YHAppConfig.hashMap.get("isPay").toString());
		}
		//判断支付
		if(isPay){
			deleteCarList();
			YHAppConfig.hashMap.put("isPay", "false");
		}
		// Reloads from the map after the pay check, so the shown cart is whatever onPause or
		// postDes last stored for this shop; a missing entry resets the bar.
		shopoOrderDishes = YHAppConfig.shopDishMap.get(mainInfo.getShopId());
		if(shopoOrderDishes == null){
			deleteCarList();
		}else if(shopoOrderDishes != null && shopoOrderDishes.dishesLists.size() > 0){
			yesDataCar();
		}
	 }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.suretopay:	//去结算
			// The label doubles as the enabled state, so taps on a gray 还差 label do nothing.
			if("选好了".equals(suretopay.getText().toString())){
				toPay();
			}
			break;
		case R.id.shoppingcar:
			// initView both registers this listener and assigns shopoOrderDishes, so the cart is
			// present here; the dialog opens only when the cart has lines.
			if(shopoOrderDishes.dishesLists.size() > 0){
				carToTalk();
			}
			break;
		}
	}

	/** 跳转到结算界面 */
	private void toPay() {
		// The form screen receives the cart and shop details through these shared map keys, not
		// through intent extras.
		YHAppConfig.hashMap.put("shopoOrderDishes", shopoOrderDishes);
		YHAppConfig.hashMap.put("shopOrderShopId", mainInfo.getShopId());
		YHAppConfig.hashMap.put("shopOrderLogoPic", mainInfo.getLogoPic());
		YHAppConfig.hashMap.put("shopOrderShopName", mainInfo.getShopName());
		Intent intent = new Intent(context, MerchantMainShopFormAct.class);
		startActivity(intent);
	}

	/** 加载左边菜单列表 */
	public void postLeft(ConcurrentHashMap<String, String> mapParam) {
		// Runs asynchronously and delivers its result to onResponse; parsing exceptions are only
		// printed.
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/shop/product/catego/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							ShopoOrderDishesLeftInfo leftInfo = YHResponse.getResult(context, response, ShopoOrderDishesLeftInfo.class);
							if (leftInfo.isSuccess()) {
								//得到菜单列表
								leftInfos = leftInfo.getRows();
								//添加假条目：销量排行
								leftInfos.add(0, new ShopoOrderDishesLeftInfo("销量排行", "", true));
								//装载适配器，并且进行右边的菜单列表信息
								adapterLeft = new ShopoOrderDishesLeftAdt(context, leftInfos);
								xListViewLeft.setAdapter(adapterLeft);
								xListViewLeft.setOnItemClickListener(itemClickListener);
								// Simulates a tap on row 0, so onItemClick runs its left-list
								// branch and loads products through postRight; the view made by
								// getView only fills the clicked-view argument.
								xListViewLeft.performItemClick(xListViewLeft.getAdapter().getView(0, null, null), 0, 0);
							}else{
								leftInfo.toastShow(context, "操作失败");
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
	
	/** 加载右边菜单列表 */
	public void postRight(ConcurrentHashMap<String,	String> mapParam){
		// Each successful response builds a new adapter, so the right list is fully replaced for
		// each category.
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/shop/product/query_list.htm", mapParam,
			new YHResultCallback<String>(context) {
				private ShopoOrderDishesRightAdt adapterRight;

				@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
	
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					ShopoOrderDishesRightInfo rightInfo = YHResponse.getResult(context, response, ShopoOrderDishesRightInfo.class);
					if (rightInfo.isSuccess()) {
						rightInfos = rightInfo.getRows();
						// shopAddCar is this fragment, so the adapter's add action reaches
						// shopAddCar below.
						adapterRight = new ShopoOrderDishesRightAdt(context, rightInfos, shopAddCar);
						// itemClickListener sends product row taps to the right-list branch of
						// onItemClick.
						XListViewUtil.initXListViewNone(context, xListViewRight, adapterRight, itemClickListener);
					}else{
						rightInfo.toastShow(context, "操作失败");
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
	protected void setViewOper() {
		
	}

	@Override
	protected void setOtherOper() {
		
	}
	
	/** 点击后显示购物车列表 */
	private void carToTalk() {
		// A new dialog is built on every cart tap, and its views replace the references held in
		// the Tv fields and shopcarlist.
		carDialog = new Dialog(context,R.style.myDialogTheme);
		//初始化对话框加载的布局
		carDialog.getWindow().setContentView(R.layout.activity_merchant_main_shop_orderdishes_fragment_dialog);
		//对话框参数的设置
		WindowManager.LayoutParams lp = carDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		carDialog.getWindow().setAttributes(lp);
		// Together with the params above, the dialog spans the full width, wraps its content
		// height and sits at the bottom of the screen.
		carDialog.getWindow().setGravity(Gravity.BOTTOM);
		carDialog.getWindow().setWindowAnimations(R.style.AnimationFade);
		carDialog.setCancelable(true);
		carDialog.setCanceledOnTouchOutside(true);
		// Outside taps, the back key and the delete button all end in cancelListener, which
		// chooses between clearing the cart and repainting the bar.
		carDialog.setOnCancelListener(cancelListener);
		carDialog.show();
		//对弹出窗的控件进行初始化
		shoppingcarredTv = (TextView) carDialog.getWindow().findViewById(R.id.shoppingcartred);
		suretopayTv = (TextView) carDialog.getWindow().findViewById(R.id.suretopay);
		deliverymoneyTv = (TextView) carDialog.getWindow().findViewById(R.id.deliverymoney);
		totalmoneyTv = (TextView) carDialog.getWindow().findViewById(R.id.totalmoney);
		deletecarTv = (TextView) carDialog.getWindow().findViewById(R.id.deletecar);
		shopcarlist = (ListView) carDialog.getWindow().findViewById(R.id.shopcarlist);
		shopcarlist.setOnItemClickListener(shopCarlistListener);
		
		//给控件填充监听
		deletecarTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isDeleteCar = true;
				carDialog.cancel();
			}
		});
		suretopayTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("选好了".equals(suretopayTv.getText().toString())){
					toPay();
				}
			}
		});
		// The adapter receives the cart's own dishesLists, and shopCarListInter routes its
		// callbacks to the ShopCarList methods of this fragment.
		adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists, shopCarListInter);
		shopcarlist.setAdapter(adapterShopcar);

		// Applies the same threshold rule as yesDataCar to the dialog's own copies of the bar
		// widgets.
		shoppingcarredTv.setText(shopoOrderDishes.totalNum+"");
		totalmoneyTv.setText("￥"+df.format(shopoOrderDishes.totalMoney));
		deliverymoneyTv.setText("另需配送费￥"+df.format(shopoOrderDishes.deliveryMoney));
		if(shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0){
			suretopayTv.setText("选好了");
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
		}else{
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
			double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
			suretopayTv.setText("还差￥"+df.format(submon));
		}
	}
	
	/** 删除购物车 */
	private void deleteCarList() {
		//没东西
		initCar();
		shoppingcar.setImageResource(R.drawable.merchant_shoppingcart);
		shoppingcarred.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		yesdata.setVisibility(View.GONE);
		suretopay.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
		// Shows the raw starting-price string from mainInfo, not the df format used elsewhere.
		suretopay.setText("还差￥"+mainInfo.getStartingPrice());
	}

	/** 初始化购物车数据 */
	private void initCar() {
		// If mainInfo is null, or either string fails Double.parseDouble, startMoney and
		// deliveryMoney keep whatever ShopoOrderDishes initialises them to, and the exception is
		// only printed.
		shopoOrderDishes = new ShopoOrderDishes();
		suretopay.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
		try {
			if(mainInfo != null){
				suretopay.setText("还差￥"+mainInfo.getStartingPrice());
				shopoOrderDishes.startMoney = Double.parseDouble(mainInfo.getStartingPrice());
				shopoOrderDishes.deliveryMoney = Double.parseDouble(mainInfo.getDeliveryAmt());
			}else{
				YHToastUtil.YIHOMEToast(context, "获取数据失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 购物车列表条目点击，不做处理 */
	OnItemClickListener shopCarlistListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	/** 弹出框OnCancelListener */
	DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// isDeleteCar is reset here, so the next plain close only repaints the bar with
			// yesDataCar.
			if(isDeleteCar){
				isDeleteCar = false;
				deleteCarList();
			}else{
				yesDataCar();
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The left ListView and the right XListView share this listener and are told apart by view
		// id.
		if (parent.getId() == R.id.merchant_class_left) {
			ShopoOrderDishesLeftInfo leftInfo = (ShopoOrderDishesLeftInfo) parent.getAdapter().getItem(position);
			// Every category's flag is cleared before the tapped one is set, so exactly one row is
			// marked.
			for(int i = 0;i< leftInfos.size();i++){
				leftInfos.get(i).setChech(false);
			}
			leftInfo.setChech(true);
			adapterLeft.notifyDataSetChanged();
			titleName.setText(leftInfo.getCategoName());
			mapParam.clear();
			mapParam.put("shopId", mainInfo.getShopId());
			// Products are always requested sorted by monthSalesCount, and the synthetic first
			// category sends an empty categoId.
			mapParam.put("orderBy", "monthSalesCount");
			mapParam.put("categoId", leftInfo.getCategoId());
			postRight(mapParam);
		} else if (parent.getId() == R.id.merchant_class_right) {
			// A product tap first fetches shop details; the detail screen opens only from the
			// success branch of postDes.
			ShopoOrderDishesRightInfo rightInfo = (ShopoOrderDishesRightInfo) parent.getAdapter().getItem(position);
			mapParam.clear();
			mapParam.put("shopId", mainInfo.getShopId());
			postDes(mapParam, rightInfo, mainInfo.getShopId());
		}
	}
	
	/** 添加到购物车回调 */
	@Override
	public void shopAddCar(ShopoOrderDishesRightInfo rightInfo) {
		// Only an openStatus equal to the string 1 accepts items; any other value, including null,
		// shows the closed-shop sheet.
		if("1".equals(mainInfo.getOpenStatus())){
			// Totals are raised before the line lookup. Example: adding a 12.5 item twice gives
			// one line with carNum 2, totalNum 2 and totalMoney 25.0.
			shopoOrderDishes.totalNum++;
			shopoOrderDishes.totalMoney += Double.parseDouble(rightInfo.getPrice());
			//先判断有没有数据
			for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
				ShopoOrderDishesList shopoOrderDishesList = shopoOrderDishes.dishesLists.get(i);
				// Lines are matched by productId, so adding the same product again raises its
				// count instead of creating a duplicate line.
				if(shopoOrderDishesList.productId.equals(rightInfo.getProductId())){
					shopoOrderDishes.dishesLists.get(i).carNum++;
					yesDataCar();
					return;
				}
			}
			// A product not yet in the cart starts as a new line with count 1 at its parsed unit
			// price.
			shopoOrderDishes.dishesLists.add(new ShopoOrderDishesList(Double.parseDouble(rightInfo.getPrice()),
					rightInfo.getProductName(), rightInfo.getProductId(), 1));
			yesDataCar();
		}else{
			showSheetOk(context, "商家休息中，暂时不接受新订单。", "", "知道了");
		}
		
	}

	/** 增加，回调方法 */
	@Override
	public void shopCarListAdd(ShopoOrderDishesList shopoOrderDishesList) {
		// Works incrementally: one unit price is added to the totals, then the matching line's
		// count is raised and the dialog is repainted with a new adapter.
		shopoOrderDishes.totalNum++;
		shopoOrderDishes.totalMoney += shopoOrderDishesList.price;
		for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
			ShopoOrderDishesList shopoOrderDishesList2 = shopoOrderDishes.dishesLists.get(i);
			if(shopoOrderDishesList2.productId.equals(shopoOrderDishesList.productId)){
				shopoOrderDishes.dishesLists.get(i).carNum++;
				adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists, shopCarListInter);
				shopcarlist.setAdapter(adapterShopcar);
				shoppingcarredTv.setText(shopoOrderDishes.totalNum+"");
				totalmoneyTv.setText("￥"+df.format(shopoOrderDishes.totalMoney));
				deliverymoneyTv.setText("另需配送费￥"+df.format(shopoOrderDishes.deliveryMoney));
				if(shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0){
					suretopayTv.setText("选好了");
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
				}else{
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
					double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
					suretopayTv.setText("还差￥"+df.format(submon));
				}
				return;
			}
		}
	}
	
	/** 弹出框初始化界面，修改数量,回调了此方法 */
	@Override
	public void shopCarList(ShopoOrderDishesList shopoOrderDishesList, int carNum) {
		// Unlike the add and subtract callbacks, this method rebuilds totalNum and totalMoney from
		// every line. Example: A at 3.0 x2 and B at 5.0 x1, with B set to 3, gives num 5 and
		// totalMoney 21.0.
		double totalMoney = 0;
		int num = 0;
		for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
			ShopoOrderDishesList shopoOrderDishesList2 = shopoOrderDishes.dishesLists.get(i);
			if(shopoOrderDishesList2.productId.equals(shopoOrderDishesList.productId)){
				shopoOrderDishes.dishesLists.get(i).carNum = carNum;
				num += shopoOrderDishes.dishesLists.get(i).carNum;
				totalMoney += shopoOrderDishes.dishesLists.get(i).carNum*shopoOrderDishes.dishesLists.get(i).price;
			}else{
				num += shopoOrderDishes.dishesLists.get(i).carNum;
				totalMoney += shopoOrderDishes.dishesLists.get(i).carNum * shopoOrderDishes.dishesLists.get(i).price;
			}
		}
		
		shopoOrderDishes.totalNum = num;
		shopoOrderDishes.totalMoney = totalMoney;
		adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists, shopCarListInter);
		shopcarlist.setAdapter(adapterShopcar);
		shoppingcarredTv.setText(shopoOrderDishes.totalNum+"");
		totalmoneyTv.setText("￥"+df.format(shopoOrderDishes.totalMoney));
		deliverymoneyTv.setText("另需配送费￥"+df.format(shopoOrderDishes.deliveryMoney));
		if(shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0){
			suretopayTv.setText("选好了");
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
		}else{
			suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
			double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
			suretopayTv.setText("还差￥"+df.format(submon));
		}
	}
	
	/** 减少，回调方法 */
	@Override
	public void shopCarListSubtract(ShopoOrderDishesList shopoOrderDishesList) {
		// This guard keeps totalNum from going below zero.
		if(shopoOrderDishes.totalNum == 0){
			return;
		}
		shopoOrderDishes.totalNum--;
		shopoOrderDishes.totalMoney -= shopoOrderDishesList.price;
		// When the last unit goes, the dialog is cancelled with isDeleteCar set. cancelListener
		// then calls deleteCarList, which swaps in a fresh empty cart instead of removing the line
		// here.
		if(shopoOrderDishes.totalNum == 0){
			isDeleteCar = true;
			carDialog.cancel();
			return;
		}
		for (int i = 0; i < shopoOrderDishes.dishesLists.size(); i++) {
			ShopoOrderDishesList shopoOrderDishesList2 = shopoOrderDishes.dishesLists.get(i);
			if(shopoOrderDishesList2.productId.equals(shopoOrderDishesList.productId)){
				shopoOrderDishes.dishesLists.get(i).carNum--;
				// A line whose count reaches zero is dropped, and the method returns straight
				// after, so the removal does not disturb any further iteration.
				if(shopoOrderDishes.dishesLists.get(i).carNum == 0){
					shopoOrderDishes.dishesLists.remove(i);
				}
				adapterShopcar = new ShopCarlistAdt(context, shopoOrderDishes.dishesLists, shopCarListInter);
				shopcarlist.setAdapter(adapterShopcar);
				shoppingcarredTv.setText(shopoOrderDishes.totalNum+"");
				totalmoneyTv.setText("￥"+df.format(shopoOrderDishes.totalMoney));
				deliverymoneyTv.setText("另需配送费￥"+df.format(shopoOrderDishes.deliveryMoney));
				if(shopoOrderDishes.totalMoney - shopoOrderDishes.startMoney >= 0){
					suretopayTv.setText("选好了");
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.orage_common));
				}else{
					suretopayTv.setBackgroundColor(getResources().getColor(R.color.bg_color_gray_light));
					double submon = shopoOrderDishes.startMoney - shopoOrderDishes.totalMoney;
					suretopayTv.setText("还差￥"+df.format(submon));
				}
				return;
			}
		}
	}
	/**
	 * 查询商家详情后跳转到商品详情界面
	 */
	public void postDes(ConcurrentHashMap<String,	String> mapParam, final ShopoOrderDishesRightInfo rightInfo, final String shopId){
		// Only shopId is sent. rightInfo and shopId are final so the callback can still use them
		// when the response arrives.
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://api.example/guantong/shop/query_detail.htm", mapParam,
			new YHResultCallback<String>(context) {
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
						// Replaces this fragment's mainInfo with the fetched detail and copies
						// shopId onto it, so later requests and onPause keep using the same key.
						mainInfo = yhStoreInfo.getData();
						mainInfo.setShopId(shopId);
						Intent intent = new Intent(context, YhStoreDesAct.class);
						// YhStoreDesAct receives the shop, product and open status through these
						// shared map keys.
						YHAppConfig.hashMap.put("mainInfo", mainInfo);
						YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
						YHAppConfig.hashMap.put("productId", rightInfo.getProductId());
						YHAppConfig.hashMap.put("OpenStatus", yhStoreInfo.getOpenStatus());
						// The current cart is stored before leaving, so the detail screen and
						// onResume work with the same object.
						YHAppConfig.shopDishMap.put(mainInfo.getShopId(), shopoOrderDishes);
						startActivity(intent);
					}else{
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
}
