/*
 * Holds two binding flags, isBinded and isBindedSelf, plus a nested data field of the same type.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public	class WitParkManagerCarAddCarNumInfo extends BaseInfo{

	/**
	 * Fixed serialization version, returned unchanged by getSerialversionuid.
	 */
	private static final long serialVersionUID = 1L;
	
	private WitParkManagerCarAddCarNumInfo data;
	/**
	 * Both flags default to false when never set, so an unfilled instance reads as not bound.
	 */
	private boolean isBinded;
	private boolean isBindedSelf;

	public WitParkManagerCarAddCarNumInfo getData() {
		return data;
	}

	public void setData(WitParkManagerCarAddCarNumInfo data) {
		this.data = data;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isBinded() {
		return isBinded;
	}

	public void setBinded(boolean isBinded) {
		this.isBinded = isBinded;
	}

	public boolean isBindedSelf() {
		return isBindedSelf;
	}

	public void setBindedSelf(boolean isBindedSelf) {
		this.isBindedSelf = isBindedSelf;
	}
	
}
