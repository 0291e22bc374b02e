/* Stand-in for the OASIS games SDK (not the real SDK): the callback that hands the SDK a value. */
package com.oasis.sdk;

public interface OasisCallback {
    void success(String result);
}
