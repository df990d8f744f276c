package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its users do: launches, remote records, gallery picks. */
final class AppRun {

    private AppRun() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("notation", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<fantasy> launch() {
        ActivityController<fantasy> controller = Robolectric.buildActivity(fantasy.class).setup();
        idle();
        return controller;
    }

    /** The settings of the default record that a first launch, with an empty database, caches. */
    static symposium defaults() {
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        launch().pause().stop().destroy();
        return new Gson().fromJson(prefs().getString("seperate", ""), symposium.class);
    }

    /** Publishes a record at the app's database path, then launches the app. */
    static ActivityController<fantasy> launchWith(symposium settings, long revision) {
        publish(settings, revision);
        return launch();
    }

    static void publish(symposium settings, long revision) {
        ghosts record = new ghosts();
        record.revival = revision;
        record.canoeing = settings;
        FirebaseDatabase.getInstance()
                .getReference(prefs().getString("filters", "") + prefs().getString("gloves", ""))
                .setValue(record);
    }

    /** Picks a gallery item as a user does, binding its view. */
    static void pick(fantasy activity, int position) {
        ((Gallery) activity.findViewById(R.id.dogs)).setSelection(position);
        idle();
    }

    /** The text of a screen whose whole content is one TextView. */
    static String screenText(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
    }

    static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the full image at a gallery position. */
    static int imageColour(fantasy activity, int position) {
        String name = activity.getResources().getStringArray(R.array.bodhan)[position];
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        return pixel(BitmapFactory.decodeResource(activity.getResources(), id));
    }

    /** Waits for the background decode to put the given item's image in the preview. */
    static void awaitPreview(fantasy activity, int position) throws InterruptedException {
        ImageView preview = activity.findViewById(R.id.smells);
        for (int i = 0; i < 200; i++) {
            idle();
            if (preview.getDrawable() instanceof BitmapDrawable
                    && pixel(((BitmapDrawable) preview.getDrawable()).getBitmap())
                    == imageColour(activity, position)) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the preview never showed item " + position);
    }
}
