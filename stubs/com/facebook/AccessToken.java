/* Stand-in for the Facebook SDK (not the real SDK): the signed-in Facebook user's token. */
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String token;
    final String userId;
    final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * This only sets a field here; the Facebook SDK also caches the token.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return token;
    }
}
