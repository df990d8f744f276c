/*
 * Launches the app under Robolectric with a Unity rewardedVideo entry in dear22, scrolls to and
 * runs the timed screen, then checks that the placement was shown and that the persuade counts
 * under the tensions and rewritten keys are each 1.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AdsTest.*;
import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity Ads keeps its placements for the process, so each Unity flow has a class, and a JVM, of its own. */
@RunWith(RobolectricTestRunner.class)
public class UnityScrollAdTest {

    @Test
    public void scrollAdShowsAfterTheTimedScreenAndItsFinishCountsUnderTheScrollKey() {
        symposium settings = defaults();
        settings.dear22 = "unity,game1#rewardedVideo,5,3,0,1,1000,500";
        settings.silently = 0;
        fantasy activity = launchWith(settings, 101).get();

        runTimedScreen(activity, scrollToTimedScreen(activity), false);

        // The Unity Ads stub readies rewardedVideo for any non-empty game id, so this placement
        // can show without a network.
        assertTrue(shown("UnityAds", "rewardedVideo"));
        assertEquals(1, AdManager.getPersuadeCount(activity, key("tensions")));
        assertEquals(1, AdManager.getPersuadeCount(activity, key("rewritten")));
    }
}
