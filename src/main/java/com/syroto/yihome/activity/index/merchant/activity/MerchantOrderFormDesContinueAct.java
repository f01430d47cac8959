/*
 * Shows one merchant order on a screen with two tabs: a list of the order's product rows and a
 * detail panel with contact, payment, product and discount rows. The order stored in the shared
 * YHAppConfig.hashMap under "formInfo" supplies the order id and shop id for every request. Each
 * tab click and the confirm-receipt button clears the shared mapParam, refills it and posts to a
 * backend endpoint. The detail response is kept in desHistoryInfo, and later list-tab clicks reuse
 * its status instead of fetching the detail again. A rating dialog built by CommentDialog sends
 * its five star buttons and submit button to onClick, and a successful rating closes this screen
 * and opens MerchantOrderFormAct.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantOrderFormDesContinueAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesContinueInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfoAddress;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商家订单
 * 
 */
public class MerchantOrderFormDesContinueAct extends BaseActivity {
	/**
	 * Static, so it is shared by every instance of this activity; getRadioButton and the comment
	 * callback read it, so CommentDialog must have run before either is used.
	 */
	private static AlertDialog commentDialog;
	private RadioButton myorderform1,myorderform2;
	private ListView shopformlist;
	private MerchantOrderFormDesContinueAdt adapter;
	private ScrollView shopforminfo;
	private TextView sureReceiving;
	     //确认收货按钮
	private LinearLayout ll_shop,ll_discount;
	private TextView tv_time,tv_username,tv_phone,tv_address,tv_ordernumber,
	tv_payway,tv_pay_name,tv_pay;
	/**
	 * Set to true when the product-list tab is chosen and to false when the detail tab is chosen.
	 */
	private boolean isContinue = true;
	
	private TextView toSubmit;
	private EditText comment_edit;
	private RadioButton comment_rb01,comment_rb02;
	/**
	 * Star buttons in the order CommentDialog adds them, so index i is star i+1; operateStart and
	 * the submit count both depend on that order.
	 */
	private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	/**
	 * orderFormDesHistoryInfo holds the whole detail response and desHistoryInfo holds its data
	 * part, which stays null until a detail request succeeds.
	 */
	private MerchantOrderFormDesHistoryInfo orderFormDesHistoryInfo, desHistoryInfo;
	private MerchantOrderFormInfo formInfo;
	
	

