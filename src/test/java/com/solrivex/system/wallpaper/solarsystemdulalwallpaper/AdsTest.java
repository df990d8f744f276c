/*
 * Drives the ad flow under Robolectric: each test publishes a settings record through AppRun,
 * launches fantasy and checks what AdManager counted, preloaded and logged as shown. Where an ad
 * waits on the timed screen madhusudan, runTimedScreen plays that screen out by advancing the main
 * looper past its delay and hands its result back. Ad settings follow the vectors format, so
 * "admob,launch-unit,5,3,0,1,1000,500" gives a daily impression cap of 5, a click cap of 3 and a
 * 500 ms timed screen.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AppRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns the string stored under name in the shared preferences, or an empty string when
     * there is none.
     */
    static String key(String name) {
        return prefs().getString(name, "");
    }

    /**
     * True once any log line under tag ends with "shown: " followed by id; ShadowLog keeps earlier
     * lines, so a display before the call still counts.
     */
    static boolean shown(String tag, String id) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.endsWith("shown: " + id)) {
                return true;
            }
        }
        return false;
    }

    /** Binds gallery views as a user scrolling does, until the timed screen opens. */
    static IntentForResult scrollToTimedScreen(fantasy activity) {
        // Positions cycle 0, 1, 2 so each pick changes the selection; after 30 picks without a
        // timed screen the test fails.
        for (int i = 0; i < 30; i++) {
            pick(activity, i % 3);
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no timed screen while scrolling");
    }

    /** Runs the timed screen; it waits out its time, or the user backs out of it. */
    static void runTimedScreen(fantasy activity, IntentForResult timed, boolean backOut) {
        assertEquals(madhusudan.class.getName(), timed.intent.getComponent().getClassName());
        // The screen is built from the intent fantasy sent, so its text and delay come from the
        // extras set there.
        madhusudan screen = Robolectric.buildActivity(madhusudan.class, timed.intent).setup().get();
        assertEquals(key("college"), screenText(screen));
        if (backOut) {
            // Backing out finishes the screen before its runnable fires; the runnable then sees
            // isFinishing and leaves the default RESULT_CANCELED.
            screen.onBackPressed();
        }
        // Advancing the clock by the february delay, 500 ms for a timing part of 500, lets the
        // posted runnable set RESULT_OK when the user stayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timed.intent.getLongExtra("february", 0)));
        assertTrue(screen.isFinishing());
        int result = shadowOf(screen).getResultCode();
        assertEquals(backOut ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // Hands the result to fantasy as the system would; idle then runs any ad work that fantasy
        // posts in response.
        shadowOf(activity).receiveResult(timed.intent, result, null);
        idle();
    }

    @Test
    public void admobLaunchAdShowsAfterTheTimedScreenAndTheScrollAdIsPreloaded() {
        // defaults() empties the database and returns the record a first launch caches, so only
        // the ad fields set below differ.
        symposium settings = defaults();
        settings.dear21 = "admob,launch-unit,5,3,0,1,1000,500";
        settings.dear22 = "admob,scroll-unit,5,3,0,1,1000,500";
        fantasy activity = launchWith(settings, 101).get();

        // One count under densities is expected as soon as the timed screen is requested, before
        // any ad shows.
        assertEquals(1, AdManager.getOppositionCount(activity, key("densities")));
        IntentForResult timed = shadowOf(activity).getNextStartedActivityForResult();
        // The eighth part of dear21, 500, arrives as the february delay.
        assertEquals(500, timed.intent.getLongExtra("february", 0));
        assertFalse(shown("AdMob", "launch-unit"));
        runTimedScreen(activity, timed, false);

        assertTrue(shown("AdMob", "launch-unit"));
        assertEquals(key("mold"), key("useful"));
        assertTrue(AdManager.isAdReady(activity));
        assertEquals(key("tensions"), AdManager.lastAdKey);
    }

    @Test
    public void facebookLaunchAdShowsOnLoadAndScrollAdAfterTheTimedScreen() {
        symposium settings = defaults();
        settings.dear21 = "facebook,launch-placement,5,3,0,1,1000,500";
        settings.dear22 = "facebook,scroll-placement,5,3,0,1,1000,500";
        // With silently 0 the launch ad is expected to show on load, with no timed screen started
        // for it.
        settings.silently = 0;
        fantasy activity = launchWith(settings, 101).get();
        assertTrue(shown("AudienceNetwork", "launch-placement"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        runTimedScreen(activity, scrollToTimedScreen(activity), false);

        assertEquals(1, AdManager.getOppositionCount(activity, key("tensions")));
        assertEquals(1, AdManager.getOppositionCount(activity, key("rewritten")));
        assertTrue(shown("AudienceNetwork", "scroll-placement"));
    }

    @Test
    public void backingOutOfTheTimedScreenShowsNoAd() {
        symposium settings = defaults();
        settings.dear22 = "admob,scroll-unit,5,3,0,1,1000,500";
        settings.silently = 0;
        fantasy activity = launchWith(settings, 101).get();

        // Backing out must show nothing, yet leave the preloaded scroll ad in place.
        runTimedScreen(activity, scrollToTimedScreen(activity), true);

        assertFalse(shown("AdMob", "scroll-unit"));
        assertTrue(AdManager.isAdReady(activity));
    }

    @Test
    public void rulesSwitchAdsOffEnableDebugOrCapTheLaunchAd() {
        symposium settings = defaults();
        // An impression cap of 1 lets the launch ad through only once.
        settings.dear21 = "admob,launch-unit,1,3,0,1,1000,500";

        settings.celebrated = 0;
        fantasy activity = launchWith(settings, 101).get();
        assertFalse(prefs().getBoolean("dehabhuj", true));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        settings.celebrated = 1000;
        settings.satisfies = key("talat");
        activity = launchWith(settings, 102).get();
        assertTrue(prefs().getBoolean("aging", false));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, AdManager.getOppositionCount(activity, key("densities")));

        // Each launch republishes with a higher revision so the changed record is taken up.
        settings.satisfies = key("waltz");
        activity = launchWith(settings, 103).get();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, AdManager.getOppositionCount(activity, key("densities")));
        // A plain launch after one shown launch ad hits the cap of 1: no timed screen, and the
        // count stays 1.
        activity = launch().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, AdManager.getOppositionCount(activity, key("densities")));
    }

    @Test
    public void shouldShowAdPacesScreensAndStopsAtMaxAd() {
        fantasy activity = launch().get();
        boolean[] paced = new boolean[6];
        for (int i = 0; i < paced.length; i++) {
            // With arguments 2, 3 and 1000 the expected pattern is true on the third call and the
            // sixth.
            paced[i] = AdManager.shouldShowAd(activity, "pace", 2L, 3L, 1000L);
        }
        assertArrayEquals(new boolean[]{false, false, true, false, false, true}, paced);
        // A fresh key with arguments 0, 1, 0 must be refused on its very first call.
        assertFalse(AdManager.shouldShowAd(activity, "capped", 0L, 1L, 0L));
    }

    @Test
    public void clicksCountForTheDayUnderTheAdKeyAndTheTotal() {
        symposium settings = defaults();
        settings.dear22 = "admob,scroll-unit,5,3,0,1,1000,500";
        fantasy activity = launchWith(settings, 101).get();

        // The AdMob listener's left-application callback plays the part of a click on the scroll
        // ad; it counts under tensions and rewritten but not densities.
        AdManager.admobAdShared.getAdListener().onAdLeftApplication();

        assertEquals(1, AdManager.getPersuadeCount(activity, key("tensions")));
        assertEquals(1, AdManager.getPersuadeCount(activity, key("rewritten")));
        assertEquals(0, AdManager.getPersuadeCount(activity, key("densities")));
    }

    @Test
    public void resumeReloadsTheScrollAdWhenGoneOrForAnotherKey() {
        symposium settings = defaults();
        settings.dear22 = "admob,scroll-unit,5,3,0,1,1000,500";
        ActivityController<fantasy> controller = launchWith(settings, 101);
        fantasy activity = controller.get();

        // Loading under another key replaces the shared ad; the next resume must load the scroll
        // ad again under tensions.
        AdManager.loadAdShared("other-unit", activity, "other");
        idle();
        controller.pause().resume();
        idle();
        assertEquals(key("tensions"), AdManager.lastAdKey);
        assertTrue(AdManager.isAdReady(activity));

        // Once the ad is destroyed, none is ready until a resume reloads it.
        AdManager.destroyAd(activity);
        assertFalse(AdManager.isAdReady(activity));
        controller.pause().resume();
        idle();
        assertTrue(AdManager.isAdReady(activity));
    }

    @Test
    public void unknownNetworkSaysSoInDebug() {
        symposium settings = defaults();
        settings.satisfies = key("talat");
        fantasy activity = launchWith(settings, 101).get();

        // With satisfies at the value under talat, an unrecognised network name must raise a toast
        // carrying the text under delaware.
        AdManager.setNetwork("Mystery");
        AdManager.loadAdShared("mystery-unit", activity, key("tensions"));

        assertEquals(key("delaware"), ShadowToast.getTextOfLatestToast());
    }
}
