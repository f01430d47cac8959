// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a drawn item of the map, with the extra data the code attaches.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
