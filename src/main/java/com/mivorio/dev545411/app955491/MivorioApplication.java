/*
 * Keeps a static reference to the running Application, set in onCreate. getInstance returns null
 * before that, so DeviceCapabilities and WallpaperSupport depend on it having run.
 */
package com.mivorio.dev545411.app955491;

import android.app.Application;

/**
 * The app's Application; getInstance() hands it to code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
