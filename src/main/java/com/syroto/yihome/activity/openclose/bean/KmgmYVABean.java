/*
 * Response model pairing an isExists flag with a list of entries, each holding a lock name, an
 * address and a validity date as Strings.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KmgmYVABean extends BaseInfo {

    /**
     * Primitive, so it reads false when never set.
     */
    private boolean isExists = false;
    /**
     * Starts empty and is returned by reference rather than copied.
     */
    private List<DataEntity> data = new ArrayList<DataEntity>();

    public boolean isExists() {
        return isExists;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        /**
         * f_miaodou_name       门锁名称
         * f_valid_date         到期时间
         */
        private String addr;
        private String f_miaodou_name;
        private String f_valid_date;

        public String getF_miaodou_name() {
            return f_miaodou_name;
        }

        public String getAddr() {
            return addr;
        }

        public String getF_valid_date() {
            return f_valid_date;
        }

    }
}
