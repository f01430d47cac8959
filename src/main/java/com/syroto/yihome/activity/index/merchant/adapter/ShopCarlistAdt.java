/*
 * Shows cart lines with product name, price and quantity, and passes add, subtract and
 * typed-quantity actions to the ShopCarList callback given at construction. The adapter never
 * changes carNum itself; it only reports what the user asked for, except that a negative typed
 * quantity is reset on screen to the stored carNum. Views are recycled through a ViewHolder kept
 * as the tag, and listeners are reattached on every bind so they refer to the current row's item.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.util.YHToastUtil;

import java.util.List;

/**
 * 购物车列表适配器
 * 
 */
public class ShopCarlistAdt extends MerchantBase {
    
    List<ShopoOrderDishesList> dishesLists;
    
    public ShopCarlistAdt(Context context,
            List<ShopoOrderDishesList> dishesLists, ShopCarList shopCarList ) {
        super(context);
        this.dishesLists = dishesLists;
        this.shopCarList = shopCarList;
    }
    
    /**
     * shopCarList receives a typed quantity for an item, while shopCarListAdd and
     * shopCarListSubtract receive the item whose plus or minus button was tapped.
     */
    public interface ShopCarList{
        public void shopCarList(ShopoOrderDishesList dishesList,int carNum );
        public void shopCarListAdd(ShopoOrderDishesList dishesList);
        public void shopCarListSubtract(ShopoOrderDishesList dishesList);
    }
    
    /**
     * 商品接口
     */
    private ShopCarList shopCarList;
    
    public int getCount() {
        return dishesLists.size();
    }
    
    public Object getItem(int position) {
        return dishesLists.get(position);
    }
    
    /**
     * The id is just the row position, so it changes when rows move.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShopoOrderDishesList shopoOrderDishesList = (ShopoOrderDishesList) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View
                    .inflate(
                            context,
                            R.layout.activity_merchant_main_shop_orderdishes_fragment_dialog_item,
                            null);
            viewHolder = new ViewHolder();
            viewHolder.shopstyle = (TextView) convertView
                    .findViewById(R.id.shopstyle);
            viewHolder.shopmoney = (TextView) convertView
                    .findViewById(R.id.shopmoney);
            viewHolder.shopsubtract = (ImageView) convertView
                    .findViewById(R.id.carshopsubtract);
            viewHolder.shopadd = (ImageView) convertView
                    .findViewById(R.id.carshopadd);
            viewHolder.shopnum = (EditText) convertView
                    .findViewById(R.id.carshopnum);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            viewHolder.shopadd.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    shopCarList.shopCarListAdd(shopoOrderDishesList);
                }
            });
            // Handles the editor action on the quantity field: it parses the text, range-checks
            // it, and then either reports the value, restores it, or shows a warning.
            viewHolder.shopnum.setOnEditorActionListener(new OnEditorActionListener() {
                
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String str = v.getEditableText().toString();
                    // num starts at 0, so unparsable text such as an empty field or "abc" is
                    // reported as quantity 0.
                    int num = 0;
                    try {
                        num = Integer.parseInt(str);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Values from 0 to 9998 are reported; "-3" restores the shown carNum; "10000"
                    // or any value of 9999 and above shows a toast and leaves the typed text as it
                    // is.
                    if(num < 9999){
                        if(num >= 0){
                            shopCarList.shopCarList(shopoOrderDishesList,num);
                        }else{
                            v.setText(shopoOrderDishesList.carNum+"");
                        }
                    }else{
                        YHToastUtil.YIHOMEToast(context, "请输入正确的数字");
                    }
                    // Every editor action ends by setting the input type to TYPE_NULL, and
                    // returning true marks the action as handled.
                    v.setInputType(InputType.TYPE_NULL);
                    return true;
                }
            });
            viewHolder.shopsubtract.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    shopCarList.shopCarListSubtract(shopoOrderDishesList);
                }
            });
            viewHolder.shopstyle
                    .setText(shopoOrderDishesList.productName);
            viewHolder.shopmoney.setText("￥" + shopoOrderDishesList.price);
            // Quantity text is reset from carNum on each bind, replacing anything typed into a
            // recycled view.
            viewHolder.shopnum.setText(shopoOrderDishesList.carNum+"");
        }
        catch (Exception e) {
        }
        return convertView;
    }
    
    class ViewHolder {
        
        TextView shopstyle, shopmoney;
        
        ImageView shopsubtract, shopadd;
        
        EditText shopnum;
    }
    
}
