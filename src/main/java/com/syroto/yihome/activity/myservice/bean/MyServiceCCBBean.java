/*
 * Holds a response made of a list of RowsEntity rows and one HapplyIifeInfo record, both nested
 * here and both Serializable. Neither nested class has setters, so values can only be placed in
 * them from outside these accessors, and the getters only read. The outer bean extends BaseInfo
 * and builds its two containers up front, so a fresh bean already offers an empty list and a
 * HapplyIifeInfo whose fields are all null.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyServiceCCBBean extends BaseInfo {

    /**
     * Starts as an empty ArrayList, so getRows returns a non-null list even when nothing has
     * filled it, and code iterating a fresh bean needs no null check.
     */
    private List<RowsEntity> rows = new ArrayList<RowsEntity>();
    /**
     * Created up front like rows, so getHapplyIifeInfo does not return null on a fresh bean,
     * though every field inside stays null until filled.
     */
    private HapplyIifeInfo happlyIifeInfo = new HapplyIifeInfo();

    /**
     * Returns the live list rather than a copy, so adding or removing entries through it changes
     * this bean.
     */
    public List<RowsEntity> getRows() {
        return rows;
    }

    public HapplyIifeInfo getHapplyIifeInfo() {
        return happlyIifeInfo;
    }

    /**
     * One row entry in which every field is a String with no parsing or validation, so createTime
     * and status come back as raw text, or null when absent.
     */
    public static class RowsEntity implements Serializable {

        private String icon;
        private String billType;
        private String createTime;
        private String billName;
        private String status;
        private String billItem;
        private String cityCode;
        private String provCode;
        private String catagoId;

        public String getIcon() {
            return icon;
        }

        public String getBillType() {
            return billType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBillName() {
            return billName;
        }

        public String getStatus() {
            return status;
        }

        public String getBillItem() {
            return billItem;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getProvCode() {
            return provCode;
        }

        public String getCatagoId() {
            return catagoId;
        }
    }

    /**
     * A flat record of String fields with getters only, where values such as mac and passwordKey
     * are passed through unchanged and are null when not supplied.
     */
    public static class HapplyIifeInfo implements Serializable {

        private String ccbIbsVersion;
        private String merchantId;
        private String mac;
        private String passwordKey;
        private String ccbHapplyId;
        private String createTime;
        private String time;
        private String status;
        private String date;
        private String billMerchant;
        private String servletName;
        private String branchId;
        private String txCode;
        private String remark4;
        private String merchantRemark1;
        private String merchantRemark2;
        private String remark1;
        private String remark2;
        private String remark3;
        private String commInfo;
        private String merChannel;

        public String getCreateTime() {
            return createTime;
        }

        public String getMerchantRemark2() {
            return merchantRemark2;
        }

        public String getStatus() {
            return status;
        }

        public String getMerchantRemark1() {
            return merchantRemark1;
        }

        public String getCcbHapplyId() {
            return ccbHapplyId;
        }

        public String getRemark4() {
            return remark4;
        }

        public String getMac() {
            return mac;
        }

        public String getBillMerchant() {
            return billMerchant;
        }

        public String getServletName() {
            return servletName;
        }

        public String getDate() {
            return date;
        }

        public String getRemark1() {
            return remark1;
        }

        public String getRemark3() {
            return remark3;
        }

        public String getRemark2() {
            return remark2;
        }

        public String getTime() {
            return time;
        }

        public String getCcbIbsVersion() {
            return ccbIbsVersion;
        }

        public String getBranchId() {
            return branchId;
        }

        public String getTxCode() {
            return txCode;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getCommInfo() {
            return commInfo;
        }

        public String getPasswordKey() {
            return passwordKey;
        }

        public String getMerChannel() {
            return merChannel;
        }
    }
}
