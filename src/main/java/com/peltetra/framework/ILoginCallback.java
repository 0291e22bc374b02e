/*
 * Separate success and failure paths, each carrying a result code and a message.
 */
package com.peltetra.framework;

/**
 * 登录与初始化的结果回调。
 */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
