/*
 * Response model that adds nothing to BaseInfo and declares no fields.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

public class KmgmFHBean extends BaseInfo{

}
