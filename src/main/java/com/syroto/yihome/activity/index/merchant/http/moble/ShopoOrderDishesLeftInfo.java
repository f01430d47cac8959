/*
 * Describes a category by name and id with a selection flag, plus rows holding further instances
 * of the same class. There is no no-argument constructor, so every instance is created with a name
 * and id.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class ShopoOrderDishesLeftInfo extends BaseInfo {
    /**
     * Starts false, and only the three-argument constructor or setChech changes it.
     */
    private boolean isChech = false;
    private String categoName;
    private String categoId;
    private List<ShopoOrderDishesLeftInfo> rows;

    public ShopoOrderDishesLeftInfo(String categoName, String categoId) {
        this.categoName = categoName;
        this.categoId = categoId;
    }

    /**
     * Same as the two-argument form, but also sets the selection flag from is.
     */
    public ShopoOrderDishesLeftInfo(String categoName, String categoId, boolean is) {
        this.categoName = categoName;
        this.categoId = categoId;
        this.isChech = is;
    }

    public boolean isChech() {
        return isChech;
    }

    public void setChech(boolean chech) {
        isChech = chech;
    }

    public List<ShopoOrderDishesLeftInfo> getRows() {
        return rows;
    }

    public void setRows(List<ShopoOrderDishesLeftInfo> rows) {
        this.rows = rows;
    }

    public String getCategoName() {
        return categoName;
    }

    public void setCategoName(String categoName) {
        this.categoName = categoName;
    }

    public String getCategoId() {
        return categoId;
    }

    public void setCategoId(String categoId) {
        this.categoId = categoId;
    }
}
