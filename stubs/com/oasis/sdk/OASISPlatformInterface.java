/* Stand-in for the OASIS games SDK (not the real SDK): what the SDK reports back to the game. */
package com.oasis.sdk;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

public interface OASISPlatformInterface {
    void getExtendValue(OasisCallback callback);

    void paymentCallback(String outTradeNo, int paymentStatus, String failedMsg);

    void reloadGame(UserInfo userInfo);

    void fbRequestCallback(int requestAction, int resultCode, String errorMsg);

    void fbFriendsListCallback(int requestAction, int resultCode, FBPageInfo friendList);
}
