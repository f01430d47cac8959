/*
 * Holds the amounts, id and type of a submitted order as text, with data nesting another instance
 * of the same class as the payload. Every String field starts as "" rather than null, so string
 * methods work on them without a null check unless a setter stores null.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class MerchantMainShopFormSubmitInfo extends BaseInfo {
    private String totalAmt = "";//总价
    private String orderId = "";//订单ID
    private String orderAmount = "";//订单金额
    private String orderType="";
    private String realAmt = "";
    /**
     * Unlike the String fields, data starts as null until setData is called.
     */
    private MerchantMainShopFormSubmitInfo data;


    public MerchantMainShopFormSubmitInfo getData() {
        return data;
    }

    public void setData(MerchantMainShopFormSubmitInfo data) {
        this.data = data;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
