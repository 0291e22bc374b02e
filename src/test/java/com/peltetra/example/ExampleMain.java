/*
 * Runs the whole example flow in one test. It logs in, sets a role, makes a purchase that must
 * report code 0 and a share that must report code 23, and then tears the activity down.
 */
package com.peltetra.example;

import com.peltetra.framework.PluginTestBase;
import com.oasis.sdk.OASISPlatform;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The README's start: the example game under Robolectric with the stand-in login/order server.
 * GameActivity prints each result; the init results come first.
 */
public class ExampleMain extends PluginTestBase {
    @Test
    public void run() throws Exception {
        login();
        game.user.setGameUserInfo(role());
        // Sets the status for the next payment; with -1, the purchase is expected to end in
        // IAPOnlineOasgames 0.
        OASISPlatform.setNextPaymentStatus(-1);
        game.iap.payForProduct(product());
        await("IAPOnlineOasgames 0");
        Hashtable<String, String> share = new Hashtable<String, String>();
        share.put("data", "{\"link\":\"http://127.0.0.1/game\",\"name\":\"My game\",\"callbackHandler\":7}");
        game.share.share(share);
        await("ShareOasgames 23");
        // Drives the teardown callbacks through PluginWrapper to the plug-ins.
        controller.pause().stop().destroy();
    }
}
