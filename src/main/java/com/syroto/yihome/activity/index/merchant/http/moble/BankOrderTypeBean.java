/*
 * Carries a list of BankOrderTypeBeanInfo entries on top of the BaseInfo fields; rows stays null
 * until setRows is called.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class BankOrderTypeBean extends BaseInfo  {
    private List<BankOrderTypeBeanInfo> rows;

    public List<BankOrderTypeBeanInfo> getRows() {
        return rows;
    }

    public void setRows(List<BankOrderTypeBeanInfo> rows) {
        this.rows = rows;
    }
}
