/*
 * Lets a user rate a finished order with one to five stars and optional text, given the orderId
 * extra. setOtherOper first loads the order detail to learn the shopId and show the shop's name
 * and logo. onClick handles both the star taps and submit. Submit posts orderId, shopId, star and
 * the text, then returns RESULT_OK and closes on success. Without orderId the screen closes at
 * once.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormDesHistoryInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 评价已完成的订单（extra orderId）：1-5星和评价内容
 */
public class MerchantOrderFormDesHistoryCommentAct extends BaseActivity {
	/**
	 * Star view ids in display order; index i stands for a rating of i + 1.
	 */
	private int[] startId = new int[] { R.id.commentStart01, R.id.commentStart02, R.id.commentStart03, R.id.commentStart04, R.id.commentStart05 };
	private String orderId, shopId;
	/**
	 * 0 means no star chosen yet, which blocks submit.
	 */
	private int star = 0;
	private EditText comment_edit;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_orderform_comment);
		getTitleBar().setTitleText("评价");
		setToBack();
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initView() {
		comment_edit = (EditText) findViewById(R.id.comment_edit);
	}

	@Override
	protected void setViewOper() {
		for (int id : startId) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.toSubmit).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// Returns right after closeAct so no request is sent with a null orderId.
		if (orderId == null) {
			closeAct();
			return;
		}
		// 订单详情：商家
		mapParam.clear();
		mapParam.put("orderId", orderId);
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/order/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantOrderFormDesHistoryInfo info = YHResponse.getResult(context, response, MerchantOrderFormDesHistoryInfo.class);
					if (info.isSuccess()) {
						// shopId stays null if this load fails, and submit then shows the
						// order-info error instead of posting.
						shopId = info.getData().getShopId();
						((TextView) findViewById(R.id.tx_shopname)).setText(info.getData().getShopName());
						YHImageLoadUtil.loadImage(info.getData().getLogoPic(), (ImageView) findViewById(R.id.comment_shopimg));
					} else {
						info.toastShow(context, "操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The submit id is not in startId, so pressing submit leaves star unchanged. Tapping the
		// third star sets star = 3, and the repaint below fills views 0 to 2 and empties 3 and 4.
		for (int i = 0; i < startId.length; i++) {
			if (v.getId() == startId[i]) {
				star = i + 1;
			}
		}
		for (int i = 0; i < startId.length; i++) {
			findViewById(startId[i]).setBackgroundResource(i < star ? R.drawable.merchant_startall : R.drawable.merchant_startno);
		}
		// Star taps end here after the repaint; only submit goes on to validation.
		if (v.getId() != R.id.toSubmit) {
			return;
		}
		if (star < 1) {
			YHToastUtil.YIHOMEToast(context, "请选择星星数");
		} else if (shopId == null) {
			YHToastUtil.YIHOMEToast(context, "获取订单信息失败");
		} else {
			mapParam.clear();
			mapParam.put("orderId", orderId);
			mapParam.put("shopId", shopId);
			// Sent as text; for example, four stars become "4".
			mapParam.put("star", star + "");
			// The text is sent untrimmed and may be empty; only the star count is required.
			mapParam.put("commentInfo", comment_edit.getText().toString());
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/shop/comment/add.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
						if (info.isSuccess()) {
							YHToastUtil.YIHOMEToast(context, "评价成功！感谢您的评价！");
							setResult(RESULT_OK);
							closeAct();
						} else {
							info.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
