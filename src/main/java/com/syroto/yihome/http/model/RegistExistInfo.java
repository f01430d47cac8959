/*
 * Response that adds a string isExists flag to code and msg.
 */
package com.syroto.yihome.http.model;

/**
 * 用户名是否已注册
 */
public class RegistExistInfo extends BaseInfo {
	private String isExists;

	public String getIsExists() {
		return isExists;
	}
}
