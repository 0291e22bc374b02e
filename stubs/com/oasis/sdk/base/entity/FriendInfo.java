/* Stand-in for the OASIS games SDK (not the real SDK): one Facebook friend. */
package com.oasis.sdk.base.entity;

public class FriendInfo {
    public String id;
    public String name;
    public String picture;

    public FriendInfo(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }
}
