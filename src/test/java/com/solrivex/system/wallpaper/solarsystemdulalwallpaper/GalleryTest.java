/*
 * Exercises the gallery screen through its buttons as a user does: picking items, setting the
 * wallpaper, saving to Downloads, sharing through the file provider and leaving mid-decode.
 * Results are read back from Robolectric's wallpaper manager, the public Downloads folder, the
 * started intents and the done screen yugma. Images are compared by their centre pixel against the
 * full drawable named in the bodhan array at the same position.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static com.solrivex.system.wallpaper.solarsystemdulalwallpaper.AppRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Gathers every file under the public Downloads folder, subfolders included.
     */
    private static List<File> downloads() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing folder, which counts as empty rather than throwing.
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Builds the done screen from the intent the app started and returns the text it shows.
     */
    private static String doneScreenText(Intent intent) {
        return screenText(Robolectric.buildActivity(yugma.class, intent).setup().get());
    }

    private static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startDecodesConfigResetsCountersAndShowsGallery() {
        // Counters are seeded before launch to show that a launch resets bleed to 0 and moves
        // muralimanohar to 3, whatever they held before.
        prefs().edit().putLong("bleed", 4).putLong("muralimanohar", 2).apply();

        fantasy activity = launch().get();

        assertEquals("drawable", prefs().getString("storing", ""));
        assertEquals(0, prefs().getLong("bleed", -1));
        assertEquals(3, prefs().getLong("muralimanohar", 0));
        assertTrue(prefs().getBoolean("dehabhuj", false));
        assertEquals(0, AdManager.getOppositionCount(activity, "any"));
        Gallery gallery = activity.findViewById(R.id.dogs);
        // The adapter holds one entry per label in the sclerosis array.
        assertEquals(activity.getResources().getStringArray(R.array.sclerosis).length,
                gallery.getAdapter().getCount());
        assertTrue(gallery.getChildCount() > 0);
        assertTrue(activity.findViewById(R.id.smells) instanceof ImageView);
        assertEquals("Set", ((Button) activity.findViewById(R.id.cunningham)).getText().toString());
        assertEquals("Save", ((Button) activity.findViewById(R.id.jefferson)).getText().toString());
        assertEquals("Share", ((Button) activity.findViewById(R.id.great)).getText().toString());
    }

    @Test
    public void pickingAnItemPreviewsItsFullImage() throws Exception {
        fantasy activity = launch().get();
        pick(activity, 1);
        pick(activity, 2);
        // Picking 1 then 2 must end with item 2's image, not a late result for item 1.
        awaitPreview(activity, 2);
        // Guards the check above: if both images shared a centre colour, the wait could pass on
        // the wrong image.
        assertNotEquals(imageColour(activity, 1), imageColour(activity, 2));
    }

    @Test
    public void setMakesThePickedImageTheWallpaper() throws Exception {
        fantasy activity = launch().get();
        pick(activity, 1);

        activity.findViewById(R.id.cunningham).performClick();

        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        // The system wallpaper must now carry item 1's image, and the activity finishes with
        // RESULT_OK.
        assertEquals(imageColour(activity, 1),
                pixel(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // One set raises both bleed and improving by one.
        assertEquals(1, prefs().getLong("bleed", 0));
        assertEquals(1, prefs().getLong("improving", 0));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(yugma.class.getName(), done.getComponent().getClassName());
        // The done screen reads steroid, so this checks that a set leaves there the text stored
        // under amulya.
        assertEquals(prefs().getString("amulya", "?"), doneScreenText(done));
    }

    @Test
    public void saveCopiesThePickedImageToDownloadsOnce() throws Exception {
        fantasy activity = launch().get();
        grantStorage(activity);
        pick(activity, 1);

        activity.findViewById(R.id.jefferson).performClick();
        // A second click must not write a second copy.
        activity.findViewById(R.id.jefferson).performClick();

        List<File> saved = downloads();
        assertEquals(1, saved.size());
        String name = activity.getResources().getStringArray(R.array.bodhan)[1];
        assertTrue(saved.get(0).getName().contains(name));
        try (InputStream image = activity.getResources().openRawResource(
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()))) {
            // The saved file must match the drawable resource byte for byte, so the image is
            // copied, not re-encoded.
            assertArrayEquals(image.readAllBytes(), Files.readAllBytes(saved.get(0).toPath()));
        }
        String where = doneScreenText(shadowOf(activity).getNextStartedActivity());
        // The done message is the text under malta followed by a path; cutting that prefix off
        // leaves a tail the saved file's path must end with.
        assertTrue(where, saved.get(0).getPath().endsWith(
                where.substring(prefs().getString("malta", "").length())));
    }

    @Test
    public void saveAsksForStoragePermissionAndWaitsForIt() throws Exception {
        fantasy activity = launch().get();
        pick(activity, 2);

        activity.findViewById(R.id.jefferson).performClick();
        // The first started intent is the permission screen; taking it off the queue lets the null
        // check below see only a done screen.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        int[] results = new int[request.requestedPermissions.length];

        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // A denial writes nothing and opens no done screen; the same request granted then saves
        // once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(downloads().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(1, downloads().size());
        assertEquals(yugma.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersThePickedImageThroughTheFileProvider() throws Exception {
        fantasy activity = launch().get();
        grantStorage(activity);
        pick(activity, 1);

        activity.findViewById(R.id.great).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's authority is the package name, so the file provider serves it.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        // The shared copy sits in a cache subfolder named by the definately preference, and
        // exactly one file is expected there.
        File[] written = new File(activity.getCacheDir(), prefs().getString("definately", "")).listFiles();
        assertEquals(1, written.length);
        assertEquals(written[0].getName(), stream.getLastPathSegment());
        assertEquals(imageColour(activity, 1), pixel(BitmapFactory.decodeFile(written[0].getPath())));
    }

    @Test
    public void leavingDestroysTheAdsAndCancelsARunningPreviewDecode() throws Exception {
        symposium settings = defaults();
        settings.dear22 = "admob,scroll-unit,5,3,0,1,1000,500";
        ActivityController<fantasy> controller = launchWith(settings, 101);
        fantasy activity = controller.get();
        // The preview must first hold item 0 so that a late decode would visibly change it.
        awaitPreview(activity, 0);
        assertTrue(AdManager.isAdReady(activity));

        // The decode is held until the activity is gone.
        PausedExecutorService decoder = new PausedExecutorService();
        // Decodes submitted from here on wait in this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(decoder);
        // Selecting position 2 starts a decode that cannot finish before the activity is
        // destroyed.
        activity.onItemSelected(null, null, 2, 2);
        controller.pause().stop().destroy();
        // The held decode finishes only after destroy; the preview must still show item 0, so the
        // late result is dropped.
        decoder.runAll();
        idle();

        // Leaving also releases the shared AdMob ad.
        assertNull(AdManager.admobAdShared);

        ImageView preview = activity.findViewById(R.id.smells);
        assertEquals(imageColour(activity, 0),
                pixel(((BitmapDrawable) preview.getDrawable()).getBitmap()));
    }
}
