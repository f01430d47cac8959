/*
 * Tab fragment that shows a grid of ten home-service entries, each built from an icon and a label.
 * initView hands the two arrays to MyhomeFragAdapter, which fills the grid.
 */
package com.syroto.yihome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.adapter.MyhomeFragAdapter;
import com.syroto.yihome.base.BaseFragment;

public class MyhomeFragment extends BaseFragment {
    /**
     * Icons and labels are parallel arrays: entry i of one pairs with entry i of the other, so
     * both must keep the same length and order.
     */
    private int[] icons = new int[] { R.drawable.myhome1, R.drawable.myhome2,
            R.drawable.myhome3, R.drawable.myhome4, R.drawable.myhome5,
            R.drawable.myhome6, R.drawable.myhome7, R.drawable.myhome8,
            R.drawable.myhome9, R.drawable.myhome10 };
    private String[] strs = new String[] { "维修申报", "物业通知", "物业风采", "业主须知", "服务电话", "社区民警",
            "样板房展示", "大厨上门", "房屋出租", "建议反馈" };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_tab_myhome, null);
    }


    @Override
    protected void initView(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        MyhomeFragAdapter adapter = new MyhomeFragAdapter(context, icons, strs);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void setViewOper() {
    }

    @Override
    protected void setOtherOper() {
    }

}
