// Stand-in for the Hikvision cloud Open SDK's HTTP library (com.hikvision.cloud.sdk.http): the request callback and its reading of an answer (HTTP 200 with data is success).
package com.hikvision.cloud.sdk.http.simple;

import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;

public abstract class SimpleCallback<S> {
	public abstract void onResponse(SimpleResponse<S, String> response);

	public void onException(Exception exception) {
	}

	public static ProcessedResponse onHandleResponse(SimpleResponse<?, ?> response) {
		return new ProcessedResponse(response.code, response.data);
	}

	public static class ProcessedResponse {
		private final int httpCode;
		private final Object data;

		ProcessedResponse(int httpCode, Object data) {
			this.httpCode = httpCode;
			this.data = data;
		}

		public int getHttpCode() {
			return httpCode;
		}

		public Object getData() {
			return data;
		}

		public boolean isSuccess() {
			return httpCode == 200;
		}

		public CloudErrorCode getErrorCode() {
			return CloudErrorCode.SERVER_RETURN_DATA_ERROR;
		}
	}
}
