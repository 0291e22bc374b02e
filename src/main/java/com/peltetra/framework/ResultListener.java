/*
 * plugin is the adapter instance that produced the result, as passed in by the wrappers.
 */
package com.peltetra.framework;

/**
 * 游戏接收插件结果的监听：插件、结果代码与消息。
 */
public interface ResultListener {
    void onResult(Object plugin, int code, String msg);
}
