/*
 * Lists comments for one police officer, whose id arrives in the launching intent, and lets the
 * user post a new one. GetList fills the inherited mapParam and calls getPL, which parses the
 * reply and binds it to the list. The send button validates the text and calls InsertPL, whose
 * success reloads the list through GetList and clears the input. Both paths clear and refill the
 * same shared mapParam, so each request carries only its own keys.
 */
package com.syroto.yihome.activity.myservice;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.adapter.MyServiceCommentAdapter;
import com.syroto.yihome.activity.myservice.bean.MyServiceCommentBean;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class MyServiceCommentAct extends BaseActivity {

	private ListView service_comment_list;
	private EditText service_comment_edi;
	private TextView service_comment_btn;
	private MyServiceCommentAdapter adapter;

	/**
	 * Read once in initView and sent with every list and insert request.
	 */
	private String policeId;
	private KmgmZYFHBean ZFHBean;
	private MyServiceCommentBean FHBean;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.myserver_activity_police_comment);

		getTitleBar().setTitleText("民警评论");
		setToBack();
	}

	@Override
	protected void initView() {
		policeId = getIntent().getStringExtra("policeId");

		service_comment_list = (ListView) findViewById(R.id.service_comment_list);
		service_comment_edi = (EditText) findViewById(R.id.service_comment_edi);
		service_comment_btn = (TextView) findViewById(R.id.service_comment_btn);
	}

	@Override
	protected void setViewOper() {
		service_comment_btn.setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		GetList();
	}

	public void GetList() {
		mapParam.clear();
		mapParam.put("policeId", policeId);
		// Offset 0 with limit 999 fetches the list as a single page of up to 999 comments.
		mapParam.put("offset", "0");
		mapParam.put("limit", "999");
		getPL(mapParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_comment_btn:
				// The check trims, but the text sent is untrimmed: "   " is rejected while " hi "
				// goes out with its spaces.
				if (!service_comment_edi.getText().toString().trim().equals("")) {
					mapParam.clear();
					// userId is read from AppCom for this context, and policeId ties the comment
					// to the officer whose list is shown.
					mapParam.put("userId", AppCom.getId(context));
					mapParam.put("policeId", policeId);
					mapParam.put("comment", service_comment_edi.getText().toString());
					InsertPL(mapParam);
				} else {
					YHToastUtil.YIHOMEToast(context, "评论内容不能为空。");
				}
				break;
			default:
				break;
		}
	}

	public void InsertPL(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_InsertPoliceComment.flow",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						Log.d("gzf", response);
						try {
							ZFHBean = YHResponse.getResult(context, response, KmgmZYFHBean.class);
							if (ZFHBean.isSuccess()) {
								YHToastUtil.YIHOMEToast(context, "新增评论成功。");
								// Reloading after a successful insert makes the new comment
								// appear; the input is cleared only on success, so a failed post
								// keeps the typed text.
								GetList();
								service_comment_edi.setText("");
							} else {
								YHToastUtil.YIHOMEToast(context, ZFHBean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
					}
				});
	}

	public void getPL(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/gt/sp_GetPoliceComment.flow", mapParam,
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
							FHBean = YHResponse.getResult(context, response, MyServiceCommentBean.class);
							if (FHBean.isSuccess()) {
								// Only the first row's comment is checked before the whole bean is
								// handed to the adapter; a null there shows a network-hint toast
								// instead.
								if(FHBean.getRows().get(0).getComment() != null){
									adapter = new MyServiceCommentAdapter(context, FHBean);
									service_comment_list.setAdapter(adapter);
								} else {
									YHToastUtil.YIHOMEToast(context, "或因网络原因导致数据无法获取，请检查网络或重启本程序。");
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
						YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
					}
				});
	}
}
