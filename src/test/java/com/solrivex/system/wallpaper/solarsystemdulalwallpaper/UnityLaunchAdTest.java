package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AdsTest.*;
import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Unity Ads keeps its placements for the process, so each Unity flow has a class, and a JVM, of its own. */
@RunWith(RobolectricTestRunner.class)
public class UnityLaunchAdTest {

    @Test
    public void launchAdShowsOnceItsPlacementIsReadyAndItsFinishCounts() {
        symposium settings = defaults();
        settings.dear21 = "unity,game1#video,5,3,0,1,1000,500";
        fantasy activity = launchWith(settings, 101).get();

        assertTrue(shown("UnityAds", "video"));
        assertEquals(1, AdManager.getPersuadeCount(activity, key("densities")));
        assertEquals(1, AdManager.getPersuadeCount(activity, key("rewritten")));

        // Asking whether the preloaded ad is ready keeps the launch ad's placement for a direct show.
        AdManager.isAdReady(activity);
        ShadowLog.clear();
        AdManager.resumeAdFlow(activity, 0, key("densities"));
        idle();
        assertTrue(shown("UnityAds", "video"));
    }
}
