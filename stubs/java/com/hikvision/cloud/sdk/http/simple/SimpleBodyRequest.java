// Stand-in for the Hikvision cloud Open SDK's HTTP library (com.hikvision.cloud.sdk.http): a request is answered with no HTTP status and no data (not sent).
package com.hikvision.cloud.sdk.http.simple;

import com.hikvision.cloud.sdk.http.FormBody;

public class SimpleBodyRequest {
	public static class Api {
		public Api(String api) {
		}

		public Api body(FormBody body) {
			return this;
		}

		public Api addHeader(String key, String value) {
			return this;
		}

		public <S, F> SimpleResponse<S, F> perform(Class<S> succeed, Class<F> failed) {
			return new SimpleResponse<S, F>(0, null);
		}

		public <S> void perform(SimpleCallback<S> callback) {
			callback.onResponse(new SimpleResponse<S, String>(0, null));
		}
	}
}
