/*
 * Describes an order form's amounts, delivery details, integral deduction and merchant orders. Its
 * data field nests another instance as the payload, and orderActives lists further instances of
 * the same class. The class has getters only, so no code here changes a field after construction,
 * and every amount is kept as text.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class MerchantMainShopFormInfo extends BaseInfo {
    /**
     * The amount fields default to "0" and both lists default to empty, so a reader gets a value
     * rather than null for them when nothing assigns them.
     */
    private String deliveryAmt = "0";//配送费
    private String deliveryBy;//配送方式
    private String realPayAmount = "0";//實付
    private List<MerchantMainShopFormInfo> orderActives = new ArrayList<>();
    private String result;
    private String condition;
    /**
     * A primitive int, so it reads 0 when never assigned.
     */
    private int categoId;
    private String activeName;
    private MerchantMainShopFormInfo data;
    private String discount;
    private List<MerchantOrders> merchantOrders = new ArrayList<>();
    /**
     * A String, and null by default, unlike the amount strings.
     */
    private String totalProdocutNum;
    private String totalAmount = "0";
    private String preferentialAmount= "0";
    private String  integralPayAmt = "0";//积分可抵扣金额
    private String integralOpen;

    public String getDeliveryAmt() {
        return deliveryAmt;
    }

    public String getDeliveryBy() {
        return deliveryBy;
    }


    public String getRealPayAmount() {
        return realPayAmount;
    }

    public List<MerchantMainShopFormInfo> getOrderActives() {
        return orderActives;
    }

    public String getResult() {
        return result;
    }

    public String getCondition() {
        return condition;
    }

    public int getCategoId() {
        return categoId;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public MerchantMainShopFormInfo getData() {
        return data;
    }

    public List<MerchantOrders> getMerchantOrders() {
        return merchantOrders;
    }

    public String getTotalProdocutNum() {
        return totalProdocutNum;
    }


    public String getIntegralPayAmt() {
        return integralPayAmt;
    }

    public String getIntegralOpen() {
        return integralOpen;
    }
}
