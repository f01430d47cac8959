/*
 * Holds a repair feedback log as a list of RowsEntity entries. Each entry carries the sending and
 * repairing admin names, the log text, a creation time and up to three picture URLs, all Strings
 * with plain getters and setters.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修反馈记录
 */

public class PersonalRD_Record extends BaseInfo {

    /**
     * rows starts as an empty ArrayList, so it stays non-null unless setRows is passed null.
     */
    private List<RowsEntity> rows = new ArrayList<RowsEntity>();

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One log entry. No field has a default, so each getter returns null until its setter runs or
     * the entry is filled.
     */
    public static class RowsEntity {
        /**
         * There are exactly three picture slots, picurl1 to picurl3, and any that are absent stay
         * null.
         */
        private String picurl2;
        private String repairAdminName;
        private String sendAdminName;
        private String picurl1;
        private String picurl3;
        private String logContent;
        /**
         * createTime is a String here, unlike the long used in PersonalHomeBean and
         * PersonalIntegralDetailBean.
         */
        private String createTime;

        public void setSendAdminName(String sendAdminName) {
            this.sendAdminName = sendAdminName;
        }

        public void setRepairAdminName(String repairAdminName) {
            this.repairAdminName = repairAdminName;
        }

        public void setLogContent(String logContent) {
            this.logContent = logContent;
        }

        public void setPicurl1(String picurl1) {
            this.picurl1 = picurl1;
        }

        public void setPicurl2(String picurl2) {
            this.picurl2 = picurl2;
        }

        public void setPicurl3(String picurl3) {
            this.picurl3 = picurl3;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getSendAdminName() {
            return sendAdminName;
        }

        public String getRepairAdminName() {
            return repairAdminName;
        }

        public String getLogContent() {
            return logContent;
        }

        public String getPicurl1() {
            return picurl1;
        }

        public String getPicurl2() {
            return picurl2;
        }

        public String getPicurl3() {
            return picurl3;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
