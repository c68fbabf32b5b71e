/*
 * Shared base for the app's screens. Subclasses answer the abstract questions, and onCreate uses
 * the answers to pick a theme overlay, inflate the layout and set up the toolbar. onCreate applies
 * the detail style before super.onCreate and setContentView, then installs R.id.toolbar as the
 * support action bar and, when the parent is reachable, turns on Up. onOptionsItemSelected turns
 * Up into starting the first parent class name and finishing this screen. ThemeHelper lets
 * subclasses decide reachability from the app theme and the parent list.
 */
package com.mivorio.dev545411.app955491;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of both screens: sets the content view, makes R.id.toolbar the action bar and shows Up where
 * the parent screen can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Class names of the parent screen; the first one is started by Up.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Subclasses inflate their layout here. When isToolbarEnabled is true it has to contain
     * R.id.toolbar, because onCreate casts the view it finds to Toolbar.
     */
    protected abstract void setContentView();

    /**
     * The style applied over the theme on a detail activity.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty hook for subclasses to override; nothing here calls it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this.isDetailActivity()) {
            // Applied before super.onCreate and setContentView so that the window and the views
            // inflated later resolve the overriding attributes.
            this.getTheme().applyStyle(this.getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        this.setContentView();
        if (this.isToolbarEnabled()) {
            this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
            if (this.isParentReachable()) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled only when the parent is reachable; otherwise the item falls through to
        // AppCompat's default handling.
        if (item.getItemId() == android.R.id.home && this.isParentReachable()) {
            // Starts the first listed parent by class name and finishes this screen, so the detail
            // screen closes as the grid opens.
            this.startActivity(new Intent().setClassName(this, this.getParentClassNamesArray()[0]));
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        // Null when no toolbar was installed, so the title is skipped rather than failing.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(titleResId);
        }
    }

    public static class ThemeHelper {
        /**
         * True when the app's theme is the named one and the activity's parent is another screen.
         */
        public boolean isParentReachable(MivorioActivity activity, String themeName) {
            // theme is 0 when the application sets no theme. That, or a theme whose entry name
            // differs ignoring case, means no Up.
            int theme = activity.getApplicationInfo().theme;
            if (theme == 0 || !themeName.equalsIgnoreCase(activity.getResources().getResourceEntryName(theme))) {
                return false;
            }
            String[] parents = activity.getParentClassNamesArray();
            // A screen listed as its own parent, as the grid is, gets no Up. An empty parent array
            // also gives false.
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }
}
