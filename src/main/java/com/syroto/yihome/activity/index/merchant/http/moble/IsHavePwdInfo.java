/*
 * Holds a pay-password flag, with data nesting another IsHavePwdInfo, so a wrapper object and its
 * payload share one type.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class IsHavePwdInfo extends BaseInfo {
    private IsHavePwdInfo data;
    private boolean hasPayPassword;

    public IsHavePwdInfo getData() {
        return data;
    }

    public void setData(IsHavePwdInfo data) {
        this.data = data;
    }

    /**
     * Reads false when setHasPayPassword was never called.
     */
    public boolean isHasPayPassword() {
        return hasPayPassword;
    }

    public void setHasPayPassword(boolean hasPayPassword) {
        this.hasPayPassword = hasPayPassword;
    }
}
