/*
 * Lists shipping addresses, with each row showing the contact name and phone, the joined address
 * and a default marker. Delete, edit and set-default actions are passed on to an UpdateAddrList
 * callback. getView stores the row's ShipAddressMainInfo in the tag of each of the three action
 * views and points their clicks at this adapter. onClick reads that tag back and uses the view id
 * to call the matching callback method. The adapter never changes the list itself, so any change
 * to it is left to the callback's owner.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;

import java.util.List;

public class ShipAddressMainAdt extends BaseAdapter implements View.OnClickListener {

    List<ShipAddressMainInfo> shipAddressMainInfos;
    Context context;
    /**
     * Receives all three row actions and is called on each click without a null check, so it has
     * to be set before any row is clicked.
     */
    UpdateAddrList updateAddrList;

    public ShipAddressMainAdt(List<ShipAddressMainInfo> shipAddressMainInfos, Context context, UpdateAddrList updateAddrList) {
        this.shipAddressMainInfos = shipAddressMainInfos;
        this.context = context;
        this.updateAddrList = updateAddrList;
    }

    @Override
    public int getCount() {
        return shipAddressMainInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return shipAddressMainInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        ShipAddressMainInfo shipAddressMainInfo = (ShipAddressMainInfo) getItem(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_person_shipp_address_item, null);
            viewHolder = new ViewHolder();
            viewHolder.addrDelete = (TextView) convertView.findViewById(R.id.addrDelete);
            viewHolder.addrEdit = (TextView) convertView.findViewById(R.id.addrEdit);
            viewHolder.isDefault = (TextView) convertView.findViewById(R.id.isDefault);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.addr);
            viewHolder.namePhone = (TextView) convertView.findViewById(R.id.namePhone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind. Otherwise a recycled row's action views would still point
        // at the address it showed before, and a click would act on the wrong entry.
        viewHolder.addrDelete.setTag(shipAddressMainInfo);
        viewHolder.addrEdit.setTag(shipAddressMainInfo);
        viewHolder.isDefault.setTag(shipAddressMainInfo);

        // Name and phone are separated by two spaces.
        viewHolder.namePhone.setText(shipAddressMainInfo.getContactName() + "  " + shipAddressMainInfo.getContactPhone());
        // Province, city, county, garden and street parts are joined in that order with no
        // separator between them.
        viewHolder.addr.setText(shipAddressMainInfo.getProvinceName() + shipAddressMainInfo.getCityName() + shipAddressMainInfo.getCountyName() + shipAddressMainInfo.getGardenName() + shipAddressMainInfo.getAddr());
        // Only "1" marks the default address; any other value, null included, shows the unselected
        // icon.
        if ("1".equals(shipAddressMainInfo.getIsDefault())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.addrselect);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the icon would get no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.isDefault.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.addrnoselect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.isDefault.setCompoundDrawables(drawable, null, null, null);
        }

        // One listener, this adapter, serves every row, and the clicked row is identified by the
        // view's tag rather than by its position.
        viewHolder.addrDelete.setOnClickListener(this);
        viewHolder.addrEdit.setOnClickListener(this);
        viewHolder.isDefault.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // The tag is the item set in the latest getView, so it matches the address the clicked row
        // currently shows.
        ShipAddressMainInfo addressMainInfo = (ShipAddressMainInfo) view.getTag();
        // Only these three ids have this listener attached, so each click reaches exactly one
        // callback method.
        switch (view.getId()) {
            case R.id.addrDelete:
                updateAddrList.addrDelete(addressMainInfo);
                break;
            case R.id.addrEdit:
                updateAddrList.addrEdit(addressMainInfo);
                break;
            case R.id.isDefault:
                updateAddrList.setIsDefault(addressMainInfo);
                break;
        }
    }

    class ViewHolder {
        TextView addrDelete;
        TextView addrEdit;
        TextView isDefault;
        TextView addr;
        TextView namePhone;
    }

    /**
     * Each method receives the address whose row action was clicked; no position or view is
     * passed.
     */
    public interface UpdateAddrList {
        void addrDelete(ShipAddressMainInfo addressMainInfo);

        void addrEdit(ShipAddressMainInfo addressMainInfo);

        void setIsDefault(ShipAddressMainInfo addressMainInfo);
    }
}
