/*
 * Immutable response envelope that Jackson builds through the annotated constructor. The fetchers
 * treat a status of 200 as success and read data as the payload; for any other status they pass
 * info on as the error message.
 */
package com.beltabex.sdk.domain.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Result<T> {

    private T data;

    private int status;

    private String info;

    @JsonCreator
    public Result(@JsonProperty("data") T data,
                  @JsonProperty("status") int status,
                  @JsonProperty("info") String info) {
        this.data = data;
        this.status = status;
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
