/*
 * Binds favourited products to rows showing picture, name and price, reusing row views through a
 * ViewHolder stored as the view's tag; the context used for inflation comes from the MerchantBase
 * superclass.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantBase;
import com.syroto.yihome.activity.personal.moble.PersonalCollectBean;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.util.List;

/**
 * 我的收藏
 */
public class PersonalCollectAdt extends MerchantBase {

	List<PersonalCollectBean> mainInfos;

	public PersonalCollectAdt(Context context, List<PersonalCollectBean> mainInfos) {
		super(context);
		this.mainInfos = mainInfos;
	}

	public int getCount() {
		return mainInfos.size();
	}

	public Object getItem(int position) {
		return mainInfos.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonalCollectBean mainInfo = (PersonalCollectBean) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_personal_collect_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.productPic = (ImageView) convertView.findViewById(R.id.productPic);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.productName.setText(mainInfo.getProductName());
			// The price is prefixed with the yuan sign, e.g. 12.5 becomes ￥12.5. Any exception
			// while binding is swallowed, leaving a recycled row with earlier values in fields not
			// yet set.
			viewHolder.productPrice.setText("￥" + mainInfo.getPrice());
			// The picture is loaded through YHImageLoadUtil into the recycled ImageView on every
			// bind.
			YHImageLoadUtil.loadImage(mainInfo.getPicUrl(), viewHolder.productPic);
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		ImageView productPic;
		TextView productName;
		TextView productPrice;
	}

}
