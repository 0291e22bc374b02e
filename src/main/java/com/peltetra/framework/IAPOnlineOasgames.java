/*
 * Runs an online in-app purchase: it starts SDK init, creates an order on the server, then opens
 * the Google billing page. The constructor starts init on the main thread and reports its outcome
 * later through payResult. payForProduct resets the shared RSDKIAP pay state, then on the main
 * thread checks init, network and login, logging in first when needed. getPayOrderId then checks
 * and rewrites the product table, requests an order id from the server and stores it in mOrderId.
 * payInSDK opens the billing page with that id. Init results and every failure on this path go
 * through payResult to IAPWrapper.onPayResult as a numeric code.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oasis.sdk.OASISPlatform;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Oasgames联网IAP对接平台.
 */
public class IAPOnlineOasgames implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineOasgames";
    /**
     * Always this object; it is handed to initSDK and to IAPWrapper.onPayResult so that results
     * are tied to this adapter.
     */
    private InterfaceIAP mAdapter;
    private Context mContext;
    /**
     * Null until the first server response; each purchase overwrites it, and payInSDK reads it as
     * the transaction id.
     */
    private String mOrderId;


    public IAPOnlineOasgames(Context context) {
        mContext = context;
        mAdapter = this;
        // Init runs asynchronously on the main thread, so callers learn its result only through
        // payResult codes 5 or 6, not from the constructor.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return OasgamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")" + "invoked!");
        // The shared pay state is cleared before any checks, so a failure reported below belongs
        // to this attempt.
        RSDKIAP.getInstance().resetPayState();

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Failure codes on this path: 1 for init, login and order problems, 3 for no
                // network.
                if (!OasgamesWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }

                if (!OasgamesWrapper.getInstance().networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }

                if (!OasgamesWrapper.getInstance().isLogined()) {
                    // After a successful login the same curCPInfo continues into getPayOrderId,
                    // just as it does when the user was already logged in.
                    OasgamesWrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String message) {
                            getPayOrderId(curCPInfo);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            payResult(1, "login fail,msg:" + message);
                        }
                    });
                } else {
                    getPayOrderId(curCPInfo);
                }
            }
        });


    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    // ---------------------------------------------------------------
    // 私有方法
    // ---------------------------------------------------------------
    /**
     * 支付初始化。
     *
     * @param curCPInfo 游戏参数。
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")" + "invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Init success is reported as code 5 and init failure as code 6.
                ILoginCallback listener = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int code, String message) {
                        payResult(5, message);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        payResult(6, message);
                    }
                };
                boolean isInitSuc = OasgamesWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, listener);
                // A false return from initSDK is also reported as code 6, so callers cannot tell
                // it apart from a failure sent through the listener.
                if (!isInitSuc) {
                    payResult(6, "initSDK false");
                }
            }
        });
    }


    /**
     * 获取支付订单号，成功后在SDK里面支付。
     *
     * @param curCPInfo 商品参数。
     */
    private void getPayOrderId(final Hashtable<String, String> curCPInfo) {
        String productId = curCPInfo.get("Product_Id"); //道具Id
        String productName = curCPInfo.get("Product_Name"); //道具名称
        final String productPrice = curCPInfo.get("Product_Price"); //购买金额
        String productCount = curCPInfo.get("Product_Count"); //购买数量

        final String roleID = curCPInfo.get("Role_Id"); //游戏用户Id
        String roleName = curCPInfo.get("Role_Name");  //游戏用户名称
        String serverId = curCPInfo.get("Server_Id"); //游戏区Id

        String productType = curCPInfo.get("Product_Type"); // 订购类型
        String goldNum = curCPInfo.get("Coin_Num"); //游戏币

        final String ext = curCPInfo.get("EXT");    //透传参数

        // Product_Type and Coin_Num are not required and may reach formatPayRequestData as null;
        // every other field listed here fails with code 4.
        if (productId == null
                || productName == null
                || productPrice == null
                || productCount == null
                || roleID == null
                || roleName == null
                || serverId == null
                ) {
            LogE("something is null", null);
            payResult(4, "something is null");
            return;
        }
        /**
         * 非法参数过滤
         */
        if (ext == null) {
            LogE("ext is null",null);
            payResult(4, "ext is null");
            return;
        }else{
            try {
                // EXT must be a JSON object carrying Platform_Product_Id; optString returns an
                // empty string when a key is missing, which is why isEmpty detects its absence.
                // Product_Name_SBPayment is optional, and when it is empty the original
                // Product_Name is used.
                JSONObject jsonobj = new JSONObject(ext);
                String platformProductId = jsonobj.optString("Platform_Product_Id");
                productName = jsonobj.optString("Product_Name_SBPayment");
                if(platformProductId.isEmpty()){
                    LogE("ext platformProductId is null",null);
                    payResult(4, "ext platformProductId is null");
                    return ;
                }else {
                    if(productName.isEmpty()){
                        productName = curCPInfo.get("Product_Name");
                    }
                    // This writes into the caller's table, so payInSDK bills the platform product
                    // id, while the local productId still holds the game's own id for the order
                    // request.
                    curCPInfo.put("Product_Id", platformProductId);
                    curCPInfo.put("Product_Name", productName);

                    LogD("productId === " +platformProductId);
                    LogD("productName === " +productName);
                }
            } catch (JSONException e) {
                // Malformed JSON in EXT is only logged; the flow continues with the original
                // Product_Id and Product_Name left in the table.
                e.printStackTrace();
                LogE("ext is null " + e.getMessage(),e);
            }
        }

        /**
         * 价格数量容错处理
         */
        int productCountInt = Integer.parseInt(productCount);
        // Count is raised to at least 1 and unit price to at least 0.01, then price becomes the
        // total: price "2" with count "3" gives "6.0", and count "0" is treated as 1. A
        // non-numeric count or price throws NumberFormatException here.
        if(productCountInt < 1)
            productCountInt = 1;
        float productPriceFloat = Float.parseFloat(productPrice);
        if(productPriceFloat < 0.01f)
            productPriceFloat = 0.01f;
        productPriceFloat = productPriceFloat * productCountInt;
        String productPriceNew = String.valueOf(productPriceFloat);
        LogD("Price = " + productPriceNew);
        productCount = String.valueOf(productCountInt);


        // The total replaces the unit price in the table, so payInSDK charges the whole amount as
        // Revenue.
        curCPInfo.put("Product_Price", productPriceNew);
        curCPInfo.put("Product_Count", productCount);

        Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(
                productPriceNew,
                roleID,
                serverId,
                OasgamesWrapper.getInstance().getUserID(),
                productId,
                productName,
                goldNum,
                productType,
                productCount,
                ext);
        // The order-creation URL is chosen from the SDK server name held by OasgamesWrapper.
        orderInfo.put(
                "r_order_url",
                Wrapper.getSDKParm_r_order_url(OasgamesWrapper.getInstance().getSDKServerName()));

        IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String content) {
                LogD("getPayOrderId onResponse:" + content);
                // Both an unparseable or rejected response (null data) and an empty order id end
                // with code 1, and the billing page is not opened.
                GetOrderIdCallbackDataInfo data = IAPWrapper.handlerGetOrderIdDataFromServer(content);
                if (data != null) {
                    mOrderId = data.orderId;


                    if (mOrderId == null || "".equals(mOrderId)) {
                        LogE("order id is null", null);
                        payResult(1, "order id is null");
                        return;
                    }
                    // The table passed on is the one rewritten above, which holds the platform
                    // product id and the total price.
                    payInSDK(curCPInfo);
                } else {
                    payResult(1, "status error");
                }
            }

            @Override
            public void onError() {
                LogE("getPayOrderId onError", null);
                payResult(1, "getPayOrderId onError");
            }
        });


    }

    /**
     * 在SDK里面支付。
     *
     * @param curCPInfo 商品参数。
     */
    private void payInSDK(final Hashtable<String,String> curCPInfo) {
        try {
            LogD("pay params:" + curCPInfo.toString());
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {

                    int requestCode= 100001;

                    String BillingProductID = curCPInfo.get("Product_Id");
                    // Product_Price here is the total written by getPayOrderId, parsed again as a
                    // double for the billing call.
                    double Revenue = Double.parseDouble(curCPInfo.get("Product_Price"));
                    LogD("Revenue" + Revenue);
                    String TransactionID = mOrderId;
                    OASISPlatform.toGoogleBillPayPage((Activity) mContext, requestCode, BillingProductID, Revenue, TransactionID);
                }
            });
        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    // ---------------------------------------------------------------
    // LOG
    // ---------------------------------------------------------------
    protected void LogE(String msg, Exception e) {
        // A null exception selects the two-argument Log.e, so no stack trace is logged.
        if (null == e) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Codes sent from this class are 1, 3 and 4 for purchase failures, and 5 and 6 for init
     * success and failure.
     */
    public void payResult(int code, String msg) {
        LogD("payResult( " + code + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, code, msg);
    }
}
