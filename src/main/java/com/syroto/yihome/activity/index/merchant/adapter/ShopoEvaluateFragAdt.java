/*
 * Binds a list of customer reviews to list rows, each showing the time, the reviewer's name,
 * optional comment text and a five-image star rating. The list given to the constructor drives
 * getCount and getItem. getView inflates a row only when no recycled view is offered, keeps its
 * views in a ViewHolder stored as the row's tag, and rebinds every field on each call.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoEvaluateFragListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopoEvaluateFragAdt  extends MerchantBase {

	/**
	 * The caller's list is stored as given, not copied, so changes the caller makes to it are what
	 * getCount and getView see next.
	 */
	List<ShopoEvaluateFragListInfo> evaluateFragListInfos;
	public ShopoEvaluateFragAdt(Context context, List<ShopoEvaluateFragListInfo> evaluateFragListInfos) {
		super(context);
		this.evaluateFragListInfos = evaluateFragListInfos;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, because the constructor does not check for one.
		return evaluateFragListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateFragListInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns Object, so the row is cast back to its review type before binding.
		ShopoEvaluateFragListInfo evaluateFragListInfo = (ShopoEvaluateFragListInfo) getItem(position);
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its child views are looked up once here.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.activity_merchant_main_shop_evaluate_fragment_item,null);
			viewHolder = new ViewHolder();
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			viewHolder.commenterName = (TextView) convertView.findViewById(R.id.commenterName);
			viewHolder.commentInfo = (TextView) convertView.findViewById(R.id.commentInfo);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.shopstar_img1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.shopstar_img2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.shopstar_img3);
			viewHolder.image4 = (ImageView) convertView.findViewById(R.id.shopstar_img4);
			viewHolder.image5 = (ImageView) convertView.findViewById(R.id.shopstar_img5);
			// Storing the holder as the tag lets later calls for a recycled row skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			Date date = new Date(evaluateFragListInfo.getCreateTime());
		    // SimpleDateFormat uses the device's default time zone, so the same stored time can
		    // show a different hour on devices set to other zones.
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String time = format.format(date);
			viewHolder.createTime.setText(time);
			String commentInfo = evaluateFragListInfo.getCommentInfo();
			// TextUtils.isEmpty is true for both null and "", and either one hides the comment
			// view so an empty review takes no space.
			if(TextUtils.isEmpty(commentInfo)){
				viewHolder.commentInfo.setVisibility(View.GONE);
			}else {
				// The view has to be made visible again here because a recycled row may have been
				// hidden by an earlier empty comment.
				viewHolder.commentInfo.setVisibility(View.VISIBLE);
				viewHolder.commentInfo.setText(commentInfo);
			}
			viewHolder.commenterName.setText(evaluateFragListInfo.getCommenterName());
			// The star value is parsed from text into a Double. Each branch below then sets all
			// five images, because a recycled row would otherwise keep stars from the review it
			// showed before.
			Double starScore = Double.valueOf(evaluateFragListInfo.getStar());
			// A score of zero or below shows five empty stars.
			if (starScore <=0) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startno);
				viewHolder.image2.setImageResource(R.drawable.merchant_startno);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
			    viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
			}else if (starScore>0&&starScore <1) {
                viewHolder.image1.setImageResource(R.drawable.merchant_startless);
				viewHolder.image2.setImageResource(R.drawable.merchant_startno);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if(starScore==1){
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startno);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore>1&&starScore<2) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startless);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore==2) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore>1&&starScore<2) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startless);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore==2) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startno);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore>2&&starScore<3) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startless);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore==3) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startall);
				viewHolder.image4.setImageResource(R.drawable.merchant_startno);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore>3&&starScore<4) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startall);
				viewHolder.image4.setImageResource(R.drawable.merchant_startless);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore==4) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startall);
				viewHolder.image4.setImageResource(R.drawable.merchant_startall);
				viewHolder.image5.setImageResource(R.drawable.merchant_startno);
            }else if (starScore>4&&starScore<5) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startall);
				viewHolder.image4.setImageResource(R.drawable.merchant_startall);
				viewHolder.image5.setImageResource(R.drawable.merchant_startless);
            }else if (starScore==5 || starScore>5) {
				viewHolder.image1.setImageResource(R.drawable.merchant_startall);
				viewHolder.image2.setImageResource(R.drawable.merchant_startall);
				viewHolder.image3.setImageResource(R.drawable.merchant_startall);
				viewHolder.image4.setImageResource(R.drawable.merchant_startall);
				viewHolder.image5.setImageResource(R.drawable.merchant_startall);
            }
			
		
			
		} catch (Exception e) {
		}
		return convertView;
	}
	/**
	 * 星评分展示
	 */
     private  void showStarScore(String shopStar,ImageView image){
    	 Double starScore = Double.valueOf(shopStar);
    	 if (starScore==1.0) {
			
		} else if (starScore==2.0) {
			
		} else if (starScore==3.0) {
			
		} else if (starScore==4.0) {
			
		}else if (starScore==5.0) {
			
		}
    	
     }
	/**
	 * Holds the row's three text views and its five star images, created once per inflated row and
	 * reused through the row's tag.
	 */
	class ViewHolder {
		TextView createTime;
		TextView commenterName;
		TextView commentInfo;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
	}
}
