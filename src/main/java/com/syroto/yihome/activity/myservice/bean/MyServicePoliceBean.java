/*
 * Carries a list of RowsEntity records on top of BaseInfo, where each record is a flat set of
 * String fields with paired setters and getters. Nothing here converts, validates or links the
 * fields, and every value is stored and returned exactly as set.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class MyServicePoliceBean extends BaseInfo {
    /**
     * Null until setRows is called. After that, getRows returns the same list object, so callers
     * must null-check it, and any change they make to it is shared with this bean.
     */
    private List<RowsEntity> rows;

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Each field defaults to null and is written only by its own setter, so a partly filled entry
     * returns null from every getter whose setter was skipped.
     */
    public static class RowsEntity {
        private String policeId;
        private String policeName;
        private String gardenId;
        private String station;
        private String community;
        /**
         * Held as a String, so leading zeros and separators in the value are kept exactly as
         * given.
         */
        private String phoneNum;
        private String weiXin;
        private String areaCode;
        private String picurl;
        /**
         * zan, cai, flagZan, flagCai and cnt are Strings like the other fields, so any caller that
         * treats them as numbers or flags has to parse them and handle null or non-numeric text.
         */
        private String zan;
        private String cai;
        private String flagZan;
        private String flagCai;
        private String cnt;

        public void setPoliceId(String policeId) {
            this.policeId = policeId;
        }

        public void setPoliceName(String policeName) {
            this.policeName = policeName;
        }

        public void setGardenId(String gardenId) {
            this.gardenId = gardenId;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setWeiXin(String weiXin) {
            this.weiXin = weiXin;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public void setCai(String cai) {
            this.cai = cai;
        }

        public void setFlagZan(String flagZan) {
            this.flagZan = flagZan;
        }

        public void setFlagCai(String flagCai) {
            this.flagCai = flagCai;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getPoliceId() {
            return policeId;
        }

        public String getPoliceName() {
            return policeName;
        }

        public String getGardenId() {
            return gardenId;
        }

        public String getStation() {
            return station;
        }

        public String getCommunity() {
            return community;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getWeiXin() {
            return weiXin;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getZan() {
            return zan;
        }

        public String getCai() {
            return cai;
        }

        public String getFlagZan() {
            return flagZan;
        }

        public String getFlagCai() {
            return flagCai;
        }

        public String getCnt() {
            return cnt;
        }
    }
}
