/*
 * Carries a list of RowsEntity entries, each holding picurl, repairContent and repairInfoId
 * strings, on top of BaseInfo.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class MyServiceDeclareBeanList extends BaseInfo{
    /**
     * Stays null until setRows runs, so getRows can return null and callers must check it before
     * iterating.
     */
    private List<RowsEntity> rows;

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Plain mutable holder whose setters store values as given, without checks.
     */
    public static class RowsEntity {
        private String picurl;
        private String repairContent;
        private String repairInfoId;

        public void setRepairInfoId(String repairInfoId) {
            this.repairInfoId = repairInfoId;
        }

        public void setRepairContent(String repairContent) {
            this.repairContent = repairContent;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getRepairInfoId() {
            return repairInfoId;
        }

        public String getRepairContent() {
            return repairContent;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
