/*
 * Answers whether setting a wallpaper is blocked on this device, reaching WallpaperManager through
 * the application singleton because it takes no Context.
 */
package com.mivorio.dev545411.app955491;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets this app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True where the device does not let this app set a wallpaper, as WallpaperManager reports it
     * (from API 24, where it can say so).
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed needs API 24, so older devices count as unrestricted.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        // Needs MivorioApplication.onCreate to have run, since getInstance returns null before
        // that.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
