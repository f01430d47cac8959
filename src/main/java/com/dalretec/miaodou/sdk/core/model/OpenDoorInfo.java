/*
 * Carries the details of one door-open attempt as strings, ready to be reported.
 * createOpenDetailRecord copies the key's address, user, community, app key and server_id, and
 * adds the current time, phone info, cost time, result and error code. It sets opentype and ktype
 * to their default values. Every field starts as an empty string or a default, so getters on an
 * unfilled record return text rather than null unless a setter was given null.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CommonInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能：描述开门的详细信息<br>
 */
public class OpenDoorInfo {
    /**
    *   mac 蓝牙地址
     *   tlong 开门花费的时间
     *   auid  用户的userid
     *   phone_detail 手机型号
     *   otime  开门时间
     *   community  开门小区的id
     *   errmsg  错误类型
     *   app_key  sdk的唯一标识
     *   opentype  开门手段
     *   ktype  钥匙类别
    * */
    private String mac = "";
    private String tlong = "";
    private String auid  ="";
    private String phone_detail = "";
    private String otime = "";
    private String community = "";
    private String errmsg = "";
    private String app_key = "";
    /**
     * Filled from the key's server_id, which parseKeyList takes from the lock_validity field.
     */
    private String sn ="";
    private String opentype ="2";
    private String ktype ="0";
    /**
     * Holds updateResult as decimal text.
     */
    private String result = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTlong() {
        return tlong;
    }

    public void setTlong(String tlong) {
        this.tlong = tlong;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getPhone_detail() {
        return phone_detail;
    }

    public void setPhone_detail(String phone_detail) {
        this.phone_detail = phone_detail;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    /**
	 * 创建开门请求记录的请求参数
	 * @param key-钥匙信息
	 * @param updateResult-更新结果
	 * @param costTime-开门的时间
	 * @return 开门记录
	 */
	public static OpenDoorInfo createOpenDetailRecord(MDVirtualKey key,int updateResult,long costTime,int errorCode)
	{
		OpenDoorInfo openDoorInfo = null;
		// A null key gives a null record, and so does any exception while filling it; callers must
		// check for null.
		if(null != key){
            try  {
                OpenDoorInfo info = new OpenDoorInfo();
                // Numbers become decimal text: updateResult 1, costTime 350 and errorCode 0 give
                // result 1, tlong 350 and errmsg 0.
                info.setResult(Integer.toString(updateResult));
                // mac and auid become null when the key's fields are unset, replacing the empty
                // defaults.
                info.setMac(key.address);
                info.setTlong(Long.toString(costTime));
                info.setAuid(key.userId);
                info.setPhone_detail(AppUtil.getPhoneInfo());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // otime is the time of this call, formatted by CommonInfo.getYMDSMSString.
                String openDate = CommonInfo.getYMDSMSString(calendar);
                info.setOtime(openDate);
                info.setCommunity(key.community);
                info.setErrmsg(Integer.toString(errorCode));
                info.setApp_key(key.appKey);
                info.setSn(key.server_id);
                // Set explicitly to the same values the fields start with.
                info.setOpentype("2");
                info.setKtype("0");
                openDoorInfo = info;
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
		}

		return openDoorInfo;
	}
}
