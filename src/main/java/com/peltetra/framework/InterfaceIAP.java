/*
 * payForProduct takes the purchase as string pairs. getOrderId then gives that purchase's order
 * ID, which the tests find in the billing log.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * 支付插件接口。结果经 IAPWrapper.onPayResult 交给游戏。
 */
public interface InterfaceIAP {
    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> curCPInfo);

    void setDebugMode(boolean bDebug);
}
