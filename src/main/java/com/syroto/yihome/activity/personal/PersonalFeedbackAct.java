/*
 * Collects user feedback and sends it to the server. The screen has a content field, a contact
 * field and two groups of three tappable options. A single onClick handles all of them: tapping an
 * option stores "0", "1" or "2" in like or share and highlights that option, and tapping the
 * button checks both fields and fills the inherited mapParam. postList then posts mapParam
 * asynchronously and, if the server reports success, closes the screen. setOtherOper clicks the
 * first option of each group itself, so it relies on initView having already assigned every view
 * field.
 */
package com.syroto.yihome.activity.personal;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class PersonalFeedbackAct extends BaseActivity {

	private EditText personal_fb_nr;
	private EditText personal_fb_phone;
	/**
	 * The first choice group: personal_fb_xh, personal_fb_hx and personal_fb_bxh set like to "0",
	 * "1" and "2" respectively.
	 */
	private TextView personal_fb_xh;
	private TextView personal_fb_hx;
	private TextView personal_fb_bxh;
	/**
	 * The second choice group: personal_fb_yy, personal_fb_byd and personal_fb_byy set share to
	 * "0", "1" and "2" respectively.
	 */
	private TextView personal_fb_yy;
	private TextView personal_fb_byd;
	private TextView personal_fb_byy;
	private Button personal_fb_btn;
	/**
	 * Holds the most recent parsed submit response, and is overwritten on each reply.
	 */
	private KmgmZYFHBean zyfhBean;

	@Override
	protected void setLayoutAndInit() {
		// The layout must be set here, before initView looks up views by id, or findViewById would
		// return null.
		setAbContentView(R.layout.activity_personal_feedback);
		getTitleBar().setTitleText("意见反馈");
		setToBack();
	}

	@Override
	protected void initView() {
		personal_fb_nr = (EditText) findViewById(R.id.personal_fb_nr);
		personal_fb_phone = (EditText) findViewById(R.id.personal_fb_phone);

		personal_fb_xh = (TextView) findViewById(R.id.personal_fb_xh);
		personal_fb_hx = (TextView) findViewById(R.id.personal_fb_hx);
		personal_fb_bxh = (TextView) findViewById(R.id.personal_fb_bxh);

		personal_fb_yy = (TextView) findViewById(R.id.personal_fb_yy);
		personal_fb_byd = (TextView) findViewById(R.id.personal_fb_byd);
		personal_fb_byy = (TextView) findViewById(R.id.personal_fb_byy);

		personal_fb_btn = (Button) findViewById(R.id.personal_fb_btn);
	}

	@Override
	protected void setViewOper() {
		// The activity is the listener for all seven views, so onClick tells them apart only by
		// view id.
		personal_fb_btn.setOnClickListener(this);

		personal_fb_xh.setOnClickListener(this);
		personal_fb_hx.setOnClickListener(this);
		personal_fb_bxh.setOnClickListener(this);

		personal_fb_yy.setOnClickListener(this);
		personal_fb_byd.setOnClickListener(this);
		personal_fb_byy.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// Preselect the first option of each group
		onClick(personal_fb_xh);
		// Calling onClick directly works because it reads only the view's id, so the defaults
		// "0"/"0" are shown highlighted before any tap.
		onClick(personal_fb_yy);
	}

	/**
	 * Both defaults match the preselected first options, so a submit without any tap still sends
	 * like="0" and share="0".
	 */
	private String like = "0";
	private String share = "0";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_fb_xh:
			like = "0";
			// Every case repaints all three options of its group, so exactly one per group is red
			// and the others are gray, whatever the previous state was.
			personal_fb_xh.setTextColor(getResources().getColor(R.color.hong));
			personal_fb_hx.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_bxh.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			break;
		case R.id.personal_fb_hx:
			like = "1";
			personal_fb_xh.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_hx.setTextColor(getResources().getColor(R.color.hong));
			personal_fb_bxh.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			break;
		case R.id.personal_fb_bxh:
			like = "2";
			personal_fb_xh.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_hx.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_bxh.setTextColor(getResources().getColor(R.color.hong));
			break;
		case R.id.personal_fb_yy:
			share = "0";
			personal_fb_yy.setTextColor(getResources().getColor(R.color.hong));
			personal_fb_byd.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_byy.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			break;
		case R.id.personal_fb_byd:
			share = "1";
			personal_fb_yy.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_byd.setTextColor(getResources().getColor(R.color.hong));
			personal_fb_byy.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			break;
		case R.id.personal_fb_byy:
			share = "2";
			personal_fb_yy.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_byd.setTextColor(getResources().getColor(R.color.text_color_gray_ness));
			personal_fb_byy.setTextColor(getResources().getColor(R.color.hong));
			break;

		case R.id.personal_fb_btn:
			// The content is checked before the contact, so with both empty only the content toast
			// appears. Only an exact empty string fails, so whitespace-only text passes.
			if (!personal_fb_nr.getText().toString().equals("")) {
				if (!personal_fb_phone.getText().toString().equals("")) {
					// Clearing first drops keys left from an earlier submit, so exactly four keys
					// are sent: like, share, content and contact.
					mapParam.clear();
					mapParam.put("like", like);
					mapParam.put("share", share);
					Log.d("gzf", like + "      " + share);
					mapParam.put("content", personal_fb_nr.getText().toString());
					mapParam.put("contact", personal_fb_phone.getText().toString());
					postList(mapParam);
				} else {
					YHToastUtil.YIHOMEToast(context, "请填写联系方式。");
				}
			} else {
				YHToastUtil.YIHOMEToast(context, "请填写建议内容。");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Sends the filled map to the feedback endpoint; the reply arrives later in the callback, not
	 * on return.
	 */
	public void postList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://app-server.example/app/feedback/add.htm", mapParam,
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
							// Any exception while parsing or reading the result is caught below
							// and only printed, so the form stays open with no toast.
							zyfhBean = YHResponse.getResult(context, response, KmgmZYFHBean.class);
							if (zyfhBean.isSuccess()) {
								// On success the screen closes and the server's message is
								// toasted. On failure the message is shown and the form stays
								// filled for a retry.
								closeAct();
								YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
							} else {
								YHToastUtil.YIHOMEToast(context, zyfhBean.getMsg());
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
