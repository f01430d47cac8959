/*
 * Describes a product (price, sales counts, name, discount, pictures, unit) and is also its own
 * container: rows lists further products, and data nests a single product of the same class. The
 * inner CommentStatistics class carries integer evaluation counts and is listed in
 * commentStatistics. carNum is the only public field and the only int outside those counts; it
 * holds a quantity that code may change directly or through setCarNum. Most other values are
 * Strings, so prices and counts must be parsed before any arithmetic.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopoOrderDishesRightInfo extends BaseInfo {
    /**
     * Starts as an empty list rather than null, so iterating it does not throw when setRows was
     * never called; setRows can still store null.
     */
    private List<ShopoOrderDishesRightInfo> rows = new ArrayList<>();
    private String picUrl;
    /**
     * price and discount are text like the sample values, so reading them as numbers needs
     * parsing, which throws on null or malformed text.
     */
    private String price;//": "15.0",
    private String upCount;//": "0",
    private String monthSalesCount;//": "0",
    private String productInfo;//": "偶遇",
    private String productName;//": "如意卷",
    private String discount;//": "0.500",
    private String productId;
    private String shopId;
    /**
     * picUrl, picUrl1 and picUrl2 are separate fields with their own accessors, and nothing here
     * falls back from one to another.
     */
    private String picUrl1;
    private String picUrl2;
    private String unit;
    /**
     * Null until setData runs; a wrapper instance reaches its single product through getData.
     */
    private ShopoOrderDishesRightInfo data;
    /**
     * The detail pictures use five fixed slots rather than a list, so a sixth picture would need a
     * new field and accessor pair.
     */
    private String infoPicUrl1;
    private String infoPicUrl2;
    private String infoPicUrl3;
    private String infoPicUrl4;
    private String infoPicUrl5;
    /**
     * Stored as given; nothing in this class joins it with any other field.
     */
    private String userIconURLPrefix;
    /**
     * Empty by default, like rows.
     */
    private List<CommentStatistics> commentStatistics = new ArrayList<>();
    //    购物车数量
    public int carNum = 0;

    public List<ShopoOrderDishesRightInfo> getRows() {
        return rows;
    }

    public void setRows(List<ShopoOrderDishesRightInfo> rows) {
        this.rows = rows;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getMonthSalesCount() {
        return monthSalesCount;
    }

    public void setMonthSalesCount(String monthSalesCount) {
        this.monthSalesCount = monthSalesCount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ShopoOrderDishesRightInfo getData() {
        return data;
    }

    public void setData(ShopoOrderDishesRightInfo data) {
        this.data = data;
    }

    /**
     * Because carNum is public, code can bypass this pair, but both paths read and write the same
     * field.
     */
    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public String getPicUrl1() {
        return picUrl1;
    }

    public void setPicUrl1(String picUrl1) {
        this.picUrl1 = picUrl1;
    }

    public String getInfoPicUrl1() {
        return infoPicUrl1;
    }

    public void setInfoPicUrl1(String infoPicUrl1) {
        this.infoPicUrl1 = infoPicUrl1;
    }

    public String getInfoPicUrl2() {
        return infoPicUrl2;
    }

    public void setInfoPicUrl2(String infoPicUrl2) {
        this.infoPicUrl2 = infoPicUrl2;
    }

    public String getInfoPicUrl3() {
        return infoPicUrl3;
    }

    public void setInfoPicUrl3(String infoPicUrl3) {
        this.infoPicUrl3 = infoPicUrl3;
    }

    public String getInfoPicUrl4() {
        return infoPicUrl4;
    }

    public void setInfoPicUrl4(String infoPicUrl4) {
        this.infoPicUrl4 = infoPicUrl4;
    }

    public String getInfoPicUrl5() {
        return infoPicUrl5;
    }

    public void setInfoPicUrl5(String infoPicUrl5) {
        this.infoPicUrl5 = infoPicUrl5;
    }


    /**
     * An inner, non-static class, so creating one requires an enclosing ShopoOrderDishesRightInfo
     * instance, as in outer.new CommentStatistics().
     */
    public class CommentStatistics {

        /**
         * These counts are ints, unlike the String counts in ShopoEvaluateStatisticalInfo, and
         * each reads 0 when never set.
         */
        private int goodCount;//6,
        private int allCount;//6,
        private int badCount;//6,
        private int midCount;//6,
        /**
         * picCount has no counterpart in ShopoEvaluateStatisticalInfo.
         */
        private int picCount;//6

        public int getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(int goodCount) {
            this.goodCount = goodCount;
        }

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getBadCount() {
            return badCount;
        }

        public void setBadCount(int badCount) {
            this.badCount = badCount;
        }

        public int getMidCount() {
            return midCount;
        }

        public void setMidCount(int midCount) {
            this.midCount = midCount;
        }

        public int getPicCount() {
            return picCount;
        }

        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }
    }

    public List<CommentStatistics> getCommentStatistics() {
        return commentStatistics;
    }

    public void setCommentStatistics(List<CommentStatistics> commentStatistics) {
        this.commentStatistics = commentStatistics;
    }

    public String getUserIconURLPrefix() {
        return userIconURLPrefix;
    }

    public void setUserIconURLPrefix(String userIconURLPrefix) {
        this.userIconURLPrefix = userIconURLPrefix;
    }

    /**
     * unit is a plain String with no default, so it stays null until setUnit runs.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
