/*
 * Shows one repair order's details and its progress log, and lets the user confirm or reject the
 * repair result. setOtherOper posts the repair id from the launching intent to the info endpoint.
 * postList's handler fills the text fields from the first row, starts the log request
 * (postListState) and shows the confirm/reject buttons when the status is "3". Each button posts
 * through update, which on success calls setOtherOper again so the details and log are fetched
 * anew. The log view rebuilds one inflated item per record, and tapping a thumbnail opens
 * ImagePagerActivity through personal_detail_img and imageBrower.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.neighbour.ImagePagerActivity;
import com.syroto.yihome.activity.personal.moble.PersonalDetailBean;
import com.syroto.yihome.activity.personal.moble.PersonalRD_Record;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalRepairDetailsAct extends BaseActivity {

	private TextView personal_detail_name;
	private TextView personal_detail_detail;
	private TextView personal_detail_phone;
	private TextView personal_detail_dz;
	private TextView personal_detail_time;
	private TextView personal_detail_memo;
	private LinearLayout order_comment;
	private TextView tx_no;
	private TextView tx_ok;
	private LinearLayout ll_btn;
	/**
	 * Latest parsed info response; postList's handler reads only its first row.
	 */
	private PersonalDetailBean FHBean;
	/**
	 * Repair order id taken from the launching intent and sent with every request this screen
	 * makes.
	 */
	private String userRepairId;
	/**
	 * Kept as a field because the thumbnail click listeners read rows from it when tapped, so they
	 * use whatever log response was stored last.
	 */
	private PersonalRD_Record FHBeanR;	
	/**
	 * Request map used only for the log request, kept apart from the inherited mapParam that
	 * setOtherOper and the buttons clear and refill.
	 */
	protected ConcurrentHashMap<String, String> mapParam2;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_personal_detail);
		getTitleBar().setTitleText("维修详情");
		setToBack();
	}

	@Override
	protected void initView() {
		// Read before anything else so setOtherOper and the button handlers have the id to send.
		userRepairId=getIntent().getStringExtra("userRepairId");
		personal_detail_name=(TextView)findViewById(R.id.personal_detail_name);
		personal_detail_detail=(TextView)findViewById(R.id.personal_detail_detail);
		personal_detail_phone=(TextView)findViewById(R.id.personal_detail_phone);
		personal_detail_dz=(TextView)findViewById(R.id.personal_detail_dz);
		personal_detail_time=(TextView)findViewById(R.id.personal_detail_time);
		personal_detail_memo=(TextView)findViewById(R.id.personal_detail_memo);
		order_comment=(LinearLayout)findViewById(R.id.order_comment);
		ll_btn=(LinearLayout)findViewById(R.id.ll_btn);
		tx_no=(TextView)findViewById(R.id.tx_no);
		tx_ok=(TextView)findViewById(R.id.tx_ok);
	}

	@Override
	protected void setViewOper() {
		// Must exist before postList's response arrives, since that handler clears and fills it.
		mapParam2=new ConcurrentHashMap<String, String>();
	}

	@Override
	protected void setOtherOper() {
		// Cleared first so keys from an earlier update call, such as actionType or content, are
		// not sent with the info request; this method also runs again after every successful
		// update to reload the screen.
		mapParam.clear();
		mapParam.put("userRepairId", userRepairId);
		postList(mapParam);
	}
	
	
	/**
	 * Fetches the repair log for the id in the given map and redraws order_comment with one
	 * inflated item per returned row, newest styling applied to the first row only.
	 */
	public void postListState(final ConcurrentHashMap<String, String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetUserRepairLog.flow", mapParam,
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
							FHBeanR = YHResponse.getResult(context, response,
									PersonalRD_Record.class);
							if (FHBeanR.isSuccess()) {								
								// Clearing first makes a reload after update replace the entries
								// instead of appending a second copy.
								order_comment.removeAllViews();
								for (int i = 0; i <FHBeanR.getRows().size(); i++) {
									// Final copy of the loop index so each click listener looks up
									// its own row when tapped.
									final int x =i;
									LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
									View v = inflater.inflate(R.layout.activity_personal_detail_item, null);
									ImageView personal_detail_img01=(ImageView)v.findViewById(R.id.personal_detail_img01);
									ImageView personal_detail_img02=(ImageView)v.findViewById(R.id.personal_detail_img02);
									ImageView personal_detail_img03=(ImageView)v.findViewById(R.id.personal_detail_img03);
									LinearLayout ll_img=(LinearLayout)v.findViewById(R.id.ll_img);
									// The thumbnail strip stays hidden unless at least one of the
									// three picture URLs is non-null and non-empty.
									ll_img.setVisibility(View.GONE);
									if(FHBeanR.getRows().get(i).getPicurl1()!=null&&!FHBeanR.getRows().get(i).getPicurl1().equals("")){
										ll_img.setVisibility(View.VISIBLE);
										YHImageLoadUtil.loadImage(FHBeanR.getRows().get(i).getPicurl1(), personal_detail_img01);
										personal_detail_img01.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												personal_detail_img(0,FHBeanR.getRows().get(x));
											}
										});
									}
									if(FHBeanR.getRows().get(i).getPicurl2()!=null&&!FHBeanR.getRows().get(i).getPicurl2().equals("")){
										ll_img.setVisibility(View.VISIBLE);
										YHImageLoadUtil.loadImage(FHBeanR.getRows().get(i).getPicurl2(), personal_detail_img02);
										personal_detail_img02.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												personal_detail_img(1,FHBeanR.getRows().get(x));
											}
										});
									}
									if(FHBeanR.getRows().get(i).getPicurl3()!=null&&!FHBeanR.getRows().get(i).getPicurl3().equals("")){
										ll_img.setVisibility(View.VISIBLE);
										YHImageLoadUtil.loadImage(FHBeanR.getRows().get(i).getPicurl3(), personal_detail_img03);
										personal_detail_img03.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												personal_detail_img(2,FHBeanR.getRows().get(x));
											}
										});
									}
									TextView tv_title=(TextView)v.findViewById(R.id.tv_title);
									tv_title.setText(FHBeanR.getRows().get(i).getLogContent());
									TextView tv_time=(TextView)v.findViewById(R.id.tv_time);
									String time=FHBeanR.getRows().get(i).getCreateTime();
									// 去掉时间末尾的小数部分
									if(time.lastIndexOf(".")>0){
										// For example "12:30:45.0" becomes "12:30:45"; with no dot
										// lastIndexOf gives -1 and the text is left as it is.
										time=time.subSequence(0, time.lastIndexOf(".")).toString();
								    }
									tv_time.setText(time);
									// Only the first row gets the highlighted dot drawable; the
									// others keep the layout's default.
									if(i==0){
										ImageView img_dian=(ImageView)v.findViewById(R.id.img_dian);
										img_dian.setImageResource(R.drawable.dian_chengse);
									}
									order_comment.addView(v);
								}			
							} else {
								// On a failed result the server's message is shown and the
								// existing log items are left untouched.
								YHToastUtil.YIHOMEToast(context, FHBeanR.getMsg());
							}
						} catch (Exception e) {
							// Parse or view errors are only printed; no toast is shown.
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
	 * Collects the row's non-empty picture URLs in the order 1, 2, 3 and opens the image pager at
	 * the given position.
	 */
	private void personal_detail_img(int position,PersonalRD_Record.RowsEntity rowsEntity) {
		ArrayList<String> urls2 = new ArrayList<String>();
		if(rowsEntity.getPicurl1()!=null&&!rowsEntity.getPicurl1().equals("")){
			urls2.add(rowsEntity.getPicurl1());
		}
		if(rowsEntity.getPicurl2()!=null&&!rowsEntity.getPicurl2().equals("")){
			urls2.add(rowsEntity.getPicurl2());
		}
		if(rowsEntity.getPicurl3()!=null&&!rowsEntity.getPicurl3().equals("")){
			urls2.add(rowsEntity.getPicurl3());
		}
		imageBrower(position, urls2);
	}
	/**
	 * Passes the URL list and start index to ImagePagerActivity under the "image_urls" and
	 * "image_index" extras.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	/**
	 * Fetches the repair order's details; on success it triggers the log request, sets the button
	 * strip and fills the six text fields from the first row.
	 */
	public void postList(final ConcurrentHashMap<String, String> mapParams) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetUserRepairInfo.flow", mapParams,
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
							FHBean = YHResponse.getResult(context, response,
									PersonalDetailBean.class);
							if (FHBean.isSuccess()) {
								// A null rows list gives the data error toast; an empty list makes
								// get(0) throw, which the catch below prints.
								if(FHBean.getRows()!=null){
									// The log request, the buttons and the text fields are all
									// handled only when the first row has a non-null times value;
									// otherwise the data error toast is shown and nothing is
									// updated.
									if(FHBean.getRows().get(0).getTimes()!=null){
										mapParam2.clear();
										mapParam2.put("userRepairId",userRepairId);
										postListState(mapParam2);
										// Status "3" is the only case that shows the confirm and
										// reject buttons; their listeners are set again on every
										// reload, replacing the earlier ones.
										if("3".equals(FHBean.getRows().get(0).getStatus())){
											ll_btn.setVisibility(View.VISIBLE);
											tx_no.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													mapParam.clear();
													// actionType "2" sends the rejection of the repair
													// result.
													mapParam.put("actionType","2");
													mapParam.put("userRepairId",userRepairId);
													mapParam.put("content","用户不确认维修结果");
													update(mapParam);
												}
											});
											tx_ok.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													mapParam.clear();
													// actionType "1" sends the confirmation of the
													// repair result.
													mapParam.put("actionType","1");
													mapParam.put("userRepairId",userRepairId);
													mapParam.put("content","用户确认维修结果");
													update(mapParam);
												}
											});
										}else{
											// Any other status hides the buttons, so after a
											// reload they disappear once the returned status is no
											// longer "3".
											ll_btn.setVisibility(View.GONE);
										}
										
										personal_detail_name.setText(FHBean.getRows().get(0).getUserName());
										personal_detail_detail.setText(FHBean.getRows().get(0).getRepairContent());
										personal_detail_phone.setText(FHBean.getRows().get(0).getPhone());
										personal_detail_dz.setText(FHBean.getRows().get(0).getAddr());
										personal_detail_time.setText(FHBean.getRows().get(0).getTimes());
										personal_detail_memo.setText(FHBean.getRows().get(0).getMemo());
									}else{
										YHToastUtil.YIHOMEToast(context, "服务器返回数据错误");
									}
								
								}else{
									YHToastUtil.YIHOMEToast(context, "服务器返回数据错误");
								}													
							} else {
								YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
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
	 * Posts the user's confirm or reject action; a successful result triggers a full reload
	 * through setOtherOper.
	 */
	public void update(final ConcurrentHashMap<String, String> mapParam) {

		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_UpdateUserRepair.flow", mapParam,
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
							// Local variable, so the update response does not overwrite the FHBean
							// field holding the displayed details.
							PersonalDetailBean FHBean = YHResponse.getResult(context, response,
									PersonalDetailBean.class);
							if (FHBean.isSuccess()) {
								// Reloading sets the button strip and fields from whatever status
								// the server now returns.
								setOtherOper();											
							} else {
								YHToastUtil.YIHOMEToast(context, FHBean.getMsg());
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
}
