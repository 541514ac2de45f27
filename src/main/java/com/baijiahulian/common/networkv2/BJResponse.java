/*
 * Holds the successful OkHttp response that an upload passes to its callback and returns it
 * unchanged from getResponse.
 */
package com.baijiahulian.common.networkv2;

import okhttp3.Response;

/**
 * The answer to a request made through {@link BJNetworkClient}.
 */
public class BJResponse {
    private final Response response;

    public BJResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
