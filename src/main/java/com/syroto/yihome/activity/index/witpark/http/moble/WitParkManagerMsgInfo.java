/*
 * Adds no fields, so it carries only what BaseInfo defines.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class WitParkManagerMsgInfo extends BaseInfo {
	
}