	/**
	 * Star ids from one star to five; CommentDialog looks them up in this order.
	 */
	int[] startId = { R.id.commentStart01, R.id.commentStart02,
			R.id.commentStart03, R.id.commentStart04, R.id.commentStart05 };

@Override    
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_orderform_des_cont); 
		getTitleBar().setTitleText("订单详情");
		setToBack();
		// Must have been stored before this screen starts, because setOtherOper and every request
		// read it without a null check.
		formInfo = (MerchantOrderFormInfo) YHAppConfig.hashMap.get("formInfo");
		
	}

	@Override
	protected void setViewOper() {
	
	}

	@Override
	protected void initView() { 
		myorderform1 =(RadioButton) findViewById(R.id.myorderform1);
	    myorderform2 =(RadioButton) findViewById(R.id.myorderform2);
	    myorderform1.setOnClickListener(this);
	    myorderform2.setOnClickListener(this);
	    sureReceiving = (TextView)findViewById(R.id.sureReceiving);
	    sureReceiving.setOnClickListener(this);
	    shopformlist = (ListView)findViewById(R.id.shopformlist);
	    shopforminfo = (ScrollView)findViewById(R.id.shopforminfo);
	    
	    //订单详情信息初始化
	    tv_time = (TextView)findViewById(R.id.tv_time);
	    tv_username = (TextView)findViewById(R.id.tv_username);
	    tv_phone = (TextView)findViewById(R.id.tv_phone);
	    tv_address = (TextView)findViewById(R.id.tv_address);
	    tv_ordernumber = (TextView)findViewById(R.id.tv_ordernumber);
	    tv_payway = (TextView)findViewById(R.id.tv_payway);
	    tv_pay = (TextView)findViewById(R.id.tv_pay);
	    tv_pay_name = (TextView)findViewById(R.id.tv_pay_name);
	    ll_shop = (LinearLayout)findViewById(R.id.ll_shop);
	    ll_discount = (LinearLayout)findViewById(R.id.ll_discount);
	    
		
	}

	@Override
	protected void setOtherOper() {
		// The constant comes first, so a null status picks the list tab; for example status "6"
		// opens the detail tab and "5" opens the list tab.
		if("6".equals(formInfo.getOrderStatus())){
			// performClick goes through onClick, so choosing the first tab also sends its request.
			myorderform2.performClick();
		}else{
			myorderform1.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commentStart01:
			operateStart(1);
			break;
		case R.id.commentStart02:
			operateStart(2);
			break;
		case R.id.commentStart03:
			operateStart(3);
			break;
		case R.id.commentStart04:
			operateStart(4);
			break;
		case R.id.commentStart05:
			operateStart(5);
			break;
		case R.id.myorderform1:
		    isContinue = true;
			shopforminfo.setVisibility(View.GONE);
			shopformlist.setVisibility(View.VISIBLE);
			// On the first visit no detail is cached, so a type-3 detail request sets the button
			// and then loads the list; later visits use the cached status and load the list
			// directly.
			if(desHistoryInfo != null){
				int status = desHistoryInfo.getOrderStatus();
			    // Confirm-receipt is visible only for status 5; status 6 and every other status
			    // hide it.
			    if(status==5){
			    	sureReceiving.setVisibility(View.VISIBLE);
			    }else if(status==6){
			    	sureReceiving.setVisibility(View.GONE);
			    }else{
			    	sureReceiving.setVisibility(View.GONE);
			    }
			    // The map is shared by all requests, so it is cleared first; otherwise keys such
			    // as shopId or star from an earlier request would be sent too.
			    mapParam.clear();
				mapParam.put("orderId", formInfo.getOrderId());
			    postOrderInfo(mapParam);
			}else{
				mapParam.clear();
				mapParam.put("orderId", formInfo.getOrderId());
				postOrderDetail(mapParam,3);
			}
		    
			break;
		case R.id.myorderform2:
			isContinue = false;
			shopforminfo.setVisibility(View.VISIBLE);
			shopformlist.setVisibility(View.GONE);
			sureReceiving.setVisibility(View.GONE);
			
			mapParam.clear();
			mapParam.put("orderId", formInfo.getOrderId());
			// Type 2 fills the detail panel, and the detail is fetched again on each visit to this
			// tab.
			postOrderDetail(mapParam,2);
			
			break; 
		case R.id.sureReceiving://如果确认收货
			mapParam.clear();
			mapParam.put("orderId", formInfo.getOrderId());
			// On success the callback hides the button and reloads the order with type 3.
			postSureReceiving(mapParam);
			break;
		case R.id.toSubmit:

			// operateStart always checks a run of stars from the first, so this count equals the
			// star last tapped; tapping the third star checks indexes 0 to 2 and sends star=3.
			int selectStart = 0; // 有多个的时候 判断为true 才+1
			for (int i = 0; i < radioButtons.size(); i++) {
				if (radioButtons.get(i).isChecked()) {
					selectStart++;
				}
			}
			// With no star checked, a toast is shown and no request is sent.
			if (selectStart < 1) {
				YHToastUtil.YIHOMEToast(context, "请选择星星数");
				return;
			}
			String commentInfo = comment_edit.getText().toString();
			mapParam.clear();
			// The rating is posted against the shop id, not the order id.
			mapParam.put("shopId", formInfo.getShopId());
			mapParam.put("star", "" + selectStart);
			mapParam.put("commentInfo", commentInfo);
			postComment(mapParam);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 调用后台接口，订单产品数目列表
	 * @param mapParam
	 */
	public void postOrderInfo(ConcurrentHashMap<String,String> mapParam) {
	      // Each successful response builds a new adapter from the returned rows, replacing the
	      // list's previous contents.
	      YHHttpFrameExtend.okHttpPostAsyn(
	    		  context,"https://api.shop-platform.example/guantong/order/info/query_list.htm", 
	    		    mapParam, 
	    		    new YHResultCallback<String>(context){

			    @Override
			    public void onBefore(Request request) {
			     super.onBefore(request);
			    }

			    @Override
			    public void onResponse(String response) {
			         super.onResponse(response);
			     try {
			    	 MerchantOrderFormDesContinueInfo continueInfo = YHResponse.getResult(context, response, MerchantOrderFormDesContinueInfo.class);
				if(continueInfo.isSuccess()){
					List<MerchantOrderFormDesContinueInfo> rows = continueInfo.getRows(); 

					adapter = new MerchantOrderFormDesContinueAdt(context,rows);
					shopformlist.setAdapter(adapter);
				}else{
					// On failure the server's message or the default text is shown; parse
					// exceptions below are only printed, so the list keeps its old contents.
					continueInfo.toastShow(context, "操作失败"); 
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
	 * 调用后台接口，确认收货
	 * @param mapParam
	 */
	public void postSureReceiving(ConcurrentHashMap<String,String> mapParam) {
	      YHHttpFrameExtend.okHttpPostAsyn(
	    		  context,"https://api.shop-platform.example/guantong/order/affirm_order_goods.htm", 
	    		    mapParam, 
	    		    new YHResultCallback<String>(context){

			    @Override
			    public void onBefore(Request request) {
			     super.onBefore(request);
			    }

			    @Override
			    public void onResponse(String response) {
			         super.onResponse(response);
			     try {
			    	 BaseInfo baInfo = YHResponse.getResult(context, response, BaseInfo.class);
				if(baInfo.isSuccess()){
					sureReceiving.setVisibility(View.GONE);
					// Here mapParam is the method's parameter, which is the activity's shared map
					// when this is called from onClick; it is cleared and reused for the follow-up
					// detail request.
					mapParam.clear();
					mapParam.put("orderId", formInfo.getOrderId());
					postOrderDetail(mapParam,3);
				}else{
					baInfo.toastShow(context, "操作失败");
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
	 * type 2 fills the detail panel and type 3 sets the confirm-receipt button and then loads the
	 * product list; any other value only caches the response data.
	 */
	public void postOrderDetail(ConcurrentHashMap<String,String> params,final int type) {
		YHHttpFrameExtend.okHttpPostAsyn(
            context,"https://api.shop-platform.example/guantong/order/query_detail.htm", 
			    params, 
			    new YHResultCallback<String>(context){

	    @Override
	    public void onBefore(Request request) {
	     super.onBefore(request);
	    }

	    @Override
	    public void onResponse(String response) {
	         super.onResponse(response);
	     try {
			orderFormDesHistoryInfo = YHResponse.getResult(context, response,
					MerchantOrderFormDesHistoryInfo.class);
			if(orderFormDesHistoryInfo.isSuccess()){
				// Cached before the branch so that later list-tab clicks can read the order status
				// without another request.
				desHistoryInfo = orderFormDesHistoryInfo.getData();
				if(type==2){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// createTime is treated as epoch milliseconds; appending an empty string turns it
				// into text for parseLong, and a non-numeric value throws, which is caught below
				// and leaves the remaining fields unfilled.
				tv_time.setText(sdf.format(Long.parseLong(desHistoryInfo.getCreateTime()+""))); 
				MerchantOrderFormDesHistoryInfoAddress address = desHistoryInfo.getAddress();
				tv_username.setText(address.getContactName());  
				tv_phone.setText(address.getContactPhone());
				tv_address.setText(address.getAddress());
				tv_ordernumber.setText(desHistoryInfo.getOrderNo());
				tv_payway.setText(desHistoryInfo.getPayWay());
				// Status 1 labels the amount as still to pay; every other status labels it as
				// paid.
				if(desHistoryInfo.getOrderStatus()==1){
					tv_pay_name.setText("待支付"); 
				}else{
					tv_pay_name.setText("实支付");
				}
				tv_pay.setText("￥"+desHistoryInfo.getRealAmt());
				
				LayoutInflater lf = LayoutInflater.from(MerchantOrderFormDesContinueAct.this);
				List<MerchantOrderFormDesHistoryInfo> list = desHistoryInfo.getOrderProducts();
				// Old rows are removed first so that opening the tab again does not duplicate
				// them.
				ll_shop.removeAllViews();
				for(int i=0; i<list.size(); i++){
					View view = lf.inflate(R.layout.seller_item_od, null);
					TextView tv_shopname = (TextView)view.findViewById(R.id.tv_shopname);
					TextView tv_shopprice = (TextView)view.findViewById(R.id.tv_shopprice);
					TextView tv_shopnum = (TextView)view.findViewById(R.id.tv_shopnum);
					MerchantOrderFormDesHistoryInfo m = list.get(i);
					tv_shopname.setText(m.getProductName());
					tv_shopprice.setText("￥"+m.getPrice());
					tv_shopnum.setText("X"+m.getNum());
					ll_shop.addView(view);
				}
				List<MerchantOrderFormDesHistoryInfo> list1 = desHistoryInfo.getOrderActives();
				ll_discount.removeAllViews();
				for(int i=0; i<list1.size(); i++){
					View view1 = lf.inflate(R.layout.seller_item_od2, null);
					ImageView seller_od_img = (ImageView)view1.findViewById(R.id.seller_od_img);
					TextView seller_od_yh = (TextView)view1.findViewById(R.id.seller_od_yh);
					TextView seller_od_yhjg = (TextView)view1.findViewById(R.id.seller_od_yhjg);
					MerchantOrderFormDesHistoryInfo m = list1.get(i);
					
					// Category ids 1, 2 and 3 each pick an icon; any other id keeps the image
					// defined in the row layout.
					switch (m.getCategoId()) {
					case 1:
						seller_od_img.setImageResource(R.drawable.seller_jian);
						break;
					case 2:
						seller_od_img.setImageResource(R.drawable.seller_zhe);
						break;
					case 3:
						seller_od_img.setImageResource(R.drawable.seller_mian);
						break;
					}
					seller_od_yh.setText(m.getActiveName());
					// Shows the discount as a minus sign, the amount, then the yuan sign.
					seller_od_yhjg.setText("-"+m.getResult()+"￥");
					ll_discount.addView(view1);
				}
				}else if(type==3){
					int status = desHistoryInfo.getOrderStatus();
				    if(status==5){
				    	sureReceiving.setVisibility(View.VISIBLE);
				    }else if(status==6){
				    	sureReceiving.setVisibility(View.GONE);
				    }else{
				    	sureReceiving.setVisibility(View.GONE);
				    }
				    
					// The parameter of this method is named params, so mapParam here is the
					// activity's shared map, cleared before the list request.
					mapParam.clear();
					mapParam.put("orderId", formInfo.getOrderId());
				    postOrderInfo(mapParam);
				}
				
				
	           
			}else{
				orderFormDesHistoryInfo.toastShow(context, "操作失败");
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
	 * Builds and shows the rating dialog and registers this activity as the click listener for its
	 * stars and submit button. The content view is set on the window after show(), and all later
	 * view lookups search that layout.
	 */
	public void CommentDialog(Context context) {

		commentDialog = new AlertDialog.Builder(context).create();
		commentDialog.show();
		commentDialog
				.getWindow()
				.setContentView(
						R.layout.activity_merchant_orderform_des_hist_comment_dialog);
		WindowManager.LayoutParams layoutParams = commentDialog.getWindow()
				.getAttributes();
		
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		commentDialog.getWindow().setAttributes(layoutParams);
		commentDialog.getWindow().setGravity(Gravity.CENTER);
		commentDialog.getWindow().setWindowAnimations(R.style.AnimationFade);
		// 设置窗口焦点可用
		commentDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 自动键盘
		commentDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView comment_shopimg = (ImageView) commentDialog.getWindow()
				.findViewById(R.id.comment_shopimg);
		// formInfo must already be set, since its logo is read here without a check.
		YHImageLoadUtil.loadImage(formInfo.getLogoPic(), comment_shopimg);

		// Each call appends the five star buttons, keeping the star-one-first order that
		// operateStart relies on.
		for (int i = 0; i < startId.length; i++) {
			RadioButton radioButton = getRadioButton(startId[i]);
			radioButton.setOnClickListener(this);
			radioButtons.add(radioButton);
		}

		toSubmit = (TextView) commentDialog.getWindow().findViewById(
				R.id.toSubmit);
		toSubmit.setOnClickListener(this);
		comment_edit = (EditText) commentDialog.getWindow().findViewById(
				R.id.comment_edit);
		comment_rb01 = (RadioButton) commentDialog.getWindow().findViewById(
				R.id.comment_rb01);
		comment_rb02 = (RadioButton) commentDialog.getWindow().findViewById(
				R.id.comment_rb02);

	}

	// 得到评论内容的星星
	public RadioButton getRadioButton(int id) {
		// Searches the dialog's window, so the dialog must exist; an id missing from its layout
		// gives null.
		RadioButton radioButton = (RadioButton) commentDialog.getWindow()
				.findViewById(id);
		return radioButton;
	}

	/**
	 * 调用后台接口，提交评价
	 * 
	 * @param mapParam
	 */
	public void postComment(ConcurrentHashMap<String,String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(
				context, "https://api.shop-platform.example/guantong/shop/comment/add.htm",
				mapParam, new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							BaseInfo baseInfo = YHResponse.getResult(context,
									response, BaseInfo.class);
							if (baseInfo.isSuccess()) {
								// After a successful rating the dialog is cancelled, this screen
								// is closed and the order list screen is started.
								commentDialog.cancel();
								Toast.makeText(context, "评价成功！感谢您的评价！",Toast.LENGTH_SHORT).show();
								closeAct();  
								startAct(MerchantOrderFormAct.class); 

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

	/**
	 * Marks stars 1 to end as filled and checked and the rest as empty and unchecked; for end=3
	 * indexes 0 to 2 are filled and 3 and 4 are cleared.
	 */
	private void operateStart(int end) {
		for (int i = 0; i < end; i++) {
			radioButtons.get(i).setBackgroundResource(
					R.drawable.merchant_startall);
			radioButtons.get(i).setChecked(true);
		}

		// Walks back from the last star down to index end, so for end=5 it does nothing and every
		// star stays filled.
		for (int j = radioButtons.size() - 1; j >= end; j--) {
			radioButtons.get(j).setBackgroundResource(
					R.drawable.merchant_startno);
			radioButtons.get(j).setChecked(false);
		}

	}
}
