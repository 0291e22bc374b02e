/*
 * Callbacks from Wrapper.post, always run on the main thread: the body of a 200 reply, or onError
 * for any other outcome.
 */
package com.peltetra.Util;

/**
 * 服务器请求的回调。
 */
public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
