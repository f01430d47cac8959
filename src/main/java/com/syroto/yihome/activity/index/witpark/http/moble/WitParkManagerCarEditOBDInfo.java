/*
 * Holds a single binding flag plus a nested data field of the same type.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public	class WitParkManagerCarEditOBDInfo extends BaseInfo{

	private WitParkManagerCarEditOBDInfo data;
	/**
	 * Defaults to false when never set.
	 */
	private boolean isBinded;

	public WitParkManagerCarEditOBDInfo getData() {
		return data;
	}

	public void setData(WitParkManagerCarEditOBDInfo data) {
		this.data = data;
	}

	public boolean isBinded() {
		return isBinded;
	}

	public void setBinded(boolean isBinded) {
		this.isBinded = isBinded;
	}


	
}
