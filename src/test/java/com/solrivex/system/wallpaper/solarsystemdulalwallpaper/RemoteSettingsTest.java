/*
 * Checks how launches sync settings with the database record at the path built from the filters
 * and gloves preferences. A record's revival is compared with the revision stored under hosts:
 * another revision replaces the cached JSON in seperate, revision 999 leaves it, and offline
 * launches fall back to the cache. Records are written with AppRun.publish and read back with a
 * single-value listener.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    @Before
    public void emptyDatabase() {
        // Clearing the root before each test makes every launch behave as a first launch against
        // an empty database.
        FirebaseDatabase.getInstance().getReference("").setValue(null);
    }

    private static ghosts remoteRecord() {
        // A one-element array lets the anonymous listener hand its result out; it stays null if no
        // data arrives or the read is cancelled.
        final ghosts[] read = new ghosts[1];
        FirebaseDatabase.getInstance()
                .getReference(prefs().getString("filters", "") + prefs().getString("gloves", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        read[0] = snapshot.getValue(ghosts.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Idling delivers the listener's callback before the value is read.
        idle();
        return read[0];
    }

    private static symposium cached() {
        return new Gson().fromJson(prefs().getString("seperate", ""), symposium.class);
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must rely on what it cached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void firstLaunchWritesTheDefaultRecord() {
        launch();

        ghosts record = remoteRecord();
        // The record a first launch writes carries the revision under bodies, which is also the
        // one stored under hosts.
        assertEquals(Long.parseLong(prefs().getString("bodies", "")), record.revival);
        assertEquals(prefs().getLong("hosts", 0), record.revival);
        assertEquals(prefs().getString("waltz", ""), record.canoeing.satisfies);
        assertEquals(cached().celebrated, record.canoeing.celebrated);
    }

    @Test
    public void anotherRevisionReplacesTheCachedSettingsAndItsRulesApply() {
        symposium settings = defaults();
        settings.celebrated = 0;
        settings.dirk = "remote";

        // Revision 101 differs from the stored one, so dirk is replaced and the celebrated 0 rule
        // turns dehabhuj off.
        launchWith(settings, 101);

        assertEquals(101, prefs().getLong("hosts", 0));
        assertEquals("remote", cached().dirk);
        assertFalse(prefs().getBoolean("dehabhuj", true));
    }

    @Test
    public void revision999KeepsCachedSettingsThatAreCurrent() {
        symposium settings = defaults();
        long bundled = prefs().getLong("hosts", 0);
        String cachedDirk = settings.dirk;
        settings.dirk = "remote";

        // Revision 999 must leave hosts and the cached dirk as the first launch set them.
        launchWith(settings, 999);

        assertEquals(bundled, prefs().getLong("hosts", 0));
        assertEquals(cachedDirk, cached().dirk);
    }

    @Test
    public void offlineAppliesCachedRulesOnlyWhenAtLeastTheBundledVersion() {
        symposium settings = defaults();
        settings.celebrated = 0;
        launchWith(settings, 101).pause().stop().destroy();
        // Going offline after caching revision 101 means the later record with celebrated 1000 is
        // never fetched.
        goOffline();
        settings.celebrated = 1000;
        publish(settings, 102);

        launch();
        // The launch keeps revision 101 and reapplies its celebrated 0 rule.
        assertEquals(101, prefs().getLong("hosts", 0));
        assertFalse(prefs().getBoolean("dehabhuj", true));

        // With hosts lowered to 50, the cached rule is no longer applied and dehabhuj is true
        // again.
        prefs().edit().putLong("hosts", 50).apply();
        launch();
        assertTrue(prefs().getBoolean("dehabhuj", false));
    }
}
