/*
 * Sits between the payment plug-ins and the game. onPayResult stores the result code in RSDKIAP
 * and then forwards it to the one listener given to setResultListener. For orders,
 * formatPayRequestData builds a form table, getPayOrderId posts it through Wrapper.post, and
 * handlerGetOrderIdDataFromServer turns the reply into a GetOrderIdCallbackDataInfo.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 支付插件的结果交给游戏并记入支付状态；向订单服务器取订单号。
 */
public class IAPWrapper {
    private static ResultListener sListener;

    public static void setResultListener(ResultListener listener) {
        sListener = listener;
    }

    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        // The pay state is written even when no listener is set, so getPayState shows the last
        // result either way.
        RSDKIAP.getInstance().setPayState(code);
        if (sListener != null) {
            sListener.onResult(adapter, code, msg);
        }
    }

    public static Hashtable<String, String> formatPayRequestData(String productPrice, String roleId,
            String serverId, String userId, String productId, String productName, String coinNum,
            String productType, String productCount, String ext) {
        // Null arguments are left out of the table; for example, a null ext gives nine entries
        // instead of ten.
        return Wrapper.table(new String[] {"product_price", "role_id", "server_id", "user_id", "product_id",
                "product_name", "coin_num", "product_type", "product_count", "ext"},
                productPrice, roleId, serverId, userId, productId, productName, coinNum, productType,
                productCount, ext);
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        // orderInfo must carry r_order_url, which formatPayRequestData does not add. That entry is
        // also sent as a form field, and without it the post fails and listener.onError runs.
        Wrapper.post(orderInfo.get("r_order_url"), orderInfo, listener);
    }

    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String content) {
        // Returns null when the reply is not status ok and also when it has no data object. A
        // missing order_id becomes an empty string.
        JSONObject data = Wrapper.okData(content);
        if (data == null) {
            return null;
        }
        GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
        info.orderId = data.optString("order_id");
        return info;
    }
}
