/*
 * Adds only a fixed serialization version to BaseInfo.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public	class WitParkManagerTouchBalanceInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;
	
}
