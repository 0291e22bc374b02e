/* Stand-in for the OASIS games SDK (not the real SDK): the signed-in user. */
package com.oasis.sdk.base.entity;

public class UserInfo {
    public String platform;
    public String uid;
    public String token;
    private final String operation;

    public UserInfo(String platform, String uid, String token, String operation) {
        this.platform = platform;
        this.uid = uid;
        this.token = token;
        this.operation = operation;
    }

    /** "1" for a login, "2" for a user switch. */
    public String getOperation() {
        return operation;
    }
}
