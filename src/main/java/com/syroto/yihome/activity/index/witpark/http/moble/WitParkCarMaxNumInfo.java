/*
 * Holds a car-binding limit, with a data field of the same type so the value can sit on the object
 * itself or one level down.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public	class WitParkCarMaxNumInfo extends BaseInfo{

	private WitParkCarMaxNumInfo data;
	private int maxBindNum;//最大绑定车辆数目
	public WitParkCarMaxNumInfo getData() {
		return data;
	}
	public void setData(WitParkCarMaxNumInfo data) {
		this.data = data;
	}
	/**
	 * Returns 0 if the limit was never set.
	 */
	public int getMaxBindNum() {
		return maxBindNum;
	}
	public void setMaxBindNum(int maxBindNum) {
		this.maxBindNum = maxBindNum;
	}	
	
}
