/* Stand-in for the Facebook SDK (not the real SDK): keeps the application context. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context sContext;

    public static synchronized void sdkInitialize(Context applicationContext) {
        sContext = applicationContext;
    }
}
