/*
 * Shows a list of car models fetched for the parent id passed in the starting intent, and lets the
 * user pick one. DealData tags each returned row with an uppercase initial or "#". The rows are
 * then sorted with PinyinComparator and bound to WitparkSortAdapter. The A–Z side bar jumps to the
 * first row of a touched letter, using the adapter that exists only after a successful response.
 * Tapping a row broadcasts the chosen name and id under YHConstant.ADDCARTYPE and closes the
 * screen.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitparkSortAdapter;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;
import com.syroto.yihome.activity.index.witpark.util.CharacterParser;
import com.syroto.yihome.activity.index.witpark.util.PinyinComparator;
import com.syroto.yihome.activity.neighbour.SideBarAZ;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 车辆型号选择
 *
 */
public class WitParkManagerCarAddTypeAct extends BaseActivity implements AdapterView.OnItemClickListener {

    private WitparkSortAdapter adapter;
    private SideBarAZ sideBar;

    private CharacterParser characterParser;
    /**
     * Holds the same objects as brandidInfods, each given its sort letter, in a separate list that
     * is sorted in place.
     */
    private List<WitParkManagerCarAddBrandidInfo> SourceDateList;

    private PinyinComparator pinyinComparator;
    private ListView brandid_list;
    List<WitParkManagerCarAddBrandidInfo> brandidInfods;


    private String id;
    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_witpark_manager_caradd_brandid);
        getTitleBar().setTitleText("选择车型");
        setToBack();
        // Parent id for the query, sent as the "parent" parameter in setViewOper; null if the
        // extra is absent.
        id=getIntent().getStringExtra("id");

    }

    @Override
    protected void initView() {
        sideBar = (SideBarAZ) findViewById(R.id.sidrbar);
        sideBar.textSize=28;
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The side bar starts not clickable and is set clickable in posttype only after the
        // adapter has been built, because its listener reads adapter.
        sideBar.setClickable(false);
        brandid_list = (ListView) findViewById(R.id.brandid_list);
        brandid_list.setOnItemClickListener(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();


    }

    /**
     * Posts mapParam asynchronously; on success replaces the list contents with the sorted rows,
     * otherwise shows a failure toast. Parsing exceptions are caught and printed, leaving the list
     * as it was.
     */
    public void posttype(ConcurrentHashMap<String, String> mapParam) {
        YHHttpFrameExtend.okHttpPostAsyn(context, "https://carpark.example/guantong/basic/data/item/query_list.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerCarAddBrandidInfo baseinfo = YHResponse.getResult(context, response, WitParkManagerCarAddBrandidInfo.class);
                    if (baseinfo.isSuccess()) {
                        brandidInfods = baseinfo.getRows();
                        SourceDateList = DealData(brandidInfods);
                        // 根据a-z进行排序源数据
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new WitparkSortAdapter(context, SourceDateList,2);
                        brandid_list.setAdapter(adapter);
                        sideBar.setClickable(true);
                    }else {
                        baseinfo.toastShow(context,"操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
    @Override
    protected void setViewOper() {
// 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBarAZ
                .OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row carries that letter, in which case
                // the list is not moved.
                if (position != -1) {
                    brandid_list.setSelection(position);
                }

            }
        });

        // mapParam is an inherited shared map, so it is cleared first to drop any keys left from
        // an earlier request.
        mapParam.clear();
        mapParam.put("parent",id);
        posttype(mapParam);
    }


    @Override
    protected void setOtherOper() {

    }





    /**
     * Tags each row in place and returns a new list of the same objects in input order; sorting
     * happens afterwards in posttype. A name whose pinyin starts with "b" gets "B"; one starting
     * with "3" gets "#".
     */
    private List<WitParkManagerCarAddBrandidInfo> DealData(List<WitParkManagerCarAddBrandidInfo> brandidInfods) {
        List<WitParkManagerCarAddBrandidInfo> mSortList;
        mSortList = new ArrayList<>();

        for (int i = 0; i < brandidInfods.size(); i++) {
            WitParkManagerCarAddBrandidInfo sortModel = brandidInfods.get(i);

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(sortModel.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the adapter so it matches the sorted order on screen, which
        // differs from brandidInfods.
        WitParkManagerCarAddBrandidInfo clickInfo = (WitParkManagerCarAddBrandidInfo) parent.getAdapter().getItem(position);
        Intent intent=new Intent(YHConstant.ADDCARTYPE);
        intent.putExtra("name",clickInfo.getName());
        intent.putExtra("id",clickInfo.getId());
        // The result goes back by broadcast rather than setResult, so any receiver registered for
        // YHConstant.ADDCARTYPE gets the name and id.
        sendBroadcast(intent);
        closeAct();
    }
}
