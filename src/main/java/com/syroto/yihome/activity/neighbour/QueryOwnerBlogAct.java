/*
 * Shows a user's neighbourhood-watch posts as a paged pull-to-refresh list. By default it shows
 * the signed-in user's own posts; when the "isOtherUser" extra is true it shows the posts of the
 * author of the blog stored under "OwnerBlogListBean" in YHAppConfig.hashMap. setLayoutAndInit
 * picks the mode and sends the first query, and initView wires the list's refresh and load-more
 * callbacks to further queries. setOtherOper fills the header with the avatar, name and
 * background. Every query goes through queryBlogList with the inherited mapParam, whose keys
 * persist between calls, and the response handler either builds a new QueryOwnerBlogAdt or appends
 * to the existing one depending on offset.
 */
package com.syroto.yihome.activity.neighbour;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 邻里守望：个人信息页
 *
 */
public class QueryOwnerBlogAct extends BaseActivity {
    private XListView xListView;// 显示所有日志
    private ImageView neighbourRelease;// 发布邻里守望分享

    private QueryOwnerBlogAdt adapter;
    /**
     * Page size; onRefresh restores it to 10.
     */
    private int limit = 10;
    /**
     * Start index of the next page; load-more moves it forward by 10 and the empty-page branch in
     * queryBlogList moves it back.
     */
    private int offset = 0;
    private String userIconURLPrefix; //用户头像,路径
    private ImageView headIamge;
    private ImageView background;//背景
    private TextView neighbourUserName;
    private ImageView toback;
    /**
     * Blog whose author is being viewed; it is set only in other-user mode and read again in
     * setOtherOper for the avatar and nickname.
     */
    private BlogListBean.RowsEntity blog;
    private boolean isOtherUser = false; //是否查看其他用户

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.neighbour_activity_query_owner_blog);
        Intent intent = getIntent();
        // Defaults to false, so an intent without the extra shows the signed-in user's own posts.
        isOtherUser = intent.getBooleanExtra("isOtherUser", false);
        userIconURLPrefix = intent.getStringExtra("UserIconURLPrefix");
        if (!isOtherUser) {
            mapParam.put("limit", limit + "");
            mapParam.put("offset", offset + "");
            // Own-posts mode is marked by isOwner=1 and other-user mode by targetUserId; neither
            // key is removed in this class, so the later refresh and load-more requests keep the
            // same mode.
            mapParam.put("isOwner", "1");
            queryBlogList(mapParam);
        } else {
            // 从全局获取当前邻里守望，最初的那个blog
            blog = (BlogListBean.RowsEntity) YHAppConfig.hashMap.get("OwnerBlogListBean");
            mapParam.put("limit", limit + "");
            mapParam.put("offset", offset + "");
            mapParam.put("targetUserId", blog.getUserId() + "");
            queryBlogList(mapParam);
        }
    }

    @Override
    protected void initView() {
        headIamge = (ImageView) findViewById(R.id.neighbour_head);

        toback = (ImageView) findViewById(R.id.query_owner_blog_toback);
        toback.setOnClickListener(QueryOwnerBlogAct.this);

        headIamge.setOnClickListener(QueryOwnerBlogAct.this);

        background = (ImageView) findViewById(R.id.neighbour_background);

        neighbourUserName = (TextView) findViewById(R.id.neighbour_user_name);

        neighbourRelease = (ImageView) findViewById(R.id.img_neighbour_release);
        neighbourRelease.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.neighbour_index_list);

        XListViewUtil.initXListView(context, xListView, adapter,
                new XListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        // Refresh returns to the first page, undoing any offset from load-more and
                        // any change made to limit by the empty-page branch.
                        offset = 0;
                        limit = 10;
                        mapParam.put("limit", limit + "");
                        mapParam.put("offset", offset + "");
                        if (!isOtherUser) mapParam.put("isOwner", "1");
                        queryBlogList(mapParam);
                    }

                    @Override
                    public void onLoadMore() {
                        // Worked example: the first load-more makes offset 10 and sends limit "20"
                        // with offset "10", while the limit field itself stays 10.
                        offset += 10;
                        mapParam.put("limit", ((offset + limit) + ""));
                        mapParam.put("offset", offset + "");
                        if (!isOtherUser) mapParam.put("isOwner", "1");
                        queryBlogList(mapParam);
                    }
                });
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
        // In other-user mode the avatar URL is the prefix passed in the intent joined with the
        // blog's icon path.
        if (isOtherUser) { //查看其他用户
            YHImageLoadUtil.loadImageHead(userIconURLPrefix + blog.getIcon(), headIamge);
            neighbourUserName.setText(blog.getNickname());
        } else { //查看自己
            UserInfo userInfo = AppCom.getUserData(context);
            if (!TextUtils.isEmpty(userInfo.getIconUrl())) {
                YHImageLoadUtil.loadImageHead(AppCom.getUserData(context).getIconUrl(), headIamge);
            }
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                neighbourUserName.setText(userInfo.getNickname());
            } else {
                neighbourUserName.setText("");
            }
            // A saved background URL is used only while YHConstant.isUpdateBackground is false.
            // When that flag is set, the in-memory YHConstant.bmp is shown instead, and if neither
            // case holds the background view is left unchanged.
            if (userInfo.getBackgroundPic() != null && !"".equals(userInfo.getBackgroundPic()) && !YHConstant.isUpdateBackground) {
                YHImageLoadUtil.loadImage(userInfo.getBackgroundPic(), background);
            } else if (YHConstant.bmp != null && YHConstant.isUpdateBackground) {
                background.setImageBitmap(YHConstant.bmp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.img_neighbour_release:
                // Resets the shared Bimp state to empty lists and max 0 before the release screen
                // opens with request code 100.
                Bimp.bmp = new ArrayList<>();
                Bimp.drr = new ArrayList<>();
                Bimp.act_bool = true;
                Bimp.max = 0;
                Intent intent = new Intent(this, NeighbourReleaseAct.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.query_owner_blog_toback:
                closeAct();
                break;
        }
    }

    /**
     * 请求列表
     */
    public void queryBlogList(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context,
                "https://service.example/guantong/blog/query_list.htm", mapParam,
                new YHResultCallback<String>(context) {
                    @Override
                    public void onBefore(Request request) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            BlogListBean list = (BlogListBean) YHResponse
                                    .getResult(context, response,
                                            BlogListBean.class);

                            if (list.isSuccess()) {
                                // An empty page only shows a toast. Past the second page the
                                // offset is stepped back by one page, e.g. offset 20 with limit 10
                                // becomes 10, so the next load-more asks for offset 20 again.
                                if (list.getRows().size() < 1) {
                                    Toast.makeText(context, "没有更多了！",
                                            Toast.LENGTH_LONG).show();
                                    if (offset > limit) {
                                        offset = offset - limit;
                                        limit = limit - limit;
                                    }
                                } else if (offset > 0 && adapter != null) {
                                    // 加载更多：接在已显示的分享后面
                                    adapter.addData(list.getRows());
                                } else {
                                    adapter = new QueryOwnerBlogAdt(context,
                                            list);
                                    xListView.setAdapter(adapter);
                                }

                                // Both the success and failure outcomes stop the header and footer
                                // indicators so the list can accept the next pull.
                                xListView.stopRefresh();
                                xListView.stopLoadMore();
                            } else {
                                Toast.makeText(context, "获取数据失败",
                                        Toast.LENGTH_LONG).show();
                                xListView.stopRefresh();
                                xListView.stopLoadMore();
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
