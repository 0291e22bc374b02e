/*
 * Checks the share result codes, which level numbers the analytics plug-in turns into tracked
 * events, and that activity teardown reaches the tracking calls logged under the OASISPlatform
 * tag.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class ShareAndAnalyticsTest extends PluginTestBase {

    @Test
    public void shareReportsItsHandlerOrFailure() throws Exception {
        Hashtable<String, String> share = new Hashtable<String, String>();
        share.put("data", "{\"link\":\"http://127.0.0.1/game\",\"name\":\"My game\",\"callbackHandler\":7}");
        game.share.share(share);
        // With a link, the share reports 23 and the callbackHandler value 7. Without a link, it
        // reports 1 with an empty message.
        assertEquals("ShareOasgames 23 7", await("ShareOasgames"));
        game.results.clear();
        share.put("data", "{\"name\":\"My game\",\"callbackHandler\":7}");
        game.share.share(share);
        assertEquals("ShareOasgames 1 ", await("ShareOasgames"));
    }

    @Test
    public void levelsTrackTheirConfiguredNames() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Only levels 1, 3, 5, 6, 9 and 10 are expected to produce a trackEvent line; the other
        // levels log nothing.
        for (int level = 1; level <= 11; level++) {
            params.put("level", String.valueOf(level));
            game.analytics.logEvent("user_update", params);
        }
        // params still holds level 11 here, yet completed_registration is expected to track LV1.
        game.analytics.logEvent("completed_registration", params);
        List<String> tracked = new ArrayList<String>();
        for (String line : sdkLog()) {
            if (line.startsWith("trackEvent")) {
                tracked.add(line);
            }
        }
        assertEquals(Arrays.asList("trackEvent 0 LV1", "trackEvent 0 LV3", "trackEvent 0 LV5", "trackEvent 0 LV6",
                "trackEvent 0 LV9", "trackEvent 0 LV10", "trackEvent 0 LV1"), tracked);
    }

    @Test
    public void lifecycleReachesTracking() {
        controller.pause().stop().destroy();
        List<String> tracked = new ArrayList<String>();
        for (String line : sdkLog()) {
            // && binds tighter than ||, so this keeps every trackOn line except trackOnCreate,
            // plus the destroy line.
            if (line.startsWith("trackOn") && !line.equals("trackOnCreate") || line.equals("destroy")) {
                tracked.add(line);
            }
        }
        assertEquals(Arrays.asList("trackOnStart", "trackOnResume", "trackOnPause", "trackOnStop", "trackOnDestroy",
                "destroy"), tracked);
    }
}
