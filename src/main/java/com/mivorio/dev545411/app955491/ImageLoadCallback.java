/*
 * Carries an ImageView and the asset path it was asked to show into CaptionManager.loadDrawable;
 * the decoded drawable arrives later through imageLoaded on the main thread.
 */
package com.mivorio.dev545411.app955491;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to its view, unless the view's tag no longer names the image's path (a
 * recycled cell that has moved on to another photo).
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        // Callers tag the view with the path before loading. A mismatch means the view now wants
        // another photo, so the late drawable is dropped.
        if (this.path.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second delivery for the same path is
            // ignored.
            this.imageView.setTag(null);
        }
    }
}
