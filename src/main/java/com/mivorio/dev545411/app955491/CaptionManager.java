/*
 * Decodes the app's asset photos into BitmapDrawables on a background pool and keeps them in a
 * per-process cache keyed by asset path. getInstance returns the shared manager bound to the
 * application context. loadDrawable either answers from the cache at once, or queues a decode on
 * AsyncTask.THREAD_POOL_EXECUTOR whose result is posted back to the main thread, cached there and
 * handed to an ImageLoadCallback. The cache is only touched on the main thread, so loadDrawable
 * has to be called there too.
 */
package com.mivorio.dev545411.app955491;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's photos from the assets, one instance per app. A decoded photo is cached and
 * handed out at once afterwards.
 */
public class CaptionManager {
    private static CaptionManager instance;

    private final Context context;
    /**
     * Bound to the main looper, so a decoded result is cached and delivered on the main thread,
     * never on a pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Read and written on the main thread only.
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

    private CaptionManager(Context context) {
        this.context = context;
    }

    public static synchronized CaptionManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing contexts means a different application context replaces the manager and so
        // starts with an empty cache.
        if (instance == null || instance.context != application) {
            instance = new CaptionManager(application);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting to decode it off the main thread; the
     * decoded photo is then cached and given to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = this.cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A failed decode returns early, so the callback is never
                // called and the next request for the path decodes again.
                final BitmapDrawable drawable = CaptionManager.this.decode(assetPath);
                if (drawable == null) {
                    return;
                }
                CaptionManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Caching here, on the main thread, keeps the HashMap single-threaded;
                        // later calls for the same path return the drawable directly.
                        CaptionManager.this.cache.put(assetPath, drawable);
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        // Null means the photo will arrive later through the callback, if it decodes at all.
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        // try-with-resources closes the asset stream whether decoding returns or throws.
        try (InputStream inputStream = this.context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream yields null for data it can't decode, which becomes a null drawable
            // rather than an exception.
            return bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
