/*
 * Checks through the application's PackageManager whether any activity answers the Set as and
 * set-wallpaper intents, and starts the system picker. All lookups go through
 * MivorioApplication.getInstance, so the application has to be created first.
 */
package com.mivorio.dev545411.app955491;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper the device offers.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True when an app handles the "Set as" (ATTACH_DATA) action for images.
     */
    public static boolean supportsSetAs() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the system's own wallpaper picker is there.
     */
    public static boolean hasFallbackHandler() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // resolveActivity returns null when no activity matches, which is what makes each check
        // false.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
