/*
 * Carries an alarm count, a sort id and an alarm date as strings on top of BaseInfo. The fields
 * are public, so callers can read or set them directly as well as through the accessors.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

public class AlarmInfo extends BaseInfo
{
    public String alarmCount;
    
    public String sortId;
    
    public String alarmDate;
    
    public String getAlarmCount()
    {
        return alarmCount;
    }
    
    public void setAlarmCount(String alarmCount)
    {
        this.alarmCount = alarmCount;
    }
    
    public String getSortId()
    {
        return sortId;
    }
    
    public void setSortId(String sortId)
    {
        this.sortId = sortId;
    }
    
    public String getAlarmDate()
    {
        return alarmDate;
    }
    
    public void setAlarmDate(String alarmDate)
    {
        this.alarmDate = alarmDate;
    }
}
