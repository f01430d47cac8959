// Stand-in for the Lechange Open SDK (com.lorreno.opensdk): the talk callbacks, empty by default.
package com.lorreno.opensdk.listener;

public abstract class LCOpenSDK_TalkerListener {
	public void onTalkPlayReady() {
	}

	public void onTalkResult(String code, int type) {
	}
}
