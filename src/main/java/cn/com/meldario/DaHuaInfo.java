/*
 * Holds one monitoring device's details as strings: its identity (ID, type, name, password and
 * cuid), per-feature access flags, alert switches for MMS, SMS and voice, a push window given by
 * begin and end times, and public and default-picture values. It extends BaseInfo and adds nothing
 * beyond accessors and toString. Nine fields have setters; the other ten have only getters in this
 * class.
 */
package cn.com.meldario;

import cn.com.dalverix.control.http.model.BaseInfo;

public class DaHuaInfo extends BaseInfo{

    /**
     * The Acl fields are kept as raw strings; nothing here parses or validates them.
     */
    private String alarmPlanAcl;
    private String shareAcl;
    private String monitorType;
    private String monitorId;
    private String monitorPassword;
    private String passwordAcl;//控制访问设备的密码的访问权限
    private String firstUser;
    private String wifiAcl;  //控制编辑设备WIFI 的访问权限
    private String monitorName;
    private String cloudStorageAcl; //云存储的访问权限
    private String monitorCuid;//统计分析需要的cuid
    /**
     * The if switches are strings, not booleans, so callers must interpret each value themselves.
     */
    private String ifMms;//布防时候是否发彩信
    private String ifSon;
    private String ifSms;//布防时候是否发短信
    private String ifIvr;//布防时候是否发语音
    /**
     * Begin and end times are unparsed strings, and no order between them is checked here.
     */
    private String sonBeginTime; //推送开始时间
    private String sonEndTime;   //推送结束时间
    private String isPublic;
    private String defaultPic;

    public String getShareAcl() {
        return shareAcl;
    }
    public String getMonitorType() {
        return monitorType;
    }
    public String getMonitorId() {
        return monitorId;
    }
    public String getMonitorPassword() {
        return monitorPassword;
    }
    public void setMonitorPassword(String monitorPassword) {
        this.monitorPassword = monitorPassword;
    }
    public String getPasswordAcl() {
        return passwordAcl;
    }
    public String getFirstUser() {
        return firstUser;
    }
    public void setFirstUser(String firstUser) {
        this.firstUser = firstUser;
    }

    public String getMonitorName() {
        return monitorName;
    }
    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }
    public String getMonitorCuid() {
        return monitorCuid;
    }
    public String getAlarmPlanAcl() {
        return alarmPlanAcl;
    }
    public String getWifiAcl() {
        return wifiAcl;
    }
    public String getCloudStorageAcl() {
        return cloudStorageAcl;
    }
    public String getIfMms() {
        return ifMms;
    }
    public void setIfMms(String ifMms) {
        this.ifMms = ifMms;
    }
    public String getIfSon() {
        return ifSon;
    }
    public void setIfSon(String ifSon) {
        this.ifSon = ifSon;
    }
    public String getIfSms() {
        return ifSms;
    }
    public void setIfSms(String ifSms) {
        this.ifSms = ifSms;
    }
    public String getIfIvr() {
        return ifIvr;
    }
    public void setIfIvr(String ifIvr) {
        this.ifIvr = ifIvr;
    }
    public String getSonBeginTime() {
        return sonBeginTime;
    }
    public void setSonBeginTime(String sonBeginTime) {
        this.sonBeginTime = sonBeginTime;
    }
    public String getSonEndTime() {
        return sonEndTime;
    }
    public void setSonEndTime(String sonEndTime) {
        this.sonEndTime = sonEndTime;
    }
    public String getIsPublic() {
        return isPublic;
    }
    public String getDefaultPic() {
        return defaultPic;
    }

    @Override
    public String toString() {
        // Lists all nineteen declared fields, monitorPassword included, but none of the fields
        // inherited from BaseInfo.
        return "DaHuaInfo [alarmPlanAcl=" + alarmPlanAcl + ", shareAcl=" + shareAcl + ", monitorType=" + monitorType
                + ", monitorId=" + monitorId + ", monitorPassword=" + monitorPassword + ", passwordAcl=" + passwordAcl
                + ", firstUser=" + firstUser + ", wifiAcl=" + wifiAcl + ", monitorName=" + monitorName
                + ", cloudStorageAcl=" + cloudStorageAcl + ", monitorCuid=" + monitorCuid + ", ifMms=" + ifMms
                + ", ifSon=" + ifSon + ", ifSms=" + ifSms + ", ifIvr=" + ifIvr + ", sonBeginTime=" + sonBeginTime
                + ", sonEndTime=" + sonEndTime + ", isPublic=" + isPublic + ", defaultPic=" + defaultPic + "]";
    }

}
