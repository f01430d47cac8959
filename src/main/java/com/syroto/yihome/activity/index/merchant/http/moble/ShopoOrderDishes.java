/*
 * Holds a cart's totals, starting price, delivery fee and item list in public mutable fields, with
 * no BaseInfo parent and no methods keeping them consistent.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import java.util.ArrayList;
import java.util.List;

public class ShopoOrderDishes {
    //    总金额
    public double totalMoney = 0;
    //    总数
    public int totalNum = 0;
    //    起送价
    public double startMoney = 0;
    //    配送费用
    public double deliveryMoney = 0;
    //    购物车列表
    public List<ShopoOrderDishesList> dishesLists = new ArrayList<>();
}
