/*
 * Reads the grid's column count from the R.integer.grid_columns resource, so resource qualifiers
 * can change it.
 */
package com.mivorio.dev545411.app955491;

import android.content.Context;

/**
 * The grid's settings, read from the app's resources.
 */
public final class GridSettings {
    private GridSettings() {
    }

    public static int getColumnCount(Context context) {
        return context.getResources().getInteger(R.integer.grid_columns);
    }
}
