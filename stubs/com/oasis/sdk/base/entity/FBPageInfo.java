/* Stand-in for the OASIS games SDK (not the real SDK): one page of Facebook friends. */
package com.oasis.sdk.base.entity;

import java.util.ArrayList;
import java.util.List;

public class FBPageInfo {
    public List<FriendInfo> data = new ArrayList<FriendInfo>();
}
