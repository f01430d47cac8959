/*
 * Binds each blog row to an item view holding the post text, a grid of attached images and the
 * publish day and month. The adapter works on the rows list of the BlogListBean it is given, and
 * addData appends to that list in place and refreshes the view. Tapping a grid image opens
 * ImagePagerActivity with every image path of that post and the tapped index.
 */
package com.syroto.yihome.activity.neighbour;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.http.model.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QueryOwnerBlogAdt extends BaseAdapter {
	private Context context;
	private List<BlogListBean.RowsEntity> data = new ArrayList<BlogListBean.RowsEntity>();
	protected ConcurrentHashMap<String, String> mapParam = new ConcurrentHashMap<String, String>();
	private BlogListBean blogList;
	private UserInfo userInfo;

	public QueryOwnerBlogAdt(Context context, BlogListBean blogList) {
		this.context = context;
		// The field refers to whatever list getRows returns, and addData appends to that same
		// list.
		this.data = blogList.getRows();
	}

	public void addData(List<BlogListBean.RowsEntity> rows) {
		data.addAll(rows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BlogListBean.RowsEntity blog = (BlogListBean.RowsEntity) getItem(position);
		// Views are inflated only for a fresh row. Recycled rows reuse the holder stored in the
		// tag, so every branch below sets grid visibility explicitly.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.neighbour_item_owner_blog, null);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			holder.tv_content = (TextView) convertView.findViewById(R.id.item_content);
			holder.tv_blog_publish_time_day = (TextView) convertView.findViewById(R.id.blog_publish_time_day);
			holder.tv_blog_publish_time_month = (TextView) convertView.findViewById(R.id.blog_publish_time_month);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_gridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// gridview图片显示
			if (blog.getAttachment() != null) {
				// Attachment is a comma-separated list of entries split on "_" into path, width
				// and height; e.g. "a.jpg_300_200,b.jpg" yields paths [a.jpg, b.jpg] and sets
				// width 300 and height 200 on the blog. Each entry with three or more parts
				// overwrites width and height, so the last such entry wins.
				List<String> list = splitString(blog.getAttachment());
				final List<String> path = new ArrayList<String>();
				String[] split = null;
				for (int i = 0; i < list.size(); i++) {
					split = list.get(i).split("_");
					// 封装所有小图的List
					path.add(split[0]);
					// 设置第一张图片的比例
					if (split.length > 2) {
						blog.setWidth(split[1]);
						blog.setHeight(split[2]);
					}
				}

				// A separate ArrayList copy so it can be passed as an Intent extra to the image
				// viewer.
				final ArrayList<String> imgUrls = new ArrayList<>();
				// 封装所有大图的list
				for (int i = 0; i < path.size(); i++) {
					imgUrls.add(path.get(i));
				}
				// An empty attachment string splits into a single empty path, which fails this
				// check and hides the grid.
				if (!"".equals(path.get(0))) {
					// 复用的条目可能之前被隐藏
					holder.layout.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new ImageAdapter(context, path));
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
							// Position here is the tapped grid cell, not the list row.
							imageBrower(position, imgUrls);
						}
					});
				} else {
					holder.layout.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
				}

			} else {
				holder.layout.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
			}
			holder.tv_content.setText(blog.getContent());
			// 计算社区守望发表的日期：日 月
			Calendar calendar = Calendar.getInstance();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// createTime is formatted to a yyyy-MM-dd string by DateUtil and parsed back, which
			// drops the time of day before the calendar fields are read.
			Date d = df.parse(DateUtil.getFormatTimeString(blog.getCreateTime(), "yyyy-MM-dd"));
			calendar.setTime(d);

			// Calendar.MONTH is zero-based, so March (2) is shown as 3.
			holder.tv_blog_publish_time_month.setText((calendar.get(Calendar.MONTH) + 1) + "");
			holder.tv_blog_publish_time_day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "" + '日');
		} catch (Exception e) {
			// A parse error is printed and the row is returned with whatever fields were already
			// set.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 查看大图
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * 将字符串拆分成List类型
	 */

	public List<String> splitString(String string) {
		List<String> result = new ArrayList<String>();
		String str = new String(string);
		// String.split drops trailing empty strings, so "a,b," gives [a, b], while "" gives [""].
		String[] split = str.split(",");
		for (int i = 0; i < split.length; i++) {
			result.add(split[i]);
		}
		return result;
	}

	private class ViewHolder {
		private GridView gridView;
		private TextView tv_content;
		private TextView tv_blog_publish_time_day;// 发表的时间的日
		private TextView tv_blog_publish_time_month;// 发表的时间的月
		private LinearLayout layout;
	}
}
