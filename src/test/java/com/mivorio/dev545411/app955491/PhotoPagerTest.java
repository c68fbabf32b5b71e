/*
 * Tests of the photo pager screen, reusing GalleryTest's helpers. page reaches a fragment's view
 * through the adapter's fragmentRefs, so only pages the pager has created can be inspected. One
 * test checks the title, caption, photo view type and decoded photo on two pages. The other
 * toggles captions from the toolbar item and checks that every live page follows, with a fade on
 * the current one. It also checks that the hidden state survives recreation and applies to pages
 * created later.
 */
package com.mivorio.dev545411.app955491;

import static com.mivorio.dev545411.app955491.GalleryTest.idle;
import static com.mivorio.dev545411.app955491.GalleryTest.openPhoto;
import static com.mivorio.dev545411.app955491.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    private static View page(Gallery198550_Content content, int position) {
        return content.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * Acts through the toolbar's menu, as a tap on the captions item would.
     */
    private static void pressCaptions(Gallery198550_Content content) {
        ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.captions, 0);
    }

    @Test
    public void pagesShowEachPhotoWithItsTitleAndCaption() throws Exception {
        Gallery198550_Content content = openPhoto(1).get();
        Resources resources = content.getResources();
        // Page 1 is where the pager opens; page 2 is reached by moving to it.
        for (final int position : new int[] {1, 2}) {
            content.viewPager.setCurrentItem(position);
            idle();
            final View page = page(content, position);
            assertEquals(resources.getStringArray(R.array.Gallery198550_photo_titles)[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            TextView caption = (TextView) page.findViewById(R.id.caption);
            assertEquals(resources.getStringArray(R.array.Gallery198550_photo_captions)[position], caption.getText().toString());
            // Captions start visible.
            assertEquals(View.VISIBLE, caption.getVisibility());
            assertTrue(page.findViewById(R.id.photo) instanceof AspectRatioImageView);
            // Each page's photo decodes off the main thread, so the test polls until it shows.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
                }
            });
        }
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAndTheChoiceSurvivesRecreation() throws Exception {
        ActivityController<Gallery198550_Content> controller = openPhoto(1);
        Gallery198550_Content content = controller.get();
        pressCaptions(content);
        View current = page(content, 1).findViewById(R.id.caption);
        // The current page hides with a fade, so an animation is attached to it.
        assertEquals(View.GONE, current.getVisibility());
        assertNotNull(current.getAnimation());
        // Neighbouring pages the pager keeps alive follow the choice too.
        assertEquals(View.GONE, page(content, 0).findViewById(R.id.caption).getVisibility());
        assertEquals(View.GONE, page(content, 2).findViewById(R.id.caption).getVisibility());
        pressCaptions(content);
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals(View.VISIBLE, page(content, 2).findViewById(R.id.caption).getVisibility());

        // Hidden once more before recreation, so the recreated screen has to bring back the hidden
        // state.
        pressCaptions(content);
        // recreate rebuilds the activity and its fragments; the rebuilt pages get their
        // CaptionManager through getInstance.
        content = controller.recreate().get();
        idle();
        assertEquals(View.GONE, page(content, 1).findViewById(R.id.caption).getVisibility());
        // Page 2 is checked after moving to it, showing that pages created later also start
        // hidden.
        content.viewPager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, page(content, 2).findViewById(R.id.caption).getVisibility());
    }
}
