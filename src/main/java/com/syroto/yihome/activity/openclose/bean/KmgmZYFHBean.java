/*
 * Response model whose rows each carry only a code and a message String.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class KmgmZYFHBean extends BaseInfo{
	/**
	 * Starts empty and is returned by reference from getRows.
	 */
	private List<RowsEntity> rows = new ArrayList<RowsEntity>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		
		private String code;
		private String msg;


		public String getCode() {
			return code;
		}
		
		public String getMsg() {
			return msg;
		}
	}
}
