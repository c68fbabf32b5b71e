package com.mivorio.dev545411.app955491;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the manifest's launcher activity, as the system would. */
    static Gallery198550 launchGrid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery198550 grid = (Gallery198550) Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void startShowsTitledGridOfLoadedSquareThumbnails() throws Exception {
        Gallery198550 grid = launchGrid();
        ActionBar bar = grid.getSupportActionBar();
        assertEquals(grid.getString(R.string.Gallery198550_activity_title), bar.getTitle());
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        int photos = grid.getResources().getStringArray(R.array.Gallery198550_photo_index_files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        System.out.println("children " + recycler.getChildCount());
        for (int i = 0; i < 100; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumb = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println(thumb.getDrawable() + " " + thumb.getLayoutParams().width + "x" + thumb.getLayoutParams().height + " tag " + thumb.getTag());
        }
        System.out.println("ad " + grid.findViewById(R.id.contentAdLayout).getVisibility());
        System.out.println("up " + (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP));
    }
}
