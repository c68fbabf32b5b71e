/*
 * Robolectric tests for the app's custom views and setup. The helpers build a view tree in code or
 * launch a screen, force measure or layout, and hand back the view or value under test. The shapes
 * covered are: aspect-ratio measuring against a sibling view, a grid span count that depends on
 * screen-size qualifiers, a list losing its adapter on detach, a parcel round trip, and Glide
 * module discovery. launchGrid and idle come from GalleryTest.
 */
package com.mivorio.dev545411.app955491;

import static com.mivorio.dev545411.app955491.GalleryTest.idle;
import static com.mivorio.dev545411.app955491.GalleryTest.launchGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Robolectric's application serves as context and resource source for every view built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Places the image inside a FrameLayout whose id is the one ratioViewId names, with widthRatio
     * 0.5. The image's measured size is therefore judged against that frame's width and height.
     */
    private AspectRatioImageView measureInRatioView(String fit, int width, int height) {
        AspectRatioImageView image = new AspectRatioImageView(this.app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fit, fit)
                .addAttribute(R.attr.ratioViewId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build());
        // A 100x50 bitmap gives the 2:1 shape the tests expect to be kept.
        image.setImageDrawable(new BitmapDrawable(this.app.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        FrameLayout ratioView = new FrameLayout(this.app);
        ratioView.setId(R.id.pager);
        ratioView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // WRAP_CONTENT leaves the image free to choose its size in its own onMeasure.
        ratioView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // EXACTLY specs pin the frame to width x height before it measures its child. Without this
        // call both measured sizes stay 0.
        ratioView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return image;
    }

    @Test
    public void aspectRatioImageViewFollowsItsDrawableWithinAFractionOfTheRatioView() {
        // Both fits: scaled up to half the ratio view's width, the drawable's 2:1 kept.
        AspectRatioImageView both = measureInRatioView("width|height", 400, 300);
        // Worked: 400 x 0.5 = 200 wide, and 200 / 2 = 100 high.
        assertEquals(200, both.getMeasuredWidth());
        assertEquals(100, both.getMeasuredHeight());
        // Width only: the height follows the capped width.
        AspectRatioImageView width = measureInRatioView("width", 400, 300);
        assertEquals(100, width.getMeasuredHeight());
        // Height only: the width follows the full height, as the ratio view leaves it.
        AspectRatioImageView height = measureInRatioView("height", 400, 150);
        // 150 x 2 = 300. This is more than 0.5 x 400 = 200, so with fit "height" the width cap is
        // not applied.
        assertEquals(300, height.getMeasuredWidth());
    }

    /**
     * Builds a bare Activity holding a list that asks ColumnGridLayoutManager for 3 columns. It
     * returns the span count the manager ends up with.
     */
    private static int spanCountOfListTwiceTheScreenWide() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new ColumnGridLayoutManager(activity, 3));
        FrameLayout frame = new FrameLayout(activity);
        // Doubling the screen width is what separates a width-based count (6) from the requested
        // one (3).
        frame.addView(list, new FrameLayout.LayoutParams(2 * ScreenUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(frame);
        // The list is attached before it has a width, so the count is worked out once it is laid out.
        controller.start().resume().visible();
        // The count is read only after idle(), once the list has had its layout pass.
        idle();
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "large")
    public void columnGridLayoutManagerOnATabletMatchesTheRequestedColumnWidth() {
        // Worked: twice the screen width at 3 columns per screen gives 2 x 3 = 6.
        assertEquals(6, spanCountOfListTwiceTheScreenWide());
    }

    @Test
    public void columnGridLayoutManagerElsewhereKeepsTheRequestedCount() {
        // Without the large qualifier the count stays 3, even at double width.
        assertEquals(3, spanCountOfListTwiceTheScreenWide());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenLeavingTheWindow() throws Exception {
        Gallery198550 grid = launchGrid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        // The item is created by reading the still-empty parcel, then written into that same
        // parcel.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding to 0 makes the read start at the data just written.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }

    @Test
    public void glideFindsGlideConfigurationInTheManifestAndPrefersArgb8888() throws Exception {
        boolean found = false;
        // found becomes true if any module listed in the app's manifest meta-data is a
        // GlideConfiguration.
        for (GlideModule module : new ManifestParser(this.app).parse()) {
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);
        // getDecodeFormat is looked up with getDeclaredMethod and setAccessible, so the call works
        // whatever its access level.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(this.app)));
    }
}
