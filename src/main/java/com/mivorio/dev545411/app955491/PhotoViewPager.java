/*
 * Adds only a package-visible touchTarget field to ViewPager; the two-argument constructor is the
 * one layout inflation calls.
 */
package com.mivorio.dev545411.app955491;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the photo screen when another page is selected; nothing here sets it.
     */
    View touchTarget;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
