/*
 * Starts whatever activity the package manager names as the launch target, waits for its preview
 * image, then prints the view tree with one line per view. Each line gives the class name, plus a
 * TextView's text, a Gallery's item count, labels and selection, or whether an ImageView has a
 * drawable.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the app as a launcher does, under Robolectric, and prints what its screen shows.
 * Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class name comes from the resolved launch intent, so the test follows the manifest
        // rather than naming an activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The preview is decoded in the background; wait for it to reach the main thread.
        ImageView preview = activity.findViewById(R.id.smells);
        // At most 100 polls 20 ms apart, about two seconds; the tree is printed even if the image
        // never arrives.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Started " + launcher.getSimpleName() + " from " + launch);
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Recurses depth first, adding two spaces of indent per level; a Button also prints its label,
     * since Button is a TextView.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof Gallery) {
            Gallery gallery = (Gallery) view;
            line += ": " + gallery.getCount() + " items "
                    + Arrays.toString(view.getResources().getStringArray(R.array.sclerosis))
                    + ", selected " + gallery.getSelectedItemPosition();
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() == null ? " (empty)" : " showing an image";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
