/*
 * Response model extending BaseInfo, whose nested data object carries a single isCanEnter flag,
 * read through getters only.
 */
package com.syroto.yihome.bean;

import com.syroto.yihome.http.model.BaseInfo;

public class IndexHbBean extends BaseInfo {

	/**
	 * data : { "isCanEnter" : false }
	 */

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * isCanEnter : false
		 */

		private boolean isCanEnter;

		public boolean isCanEnter() {
			return isCanEnter;
		}

	}
}
