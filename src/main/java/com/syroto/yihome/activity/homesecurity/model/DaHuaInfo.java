/*
 * Holds one monitor's settings as plain strings on top of BaseInfo: identity and password, the
 * fields ending in Acl, message flags, a time window, a public flag and a default picture. Each
 * field is private and is reached only through its getter and setter. These store and return the
 * value unchanged, with no validation, parsing or default, so every field is null until set.
 * DaHuaResult collects these objects in its rows list.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

public class DaHuaInfo extends BaseInfo
{
    // 监控探头类型
    private String monitorType;
    
    /**
     * monitorId and monitorCuid are separate fields with separate accessors; neither is derived
     * from the other.
     */
    private String monitorId;
    
    private String monitorPassword;
    
    /**
     * passwordAcl, alarmPlanAcl, wifiAcl, cloudStorageAcl and shareAcl are strings like the rest;
     * this class attaches no meaning to their contents.
     */
    private String passwordAcl;
    
    private String firstUser;
    
    private String monitorName;
    
    private String monitorCuid;
    
    private String alarmPlanAcl;
    
    private String wifiAcl;
    
    private String cloudStorageAcl;
    
    /**
     * ifMms, ifSon, ifSms and ifIvr are text rather than booleans, so any test on them is a string
     * comparison that the caller makes.
     */
    private String ifMms;
    
    private String ifSon;
    
    private String ifSms;
    
    private String ifIvr;
    
    /**
     * sonBeginTime and sonEndTime are kept as raw strings; this class enforces no format and no
     * ordering between the two.
     */
    private String sonBeginTime;
    
    private String sonEndTime;
    
    /**
     * isPublic is a string, not a boolean, and is returned exactly as it was set.
     */
    private String isPublic;
    
    private String defaultPic;
    
    private String shareAcl;
    
    /**
     * The shareAcl accessors come before the others in the source; member order has no effect on
     * behavior.
     */
    public String getShareAcl()
    {
        return shareAcl;
    }
    
    public void setShareAcl(String shareAcl)
    {
        this.shareAcl = shareAcl;
    }
    
    public String getMonitorType()
    {
        return monitorType;
    }
    
    public void setMonitorType(String monitorType)
    {
        this.monitorType = monitorType;
    }
    
    public String getMonitorId()
    {
        return monitorId;
    }
    
    public void setMonitorId(String monitorId)
    {
        this.monitorId = monitorId;
    }
    
    public String getMonitorPassword()
    {
        return monitorPassword;
    }
    
    public void setMonitorPassword(String monitorPassword)
    {
        this.monitorPassword = monitorPassword;
    }
    
    public String getPasswordAcl()
    {
        return passwordAcl;
    }
    
    public void setPasswordAcl(String passwordAcl)
    {
        this.passwordAcl = passwordAcl;
    }
    
    public String getFirstUser()
    {
        return firstUser;
    }
    
    public void setFirstUser(String firstUser)
    {
        this.firstUser = firstUser;
    }
    
    public String getMonitorName()
    {
        return monitorName;
    }
    
    public void setMonitorName(String monitorName)
    {
        this.monitorName = monitorName;
    }
    
    public String getMonitorCuid()
    {
        return monitorCuid;
    }
    
    public void setMonitorCuid(String monitorCuid)
    {
        this.monitorCuid = monitorCuid;
    }
    
    public String getAlarmPlanAcl()
    {
        return alarmPlanAcl;
    }
    
    public void setAlarmPlanAcl(String alarmPlanAcl)
    {
        this.alarmPlanAcl = alarmPlanAcl;
    }
    
    public String getWifiAcl()
    {
        return wifiAcl;
    }
    
    public void setWifiAcl(String wifiAcl)
    {
        this.wifiAcl = wifiAcl;
    }
    
    public String getCloudStorageAcl()
    {
        return cloudStorageAcl;
    }
    
    public void setCloudStorageAcl(String cloudStorageAcl)
    {
        this.cloudStorageAcl = cloudStorageAcl;
    }
    
    public String getIfMms()
    {
        return ifMms;
    }
    
    public void setIfMms(String ifMms)
    {
        this.ifMms = ifMms;
    }
    
    public String getIfSon()
    {
        return ifSon;
    }
    
    public void setIfSon(String ifSon)
    {
        this.ifSon = ifSon;
    }
    
    public String getIfSms()
    {
        return ifSms;
    }
    
    public void setIfSms(String ifSms)
    {
        this.ifSms = ifSms;
    }
    
    public String getIfIvr()
    {
        return ifIvr;
    }
    
    public void setIfIvr(String ifIvr)
    {
        this.ifIvr = ifIvr;
    }
    
    public String getSonBeginTime()
    {
        return sonBeginTime;
    }
    
    public void setSonBeginTime(String sonBeginTime)
    {
        this.sonBeginTime = sonBeginTime;
    }
    
    public String getSonEndTime()
    {
        return sonEndTime;
    }
    
    public void setSonEndTime(String sonEndTime)
    {
        this.sonEndTime = sonEndTime;
    }
    
    public String getIsPublic()
    {
        return isPublic;
    }
    
    public void setIsPublic(String isPublic)
    {
        this.isPublic = isPublic;
    }
    
    public String getDefaultPic()
    {
        return defaultPic;
    }
    
    public void setDefaultPic(String defaultPic)
    {
        this.defaultPic = defaultPic;
    }
}
