package android.app.wallpaper;

/**
 * Placeholder for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it in
 * method signatures that run only on SDK 36, and the SDK 35 runtime lacks it, so without it the
 * wallpaper manager cannot load under test.
 */
public final class WallpaperDescription {
}
