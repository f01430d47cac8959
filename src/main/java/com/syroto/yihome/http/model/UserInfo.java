/*
 * Login response and saved session: identity, profile pictures, a login token and the currently
 * selected garden and house. Only the selection and firstLogin have setters, so only those can be
 * changed from outside after parsing. AppCom reads this object back and replaces null ids with "".
 */
package com.syroto.yihome.http.model;

/**
 * 登录用户信息（登录接口返回，整个对象保存在本地）
 */
public class UserInfo extends BaseInfo {
	private String id;
	private String username;// 手机号
	private String nickname;
	private String realName;
	private String iconUrl;
	private String backgroundPic;
	private String loginToken;
	private String usingGardenId;// 当前小区
	private String usingGardenName;
	private String usingHouseId;// 当前房屋
	private String usingHouseName;
	/**
	 * A primitive, so it is false when nothing sets it.
	 */
	private boolean firstLogin;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealName() {
		return realName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getBackgroundPic() {
		return backgroundPic;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getUsingGardenId() {
		return usingGardenId;
	}

	public void setUsingGardenId(String usingGardenId) {
		this.usingGardenId = usingGardenId;
	}

	public String getUsingGardenName() {
		return usingGardenName;
	}

	public void setUsingGardenName(String usingGardenName) {
		this.usingGardenName = usingGardenName;
	}

	public String getUsingHouseId() {
		return usingHouseId;
	}

	public void setUsingHouseId(String usingHouseId) {
		this.usingHouseId = usingHouseId;
	}

	public String getUsingHouseName() {
		return usingHouseName;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}
}
