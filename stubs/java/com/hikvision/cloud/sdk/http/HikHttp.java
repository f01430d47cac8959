// Stand-in for the Hikvision cloud Open SDK's HTTP library (com.hikvision.cloud.sdk.http): requests are built but not sent; no Hikvision cloud is reached.
package com.hikvision.cloud.sdk.http;

import com.hikvision.cloud.sdk.http.simple.SimpleBodyRequest;

public class HikHttp {
	public static SimpleBodyRequest.Api post(String api) {
		return new SimpleBodyRequest.Api(api);
	}
}
