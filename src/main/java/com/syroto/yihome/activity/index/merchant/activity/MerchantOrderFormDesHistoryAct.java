/*
 * Shows the details of one past order and lets the user rate the shop through a dialog.
 * setLayoutAndInit takes the order from YHAppConfig.hashMap under "formInfo". setOtherOper posts
 * its orderId to the detail endpoint, and the asynchronous reply fills the header text views, the
 * product list and the promotion list. CommentDialog builds the rating dialog and registers this
 * activity as the click listener for its star buttons, submit button and two radio buttons.
 * onClick sends star clicks to operateStart and submit clicks to postComment, so CommentDialog
 * must have run before those branches are reached.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainShopFormAdt;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantOrderFormDesHistoryAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.ListViewUtil;
import com.solbelor.view.NoScrollListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantOrderFormDesHistoryAct extends BaseActivity {
	private ListView shopformlist;
	/**
	 * Header fields, set only when the detail request succeeds.
	 */
	private TextView shopName,deliveryBy, orderNo, createTime, payWay, realPayAmount, preferentialAmount, totalAmount;
	
	/**
	 * Lists the entries from getOrderActives under the products.
	 */
	private NoScrollListView shopformcouponlist;
	
	/**
	 * Parsed reply of the detail request; the order fields themselves come from its getData().
	 */
	private MerchantOrderFormDesHistoryInfo orderFormDesHistoryInfo;
	private MerchantMainShopFormAdt adapter;
	private MerchantOrderFormInfo formInfo;
	private MerchantOrderFormDesHistoryAdt adapterCoupon;
	
	/**
	 * Star buttons in rating order, with index 0 as the first star. CommentDialog fills this list,
	 * and operateStart and the submit count depend on that order.
	 */
	private List<RadioButton> radioButtons=new ArrayList<RadioButton>();
	/**
	 * Ids of the five star buttons, in the order they are added to radioButtons.
	 */
	int[] startId=new int[]{R.id.commentStart01,R.id.commentStart02,R.id.commentStart03,R.id.commentStart04,R.id.commentStart05};
	/**
	 * Static, so every instance of this activity shares it; postComment cancels it after a
	 * successful submit.
	 */
	private static AlertDialog commentDialog;
	private TextView toSubmit;
	private EditText comment_edit;
	private RadioButton comment_rb01,comment_rb02;
	
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_orderform_des_hist);
		getTitleBar().setTitleText("订单详情");
		setToBack();
		// The cast assumes the stored value is a MerchantOrderFormInfo. A missing entry leaves
		// formInfo null, and setOtherOper then closes the screen.
		formInfo=(MerchantOrderFormInfo) YHAppConfig.hashMap.get("formInfo");
	}
	@Override
	protected void initView() {
		shopName=(TextView) findViewById(R.id.shopName);
		deliveryBy=(TextView) findViewById(R.id.deliveryBy);
		orderNo=(TextView) findViewById(R.id.orderNo);
		createTime=(TextView) findViewById(R.id.createTime);
		payWay=(TextView) findViewById(R.id.payWay);
		realPayAmount=(TextView) findViewById(R.id.realPayAmount);
		preferentialAmount=(TextView) findViewById(R.id.preferentialAmount);
		totalAmount=(TextView) findViewById(R.id.totalAmount);
		
		shopformlist=(ListView) findViewById(R.id.shopformlist);
		shopformcouponlist=(NoScrollListView) findViewById(R.id.shopformcouponlist);
		
	}
	@Override
	protected void setViewOper() {
	
	}
	@Override
	protected void setOtherOper() {
		if(formInfo!=null){
			// mapParam is shared with the comment request, so it is cleared first to keep old keys
			// out of this query.
			mapParam.clear();
			mapParam.put("orderId", formInfo.getOrderId());
			postOrderDetail(mapParam);
		}else{
			// Without an order there is nothing to query, so the activity ends.
			closeAct();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commentStart01:
			// Clicking star n selects stars 1 through n.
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
		case R.id.comment_rb01:
			comment_rb01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			break;
		case R.id.comment_rb02:
			comment_rb02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			break;
		case R.id.toSubmit:
			// operateStart always checks a leading run of buttons, so this count equals the star
			// that was clicked. For example, a click on the third star gives 3.
			int selectStart=0;
			for(int i=0;i<radioButtons.size();i++){
				if(radioButtons.get(i).isChecked()){
					selectStart++;
				}
			}
			// With no star chosen, a toast is shown and no request is sent.
			if(selectStart<1){
				YHToastUtil.YIHOMEToast(context, "请选择星星数");
				return;
			}
			String commentInfo=comment_edit.getText().toString();
			mapParam.clear();
			// The request sends the shop id from formInfo, the star count as a decimal string and
			// the comment text as typed, which may be empty.
			mapParam.put("shopId", formInfo.getShopId());
			mapParam.put("star", selectStart+"");
			mapParam.put("commentInfo", commentInfo);
			postComment(mapParam);
			break;
		default:
			break;
		}
	}
	/**
	 * For end = 3 with five buttons, indices 0 to 2 get the filled drawable and are checked, while
	 * 3 and 4 get the empty drawable and are unchecked. end must not exceed the list size.
	 */
	private void operateStart(int end) {
		for (int i = 0; i <end; i++) {
			radioButtons.get(i).setBackgroundResource(R.drawable.merchant_startall);
			radioButtons.get(i).setChecked(true);
		}
		// Runs from the last button down to end, so it does nothing when end = 5.
		for (int j = radioButtons.size()-1; j >= end; j--) {
			radioButtons.get(j).setBackgroundResource(R.drawable.merchant_startno);
			radioButtons.get(j).setChecked(false);
		}
	}
	
	/**
	 * Sends the query asynchronously; the views are filled only inside onResponse.
	 */
	public void postOrderDetail(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://merchant-api.example/guantong/order/query_detail.htm", mapParam,new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
                   
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
						    // The same class describes both the wrapper reply and the nested data
						    // object.
						    orderFormDesHistoryInfo=YHResponse.getResult(context, response, MerchantOrderFormDesHistoryInfo.class);
							if (orderFormDesHistoryInfo.isSuccess()) {
								MerchantOrderFormDesHistoryInfo desHistoryInfo=orderFormDesHistoryInfo.getData();
								shopName.setText(desHistoryInfo.getShopName());
								deliveryBy.setText(desHistoryInfo.getDeliveryBy());
								orderNo.setText(desHistoryInfo.getOrderNo());
								// Formats the creation time with a fixed pattern; the "" + makes
								// the result a String.
								String createTimeStr=""+DateUtil.getFormatTimeString(desHistoryInfo.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
								createTime.setText(createTimeStr);
								payWay.setText(desHistoryInfo.getPayWay());
								realPayAmount.setText("￥"+desHistoryInfo.getRealAmt());
								// The discount is total minus amount paid. For example, a total of
								// 50.0 and a paid amount of 42.5 show a discount of 7.5.
								preferentialAmount.setText("优惠￥"+(desHistoryInfo.getTotalAmt()-desHistoryInfo.getRealAmt()));
								totalAmount.setText("总计￥"+desHistoryInfo.getTotalAmt());
								
								 List<MerchantOrderFormDesHistoryInfo> orderProducts=desHistoryInfo.getOrderProducts();
								 List<ShopoOrderDishesList> dishesLists=new ArrayList<ShopoOrderDishesList>();
								 // Each product becomes a list row with its price, name, an empty
								 // third field and its quantity.
								 for (int i = 0; i < orderProducts.size(); i++) {
									 MerchantOrderFormDesHistoryInfo info=orderProducts.get(i);
									 dishesLists.add(new ShopoOrderDishesList(info.getPrice(), info.getProductName(), "", info.getNum()));
								}
								 adapter=new MerchantMainShopFormAdt(context, dishesLists);
								 shopformlist.setAdapter(adapter);
					    		 // Sets the list height to fit all of its rows.
					    		 ListViewUtil.setListViewHeightBasedOnChildren(shopformlist);
					    		 
					    		 adapterCoupon=new MerchantOrderFormDesHistoryAdt(context, desHistoryInfo.getOrderActives());
					    		 shopformcouponlist.setAdapter(adapterCoupon);
							} else {
								// The server reported a failure, so a toast with the fallback text
								// is shown.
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
     * Sends the rating built in onClick and handles the reply asynchronously.
     */
    public void postComment(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/shop/comment/add.htm", mapParam,new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
                   
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
						    BaseInfo baseInfo=YHResponse.getResult(context, response, BaseInfo.class);
							if (baseInfo.isSuccess()) {
								// On success the dialog is dismissed, a toast confirms it, and
								// this screen closes and opens MerchantOrderFormAct. commentDialog
								// must not be null at this point.
								commentDialog.cancel();
								Toast.makeText(context, "评价成功！感谢您的评价！", Toast.LENGTH_SHORT).show();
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
	 * show() runs before setContentView and the lookups on the window. The layout set here
	 * therefore replaces the dialog's default content, and findViewById below can find its views.
	 */
	public void CommentDialog(Context context) {
		commentDialog = new AlertDialog.Builder(context).create();
		commentDialog.show();
		commentDialog.getWindow().setContentView(R.layout.activity_merchant_orderform_des_hist_comment_dialog);
		WindowManager.LayoutParams layoutParams = commentDialog.getWindow().getAttributes();
		// The dialog spans the full width, and its height fits its content.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		commentDialog.getWindow().setAttributes(layoutParams);
		commentDialog.getWindow().setGravity(Gravity.CENTER);
		commentDialog.getWindow().setWindowAnimations(R.style.AnimationFade);
		// let the dialog take focus and show the soft keyboard for the comment field
		commentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		ImageView comment_shopimg=(ImageView) commentDialog.getWindow().findViewById(R.id.comment_shopimg);
		// Shows the shop logo from the order stored in formInfo.
		YHImageLoadUtil.loadImage(formInfo.getLogoPic(), comment_shopimg);
		
		// Adds the star buttons in startId order, which gives radioButtons the index order that
		// operateStart uses.
		for (int i = 0; i < startId.length; i++) {
			RadioButton radioButton =getRadioButton(startId[i]);
			radioButton.setOnClickListener(this);
			radioButtons.add(radioButton);
		}
		// Submit clicks go to onClick, which counts the stars and calls postComment.
		toSubmit=(TextView) commentDialog.getWindow().findViewById(R.id.toSubmit);
		toSubmit.setOnClickListener(this);
		
		comment_edit=(EditText) commentDialog.getWindow().findViewById(R.id.comment_edit);
		comment_rb01=(RadioButton) commentDialog.getWindow().findViewById(R.id.comment_rb01);
		comment_rb02=(RadioButton) commentDialog.getWindow().findViewById(R.id.comment_rb02);
		comment_rb01.setOnClickListener(this);
		comment_rb02.setOnClickListener(this);
		
	}
	
	/**
	 * Looks the id up in the dialog window, so it only works after CommentDialog has created
	 * commentDialog.
	 */
	public RadioButton getRadioButton(int id) {
		return (RadioButton) commentDialog.getWindow().findViewById(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whenever a started activity returns, the detail query runs again, or the screen closes
		// if formInfo is null.
		setOtherOper();
	}
}
