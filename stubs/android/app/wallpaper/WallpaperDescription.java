package android.app.wallpaper;

/**
 * Stand-in for a class of a newer Android SDK than the SDK 35 jar the tests run on. Robolectric's
 * wallpaper shadow names it in a method for newer SDKs, and without it WallpaperManager cannot be
 * loaded at all; nothing here uses it.
 */
public final class WallpaperDescription {
}
