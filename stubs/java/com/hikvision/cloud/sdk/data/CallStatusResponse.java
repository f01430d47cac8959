// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the cloud's answer to a call status query.
package com.hikvision.cloud.sdk.data;

public class CallStatusResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String callStatus;

		public String getCallStatus() {
			return callStatus;
		}
	}
}
