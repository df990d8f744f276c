/*
 * Loads and shows full-screen interstitial ads from one of three networks (Google Mobile Ads,
 * Facebook ads, Unity Ads) and keeps per-day impression and click counters in the "notation"
 * shared preferences. init must run first to read the network names, request code and date
 * separator, and setNetwork picks the name that every later branch compares against. loadAd
 * fetches an ad and shows it as soon as it arrives (through resumeAdFlow for AdMob), while
 * loadAdShared only preloads, and isAdReady plus startAdFlow later check and show that preloaded
 * ad. Both flow methods may first start madhusudan for a result; handleResult then calls
 * showPendingAd, which uses the directShow flag set by the last flow to pick the direct or the
 * preloaded ad. All state is static, so each call overwrites the activity, keys and ad objects
 * left by the one before.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    /**
     * Network names read from preferences by init; the three if-chains compare the selected
     * network against them, so a network matching none of them takes each method's fallback
     * branch.
     */
    private static String facebookNetwork;
    private static String admobNetwork;
    private static String unityNetwork;
    private static Context appContext;
    /**
     * Selected network, lowercased by setNetwork; it is null until setNetwork runs, and every
     * method except destroyAd then fails inside its try block on network.equals and reports the
     * exception instead.
     */
    private static String network;
    private static String errorSuffix;
    private static String defaultRequestCode;
    /**
     * Set to "-" by init and removed from the date text to build the day part of every counter
     * key; until init runs it is null and key building fails.
     */
    private static String dashSeparator;
    private static Activity adActivity;
    /**
     * Request code passed to startActivityForResult by both flow methods; handleResult only shows
     * an ad when the returned code equals it.
     */
    private static int adRequestCode;
    /**
     * Counts load calls since init reset it; isAdReady answers false while it is still zero.
     */
    private static int requestCount;
    /**
     * True after resumeAdFlow, false after startAdFlow; showPendingAd reads it, possibly much
     * later after an activity result, to choose between admobAd/facebookAd/unityPlacement and
     * their shared counterparts.
     */
    private static boolean directShow;
    /**
     * Shared by all methods and reassigned on nearly every call; showPendingAd and destroyAd use
     * whatever instance the last caller stored, so they depend on an earlier method having set it.
     */
    private static SharedPreferences prefs;

    public static String adKey;
    /**
     * Key under which clicks on ads from loadAd are counted; the callbacks read it when they fire,
     * not when the ad was requested.
     */
    public static String directAdKey;
    /**
     * Set by both load methods to whichever key was passed last.
     */
    public static String latestAdKey;
    /**
     * Key under which clicks on ads from loadAdShared are counted, read at callback time like
     * directAdKey.
     */
    public static String lastAdKey;

    /**
     * Ad loaded by loadAd for immediate display; showPendingAd uses it only when directShow is
     * true.
     */
    private static InterstitialAd admobAd;
    /**
     * Preloaded ad from loadAdShared, checked by isAdReady and shown by showPendingAd when
     * directShow is false.
     */
    public static InterstitialAd admobAdShared;
    private static com.facebook.ads.InterstitialAd facebookAd, facebookAdShared;

    /**
     * Activity of the most recent load call; isAdReady and startAdFlow compare its local class
     * name with the caller's, and the Unity callbacks show and re-read preferences through it.
     */
    private static Activity currentActivity;

    private static Context toastContext;

    private static AdRequest admobRequest;
    /**
     * Game id and placement parsed from "gameId#placement" ids: unityGameId/unityPlacement for
     * loadAd, unityAdGameId/unityAdPlacement for loadAdShared; each load call resets its pair to
     * empty first, so malformed ids leave them empty.
     */
    public static String unityAdGameId = "", unityGameId = "", unityPlacement = "", unityAdPlacement = "";
    private static String sessionTag;

    /**
     * Returns today's impression count for adKey, 0 when none was recorded, and as a side effect
     * stores the caller's preferences in the shared prefs field.
     */
    static public long getOppositionCount(Activity activity, String adKey){

        // java.sql.Date.toString gives yyyy-mm-dd in the default time zone, so with dashes removed
        // the key is "opposition" + yyyymmdd + adKey and the counter starts over at local midnight
        // each day.
        String impressionKey = "opposition" + new Date(System.currentTimeMillis()).toString().replace(AdManager.dashSeparator, "") + adKey;
        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);
        return prefs.getLong(impressionKey, 0);
    }

    /**
     * Same lookup as getOppositionCount but for the "persuade" click counter that the ad callbacks
     * increment.
     */
    static public long getPersuadeCount(Activity activity, String adKey){

        String clickKey = "persuade" + new Date(System.currentTimeMillis()).toString().replace(AdManager.dashSeparator, "") + adKey;
        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);
        return prefs.getLong(clickKey, 0);
    }

    /**
     * Counts one more screen for adMatcher and decides whether an ad is due: the first ad comes on
     * screen startAd + 1, then one every eachAd screens, while the "joining" total stays below
     * maxAd. Example with startAd 2, eachAd 3, maxAd 5: screens 1 and 2 fail the first test,
     * screen 3 gives adIteration 0 and returns true, screens 4 and 5 give 1 and 2, screen 6 gives
     * 3 and returns true again.
     */
    static public Boolean shouldShowAd(Activity activity, String adMatcher, Long startAd, Long eachAd, Long maxAd) {

        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String dozens = "dozens" + adMatcher;
        // The screen counter is written before any test, so every call advances it even when the
        // result is false.
        Long totalScreen = prefs.getLong(dozens, 0) + 1;
        editor.putLong(dozens, totalScreen);
        editor.apply();

        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);
        String joining = "joining" + adMatcher;
        Long totalAd = prefs.getLong(joining, 0);
        // Modulo is only reached after totalScreen > startAd holds, so adIteration is never
        // negative there; an eachAd of zero makes it throw ArithmeticException, and null arguments
        // fail on unboxing.
        Long adIteration = totalScreen - startAd - 1;

        if (
                (  totalScreen > startAd  )
                && ( adIteration % eachAd == 0 )
                && ( totalAd < maxAd )
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The lowercased value is compared with equals against the stored names, so a stored name
     * containing capitals never matches and each method falls through to its fallback branch.
     */
    public static void setNetwork(String _network) {
        network = _network.toLowerCase();
    }

    // Reads the network names and the request code from the stored configuration once.
    public static void init(final Activity _parentActivity) {

        // facebookNetwork becomes at least the empty string after the first run, so later calls
        // skip the whole block and keep the first values, including requestCount.
        if (AdManager.facebookNetwork == null) {
            prefs = _parentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

            requestCount = 0;

            errorSuffix = AdManager.prefs.getString("farmington", "");
            defaultRequestCode = AdManager.prefs.getString("pandhari", "");
            facebookNetwork = AdManager.prefs.getString("quartet", "");
            admobNetwork = AdManager.prefs.getString("ross", "");
            unityNetwork = AdManager.prefs.getString("nihal", "");
            // The "axis" value falls back to the "pandhari" string; if the resulting text is not
            // an integer, parseInt throws NumberFormatException out of init.
            adRequestCode = Integer.parseInt(AdManager.prefs.getString("axis", defaultRequestCode));

            dashSeparator = "-";

        }

    }

    /**
     * Direct path: requests an interstitial for adIds on the selected network and shows it as soon
     * as it loads, counting clicks under adKey. noOfShows reaches resumeAdFlow as its adTiming, so
     * zero shows the AdMob ad at once and any other value goes through madhusudan first.
     */
    public static void loadAd(final String adIds, final Activity _parentActivity, final Long noOfShows, final String adKey) {

        prefs = _parentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

        try {

            currentActivity = _parentActivity;
            toastContext = _parentActivity;
            AdManager.directAdKey = adKey;
            AdManager.latestAdKey = adKey;

            // Counted before the network branch, so calls that later fail or match no network
            // still make isAdReady pass its requestCount check.
            requestCount += 1;

            if (network.equals(admobNetwork)) {

                // A new instance replaces the previous one each call; showPendingAd shows
                // whichever is stored when it runs.
                admobAd = new InterstitialAd(_parentActivity) ;
                admobAd.setAdUnitId(adIds);
                admobRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        // Load errors are printed and, only when the "aging" flag is true, also
                        // shown as a toast with errorSuffix appended.
                        System.out.println(errorCode + AdManager.errorSuffix);

                        if (AdManager.prefs.getBoolean("aging", false)) {
                            Toast.makeText(AdManager.toastContext, errorCode + AdManager.errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                        final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                        final String todaysDate = new Date(System.currentTimeMillis()).toString();

                        // Each click is counted twice for the day: under the ad key and under the
                        // "rewritten" value. directAdKey is read when the callback runs, so a later
                        // loadAd call changes which key is counted.
                        String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + directAdKey;
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickEditor.apply();

                        // Reassigns the shared prefs field from currentActivity, which is the
                        // activity of the latest load call rather than necessarily this one.
                        AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdLoaded() {

                        // On load, AdMob goes through resumeAdFlow, which counts an impression,
                        // sets directShow and shows now or after madhusudan returns.
                        if (admobAd != null) {
                            resumeAdFlow(AdManager.currentActivity, noOfShows, adKey);
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });

                admobAd.loadAd(admobRequest);

            } else if (network.equals(facebookNetwork)) {

                facebookAd = new com.facebook.ads.InterstitialAd(_parentActivity, adIds);
                facebookAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (AdManager.prefs.getBoolean("aging", false)) {
                            Toast.makeText(AdManager.toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Unlike AdMob, the Facebook ad is shown straight from onAdLoaded without
                        // resumeAdFlow, so no "opposition" impression is counted for it here.
                        if (facebookAd != null) {
                            facebookAd.show();
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                        final String todaysDate = new Date(System.currentTimeMillis()).toString();

                        // Same double click counting as the AdMob branch: once under directAdKey
                        // and once under the "rewritten" value, both for today.
                        String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.directAdKey;
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickEditor.apply();

                        AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {

                // adIds must be "gameId#placement"; any other number of '#'-separated parts takes
                // the else branch below and no Unity call is made.
                String[] idsArray = adIds.split("#");
                unityGameId = "";
                unityPlacement = "";
                if ( idsArray.length == 2) {
                    unityGameId = idsArray[0];
                    unityPlacement = idsArray[1];

                    // When the placement is already ready nothing further happens in this call: no
                    // initialize and no show.
                    if (!UnityAds.isReady(unityPlacement)) {

                        UnityAds.initialize(currentActivity , unityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The listener can hear about other placements; only the one
                                // parsed from this call's ids is shown.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR finishes both increment today's click
                                // counters under directAdKey and "rewritten"; SKIPPED records
                                // nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {

                                    final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                                    final String todaysDate = new Date(System.currentTimeMillis()).toString();

                                    String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.directAdKey;
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickEditor.apply();

                                    AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR){

                                    final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                                    final String todaysDate = new Date(System.currentTimeMillis()).toString();

                                    String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.directAdKey;
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickEditor.apply();

                                    AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);
                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                System.out.println(s);

                                if (AdManager.prefs.getBoolean("aging", false)) {
                                    Toast.makeText(AdManager.toastContext, s, Toast.LENGTH_LONG).show();
                                }

                            }

                        } , prefs.getBoolean("aging", false));
                    }
                } else {
                    // Reached only for malformed Unity ids; an unknown network has no branch in
                    // this method, so such a call does nothing beyond the field updates above.
                    if (prefs.getBoolean("aging", false)) {
                        Toast.makeText(AdManager.toastContext, prefs.getString("delaware", ""), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception error) {

            // Any exception, including a null network or dashSeparator, is printed and optionally
            // toasted; nothing is rethrown to the caller.
            System.out.println(error.getMessage());

            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(AdManager.toastContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Preload path: builds the shared ad for later display by startAdFlow and counts its clicks
     * under lastAdKey; no listener here shows the ad on load.
     */
    public static void loadAdShared(final String adIds, final Activity _parentActivity, final String adKey) {

        prefs = _parentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

        try {

            currentActivity = _parentActivity;
            toastContext = _parentActivity;
            AdManager.lastAdKey = adKey;
            AdManager.latestAdKey = adKey;

            requestCount += 1;

            if (network.equals(admobNetwork)) {

                // Replaces any earlier shared ad; isAdReady then reports false until this new one
                // finishes loading.
                admobAdShared = new InterstitialAd(_parentActivity);
                admobAdShared.setAdUnitId(adIds);
                admobRequest = new AdRequest.Builder().build();
                admobAdShared.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        Log.e("chubby",errorCode + AdManager.errorSuffix);

                        if (AdManager.prefs.getBoolean("aging", false)) {
                            Toast.makeText(AdManager.toastContext, errorCode + AdManager.errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                        final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                        final String todaysDate = new Date(System.currentTimeMillis()).toString();

                        // lastAdKey is read when the click arrives, so a later loadAdShared call
                        // changes which key this click counts under.
                        String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + lastAdKey;
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");

                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickEditor.apply();

                        AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                    }

                    // Empty on purpose within this path: display waits for startAdFlow and
                    // showPendingAd.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
                admobAdShared.loadAd(admobRequest);
            } else if (network.equals(facebookNetwork)) {

                facebookAdShared = new com.facebook.ads.InterstitialAd(_parentActivity, adIds);
                facebookAdShared.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("chubby",adError.getErrorMessage() + AdManager.errorSuffix);
                        if (AdManager.prefs.getBoolean("aging", false)) {
                            Toast.makeText(AdManager.toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                        final String todaysDate = new Date(System.currentTimeMillis()).toString();

                        String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + lastAdKey;
                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");

                        clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                        clickEditor.apply();

                        AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookAdShared.loadAd();
            } else if (network.equals(unityNetwork)) {

                // Same "gameId#placement" format as loadAd, but malformed ids are silently ignored
                // here because the else below belongs to the network chain.
                String[] idsArray = adIds.split("#");
                unityAdGameId = "";
                unityAdPlacement = "";

                if ( idsArray.length == 2) {

                    unityAdGameId = idsArray[0];
                    unityAdPlacement = idsArray[1];

                    if (!UnityAds.isReady(unityAdPlacement)) {

                        UnityAds.initialize(currentActivity, unityAdGameId, new IUnityAdsListener() {

                            // Readiness only matters for isAdReady, which polls UnityAds.isReady
                            // with unityAdPlacement; nothing is shown from here.
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                                if (finishState == UnityAds.FinishState.COMPLETED) {

                                    final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                                    final String todaysDate = new Date(System.currentTimeMillis()).toString();

                                    // Counts under this call's lastAdKey, like the other networks.
                                    String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.lastAdKey;
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickEditor.apply();

                                    AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR){

                                    final SharedPreferences.Editor clickEditor = AdManager.prefs.edit();
                                    final String todaysDate = new Date(System.currentTimeMillis()).toString();

                                    String clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.lastAdKey;
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickKey = "persuade" + todaysDate.replace(AdManager.dashSeparator, "") + AdManager.prefs.getString("rewritten", "");
                                    clickEditor.putLong(clickKey, AdManager.prefs.getLong(clickKey, 0) + 1);

                                    clickEditor.apply();

                                    AdManager.prefs = AdManager.currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);
                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                System.out.println(s);

                                if (AdManager.prefs.getBoolean("aging", false)) {
                                    Toast.makeText(AdManager.toastContext, s, Toast.LENGTH_LONG).show();
                                }

                            }
                        }, prefs.getBoolean("aging", false));
                    }
                }
            } else {
                // Fallback for a network name matching none of the three stored names; the message
                // text comes from the "delaware" preference.
                if (prefs.getBoolean("aging", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("notation", Context.MODE_PRIVATE).getString("delaware", ""), Toast.LENGTH_LONG).show();
                }
            }


        } catch (Exception error) {

            System.out.println(error.getMessage());

            // Besides printing, the error is logged under the "chubby" tag with errorSuffix
            // appended.
            Log.e("chubby", error.getMessage() + errorSuffix);

            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(AdManager.toastContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Reports whether the preloaded ad can be shown in activity: false unless a load happened, the
     * caller's local class name matches the activity of the latest load call, and the shared ad of
     * the selected network has loaded.
     */
    public static boolean isAdReady(final Activity activity) {

        if (currentActivity == null) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);
        // Only class names are compared, so a new instance of the same activity class passes this
        // check.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if (requestCount == 0) {
                return false;
            }
            if (network.equals(admobNetwork)) {
                if (admobAdShared == null) {
                    return false;
                }
                return admobAdShared.isLoaded();

            } else if (network.equals(facebookNetwork)) {
                if (facebookAdShared == null) {
                    return false;
                }
                return facebookAdShared.isAdLoaded();

            } else if (network.equals(unityNetwork)) {
                // For Unity only the placement's readiness is checked; an empty placement from
                // malformed ids is passed as it is.
                return UnityAds.isReady(unityAdPlacement);

            } else {
                if (prefs.getBoolean("aging", false)) {
                    // appContext is set only by startAdFlow, so this toast uses the context of its
                    // latest call.
                    Toast.makeText(appContext, prefs.getString("delaware", ""), Toast.LENGTH_LONG).show();
                }
                return false;
            }

        } catch (Exception error) {
            Log.e("chubby", error.getMessage() + errorSuffix);
            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the preloaded ad for activity: counts one impression for today under adKey and under
     * "rewritten", then shows the ad now when adTiming is zero or after madhusudan returns
     * otherwise.
     */
    public static void startAdFlow(final Activity activity, long adTiming, final String adKey) {

        prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);

        // Cleared before anything can fail, so showPendingAd will pick the shared ad even if this
        // call returns early.
        directShow = false;

        try {

            adActivity = activity;
            appContext = activity.getApplicationContext();
            // The activity must be of the same class as the one used by the latest load call;
            // otherwise only the "defined" message may be toasted and nothing is counted or shown.
            // A null currentActivity throws here and ends in the catch.
            if (!currentActivity.getLocalClassName().equals(adActivity.getLocalClassName())) {
                if (prefs.getBoolean("aging", false)) {

                    Toast.makeText(appContext, prefs.getString("defined", ""), Toast.LENGTH_LONG).show();

                }
                return;
            }

            AdManager.adKey = adKey;

            final SharedPreferences.Editor impressionEditor = prefs.edit();
            final String todaysDate = new Date(System.currentTimeMillis()).toString();

            // The impression is counted before the ad is shown and whether or not it loaded, so
            // the count tracks attempts.
            String impressionKey = "opposition" + todaysDate.replace(AdManager.dashSeparator, "") + adKey;
            impressionEditor.putLong(impressionKey, prefs.getLong(impressionKey, 0) + 1);

            impressionKey = "opposition" + todaysDate.replace(AdManager.dashSeparator, "") + prefs.getString("rewritten", "");
            impressionEditor.putLong(impressionKey, prefs.getLong(impressionKey, 0) + 1);

            impressionEditor.apply();

            prefs = activity.getSharedPreferences("notation", Context.MODE_PRIVATE);

            if (adTiming != 0) {

                Intent secondaryIntent = new Intent(AdManager.appContext, madhusudan.class);
                secondaryIntent.putExtra("february", adTiming);
                secondaryIntent.putExtra("condom", prefs.getString("condom", ""));
                // The result comes back to adActivity; handleResult shows the ad only if it
                // receives adRequestCode together with RESULT_OK.
                adActivity.startActivityForResult(secondaryIntent, adRequestCode);
            } else {
                showPendingAd();
            }

        } catch (Exception error) {

            Log.e("chubby",error.getMessage() + errorSuffix);

            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Direct counterpart of startAdFlow, called from the AdMob onAdLoaded in loadAd: counts the
     * impression and sets directShow so showPendingAd uses admobAd, facebookAd or unityPlacement.
     * Unlike startAdFlow it does not check the activity class.
     */
    public static void resumeAdFlow(final Activity currentActivity, long adTiming, final String adKey) {

        prefs = currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

        // The parameter currentActivity shadows the static field; the launch below uses
        // AdManager.currentActivity explicitly.
        directShow = true;

        try {

            AdManager.adKey = adKey;

            final SharedPreferences.Editor impressionEditor = prefs.edit();
            final String todaysDate = new Date(System.currentTimeMillis()).toString();

            String impressionKey = "opposition" + todaysDate.replace(AdManager.dashSeparator, "") + adKey;
            impressionEditor.putLong(impressionKey, prefs.getLong(impressionKey, 0) + 1);

            impressionKey = "opposition" + todaysDate.replace(AdManager.dashSeparator, "") + prefs.getString("rewritten", "");
            impressionEditor.putLong(impressionKey, prefs.getLong(impressionKey, 0) + 1);

            impressionEditor.apply();

            prefs = currentActivity.getSharedPreferences("notation", Context.MODE_PRIVATE);

            if (adTiming != 0) {
                // Before launching madhusudan, "useful" is overwritten with the "exhibitors"
                // value; showPendingAd later replaces it with the "mold" value just before
                // showing.
                prefs.edit().putString("useful", prefs.getString("exhibitors", "")).apply();
                // The intent is built on toastContext, the activity of the latest load call, and
                // started from AdManager.currentActivity, so the result returns there.
                Intent secondaryIntent = new Intent(toastContext, madhusudan.class);
                secondaryIntent.putExtra("february", adTiming);
                secondaryIntent.putExtra("condom", prefs.getString("condom", ""));
                AdManager.currentActivity.startActivityForResult(secondaryIntent, adRequestCode);
            } else {
                showPendingAd();
            }

        } catch (Exception error) {

            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(toastContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Releases the ad objects of the selected network: AdMob references are only dropped, Facebook
     * ads are destroyed but their references kept, and Unity needs nothing; with no network set it
     * does nothing.
     */
    public static void destroyAd(final Activity activity) {

        try {

            if (network != null) {

                if (network.equals(AdManager.admobNetwork)) {

                    if (admobAdShared != null) {
                        admobAdShared = null;
                    }

                    if (admobAd != null) {
                        admobAd = null;
                    }

                } else if (network.equals(AdManager.facebookNetwork)) {

                    if (facebookAdShared != null) {
                        facebookAdShared.destroy();
                    }

                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                } else if (network.equals(AdManager.unityNetwork)) {

                } else {
                    if (prefs.getBoolean("aging", false)) {
                        Toast.makeText(activity, prefs.getString("delaware", ""), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("chubby",e.getMessage());
            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Must receive the host's activity results; only adRequestCode with RESULT_OK triggers
     * showPendingAd, so a cancelled or differently coded result leaves the pending ad unshown.
     */
    static void handleResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == adRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }

    }

    /**
     * Shows the ad chosen by directShow on the selected network; each branch first copies the
     * "mold" preference into "useful". It uses the prefs field left by the last caller, so a flow
     * method or a load must have run first.
     */
    static void showPendingAd() {

        try {

            String useful = prefs.getString("mold", "");

            if (network.equals(admobNetwork)) {

                // A null ad object skips the show and the "useful" write; for Unity there is no
                // such check and UnityAds.show is called with whichever placement is stored, even
                // an empty one.
                if (directShow) {

                    if (admobAd != null) {
                        prefs.edit().putString("useful", useful).apply();
                        admobAd.show();
                    }

                } else {

                    if (admobAdShared != null) {

                        prefs.edit().putString("useful", useful).apply();
                        admobAdShared.show();
                    }
                }

            } else if (network.equals(facebookNetwork)) {

                if (directShow) {

                    if (facebookAd != null) {
                        prefs.edit().putString("useful", useful).apply();
                        facebookAd.show();

                    }

                } else {

                    if (facebookAdShared != null) {
                        prefs.edit().putString("useful", useful).apply();
                        facebookAdShared.show();
                    }
                }

            } else if (network.equals(unityNetwork)) {

                if (directShow) {

                    prefs.edit().putString("useful", useful).apply();
                    UnityAds.show(currentActivity, unityPlacement);

                } else {
                    prefs.edit().putString("useful", useful).apply();
                    UnityAds.show(currentActivity, unityAdPlacement);
                }

            } else {

                if (prefs.getBoolean("aging", false)) {
                    Toast.makeText(appContext, prefs.getString("delaware", ""), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception error) {
            // Failures are logged and optionally toasted; the caller gets no signal that nothing
            // was shown.
            Log.e("chubby",error.getMessage());
            if (prefs.getBoolean("aging", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            return;
        }

    }

}
