/*
 * Callback with a separate method per outcome: success with a typed response, unauthenticated,
 * client or server error responses, network failure, or any other throwable.
 */
package com.beltabex.sdk.domain;

import java.io.IOException;

import retrofit2.Response;

public interface DomainCallback<T> {

    void success(Response<T> response);

    void unauthenticated(Response<?> response);

    void clientError(Response<?> response);

    void serverError(Response<?> response);

    void networkError(IOException e);

    void unexpectedError(Throwable t);

}
