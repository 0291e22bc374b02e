/*
 * Holds the order_id that IAPWrapper.handlerGetOrderIdDataFromServer reads from an order server
 * reply.
 */
package com.peltetra.framework;

/**
 * 订单服务器返回的数据。
 */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
