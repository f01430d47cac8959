/*
 * Describes a category by name and ids, with rows holding further instances of the same class, so
 * one object can act as the list holder and each row as an entry.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class MerchantMainShopReportTypeInfo extends BaseInfo {
    private String categoName;
    private String funId;
    /**
     * Kept as a String here, where MerchantMainShopFormInfo uses an int for categoId.
     */
    private String categoId;
    private List<MerchantMainShopReportTypeInfo> rows;

    public String getCategoName() {
        return categoName;
    }

    public void setCategoName(String categoName) {
        this.categoName = categoName;
    }

    public String getFunId() {
        return funId;
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public String getCategoId() {
        return categoId;
    }

    public void setCategoId(String categoId) {
        this.categoId = categoId;
    }

    public List<MerchantMainShopReportTypeInfo> getRows() {
        return rows;
    }

    public void setRows(List<MerchantMainShopReportTypeInfo> rows) {
        this.rows = rows;
    }
}
