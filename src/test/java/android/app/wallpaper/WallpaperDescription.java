/*
 * Empty class in the framework package; its private constructor keeps tests from creating it, and
 * it only has to load.
 */
package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its method signatures, and
 * the SDK 35 framework jar lacks it, so WallpaperManager can't load under the tests without it. The
 * tests never make one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
