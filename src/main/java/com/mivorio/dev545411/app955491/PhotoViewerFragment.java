/*
 * Builds one pager page from Bundle arguments, so the framework can recreate it with its path,
 * title, caption and caption visibility. onCreateView tags the photo view with its asset path and
 * asks CaptionManager for the drawable. It sets the drawable at once on a cache hit, or leaves
 * ImageLoadCallback to fill it in later. The photo is registered for the host activity's context
 * menu. setCaptionVisible lets the activity show or hide the caption once the view exists.
 */
package com.mivorio.dev545411.app955491;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. Its photo opens the
 * activity's long-press menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreateView reads back.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Set directly by newInstance and not kept in the arguments, so it is null in a fragment the
     * framework recreates.
     */
    private CaptionManager captionManager;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, CaptionManager captionManager) {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle arguments = this.getArguments();
        // A fragment that the pager recreates after a configuration change takes the app's one.
        if (this.captionManager == null) {
            this.captionManager = CaptionManager.getInstance(this.getActivity());
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = arguments.getString(ASSET_PATH);
        // The tag is set before loading so that ImageLoadCallback can check the view still wants
        // this path when the decode lands.
        photo.setTag(assetPath);
        BitmapDrawable drawable = this.captionManager.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit the tag is cleared, just as ImageLoadCallback does on delivery,
            // marking the view as filled.
            photo.setTag(null);
        }
        // A long press on the photo opens the host activity's context menu, where the share and
        // wallpaper items are offered.
        this.registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        this.captionView = view.findViewById(R.id.caption);
        ((TextView) this.captionView).setText(arguments.getString(CAPTION));
        // The initial state is applied without animation, so a new or recreated page shows the
        // remembered caption choice directly.
        this.setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Hides or shows the caption, fading it when animate is set.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Null before onCreateView, so calls made on a page that has no view yet do nothing.
        if (this.captionView == null) {
            return;
        }
        if (animate) {
            Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The fade lasts the platform's short animation time.
            fade.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
            this.captionView.startAnimation(fade);
        }
        // Set after the fade starts; the caption keeps the animation attached while GONE takes it
        // out of layout.
        this.captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
