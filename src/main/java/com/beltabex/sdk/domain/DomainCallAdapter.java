/*
 * Wraps a Retrofit call and sends each outcome to exactly one DomainCallback method by HTTP
 * status: 2xx success, 401 unauthenticated, other 4xx client error, 5xx server error, anything
 * else unexpected. Transport failures are split into IOException (network error) and the rest.
 */
package com.beltabex.sdk.domain;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 把 Retrofit 的结果按状态码分到 DomainCallback 的各个回调
 */
public class DomainCallAdapter<T> implements DomainCall<T> {

	private final Call<T> call;

	public DomainCallAdapter(Call<T> call) {
		this.call = call;
	}

	@Override
	public void enqueue(final DomainCallback<T> callback) {
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				int code = response.code();
				if (code >= 200 && code < 300) {
					callback.success(response);
				} else if (code == 401) {
					callback.unauthenticated(response);
				} else if (code >= 400 && code < 500) {
					callback.clientError(response);
				} else if (code >= 500 && code < 600) {
					callback.serverError(response);
				} else {
					callback.unexpectedError(new RuntimeException("Unexpected response " + response));
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				if (t instanceof IOException) {
					callback.networkError((IOException) t);
				} else {
					callback.unexpectedError(t);
				}
			}
		});
	}

	@Override
	public void cancel() {
		call.cancel();
	}

	@Override
	public DomainCall<T> clone() {
		// Clones the underlying call so a fresh request can be enqueued, because a Retrofit call
		// can be enqueued only once.
		return new DomainCallAdapter<T>(call.clone());
	}
}
