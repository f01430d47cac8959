/*
 * Shows property-showcase content in a WebView. If the launching intent carries a
 * MyServiceStyleBean.RowsEntity under the "url" extra, its title goes on the title bar and its
 * detail page is loaded by descriptionId. Otherwise the list page for the current garden id is
 * loaded. In both cases, an empty garden id sends the user to PlotAct and finishes this screen.
 */
package com.syroto.yihome.activity.myservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceStyleBean;
import com.syroto.yihome.activity.personal.PlotAct;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.ServerUrl;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.manager.ActManager;

/**
 * 物业风采页面
 *
 */

public class MyServiceStyleAct extends BaseActivity {

    private WebView service_style_text;
    /**
     * The entry passed in by the list, used for the title and the descriptionId of the detail
     * page.
     */
    private MyServiceStyleBean.RowsEntity info;

    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.myserver_activity_style);
        getTitleBar().setTitleText("物业风采");
        setToBack();
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        service_style_text = (WebView) findViewById(R.id.service_style_text);
        // JavaScript and DOM storage are on for the pages loaded here; wide viewport with overview
        // mode fits the page width to the screen.
        service_style_text.getSettings().setJavaScriptEnabled(true);
        service_style_text.getSettings().setBlockNetworkImage(false);// 解决图片不显示
        service_style_text.getSettings().setSupportZoom(true);// 支持屏幕缩放
        service_style_text.getSettings().setBuiltInZoomControls(true);// 显示放大缩小按钮
        service_style_text.getSettings().setDefaultTextEncodingName("GBK");// 设置文本的编码格式
        service_style_text.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        // 自适应屏幕
        service_style_text.getSettings().setUseWideViewPort(true);
        service_style_text.getSettings().setLoadWithOverviewMode(true);
        service_style_text.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older versions skip it and keep their
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            service_style_text.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        service_style_text.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
        // The "url" extra holds a serialized bean, not a URL string, and its presence decides
        // between the detail view and the list view.
        if (getIntent().getSerializableExtra("url") != null) {
            info = (MyServiceStyleBean.RowsEntity) getIntent().getSerializableExtra("url");
            getTitleBar().setTitleText(info.getTitle());
            // The detail URL does not itself use the garden id, but the page still loads only when
            // one is bound.
            if (!AppCom.getGid(context).equals("")) {
                service_style_text.loadUrl(ServerUrl.map("https://portal.example/yhm/description/mobileApp/notice_detail.htm?descriptionId=" + info.getDescriptionId()));
            } else {
                YHToastUtil.YIHOMEToast(context, "请先绑定小区");
                context.startActivity(new Intent(context, PlotAct.class));
                ActManager.getAppManager().finishActivity();
            }
        } else {
            getTitleBar().setTitleText("物业风采");
            if (!AppCom.getGid(context).equals("")) {
                // The list request fixes type=1 and adds the garden id, and the full URL passes
                // through ServerUrl.map before loading.
                service_style_text.loadUrl(ServerUrl.map("https://portal.example/yhm/description/mobileApp/query_list.htm?type=1&gardenId=" + AppCom.getGid(context)));
            } else {
                YHToastUtil.YIHOMEToast(context, "请先绑定小区");
                context.startActivity(new Intent(context, PlotAct.class));
                ActManager.getAppManager().finishActivity();
            }
        }

    }
}
