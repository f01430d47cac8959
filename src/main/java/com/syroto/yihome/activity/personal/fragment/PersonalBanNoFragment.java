/*
 * Shows the rows of a bean passed in the fragment arguments as a list, and on a tap hands the
 * chosen row's id, name and garden id to the hosting PersonalRBAct. initView reads the bean and
 * finds the list view, and setViewOper builds the adapter from that bean, so setViewOper depends
 * on initView having run first.
 */
package com.syroto.yihome.activity.personal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.PersonalRBAct;
import com.syroto.yihome.activity.personal.adapter.PersonalRB_NO_Adapter;
import com.syroto.yihome.activity.personal.moble.PersonalRB_NO_Bean;
import com.syroto.yihome.base.BaseFragment;

public class PersonalBanNoFragment extends BaseFragment {

    private ListView personal_room_list;
    private PersonalRB_NO_Adapter adapter;
    private PersonalRB_NO_Bean FHBean;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.item_personal_rbno, null);
        return view;
    }

    @Override
    protected void initView(final View view) {

        // getArguments() must be non-null or this throws; a missing "FHBean" key gives null, which
        // is then handed to the adapter, and a value of another type throws ClassCastException.
        FHBean = (PersonalRB_NO_Bean) getArguments().getSerializable("FHBean");

        personal_room_list = (ListView) view.findViewById(R.id.personal_room_list);

    }

    @Override
    protected void setViewOper() {
        adapter = new PersonalRB_NO_Adapter(context, FHBean);
        personal_room_list.setAdapter(adapter);
        personal_room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host activity must be a PersonalRBAct or this cast throws on the first tap.
                PersonalRBAct act = (PersonalRBAct) context;
                // position indexes getRows() directly, so the adapter must show rows in the same
                // order; the numeric id and garden id become strings by concatenation with "".
                act.setFragment(FHBean.getRows().get(position).getId() + "", FHBean.getRows().get(position).getName(), FHBean.getRows().get(position).getGardenId() + "");
            }
        });
    }

    @Override
    protected void setOtherOper() {
    }

}
