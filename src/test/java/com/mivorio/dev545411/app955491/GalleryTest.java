/*
 * Robolectric tests for the grid screen, plus helpers the other test classes import. launchGrid
 * starts the launcher activity through the real launch intent. openPhoto taps a cell and builds
 * the detail screen from the intent the tap records. waitFor polls the main looper until
 * background decodes arrive, and longPressAndChoose drives the context menu dialog. The tests
 * check the grid's title, cell count, square thumbnails and spacing, the position a tap hands
 * over, and Up on the detail screen.
 */
package com.mivorio.dev545411.app955491;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the manifest's launcher activity, as the system would. */
    static Gallery198550 launchGrid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the class from the launch intent checks that the manifest's launcher is the
        // grid, because the cast below fails otherwise.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery198550 grid = (Gallery198550) Robolectric.buildActivity(launcher, launch).setup().get();
        // setup drives the activity to resumed; idling then runs whatever it posted to the main
        // looper.
        idle();
        return grid;
    }

    /** Taps thumbnail n on the grid and starts the screen that the tap asks for. */
    static ActivityController<Gallery198550_Content> openPhoto(int n) throws Exception {
        Gallery198550 grid = launchGrid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(n).performClick();
        // The tap is only recorded, not carried out. Its intent is read back here and used to
        // build the detail screen.
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery198550_Content.class.getName(), open.getComponent().getClassName());
        ActivityController<Gallery198550_Content> controller = Robolectric.buildActivity(Gallery198550_Content.class, open).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Queued main-looper tasks, such as CaptionManager's posted cache writes, run only when
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the photos decoded off the main thread have arrived. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 polls of 20 ms, about five seconds, idling each time so decodes on the pool
        // thread can deliver. The final assert fails if they never do.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /** Long-presses the view and picks the item with the given title from the menu it opens. */
    static void longPressAndChoose(View view, int titleResId) {
        assertTrue(view.performLongClick());
        idle();
        // The long-press context menu shows as an AlertDialog whose list holds the item titles.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String title = view.getContext().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no title matched; the message names the missing item.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void startShowsTitledGridOfLoadedSquareThumbnails() throws Exception {
        Gallery198550 grid = launchGrid();
        ActionBar bar = grid.getSupportActionBar();
        assertEquals(grid.getString(R.string.Gallery198550_activity_title), bar.getTitle());
        // The grid is its own parent, so it shows no Up.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        // Every cell is expected to be laid out at once, one per entry of the photo index array.
        assertEquals(grid.getResources().getStringArray(R.array.Gallery198550_photo_index_files).length, recycler.getChildCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Layout params must carry a positive width equal to the height, that is, an explicit
            // square size.
            assertTrue(thumbnail.getLayoutParams().width > 0);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
        Rect spacing = new Rect();
        // The state argument is null here; the decoration never reads it.
        recycler.getItemDecorationAt(0).getItemOffsets(spacing, recycler.getChildAt(0), recycler, null);
        assertEquals(new Rect(2, 2, 2, 2), spacing);
        // The content ad container is hidden on the grid.
        assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOnThumbnailOpensPagerAtThatPhoto() throws Exception {
        Gallery198550_Content content = openPhoto(1).get();
        // The tapped position travels as the index_position extra and becomes the pager's current
        // item.
        assertEquals(1, content.getIntent().getIntExtra("index_position", -1));
        assertEquals(1, content.viewPager.getCurrentItem());
    }

    @Test
    public void upOnDetailReturnsToGrid() throws Exception {
        Gallery198550_Content content = openPhoto(0).get();
        // Unlike the grid, the detail screen shows Up.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up has to start the grid and finish the detail screen, as
        // MivorioActivity.onOptionsItemSelected does.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertNotNull(up);
        assertEquals(Gallery198550.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
