/*
 * Parses a server response into a list of BigSurprise items, each describing one ad or prop
 * resource. parseList checks the top-level code first and turns any non-zero code into a
 * BlzxException built from the status object; otherwise it reads each entry of data.ads and
 * prefixes its rcontent with a fixed resource base address.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.BlzxException;
import com.dalretec.miaodou.sdk.common.util.ErrorType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigSurprise {
	/**
	 * 道具，广告资源
	 */ 
	private static final String resourceUri = "http://open.resource.example/file/img/";

	/** 如果为0则有效 */
	private int code;
	/** 道具名 */
	private String rname;
	/** 资源类型 */
	private String rtype;
	/** 点击该道具跳转的url */
	private String curl;
	/** 道具、广告图片信息 */
	private String rcontenturi;
	/** 是否展现 */
	private int visiable;

	public BigSurprise(int code, String rname, String rtype, String curl,
			String rcontenturi, int visiable) {
		this.code = code;
		this.rcontenturi = rcontenturi;
		this.rname = rname;
		this.rtype = rtype;
		this.curl = curl;
		this.visiable = visiable;
	}

	public static List<BigSurprise> parseList(JSONObject jsonBody)
			throws BlzxException {
		JSONObject statusJson = AppUtil.getJsonObject(jsonBody, "status");

		// A missing code reads as -1 and so is treated as an error.
		int iCode = AppUtil.getJsonIntegerValue(jsonBody, "code", -1);

		if (iCode != 0) { // code非0时根据status构造错误信息
			ErrorType errorType = ErrorType.constructErrorBody(statusJson);
			throw new BlzxException(errorType.getErrorBody(),
					errorType.getErrorCode());
		}
		String rname = null;
		String rtype = null;
		String curl = null;
		String rcontenturi = null;
		int visiable = 0;
		List<BigSurprise> keyList = new ArrayList<BigSurprise>();
		
		JSONObject dataJson = AppUtil.getJsonObject(jsonBody, "data");

		JSONArray adsArray = AppUtil.getJsonArray(dataJson, "ads");

		for (int i = 0; i < adsArray.length(); i++) {
			JSONObject adsJsonObject = AppUtil.getJsonObject(adsArray, i);
			rtype = AppUtil.getJsonStringValue(adsJsonObject, "rtype");
			rname = AppUtil.getJsonStringValue(adsJsonObject, "rname");
			curl = AppUtil.getJsonStringValue(adsJsonObject, "curl");
			rcontenturi = AppUtil.getJsonStringValue(adsJsonObject, "rcontent");
			// visiable arrives as a string; a non-numeric value throws NumberFormatException,
			// which is not wrapped in BlzxException.
			visiable = Integer.valueOf(AppUtil.getJsonStringValue(adsJsonObject, "visiable"));
			// Every item gets code 0, the value just checked; an rcontent of a.png becomes the
			// base address followed by a.png.
			keyList.add(new BigSurprise(iCode, rname, rtype, curl, resourceUri + rcontenturi,visiable));
		}

		return keyList;

	}



	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getRcontenturi() {
		return rcontenturi;
	}

	public void setRcontenturi(String rcontenturi) {
		this.rcontenturi = rcontenturi;
	}

	/**
	 * Returns the visiable flag as an int, not a boolean.
	 */
	public int isVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}

}
