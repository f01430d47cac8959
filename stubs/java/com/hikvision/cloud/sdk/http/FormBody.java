// Stand-in for the Hikvision cloud Open SDK's HTTP library (com.hikvision.cloud.sdk.http): a form body (the stand-in sends nothing).
package com.hikvision.cloud.sdk.http;

public class FormBody {
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder param(String key, String value) {
			return this;
		}

		public FormBody build() {
			return new FormBody();
		}
	}
}
