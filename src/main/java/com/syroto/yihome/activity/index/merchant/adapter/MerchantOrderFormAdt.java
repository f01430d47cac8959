/*
 * Binds a list of MerchantOrderFormInfo rows to order list items. Each item shows the shop name,
 * creation time, total amount, logo and a status text, plus one action button whose label,
 * visibility and callback depend on the order status. Clicks on the row area and on the button go
 * to the ShopItemClick given to the constructor, which the adapter keeps for its lifetime. setRows
 * swaps the backing list, and getCount and getView then read that new list. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的订单适配器
 * 
 */
public class MerchantOrderFormAdt extends MerchantBase {
    
    /**
     * 订单列表
     */
    private List<MerchantOrderFormInfo> rows;
    
    /**
     * The list and callback are stored as given; getCount and every click listener dereference
     * them, so a null for either fails at those points rather than here.
     */
    public MerchantOrderFormAdt(Context context,
            List<MerchantOrderFormInfo> rows, ShopItemClick shopItemClick) {
        super(context);
        this.rows = rows;
        this.shopItemClick = shopItemClick;
    }
    
    /**
     * 商品点击事件接口
     * 
     */
    public interface ShopItemClick {
        
        /**
         * 支付订单
         * 
         * @param hotHouseInfo
         */
        public void payItemClick(MerchantOrderFormInfo hotHouseInfo);
        
        /**
         * 取消订单
         * 
         * @param hotHouseInfo
         */
        public void cancelItemClick(MerchantOrderFormInfo hotHouseInfo);
        
        /**
         * 商品点击事件
         * 
         * @param hotHouseInfo
         */
        public void shopItemClick(MerchantOrderFormInfo hotHouseInfo);
        
        /**
         * 商品评价事件
         * 
         * @param hotHouseInfo
         */
        public void commentItemClick(MerchantOrderFormInfo hotHouseInfo);
        
        /**
         * 商品确认收货
         * 
         * @param hotHouseInfo
         */
        public void sureItemClick(MerchantOrderFormInfo hotHouseInfo);
    }
    
    /**
     * 商品接口
     */
    private ShopItemClick shopItemClick;
    
    /**
     * The count is always the size of whichever list was passed last, by the constructor or by
     * setRows.
     */
    public int getCount() {
        return rows.size();
    }
    
    public Object getItem(int position) {
        return rows.get(position);
    }
    
    /**
     * Only the reference is replaced, with no copy, so later changes the caller makes to this list
     * show up on the next getView.
     */
    public void setRows(List<MerchantOrderFormInfo> listHotHouseInfo) {
        this.rows = listHotHouseInfo;
    }
    
