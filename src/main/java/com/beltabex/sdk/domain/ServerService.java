/*
 * Declares five form-encoded POST endpoints, and each one takes the same two fields, version and
 * data. NetworkApi fills data with the encoded parameter string and version with
 * Config.versionCode. The DomainCall return type works only because the ErrorHandlingCallAdapter
 * factory is registered.
 */
package com.beltabex.sdk.domain;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServerService {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path part the base URL carries.
     */
    @FormUrlEncoded
    @POST("/Mobile/Qrcode/create")
    DomainCall<ResponseBody> create(@Field("version") String version,
                                    @Field("data") String data);

    @FormUrlEncoded
    @POST("/Mobile/Qrcode/cancelById")
    DomainCall<ResponseBody> cancelById(@Field("version") String version,
                                        @Field("data") String data);

    @FormUrlEncoded
    @POST("/Mobile/Qrcode/cancelByRoom")
    DomainCall<ResponseBody> cancelByRoom(@Field("version") String version,
                                          @Field("data") String data);

    @FormUrlEncoded
    @POST("/Mobile/Qrcode/getById")
    DomainCall<ResponseBody> getById(@Field("version") String version,
                                     @Field("data") String data);

    @FormUrlEncoded
    @POST("/Mobile/Qrcode/getByRoom")
    DomainCall<ResponseBody> getByRoom(@Field("version") String version,
                                       @Field("data") String data);

}
