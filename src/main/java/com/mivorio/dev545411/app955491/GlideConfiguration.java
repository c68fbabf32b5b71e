package com.mivorio.dev545411.app955491;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
    /**
     * Assigns PREFER_ARGB_8888, four bytes per pixel including alpha.
     */
    @Override
    public final void a(final f_2 builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
