/*
 * Describes one alarm record by creation time, sort id, picture URL and alarm id, all held as
 * strings on top of BaseInfo. The no-argument constructor leaves every field null until a setter
 * fills it.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

public class Alarms extends BaseInfo
{
    private String createTime;
    
    private String sortId;
    
    private String pictureUrl;
    
    private String alarmId;

    public Alarms()
	{}
    
    /**
     * Stores each argument as given, in field order; nothing is checked or converted.
     */
    public Alarms(String createTime, String sortId, String pictureUrl, String alarmId)
    {
		this.createTime = createTime;
		this.sortId = sortId;
		this.pictureUrl = pictureUrl;
		this.alarmId = alarmId;
	}

	public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getSortId()
    {
        return sortId;
    }

    public void setSortId(String sortId)
    {
        this.sortId = sortId;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl)
    {
        this.pictureUrl = pictureUrl;
    }

	public String getAlarmId() 
	{
		return alarmId;
	}

	public void setAlarmId(String alarmId) 
	{
		this.alarmId = alarmId;
	}
}
