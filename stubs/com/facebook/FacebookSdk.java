/* Stand-in for the Facebook SDK (not the real SDK): nothing to set up, so init does nothing. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * This does nothing here; the Facebook SDK's call sets the SDK up.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
