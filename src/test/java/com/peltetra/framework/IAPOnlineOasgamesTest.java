/*
 * Exercises IAPOnlineOasgames.payForProduct against the game's result list: successful and
 * logged-out purchases, billing status codes, mended input and the checks that stop a purchase
 * early. Each case sets the next payment status or breaks an input, then pays and matches the
 * exact result line. Some cases also check the billing log lines or RSDKIAP's pay state.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.base.entity.UserInfo;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.junit.Test;

public class IAPOnlineOasgamesTest extends PluginTestBase {

    private void pay(Hashtable<String, String> info, String expected) throws Exception {
        game.results.clear();
        game.iap.payForProduct(info);
        // Waits on the first 19 characters, the length of "IAPOnlineOasgames 0", which covers the
        // plug-in name and a one-digit code, and then compares the whole line. Clearing results
        // first stops a line from an earlier payment from matching.
        assertEquals(expected, await(expected.substring(0, "IAPOnlineOasgames 0".length())));
    }

    @Test
    public void paysTheServersOrderOnTheBillingPage() throws Exception {
        login();
        OASISPlatform.setNextPaymentStatus(-1);
        pay(product(), "IAPOnlineOasgames 0 ");
        assertTrue(game.iap.getOrderId().startsWith("OAS"));
        // The billing line names the platform product ID from EXT and the amount 9.98, which is
        // the price 4.99 times the count 2 from product().
        assertTrue(sdkLog().contains("toGoogleBillPayPage oas.gem10 9.98 " + game.iap.getOrderId()));
        assertEquals(0, RSDKIAP.getInstance().getPayState());
    }

    @Test
    public void loggedOutPurchaseLogsInFirst() throws Exception {
        // There is no login() call here. The purchase is expected to log in on its own, still
        // reach billing with an order ID, and then report code 1.
        pay(product(), "IAPOnlineOasgames 1 payment not made");
        assertTrue(game.user.isLogined());
        assertTrue(sdkLog().stream().anyMatch(l -> l.startsWith("toGoogleBillPayPage oas.gem10 9.98 OAS")));
    }

    @Test
    public void refusedLoginEndsThePurchase() throws Exception {
        // A UserInfo with an empty token; reloading the game with it yields UserOasgames 5, and
        // the purchase then reports the getAccessToken error.
        UserInfo noToken = new UserInfo("guest", "7", "", "1");
        setStatic(OASISPlatform.class, "sUser", noToken);
        UserOasgamesTest.sdk().reloadGame(noToken);
        await("UserOasgames 5");
        pay(product(), "IAPOnlineOasgames 1 login fail,msg:getAccessToken error");
    }

    @Test
    public void billingAnswersGiveTheirCodes() throws Exception {
        login();
        OASISPlatform.setNextPaymentStatus(2);
        // Status 2 comes back unchanged as code 2 and is stored as the pay state, while status 11
        // comes back as 1 payment not made.
        pay(product(), "IAPOnlineOasgames 2 ");
        assertEquals(2, RSDKIAP.getInstance().getPayState());
        OASISPlatform.setNextPaymentStatus(11);
        pay(product(), "IAPOnlineOasgames 1 payment not made");
    }

    @Test
    public void badExtAndLowPriceAndCountAreMended() throws Exception {
        login();
        Hashtable<String, String> info = product();
        // With EXT that is not JSON, billing falls back to Product_Id gem_10. A price of 0 with a
        // count of 0 is raised to 0.01.
        info.put("EXT", "not json");
        info.put("Product_Price", "0");
        info.put("Product_Count", "0");
        pay(info, "IAPOnlineOasgames 1 payment not made");
        assertTrue(sdkLog().contains("toGoogleBillPayPage gem_10 0.01 " + game.iap.getOrderId()));
    }

    @Test
    public void checksStopBadPurchases() throws Exception {
        login();
        Hashtable<String, String> info = product();
        // Each change trips a different check, shown by its message: missing Role_Name, missing
        // EXT, EXT without Platform_Product_Id, and then an empty Role_Id, which gives code 1
        // status error.
        info.remove("Role_Name");
        pay(info, "IAPOnlineOasgames 4 something is null");
        info = product();
        info.remove("EXT");
        pay(info, "IAPOnlineOasgames 4 ext is null");
        info.put("EXT", "{\"Product_Name_SBPayment\":\"Gems\"}");
        pay(info, "IAPOnlineOasgames 4 ext platformProductId is null");
        info = product();
        info.put("Role_Id", "");
        pay(info, "IAPOnlineOasgames 1 status error");

        // With no active network, the purchase stops with code 3. Clearing OasgamesWrapper's
        // instance afterwards gives 1 init fail.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pay(product(), "IAPOnlineOasgames 3 Network not available!");
        setStatic(OasgamesWrapper.class, "mInstance", null);
        pay(product(), "IAPOnlineOasgames 1 init fail");
    }
}
