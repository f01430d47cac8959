/*
 * Holds one SafeProductInfo in data on top of BaseInfo; data stays null until setData is called.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 与后台交互时数据返回的结果,通过解析jason生成的对象
 * 
 */
public class SafeProductResult extends BaseInfo
{
    private SafeProductInfo data;

	public SafeProductInfo getData() {
		return data;
	}

	public void setData(SafeProductInfo data) {
		this.data = data;
	}
    
}
