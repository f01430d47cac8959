/*
 * Represents one cart line (price, name, id and quantity). The constructor sets all four public
 * fields at once, with no check on price or quantity.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

public class ShopoOrderDishesList {
    //    商品金额
    public double price = 0;
    //    商品名字
    public String productName;
    //    商品id
    public String productId;
    //    购物车是数量
    public int carNum = 0;

    public ShopoOrderDishesList(double price, String productName, String productId, int CarNum) {
        this.price = price;
        this.productName = productName;
        this.productId = productId;
        this.carNum = CarNum;
    }
}
