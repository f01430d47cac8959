/*
 * Fills the service grid on the home page from parallel icon and name arrays, one cell per name.
 * Each cell's click looks up the screen at the same index in acts. A null slot, or an index past
 * the end of acts, shows a not-yet-available toast. The repair declaration screen opens only when
 * the user has a bound room id; every other screen opens directly.
 */
package com.syroto.yihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.MyServiceDeclareAct;
import com.syroto.yihome.activity.myservice.MyServiceHousesAct;
import com.syroto.yihome.activity.myservice.MyServiceNoticeAct;
import com.syroto.yihome.activity.myservice.MyServiceOwner;
import com.syroto.yihome.activity.myservice.MyServicePhoneAct;
import com.syroto.yihome.activity.myservice.MyServicePoliceAct;
import com.syroto.yihome.activity.myservice.MyServiceProposalAct;
import com.syroto.yihome.activity.myservice.MyServiceStyleAct;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 我家：服务宫格，点击打开对应的便民服务页面
 */
public class MyhomeFragAdapter extends CommonAdapter {
	private int[] icons;
	private String[] names;
	// 与名称一一对应，null 为暂未开通
	private Class<?>[] acts = { MyServiceDeclareAct.class, MyServiceNoticeAct.class, MyServiceStyleAct.class,
			MyServiceOwner.class, MyServicePhoneAct.class, MyServicePoliceAct.class, MyServiceHousesAct.class,
			null, null, MyServiceProposalAct.class };

	public MyhomeFragAdapter(Context context, int[] icons, String[] names) {
		super(context);
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The count comes from names, so icons must be at least as long as names or getView fails
		// at the missing index.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is; the image, the text and the click listener are
			// all set again below for the new position.
			convertView = View.inflate(context, R.layout.paymentlife_item_life_main, null);
		}
		((ImageView) convertView.findViewById(R.id.life_main_img)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.life_main_text)).setText(names[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A position past the end of acts is treated like a null slot, so names may list
				// more entries than acts without crashing.
				Class<?> cls = position < acts.length ? acts[position] : null;
				if (cls == null) {
					YHToastUtil.YIHOMEToast(context, "暂未开通，敬请期待！");
				} else if (cls == MyServiceDeclareAct.class && (AppCom.getHid(context) == null || AppCom.getHid(context).equals(""))) {
					YHToastUtil.YIHOMEToast(context, "您未绑定房间，无法提交维修申报。");
				} else {
					context.startActivity(new Intent(context, cls));
				}
			}
		});
		return convertView;
	}
}
