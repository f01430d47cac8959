/*
 * Runs the personal center tab. initView wires the header and every menu row to this fragment, and
 * onClick opens the screen at the same index in acts. A receiver sets the logout flag, and
 * onResume then either switches back to the first tab or fills in the profile from the stored user
 * data and posts a message query. The reply is reduced to an unread count shown as a badge. The
 * receiver is registered in initView and unregistered in onDestroyView.
 */
package com.syroto.yihome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.activity.MerchantOrderFormAct;
import com.syroto.yihome.activity.personal.IntegralMainAct;
import com.syroto.yihome.activity.personal.PersonalCollectAct;
import com.syroto.yihome.activity.personal.PersonalCouponAct;
import com.syroto.yihome.activity.personal.PersonalDataAct;
import com.syroto.yihome.activity.personal.PersonalHomeAct;
import com.syroto.yihome.activity.personal.PersonalMSGAct;
import com.syroto.yihome.activity.personal.PersonalPayAct;
import com.syroto.yihome.activity.personal.PersonalRepairAct;
import com.syroto.yihome.activity.personal.PersonalSetUpAct;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.activity.personal.ShipAddressMainAct;
import com.syroto.yihome.activity.personal.moble.PersonalMSGBean;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.squareup.okhttp.Request;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment {
	// 菜单项与页面一一对应
	private static final int[] ids = {R.id.personal_plot, R.id.personal_home, R.id.personal_pay, R.id.personal_coupon,
			R.id.personal_integral, R.id.personal_collect, R.id.personal_order, R.id.personal_address, R.id.personal_msg,
			R.id.personal_repair, R.id.personal_setup};
	/**
	 * Must stay the same length and order as ids, because onClick pairs ids[i] with acts[i].
	 * Moving an entry in one array opens the wrong screen.
	 */
	private static final Class<?>[] acts = {PlotAct.class, PersonalHomeAct.class, PersonalPayAct.class, PersonalCouponAct.class,
			IntegralMainAct.class, PersonalCollectAct.class, MerchantOrderFormAct.class, ShipAddressMainAct.class, PersonalMSGAct.class,
			PersonalRepairAct.class, PersonalSetUpAct.class};
	private View view;
	private TextView personal_msg_num;
	/**
	 * Set by the receiver and consumed by the next onResume.
	 */
	private boolean logout = false;

	// 退出登录或被强制下线
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Any broadcast with the LOGONSUCCESS action marks the fragment to leave on its next
			// resume.
			logout = true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_personal, null);
	}

	@Override
	protected void initView(View view) {
		this.view = view;
		personal_msg_num = (TextView) view.findViewById(R.id.personal_msg_num);
		view.findViewById(R.id.personal_head_lin).setOnClickListener(this);
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		context.registerReceiver(receiver, new IntentFilter(YHConstant.LOGONSUCCESS));
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Either condition sends the user back to the first tab and skips loading profile data.
		// The flag is reset so it takes effect only once.
		if (logout || !AppCom.isLogin(context)) {
			logout = false;
			// 回到首页
			RadioButton home = (RadioButton) getActivity().findViewById(R.id.tabrb0);
			// The tab button belongs to the hosting activity and may not be found, so null is
			// checked.
			if (home != null) {
				home.setChecked(true);
			}
			return;
		}
		UserInfo user = AppCom.getUserData(context);
		// The avatar loads only when a URL exists; an empty one leaves whatever the image view
		// already shows.
		if (!TextUtils.isEmpty(user.getIconUrl())) {
			YHImageLoadUtil.loadImageHead(user.getIconUrl(), (ImageView) view.findViewById(R.id.personal_head));
		}
		((TextView) view.findViewById(R.id.personal_nickname)).setText(user.getNickname());
		((TextView) view.findViewById(R.id.personal_phone)).setText(user.getUsername());
		((TextView) view.findViewById(R.id.personal_garden)).setText(TextUtils.isEmpty(user.getUsingGardenName()) ? "未绑定小区" : user.getUsingGardenName());
		// The unread count is refreshed on every resume, after the profile text is set.
		postQueryPersonalMSG();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.personal_head_lin) {
			startAct(PersonalDataAct.class, 10010);
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == v.getId()) {
				// Only the address list gets extra state: choice_address is set to "false" in the
				// shared map before it opens.
				if (acts[i] == ShipAddressMainAct.class) {
					YHAppConfig.hashMap.put("choice_address", "false");
				}
				startAct(acts[i]);
			}
		}
	}

	/**
	 * 未读消息数
	 */
	private void postQueryPersonalMSG() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://app.example/guantong/user/message/log/query_list.htm", mapParamNo,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						try {
							PersonalMSGBean bean = YHResponse.getResult(context, response, PersonalMSGBean.class);
							if (bean.isSuccess()) {
								int num = 0;
								// Counts the rows whose readStatus is "0"; for example, statuses
								// 0, 1 and 0 give 2.
								for (PersonalMSGBean.RowsEntity row : bean.getRows()) {
									if ("0".equals(row.getReadStatus())) {
										num++;
									}
								}
								personal_msg_num.setText(num + "");
								// The badge hides at zero. A failed or unparsable reply leaves the
								// badge as it was.
								personal_msg_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
