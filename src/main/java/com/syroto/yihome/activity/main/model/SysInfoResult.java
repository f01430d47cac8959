/*
 * Response envelope for a system message: BaseInfo fields plus a SysInfo payload, which starts
 * non-null until setData replaces it.
 */
package com.syroto.yihome.activity.main.model;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 系统消息
 */
public class SysInfoResult extends BaseInfo {

    private SysInfo data = new SysInfo();

    public SysInfoResult() {
    }

    public SysInfo getData() {
        return data;
    }

    public void setData(SysInfo data) {
        this.data = data;
    }
}