    /**
     * Reuses convertView when one is supplied and rebinds every field and listener for this
     * position, so a recycled row never keeps another order's handlers.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final MerchantOrderFormInfo orderFormInfo = (MerchantOrderFormInfo) getItem(position);
        ViewHolder viewHolder;
        // Child lookups run only on inflation; after that, recycled views get their children from
        // the ViewHolder tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_merchant_orderform_item, null);
            viewHolder = new ViewHolder();
            viewHolder.shopName = (TextView) convertView
                    .findViewById(R.id.shopName);
            viewHolder.logoPic = (ImageView) convertView
                    .findViewById(R.id.logoPic);
            viewHolder.deliveryBy = (TextView) convertView
                    .findViewById(R.id.deliveryBy);
            viewHolder.totalAmt = (TextView) convertView
                    .findViewById(R.id.totalAmt);
            viewHolder.layout = (LinearLayout) convertView
                    .findViewById(R.id.toShop);
            viewHolder.stat = (TextView) convertView.findViewById(R.id.stat);
            viewHolder.pay = (TextView) convertView.findViewById(R.id.pay);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All binding sits in a catch-all, so an exception part way through returns the row with
        // only the steps before it applied.
        try {
            viewHolder.shopName.setText(orderFormInfo.getShopName());
            // createTime is read as epoch milliseconds stored in a string; a non-numeric value
            // clears the time text instead of aborting the rest of the binding.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                Date date = new Date(Long.parseLong(orderFormInfo.getCreateTime()));
                viewHolder.deliveryBy.setText(sdf.format(date));
            }
            catch (NumberFormatException e) {
                viewHolder.deliveryBy.setText("");
            }
            viewHolder.totalAmt.setText("￥" + orderFormInfo.getTotalAmt());
            YHImageLoadUtil.loadImage(orderFormInfo.getLogoPic(),
                    viewHolder.logoPic);
            // The listener is rebuilt on each bind so it captures this position's order, not the
            // one a recycled view last showed.
            viewHolder.layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    shopItemClick.shopItemClick(orderFormInfo);
                }
            });
            // Status is compared as text: "1" offers pay, "2" offers cancel, "4" offers confirm
            // receipt, and "6" offers a comment. "3", "5", "-1" and "-2" hide the button.
            String status = orderFormInfo.getOrderStatus();
            if ("1".equals(status)) {// 未付款
                viewHolder.stat.setText("订单未支付");
                viewHolder.pay.setVisibility(View.VISIBLE);
                viewHolder.pay.setText("立即支付");
                viewHolder.pay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        shopItemClick.payItemClick(orderFormInfo);
                    }
                });
            }
            else if ("2".equals(status)) {// 待接单，可取消订单
                viewHolder.stat.setText("支付已完成");
                viewHolder.pay.setText("取消订单");
                viewHolder.pay.setVisibility(View.VISIBLE);
                viewHolder.pay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        shopItemClick.cancelItemClick(orderFormInfo);
                    }
                });
            }
            else if ("3".equals(status)) {// 商家接单
                viewHolder.stat.setText("商家已接单");
                viewHolder.pay.setText("");
                viewHolder.pay.setVisibility(View.GONE);
            }
            else if ("4".equals(status)) {// 配送中
                viewHolder.stat.setText("订单配送中");
                viewHolder.pay.setText("确认收货");
                viewHolder.pay.setVisibility(View.VISIBLE);
                viewHolder.pay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        shopItemClick.sureItemClick(orderFormInfo);
                    }
                });
            }
            else if ("5".equals(status)) {// 已发货
                viewHolder.stat.setText("订单已发货");
                viewHolder.pay.setText("");
                viewHolder.pay.setVisibility(View.GONE);
            }
            else if ("6".equals(status)) {// 已完成
                viewHolder.stat.setText("订单已完成");
                viewHolder.pay.setText("追加评价");
                // For status "6" the comment listener is always attached, but the button is shown
                // only when isCommented equals "0"; any other value, null included, hides it.
                viewHolder.pay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        shopItemClick.commentItemClick(orderFormInfo);
                    }
                });
                if ("0".equals(orderFormInfo.getIsCommented())) {
                    viewHolder.pay.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.pay.setVisibility(View.GONE);
                }
            }
            else if ("-1".equals(status)) {// 已取消订单（客户取消）
                // A reason that is null or the literal text "null" is left out, so only the prefix
                // is shown.
                if ("null".equals(orderFormInfo.getReason())
                        || orderFormInfo.getReason() == null) {
                    viewHolder.stat.setText("用户取消订单，");
                }
                else {
                    viewHolder.stat.setText("用户取消订单，原因:"
                            + orderFormInfo.getReason());
                }
                viewHolder.pay.setText("");
                viewHolder.pay.setVisibility(View.GONE);
            }
            else if ("-2".equals(status)) {// 已取消订单（商家拒单）
                if ("null".equals(orderFormInfo.getReason())
                        || orderFormInfo.getReason() == null) {
                    viewHolder.stat.setText("商家拒绝接单，");
                }
                else {
                    viewHolder.stat.setText("商家拒绝接单，原因:"
                            + orderFormInfo.getReason());
                }
                viewHolder.pay.setText("");
                viewHolder.pay.setVisibility(View.GONE);
            }
            else {
                viewHolder.stat.setVisibility(View.GONE);
                viewHolder.stat.setText("");
                viewHolder.pay.setText("");
                viewHolder.pay.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
        }
        return convertView;
    }
    
    /**
     * Caches the child views of one inflated row; it is created once per inflation and read back
     * through getTag.
     */
    class ViewHolder {
        TextView shopName;// 商铺名称
        
        ImageView logoPic;// 商铺图标图片
        
        TextView deliveryBy;// 下单时间
        
        TextView totalAmt;// 总金额
        
        LinearLayout layout;// 点击item事件
        
        TextView stat;// 状态信息
        
        TextView pay;// 支付按钮
    }
}
