/*
 * Shows the neighbourhood post feed as a paged pull-to-refresh list. onRefresh and onLoadMore set
 * limit and offset in the shared param map, and queryBlogList merges each reply into rows.
 * Comments go through a round trip of broadcasts: comment() stores the post and its reply target
 * in YHAppConfig.hashMap and broadcasts a request, and when a completion broadcast arrives the
 * receiver appends the new comment to the stored post and redraws. The receiver is registered in
 * initView and removed in onDestroyView. Posting, viewing your own posts and commenting all
 * require a login first.
 */
package com.syroto.yihome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.neighbour.Bimp;
import com.syroto.yihome.activity.neighbour.BlogListBean;
import com.syroto.yihome.activity.neighbour.ImageAdapter;
import com.syroto.yihome.activity.neighbour.ImagePagerActivity;
import com.syroto.yihome.activity.neighbour.NeighbourReleaseAct;
import com.syroto.yihome.activity.neighbour.NeighbourReportAct;
import com.syroto.yihome.activity.neighbour.QueryOwnerBlogAct;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.solbelor.util.DateUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里守望：小区分享列表，评论框在 MainAct 底部（通过广播和 YHAppConfig.hashMap 交接）
 */
public class NeighbourFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Request code for the release screen; onActivityResult reloads the first page only for this
	 * code together with RESULT_OK.
	 */
	private static final int RELEASE = 100;
	private XListView listView;
	private View img_wu;
	/**
	 * All loaded posts in display order. A successful first-page reply clears it, and later pages
	 * append to it.
	 */
	private List<BlogListBean.RowsEntity> rows = new ArrayList<BlogListBean.RowsEntity>();
	/**
	 * Prefix joined to each post's icon path. It changes only when a reply carries a non-null
	 * prefix, so an earlier value survives replies that leave it out.
	 */
	private String iconPrefix = "";
	private int limit = 10;
	/**
	 * Start index of the last page requested: 0 after a refresh, then 10, 20 and so on with each
	 * load-more.
	 */
	private int offset = 0;
	private BaseAdapter adapter;

	// MainAct 评论提交成功后，把评论加到对应的分享下
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The post is read from the shared map where comment() left it. Any other value there,
			// including null, makes the broadcast do nothing.
			Object blog = YHAppConfig.hashMap.get("BlogEntity");
			if (blog instanceof BlogListBean.RowsEntity) {
				Object rid = YHAppConfig.hashMap.get("beReplierId1");
				Object rname = YHAppConfig.hashMap.get("beReplierName1");
				((BlogListBean.RowsEntity) blog).getComments().add(new BlogListBean.CommentEntity(
						String.valueOf(YHAppConfig.hashMap.get("BlogCommentId")), AppCom.getId(context),
						AppCom.getUserData(context).getNickname(), String.valueOf(YHAppConfig.hashMap.get("BlogComment")),
						rid == null ? "" : rid.toString(), rname == null ? "" : rname.toString()));
				// Clears the reply target, so the next comment appended here does not inherit it.
				YHAppConfig.hashMap.put("beReplierId1", "");
				YHAppConfig.hashMap.put("beReplierName1", "");
				// The stored post is the same object comment() took from rows, so redrawing shows
				// the added comment without a new request.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_neighbour, null);
	}

	@Override
	protected void initView(View view) {
		listView = (XListView) view.findViewById(R.id.neighbour_list);
		img_wu = view.findViewById(R.id.img_wu);
		view.findViewById(R.id.neighbour_my).setOnClickListener(this);
		view.findViewById(R.id.neighbour_release).setOnClickListener(this);
		adapter = new BlogAdapter();
		XListViewUtil.initXListView(context, listView, adapter, this);
		// Registered here and unregistered in onDestroyView, so each view creation pairs one
		// registration with one removal.
		context.registerReceiver(receiver, new IntentFilter(YHConstant.ACTION_NAME_ADD_BLOG_COMMENT_COMPLETE));
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
		// Loads the first page once setup finishes.
		onRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 离开本页时收起 MainAct 的评论框
		context.sendBroadcast(new Intent(YHConstant.ACTION_MAIN_NAME_DELETE_BLOG_COMMENT));
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both header buttons need a login. Without one, isLogin opens the login screen, sets
		// isNeibourToLogin and stops the click here.
		if (!isLogin()) {
			return;
		}
		switch (v.getId()) {
			case R.id.neighbour_my:
				startAct(QueryOwnerBlogAct.class);
				break;
			case R.id.neighbour_release:
				// Bimp's fields are static and shared, so they are reset on every open instead of
				// keeping values from the previous one.
				Bimp.bmp = new ArrayList<>();
				Bimp.drr = new ArrayList<>();
				Bimp.act_bool = true;
				Bimp.max = 0;
				startAct(NeighbourReleaseAct.class, RELEASE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RELEASE && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	private boolean isLogin() {
		if (!AppCom.isLogin(context)) {
			YHToastUtil.YIHOMEToast(context, "请先登录系统");
			YHConstant.isNeibourToLogin = true;
			startAct(LoginAct.class);
			return false;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		// Starts again at offset 0 and rebuilds the shared param map. Old rows are dropped only
		// when the reply succeeds, so a failed refresh keeps the current list.
		offset = 0;
		mapParam.clear();
		mapParam.put("limit", limit + "");
		mapParam.put("offset", offset + "");
		queryBlogList();
	}

	@Override
	public void onLoadMore() {
		// Moves the offset forward before the request. If that page comes back empty, the response
		// handler steps the offset back, so the next load-more asks for the same page again.
		offset += limit;
		mapParam.clear();
		mapParam.put("limit", (offset + limit) + "");
		mapParam.put("offset", offset + "");
		queryBlogList();
	}

	/**
	 * 请求分享列表
	 */
	private void queryBlogList() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/blog/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						// Both loading indicators stop on any reply, whatever it contains.
						listView.stopRefresh();
						listView.stopLoadMore();
						try {
							BlogListBean list = YHResponse.getResult(context, response, BlogListBean.class);
							if (list.isSuccess()) {
								// A zero offset marks a refresh, so old rows are cleared only now
								// that a successful reply has arrived.
								if (offset == 0) {
									rows.clear();
								}
								if (list.getRows() == null || list.getRows().isEmpty()) {
									// An empty refresh only leads to the empty image below. An
									// empty later page undoes the offset step, for example from 20
									// back to 10, and toasts that there is nothing more.
									if (offset > 0) {
										offset -= limit;
										YHToastUtil.YIHOMEToast(context, "没有更多了！");
									}
								} else {
									rows.addAll(list.getRows());
								}
								if (list.getUserIconURLPrefix() != null) {
									iconPrefix = list.getUserIconURLPrefix();
								}
								// The placeholder image shows only when no posts remain after
								// merging.
								img_wu.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								list.toastShow(context, "获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// Stops both indicators, so the list does not stay in its loading state
						// after a failed request.
						super.onError(request, e);
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}

	/**
	 * 打开 MainAct 的评论框，beReplierId 不为空时为回复某人
	 */
	private void comment(BlogListBean.RowsEntity blog, String beReplierId, String beReplierName) {
		// The login check comes before anything is stored, so no post is put into the shared map
		// when the user must sign in first.
		if (!isLogin()) {
			return;
		}
		YHAppConfig.hashMap.put("BlogEntity", blog);
		YHAppConfig.hashMap.put("beReplierId", beReplierId);
		YHAppConfig.hashMap.put("beReplierName", beReplierName);
		// Asks any listener for this action to open a comment box; the finished comment returns
		// through the receiver above.
		context.sendBroadcast(new Intent(YHConstant.ACTION_NAME_ADD_BLOG_COMMENT));
	}

	private class BlogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since posts carry no stable numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.neighbour_item_blog, null);
			}
			final BlogListBean.RowsEntity blog = rows.get(position);
			ImageView head = (ImageView) convertView.findViewById(R.id.blog_head);
			// The avatar URL is iconPrefix plus the post's icon path; iconPrefix stays empty until
			// a reply supplies one.
			YHImageLoadUtil.loadImageHead(iconPrefix + blog.getIcon(), head);
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 查看发布人的全部分享
					Intent intent = new Intent(context, QueryOwnerBlogAct.class);
					// userId is turned into a string before it is compared with the logged-in id,
					// so a numeric id still matches. On a match the screen opens as the user's own
					// posts.
					boolean other = !String.valueOf(blog.getUserId()).equals(AppCom.getId(context));
					intent.putExtra("isOtherUser", other);
					intent.putExtra("UserIconURLPrefix", iconPrefix);
					// The post is handed over through the shared map rather than as an intent
					// extra.
					YHAppConfig.hashMap.put("OwnerBlogListBean", blog);
					startActivity(intent);
				}
			});
			((TextView) convertView.findViewById(R.id.blog_nickname)).setText(blog.getNickname());
			((TextView) convertView.findViewById(R.id.blog_time)).setText(DateUtil.getStringByFormat(blog.getCreateTime(), "yyyy-MM-dd HH:mm"));
			((TextView) convertView.findViewById(R.id.blog_content)).setText(blog.getContent());
			// 图片："地址_宽_高" 以逗号分隔
			final ArrayList<String> urls = new ArrayList<String>();
			if (blog.getAttachment() != null) {
				// Example: "a.jpg_640_480,b.jpg_320_240" yields a.jpg and b.jpg. Empty segments
				// from stray commas are skipped, and a part with no underscore is kept whole.
				for (String part : blog.getAttachment().split(",")) {
					if (part.length() > 0) {
						urls.add(part.split("_")[0]);
					}
				}
			}
			GridView grid = (GridView) convertView.findViewById(R.id.blog_images);
			// A new ImageAdapter is set on every bind, because the row view may be recycled from
			// another post.
			grid.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
			grid.setAdapter(new ImageAdapter(context, urls));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					// index is the tapped grid cell, which matches its position in urls.
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					startActivity(intent);
				}
			});
			LinearLayout comments = (LinearLayout) convertView.findViewById(R.id.blog_comments);
			// A recycled row still holds the previous post's comment views, so they are removed
			// before the list is rebuilt.
			comments.removeAllViews();
			for (final BlogListBean.CommentEntity c : blog.getComments()) {
				TextView tv = new TextView(context);
				// Example: A replying to B with "hi" shows "A 回复 B：hi"; with no reply target it
				// shows "A：hi".
				String to = c.getBeReplierName() == null || "".equals(c.getBeReplierName()) ? "" : " 回复 " + c.getBeReplierName();
				tv.setText(c.getNickname() + to + "：" + c.getContent());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a comment starts a reply to that comment's author.
						comment(blog, c.getUserId(), c.getNickname());
					}
				});
				comments.addView(tv);
			}
			convertView.findViewById(R.id.blog_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty id and name mean a comment on the post itself rather than a reply.
					comment(blog, "", "");
				}
			});
			convertView.findViewById(R.id.blog_report).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NeighbourReportAct.class);
					// The post id is sent as a string extra named blogId.
					intent.putExtra("blogId", String.valueOf(blog.getId()));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
