/*
 * Turns typed request parameters into the SDK's two-field form posts. Each public method joins its
 * arguments into one ampersand-separated key=value string ending in a timestamp in seconds. It
 * passes that string through SecurityUtils.encodePlainText and hands the result, with
 * Config.versionCode, to the matching ServerService method. The Retrofit setup behind
 * ServerService is built once in the private constructor and held by a lazily created singleton.
 * Every call therefore shares one base URL, one OkHttp client from OkHttpClientHolder and the
 * DomainCall adapter.
 */
package com.beltabex.sdk.domain;

import com.beltabex.sdk.Config;
import com.beltabex.sdk.util.OkHttpClientHolder;
import com.beltabex.sdk.util.SecurityUtils;
import com.syroto.yihome.http.ServerUrl;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class NetworkApi {

    /**
     * Set on the first getInstance call and returned unchanged afterwards; nothing else assigns or
     * replaces it.
     */
    private static NetworkApi instance;

    private final ServerService serverService;

    public static NetworkApi getInstance() {
        if (instance == null) {
            instance = new NetworkApi();
        }
        return instance;
    }

    /**
     * Without the ErrorHandlingCallAdapter factory, Retrofit would reject ServerService, because
     * no other adapter handles DomainCall return types. No converter factory is added, so
     * ResponseBody results and String form fields rely on Retrofit's built-in converters.
     */
    private NetworkApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.map(Config.SERVER))
                .client(OkHttpClientHolder.client())
                .addCallAdapterFactory(new ErrorHandlingCallAdapter.ErrorHandlingCallAdapterFactory())
                .build();
        // Only the generated ServerService proxy is kept; the Retrofit object goes out of scope
        // here.
        this.serverService = retrofit.create(ServerService.class);
    }

    /**
     * Key order is fixed: sid, token, mobile, communityNo, roomNo, startTime, endTime, timestamp.
     * With id a, token b, mobile c, community 1, room 2 and times s and e, the text is
     * sid=a&token=b&mobile=c&communityNo=1&roomNo=2&startTime=s&endTime=e&timestamp=<seconds>.
     * Values go in unescaped, and a null argument becomes the literal text null.
     */
    public DomainCall<ResponseBody> create(String id, String token, String mobile,
                                           String communityNo, String roomNo,
                                           String startTime, String endTime) {
        StringBuilder data = new StringBuilder();
        // The timestamp is whole seconds, since integer division drops the milliseconds: 12345678
        // ms gives 12345. It is read when this method runs, not when the returned call is later
        // enqueued.
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        // The whole joined string goes through SecurityUtils.encodePlainText and becomes the data
        // field, while Config.versionCode travels separately as the version field.
        return serverService.create(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Same as the room-only create, but buildNo and floorNo are inserted between communityNo and
     * roomNo, giving ...communityNo=1&buildNo=3&floorNo=4&roomNo=2&... before the times and
     * timestamp.
     */
    public DomainCall<ResponseBody> create(String id, String token, String mobile,
                                           String communityNo, String buildNo, String floorNo, String roomNo,
                                           String startTime, String endTime) {

        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("buildNo=").append(buildNo).append("&")
                .append("floorNo=").append(floorNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.create(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Needs only the identifier no, so the string holds just sid, token, no and timestamp, for
     * example sid=a&token=b&no=n&timestamp=12345.
     */
    public DomainCall<ResponseBody> cancelById(String id, String token, String no) {
        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("no=").append(no).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.cancelById(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Uses the same seven keys in the same order as the room-only create, so the two differ only
     * in which ServerService endpoint receives the data.
     */
    public DomainCall<ResponseBody> cancelByRoom(String id, String token, String mobile,
                                                 String communityNo, String roomNo,
                                                 String startTime, String endTime) {

        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.cancelByRoom(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Building-aware variant: buildNo and floorNo sit between communityNo and roomNo, exactly as
     * in the nine-parameter create.
     */
    public DomainCall<ResponseBody> cancelByRoom(String id, String token, String mobile,
                                                 String communityNo, String buildNo, String floorNo, String roomNo,
                                                 String startTime, String endTime) {

        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("buildNo=").append(buildNo).append("&")
                .append("floorNo=").append(floorNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.cancelByRoom(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Unlike cancelById, this also sends communityNo, placed before no, giving the order sid,
     * token, communityNo, no, timestamp.
     */
    public DomainCall<ResponseBody> getById(String id, String token, String communityNo, String no) {
        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("no=").append(no).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.getById(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Same key set and order as the room-only create and cancelByRoom; only the getByRoom endpoint
     * differs.
     */
    public DomainCall<ResponseBody> getByRoom(String id, String token, String mobile,
                                              String communityNo, String roomNo,
                                              String startTime, String endTime) {
        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.getByRoom(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

    /**
     * Building-aware lookup whose data string matches the nine-parameter create and cancelByRoom
     * overloads key for key, with its own fresh timestamp.
     */
    public DomainCall<ResponseBody> getByRoom(String id, String token, String mobile,
                                              String communityNo, String buildNo, String floorNo, String roomNo,
                                              String startTime, String endTime) {
        StringBuilder data = new StringBuilder();
        data.append("sid=").append(id).append("&")
                .append("token=").append(token).append("&")
                .append("mobile=").append(mobile).append("&")
                .append("communityNo=").append(communityNo).append("&")
                .append("buildNo=").append(buildNo).append("&")
                .append("floorNo=").append(floorNo).append("&")
                .append("roomNo=").append(roomNo).append("&")
                .append("startTime=").append(startTime).append("&")
                .append("endTime=").append(endTime).append("&")
                .append("timestamp=").append(System.currentTimeMillis() / 1000);
        return serverService.getByRoom(Config.versionCode,
                SecurityUtils.encodePlainText(data.toString()));
    }

}
