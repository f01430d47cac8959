/*
 * Response model with two levels: info holds typed groups, and each group's data holds entries of
 * a log time, a delete date and a lock name.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class KmgmYiyOpenRecordBean extends BaseInfo {

    /**
     * Both this list and each group's data list start empty, so walking info and then data meets
     * no null list from construction alone.
     */
    private List<InfoEntity> info = new ArrayList<KmgmYiyOpenRecordBean.InfoEntity>();

    public List<InfoEntity> getInfo() {
        return info;
    }

    public static class InfoEntity {
        private List<DataEntity> data = new ArrayList<DataEntity>();

        private String type;

        public String getType() {
            return type;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private String Logtime;
            private String DelDate;
            private String f_miaodou_name;

            public String getDelDate() {
                return DelDate;
            }

            public String getF_miaodou_name() {
                return f_miaodou_name;
            }

            public String getLogtime() {
                return Logtime;
            }
        }
    }
}
