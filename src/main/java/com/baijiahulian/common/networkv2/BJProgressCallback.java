/*
 * Receives upload events from BJNetworkClient: repeated onProgress calls with cumulative bytes,
 * then onFailure or onResponse.
 */
package com.baijiahulian.common.networkv2;

/**
 * Callbacks of an upload: bytes sent so far, then either the answer or the failure.
 */
public interface BJProgressCallback {
    void onProgress(long progress, long total);

    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
