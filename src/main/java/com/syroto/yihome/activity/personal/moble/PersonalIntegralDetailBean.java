/*
 * Holds a points-detail reply, where the same class serves both as the wrapper and as each entry
 * in rows. Each entry has a creation time, the points as a String, a detail id and a reason.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 我的积分详情
 *
 */

public class PersonalIntegralDetailBean extends BaseInfo {

    /**
     * createTime is a long, so it defaults to 0 when it is never set.
     */
    private long createTime; //创建时间
    /**
     * rows is self-typed and null until it is assigned.
     */
    private List<PersonalIntegralDetailBean> rows;
    /**
     * num is a String, so callers must parse it before summing.
     */
    private String num;            //记分
    private String integralDetailId;    //积分明细id
    private String description; //加分理由

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<PersonalIntegralDetailBean> getRows() {
        return rows;
    }

    public void setRows(List<PersonalIntegralDetailBean> rows) {
        this.rows = rows;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIntegralDetailId() {
        return integralDetailId;
    }

    public void setIntegralDetailId(String integralDetailId) {
        this.integralDetailId = integralDetailId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
