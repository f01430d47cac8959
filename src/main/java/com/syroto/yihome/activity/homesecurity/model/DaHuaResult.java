/*
 * Wraps a list of DaHuaInfo records with a total, a monitor type and a monitorExists marker, all
 * strings, on top of BaseInfo.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 与后台交互时数据返回的结果,通过解析jason生成的对象
 */
public class DaHuaResult extends BaseInfo
{
    // 查询记录总条数
    private String total;
    
    // 返回记录的实体集合
    private List<DaHuaInfo> rows = new ArrayList<DaHuaInfo>();
    
    private String monitorType;
    
    // 这个monitorExists判断是否本设备已经存在
    private String monitorExists;
    
    /**
     * total is a string kept apart from rows; nothing keeps it equal to rows.size().
     */
    public String getTotal()
    {
        return total;
    }
    
    public void setTotal(String total)
    {
        this.total = total;
    }
    
    /**
     * rows starts as an empty ArrayList, so this returns an empty list rather than null unless
     * setRows has stored null.
     */
    public List<DaHuaInfo> getRows()
    {
        return rows;
    }
    
    public void setRows(List<DaHuaInfo> rows)
    {
        this.rows = rows;
    }
    
    public String getMonitorType()
    {
        return monitorType;
    }
    
    public void setMonitorType(String monitorType)
    {
        this.monitorType = monitorType;
    }
    
    public String getMonitorExists()
    {
        return monitorExists;
    }
    
    public void setMonitorExists(String monitorExists)
    {
        this.monitorExists = monitorExists;
    }
}
