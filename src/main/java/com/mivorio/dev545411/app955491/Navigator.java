/*
 * Starts the given intent from the activity, adding no flags and no result handling.
 */
package com.mivorio.dev545411.app955491;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
