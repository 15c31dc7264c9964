package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods, and SDK 35
 * lacks it, so WallpaperManager can't load in the host without this empty placeholder. Nothing
 * uses it on SDK 35.
 */
public final class WallpaperDescription {
}
