/*
 * Holds a collected state as text, with data nesting a second instance of the same class as the
 * payload.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class MerchantCollectInfo extends BaseInfo {
    private MerchantCollectInfo data;
    /**
     * A String rather than a boolean, and null until setIsCollected runs.
     */
    private String isCollected;

    public MerchantCollectInfo getData() {
        return data;
    }

    public void setData(MerchantCollectInfo data) {
        this.data = data;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }
}
