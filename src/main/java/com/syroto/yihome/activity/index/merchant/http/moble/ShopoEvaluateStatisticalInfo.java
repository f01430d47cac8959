/*
 * Holds counts of mid, bad, good and all evaluations as Strings, with data nesting another
 * instance of the same class as the payload.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class ShopoEvaluateStatisticalInfo extends BaseInfo {
    private ShopoEvaluateStatisticalInfo data;
    /**
     * The counts are text, and nothing here checks that mid, bad and good add up to all, so
     * arithmetic needs each value parsed and null handled first.
     */
    private String midCount;//6,
    private String badCount; //0,
    private String goodCount;//94,
    private String allCount;//100

    public ShopoEvaluateStatisticalInfo getData() {
        return data;
    }

    public void setData(ShopoEvaluateStatisticalInfo data) {
        this.data = data;
    }

    public String getMidCount() {
        return midCount;
    }

    public void setMidCount(String midCount) {
        this.midCount = midCount;
    }

    public String getBadCount() {
        return badCount;
    }

    public void setBadCount(String badCount) {
        this.badCount = badCount;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }
}
