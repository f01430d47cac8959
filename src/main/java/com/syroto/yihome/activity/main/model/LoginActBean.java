/*
 * Plain holder for one stored login, a username and password pair matching the columns of l_users.
 */
package com.syroto.yihome.activity.main.model;

/**
 * 登录历史（本地数据库 l_users）
 */
public class LoginActBean {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
