/*
 * Callback for a tap on a grid cell, given the tapped position.
 */
package com.mivorio.dev545411.app955491;

/**
 * Told which grid position was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
