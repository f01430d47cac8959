/*
 * Shows the parks returned by an owner-filtered query in a list sorted by the pinyin of each
 * park's name, with a letter index bar for jumping through it. setViewOper fills the inherited
 * mapParam with isOwner=1 and sends the query without waiting for the reply. When the reply
 * arrives, the handler tags each row with a sort letter in DealData, sorts the rows with
 * pinyinComparator and sets a new WitparkSortAdapter on the list. Tapping a row broadcasts that
 * row's id and name under YHConstant.PARKMONTHNEW and closes the screen. characterParser and
 * pinyinComparator come from initView and must be set before the reply is handled.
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

public class WitParkManagerMonthNewParkAct extends BaseActivity implements AdapterView.OnItemClickListener {

    private android.widget.ListView brandid_list;

    private WitparkSortAdapter adapter;
    private SideBarAZ sideBar;

    List<WitParkManagerCarAddBrandidInfo> brandidInfods;
    /**
     * A new list that holds the same row objects as brandidInfods, sorted by pinyin; the sort
     * leaves brandidInfods in the server's order.
     */
    private List<WitParkManagerCarAddBrandidInfo> SourceDateList;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;


    @Override
    protected void setLayoutAndInit() {
        setAbContentView(R.layout.activity_witpark_manager_monthnew_parkandnum);
        getTitleBar().setTitleText("停车场");
        setToBack();
    }

    @Override
    protected void initView() {
        sideBar = (SideBarAZ) findViewById(R.id.sidrbar);
        // textSize is static, so setting it here changes the text size of every SideBarAZ.
        SideBarAZ.textSize = 28;
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The bar is visible but ignores taps until a reply has produced an adapter for the letter
        // listener to query.
        sideBar.setClickable(false);
        brandid_list = (ListView) findViewById(R.id.brandid_list);
        brandid_list.setOnItemClickListener(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

    }

    /**
     * 查询停车场
     * @param mapParam
     */
    public void postParkQuery(final ConcurrentHashMap<String, String> mapParam) {
        final String url = "https://service.example/guantong/park/query_authenticated_list.htm";
        // Any exception thrown while parsing the reply or building the list is caught and printed,
        // and the list keeps its previous adapter.
        YHHttpFrameExtend.okHttpPostAsyn(context, url, mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    WitParkManagerCarAddBrandidInfo brandidInfo = YHResponse.getResult(WitParkManagerMonthNewParkAct.this.context, response, WitParkManagerCarAddBrandidInfo.class);
                    if (brandidInfo.isSuccess()) {
                        brandidInfods = brandidInfo.getRows();
                        // Park names are used as they come back, so each row's sort letter comes
                        // from its own name.
                        SourceDateList = DealData(brandidInfods);

                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new WitparkSortAdapter(WitParkManagerMonthNewParkAct.this.context, SourceDateList,4);
                        brandid_list.setAdapter(adapter);
                        // Clickable is set only after adapter is assigned, so the letter listener
                        // has an adapter to query.
                        sideBar.setClickable(true);
                    } else {
                        brandidInfo.toastShow(WitParkManagerMonthNewParkAct.this.context, "操作失败");
                    }
                }catch(Exception e){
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
        sideBar.setOnTouchingLetterChangedListener(new SideBarAZ.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no row carries the touched letter, so the selection is left unchanged.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    brandid_list.setSelection(position);
                }
            }
        });
        // The shared map is cleared first so that only the isOwner flag is sent with the query.
        mapParam.clear();
        mapParam.put("isOwner","1");
        postParkQuery(mapParam);
    }

    @Override
    protected void setOtherOper() {

    }

    /**
     * Gives each row the upper-case first letter of its name's pinyin, or "#" when that character
     * is not A–Z, and returns the same row objects in a new list in their original order.
     */
    private List<WitParkManagerCarAddBrandidInfo> DealData(List<WitParkManagerCarAddBrandidInfo> brandidInfods){
        List<WitParkManagerCarAddBrandidInfo> mSortList = new ArrayList<WitParkManagerCarAddBrandidInfo>();
        for (int i = 0; i < brandidInfods.size(); i++) {
            WitParkManagerCarAddBrandidInfo sortModel = brandidInfods.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(brandidInfods.get(i).getName());
            // For example, pinyin "abc" gives "A", which is kept as the sort letter, while pinyin
            // "9x" gives "9", which becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            // The same object from the input list is added, so the sort letter is also visible
            // through brandidInfods.
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's adapter, so position follows the sorted order.
        WitParkManagerCarAddBrandidInfo brandidInfo = (WitParkManagerCarAddBrandidInfo)parent.getAdapter().getItem(position);
        Intent intent = new Intent(YHConstant.PARKMONTHNEW);
        intent.putExtra("id",brandidInfo.getId());
        intent.putExtra("name",brandidInfo.getName());
        // Receivers registered for PARKMONTHNEW get the chosen park's "id" and "name" extras
        // before this screen closes.
        sendBroadcast(intent);
        closeAct();
    }
}
