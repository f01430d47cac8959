/*
 * Supplies the Retrofit call adapter that lets service methods return DomainCall<X>. The nested
 * factory, registered in NetworkApi, reads X as the body type and wraps each Retrofit Call in
 * DomainCallAdapter.
 */
package com.beltabex.sdk.domain;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class ErrorHandlingCallAdapter {

    public static class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<DomainCall<?>> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null makes Retrofit try its other factories for any return type other than
            // DomainCall.
            if (getRawType(returnType) != DomainCall.class) {
                return null;
            }

            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("DomainCall must have generic type (e.g., DomainCall<ResponseBody>)");
            }

            // For DomainCall<ResponseBody> this is ResponseBody, the type Retrofit then converts
            // each response body into.
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);

            return new CallAdapter<DomainCall<?>>() {

                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public <R> DomainCall<R> adapt(Call<R> call) {
                    return new DomainCallAdapter<>(call);
                }
            };
        }
    }

}
